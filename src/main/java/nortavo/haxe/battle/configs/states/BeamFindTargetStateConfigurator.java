/*
 * Packs and unpacks BeamFindTargetState, which carries a duration, a heat map radius and two int
 * ids. Floats go in the order time, heatMapRadius, and ints in the order beamUnitTypeId,
 * rangeEffectId. unpack reads floats 0 and 1 and ints 0 and 1 by those positions, so pack and
 * unpack have to change together.
 */
package nortavo.haxe.battle.configs.states;

public class BeamFindTargetStateConfigurator extends nortavo.haxe.battle.configs.states.BasicStateConfigurator
{
	public BeamFindTargetStateConfigurator(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public BeamFindTargetStateConfigurator()
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.configs.states.BeamFindTargetStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BeamFindTargetStateConfigurator(this);
	}
	
	
	public static  void __hx_ctor_nortavo_haxe_battle_configs_states_BeamFindTargetStateConfigurator(nortavo.haxe.battle.configs.states.BeamFindTargetStateConfigurator configurator)
	{
		nortavo.haxe.battle.configs.states.BasicStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BasicStateConfigurator(configurator);
	}
	
	
	public static  nortavo.haxe.battle.actors.behaviors.states.BasicState unpack(nortavo.haxe.battle.configs.states.StateConfig conf, nortavo.haxe.battle.actors.Actor actor)
	{
		// All four extra fields are set on the state before configure is called. Only the time is
		// converted, so 0.5 s becomes 10 ticks. The radius and both ids are copied as they are.
		nortavo.haxe.battle.actors.behaviors.states.BeamFindTargetState state = new nortavo.haxe.battle.actors.behaviors.states.BeamFindTargetState(actor);
		// seconds to 50 ms ticks
		state.  ticksLeft = haxe.lang.Runtime.toDouble(conf.floatFields.__get(0)) * 1000.0 / 50.0;
		state.  heatMapRadius = haxe.lang.Runtime.toDouble(conf.floatFields.__get(1));
		state.  beamUnitTypeId = haxe.lang.Runtime.toInt(conf.intFields.__get(0));
		state.  rangeEffectId = haxe.lang.Runtime.toInt(conf.intFields.__get(1));
		state.configure(conf);
		return state;
	}
	
	
	public static  nortavo.haxe.battle.configs.states.StateConfig pack(int stateType, nortavo.haxe.battle.configs.states.GlobalStateConfig data)
	{
		nortavo.haxe.battle.configs.states.StateConfig stateConfig = nortavo.haxe.battle.configs.states.BasicStateConfigurator.pack(stateType, data);
		stateConfig.floatFields.push(data.time);
		stateConfig.floatFields.push(data.heatMapRadius);
		// Both ids default to 0 in GlobalStateConfig, so a config that never sets them still packs
		// two zeros here.
		stateConfig.intFields.push(data.beamUnitTypeId);
		stateConfig.intFields.push(data.rangeEffectId);
		return stateConfig;
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.states.BeamFindTargetStateConfigurator(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.states.BeamFindTargetStateConfigurator();
	}
	
	
}
