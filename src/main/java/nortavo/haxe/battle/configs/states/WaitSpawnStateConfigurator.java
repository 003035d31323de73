/*
 * Handles the wait-spawn state: pack appends the global config's spawnLimit to the int list after
 * the basic fields, and unpack builds a WaitSpawnState for the actor, restores spawnLimit and then
 * applies the shared configuration.
 */
package nortavo.haxe.battle.configs.states;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.behaviors.states.BasicState;
import nortavo.haxe.battle.actors.behaviors.states.WaitSpawnState;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public class WaitSpawnStateConfigurator extends BasicStateConfigurator {
	public WaitSpawnStateConfigurator(EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}
	
	public WaitSpawnStateConfigurator() {
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_configs_states_WaitSpawnStateConfigurator(this);
	}
	
	public static void __hx_ctor_nortavo_haxe_battle_configs_states_WaitSpawnStateConfigurator(WaitSpawnStateConfigurator configurator) {
		BasicStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BasicStateConfigurator(((BasicStateConfigurator) (configurator) ));
	}
	
	
	public static Object __hx_createEmpty() {
		return new WaitSpawnStateConfigurator(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(Array arr) {
		return new WaitSpawnStateConfigurator();
	}
	
	
	static public StateConfig pack(int stateType, GlobalStateConfig globalStateConfig) {
		StateConfig val = BasicStateConfigurator.pack(stateType, globalStateConfig);
		int item = globalStateConfig.spawnLimit;
		val.intFields.push(item);
		return val;
	}
	
	
	static public BasicState unpack(StateConfig stateConfig, Actor actor) {
		WaitSpawnState waitSpawnState = new WaitSpawnState(actor);
		// Reads intFields index 0 and converts it with Runtime.toInt, so spawnLimit must be the
		// first int entry in the config for the value to round-trip from pack.
		waitSpawnState.spawnLimit = haxe.lang.Runtime.toInt(stateConfig.intFields.__get(0));
		waitSpawnState.configure(stateConfig);
		return waitSpawnState;
	}
	
	
}
