/*
 * Runs a per-actor state machine. configure fills a map of StateConfig keyed by stateId, and the
 * first tick calls start, which unpacks every config whose first blocker is -1 into the active
 * list through StateConfigurator. Each later tick advances all active states. Once an unblocked
 * state reports finished, removeFinished drops the finished states, clears their ids from the
 * blockers of the rest and appends their followers. It repeats until a pass finds nothing or the
 * depth limit is reached.
 */
package nortavo.haxe.battle.actors.behaviors.states;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.behaviors.Behavior;
import nortavo.haxe.battle.configs.states.StateConfig;
import nortavo.haxe.battle.configs.states.StateConfigurator;
import nortavo.haxe.battle.events.Dispatcher;

import haxe.ds.IntMap;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class StateBehavior extends Behavior{
	/**
	 * Null until start runs, and tick treats null as "not started". Configs added after start are
	 * never scanned for -1 starters, but they can still be reached as followers.
	 */
	public Array<BasicState> currentStates;
	public haxe.ds.IntMap<nortavo.haxe.battle.configs.states.StateConfig> states;
	public StateBehavior(nortavo.haxe.battle.actors.Actor actor){
		super(haxe.lang.EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_StateBehavior(this, actor);
	}
	public StateBehavior(EmptyObject empty){
		super(EmptyObject.EMPTY);
	}
	public static Object __hx_create(Array args){
		return new StateBehavior((Actor) args.__get(0));
	}
	public static Object __hx_createEmpty(){
		return new StateBehavior(EmptyObject.EMPTY);
	}
	/**
	 * Initializes the Behavior part with the actor, then creates the empty map. The EmptyObject
	 * constructor skips this and leaves states null.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_states_StateBehavior(StateBehavior behavior, Actor actor){
		Behavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_Behavior(behavior, actor);
		behavior.states = new IntMap<StateConfig>();
	}
	public void tick(){
		if (this.currentStates == null){
			this.start();
		}
		else{
			// Every state is ticked, blocked or not. Once the flag is true, the short circuit
			// stops calling finished() on later states.
			boolean finishedSomething = false;
			{
				Array<BasicState> current = this.currentStates;
				int index = 0;
				while (index < current.length){
					nortavo.haxe.battle.actors.behaviors.states.BasicState state = current.__get(index);
					index++;
					state.tick();
					if (finishedSomething == false && state.blockers == null && state.finished()){
						finishedSomething = true;
					}
				}
			}
			if (finishedSomething){
				this.removeFinished(0);
			}
		}
	}
	public void start(){
		// Assigning a new list means a repeated start discards any states already active.
		this.currentStates = new Array<BasicState>();
		{
			java.lang.Object iterator = this.states.iterator();
			while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(iterator, "hasNext", null))){
				StateConfig config = ((StateConfig) (haxe.lang.Runtime.callField(iterator, "next", null)) );
				// A first blocker of -1 marks a state that is active from the start.
				if (config.blockers != null && (config.blockers.length > 0) && haxe.lang.Runtime.toInt(config.blockers.__get(0)) == -1){
					BasicState state = StateConfigurator.unpack(config, this.actor);
					this.currentStates.push(state);
				}
			}
		}
		// Starters that are finished at creation are resolved at once, with their followers added,
		// before any tick advances them.
		this.removeFinished(0);
	}
	/**
	 * Each pass removes every unblocked finished state at once. deep counts the passes in one
	 * chain.
	 */
	public void removeFinished(int deep){
		// Too many chained passes: drop all states and report the error.
		if (deep >= 30){
			this.currentStates = new Array<BasicState>();
			Dispatcher events = this.actor.owner.battle.events;
			if (events._onStateError != null){
				// Only the actor's id is passed as a real value; the other arguments are left
				// undefined.
				events._onStateError.__hx_invoke3_o(this.actor.actorData.id, haxe.lang.Runtime.undefined, 0.0, haxe.lang.Runtime.undefined, 0.0, haxe.lang.Runtime.undefined);
			}
		}
		else{
			Array<BasicState> finished = null;
			Array<nortavo.haxe.battle.actors.behaviors.states.BasicState> toAdd = null;
			{
				Array<BasicState> current = this.currentStates;
				int index = 0;
				while (index < current.length){
					nortavo.haxe.battle.actors.behaviors.states.BasicState state = current.__get(index);
					index++;
					// A finished state that still has blockers stays in the list and keeps being
					// ticked; only unblocked states can leave.
					if (state.blockers == null && state.finished()){
						if (finished == null){
							finished = new Array<BasicState>();
							toAdd = new Array<BasicState>();
						}
						finished.push(state);
						nortavo.haxe.battle.configs.states.StateConfig config = this.states.get(state.stateId);
						if (config != null && config.followers != null){
							{
								Array<java.lang.Object> followers = config.followers;
								int followerIndex = 0;
								while (followerIndex < followers.length){
									int follower = haxe.lang.Runtime.toInt(followers.__get(followerIndex));
									++followerIndex;
									nortavo.haxe.battle.configs.states.StateConfig followerConfig = this.states.get(follower);
									// Follower ids with no config are skipped, and a finished
									// state with no config adds no followers.
									if (followerConfig != null){
										nortavo.haxe.battle.actors.behaviors.states.BasicState followerState = nortavo.haxe.battle.configs.states.StateConfigurator.unpack(followerConfig, this.actor);
										toAdd.push(followerState);
									}
								}
							}
						}
					}
				}
			}
			if (finished != null){
				{
					Array<BasicState> finishedList = finished;
					int index = 0;
					while (index < finishedList.length){
						nortavo.haxe.battle.actors.behaviors.states.BasicState finishedState = finishedList.__get(index);
						++index;
						this.currentStates.remove(finishedState);
					}
				}
				{
					Array<BasicState> remaining = this.currentStates;
					int index = 0;
					while (index < remaining.length){
						nortavo.haxe.battle.actors.behaviors.states.BasicState state = remaining.__get(index);
						index++;
						{
							Array<BasicState> finishedList = finished;
							int finishedIndex = 0;
							while (finishedIndex < finishedList.length){
								nortavo.haxe.battle.actors.behaviors.states.BasicState finishedState = finishedList.__get(finishedIndex);
								++finishedIndex;
								// Example: if state 5 finished and a remaining state has blockers
								// [5, 6], the list becomes [6]. When 6 finishes in a later pass,
								// the list empties and is set to null, which is what the finished
								// checks read as unblocked.
								if (state.blockers != null && state.blockers.remove(finishedState.stateId) && (state.blockers.length <= 0)){
									state.blockers = null;
								}
							}
						}
					}
				}
				{
					Array<nortavo.haxe.battle.actors.behaviors.states.BasicState> added = toAdd;
					int index = 0;
					while (index < added.length){
						nortavo.haxe.battle.actors.behaviors.states.BasicState newState = added.__get(index);
						++index;
						// Followers are appended after the blocker update, so the ids finished in
						// this pass are not removed from the followers' blockers.
						this.currentStates.push(newState);
					}
				}
				// Another pass is needed because newly unblocked states and new followers may
				// already be finished.
				this.removeFinished((deep + 1));
			}
		}
	}
	/**
	 * A later config with the same stateId replaces the earlier one. Nothing is ever removed from
	 * the map.
	 */
	public final void configure(Array<nortavo.haxe.battle.configs.states.StateConfig> configs){
		{
			Array<nortavo.haxe.battle.configs.states.StateConfig> list = configs;
			int index = 0;
			while (index < list.length){
				nortavo.haxe.battle.configs.states.StateConfig config = list.__get(index);
				++index;
				this.states.set(config.stateId, config);
			}
		}
	}
	/**
	 * Returns field values directly and wraps the four methods in closures bound to this instance.
	 * Unknown names go to Behavior.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties){
		switch (field){
			case "currentStates":
			{
				return this.currentStates;
			}
			
			case "states":
			{
				return this.states;
			}
			
			case "configure":
			{
				return new haxe.lang.Closure(this, "configure");
			}
			
			case "tick":
			{
				return new haxe.lang.Closure(this, "tick");
			}
			
			case "start":
			{
				return new haxe.lang.Closure(this, "start");
			}
			
			case "removeFinished":
			{
				return new haxe.lang.Closure(this, "removeFinished");
			}
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	@Override public java.lang.Object __hx_setField(String field, java.lang.Object value, boolean handleProperties){
		switch (field){
			case "currentStates":
			{
				this.currentStates = ((Array<BasicState>) (value) );
				return value;
			}
			
			case "states":
			{
				this.states = ((haxe.ds.IntMap<nortavo.haxe.battle.configs.states.StateConfig>) (value) );
				return value;
			}
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	@Override public void __hx_getFields(Array<String> baseArr){
		baseArr.push("currentStates");
		baseArr.push("states");
		super.__hx_getFields(baseArr);
	}
	/**
	 * Runs the named method with arguments taken from dynargs and returns null for all four, since
	 * none returns a value.
	 */
	@Override public Object __hx_invokeField(String field, Array dynargs){
		switch (field){
			case "configure":
			{
				this.configure(((Array<nortavo.haxe.battle.configs.states.StateConfig>) (dynargs.__get(0)) ));
				break;
			}
			
			case "tick":
			{
				this.tick();
				break;
			}
			
			case "start":
			{
				this.start();
				break;
			}
			
			case "removeFinished":
			{
				this.removeFinished(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				break;
			}
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
				
			}
			
		}
		
		return null;
	}
	
}
