/*
 * Holds an actor's grid row and column, size, kind, type, level and an id. Initialization sets the
 * defaults and draws the id from a static counter shared by this class and every subclass that
 * runs it. The get and set overrides expose each field by name, with a separate double-valued path
 * for the numeric fields.
 */
package nortavo.haxe.battle.actors.data;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public class ActorData  extends haxe.lang.HxObject{
	/**
	 * Starts at 1 and advances on every initialized instance without reset, so ids run 1, 2, 3 in
	 * creation order across ActorData, BuildingData and UnitData.
	 */
	public static int idCounter = 1;
	public int height;
	public int width;
	public int row;
	public int col;
	public String kind;
	/**
	 * Instances made through the EmptyObject constructor keep 0 and use up no counter value.
	 */
	public int id;
	public int typeId;
	public int level;
	public ActorData(){
		__hx_ctor_nortavo_haxe_battle_actors_data_ActorData(this);
	}
	/**
	 * Leaves every field at its Java default, including a null kind and a level of 0, and does not
	 * touch idCounter.
	 */
	public ActorData(EmptyObject empty){
	}
	public static Object __hx_create(Array args){
		return new ActorData();
	}
	public static Object __hx_createEmpty(){
		return new ActorData(EmptyObject.EMPTY);
	}
	public static void __hx_ctor_nortavo_haxe_battle_actors_data_ActorData(ActorData data){
		{
			data.level = 1;
			data.height = 0;
			data.width = 0;
			data.row = 0;
			data.col = 0;
			data.typeId = 0;
			// This 0 is overwritten two lines later.
			data.id = 0;
			data.kind = "unknown";
			// Post-increment stores the current value, then advances the counter. With idCounter
			// at 4, this id is 4 and the counter becomes 5.
			data.id = nortavo.haxe.battle.actors.data.ActorData.idCounter++;
		}
	}
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties){
		switch (field){
			case "level":
			{
				return this.level;
			}
			
			case "height":
			{
				return this.height;
			}
			
			case "width":
			{
				return this.width;
			}
			
			case "row":
			{
				return this.row;
			}
			
			case "col":
			{
				return this.col;
			}
			
			case "kind":
			{
				return this.kind;
			}
			
			case "id":
			{
				return this.id;
			}
			
			case "typeId":
			{
				return this.typeId;
			}
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	/**
	 * kind is absent because it is not numeric, so asking for it here falls through to the
	 * superclass.
	 */
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties){
		switch (field){
			case "level":
			{
				return ((double) (this.level) );
			}
			
			case "height":
			{
				return ((double) (this.height) );
			}
			
			case "width":
			{
				return ((double) (this.width) );
			}
			
			case "row":
			{
				return ((double) (this.row) );
			}
			
			case "col":
			{
				return ((double) (this.col) );
			}
			
			case "id":
			{
				return ((double) (this.id) );
			}
			
			case "typeId":
			{
				return ((double) (this.typeId) );
			}
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
				
			}
			
		}
		
	}
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties){
		switch (field){
			case "level":
			{
				this.level = ((int) (value) );
				return value;
			}
			
			case "height":
			{
				this.height = ((int) (value) );
				return value;
			}
			
			case "width":
			{
				this.width = ((int) (value) );
				return value;
			}
			
			case "row":
			{
				this.row = ((int) (value) );
				return value;
			}
			
			case "col":
			{
				this.col = ((int) (value) );
				return value;
			}
			
			case "id":
			{
				// Setting id by name leaves idCounter unchanged, so a later instance can receive
				// the same id.
				this.id = ((int) (value) );
				return value;
			}
			
			case "typeId":
			{
				this.typeId = ((int) (value) );
				return value;
			}
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
				
			}
			
		}
		
	}
	@Override public java.lang.Object __hx_setField(String field, java.lang.Object value, boolean handleProperties){
		switch (field){
			case "level":
			{
				this.level = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "height":
			{
				this.height = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "width":
			{
				this.width = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "row":
			{
				this.row = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "col":
			{
				this.col = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "kind":
			{
				this.kind = haxe.lang.Runtime.toString(value);
				return value;
			}
			
			case "id":
			{
				this.id = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "typeId":
			{
				this.typeId = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	/**
	 * Pushes all eight field names before the superclass adds its own.
	 */
	@Override public void __hx_getFields(Array<String> baseArr){
		baseArr.push("level");
		baseArr.push("height");
		baseArr.push("width");
		baseArr.push("row");
		baseArr.push("col");
		baseArr.push("kind");
		baseArr.push("typeId");
		baseArr.push("id");
		super.__hx_getFields(baseArr);
	}
	
}
