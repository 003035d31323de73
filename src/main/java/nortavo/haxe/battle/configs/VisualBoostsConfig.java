/*
 * Stores two floating-point boost values, power and resource, and turns them into a small
 * versioned text block and back so that block can sit inside a larger packed config at a given
 * nesting level. pack and unpack must agree on field order and on the "~level~" closer. The __hx_
 * methods give name-based access to both fields and both methods, switching on the name's hash
 * code and confirming with equals.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Std;

public class VisualBoostsConfig extends HxObject implements IConfigPacker{
	/**
	 * Leaves power and resource at 0.0, as the no-argument constructor also does, since its
	 * initialiser sets nothing.
	 */
	public VisualBoostsConfig(EmptyObject empty) {
		
	}
	
	
	public VisualBoostsConfig() {
		__hx_ctor_nortavo_haxe_battle_configs_VisualBoostsConfig(this);
	}
	
	
	public static  void __hx_ctor_nortavo_haxe_battle_configs_VisualBoostsConfig(nortavo.haxe.battle.configs.VisualBoostsConfig config) {
	}
	
	
	public double power;
	
	public double resource;
	
	/**
	 * Writes version 1, each value followed by '`', and the closer for the level (0 when null):
	 * power 2.5 and resource 0.5 at level 1 give 1^2.5`0.5`~1~.
	 */
	public java.lang.String pack(Object level) {
		int packLevel = haxe.lang.Runtime.eq(level, null) ? 0 : haxe.lang.Runtime.toInt(level);
		java.lang.String packed = "";
		packed = ( (( packed + "1^" ) + haxe.lang.Runtime.toString(this.power) ) + "`" );
		packed = ( (( packed + haxe.lang.Runtime.toString(this.resource) ) + "`" ) );
		packed = ( packed + "~" + packLevel + "~" );
		return packed;
	}
	
	
	/**
	 * Reads from position (0 when null) and returns the index just past this level's closer, or
	 * just past the resource field when no closer follows. A version below 1 reads no fields and
	 * leaves both values as they were.
	 */
	public int unpack(java.lang.String data, Object position, Object level) {
		int unpackLevel = haxe.lang.Runtime.eq(level, null) ? 0 : haxe.lang.Runtime.toInt(level);
		int index = haxe.lang.Runtime.eq(position, null) ? 0 : haxe.lang.Runtime.toInt(position);
		int versionEnd = StringExt.indexOf(data, "^", index);
		int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, versionEnd)));
		index = versionEnd + 1;
		if (( version >= 1 )) {
			int powerEnd = StringExt.indexOf(data, "`", index);
			this.power = Std.parseFloat(StringExt.substring(data, index, powerEnd));
			index = powerEnd + 1;
			int resourceEnd = StringExt.indexOf(data, "`", index);
			this.resource = Std.parseFloat(StringExt.substring(data, index, resourceEnd));
			index = resourceEnd + 1;
		}
		
		// Searching for the closer instead of assuming it comes next skips any fields a later
		// version appends.
		java.lang.String blockEnd = "~" + unpackLevel + "~";
		int blockEndIndex = StringExt.indexOf(data, blockEnd, index);
		return ( blockEndIndex >= 0 ) ? ( blockEnd.length() + blockEndIndex ) : index;
	}
	
	/**
	 * Builds an instance through the constructor that sets nothing.
	 */
	public static  Object __hx_createEmpty() {
		return new nortavo.haxe.battle.configs.VisualBoostsConfig(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static  Object __hx_create(haxe.root.Array arr) {
		return new nortavo.haxe.battle.configs.VisualBoostsConfig();
	}
	
	
	/**
	 * Each hash case is confirmed with equals, so a different name with the same hash falls
	 * through to HxObject's handler.
	 */
	@Override public Object __hx_setField(java.lang.String field, Object value, boolean handleProperties) {
		{
			int _g = field.hashCode();
			switch (_g) {
				case -341064690:
				{
					if (field.equals("resource")) {
						this.resource = ((double) (( (double)(haxe.lang.Runtime.toDouble(value)) )) );
						return value;
					}
					
					
					break;
				}
				
				
				case 106858757:
				{
					if (field.equals("power")) {
						this.power = ((double) (( (double)(haxe.lang.Runtime.toDouble(value)) )) );
						return value;
					}
					
					
					break;
				}
				
				
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Same lookup as __hx_setField, but the value already arrives as a double and is stored
	 * without conversion.
	 */
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties) {
		{
			int _g = field.hashCode();
			switch (_g) {
				case -341064690:
				{
					if (field.equals("resource")) {
						this.resource = ((double) (value) );
						return value;
					}
					
					
					break;
				}
				
				
				case 106858757:
				{
					if (field.equals("power")) {
						this.power = ((double) (value) );
						return value;
					}
					
					
					break;
				}
				
				
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Besides the two values, returns Closures bound to this object for pack and unpack.
	 */
	@Override public Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		{
			int _g = field.hashCode();
			switch (_g) {
				case -341064690:
				{
					if (field.equals("resource")) {
						return this.resource;
					}
					
					
					break;
				}
				
				
				case 106858757:
				{
					if (field.equals("power")) {
						return this.power;
					}
					
					
					break;
				}
				
				
				case 3432985:
				{
					if (field.equals("pack")) {
						return (new haxe.lang.Closure(this, "pack"));
					}
					
					
					break;
				}
				
				
				case -840336334:
				{
					if (field.equals("unpack")) {
						return (new haxe.lang.Closure(this, "unpack"));
					}
					
					
					break;
				}
				
				
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties) {
		{
			int _g = field.hashCode();
			switch (_g) {
				case -341064690:
				{
					if (field.equals("resource")) {
						return this.resource;
					}
					
					
					break;
				}
				
				
				case 106858757:
				{
					if (field.equals("power")) {
						return this.power;
					}
					
					
					break;
				}
				
				
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Calls the methods directly: pack takes the level from dynargs index 0, and unpack takes
	 * data, position and level from indices 0 to 2.
	 */
	@Override public Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs) {
		{
			int _g = field.hashCode();
			switch (_g) {
				case 3432985:
				{
					if (field.equals("pack")) {
						return this.pack(dynargs.__get(0));
					}
					
					
					break;
				}
				
				
				case -840336334:
				{
					if (field.equals("unpack")) {
						return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
					}
					
					
					break;
				}
				
				
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Lists only the two data fields, then lets HxObject add its own.
	 */
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr) {
		baseArr.push("resource");
		baseArr.push("power");
		super.__hx_getFields(baseArr);
	}
	
	
}
