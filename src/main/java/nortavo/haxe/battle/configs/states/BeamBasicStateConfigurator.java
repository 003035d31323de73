/*
 * Packs and unpacks BeamBasicState, which adds one duration to the shared base layout. pack stores
 * data.time as a float after the base fields are filled. unpack reads it back from floatFields
 * index 0 and converts it to ticks before configure runs, so the two methods must keep the same
 * slot order.
 */
package nortavo.haxe.battle.configs.states;

public class BeamBasicStateConfigurator extends nortavo.haxe.battle.configs.states.BasicStateConfigurator
{
	public BeamBasicStateConfigurator(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public BeamBasicStateConfigurator()
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.configs.states.BeamBasicStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BeamBasicStateConfigurator(this);
	}
	
	
	public static  void __hx_ctor_nortavo_haxe_battle_configs_states_BeamBasicStateConfigurator(nortavo.haxe.battle.configs.states.BeamBasicStateConfigurator configurator)
	{
		nortavo.haxe.battle.configs.states.BasicStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BasicStateConfigurator(configurator);
	}
	
	
	public static  nortavo.haxe.battle.actors.behaviors.states.BasicState unpack(nortavo.haxe.battle.configs.states.StateConfig conf, nortavo.haxe.battle.actors.Actor actor)
	{
		// The tick count stays a double and is not rounded. 1.5 s gives 1.5 * 1000 / 50 = 30
		// ticks, and 0.125 s gives 2.5 ticks. ticksLeft is assigned before configure is called.
		nortavo.haxe.battle.actors.behaviors.states.BeamBasicState state = new nortavo.haxe.battle.actors.behaviors.states.BeamBasicState(actor);
		// seconds to 50 ms ticks
		state.  ticksLeft = haxe.lang.Runtime.toDouble(conf.floatFields.__get(0)) * 1000.0 / 50.0;
		state.configure(conf);
		return state;
	}
	
	
	public static  nortavo.haxe.battle.configs.states.StateConfig pack(int stateType, nortavo.haxe.battle.configs.states.GlobalStateConfig data)
	{
		nortavo.haxe.battle.configs.states.StateConfig stateConfig = nortavo.haxe.battle.configs.states.BasicStateConfigurator.pack(stateType, data);
		// This push is the value that unpack reads back as floatFields index 0.
		stateConfig.floatFields.push(data.time);
		return stateConfig;
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.states.BeamBasicStateConfigurator(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.states.BeamBasicStateConfigurator();
	}
	
	
}
