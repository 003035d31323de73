/*
 * Holds one boost's kind, type, numeric value, id and flags, and converts them to and from a text
 * record laid out like AttackConfig's, with a version header, backtick-terminated fields and a
 * closing '~depth~' marker. unpack accepts records of versions 1 to 3, reading each later field
 * only when the header allows it, and returns the position after the record. The __hx_ methods
 * expose the fields and methods by name to the Haxe runtime.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Std;

public class BoostConfig extends HxObject implements IConfigPacker
{
	/**
	 * Runs no setup, leaving id, flags and value at 0 and kind and type null.
	 */
	public BoostConfig(haxe.lang.EmptyObject empty) {
	}
	
	
	public BoostConfig() {
		__hx_ctor_nortavo_haxe_battle_configs_BoostConfig(this);
	}
	
	
	/**
	 * Only id and flags get explicit values; value stays 0.0, and kind and type stay null until
	 * set or unpacked.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_configs_BoostConfig(nortavo.haxe.battle.configs.BoostConfig config) {
		{
			config.flags = ((int) (0) );
			config.id = ((int) (0) );
		}
		
	}
	
	
	public static java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.battle.configs.BoostConfig(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static java.lang.Object __hx_create(haxe.root.Array arr) {
		return new nortavo.haxe.battle.configs.BoostConfig();
	}
	
	
	public int id;
	
	public int flags;
	
	public double value;
	
	public java.lang.String type;
	
	public java.lang.String kind;
	
	public final int getFlags() {
		return this.flags;
	}
	
	
	/**
	 * Writes version 3 as kind`type`value`id`flags` followed by ~tabs~. kind and type go in as
	 * they are, so a null one is written as the text "null". Neither may contain a backtick,
	 * because unpack ends each field at the first one.
	 */
	public java.lang.String pack(java.lang.Object tabs) {
		int offset = ( ( ( (tabs == null) ) ) ? (0) : (haxe.lang.Runtime.toInt(tabs)) );
		{
			java.lang.String result = "3^";
			{
				java.lang.String it = (( this.kind + "`" ));
				result += it;
			}
			
			{
				java.lang.String it1 = (( this.type + "`" ));
				result += it1;
			}
			
			{
				java.lang.String it2 = (( haxe.lang.Runtime.toString(this.value) + "`" ));
				result += it2;
			}
			
			{
				java.lang.String it3 = (( this.id + "`" ));
				result += it3;
			}
			
			{
				java.lang.String it4 = (( this.flags + "`" ));
				result += it4;
			}
			
			{
				java.lang.String it5 = (( "~" + offset + "~" ));
				result += it5;
			}
			
			return result;
		}
		
	}
	
	
	/**
	 * Reads from offset and returns the index after the closing marker. Example: "2^a`b`1.5`7`~0~"
	 * at offset 0 with no depth sets kind "a", type "b", value 1.5 and id 7, leaves flags as it
	 * was, and returns 15, the string's length.
	 */
	public int unpack(java.lang.String packed, java.lang.Object offset, java.lang.Object tabs) {
		int depth = ( ( ( (tabs == null) ) ) ? (0) : (haxe.lang.Runtime.toInt(tabs)) );
		int pos = ( ( ( (offset == null) ) ) ? (0) : (haxe.lang.Runtime.toInt(offset)) );
		{
			int versionEnd = StringExt.indexOf(packed, "^", pos);
			int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packed, pos, versionEnd)));
			pos = versionEnd + 1;
			// each format version appends further fields
			if ((version >= 1)) {
				{
					int kindEnd = StringExt.indexOf(packed, "`", pos);
					this.kind = StringExt.substring(packed, pos, kindEnd);
					pos = kindEnd + 1;
					int typeEnd = StringExt.indexOf(packed, "`", pos);
					this.type = StringExt.substring(packed, pos, typeEnd);
					pos = typeEnd + 1;
					int valueEnd = StringExt.indexOf(packed, "`", pos);
					this.value = Std.parseFloat(StringExt.substring(packed, pos, valueEnd));
					pos = valueEnd + 1;
					if ((version >= 2)) {
						{
							int idEnd = StringExt.indexOf(packed, "`", pos);
							this.id = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packed, pos, idEnd)));
							pos = idEnd + 1;
							if ((version >= 3)) {
								{
									int flagsEnd = StringExt.indexOf(packed, "`", pos);
									this.flags = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packed, pos, flagsEnd)));
									pos = flagsEnd + 1;
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
			// Moving to the marker also skips fields that a newer format added after flags;
			// without a marker, the position stays after the last field read.
			java.lang.String tabStr = ( "~" + depth + "~" );
			int end = StringExt.indexOf(packed, tabStr, pos);
			if ((end >= 0)) {
				pos = ( end + tabStr.length() );
			}
			
			return pos;
		}
		
	}
	
	
	@Override
	public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
			case "getFlags":
			{
				return new haxe.lang.Closure(this, "getFlags");
			}
			
			
			case "unpack":
			{
				return new haxe.lang.Closure(this, "unpack");
			}
			
			
			case "flags":
			{
				return this.flags;
			}
			
			
			case "id":
			{
				return this.id;
			}
			
			
			case "pack":
			{
				return new haxe.lang.Closure(this, "pack");
			}
			
			
			case "kind":
			{
				return this.kind;
			}
			
			
			case "type":
			{
				return this.type;
			}
			
			
			case "value":
			{
				return this.value;
			}
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override
	public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties) {
		switch (field) {
			case "flags":
			{
				return ((double) (this.flags) );
			}
			
			
			case "id":
			{
				return ((double) (this.id) );
			}
			
			
			case "value":
			{
				return this.value;
			}
			
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override
	public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties) {
		switch (field) {
			case "flags":
			{
				this.flags = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "id":
			{
				this.id = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "kind":
			{
				this.kind = haxe.lang.Runtime.toString(value);
				return value;
			}
			
			
			case "type":
			{
				this.type = haxe.lang.Runtime.toString(value);
				return value;
			}
			
			
			case "value":
			{
				this.value = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override
	public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties) {
		switch (field) {
			case "flags":
			{
				this.flags = ((int) (value) );
				return value;
			}
			
			
			case "id":
			{
				this.id = ((int) (value) );
				return value;
			}
			
			
			case "value":
			{
				this.value = ((double) (value) );
				return value;
			}
			
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override
	public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr) {
		baseArr.push("flags");
		baseArr.push("id");
		baseArr.push("value");
		baseArr.push("type");
		baseArr.push("kind");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override
	public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs) {
		switch (field) {
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			
			case "getFlags":
			{
				return this.getFlags();
			}
			
			
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}
