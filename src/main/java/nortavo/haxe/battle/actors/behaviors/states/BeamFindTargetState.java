/*
 * Runs the target-search phase of a beam attack. It keeps a beam actor tied to the attacking
 * actor, checks or replaces the attack target each tick, and ends once the countdown runs out
 * while a target is held. configure resolves the BeamAttackBehavior, spawns the beam when missing,
 * precomputes squared ring radii and the actor's center, and picks a first target. On each tick,
 * checkTarget tests the held target; when it fails, findTarget builds a padded hp heat map of the
 * battle map, scores ring cells by nearby hp scaled toward the old target, and takes the unit with
 * the most hp in the best cell. Beam visibility and stick state live in beamVisible and
 * beamStickedId and are reported through the battle's Dispatcher, while the remaining members
 * expose fields and methods by name.
 */
package nortavo.haxe.battle.actors.behaviors.states;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.attack.BeamAttackBehavior;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.configs.states.StateConfig;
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

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * A state object for a beam attack. Its lifetime runs from construction (which fills the defaults
 * below), through configure (which derives geometry from the actor and the attack), then repeated
 * tick calls until finished reports true. findTarget writes the shared mapWeights grid and
 * checkTarget and tick read the radii and center that configure computes, so configure must run
 * before any tick.
 */
public class BeamFindTargetState extends BeamBasicState
{
    /**
     * Normal construction path. It passes the empty marker to the parent so that the parent skips
     * its own setup, then runs this class's init method. That init method sets this class's
     * defaults first and only then delegates to the BeamBasicState init with the actor.
     */
    public BeamFindTargetState(Actor actor) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamFindTargetState(this, actor);
    }

    /**
     * Bare construction used by __hx_createEmpty. The init method is not run, so every field
     * declared in this class keeps its Java default: radiusMax2 and heatMapRadius are 0,
     * beamStickedId is 0 rather than -1, and beamVisible is false. These values stay until fields
     * are set by name or the object is initialised separately.
     */
    public BeamFindTargetState(haxe.lang.EmptyObject empty) {
        super(haxe.lang.EmptyObject.EMPTY);
    }


    /**
     * Creates an instance from a dynamic argument array. Element 0 is cast to Actor, so a missing
     * element or a non-Actor value fails at that cast or inside the constructor.
     */
    public static java.lang.Object __hx_create(Array arr) {
        return new BeamFindTargetState(((Actor) (arr.__get(0)) ));
    }


    /**
     * Returns an instance built through the bare constructor, with fields at Java defaults as
     * described there.
     */
    public static java.lang.Object __hx_createEmpty() {
        return new BeamFindTargetState(EmptyObject.EMPTY);
    }


    /**
     * Field defaults are assigned before the parent init runs, so parent setup that reads these
     * fields sees the values set here rather than Java zeros. beamStickedId -1 means the beam is
     * not stuck to any unit. radiusMax2 10000 is a squared radius of 100 and stays in use until
     * configure recomputes it from the attack.
     */
    public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamFindTargetState(BeamFindTargetState state, Actor actor) {
        state.ended = false;
        state.minRangeEffectConfig = null;
        state.rangeEffectId = 0;
        state.beamUnitTypeId = 0;
        state.actorRow = 0;
        state.actorCol = 0;
        state.radiusMin2 = 0;
        // Squared maximum range. All range checks in this class compare squared distances, so
        // radiusMax2 = 10000 accepts distances up to 100 without taking a square root.
        state.radiusMax2 = 10000;
        // The value -1 marks "not stuck". The stick and unstick logic tests for values >= 0, so
        // real unit ids are expected to be non-negative.
        state.beamStickedId = -1;
        state.beamVisible = true;
        state.shift = 0;
        // heatMapRadius2 must equal heatMapRadius squared. configure recomputes it from
        // heatMapRadius, so a change to heatMapRadius takes effect only at the next configure.
        state.heatMapRadius2 = 4;
        state.heatMapRadius = 2;
        nortavo.haxe.battle.actors.behaviors.states.BeamBasicState.__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamBasicState(state, actor);
    }


    /**
     * Set once by tick when the countdown has run out and a target is held. After that, tick
     * returns at once and finished reports true.
     */
    public boolean ended;

    /**
     * Describes the effect that checkTarget applies to the actor when the held target leaves the
     * ring. It is null until the first configure builds it, so the first target check inside
     * configure never applies the effect.
     */
    public EffectConfig minRangeEffectConfig;

    /**
     * Copied into the viewType of minRangeEffectConfig by configure. It is 0 unless it is set by
     * name before configure runs.
     */
    public int rangeEffectId;

    /**
     * Type id reported with the summon-type and unit-created events when configure spawns the
     * beam. It is read only at that point.
     */
    public int beamUnitTypeId;

    /**
     * Row coordinate of the actor's footprint center, in cell units, with the cell center at +0.5.
     * configure computes it and the range and heat-map checks measure distances from it.
     */
    public double actorRow;

    public double actorCol;

    /**
     * Squared inner radius of the ring. Units closer than this are out of range, so a nonzero
     * value leaves a dead zone around the actor.
     */
    public double radiusMin2;

    /**
     * Squared outer radius of the ring. The in-range test used throughout this class is radiusMin2
     * <= dist² <= radiusMax2, with both ends inclusive.
     */
    public double radiusMax2;

    /**
     * Id of the unit the beam is currently reported as stuck to, or -1. updateBeam and its inlined
     * copies compare it with the target id, so stick and unstick events fire only when the target
     * changes.
     */
    public int beamStickedId;

    /**
     * The visibility most recently reported through onChangeVisible. An event is sent only when
     * the computed visibility differs from this value, so repeated ticks with no change send
     * nothing.
     */
    public boolean beamVisible;

    /**
     * Padding in cells added on every side of mapWeights, equal to ceil(heatMapRadius). With the
     * default radius of 2 it is 2, so the heat-map window around a border cell stays inside the
     * padded grid.
     */
    public int shift;

    /**
     * Squared heat-map radius, compared against squared cell offsets. With 4, only offsets where
     * dx² + dy² < 4 count, which is the 3x3 block around a cell.
     */
    public double heatMapRadius2;

    /**
     * Heat map indexed [shift + col][shift + row]. Each element holds an int stored as an Object
     * and read back through Runtime.toInt. findTarget rebuilds the whole grid on every call.
     */
    public Array<Array<java.lang.Object>> mapWeights;

    /**
     * Radius of the neighbourhood summed around each candidate cell. configure derives both
     * heatMapRadius2 and shift from it.
     */
    public double heatMapRadius;

    /**
     * Resolves the attack behaviour, ensures that a beam actor exists, precomputes the ring and
     * center geometry, and sets an initial target and beam state. Only after that does it build
     * minRangeEffectConfig and hand off to the parent configure. When neither this state nor the
     * actor has an attack, the beam and geometry steps are skipped, but the effect config and the
     * parent call still happen.
     */
    @Override
    public void configure(StateConfig config) {
        // A previously assigned attack is kept. Otherwise the actor's attack is cast to
        // BeamAttackBehavior, which throws ClassCastException if the actor carries a different
        // kind of attack.
        if ((((this.attack == null) && (this.actor.attack != null)))) {
            this.attack = ((BeamAttackBehavior) (this.actor.attack) );
        }
        
        if ((this.attack != null)) {
            // The beam actor is created once per attack and reused across configure calls. The
            // three events that follow (summon type added, unit created, unit spawned at the
            // actor's col and row) are each sent only when a listener is set.
            if ((this.attack.beam == null)) {
                this.attack.beam = new Actor(this.actor.owner);
                Dispatcher _this = this.actor.owner.battle.events;
                
                if ((_this._onSummonTypeAdded != null)) {
                    _this._onSummonTypeAdded.__hx_invoke2_o(this.beamUnitTypeId, haxe.lang.Runtime.undefined, 1, haxe.lang.Runtime.undefined);
                }
                
                Dispatcher _this1 = this.actor.owner.battle.events;
                
                if ((_this1._onUnitCreated != null)) {
                    _this1._onUnitCreated.__hx_invoke3_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, this.beamUnitTypeId, haxe.lang.Runtime.undefined, 1, haxe.lang.Runtime.undefined);
                }
                
                Dispatcher _this2 = this.actor.owner.battle.events;
                
                if ((_this2._onUnitSpawned != null)) {
                    _this2._onUnitSpawned.__hx_invoke4_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, this.actor.actorData.col, haxe.lang.Runtime.undefined, this.actor.actorData.row, haxe.lang.Runtime.undefined, 0, haxe.lang.Runtime.undefined);
                }
                
            }
            
            if ((this.attack.beam != null)) {
                // Squaring the radii here lets every later range check skip a square root. For
                // example, radiusMin 2 and radiusMax 6 give 4 and 36, so a unit at squared
                // distance 20 is in range.
                this.radiusMax2 = (this.attack.radiusMax * this.attack.radiusMax);
                this.radiusMin2 = (this.attack.radiusMin * this.attack.radiusMin);
                // Center of the footprint. With width 0 this is col + 0.5. Otherwise it is col +
                // (width - 1) / 2 + 0.5, so col 4 with width 3 gives 4 + 1 + 0.5 = 5.5, the center
                // of the middle cell. The row on the next line uses width as well.
                this.actorCol = ((((this.actor.actorData.width == 0)) ? this.actor.actorData.col : (this.actor.actorData.col + (((( (this.actor.actorData.width - 1) ) * 0.5)))) ) + 0.5);
                this.actorRow = ((((this.actor.actorData.width == 0)) ? this.actor.actorData.row : (this.actor.actorData.row + (((( (this.actor.actorData.width - 1) ) * 0.5)))) ) + 0.5);
                // Both heat-map values are refreshed from heatMapRadius here. With the default of
                // 2, heatMapRadius2 is 4 and shift is ceil(2) = 2.
                this.heatMapRadius2 = (this.heatMapRadius * this.heatMapRadius);
                this.shift = ((int) (Math.ceil(this.heatMapRadius)) );
                // A stunned actor drops its target instead of searching. Otherwise the held target
                // is kept while checkTarget accepts it, and findTarget runs only when it does not.
                if (this.actor.isStunned) {
                    if ((this.attack.target != null)) {
                        this.attack.setTarget(null);
                    }
                    
                }
                 else if (!(this.checkTarget())) {
                    this.findTarget();
                }
                
                // The same visibility and stick steps as updateBeam, applied to the target chosen
                // just above.
                boolean beamVisible = true;
                
                if ((this.attack.target == null)) {
                    beamVisible = false;
                }
                
                if ((beamVisible != this.beamVisible)) {
                    this.beamVisible = beamVisible;
                    Dispatcher _this3 = this.actor.owner.battle.events;
                    
                    if ((_this3._onChangeVisible != null)) {
                        _this3._onChangeVisible.__hx_invoke2_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, 0, this.beamVisible);
                    }
                    
                }
                
                // When visible, a change of target sends unstick for the old unit (if one was
                // stuck) and then stick for the new one, and records the new id. When not visible,
                // a stuck beam is unstuck and the id is reset to -1.
                int beamStickedId = this.beamStickedId;
                
                int beamStickedId1 = -1;
                
                if (beamVisible) {
                    if ((beamStickedId != this.attack.target.actorData.id)) {
                        if ((this.beamStickedId >= 0)) {
                            Dispatcher _this4 = this.actor.owner.battle.events;
                            
                            if ((_this4._onUnstick != null)) {
                                _this4._onUnstick.__hx_invoke1_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            
                        }
                        
                        Dispatcher _this5 = this.actor.owner.battle.events;
                        
                        if ((_this5._onStick != null)) {
                            _this5._onStick.__hx_invoke2_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, this.attack.target.actorData.id, haxe.lang.Runtime.undefined);
                        }
                        
                        this.beamStickedId = this.attack.target.actorData.id;
                    }
                    
                }
                 else if ((beamStickedId >= 0)) {
                    // This branch is reached only when no target is held but the beam was stuck to
                    // a unit, so the client is told to release it.
                    Dispatcher _this6 = this.actor.owner.battle.events;
                    
                    if ((_this6._onUnstick != null)) {
                        _this6._onUnstick.__hx_invoke1_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined);
                    }
                    
                    this.beamStickedId = beamStickedId1;
                }
                
            }
            
        }
        
        // Built only after the target check above, so the range effect is available from the next
        // check onward. Type 3 selects VisualEffect in checkTarget. Duration 0.1 keeps it
        // short-lived, and group -1 routes it through the per-owner prolong path of the group
        // merge.
        this.minRangeEffectConfig = new EffectConfig();
        this.minRangeEffectConfig.effectType = 3;
        this.minRangeEffectConfig.duration = 0.1;
        this.minRangeEffectConfig.group = -1;
        this.minRangeEffectConfig.viewType = this.rangeEffectId;
        // Parent configuration runs last, after this state's fields and effect config are in
        // place.
        super.configure(config);
    }


    /**
     * Reports completion only through the ended flag, which tick sets.
     */
    @Override
    public boolean finished() {
        return this.ended;
    }


    /**
     * Each tick, in order: it does nothing once ended, handles a stunned actor, lets the parent
     * advance, re-validates or replaces the target, and finally ends the state when ticksLeft has
     * run out while a target is held.
     */
    @Override
    public void tick() {
        if (this.ended) {
            return;
        }
        
        // While stunned, the parent tick is not run, so anything the parent advances is paused.
        // Beam state is refreshed only when there was a target to clear.
        if (this.actor.isStunned) {
            if ((this.attack != null) && (this.attack.target != null)) {
                this.attack.setTarget(null);
                // Visibility is recomputed from the target as it stands after setTarget(null). The
                // following steps mirror updateBeam.
                boolean beamVisible = true;
                
                if ((this.attack.target == null)) {
                    beamVisible = false;
                }
                
                if ((beamVisible != this.beamVisible)) {
                    this.beamVisible = beamVisible;
                    Dispatcher _this = this.actor.owner.battle.events;
                    
                    if ((_this._onChangeVisible != null)) {
                        _this._onChangeVisible.__hx_invoke2_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, 0, this.beamVisible);
                    }
                    
                }
                
                int beamStickedId = this.beamStickedId;
                
                int beamStickedId1 = -1;
                
                if (beamVisible) {
                    if ((beamStickedId != this.attack.target.actorData.id)) {
                        if ((this.beamStickedId >= 0)) {
                            Dispatcher _this1 = this.actor.owner.battle.events;
                            
                            if ((_this1._onUnstick != null)) {
                                _this1._onUnstick.__hx_invoke1_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            
                        }
                        
                        Dispatcher _this2 = this.actor.owner.battle.events;
                        
                        if ((_this2._onStick != null)) {
                            _this2._onStick.__hx_invoke2_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, this.attack.target.actorData.id, haxe.lang.Runtime.undefined);
                        }
                        
                        this.beamStickedId = this.attack.target.actorData.id;
                    }
                    
                }
                 else if ((beamStickedId >= 0)) {
                    Dispatcher _this3 = this.actor.owner.battle.events;
                    
                    if ((_this3._onUnstick != null)) {
                        _this3._onUnstick.__hx_invoke1_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined);
                    }
                    
                    this.beamStickedId = beamStickedId1;
                }
                
            }
            
            return;
        }
        
        // Parent tick runs before the checks below, so the ticksLeft test later in this method
        // sees the value after this tick's update.
        super.tick();
        // Without an attack or a beam actor there is nothing to aim, and the beam events below
        // would have no beam id to report.
        if ((((this.attack == null)) || ((this.attack.beam == null)))) {
            return;
        }
        
        // A target that is still accepted is kept, and the beam is not touched. Only a failed
        // check triggers a new search and a beam update, so a target that is valid but out of
        // range also triggers the range effect inside checkTarget on every such tick.
        if (!(this.checkTarget())) {
            this.findTarget();
            // Same visibility and stick steps as updateBeam, applied to the newly searched target,
            // which may be null.
            boolean beamVisible1 = true;
            
            if ((this.attack.target == null)) {
                beamVisible1 = false;
            }
            
            if ((beamVisible1 != this.beamVisible)) {
                this.beamVisible = beamVisible1;
                Dispatcher _this = this.actor.owner.battle.events;
                
                if ((_this._onChangeVisible != null)) {
                    _this._onChangeVisible.__hx_invoke2_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, 0, this.beamVisible);
                }
                
            }
            
            int beamStickedId2 = this.beamStickedId;
            
            int beamStickedId3 = -1;
            
            if (beamVisible1) {
                if ((beamStickedId2 != this.attack.target.actorData.id)) {
                    if ((this.beamStickedId >= 0)) {
                        Dispatcher _this1 = this.actor.owner.battle.events;
                        
                        if ((_this1._onUnstick != null)) {
                            _this1._onUnstick.__hx_invoke1_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined);
                        }
                        
                    }
                    
                    Dispatcher _this2 = this.actor.owner.battle.events;
                    
                    if ((_this2._onStick != null)) {
                        _this2._onStick.__hx_invoke2_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, this.attack.target.actorData.id, haxe.lang.Runtime.undefined);
                    }
                    
                    this.beamStickedId = this.attack.target.actorData.id;
                }
                
            }
             else if ((beamStickedId2 >= 0)) {
                Dispatcher _this3 = this.actor.owner.battle.events;
                
                if ((_this3._onUnstick != null)) {
                    _this3._onUnstick.__hx_invoke1_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined);
                }
                
                this.beamStickedId = beamStickedId3;
            }
            
        }
        
        // The state ends only with a target in hand. If ticksLeft reaches 0 with no target, the
        // state keeps searching on later ticks.
        if (((this.ticksLeft <= 0) && ((this.attack.target != null)))) {
            this.ended = true;
            this.unstick();
            // unstick has just stored the target's position into attackCol and attackRow. Flooring
            // turns those cell-unit coordinates into the cell indices sent with onStartAttack.
            int attackCol = ((int) (Math.floor(this.attack.attackCol)) );
            int attackRow = ((int) (Math.floor(this.attack.attackRow)) );
            Dispatcher _this5 = this.actor.owner.battle.events;
            
            if ((_this5._onStartAttack != null)) {
                _this5._onStartAttack.__hx_invoke3_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, attackCol, haxe.lang.Runtime.undefined, attackRow, haxe.lang.Runtime.undefined);
            }
            
        }
        
    }


    /**
     * Picks a new target in three passes: it writes an hp heat map of all attackable living units,
     * scores each in-ring cell by the hp in its neighbourhood scaled by closeness to the old
     * target, and then takes the unit with the most hp inside the best cell. It always calls
     * setTarget, with null when nothing qualifies.
     */
    public void findTarget() {
        // The position of the old target is captured before any change, so the proximity weighting
        // below favours cells near where the beam was aimed.
        boolean haveAttackTarget = (((this.attack.target != null)) && ((this.attack.target.movement != null)) );
        
        double attackCol = (haveAttackTarget ? this.attack.target.movement.getCol() : 0.0);
        
        double attackRow = (haveAttackTarget ? this.attack.target.movement.getRow() : 0.0);
        
        // Heat map padded by shift cells on every side
        this.mapWeights = new Array<Array<java.lang.Object>>();
        {
            // The outer index is the column and the inner index is the row, matching the
            // [col][row] layout of map.actors. The grid is (cols + 2·shift) by (rows + 2·shift)
            // and every cell starts at 0.
            int _g = 0;
            
            int _g1 = (this.actor.owner.battle.map.cols + (this.shift * 2));
            
            while ((_g < _g1)) {
                int _g2 = _g++;
                
                this.mapWeights.__set(_g2, new Array<java.lang.Object>());
                {
                    int _g11 = 0;
                    
                    int _g21 = (this.actor.owner.battle.map.rows + (this.shift * 2));
                    
                    while ((_g11 < _g21)) {
                        int _g3 = _g11++;
                        
                        this.mapWeights.__get(_g2).__set(_g3, 0);
                    }
                    
                }
                
            }
            
        }
        
        {
            // First pass: each cell accumulates the total hp of its attackable units. The sign
            // records whether any of them is inside the ring. Units with positive hp are assumed
            // in this example: an out-of-ring unit with 10 hp gives -10, and an in-ring unit with
            // 5 hp then gives 5 - (-10) = 15. In the opposite order, 5 then 5 + 10 = 15.
            int _g4 = 0;
            
            int _g12 = this.actor.owner.battle.map.cols;
            
            while ((_g4 < _g12)) {
                int col = _g4++;
                
                {
                    int _g22 = 0;
                    
                    int _g5 = this.actor.owner.battle.map.rows;
                    
                    while ((_g22 < _g5)) {
                        int row = _g22++;
                        
                        Array<Actor> mapCell = this.actor.owner.battle.map.actors.__get(col).__get(row);
                        
                        {
                            int _g31 = 0;
                            
                            while ((_g31 < mapCell.length)) {
                                Actor actor = mapCell.__get(_g31);
                                
                                ++_g31;
                                {
                                    // Only actors whose kind is "unit" and that have a movement
                                    // component count. Buildings and units without movement never
                                    // add weight.
                                    boolean isUnit = haxe.lang.Runtime.valEq(actor.actorData.kind, "unit");
                                    
                                    boolean isUnitAlive = false;
                                    
                                    boolean canBeAttacked = false;
                                    
                                    if (isUnit) {
                                        isUnitAlive = (actor.movement != null);
                                        if (isUnitAlive) {
                                            boolean isTrap = this.attack.isTrap();
                                            
                                            // The aimingMode bit that excludes a unit depends on
                                            // the attack: bit 4 for traps, bit 1 otherwise. A unit
                                            // without a life component can never be attacked.
                                            canBeAttacked = (actor.life != null) && (isTrap ? (actor.life.aimingMode & 4) == 0 : (actor.life.aimingMode & 1) == 0);
                                        }
                                        
                                    }
                                    
                                    if ((isUnit && isUnitAlive) && canBeAttacked) {
                                        // A cell with no positive weight so far has no in-ring
                                        // unit yet. An in-ring unit flips its sign to positive,
                                        // carrying the hp already recorded, while an out-of-ring
                                        // unit pushes it further below zero.
                                        if ((haxe.lang.Runtime.toInt(this.mapWeights.__get((this.shift + col)).__get((this.shift + row))) <= 0)) {
                                            double dist = actor.movement.distanceSquareFrom(this.actorCol, this.actorRow);
                                            
                                            if ((((dist <= this.radiusMax2)) && ((dist >= this.radiusMin2)))) {
                                                this.mapWeights.__get((this.shift + col)).__set((this.shift + row), (actor.life.hp - haxe.lang.Runtime.toInt(this.mapWeights.__get((this.shift + col)).__get((this.shift + row)))));
                                            }
                                             else {
                                                this.mapWeights.__get((this.shift + col)).__set((this.shift + row), (haxe.lang.Runtime.toInt(this.mapWeights.__get((this.shift + col)).__get((this.shift + row))) - actor.life.hp));
                                            }
                                            
                                        }
                                         else {
                                            // Once a cell is positive, every further unit adds its
                                            // hp whatever its distance, so the cell stays
                                            // positive.
                                            this.mapWeights.__get((this.shift + col)).__set((this.shift + row), (haxe.lang.Runtime.toInt(this.mapWeights.__get((this.shift + col)).__get((this.shift + row))) + actor.life.hp));
                                        }
                                        
                                    }
                                    
                                }
                                
                            }
                            
                        }
                        
                    }
                    
                }
                
            }
            
        }
        
        // Second pass. Only cells with positive weight whose centers lie in the ring are
        // candidates, and the one with the highest score wins.
        Actor target = null;
        
        // Starting at -1 makes the first scored candidate win, because every score is positive.
        // The strict < below keeps the earliest candidate in column-then-row scan order on ties.
        double maxWeight = -1;
        
        int newTargetCol = 0;
        
        int newTargetRow = 0;
        
        {
            int _g6 = 0;
            
            int _g13 = this.actor.owner.battle.map.cols;
            
            while ((_g6 < _g13)) {
                int col1 = _g6++;
                
                {
                    // Cell centers sit at index + 0.5, matching the actor-center convention from
                    // configure, so distances here are center to center.
                    double targetCol = (((double) col1 ) + 0.5);
                    
                    {
                        int _g23 = 0;
                        
                        int _g7 = this.actor.owner.battle.map.rows;
                        
                        while ((_g23 < _g7)) {
                            int row1 = _g23++;
                            
                            if ((haxe.lang.Runtime.toInt(this.mapWeights.__get((this.shift + col1)).__get((this.shift + row1))) > 0)) {
                                double targetRow = (((double) row1 ) + 0.5);
                                
                                double dist1 = (((this.actorCol - targetCol)) * ((this.actorCol - targetCol))) + (((this.actorRow - targetRow)) * ((this.actorRow - targetRow)));
                                
                                // A cell can hold an in-ring unit while its center lies outside
                                // the ring. Such a cell is skipped as a candidate, but its weight
                                // still counts toward its neighbours' scores.
                                if ((((dist1 < this.radiusMin2)) || ((dist1 > this.radiusMax2)))) {
                                    continue;
                                }
                                
                                // right and bottom end up as the padded coordinates of this cell
                                // (index + shift), and left and top end up equal to the unpadded
                                // indices col1 and row1. The window covers padded x from col1 up
                                // to col1 + 2·shift - 1, and the same for y.
                                int left = col1;
                                
                                int right = (col1 + this.shift);
                                
                                int top = row1;
                                
                                int bottom = (row1 + this.shift);
                                
                                left = (right - this.shift);
                                
                                top = (bottom - this.shift);
                                double weight = 0.0;
                                
                                {
                                    // Sums the absolute weight (total hp, whether in ring or not)
                                    // of cells whose squared offset from the center is below
                                    // heatMapRadius2. With shift 2 and radius² 4, the offsets
                                    // −2..1 in each axis are visited, but only the 3x3 block with
                                    // offsets −1..1 passes the test.
                                    int _g32 = left;
                                    
                                    int _g41 = (right + this.shift);
                                    
                                    while ((_g32 < _g41)) {
                                        int x = _g32++;
                                        
                                        {
                                            int _g51 = top;
                                            
                                            int _g61 = (bottom + this.shift);
                                            
                                            while ((_g51 < _g61)) {
                                                int y = _g51++;
                                                
                                                int w = haxe.lang.Runtime.toInt(this.mapWeights.__get(x).__get(y));
                                                
                                                if ((w != 0)) {
                                                    int mDist = (((x - right)) * ((x - right))) + (((y - bottom)) * ((y - bottom)));
                                                    
                                                    if ((mDist < this.heatMapRadius2)) {
                                                        if ((w > 0)) {
                                                            weight += w;
                                                        }
                                                         else {
                                                            weight += -w;
                                                        }
                                                        
                                                    }
                                                    
                                                }
                                                
                                            }
                                            
                                        }
                                        
                                    }
                                    
                                }
                                
                                // Prefer cells close to the current target
                                if (haveAttackTarget) {
                                    double dist2 = (((targetCol - attackCol)) * ((targetCol - attackCol))) + (((targetRow - attackRow)) * ((targetRow - attackRow)));
                                    
                                    // Same formula as getK. The factor falls linearly from 1 to
                                    // 0.7 over squared distance 0–16, then from 0.7 to 0.4 over
                                    // 16–64, and stays 0.4 beyond that. For example, a squared
                                    // distance of 4 gives 1 - 1.2/16 = 0.925, and 40 gives 0.7 -
                                    // 7.2/48 = 0.55.
                                    double k = 0.4;
                                    
                                    if ((dist2 <= 16)) {
                                        k = (1.0 - (((dist2 * 0.3)) / 16));
                                    }
                                     else if ((dist2 < 64)) {
                                        k = (0.7 - (((dist2 - 16) * 0.3)) / 48);
                                    }
                                    
                                    weight *= k;
                                }
                                
                                
                                // Because the cell's own positive weight is always inside its
                                // window and k is at least 0.4, every candidate score is positive.
                                // maxWeight therefore exceeds 0 exactly when at least one
                                // candidate cell was found.
                                if ((maxWeight < weight)) {
                                    maxWeight = (weight);
                                    newTargetCol = col1;
                                    newTargetRow = row1;
                                }
                                
                            }
                            
                        }
                        
                    }
                    
                }
                
            }
            
        }
        
        // Within the chosen cell, the living unit in the ring with the most hp is picked. The
        // aimingMode bits are checked again for this pick.
        if ((maxWeight > 0)) {
            double maxHp = -1;
            
            Array<Actor> mapCell1 = this.actor.owner.battle.map.actors.__get(newTargetCol).__get(newTargetRow);
            
            {
                int _g8 = 0;
                
                while ((_g8 < mapCell1.length)) {
                    Actor enemy = mapCell1.__get(_g8);
                    
                    ++_g8;
                    {
                        boolean isUnit1 = haxe.lang.Runtime.valEq(enemy.actorData.kind, "unit");
                        
                        boolean isUnitAlive1 = false;
                        
                        if (isUnit1) {
                            isUnitAlive1 = (enemy.movement != null);
                        }
                        
                        // The filter repeats the first pass (a living unit, life present,
                        // aimingMode bit clear), but the distance is measured from the unit's own
                        // position rather than the cell center.
                        if ((isUnit1 && isUnitAlive1) && (enemy.life != null) && ((enemy.life.aimingMode & (this.attack.isTrap() ? 4 : 1)) == 0)) {
                            double dist3 = enemy.movement.distanceSquareFrom(this.actorCol, this.actorRow);
                            
                            if ((((dist3 <= this.radiusMax2)) && ((dist3 >= this.radiusMin2)))) {
                                // A life component was checked above for every living unit in the
                                // ring.
                                if (((target == null) || ((maxHp < enemy.life.hp)))) {
                                    target = enemy;
                                    maxHp = enemy.life.hp;
                                }
                                
                            }
                            
                        }
                        
                    }
                    
                }
                
            }
            
        }
        
        // Clears the target when no unit qualified, so callers see a null target and update the
        // beam accordingly.
        this.attack.setTarget(target);
    }


    /**
     * Accepts the held target only if it has movement and life, hp above 0, the aimingMode bit for
     * this attack kind clear, and a squared distance within the ring. It returns true only in that
     * last case. A target that is valid but out of range also gets the range effect applied before
     * the method returns false.
     */
    public final boolean checkTarget() {
        // A unit without movement, or with no life or hp at or below 0, is rejected at once and
        // never triggers the range effect.
        if (((((this.attack.target == null)) || ((this.attack.target.movement == null)))) || ((((this.attack.target.life == null)) || ((this.attack.target.life.hp <= 0)))) ) {
            return false;
        }
        
        boolean isTrap = this.attack.isTrap();
        
        if ((((this.attack.target.life.aimingMode & (isTrap ? 4 : 1)) != 0))) {
            return false;
        }
        
        // Distance is measured from the actor's precomputed center, so a configure that has not
        // run yet, or a stale one, changes which targets pass.
        double dist = this.attack.target.movement.distanceSquareFrom(this.actorCol, this.actorRow);
        
        if ((((dist <= this.radiusMax2)) && ((dist >= this.radiusMin2)))) {
            return true;
        }
        
        // Target out of range: apply the range effect to the beam owner
        if (((this.minRangeEffectConfig != null) && (this.actor != null))) {
            // The effect is built according to the config's effectType, with the actor passed as
            // both constructor arguments. Types 1–6 each map to one class and any other value
            // throws NotImplementedException. With the config built by configure the type is 3.
            Effect effect;
            
            switch (this.minRangeEffectConfig.effectType) {
                case 1:
                {
                    effect = new MovementSpeedEffect(this.actor, this.actor);
                    break;
                }
                
                case 2:
                {
                    effect = new AttackSpeedEffect(this.actor, this.actor);
                    break;
                }
                
                case 3:
                {
                    effect = new VisualEffect(this.actor, this.actor);
                    break;
                }
                
                case 4:
                {
                    effect = new InvisibilityEffect(this.actor, this.actor);
                    break;
                }
                
                case 5:
                {
                    effect = new CounterEffect(this.actor, this.actor);
                    break;
                }
                
                case 6:
                {
                    effect = new StunEffect(this.actor, this.actor);
                    break;
                }
                
                default:
                {
                    throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{73.0})));
                }
                
            }
            
            // The effect takes its settings from minRangeEffectConfig before it is merged into the
            // actor's effect groups below.
            effect.configure(this.minRangeEffectConfig);
            // Both branches below merge the effect into this same actor's effects in the same way.
            // The building branch also pushes the building onto its Defender owner's
            // buildingsToActivate list, creating the list on first use, and it does this on every
            // out-of-range check.
            if (haxe.lang.Runtime.valEq(this.actor.actorData.kind, "building")) {
                Building building = ((Building) (this.actor) );
                
                Defender allyDef = ((Defender) (building.owner) );
                
                if ((allyDef.buildingsToActivate == null)) {
                    allyDef.buildingsToActivate = new Array<Building>();
                }
                
                allyDef.buildingsToActivate.push(building);
                Effects effects = building.effects;
                
                // Effects are grouped by the pair of type and group of the group's current best.
                // The first group whose best matches the new effect on both is used, and when none
                // matches a new group is created from the effect.
                EffectGroup best = null;
                
                {
                    int _g = 0;
                    
                    Array<EffectGroup> _g1 = effects.groups;
                    
                    while ((_g < _g1.length)) {
                        EffectGroup g1 = _g1.__get(_g);
                        
                        ++_g;
                        if ((((g1.best.type == effect.type)) && ((g1.best.group == effect.group)))) {
                            best = g1;
                            break;
                        }
                        
                    }
                    
                }
                
                if ((best == null)) {
                    best = new EffectGroup(effect);
                    effects.groups.push(best);
                }
                 else {
                    // added tracks whether the new effect joins the group's applied list. When it
                    // ends up false, best is set to null below and the method returns before any
                    // re-application.
                    boolean added = true;
                    
                    // Groups with a negative group number or type 5 stack their effects per owner.
                    // A second effect from the same owner only copies its duration onto the
                    // existing one and sends onEffectProlonged. An effect from a new owner is
                    // appended and announced as added and applied.
                    if ((((best.best.group < 0)) || ((best.best.type == 5)))) {
                        {
                            int _g11 = 0;
                            
                            Array<Effect> _g2 = best.appliedEffects;
                            
                            while ((_g11 < _g2.length)) {
                                Effect effect1 = _g2.__get(_g11);
                                
                                ++_g11;
                                if ((effect1.owner == effect.owner)) {
                                    effect1.durationTicks = effect.durationTicks;
                                    effect1.infiniteDuration = effect.infiniteDuration;
                                    Dispatcher _this = effect1.owner.owner.battle.events;
                                    
                                    if ((_this._onEffectProlonged != null)) {
                                        _this._onEffectProlonged.__hx_invoke2_o(effect1.id, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                    added = false;
                                    break;
                                }
                                
                            }
                            
                        }
                        
                        if (added) {
                            best.appliedEffects.push(effect);
                            Dispatcher _this1 = effect.owner.owner.battle.events;
                            
                            java.lang.String effectName = EffectType_Impl_.toString(effect.type);
                            
                            if ((_this1._onEffectAdded != null)) {
                                _this1._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            
                            Dispatcher _this2 = effect.owner.owner.battle.events;
                            
                            java.lang.String effectName1 = EffectType_Impl_.toString(effect.type);
                            
                            if ((_this2._onEffectApplied != null)) {
                                _this2._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            
                        }
                        
                    }
                     else if ((best.appliedEffects.length == 0)) {
                        // An existing group with no applied effects simply takes the new effect as
                        // its best.
                        best.best = effect;
                        best.appliedEffects.push(effect);
                        Dispatcher _this3 = effect.owner.owner.battle.events;
                        
                        java.lang.String effectName2 = EffectType_Impl_.toString(effect.type);
                        
                        if ((_this3._onEffectAdded != null)) {
                            _this3._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName2, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                        }
                        
                        Dispatcher _this4 = effect.owner.owner.battle.events;
                        
                        java.lang.String effectName3 = EffectType_Impl_.toString(effect.type);
                        
                        if ((_this4._onEffectApplied != null)) {
                            _this4._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName3, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                        }
                        
                    }
                     else {
                        // The group's best is compared with the new effect. A result >= 0 means
                        // the best is at least as strong, and a result < 0 means the new one is
                        // stronger and replaces it.
                        int result = best.best.compare(effect);
                        
                        if ((result >= 0)) {
                            // When the stronger or equal best already lasts at least as long
                            // (finite and not shorter, or infinite), the new effect adds nothing
                            // and is dropped.
                            if (!(((!best.best.infiniteDuration && effect.durationTicks > best.best.durationTicks)) || ((effect.infiniteDuration && !(best.best.infiniteDuration))))) {
                                added = false;
                            }
                             else if ((result != 0)) {
                                // The best is stronger, but the new effect lasts longer. Each
                                // other applied effect is compared with it. A stronger effect that
                                // outlasts it blocks it. An equal one absorbs it and is prolonged
                                // if the new one is longer. A weaker one that it outlasts is
                                // marked for removal.
                                Array<Effect> toRemove = null;
                                
                                {
                                    int _g12 = 0;
                                    
                                    Array<Effect> _g3 = best.appliedEffects;
                                    
                                    while ((_g12 < _g3.length)) {
                                        Effect effect2 = _g3.__get(_g12);
                                        
                                        ++_g12;
                                        if ((effect2 == best.best)) {
                                            continue;
                                        }
                                        
                                        int result2 = effect2.compare(effect);
                                        
                                        if ((result2 > 0)) {
                                            if ((((effect.infiniteDuration || effect2.durationTicks <= effect.durationTicks)) && ((!(effect2.infiniteDuration) || effect.infiniteDuration)))) {
                                                continue;
                                            }
                                            
                                        }
                                         else if ((result2 < 0)) {
                                            if ((((effect2.infiniteDuration || effect.durationTicks <= effect2.durationTicks)) && ((!(effect.infiniteDuration) || effect2.infiniteDuration)))) {
                                                continue;
                                            }
                                            
                                            if ((toRemove == null)) {
                                                toRemove = new Array<Effect>();
                                            }
                                            
                                            toRemove.push(effect2);
                                            continue;
                                        }
                                         else if ((((!effect2.infiniteDuration && effect.durationTicks > effect2.durationTicks)) || ((effect.infiniteDuration && !(effect2.infiniteDuration))))) {
                                            effect2.durationTicks = effect.durationTicks;
                                            effect2.infiniteDuration = effect.infiniteDuration;
                                            Dispatcher _this5 = effect2.owner.owner.battle.events;
                                            
                                            if ((_this5._onEffectProlonged != null)) {
                                                _this5._onEffectProlonged.__hx_invoke2_o(effect2.id, haxe.lang.Runtime.undefined, effect2.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            
                                        }
                                        
                                        added = false;
                                        break;
                                    }
                                    
                                }
                                
                                // Removals are collected during the scan and applied afterwards,
                                // so the applied list is not changed while it is being iterated.
                                if (added) {
                                    best.appliedEffects.push(effect);
                                }
                                
                                if ((toRemove != null)) {
                                    int _g13 = 0;
                                    
                                    while ((_g13 < toRemove.length)) {
                                        Effect effect3 = toRemove.__get(_g13);
                                        
                                        ++_g13;
                                        best.appliedEffects.remove(effect3);
                                    }
                                    
                                }
                                
                            }
                             else {
                                // Equal strength and a longer duration: the best is prolonged in
                                // place instead of adding a duplicate. Then every applied effect
                                // the best now outlasts is dropped.
                                best.best.durationTicks = effect.durationTicks;
                                best.best.infiniteDuration = effect.infiniteDuration;
                                Dispatcher _this8 = best.best.owner.owner.battle.events;
                                
                                if ((_this8._onEffectProlonged != null)) {
                                    _this8._onEffectProlonged.__hx_invoke2_o(best.best.id, haxe.lang.Runtime.undefined, best.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                
                                if ((best.best != null)) {
                                    Array<Effect> toRemove = null;
                                    
                                    {
                                        int _g14 = 0;
                                        
                                        Array<Effect> _g5 = best.appliedEffects;
                                        
                                        while ((_g14 < _g5.length)) {
                                            Effect effect4 = _g5.__get(_g14);
                                            
                                            ++_g14;
                                            if ((effect4 != best.best)) {
                                                if ((best.best.infiniteDuration || ((!effect4.infiniteDuration && best.best.durationTicks >= effect4.durationTicks)))) {
                                                    if ((toRemove == null)) {
                                                        toRemove = new Array<Effect>();
                                                    }
                                                    
                                                    toRemove.push(effect4);
                                                }
                                                
                                            }
                                            
                                        }
                                        
                                    }
                                    
                                    if ((toRemove != null)) {
                                        int _g15 = 0;
                                        
                                        while ((_g15 < toRemove.length)) {
                                            Effect effect5 = toRemove.__get(_g15);
                                            
                                            ++_g15;
                                            best.appliedEffects.remove(effect5);
                                        }
                                        
                                    }
                                    
                                }
                                
                                added = false;
                            }
                            
                        }
                         else {
                            // The new effect is stronger and becomes the best. The old best's
                            // removal is announced only while its target is alive.
                            if (((best.best.target.life != null) && (best.best.target.life.hp > 0))) {
                                Dispatcher _this6 = best.best.owner.owner.battle.events;
                                
                                if ((_this6._onEffectRemoved != null)) {
                                    _this6._onEffectRemoved.__hx_invoke2_o(best.best.id, haxe.lang.Runtime.undefined, best.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                
                            }
                            
                            // Once the new best is set, every other applied effect that it
                            // outlasts or equals in duration is dropped, including the old best
                            // when the new effect lasts at least as long.
                            best.best = effect;
                            if ((best.best != null)) {
                                Array<Effect> toRemove = null;
                                
                                {
                                    int _g16 = 0;
                                    
                                    Array<Effect> _g7 = best.appliedEffects;
                                    
                                    while ((_g16 < _g7.length)) {
                                        Effect effect6 = _g7.__get(_g16);
                                        
                                        ++_g16;
                                        if ((effect6 != best.best)) {
                                            if ((best.best.infiniteDuration || ((!effect6.infiniteDuration && best.best.durationTicks >= effect6.durationTicks)))) {
                                                if ((toRemove == null)) {
                                                    toRemove = new Array<Effect>();
                                                }
                                                
                                                toRemove.push(effect6);
                                            }
                                            
                                        }
                                        
                                    }
                                    
                                }
                                
                                if ((toRemove != null)) {
                                    int _g17 = 0;
                                    
                                    while ((_g17 < toRemove.length)) {
                                        Effect effect7 = toRemove.__get(_g17);
                                        
                                        ++_g17;
                                        best.appliedEffects.remove(effect7);
                                    }
                                    
                                }
                                
                            }
                            
                            best.appliedEffects.push(effect);
                            Dispatcher _this9 = effect.owner.owner.battle.events;
                            
                            java.lang.String effectName6 = EffectType_Impl_.toString(effect.type);
                            
                            if ((_this9._onEffectAdded != null)) {
                                _this9._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName6, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            
                            Dispatcher _this10 = effect.owner.owner.battle.events;
                            
                            java.lang.String effectName7 = EffectType_Impl_.toString(effect.type);
                            
                            if ((_this10._onEffectApplied != null)) {
                                _this10._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName7, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            
                        }
                        
                    }
                    
                    // Clearing best skips the reset and re-apply steps below, because nothing new
                    // has joined the group.
                    if (!(added)) {
                        best = null;
                    }
                    
                }
                
                if ((best == null)) {
                    return false;
                }
                
                // Recomputes this effect type from scratch: the best is reset, each matching group
                // re-appends its contribution, and the best is applied. Non-stacking groups
                // contribute only their best, while stacking groups (negative group or type 5)
                // contribute every applied effect.
                best.best.resetEffect();
                {
                    int _g18 = 0;
                    
                    Array<EffectGroup> _g9 = effects.groups;
                    
                    while ((_g18 < _g9.length)) {
                        EffectGroup g2 = _g9.__get(_g18);
                        
                        ++_g18;
                        if ((g2.best.type == best.best.type)) {
                            if ((((g2.best.group >= 0)) && ((g2.best.type != 5)))) {
                                if ((g2.best != null)) {
                                    g2.best.appendEffect();
                                }
                                
                            }
                             else {
                                {
                                    int _g19 = 0;
                                    
                                    Array<Effect> _g10 = g2.appliedEffects;
                                    
                                    while ((_g19 < _g10.length)) {
                                        Effect effect8 = _g10.__get(_g19);
                                        
                                        ++_g19;
                                        effect8.appendEffect();
                                    }
                                    
                                }
                                
                            }
                            
                        }
                        
                    }
                    
                }
                
                // Application happens after all groups of this type have appended, so the final
                // state reflects every group's contribution.
                best.best.applyEffect();
            }
             else {
                // Non-building actors follow the same merge on their own effects, without the
                // activation list.
                Effects effects1 = this.actor.effects;
                
                EffectGroup best1 = null;
                
                {
                    int _g20 = 0;
                    
                    Array<EffectGroup> _g11 = effects1.groups;
                    
                    while ((_g20 < _g11.length)) {
                        EffectGroup g3 = _g11.__get(_g20);
                        
                        ++_g20;
                        if ((((g3.best.type == effect.type)) && ((g3.best.group == effect.group)))) {
                            best1 = g3;
                            break;
                        }
                        
                    }
                    
                }
                
                if ((best1 == null)) {
                    best1 = new EffectGroup(effect);
                    effects1.groups.push(best1);
                }
                 else {
                    boolean added1 = true;
                    
                    // Per-owner stacking path, identical in its rules to the building branch
                    // above.
                    if ((((best1.best.group < 0)) || ((best1.best.type == 5)))) {
                        {
                            int _g30 = 0;
                            
                            Array<Effect> _g21 = best1.appliedEffects;
                            
                            while ((_g30 < _g21.length)) {
                                Effect effect9 = _g21.__get(_g30);
                                
                                ++_g30;
                                if ((effect9.owner == effect.owner)) {
                                    effect9.durationTicks = effect.durationTicks;
                                    effect9.infiniteDuration = effect.infiniteDuration;
                                    Dispatcher _this11 = effect9.owner.owner.battle.events;
                                    
                                    if ((_this11._onEffectProlonged != null)) {
                                        _this11._onEffectProlonged.__hx_invoke2_o(effect9.id, haxe.lang.Runtime.undefined, effect9.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                    added1 = false;
                                    break;
                                }
                                
                            }
                            
                        }
                        
                        if (added1) {
                            best1.appliedEffects.push(effect);
                            Dispatcher _this12 = effect.owner.owner.battle.events;
                            
                            java.lang.String effectName8 = EffectType_Impl_.toString(effect.type);
                            
                            if ((_this12._onEffectAdded != null)) {
                                _this12._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName8, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            
                            Dispatcher _this13 = effect.owner.owner.battle.events;
                            
                            java.lang.String effectName9 = EffectType_Impl_.toString(effect.type);
                            
                            if ((_this13._onEffectApplied != null)) {
                                _this13._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName9, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            
                        }
                        
                    }
                     else if ((best1.appliedEffects.length == 0)) {
                        best1.best = effect;
                        best1.appliedEffects.push(effect);
                        Dispatcher _this14 = effect.owner.owner.battle.events;
                        
                        java.lang.String effectName10 = EffectType_Impl_.toString(effect.type);
                        
                        if ((_this14._onEffectAdded != null)) {
                            _this14._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName10, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                        }
                        
                        Dispatcher _this15 = effect.owner.owner.battle.events;
                        
                        java.lang.String effectName11 = EffectType_Impl_.toString(effect.type);
                        
                        if ((_this15._onEffectApplied != null)) {
                            _this15._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName11, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                        }
                        
                    }
                     else {
                        // Same strength comparison and duration rules as the building branch.
                        int result1 = best1.best.compare(effect);
                        
                        if ((result1 >= 0)) {
                            if (!(((!best1.best.infiniteDuration && effect.durationTicks > best1.best.durationTicks)) || ((effect.infiniteDuration && !(best1.best.infiniteDuration))))) {
                                added1 = false;
                            }
                             else if ((result1 != 0)) {
                                Array<Effect> toRemove1 = null;
                                
                                {
                                    int _g31 = 0;
                                    
                                    Array<Effect> _g22 = best1.appliedEffects;
                                    
                                    while ((_g31 < _g22.length)) {
                                        Effect effect10 = _g22.__get(_g31);
                                        
                                        ++_g31;
                                        if ((effect10 == best1.best)) {
                                            continue;
                                        }
                                        
                                        int result3 = effect10.compare(effect);
                                        
                                        if ((result3 > 0)) {
                                            if ((((effect.infiniteDuration || effect10.durationTicks <= effect.durationTicks)) && ((!(effect10.infiniteDuration) || effect.infiniteDuration)))) {
                                                continue;
                                            }
                                            
                                        }
                                         else if ((result3 < 0)) {
                                            if ((((effect10.infiniteDuration || effect.durationTicks <= effect10.durationTicks)) && ((!(effect.infiniteDuration) || effect10.infiniteDuration)))) {
                                                continue;
                                            }
                                            
                                            if ((toRemove1 == null)) {
                                                toRemove1 = new Array<Effect>();
                                            }
                                            
                                            toRemove1.push(effect10);
                                            continue;
                                        }
                                         else if ((((!effect10.infiniteDuration && effect.durationTicks > effect10.durationTicks)) || ((effect.infiniteDuration && !(effect10.infiniteDuration))))) {
                                            effect10.durationTicks = effect.durationTicks;
                                            effect10.infiniteDuration = effect.infiniteDuration;
                                            Dispatcher _this16 = effect10.owner.owner.battle.events;
                                            
                                            if ((_this16._onEffectProlonged != null)) {
                                                _this16._onEffectProlonged.__hx_invoke2_o(effect10.id, haxe.lang.Runtime.undefined, effect10.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            
                                        }
                                        
                                        added1 = false;
                                        break;
                                    }
                                    
                                }
                                
                                if (added1) {
                                    best1.appliedEffects.push(effect);
                                }
                                
                                if ((toRemove1 != null)) {
                                    int _g32 = 0;
                                    
                                    while ((_g32 < toRemove1.length)) {
                                        Effect effect11 = toRemove1.__get(_g32);
                                        
                                        ++_g32;
                                        best1.appliedEffects.remove(effect11);
                                    }
                                    
                                }
                                
                            }
                             else {
                                best1.best.durationTicks = effect.durationTicks;
                                best1.best.infiniteDuration = effect.infiniteDuration;
                                Dispatcher _this19 = best1.best.owner.owner.battle.events;
                                
                                if ((_this19._onEffectProlonged != null)) {
                                    _this19._onEffectProlonged.__hx_invoke2_o(best1.best.id, haxe.lang.Runtime.undefined, best1.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                
                                if ((best1.best != null)) {
                                    Array<Effect> toRemove1 = null;
                                    
                                    {
                                        int _g33 = 0;
                                        
                                        Array<Effect> _g24 = best1.appliedEffects;
                                        
                                        while ((_g33 < _g24.length)) {
                                            Effect effect12 = _g24.__get(_g33);
                                            
                                            ++_g33;
                                            if ((effect12 != best1.best)) {
                                                if ((best1.best.infiniteDuration || ((!effect12.infiniteDuration && best1.best.durationTicks >= effect12.durationTicks)))) {
                                                    if ((toRemove1 == null)) {
                                                        toRemove1 = new Array<Effect>();
                                                    }
                                                    
                                                    toRemove1.push(effect12);
                                                }
                                                
                                            }
                                            
                                        }
                                        
                                    }
                                    
                                    if ((toRemove1 != null)) {
                                        int _g34 = 0;
                                        
                                        while ((_g34 < toRemove1.length)) {
                                            Effect effect13 = toRemove1.__get(_g34);
                                            
                                            ++_g34;
                                            best1.appliedEffects.remove(effect13);
                                        }
                                        
                                    }
                                    
                                }
                                
                                added1 = false;
                            }
                            
                        }
                         else {
                            if (((best1.best.target.life != null) && (best1.best.target.life.hp > 0))) {
                                Dispatcher _this17 = best1.best.owner.owner.battle.events;
                                
                                if ((_this17._onEffectRemoved != null)) {
                                    _this17._onEffectRemoved.__hx_invoke2_o(best1.best.id, haxe.lang.Runtime.undefined, best1.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                
                            }
                            
                            best1.best = effect;
                            if ((best1.best != null)) {
                                Array<Effect> toRemove1 = null;
                                
                                {
                                    int _g35 = 0;
                                    
                                    Array<Effect> _g26 = best1.appliedEffects;
                                    
                                    while ((_g35 < _g26.length)) {
                                        Effect effect14 = _g26.__get(_g35);
                                        
                                        ++_g35;
                                        if ((effect14 != best1.best)) {
                                            if ((best1.best.infiniteDuration || ((!effect14.infiniteDuration && best1.best.durationTicks >= effect14.durationTicks)))) {
                                                if ((toRemove1 == null)) {
                                                    toRemove1 = new Array<Effect>();
                                                }
                                                
                                                toRemove1.push(effect14);
                                            }
                                            
                                        }
                                        
                                    }
                                    
                                }
                                
                                if ((toRemove1 != null)) {
                                    int _g36 = 0;
                                    
                                    while ((_g36 < toRemove1.length)) {
                                        Effect effect15 = toRemove1.__get(_g36);
                                        
                                        ++_g36;
                                        best1.appliedEffects.remove(effect15);
                                    }
                                    
                                }
                                
                            }
                            
                            best1.appliedEffects.push(effect);
                            Dispatcher _this20 = effect.owner.owner.battle.events;
                            
                            java.lang.String effectName14 = EffectType_Impl_.toString(effect.type);
                            
                            if ((_this20._onEffectAdded != null)) {
                                _this20._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName14, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            
                            Dispatcher _this21 = effect.owner.owner.battle.events;
                            
                            java.lang.String effectName15 = EffectType_Impl_.toString(effect.type);
                            
                            if ((_this21._onEffectApplied != null)) {
                                _this21._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0, effectName15, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            
                        }
                        
                    }
                    
                    if (!(added1)) {
                        best1 = null;
                    }
                    
                }
                
                // The method returns early when the effect was absorbed by an existing one, and
                // skips the re-apply.
                if ((best1 == null)) {
                    return false;
                }
                
                best1.best.resetEffect();
                {
                    int _g37 = 0;
                    
                    Array<EffectGroup> _g28 = effects1.groups;
                    
                    while ((_g37 < _g28.length)) {
                        EffectGroup g31 = _g28.__get(_g37);
                        
                        ++_g37;
                        if ((g31.best.type == best1.best.type)) {
                            if ((((g31.best.group >= 0)) && ((g31.best.type != 5)))) {
                                if ((g31.best != null)) {
                                    g31.best.appendEffect();
                                }
                                
                            }
                             else {
                                {
                                    int _g38 = 0;
                                    
                                    Array<Effect> _g29 = g31.appliedEffects;
                                    
                                    while ((_g38 < _g29.length)) {
                                        Effect effect16 = _g29.__get(_g38);
                                        
                                        ++_g38;
                                        effect16.appendEffect();
                                    }
                                    
                                }
                                
                            }
                            
                        }
                        
                    }
                    
                }
                
                best1.best.applyEffect();
            }
            
        }
        
        // The result is false even after the range effect has been applied, because an
        // out-of-range target is still rejected and tick then searches again.
        return false;
    }


    @Override
    public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties) {
        switch (field) {
            case "actorCol":
            {
                this.actorCol = ((double) (haxe.lang.Runtime.toDouble(value)) );
                return value;
            }
            
            case "actorRow":
            {
                this.actorRow = ((double) (haxe.lang.Runtime.toDouble(value)) );
                return value;
            }
            
            case "beamStickedId":
            {
                this.beamStickedId = ((int) (haxe.lang.Runtime.toInt(value)) );
                return value;
            }
            
            case "beamUnitTypeId":
            {
                this.beamUnitTypeId = ((int) (haxe.lang.Runtime.toInt(value)) );
                return value;
            }
            
            case "beamVisible":
            {
                this.beamVisible = haxe.lang.Runtime.toBool(value);
                return value;
            }
            
            case "ended":
            {
                this.ended = haxe.lang.Runtime.toBool(value);
                return value;
            }
            
            case "heatMapRadius":
            {
                this.heatMapRadius = ((double) (haxe.lang.Runtime.toDouble(value)) );
                return value;
            }
            
            case "heatMapRadius2":
            {
                this.heatMapRadius2 = ((double) (haxe.lang.Runtime.toDouble(value)) );
                return value;
            }
            
            case "mapWeights":
            {
                this.mapWeights = ((Array<Array<java.lang.Object>>) (value) );
                return value;
            }
            
            case "minRangeEffectConfig":
            {
                this.minRangeEffectConfig = ((EffectConfig) (value) );
                return value;
            }
            
            case "radiusMax2":
            {
                this.radiusMax2 = ((double) (haxe.lang.Runtime.toDouble(value)) );
                return value;
            }
            
            case "radiusMin2":
            {
                this.radiusMin2 = ((double) (haxe.lang.Runtime.toDouble(value)) );
                return value;
            }
            
            case "rangeEffectId":
            {
                this.rangeEffectId = ((int) (haxe.lang.Runtime.toInt(value)) );
                return value;
            }
            
            case "shift":
            {
                this.shift = ((int) (haxe.lang.Runtime.toInt(value)) );
                return value;
            }
            
            default:
            {
                return super.__hx_setField(field, value, handleProperties);
            }
            
        }
        
    }


    /**
     * Numeric counterpart of __hx_setField. Integer fields are truncated by a cast from double.
     * beamVisible, ended, mapWeights and minRangeEffectConfig are not listed here, so for those
     * names the parent handles the call.
     */
    @Override
    public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties) {
        switch (field) {
            case "actorCol":
            {
                this.actorCol = value;
                return value;
            }
            
            case "actorRow":
            {
                this.actorRow = value;
                return value;
            }
            
            case "beamStickedId":
            {
                this.beamStickedId = ((int) (value) );
                return value;
            }
            
            case "beamUnitTypeId":
            {
                this.beamUnitTypeId = ((int) (value) );
                return value;
            }
            
            case "heatMapRadius":
            {
                this.heatMapRadius = value;
                return value;
            }
            
            case "heatMapRadius2":
            {
                this.heatMapRadius2 = value;
                return value;
            }
            
            case "radiusMax2":
            {
                this.radiusMax2 = value;
                return value;
            }
            
            case "radiusMin2":
            {
                this.radiusMin2 = value;
                return value;
            }
            
            case "rangeEffectId":
            {
                this.rangeEffectId = ((int) (value) );
                return value;
            }
            
            case "shift":
            {
                this.shift = ((int) (value) );
                return value;
            }
            
            default:
            {
                return super.__hx_setField_f(field, value, handleProperties);
            }
            
        }
        
    }


    /**
     * Reads a field by name. Method names return a Closure bound to this instance, so a dynamic
     * caller can invoke checkTarget, getK, updateBeam and the others later. Unknown names go to
     * the parent.
     */
    @Override
    public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        switch (field) {
            case "actorCol":
            {
                return this.actorCol;
            }
            
            case "actorRow":
            {
                return this.actorRow;
            }
            
            case "beamStickedId":
            {
                return this.beamStickedId;
            }
            
            case "beamUnitTypeId":
            {
                return this.beamUnitTypeId;
            }
            
            case "beamVisible":
            {
                return this.beamVisible;
            }
            
            case "checkTarget":
            {
                return new Closure(this, "checkTarget");
            }
            
            case "configure":
            {
                return new Closure(this, "configure");
            }
            
            case "ended":
            {
                return this.ended;
            }
            
            case "findTarget":
            {
                return new Closure(this, "findTarget");
            }
            
            case "finished":
            {
                return new Closure(this, "finished");
            }
            
            case "getK":
            {
                return new Closure(this, "getK");
            }
            
            case "getSummInRadius":
            {
                return new Closure(this, "getSummInRadius");
            }
            
            case "heatMapRadius":
            {
                return this.heatMapRadius;
            }
            
            case "heatMapRadius2":
            {
                return this.heatMapRadius2;
            }
            
            case "mapWeights":
            {
                return this.mapWeights;
            }
            
            case "minRangeEffectConfig":
            {
                return this.minRangeEffectConfig;
            }
            
            case "radiusMax2":
            {
                return this.radiusMax2;
            }
            
            case "radiusMin2":
            {
                return this.radiusMin2;
            }
            
            case "rangeEffectId":
            {
                return this.rangeEffectId;
            }
            
            case "shift":
            {
                return this.shift;
            }
            
            case "tick":
            {
                return new Closure(this, "tick");
            }
            
            case "unstick":
            {
                return new Closure(this, "unstick");
            }
            
            case "updateBeam":
            {
                return new Closure(this, "updateBeam");
            }
            
            default:
            {
                return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
            }
            
        }
        
    }


    /**
     * Numeric read by name. Integer fields are widened to double, and non-numeric names are left
     * to the parent.
     */
    @Override
    public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties) {
        switch (field) {
            case "actorCol":
            {
                return this.actorCol;
            }
            
            case "actorRow":
            {
                return this.actorRow;
            }
            
            case "beamStickedId":
            {
                return ((double) (this.beamStickedId) );
            }
            
            case "beamUnitTypeId":
            {
                return ((double) (this.beamUnitTypeId) );
            }
            
            case "heatMapRadius":
            {
                return this.heatMapRadius;
            }
            
            case "heatMapRadius2":
            {
                return this.heatMapRadius2;
            }
            
            case "radiusMax2":
            {
                return this.radiusMax2;
            }
            
            case "radiusMin2":
            {
                return this.radiusMin2;
            }
            
            case "rangeEffectId":
            {
                return ((double) (this.rangeEffectId) );
            }
            
            case "shift":
            {
                return ((double) (this.shift) );
            }
            
            default:
            {
                return super.__hx_getField_f(field, throwErrors, handleProperties);
            }
            
        }
        
    }


    @Override
    public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs) {
        switch (field) {
            // These names go through Runtime.slowCallField rather than a direct call.
            case "configure":
            case "finished":
            case "tick":
            {
                return haxe.lang.Runtime.slowCallField(this, field, dynargs);
            }
            
            case "checkTarget":
            {
                return this.checkTarget();
            }
            
            case "findTarget":
            {
                this.findTarget();
                break;
            }
            
            case "getK":
            {
                return this.getK(((double) (haxe.lang.Runtime.toDouble(dynargs.__get(0))) ));
            }
            
            case "getSummInRadius":
            {
                return this.getSummInRadius(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
            }
            
            case "unstick":
            {
                this.unstick();
                break;
            }
            
            case "updateBeam":
            {
                this.updateBeam();
                break;
            }
            
            default:
            {
                return super.__hx_invokeField(field, dynargs);
            }
            
        }
        
        return null;
    }


    /**
     * Proximity factor as a function of squared distance: 1 at 0, 0.7 at 16, and 0.4 at 64 and
     * beyond, falling linearly on each segment. For example, 32 gives 0.7 - 16·0.3/48 = 0.6.
     */
    public final double getK(double dist2) {
        double k = 0.4;
        
        if ((dist2 <= 16)) {
            k = (1 - (((dist2 * 0.3)) / 16));
        }
         else if ((dist2 < 64)) {
            k = (0.7 - (((dist2 - 16) * 0.3)) / 48);
        }
        
        return k;
    }


    /**
     * Sums the absolute heat-map weights within heatMapRadius of (col, row). The arguments index
     * mapWeights directly, so they must already be padded coordinates with col >= shift and row >=
     * shift, or the window reads below index 0. The window covers col - shift up to col + shift -
     * 1.
     */
    public final int getSummInRadius(int col, int row) {
        int weight = 0;
        
        int left = (col - this.shift);
        
        int top = (row - this.shift);
        {
            int _g = left;
            
            while ((_g < ((col + this.shift)))) {
                int x = _g++;
                
                {
                    int _g1 = top;
                    
                    while ((_g1 < ((row + this.shift)))) {
                        int y = _g1++;
                        
                        int w = haxe.lang.Runtime.toInt(this.mapWeights.__get(x).__get(y));
                        
                        if ((w != 0)) {
                            int mDist = (((x - col)) * ((x - col))) + (((y - row)) * ((y - row)));
                            
                            // As in findTarget, only squared offsets strictly below heatMapRadius2
                            // count. With radius 2 this is the 3x3 block around the cell.
                            if ((mDist < this.heatMapRadius2)) {
                                if ((w > 0)) {
                                    weight += w;
                                }
                                 else {
                                    weight += -w;
                                }
                                
                            }
                            
                        }
                        
                    }
                    
                }
                
            }
            
        }
        
        return weight;
    }


    /**
     * Freezes the aim point at the target's current position and tells listeners that the beam has
     * been released. beamStickedId is left unchanged.
     */
    public final void unstick() {
        // The stored coordinates are the ones that tick floors for onStartAttack. Without a target
        // that has movement, the previous values are kept.
        if (((this.attack.target != null) && ((this.attack.target.movement != null)))) {
            this.attack.attackCol = this.attack.target.movement.getCol();
            this.attack.attackRow = this.attack.target.movement.getRow();
        }
        
        // The unstick event is sent even when no target was held.
        Dispatcher _this = this.actor.owner.battle.events;
        
        if ((_this._onUnstick != null)) {
            _this._onUnstick.__hx_invoke1_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined);
        }
        
    }


    /**
     * Brings the client's beam view in line with attack.target: first its visibility, then which
     * unit it is stuck to. Each event is sent only on a change, so calling it every tick sends
     * nothing while the target is stable.
     */
    public final void updateBeam() {
        boolean beamVisible = true;
        
        if ((this.attack.target == null)) {
            beamVisible = false;
        }
        
        if ((beamVisible != this.beamVisible)) {
            this.beamVisible = beamVisible;
            Dispatcher _this = this.actor.owner.battle.events;
            
            if ((_this._onChangeVisible != null)) {
                _this._onChangeVisible.__hx_invoke2_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, 0, this.beamVisible);
            }
            
        }
        
        // The id is read before any update, so the unstick check refers to the unit stuck before
        // this call.
        int beamStickedId = this.beamStickedId;
        
        int beamStickedId1 = -1;
        
        // A visible beam implies a non-null target, so target.actorData is read only here. A
        // switch between two targets sends unstick and then stick.
        if (beamVisible) {
            if ((beamStickedId != this.attack.target.actorData.id)) {
                if ((this.beamStickedId >= 0)) {
                    Dispatcher _this1 = this.actor.owner.battle.events;
                    
                    if ((_this1._onUnstick != null)) {
                        _this1._onUnstick.__hx_invoke1_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined);
                    }
                    
                }
                
                Dispatcher _this2 = this.actor.owner.battle.events;
                
                if ((_this2._onStick != null)) {
                    _this2._onStick.__hx_invoke2_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, this.attack.target.actorData.id, haxe.lang.Runtime.undefined);
                }
                
                this.beamStickedId = this.attack.target.actorData.id;
            }
            
        }
         else if ((beamStickedId >= 0)) {
            // Losing the target releases the beam and resets the id to -1, so a later target
            // triggers a fresh stick event.
            Dispatcher _this3 = this.actor.owner.battle.events;
            
            if ((_this3._onUnstick != null)) {
                _this3._onUnstick.__hx_invoke1_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined);
            }
            
            this.beamStickedId = beamStickedId1;
        }
        
    }


    /**
     * Adds this class's field names to the list and then lets the parent add its own, so the list
     * holds both sets.
     */
    @Override
    public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr) {
        baseArr.push("ended");
        baseArr.push("minRangeEffectConfig");
        baseArr.push("rangeEffectId");
        baseArr.push("beamUnitTypeId");
        baseArr.push("mapWeights");
        baseArr.push("actorRow");
        baseArr.push("actorCol");
        baseArr.push("radiusMin2");
        baseArr.push("radiusMax2");
        baseArr.push("beamStickedId");
        baseArr.push("beamVisible");
        baseArr.push("shift");
        baseArr.push("heatMapRadius2");
        baseArr.push("heatMapRadius");
        super.__hx_getFields(baseArr);
    }


}
