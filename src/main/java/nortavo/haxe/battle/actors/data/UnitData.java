/*
 * Adds a faction string to actor data, reachable by name through the get and set overrides.
 * Initialization is only ActorData's, including an id from the shared counter.
 */
package nortavo.haxe.battle.actors.data;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public class UnitData extends nortavo.haxe.battle.actors.data.ActorData{
	/**
	 * No default; null until assigned.
	 */
	public String faction;
	public UnitData(){
		super(haxe.lang.EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_data_UnitData(this);
	}
	public UnitData(EmptyObject empty){
		super(EmptyObject.EMPTY);
	}
	public static Object __hx_create(Array args){
		return new UnitData();
	}
	public static Object __hx_createEmpty(){
		return new UnitData(EmptyObject.EMPTY);
	}
	public static void __hx_ctor_nortavo_haxe_battle_actors_data_UnitData(UnitData data){
		ActorData.__hx_ctor_nortavo_haxe_battle_actors_data_ActorData(data);
	}
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties){
		// Only "faction" is handled here. Every other name, numeric or not, goes to ActorData.
		if (field.equals("faction")){
			return this.faction;
		}
		else{
			return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
		
	}
	@Override public java.lang.Object __hx_setField(String field, java.lang.Object value, boolean handleProperties){
		if (field.equals("faction")){
			this.faction = haxe.lang.Runtime.toString(value);
			return value;
		}
		else{
			return super.__hx_setField(field, value, handleProperties);
		}
		
	}
	@Override public void __hx_getFields(Array<String> baseArr){
		baseArr.push("faction");
		super.__hx_getFields(baseArr);
	}
	
}
