/*
 * Holds two int values, shopItem and starmoney, and packs them into and out of text with the same
 * record layout as ResourceConfig: a count ending in ^, backtick-terminated values, and a
 * ~version~ terminator. merge adds another instance's starmoney into this one. The __hx_*
 * overrides expose the fields and the merge, pack and unpack methods to Haxe's dynamic runtime by
 * name, passing unknown names to HxObject.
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

public class RewardConfig extends HxObject implements IConfigPacker
{
	public RewardConfig() {
		__hx_ctor_nortavo_haxe_battle_configs_RewardConfig(this);
	}
	
	/**
	 * Leaves both fields at Java's default of zero, the same values the regular constructor
	 * assigns.
	 */
	public RewardConfig(EmptyObject empty) {
	}
	
	public static Object __hx_create(Array arr) {
		return new RewardConfig();
	}
	
	public static Object __hx_createEmpty() {
		return new RewardConfig(EmptyObject.EMPTY);
	}
	
	public static void __hx_ctor_nortavo_haxe_battle_configs_RewardConfig(RewardConfig me) {
		me.starmoney = 0;
		me.shopItem = 0;
	}
	
	//Packed
	public int starmoney;
	public int shopItem;

	/**
	 * Fields come back boxed and methods as Closures bound to this instance; any other name goes
	 * to HxObject.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field) {
			case "merge":
				return new Closure(this, "merge");
			case "shopItem":
				return this.shopItem;
			case "starmoney":
				return this.starmoney;			
			case "pack":
				return new Closure(this, "pack");
			case "unpack":
				return new Closure(this, "unpack");
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean isCheck)
	{
		switch (field) {
			case "shopItem":
				return this.shopItem;
			case "starmoney":
				return this.starmoney;			
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, isCheck);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field) {
			case "shopItem":
				this.shopItem = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "starmoney":
				this.starmoney = ((int) (haxe.lang.Runtime.toInt(value)));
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
			case "shopItem":
				// Truncating cast: 7.8 stores 7, while the double passed in is returned unchanged.
				this.shopItem = (int)value;
				return value;
			case "starmoney":
				this.starmoney = (int)value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	@Override
	public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("starmoney");
		baseArr.push("shopItem");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field) {
			case "merge":
				// The first argument is cast straight to RewardConfig, so a value of another type
				// throws ClassCastException; merge returns nothing, hence null.
				this.merge((((RewardConfig)(dynargs.__get(0)) )));
				return null;
			case "pack":
				return this.pack(dynargs.__get(0));
			case "unpack":
				return this.unpack(Runtime.toString(dynargs.__get(0)),dynargs.__get(1),dynargs.__get(2));
			default:
				break;
		}
		return super.__hx_invokeField(field, dynargs);
	}
	
	//Methods
	
	public void merge(RewardConfig cfg) {
		// Only starmoney is summed and shopItem keeps this instance's value; 30 here plus 20 in
		// cfg gives 50. A null cfg throws NullPointerException, and a sum past the int range
		// wraps.
		this.starmoney += cfg.starmoney;
	}
	
	/**
	 * For shopItem 3, starmoney 50 and version 1 this gives 2^3`50`~1~; shopItem is written before
	 * starmoney, the order unpack reads them in.
	 */
	public final String pack(Object version){
		//required packedCount
		final int packedCount = 2;
		int theVersion = Runtime.eq(version, null) ? 0 : Runtime.toInt(version);
		//format is defined for the packedCount
		String resultData = packedCount+"^";//<- 0 - unpackedSize
		
		//####### 1 to packedCount fields #######
		
		//1 -- shopItem
		resultData += this.shopItem+"`";
		//2 -- starmoney
		resultData += this.starmoney+"`";
		
		// Must match the version later given to unpack, or unpack cannot find the end of this
		// record.
		resultData += "~"+theVersion+"~";//<- terminator
		
		return resultData;
	}
	
	/**
	 * A null fromIndex or version is taken as 0; fields the count covers are overwritten and the
	 * rest keep their current values.
	 */
	public final int unpack(String stringData, Object fromIndex, Object version){
		int theVersion = Runtime.eq(version, null) ? 0 : Runtime.toInt(version);
		//required packedCount
		int pos = Runtime.eq(fromIndex, null) ? 0 : Runtime.toInt(fromIndex);
		int nextPos = StringExt.indexOf(stringData, "^", pos);
		int packedCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(stringData, pos, nextPos)))));
		
		pos = nextPos + 1;//<- move the "pos" pointer to the next index after ^
		
		//####### 1 to packedCount fields #######
		//fields beyond packedCount were not written and keep their current values
		
		if(packedCount >= 1) {
			//1 -- shopItem
			nextPos = StringExt.indexOf(stringData, "`", pos);
			this.shopItem = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(stringData, pos, nextPos)))));
			pos = nextPos + 1;
			// With a count of 1 only shopItem is read and starmoney is left as it was.
			if(packedCount >= 2) {
				//2 -- starmoney
				nextPos = StringExt.indexOf(stringData, "`", pos);
				this.starmoney = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(stringData, pos, nextPos)))));
				pos = nextPos + 1;
			}
		}
		
		String terminator = "~"+theVersion+"~";
		// For 2^3`50`~1~ read from 0 with version 1, pos is 7 after starmoney, ~1~ is found at 7
		// and 10 is returned, the start of any following record.
		nextPos = StringExt.indexOf(stringData, terminator, pos);
		if(nextPos >= 0){
			return nextPos + terminator.length();
		}
		// Without a matching terminator the index just after the last separator read is returned.
		return pos;
	}
}
