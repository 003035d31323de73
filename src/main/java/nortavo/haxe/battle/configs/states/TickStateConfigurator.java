/*
 * Handles the tick state: pack stores the global config's time as an extra float after the basic
 * fields, and unpack creates a TickState for the actor, turns that time into a tick count and then
 * applies the shared configuration.
 */
package nortavo.haxe.battle.configs.states;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.behaviors.states.BasicState;
import nortavo.haxe.battle.actors.behaviors.states.TickState;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public class TickStateConfigurator extends BasicStateConfigurator {
	public TickStateConfigurator(EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}
	
	public TickStateConfigurator() {
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_configs_states_TickStateConfigurator(this);
	}
	
	public static void __hx_ctor_nortavo_haxe_battle_configs_states_TickStateConfigurator(TickStateConfigurator configurator) {
		BasicStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BasicStateConfigurator(((BasicStateConfigurator) (configurator) ));
	}
	
	
	public static Object __hx_createEmpty() {
		return new TickStateConfigurator(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(Array arr) {
		return new TickStateConfigurator();
	}
	
	
	static public StateConfig pack(int stateType, GlobalStateConfig globalStateConfig) {
		StateConfig val = BasicStateConfigurator.pack(stateType, globalStateConfig);
		double item = globalStateConfig.time;
		val.floatFields.push(item);
		return val;
	}
	
	
	static public BasicState unpack(StateConfig stateConfig, Actor actor) {
		TickState tickState = new TickState(actor);
		// Reads floatFields index 0 and computes round(time * 1000 / 50), that is time times 20:
		// 1.5 gives 30 ticks, and 0.07 gives 1.4, which rounds to 1.
		tickState.ticksLeft = ((int) (Math.round(haxe.lang.Runtime.toDouble(stateConfig.floatFields.__get(0)) * 1000.0 / 50)) );
		tickState.configure(stateConfig);
		return tickState;
	}
	
	
}
