/*
 * A mutable holder for one double, which CustomBoosts uses as a cache entry that its multiplier
 * lookups fill in and read back. Its overrides expose value to the Haxe runtime's dynamic field
 * access by name.
 */
package nortavo.haxe.battle.boosts;

import haxe.lang.HxObject;

public class FloatResource extends HxObject {
	public FloatResource(haxe.lang.EmptyObject empty) {
	}
	
	
	public FloatResource() {
		FloatResource.__hx_ctor_nortavo_haxe_battle_boosts_FloatResource(this);
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_boosts_FloatResource(nortavo.haxe.battle.boosts.FloatResource resource) {
	}
	
	
	public static Object __hx_createEmpty() {
		return new FloatResource(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arg) {
		return new FloatResource();
	}
	
	
	/**
	 * Stays 0.0 until assigned, whichever constructor built the object, since the initializer does
	 * nothing.
	 */
	public double value;
	
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties) {
		switch (field) {
		case "value":
		{
			this.value = haxe.lang.Runtime.toDouble(value);
			return value;
		}
		
		
		default:
		{
			return super.__hx_setField(field, value, handleProperties);
		}
		
		}
		
	}
	
	
	/**
	 * The _f variants read and write value as a primitive double, avoiding the boxing of the
	 * general accessors. Other names go to the superclass.
	 */
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties) {
		switch (field) {
		case "value":
		{
			this.value = value;
			return value;
		}
		
		
		default:
		{
			return super.__hx_setField_f(field, value, handleProperties);
		}
		
		}
		
	}
	
	
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
		case "value":
		{
			return this.value;
		}
		
		
		default:
		{
			return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
		
		}
		
	}
	
	
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		switch (field) {
		case "value":
		{
			return this.value;
		}
		
		
		default:
		{
			return super.__hx_getField_f(field, throwErrors, handleProperties);
		}
		
		}
		
	}
	
	
	@Override public void __hx_getFields(haxe.root.Array<String> baseArr) {
		baseArr.push("value");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
