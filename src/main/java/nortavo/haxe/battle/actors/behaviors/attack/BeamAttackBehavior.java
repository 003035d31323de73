/*
 * Turret-style attack behavior that may hold a separate beam actor and reports speed-factor and
 * stun changes for it through the battle's event dispatcher, keyed by the beam's id. Target
 * changes go through setTarget, which keeps each target's attackers list in step with this
 * behavior's target. The __hx_ methods expose attackRow, attackCol and beam by name for dynamic
 * access and fall back to TurretAttackBehavior for any other name. Construction runs in two
 * stages: the Java constructor passes EmptyObject.EMPTY upward, then the static ctor helper sets
 * the fields and runs the parent's helper.
 */
package nortavo.haxe.battle.actors.behaviors.attack;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.configs.AttackConfig;
import nortavo.haxe.battle.events.Dispatcher;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.root.Array;

@SuppressWarnings(value={"rawtypes", "unchecked"})
public class BeamAttackBehavior extends TurretAttackBehavior {
    // Set to 0 by the ctor helper before the parent's initialization runs.
    public double attackCol;
    public double attackRow;
    // May be null; the dispatcher events below are sent only while it is set.
    public Actor beam;

    @Override
    public void applySpeedFactor(final double applyFactor, final double substractFactor) {
        // The superclass runs first, so the value sent to listeners is the updated
        // this.speedFactor, not the argument.
        super.applySpeedFactor(applyFactor, substractFactor);
        if (this.beam != null) {
            Dispatcher events = this.actor.owner.battle.events;
            if (events._onAttackSpeedFactor != null) {
                // The event fires only when both the beam and a listener exist; otherwise the
                // change stays local.
                events._onAttackSpeedFactor.__hx_invoke2_o(this.beam.actorData.id, Runtime.undefined, this.speedFactor, Runtime.undefined);
            }
        }
    }

    @Override
    public void configure(final AttackConfig config, final double battleSpeed) {
        super.configure(config, battleSpeed);
    }

    @Override
    public void onStun() {
        super.onStun();
        if (this.beam != null) {
            Dispatcher events = this.actor.owner.battle.events;
            if (events._onStun != null) {
                // Passes 0 and the actor's current isStunned flag, read after super.onStun has
                // run.
                events._onStun.__hx_invoke2_o(this.beam.actorData.id, Runtime.undefined, 0., this.actor.isStunned);
            }
        }
    }

    @Override
    public void setAttackTarget(final Actor target) {
        // If checkTarget rejects the candidate, the current target is kept unchanged rather than
        // cleared.
        if (this.checkTarget(target)) {
            this.setTarget(target);
        }
    }

    @Override
    public void setTarget(final Actor target) {
        // Reassigning the same target does nothing, so lastTarget is not overwritten with the
        // current target.
        if (this.target != target) {
            if (this.target != null) {
                // The old target drops this actor from its attackers before lastTarget records
                // that old target.
                this.target.attackers.remove(this.actor);
            }
            this.lastTarget = this.target;
            this.target = target;
            if (this.target != null) {
                // Register as attacker only once
                if (this.target.attackers.indexOf(this.actor, null) < 0) {
                    this.target.attackers.push(this.actor);
                }
            }
        }
    }

    @Override
    public void tick() {
    }

    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        // Method names return a Closure bound to this instance; field names return the stored
        // value, with the doubles boxed.
        switch (field) {
            case "applySpeedFactor":
                return new Closure(this, "applySpeedFactor");
            case "setAttackTarget":
                return new Closure(this, "setAttackTarget");
            case "onStun":
                return new Closure(this, "onStun");
            case "configure":
                return new Closure(this, "configure");
            case "attackCol":
                return this.attackCol;
            case "attackRow":
                return this.attackRow;
            case "beam":
                return this.beam;
            case "tick":
                return new Closure(this, "tick");
            case "setTarget":
                return new Closure(this, "setTarget");
            default:
                break;
        }
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }

    @Override
    public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
        switch (field) {
            case "attackRow":
                return this.attackRow;
            case "attackCol":
                return this.attackCol;
            default:
                break;
        }
        return super.__hx_getField_f(field, throwErrors, handleProperties);
    }

    @Override
    public void __hx_getFields(Array<String> baseArr) {
        baseArr.push("attackRow");
        baseArr.push("attackCol");
        baseArr.push("beam");
        // Own field names are pushed before the superclass adds its names.
        super.__hx_getFields(baseArr);
    }

    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        switch (field) {
            case "beam":
                this.beam = (Actor) value;
                return value;
            case "attackRow":
                // Boxed values are converted to double; a beam value is cast to Actor without
                // conversion.
                this.attackRow = Runtime.toDouble(value);
                return value;
            case "attackCol":
                this.attackCol = Runtime.toDouble(value);
                return value;
            default:
                break;
        }
        return super.__hx_setField(field, value, handleProperties);
    }

    @Override
    public double __hx_setField_f(String field, double value, boolean handleProperties) {
        switch (field) {
            case "attackRow":
                this.attackRow = value;
                return value;
            case "attackCol":
                this.attackCol = value;
                return value;
            default:
                break;
        }
        return super.__hx_setField_f(field, value, handleProperties);
    }

    public  BeamAttackBehavior(final Actor actor) {
        // Passing EMPTY skips the parent's Java-side setup, so initialization happens only once,
        // in the ctor helper.
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_BeamAttackBehavior(this, actor);
    }

    public  BeamAttackBehavior(final EmptyObject empty) {
        // Builds an instance with no fields initialized; __hx_createEmpty uses it.
        super(EmptyObject.EMPTY);
    }

    public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_BeamAttackBehavior(final BeamAttackBehavior this1, final Actor actor) {
        this1.attackRow = 0.;
        this1.attackCol = 0.;
        TurretAttackBehavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_TurretAttackBehavior((TurretAttackBehavior) this1, (Actor) actor);
    }

    public static Object __hx_createEmpty() {
        return new BeamAttackBehavior(EmptyObject.EMPTY);
    }

    public static Object __hx_create(final Array arr) {
        // Expects the Actor as the first array element.
        return new BeamAttackBehavior((Actor) arr.__get(0));
    }

}
