/*
 * Converts an editable GlobalStateConfig into a compact StateConfig, and a StateConfig into a live
 * BasicState for an actor. pack copies the id, type, view state and the blocker and follower
 * links. unpack builds the state and passes it the whole config through configure. The Beam
 * configurators start from this pack, and all but BeamHideStateConfigurator append extra fields.
 */
package nortavo.haxe.battle.configs.states;

public class BasicStateConfigurator extends haxe.lang.HxObject
{
	public BasicStateConfigurator(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public BasicStateConfigurator()
	{
		nortavo.haxe.battle.configs.states.BasicStateConfigurator.__hx_ctor_nortavo_haxe_battle_configs_states_BasicStateConfigurator(this);
	}
	
	
	public static  void __hx_ctor_nortavo_haxe_battle_configs_states_BasicStateConfigurator(nortavo.haxe.battle.configs.states.BasicStateConfigurator configurator)
	{
	}
	
	
	public static  nortavo.haxe.battle.actors.behaviors.states.BasicState unpack(nortavo.haxe.battle.configs.states.StateConfig conf, nortavo.haxe.battle.actors.Actor actor)
	{
		nortavo.haxe.battle.actors.behaviors.states.BasicState state = new nortavo.haxe.battle.actors.behaviors.states.BasicState(actor);
		state.configure(conf);
		return state;
	}
	
	
	public static  nortavo.haxe.battle.configs.states.StateConfig pack(int stateType, nortavo.haxe.battle.configs.states.GlobalStateConfig data)
	{
		nortavo.haxe.battle.configs.states.StateConfig stateConfig = new nortavo.haxe.battle.configs.states.StateConfig();
		stateConfig.stateId = data.id;
		stateConfig.stateType = stateType;
		stateConfig.viewState = data.viewState;
		// A start state gets -1 appended to the config's own blockers, and data.blockers is
		// ignored. Otherwise blockers, like followers below, is the same array object as in data,
		// so later addBlocker or addFollower calls on data change the packed config too.
		if (data.start)
		{
			stateConfig.blockers.push(- 1);
		}
		else
		{
			stateConfig.blockers = data.blockers;
		}
		
		stateConfig.followers = data.followers;
		return stateConfig;
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.states.BasicStateConfigurator(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.states.BasicStateConfigurator();
	}
	
	
}
