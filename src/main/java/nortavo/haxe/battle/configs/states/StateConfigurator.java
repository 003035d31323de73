/*
 * Chooses the per-type configurator for a state in both directions: pack turns a
 * GlobalStateConfig's textual stateType into a numeric code and passes it on, and unpack uses the
 * numeric stateType stored in a StateConfig to rebuild the matching BasicState for an actor. The
 * two switches share one mapping, basic 0, tick 1, waitSpawn 2, beamBasic 3, beamFindTarget 4,
 * beamDamage 5, beamHide 6, beamSkip 7, so a new state type needs an entry in each.
 */
package nortavo.haxe.battle.configs.states;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.behaviors.states.BasicState;
import nortavo.haxe.battle.exceptions.InvalidStateTypeException;

import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.HxObject;
import haxe.root.Array;

public class StateConfigurator extends HxObject {
	public StateConfigurator(EmptyObject empty) {
	}
	
	public StateConfigurator() {
		__hx_ctor_nortavo_haxe_battle_configs_states_StateConfigurator(this);
	}
	
	public static void __hx_ctor_nortavo_haxe_battle_configs_states_StateConfigurator(StateConfigurator configurator) {
	}
	
	
	public static Object __hx_createEmpty() {
		return new StateConfigurator(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(Array arr) {
		return new StateConfigurator();
	}
	
	
	/**
	 * Each case passes its own code so the resulting StateConfig records which configurator must
	 * read it back. An unrecognised name, such as a misspelling, falls out of the switch and
	 * raises InvalidStateTypeException with its source position attached.
	 */
	static public StateConfig pack(GlobalStateConfig globalStateConfig) {
		switch (globalStateConfig.stateType) {
			case "basic":
			{
				return BasicStateConfigurator.pack(((int) (0) ), globalStateConfig);
			}
			
			
			case "beamFindTarget":
			{
				return BeamFindTargetStateConfigurator.pack(((int) (4) ), globalStateConfig);
			}
			
			
			case "beamHide":
			{
				return BeamHideStateConfigurator.pack(((int) (6) ), globalStateConfig);
			}
			
			
			case "beamSkip":
			{
				return BeamSkipOnStunStateConfigurator.pack(((int) (7) ), globalStateConfig);
			}
			
			
			case "tick":
			{
				return TickStateConfigurator.pack(((int) (1) ), globalStateConfig);
			}
			
			
			case "waitSpawn":
			{
				return WaitSpawnStateConfigurator.pack(((int) (2) ), globalStateConfig);
			}
			
			
			case "beamBasic":
			{
				return BeamBasicStateConfigurator.pack(((int) (3) ), globalStateConfig);
			}
			
			
			case "beamDamage":
			{
				return BeamDamageStateConfigurator.pack(((int) (5) ), globalStateConfig);
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		throw HaxeException.wrap(new InvalidStateTypeException(globalStateConfig.stateType,
				new DynamicObject(new String[]{"className", "fileName", "methodName"},
				new Object[]{"nortavo.haxe.battle.configs.states.StateConfigurator", "StateConfigurator.hx", "pack"},
				new String[]{"lineNumber"}, new double[]{28.0})));
	}
	
	
	/**
	 * Unlike pack, an unknown code does not fail: 0 and any code outside 1 to 7 fall to the
	 * default and yield a basic state.
	 */
	static public BasicState unpack(StateConfig stateConfig, Actor actor) {
		int global = stateConfig.stateType;
		switch (global) {
			case 1:
			{
				return TickStateConfigurator.unpack(stateConfig, actor);
			}
			
			
			case 2:
			{
				return WaitSpawnStateConfigurator.unpack(stateConfig, actor);
			}
			
			
			case 3:
			{
				return BeamBasicStateConfigurator.unpack(stateConfig, actor);
			}
			
			
			case 4:
			{
				return BeamFindTargetStateConfigurator.unpack(stateConfig, actor);
			}
			
			
			case 5:
			{
				return BeamDamageStateConfigurator.unpack(stateConfig, actor);
			}
			
			
			case 6:
			{
				return BeamHideStateConfigurator.unpack(stateConfig, actor);
			}
			
			
			case 7:
			{
				return BeamSkipOnStunStateConfigurator.unpack(stateConfig, actor);
			}
			
			
			default:
			{
				return BasicStateConfigurator.unpack(stateConfig, actor);
			}
			
		}
		
	}
	
	
}
