/*
 * Extends actor data with a construction flag and a building kind string. Initialization sets the
 * flag, then runs ActorData's initialization, so each building also takes an id from the shared
 * counter.
 */
package nortavo.haxe.battle.actors.data;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public class BuildingData extends nortavo.haxe.battle.actors.data.ActorData{
	public boolean underConstruction;
	/**
	 * No default; stays null until assigned.
	 */
	public String buildingKind;
	public BuildingData(){
		// ActorData's EmptyObject constructor is empty, so this call does nothing and ActorData's
		// initialization runs once, from the static method.
		super(haxe.lang.EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_data_BuildingData(this);
	}
	public BuildingData(EmptyObject empty){
		super(EmptyObject.EMPTY);
	}
	public static Object __hx_create(Array args){
		return new BuildingData();
	}
	public static Object __hx_createEmpty(){
		return new BuildingData(EmptyObject.EMPTY);
	}
	public static void __hx_ctor_nortavo_haxe_battle_actors_data_BuildingData(BuildingData data){
		// Set before the ActorData defaults and id are assigned.
		data.underConstruction = false;
		ActorData.__hx_ctor_nortavo_haxe_battle_actors_data_ActorData(data);
	}
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties){
		switch (field){
			case "buildingKind":
			{
				return this.buildingKind;
			}
			
			case "underConstruction":
			{
				return this.underConstruction;
			}
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
				
			}
			
		}
		
	}
	@Override public java.lang.Object __hx_setField(String field, java.lang.Object value, boolean handleProperties){
		switch (field){
			case "buildingKind":
			{
				this.buildingKind = haxe.lang.Runtime.toString(value);
				return value;
			}
			
			case "underConstruction":
			{
				// Runtime.toBool converts the dynamic value before it is stored.
				this.underConstruction = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	@Override public void __hx_getFields(Array<String> baseArr){
		baseArr.push("underConstruction");
		baseArr.push("buildingKind");
		super.__hx_getFields(baseArr);
	}
	
}
