/*
 * Tracks how much of one resource a building still holds and reports it as a fill level,
 * currentPart, scaled so that part means full. configure sets part and the resource id. The first
 * dispatch or matching resourceDropped runs initialize, which sums the building's matching
 * resources as the baseline. Each drop lowers amount and recomputes currentPart, and both paths
 * send the level through the battle's building-fill event when a handler is set. The actor must be
 * a Building, because get_building casts it.
 */
package nortavo.haxe.battle.actors.behaviors;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.configs.FillConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.result.Resource;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class FillBehavior extends Behavior
{
	public FillBehavior(Actor actor) {
		super(EmptyObject.EMPTY);
		FillBehavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_FillBehavior(this, actor);
	}
	
	
	public FillBehavior(EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Fields are reset before the base initializer sets actor; the EmptyObject constructor skips
	 * both, leaving actor null.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_FillBehavior(FillBehavior behavior, Actor actor) {
		behavior.currentPart = 0.0;
		behavior.amount = 0;
		behavior.initialAmount = 0;
		behavior.initialized = false;
		behavior.resourceId = 0;
		behavior.part = 0.0;
		Behavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_Behavior(behavior, actor);
	}
	
	
	public static Object __hx_createEmpty() {
		return new FillBehavior(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr) {
		return new FillBehavior(((Actor) (arr.__get(0)) ));
	}
	
	
	public double currentPart;
	
	public int amount;
	
	public int initialAmount;
	
	public boolean initialized;
	
	public int resourceId;
	
	public double part;
	
	public final void configure(FillConfig config) {
		this.part = config.part;
		// currentPart starts equal to part, meaning full, before any resource amount has been
		// read.
		this.currentPart = config.part;
		this.resourceId = config.resourceId;
	}
	
	
	public final void dispatch() {
		// Reports the current fill without changing it. Running initialize first fixes the
		// baseline, so later drops are measured against the amounts held at this point.
		if (! ( this.initialized )) {
			this.initialize();
		}
		
		Dispatcher events = this.get_building().owner.battle.events;
		if (( events._onBuildingFillChanged != null )) {
			events._onBuildingFillChanged.__hx_invoke2_o(this.get_building().actorData.id, haxe.lang.Runtime.undefined, this.currentPart, haxe.lang.Runtime.undefined);
		}
		
	}
	
	
	public final Building get_building() {
		// Throws ClassCastException when the actor is not a Building.
		return ((Building) (this.actor) );
	}
	
	
	public final void initialize() {
		this.initialized = true;
		// Resets the baseline before summing, so another call re-reads the building's current
		// resources and also resets amount to them. Several entries with the same id add up: 300
		// and 200 give 500.
		this.initialAmount = 0;
		{
			int i = 0;
			haxe.root.Array<Resource> resources = this.get_building().resources;
			while (( i < resources.length )) {
				Resource resource = resources.__get(i);
				(i)++;
				if (( resource.id == this.resourceId )) {
					this.initialAmount += resource.amount;
				}
				
			}
			
		}
		
		this.amount = this.initialAmount;
	}
	
	
	public final void resourceDropped(int resId, int amount) {
		// Drops of zero or less, or of another resource, are ignored and fire no event.
		if (( ( amount > 0 ) && ( resId == this.resourceId ) )) {
			if (! ( this.initialized )) {
				this.initialize();
			}
			
			this.amount -= amount;
			// Scales part by the share left: part 0.8, initialAmount 1000 and a drop of 250 give
			// amount 750 and 0.8 × 750 / 1000 = 0.6. Drops beyond the stored amount make amount
			// and currentPart negative. With an initialAmount of 0, the double division gives an
			// infinite or NaN value instead of throwing.
			this.currentPart = ( ( this.part * ((double) (this.amount) ) ) / ((double) (this.initialAmount) ) );
			if (! ( this.initialized )) {
				this.initialize();
			}
			
			Dispatcher events = this.get_building().owner.battle.events;
			if (( events._onBuildingFillChanged != null )) {
				events._onBuildingFillChanged.__hx_invoke2_o(this.get_building().actorData.id, haxe.lang.Runtime.undefined, this.currentPart, haxe.lang.Runtime.undefined);
			}
			
		}
		
	}
	
	
	/**
	 * Fields return their values, "building" returns get_building(), and method names return
	 * closures bound to this instance.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		{
			switch (field) {
				case "get_building":
				{
					return new haxe.lang.Closure(this, "get_building");
				}
				
				
				case "dispatch":
				{
					return new haxe.lang.Closure(this, "dispatch");
				}
				
				
				case "amount":
				{
					return this.amount;
				}
				
				
				case "part":
				{
					return this.part;
				}
				
				
				case "configure":
				{
					return new haxe.lang.Closure(this, "configure");
				}
				
				
				case "currentPart":
				{
					return this.currentPart;
				}
				
				
				case "resourceId":
				{
					return this.resourceId;
				}
				
				
				case "resourceDropped":
				{
					return new haxe.lang.Closure(this, "resourceDropped");
				}
				
				
				case "initialize":
				{
					return new haxe.lang.Closure(this, "initialize");
				}
				
				
				case "initialAmount":
				{
					return this.initialAmount;
				}
				
				
				case "building":
				{
					return this.get_building();
				}
				
				
				case "initialized":
				{
					return this.initialized;
				}
				
				
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Returns the numeric fields as double; "initialized" is boolean and is not listed here.
	 */
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		{
			switch (field) {
				case "amount":
				{
					return ((double) (this.amount) );
				}
				
				
				case "part":
				{
					return this.part;
				}
				
				
				case "currentPart":
				{
					return this.currentPart;
				}
				
				
				case "resourceId":
				{
					return ((double) (this.resourceId) );
				}
				
				
				case "initialAmount":
				{
					return ((double) (this.initialAmount) );
				}
				
				
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties) {
		{
			switch (field) {
				case "amount":
				{
					this.amount = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "part":
				{
					this.part = ((double) (haxe.lang.Runtime.toDouble(value)) );
					return value;
				}
				
				
				case "currentPart":
				{
					this.currentPart = ((double) (haxe.lang.Runtime.toDouble(value)) );
					return value;
				}
				
				
				case "resourceId":
				{
					this.resourceId = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "initialAmount":
				{
					this.initialAmount = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "initialized":
				{
					this.initialized = ((boolean) (haxe.lang.Runtime.toBool(value)) );
					return value;
				}
				
				
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Int fields keep only the whole part of the double, truncated toward zero.
	 */
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties) {
		{
			switch (field) {
				case "amount":
				{
					this.amount = ((int) (value) );
					return value;
				}
				
				
				case "part":
				{
					this.part = value;
					return value;
				}
				
				
				case "currentPart":
				{
					this.currentPart = value;
					return value;
				}
				
				
				case "resourceId":
				{
					this.resourceId = ((int) (value) );
					return value;
				}
				
				
				case "initialAmount":
				{
					this.initialAmount = ((int) (value) );
					return value;
				}
				
				
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * building is listed as a readable name, but __hx_setField has no case for it, so setting it
	 * falls through to the parent.
	 */
	@Override public void __hx_getFields(haxe.root.Array<String> baseArr) {
		baseArr.push("currentPart");
		baseArr.push("amount");
		baseArr.push("initialAmount");
		baseArr.push("initialized");
		baseArr.push("resourceId");
		baseArr.push("part");
		baseArr.push("building");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Invokes methods by name; resourceDropped's two arguments go through Runtime.toInt.
	 */
	@Override public Object __hx_invokeField(String field, haxe.root.Array dynargs) {
		{
			switch (field) {
				case "get_building":
				{
					return this.get_building();
				}
				
				
				case "dispatch":
				{
					this.dispatch();
					return null;
				}
				
				
				case "configure":
				{
					this.configure(((FillConfig) (dynargs.__get(0)) ));
					return null;
				}
				
				
				case "resourceDropped":
				{
					this.resourceDropped(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ));
					return null;
				}
				
				
				case "initialize":
				{
					this.initialize();
					return null;
				}
				
				
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}
