/*
 * Packs and unpacks BeamDamageState, which needs a duration, a splash radius and a strike count on
 * top of the base fields. pack appends time and splashRadius to floatFields and strikesCount to
 * intFields. unpack reads them back by position: floats 0 and 1, and int 0. Reordering the pushes
 * without changing the reads would swap time and radius.
 */
package nortavo.haxe.battle.configs.states;

public class BeamDamageStateConfigurator extends nortavo.haxe.battle.configs.states.BasicStateConfigurator
{
	public BeamDamageStateConfigurator(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public BeamDamageStateConfigurator()
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.configs.states.BeamDamageStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BeamDamageStateConfigurator(this);
	}
	
	
	public static  void __hx_ctor_nortavo_haxe_battle_configs_states_BeamDamageStateConfigurator(nortavo.haxe.battle.configs.states.BeamDamageStateConfigurator configurator)
	{
		nortavo.haxe.battle.configs.states.BasicStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BasicStateConfigurator(configurator);
	}
	
	
	public static  nortavo.haxe.battle.actors.behaviors.states.BasicState unpack(nortavo.haxe.battle.configs.states.StateConfig conf, nortavo.haxe.battle.actors.Actor actor)
	{
		// Only the time is scaled, and splashRadius is copied unchanged. For example, time 2.0 and
		// splashRadius 3.0 give 40 ticks and a radius of 3.0. All three fields are set before
		// configure is called.
		nortavo.haxe.battle.actors.behaviors.states.BeamDamageState state = new nortavo.haxe.battle.actors.behaviors.states.BeamDamageState(actor);
		// seconds to 50 ms ticks
		state.  ticksLeft = haxe.lang.Runtime.toDouble(conf.floatFields.__get(0)) * 1000.0 / 50.0;
		state.  splashRadius = haxe.lang.Runtime.toDouble(conf.floatFields.__get(1));
		state.  strikesCount = haxe.lang.Runtime.toInt(conf.intFields.__get(0));
		state.configure(conf);
		return state;
	}
	
	
	public static  nortavo.haxe.battle.configs.states.StateConfig pack(int stateType, nortavo.haxe.battle.configs.states.GlobalStateConfig data)
	{
		nortavo.haxe.battle.configs.states.StateConfig config = nortavo.haxe.battle.configs.states.BasicStateConfigurator.pack(stateType, data);
		config.floatFields.push(data.time);
		config.floatFields.push(data.splashRadius);
		// strikesCount is an int and goes to the separate intFields list, so its index does not
		// depend on how many floats were pushed.
		config.intFields.push(data.strikesCount);
		return config;
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.states.BeamDamageStateConfigurator(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.states.BeamDamageStateConfigurator();
	}
	
	
}
