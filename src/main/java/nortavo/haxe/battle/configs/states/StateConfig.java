/*
 * Holds one actor state's settings, three integer ids and four lists of numbers, and turns them
 * into a compact text record and back. pack writes a version marker, then blockers, floatFields,
 * followers and intFields, each as a count followed by backtick-terminated items, then stateId,
 * stateType and viewState, and closes with a ~level~ marker. unpack walks the same order from a
 * given offset and returns where the next record begins, so several records can share one string.
 * The add methods fill the two id lists without repeats, and the __hx_ methods expose the same
 * fields and methods by name at run time.
 */
package nortavo.haxe.battle.configs.states;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class StateConfig extends HxObject implements IConfigPacker {
	/**
	 * Leaves every field at its Java default (ints 0, lists null) instead of running the
	 * initializer; unpack creates any missing list before filling it, so an instance built this
	 * way can still be unpacked.
	 */
	public StateConfig(EmptyObject empty) {
	}
	
	public StateConfig() {
		__hx_ctor_nortavo_haxe_battle_configs_states_StateConfig(this);
	}
	
	/**
	 * Sets viewState to -1 and the other ids to 0, and gives each list a fresh empty Array so pack
	 * and the add methods can use them at once.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_configs_states_StateConfig(StateConfig config) {
		config.viewState = -1;
		config.stateType = 0;
		config.stateId = 0;
		config.blockers = new Array();
		config.followers = new Array();
		config.intFields = new Array();
		config.floatFields = new Array();
	}
	
	
	public static Object __hx_createEmpty() {
		return new StateConfig(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Ignores its argument and returns a fully initialized instance.
	 */
	public static Object __hx_create(Array arr) {
		return new StateConfig();
	}
	
	
	public int viewState;
	
	public int stateType;
	
	public int stateId;
	
	public Array<Object> blockers;
	
	public Array<Object> followers;
	
	public Array<Object> intFields;
	
	public Array<Object> floatFields;
	
	
	/**
	 * Adds the id only if indexOf finds no equal entry, so calling twice with 5 leaves blockers as
	 * [5]; unpack pushes entries directly and does not apply this check.
	 */
	public void addBlocker(int blockerId) {
		if (((int) (this.blockers.indexOf(blockerId, null)) )< 0) {
			this.blockers.push(blockerId);
		}
		
	}
	
	
	/**
	 * Same rule as addBlocker, applied to followers.
	 */
	public void addFollower(int followerId) {
		if (((int) (this.followers.indexOf(followerId, null)) )< 0) {
			this.followers.push(followerId);
		}
		
	}
	
	
	/**
	 * endLevel is written into the closing ~level~ marker, with null treated as 0. For blockers
	 * [3], no floats or followers, intFields [5], stateId 2, stateType 1, viewState -1 and
	 * endLevel null the result is 1^1!3`0!0!1!5`2`1`-1`~0~. Each list is its length plus '!' and
	 * then one backtick-terminated entry per item, so an empty list is just 0!.
	 */
	public String pack(Object endLevel) {
		int num = ( haxe.lang.Runtime.eq(endLevel, null) ? (((int) (0) )) : (((int) (haxe.lang.Runtime.toInt(endLevel)) )) );
		// The leading 1 is the format version that unpack checks before reading any field.
		String str = ("1" + "^");
		str = (str + this.blockers.length + "!");
		{
			int blockerIndex = 0;
			Array blockerList = this.blockers;
			while (( blockerIndex < blockerList.length )) {
				int i = haxe.lang.Runtime.toInt(blockerList.__get(blockerIndex));
				 ++blockerIndex;
				int i1 = i;
				str = (str + i1 + "`");
			}
			
		}
		
		str = (str + this.floatFields.length + "!");
		{
			int floatIndex = 0;
			Array floatList = this.floatFields;
			while (( floatIndex < floatList.length )) {
				double d = haxe.lang.Runtime.toDouble(floatList.__get(floatIndex));
				 ++floatIndex;
				double d1 = d;
				// Haxe formatting, so whole numbers are written without ".0"
				str = (str + haxe.lang.Runtime.toString(Double.valueOf(d1)) + "`");
			}
			
		}
		
		str = (str + this.followers.length + "!");
		{
			int followerIndex = 0;
			Array followerList = this.followers;
			while (( followerIndex < followerList.length )) {
				int i2 = haxe.lang.Runtime.toInt(followerList.__get(followerIndex));
				 ++followerIndex;
				int i3 = i2;
				str = (str + i3 + "`");
			}
			
		}
		
		str = (str + this.intFields.length + "!");
		{
			int intIndex = 0;
			Array intList = this.intFields;
			while (( intIndex < intList.length )) {
				int i4 = haxe.lang.Runtime.toInt(intList.__get(intIndex));
				 ++intIndex;
				int i5 = i4;
				str = (str + i5 + "`");
			}
			
		}
		
		// The three ids go last and each ends with a backtick, matching the three single reads at
		// the end of unpack.
		str = (str + this.stateId + "`");
		str = (str + this.stateType + "`");
		str = (str + this.viewState + "`");
		str = (str + "~" + num + "~");
		return str;
	}
	
	
	/**
	 * startOffset and endLevel default to 0 when null. Returns the index just past the ~endLevel~
	 * marker found after the parsed fields, or the end of those fields if no such marker follows,
	 * so a caller can pass the result as the next startOffset. Parsed entries are pushed onto the
	 * existing lists, so unpacking into an instance that already holds values adds to them.
	 */
	public int unpack(String data, Object startOffset, Object endLevel) {
		int endLevel1 = ( haxe.lang.Runtime.eq(endLevel, null) ? (((int) (0) )) : (((int) (haxe.lang.Runtime.toInt(endLevel)) )) );
		int offset = ( haxe.lang.Runtime.eq(startOffset, null) ? (((int) (0) )) : (((int) (haxe.lang.Runtime.toInt(startOffset)) )) );
		// Everything between offset and the first '^' after it is the version number.
		int pos = StringExt.indexOf(data, "^", offset);
		String v = StringExt.substring(data, offset, pos);
		int assignments = haxe.lang.Runtime.toInt(Std.parseInt(v));
		offset = (pos + 1);
		// Fields are read only for version 1 or above; otherwise the instance is left as it was
		// and only the end marker is looked for.
		if ((assignments >= 1)) {
			if (this.blockers == null) {
				this.blockers = new Array();
			}
			
			// Each list section is a count ended by '!' followed by that many entries ended by
			// backticks; the order blockers, floats, followers, ints must match pack.
			pos = StringExt.indexOf(data, "!", offset);
			v = StringExt.substring(data, offset, pos);
			int size = haxe.lang.Runtime.toInt(Std.parseInt(v));
			offset = (pos + 1);
			{
				int read = 0;
				int total = size;
				while (( read < total )) {
					 ++read;
					pos = StringExt.indexOf(data, "`", offset);
					v = StringExt.substring(data, offset, pos);
					int num = haxe.lang.Runtime.toInt(Std.parseInt(v));
					this.blockers.push(num);
					offset = (pos + 1);
				}
				
			}
			
			if (this.floatFields == null) {
				this.floatFields = new Array();
			}
			
			pos = StringExt.indexOf(data, "!", offset);
			v = StringExt.substring(data, offset, pos);
			size = haxe.lang.Runtime.toInt(Std.parseInt(v));
			offset = (pos + 1);
			{
				int read = 0;
				int total = size;
				while (( read < total )) {
					 ++read;
					pos = StringExt.indexOf(data, "`", offset);
					v = StringExt.substring(data, offset, pos);
					// Float entries go through Std.parseFloat, so whole numbers that pack wrote
					// without a fraction, such as 2 for 2.0, read back as doubles.
					double num1 = Std.parseFloat(v);
					offset = (pos + 1);
					this.floatFields.push(num1);
				}
				
			}
			
			if (this.followers == null) {
				this.followers = new Array();
			}
			
			pos = StringExt.indexOf(data, "!", offset);
			v = StringExt.substring(data, offset, pos);
			size = haxe.lang.Runtime.toInt(Std.parseInt(v));
			offset = (pos + 1);
			{
				int read = 0;
				int total = size;
				while (( read < total )) {
					 ++read;
					pos = StringExt.indexOf(data, "`", offset);
					v = StringExt.substring(data, offset, pos);
					int num2 = haxe.lang.Runtime.toInt(Std.parseInt(v));
					this.followers.push(num2);
					offset = (pos + 1);
				}
				
			}
			
			if (this.intFields == null) {
				this.intFields = new Array();
			}
			
			pos = StringExt.indexOf(data, "!", offset);
			v = StringExt.substring(data, offset, pos);
			size = haxe.lang.Runtime.toInt(Std.parseInt(v));
			offset = (pos + 1);
			{
				int read = 0;
				int total = size;
				while (( read < total )) {
					 ++read;
					pos = StringExt.indexOf(data, "`", offset);
					v = StringExt.substring(data, offset, pos);
					int num3 = haxe.lang.Runtime.toInt(Std.parseInt(v));
					this.intFields.push(num3);
					offset = (pos + 1);
				}
				
			}
			
			// The three trailing ids are read in pack's order: stateId, stateType, viewState; a
			// negative value such as -1 parses with its sign.
			pos = StringExt.indexOf(data, "`", offset);
			v = StringExt.substring(data, offset, pos);
			int num4 = haxe.lang.Runtime.toInt(Std.parseInt(v));
			this.stateId = num4;
			offset = (pos + 1);
			pos = StringExt.indexOf(data, "`", offset);
			v = StringExt.substring(data, offset, pos);
			int num5 = haxe.lang.Runtime.toInt(Std.parseInt(v));
			this.stateType = num5;
			offset = (pos + 1);
			pos = StringExt.indexOf(data, "`", offset);
			v = StringExt.substring(data, offset, pos);
			int num6 = haxe.lang.Runtime.toInt(Std.parseInt(v));
			this.viewState = num6;
			offset = (pos + 1);
		}
		
		// The marker text must use the same level that pack was given, e.g. ~0~ for level 0; when
		// it is not found the returned position is the end of the fields just read.
		String str = ("~" + endLevel1 + "~");
		int offset2 = StringExt.indexOf(data, str, offset);
		if ((offset2 >= 0)) {
			offset2 += str.length();
		} else {
			offset2 = offset;
		}
		
		return offset2;
	}
	
	
	/**
	 * Numeric setter for the three int fields: the double is cast to int, dropping any fraction
	 * (2.9 becomes 2), while the original double is returned; any other name goes to the
	 * superclass.
	 */
	@Override public double __hx_setField_f(String field, double value, boolean throwErrors) {
		switch (field) {
			case "stateId":
			{
				this.stateId = ((int) (value) );
				return value;
			}
			
			
			case "stateType":
			{
				this.stateType = ((int) (value) );
				return value;
			}
			
			
			case "viewState":
			{
				this.viewState = ((int) (value) );
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField_f(field, value, throwErrors);
	}
	
	
	/**
	 * Sets a field by name from an untyped value; list fields take the given Array reference as
	 * is, and int fields are converted with Runtime.toInt.
	 */
	@Override public Object __hx_setField(String field, Object value, boolean throwErrors) {
		switch (field) {
			case "blockers":
			{
				this.blockers = ((Array<Object>) value);
				return value;
			}
			
			
			case "intFields":
			{
				this.intFields = ((Array<Object>) value);
				return value;
			}
			
			
			case "followers":
			{
				this.followers = ((Array<Object>) value);
				return value;
			}
			
			
			case "floatFields":
			{
				this.floatFields = ((Array<Object>) value);
				return value;
			}
			
			
			case "stateType":
			{
				this.stateType = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "stateId":
			{
				this.stateId = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "viewState":
			{
				this.viewState = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, throwErrors);
	}
	
	
	/**
	 * Returns the three ids as doubles for numeric lookups; list fields are not served here and
	 * fall through to the superclass.
	 */
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		switch (field) {
			case "stateId":
			{
				return ((double) (this.stateId) );
			}
			
			
			case "stateType":
			{
				return ((double) (this.stateType) );
			}
			
			
			case "viewState":
			{
				return ((double) (this.viewState) );
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Name lookup returns data fields directly and the four methods as Closures bound to this
	 * instance, so they can be called later through the runtime.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
			case "addBlocker":
			{
				return new Closure(this, "addBlocker");
			}
			
			
			case "stateId":
			{
				return this.stateId;
			}
			
			
			case "followers":
			{
				return this.followers;
			}
			
			
			case "unpack":
			{
				return new Closure(this, "unpack");
			}
			
			
			case "blockers":
			{
				return this.blockers;
			}
			
			
			case "intFields":
			{
				return this.intFields;
			}
			
			
			case "addFollower":
			{
				return new Closure(this, "addFollower");
			}
			
			
			case "floatFields":
			{
				return this.floatFields;
			}
			
			
			case "stateType":
			{
				return this.stateType;
			}
			
			
			case "viewState":
			{
				return this.viewState;
			}
			
			
			case "pack":
			{
				return new Closure(this, "pack");
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Calls a method by name with positional arguments: pack takes the end level at index 0,
	 * unpack takes data, start offset and end level at indexes 0 to 2, and the two add methods
	 * convert index 0 with Runtime.toInt and return null.
	 */
	@Override public Object __hx_invokeField(String field, Array dynamicArgs) {
		switch (field) {
			case "pack":
			{
				return this.pack(dynamicArgs.__get(0));
			}
			
			
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynamicArgs.__get(0)), dynamicArgs.__get(1), dynamicArgs.__get(2));
			}
			
			
			case "addFollower":
			{
				this.addFollower(haxe.lang.Runtime.toInt(dynamicArgs.__get(0)));
				return null;
			}
			
			
			case "addBlocker":
			{
				this.addBlocker(haxe.lang.Runtime.toInt(dynamicArgs.__get(0)));
				return null;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynamicArgs);
	}
	
	
	/**
	 * Lists the seven data fields, not the methods, before the superclass adds its own names.
	 */
	@Override public void __hx_getFields(Array<String> fields) {
		fields.push("floatFields");
		fields.push("intFields");
		fields.push("followers");
		fields.push("blockers");
		fields.push("viewState");
		fields.push("stateType");
		fields.push("stateId");
		super.__hx_getFields(fields);
	}
	
	
}
