/*
 * Declares one callback, onActorDie, which implementers receive with the Actor concerned.
 */
package nortavo.haxe.battle.actors.listeners;

import nortavo.haxe.battle.actors.Actor;

import haxe.lang.IHxObject;

public interface ActorDieListener extends IHxObject
{
	public abstract void onActorDie(Actor actor);
}
