/*
 * Holds five values (amount, id, isTakenFromDefender, productionBuildingId, dropCount) and turns
 * them into and back from a compact text record. pack writes a count prefix ending in ^, each
 * value followed by a backtick, and a version terminator. unpack reads that layout from a given
 * index, overwrites the fields the count covers, and returns the index where the next record would
 * start, so several records can be read one after another from one string. The __hx_* overrides
 * let Haxe's dynamic runtime read, write, list and invoke members by name, passing unknown names
 * to HxObject.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.Runtime;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class ResourceConfig extends HxObject implements IConfigPacker
{
	public ResourceConfig() {
		__hx_ctor_nortavo_haxe_battle_configs_ResourceConfig(this);
	}
	
	/**
	 * Skips the default assignments, so an instance made this way keeps Java's zero values,
	 * including isTakenFromDefender false rather than true.
	 */
	public ResourceConfig(EmptyObject empty) {
	}
	
	public static Object __hx_create(Array arr) {
		return new ResourceConfig();
	}
	
	public static Object __hx_createEmpty() {
		return new ResourceConfig(EmptyObject.EMPTY);
	}
	
	/**
	 * Sets the defaults for the no-argument constructor, and so for copy and __hx_create;
	 * isTakenFromDefender is the only one not zero.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_configs_ResourceConfig(ResourceConfig me) {
		me.dropCount = 0;
		me.productionBuildingId = 0;
		me.isTakenFromDefender = true;
		me.amount = 0;
		me.id = 0;
	}
	
	//Packed
	public int id;
	public int amount;
	public boolean isTakenFromDefender;
	public int productionBuildingId;
	public int dropCount;

	/**
	 * Dynamic read by name: data fields come back boxed, the four methods come back as Closures
	 * bound to this instance, and any other name goes to HxObject.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field) {
			case "copy":
				return new Closure(this, "copy");
			case "isProductionResource":
				return new Closure(this, "isProductionResource");
			case "amount":
				return this.amount;
			case "dropCount":
				return this.dropCount;
			case "id":
				return this.id;
			case"isTakenFromDefender":
				return this.isTakenFromDefender;
			case"productionBuildingId":
				return this.productionBuildingId;
			case "pack":
				return new Closure(this, "pack");
			case "unpack":
				return new Closure(this, "unpack");
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	/**
	 * Numeric read path; isTakenFromDefender is not handled here, so a request for it goes to
	 * HxObject.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean isCheck)
	{
		switch (field) {
			case "amount":
				return this.amount;
			case "dropCount":
				return this.dropCount;
			case"productionBuildingId":
				return this.productionBuildingId;
			case "id":
				return this.id;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, isCheck);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field) {
			case "amount":
				// Runtime.toInt converts the dynamic value; the value passed in, not the converted
				// int, is returned.
				this.amount = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "dropCount":
				this.dropCount = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case"productionBuildingId":
				this.productionBuildingId = ((int)(haxe.lang.Runtime.toInt(value)));
				return value;
			case "id":
				this.id = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case"isTakenFromDefender":
				this.isTakenFromDefender = ((boolean) (haxe.lang.Runtime.toBool(value)));
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field) {
			case "amount":
				// The cast truncates toward zero, so 2.9 stores 2 while the returned double stays
				// 2.9.
				this.amount = (int) value;
				return value;
			case "dropCount":
				this.dropCount = (int) value;
				return value;
			case"productionBuildingId":
				this.productionBuildingId = (int)value;
				return value;
			case "id":
				this.id = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	@Override
	public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		// Adds the five data field names ahead of the parent's names; the methods are not listed.
		baseArr.push("dropCount");
		baseArr.push("productionBuildingId");
		baseArr.push("isTakenFromDefender");
		baseArr.push("amount");
		baseArr.push("id");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field) {
			case "copy":
				return this.copy();
			case "isProductionResource":
				return this.isProductionResource();
			case "pack":
				return this.pack(dynargs.__get(0));
			case "unpack":
				// Arguments are taken by position: data string, start index, version, with the
				// string converted through Runtime.toString.
				return this.unpack(Runtime.toString(dynargs.__get(0)),dynargs.__get(1),dynargs.__get(2));
			default:
				break;
		}
		return super.__hx_invokeField(field, dynargs);
	}
	
	//Methods
	public final ResourceConfig copy() {
		// Building through the no-argument constructor applies the defaults first, then all five
		// packed fields are overwritten, so the copy matches this instance.
		ResourceConfig copy = new ResourceConfig();
		
		copy.id = this.id;
		copy.amount = this.amount;
		copy.isTakenFromDefender = this.isTakenFromDefender;
		copy.productionBuildingId = this.productionBuildingId;
		copy.dropCount = this.dropCount;
		
		return copy;
	}
	
	public final boolean isProductionResource() {
		// Zero means no production building is set; any other id, including a negative one, counts
		// as a production resource.
		return this.productionBuildingId != 0;
	}
	
	
	/**
	 * Builds a record such as 4^5`7`1`0`2`~0~ for amount 5, id 7, isTakenFromDefender true,
	 * productionBuildingId 0, dropCount 2 and a null version, which is written as 0.
	 */
	public String pack(Object version){
		//required packedCount
		int packedCount = 4;
		int theVersion = Runtime.eq(version, null) ? 0 : Runtime.toInt(version);
		//format is defined for the packedCount
		String resultData = packedCount + "^";//<- 0 - unpackedSize
		
		//####### 1 to packedCount fields #######
		
		//1 -- amount
		resultData += this.amount + "`";
		
		//1 -- id
		resultData += this.id + "`";
		
		//2 -- isTakenFromDefender
		resultData += (this.isTakenFromDefender ? "1" : "0") + "`";
		
		//3 -- productionBuildingId
		resultData += this.productionBuildingId + "`";
		//4 -- dropCount
		resultData += this.dropCount + "`";

		// The version sits inside the terminator, so unpack finds the record's end only when
		// called with the same version.
		resultData += "~"+theVersion+"~";//<- terminator

		return resultData;
	}
	
	/**
	 * Reads the count before the first ^ at or after fromIndex, then the values it covers, and
	 * returns the index just past the terminator; a null fromIndex or version is taken as 0.
	 */
	public int unpack(String stringData, Object fromIndex, Object version){
		int theVersion = Runtime.eq(version, null) ? 0 : Runtime.toInt(version);
		//required packedCount
		int pos = Runtime.eq(fromIndex, null) ? 0 : Runtime.toInt(fromIndex);
		int nextPos = StringExt.indexOf(stringData, "^", pos);
		// The count decides how many values are read: group 1 holds two values (amount, then id),
		// groups 2 to 4 one each, matching the order pack writes.
		int packedCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(stringData, pos, nextPos)))));
		
		pos = nextPos + 1;//<- move the "pos" pointer to the next index after ^
		
		//####### 1 to packedCount fields #######
		//fields beyond packedCount were not written and keep their current values
		
		if(packedCount >= 1) {
			//1 -- amount
			nextPos = StringExt.indexOf(stringData, "`", pos);
			this.amount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(stringData, pos, nextPos)))));
			pos = nextPos + 1;
			//1 -- id
			nextPos = StringExt.indexOf(stringData, "`", pos);
			this.id = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(stringData, pos, nextPos)))));
			pos = nextPos + 1;
			if(packedCount >= 2) {
				//2 -- isTakenFromDefender
				nextPos = StringExt.indexOf(stringData, "`", pos);
				// Only the exact text 1 sets true; 0, an empty value or any other text sets false.
				if(Runtime.valEq(StringExt.substring(stringData, pos, nextPos), "1"))
				{
					this.isTakenFromDefender = true;
				} else {
					this.isTakenFromDefender = false;
				}
				pos = nextPos + 1;
				if(packedCount >= 3) {
					// 3 -- productionBuildingId
					nextPos = StringExt.indexOf(stringData, "`", pos);
					this.productionBuildingId = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(stringData, pos, nextPos)))));
					pos = nextPos + 1;
					if(packedCount >= 4) {
						// 4 -- dropCount
						nextPos = StringExt.indexOf(stringData, "`", pos);
						this.dropCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(stringData, pos, nextPos)))));
						pos = nextPos + 1;
					}
				}
			}
		}
		
		String terminator = "~"+theVersion+"~";
		// The search starts after the last value read; for 4^5`7`1`0`2`~0~ read from 0 with
		// version 0, pos is 12, ~0~ is found at 12 and 15 is returned.
		nextPos = StringExt.indexOf(stringData, terminator, pos);
		if(nextPos >= 0){
			return nextPos + terminator.length();
		}
		// If no matching terminator follows, for example because the version differs, the index
		// just after the last separator read is returned instead.
		return pos;
	}
}
