/*
 * Packs and unpacks BeamSkipOnStunState, whose only extra setting is a duration. pack appends
 * data.time to floatFields after the base fields. unpack reads floatFields index 0, converts
 * seconds to ticks and then calls configure. This is the same layout BeamBasicStateConfigurator
 * uses, so both classes agree on what slot 0 holds.
 */
package nortavo.haxe.battle.configs.states;

public class BeamSkipOnStunStateConfigurator extends nortavo.haxe.battle.configs.states.BasicStateConfigurator
{
	public BeamSkipOnStunStateConfigurator(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public BeamSkipOnStunStateConfigurator()
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.configs.states.BeamSkipOnStunStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BeamSkipOnStunStateConfigurator(this);
	}
	
	
	public static  void __hx_ctor_nortavo_haxe_battle_configs_states_BeamSkipOnStunStateConfigurator(nortavo.haxe.battle.configs.states.BeamSkipOnStunStateConfigurator configurator)
	{
		nortavo.haxe.battle.configs.states.BasicStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BasicStateConfigurator(configurator);
	}
	
	
	public static  nortavo.haxe.battle.actors.behaviors.states.BasicState unpack(nortavo.haxe.battle.configs.states.StateConfig conf, nortavo.haxe.battle.actors.Actor actor)
	{
		// With the default time of 0.0 from GlobalStateConfig the state starts with 0 ticks, while
		// 0.25 s gives 5 ticks. ticksLeft is set before configure runs.
		nortavo.haxe.battle.actors.behaviors.states.BeamSkipOnStunState state = new nortavo.haxe.battle.actors.behaviors.states.BeamSkipOnStunState(actor);
		// seconds to 50 ms ticks
		state.  ticksLeft = haxe.lang.Runtime.toDouble(conf.floatFields.__get(0)) * 1000.0 / 50.0;
		state.configure(conf);
		return state;
	}
	
	
	public static  nortavo.haxe.battle.configs.states.StateConfig pack(int stateType, nortavo.haxe.battle.configs.states.GlobalStateConfig data)
	{
		nortavo.haxe.battle.configs.states.StateConfig stateConfig = nortavo.haxe.battle.configs.states.BasicStateConfigurator.pack(stateType, data);
		// Pushed after the base pack, so it is the value unpack reads back from slot 0.
		stateConfig.floatFields.push(data.time);
		return stateConfig;
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.states.BeamSkipOnStunStateConfigurator(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.states.BeamSkipOnStunStateConfigurator();
	}
	
	
}
