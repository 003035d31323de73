/*
 * Holds one paid item's amount, level, type, typeId and used flag, and converts them to and from a
 * delimited text record. pack writes the version marker "1" and "^", then each field followed by a
 * backtick, then "~", the upgraded value and "~". unpack reads the same order starting at a given
 * offset, fills the fields and returns the offset just past the record, so a caller can read
 * records one after another. The __hx_ methods expose the same fields and the pack/unpack methods
 * by name to the Haxe runtime.
 */
package nortavo.haxe.battle.result;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class PaidItem  extends HxObject implements IConfigPacker{
	/**
	 * Leaves every field at its Java default, so level is 0 here rather than the 1 set by the
	 * no-argument constructor; __hx_createEmpty uses this form.
	 */
	public    PaidItem(EmptyObject empty){
	}
	
	
	public    PaidItem(){
		nortavo.haxe.battle.result.PaidItem.__hx_ctor_nortavo_haxe_battle_result_PaidItem(this);
	}
	
	
	/**
	 * Level starts at 1; the other numbers start at 0 and used starts false.
	 */
	public static  void __hx_ctor_nortavo_haxe_battle_result_PaidItem(nortavo.haxe.battle.result.PaidItem item){
		item.type = 0;
		item.used = false;
		item.level = 1;
		item.amount = 0;
		item.typeId = 0;
	}
	
	
	/**
	 * The argument array is ignored, so the result always has the default values.
	 */
	public static  java.lang.Object __hx_create(Array arr){
		return new nortavo.haxe.battle.result.PaidItem();
	}
	
	
	public static  java.lang.Object __hx_createEmpty(){
		return new nortavo.haxe.battle.result.PaidItem(EmptyObject.EMPTY);
	}
	
	
	public  int type;
	
	public  boolean used;
	
	public  int level;
	
	public  int amount;
	
	public  int typeId;
	
	/**
	 * Numeric and boolean fields come back boxed; pack and unpack come back as closures bound to
	 * this item; any other name is passed to the superclass.
	 */
	@Override public   java.lang.Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties){
		switch (field){
			case "amount":
				return this.amount;
			case "typeId":
				return this.typeId;
			case "unpack":
				return new Closure(this, "unpack");
			case "pack":
				return new Closure(this, "pack");
			case "type":
				return this.type;
			case "used":
				return this.used;
			case "level":
				return this.level;
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * used has no case because it is not numeric, so asking for it falls through to the
	 * superclass.
	 */
	@Override public   double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties){
		switch (field){
			case "amount":
				return ((double) (this.amount) );
			case "typeId":
				return ((double) (this.typeId) );
			case "type":
				return ((double) (this.type) );
			case "level":
				return ((double) (this.level) );
			default:
				break;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public   void __hx_getFields(Array<String> baseArr){
		baseArr.push("type");
		baseArr.push("used");
		baseArr.push("level");
		baseArr.push("amount");
		baseArr.push("typeId");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override public   java.lang.Object __hx_invokeField(String field, Array dynargs){
		switch (field){
			case "pack":
				return this.pack(dynargs.__get(0));
			case "unpack":
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			default:
				break;
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public   java.lang.Object __hx_setField(String field, java.lang.Object value, boolean handleProperties){
		switch (field){
			case "amount":
				this.amount = haxe.lang.Runtime.toInt(value);
				return value;
			case "typeId":
				this.typeId = haxe.lang.Runtime.toInt(value);
				return value;
			case "type":
				this.type = haxe.lang.Runtime.toInt(value);
				return value;
			case "used":
				this.used = haxe.lang.Runtime.toBool(value);
				return value;
			case "level":
				this.level = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Each double is narrowed with an int cast, which drops the fraction, so 2.9 is stored as 2.
	 */
	@Override public   double __hx_setField_f(String field, double value, boolean handleProperties){
		switch (field){
			case "amount":
				this.amount = ((int) (value) );
				return value;
			case "typeId":
				this.typeId = ((int) (value) );
				return value;
			case "type":
				this.type = ((int) (value) );
				return value;
			case "level":
				this.level = ((int) (value) );
				return value;
			default:
				break;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Example: amount 5, level 2, type 3, typeId 7, used true and upgraded null give
	 * "1^5`2`3`7`1`~0~".
	 */
	public final  String pack(java.lang.Object upgraded){
		{
			// A null upgraded value is written as 0.
			int upgraded1 = ( ( haxe.lang.Runtime.eq(upgraded, null) ) ? (((int) (0) )) : (((int) (haxe.lang.Runtime.toInt(upgraded)) )) );
			String item_data = "" + "1" + "^";
			item_data = ( (  ( item_data + "" )  + this.amount ) + "`" );
			item_data = ( (  ( item_data + "" )  + this.level ) + "`" );
			item_data = ( (  ( item_data + "" )  + this.type ) + "`" );
			item_data = ( (  ( item_data + "" )  + this.typeId ) + "`" );
			item_data = ( (  ( item_data + "" )  + ( (  ( this.used ) ? ("1") : ("0") ) ) ) + "`" );
			item_data = ( (  ( item_data + "" )  + "~" ) + upgraded1 );
			// Appending an empty string adds nothing, so the record ends with the second "~".
			item_data = ( (  ( item_data + "" )  + "~" ) + "" );
			return item_data;
		}
		
	}
	
	
	/**
	 * Trace for "1^5`2`3`7`1`~0~" from start 0 with upgraded 0: "^" is at index 1, so version is
	 * 1. The five fields fill from the backtick-separated pieces, leaving separator at 12. The
	 * marker "~0~" is found at 12, so the method returns 15, the length of the record.
	 */
	public final  int unpack(String data, java.lang.Object start, java.lang.Object upgraded){
		{
			int upgraded1 = ( ( haxe.lang.Runtime.eq(upgraded, null) ) ? (((int) (0) )) : (((int) (haxe.lang.Runtime.toInt(upgraded)) )) );
			int data_start = ( ( haxe.lang.Runtime.eq(start, null) ) ? (((int) (0) )) : (((int) (haxe.lang.Runtime.toInt(start)) )) );
			int separator = StringExt.indexOf(data, "^", data_start);
			// format version written by pack() before '^'
			int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, data_start, separator)));
			separator = ( separator + 1 );
			// A version below 1 skips field parsing and leaves the fields as they were.
			if ( ( version >= 1 ) ) {
				int start1 = separator;
				separator = StringExt.indexOf(data, "`", separator);
				this.amount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, start1, separator)));
				separator = ( separator + 1 );
				int start2 = separator;
				separator = StringExt.indexOf(data, "`", separator);
				this.level = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, start2, separator)));
				separator = ( separator + 1 );
				int start3 = separator;
				separator = StringExt.indexOf(data, "`", separator);
				this.type = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, start3, separator)));
				separator = ( separator + 1 );
				int start4 = separator;
				separator = StringExt.indexOf(data, "`", separator);
				this.typeId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, start4, separator)));
				separator = ( separator + 1 );
				int start5 = separator;
				separator = StringExt.indexOf(data, "`", separator);
				// Only the exact text "1" sets used; "0" or any other text clears it.
				this.used = ( ( haxe.lang.Runtime.valEq(StringExt.substring(data, start5, separator), "1") ) ? (true) : (false) );
				separator = ( separator + 1 );
			}
			
			// The upgraded value must match the one given to pack. Otherwise this "~upgraded~"
			// marker is not found, and the returned offset stays just past the last backtick.
			String process_end = "";
			process_end = ( ( ( ( process_end + "" ) + "~" ) + upgraded1 ) + "~" );
			int process_end_index = StringExt.indexOf(data, process_end, separator);
			if ( ( process_end_index >= 0 ) ) {
				separator = ( process_end_index + ((int) (process_end.length()) ) );
			}
			
			return separator;
		}
		
	}
	
	
}
