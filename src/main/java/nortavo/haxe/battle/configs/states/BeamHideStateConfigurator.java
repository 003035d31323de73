/*
 * Packs and unpacks BeamHideState, which has no settings beyond the shared base layout. pack
 * returns the base config unchanged. unpack only builds a BeamHideState for the actor and calls
 * configure. floatFields and intFields are neither written nor read here, so this pair has no slot
 * order to keep in step.
 */
package nortavo.haxe.battle.configs.states;

public class BeamHideStateConfigurator extends nortavo.haxe.battle.configs.states.BasicStateConfigurator
{
	public BeamHideStateConfigurator(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public BeamHideStateConfigurator()
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.configs.states.BeamHideStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BeamHideStateConfigurator(this);
	}
	
	
	public static  void __hx_ctor_nortavo_haxe_battle_configs_states_BeamHideStateConfigurator(nortavo.haxe.battle.configs.states.BeamHideStateConfigurator configurator)
	{
		nortavo.haxe.battle.configs.states.BasicStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BasicStateConfigurator(configurator);
	}
	
	
	public static  nortavo.haxe.battle.actors.behaviors.states.BasicState unpack(nortavo.haxe.battle.configs.states.StateConfig conf, nortavo.haxe.battle.actors.Actor actor)
	{
		// No value is read from floatFields or intFields, so this works even when the packed
		// config carries no time or extra ids.
		nortavo.haxe.battle.actors.behaviors.states.BeamHideState state = new nortavo.haxe.battle.actors.behaviors.states.BeamHideState(actor);
		state.configure(conf);
		return state;
	}
	
	
	public static  nortavo.haxe.battle.configs.states.StateConfig pack(int stateType, nortavo.haxe.battle.configs.states.GlobalStateConfig data)
	{
		// The result is exactly the base config: id, numeric type, view state, blockers and
		// followers.
		nortavo.haxe.battle.configs.states.StateConfig config = nortavo.haxe.battle.configs.states.BasicStateConfigurator.pack(stateType, data);
		return config;
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.states.BeamHideStateConfigurator(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.states.BeamHideStateConfigurator();
	}
	
	
}
