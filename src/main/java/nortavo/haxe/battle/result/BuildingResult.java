/*
 * Holds one building's battle outcome and turns it into, and back from, a delimited text block.
 * The outcome is an id, the final hit points, and three flags for whether ground units, air units
 * or spells hit it. pack writes a header count before "^", then backtick-terminated fields, then a
 * "~packId~" tag. unpack reads the same layout from a given offset and returns the offset after
 * the tag, so several blocks can be read one after another from one string. The __hx_ methods let
 * the Haxe runtime read, write, list and invoke these members by name.
 */
package nortavo.haxe.battle.result;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.StringExt;
import haxe.root.Std;

/**
* 负责封装数据。
*/
public class BuildingResult extends haxe.lang.HxObject implements IConfigPacker
{
	/**
	 * Builds an instance without setting field defaults; __hx_createEmpty takes this path.
	 */
	public BuildingResult(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * Runs __hx_ctor so the three flags start false and finalHp starts at 0.
	 */
	public BuildingResult()
	{
		nortavo.haxe.battle.result.BuildingResult.__hx_ctor_nortavo_haxe_battle_result_BuildingResult(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_result_BuildingResult(nortavo.haxe.battle.result.BuildingResult self)
	{
		self.attackedBySpell = false;
		self.attackedByAirUnit = false;
		self.attackedByGroundUnit = false;
		self.finalHp = 0;
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.result.BuildingResult(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Ignores arr and returns a default-initialised instance.
	 */
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.result.BuildingResult();
	}
	
	
	public  int buildingId;
	public  boolean attackedByGroundUnit;
	public  boolean attackedByAirUnit;
	public  boolean attackedBySpell;
	public  int finalHp;
	
	/**
	 * Numeric write by name; only the two int fields are matched, and the int cast truncates the
	 * double (99.9 stores 99). Each case label is the hashCode of a field name and equals confirms
	 * the match, so a colliding name breaks out to the superclass call after the switch.
	 */
	@Override
	public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		{
			switch (field.hashCode())
			{
				case -853261026:
				{
					if (field.equals("finalHp"))
					{
						this.finalHp = ((int) (value) );
						return value;
					}
					
					break;
				}
				
				
				case -461357329:
				{
					if (field.equals("buildingId"))
					{
						this.buildingId = ((int) (value) );
						return value;
					}
					
					break;
				}
				
				
				default:
				{
					return super.__hx_setField_f(field, value, handleProperties);
				}
				
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Object write path: the flags go through Runtime.toBool and the ints through Runtime.toInt,
	 * and the value is returned as passed, not as converted. Unknown names go to the superclass.
	 */
	@Override
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "attackedBySpell":
			{
				this.attackedBySpell = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "attackedByGroundUnit":
			{
				this.attackedByGroundUnit = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "finalHp":
			{
				this.finalHp = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "buildingId":
			{
				this.buildingId = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "attackedByAirUnit":
			{
				this.attackedByAirUnit = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Returns field values boxed. For "pack" and "unpack" it returns a Closure bound to this
	 * object, so the method can be stored and called later.
	 */
	@Override
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "attackedBySpell":
			{
				return this.attackedBySpell;
			}
			
			
			case "attackedByGroundUnit":
			{
				return this.attackedByGroundUnit;
			}
			
			
			case "finalHp":
			{
				return this.finalHp;
			}
			
			
			case "unpack":
			{
				return new haxe.lang.Closure(this, "unpack");
			}
			
			
			case "buildingId":
			{
				return this.buildingId;
			}
			
			
			case "pack":
			{
				return new haxe.lang.Closure(this, "pack");
			}
			
			
			case "attackedByAirUnit":
			{
				return this.attackedByAirUnit;
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Widens finalHp or buildingId to double; flags and other names go to the superclass.
	 */
	@Override
	public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		{
			switch (field.hashCode())
			{
				case -853261026:
				{
					if (field.equals("finalHp"))
					{
						return ((double) (this.finalHp) );
					}
					
					break;
				}
				
				
				case -461357329:
				{
					if (field.equals("buildingId"))
					{
						return ((double) (this.buildingId) );
					}
					
					break;
				}
				
				
				default:
				{
					return super.__hx_getField_f(field, throwErrors, handleProperties);
				}
				
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Calls pack or unpack by name with positional arguments. unpack takes packData, fromIndex and
	 * packId from slots 0, 1 and 2, and only the first is converted, so a null in the others keeps
	 * its default meaning inside unpack.
	 */
	@Override
	public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		{
			switch (field.hashCode())
			{
				case -840336334:
				{
					if (field.equals("unpack"))
					{
						return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
					}
					
					break;
				}
				
				
				case 3432985:
				{
					if (field.equals("pack"))
					{
						return this.pack(dynargs.__get(0));
					}
					
					break;
				}
				
				
				default:
				{
					return super.__hx_invokeField(field, dynargs);
				}
				
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Lists this class's five names before the superclass's.
	 */
	@Override
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("attackedBySpell");
		baseArr.push("attackedByAirUnit");
		baseArr.push("attackedByGroundUnit");
		baseArr.push("finalHp");
		baseArr.push("buildingId");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	/**
	 * Reads one block starting at fromIndex and returns the index just past it; a null fromIndex
	 * or packId counts as 0. Reading "2^7`120`1`0`1`~3~" from 0 with packId 3: n is 2, buildingId
	 * is 7, finalHp is 120, the flags are air true, ground false and spell true, the fields end at
	 * index 14, the tag is found there, and 17 is returned.
	 */
	public final   int unpack(java.lang.String packData, java.lang.Object fromIndex, java.lang.Object packId)
	{
		 {
			int packIdValue = ( ( packId == null )  ? (0) : (haxe.lang.Runtime.toInt(packId)) );
			int fromIndexValue = ( ( fromIndex == null )  ? (0) : (haxe.lang.Runtime.toInt(fromIndex)) );
			// The text between fromIndex and the next "^" is the header count n, which says how
			// many field groups follow.
			int i = StringExt.indexOf(packData, "^", fromIndexValue);
			int n = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, fromIndexValue, i)));
			int startIndex = ( i + 1 );
			{
				// With n below 1 no field is read, and all five keep their current values.
				if (( n >= 1 ))
				{
					int end = StringExt.indexOf(packData, "`", startIndex);
					this.buildingId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, startIndex, end)));
					startIndex = ( end + 1 );
					int end1 = StringExt.indexOf(packData, "`", startIndex);
					this.finalHp = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, startIndex, end1)));
					startIndex = ( end1 + 1 );
					// A header of 1 fills only buildingId and finalHp. The flags are read only
					// when n is at least 2, in the order air, ground, spell, matching pack.
					if (( n >= 2 ))
					{
						int end2 = StringExt.indexOf(packData, "`", startIndex);
						// A flag is true only for the exact text "1"; "0", empty or any other text
						// gives false.
						boolean boolValue = haxe.lang.Runtime.valEq(StringExt.substring(packData, startIndex, end2), "1");
						if (boolValue)
						{
							this.attackedByAirUnit = true;
						}
						 else
						{
							this.attackedByAirUnit = false;
						}
						
						startIndex = ( end2 + 1 );
						int end3 = StringExt.indexOf(packData, "`", startIndex);
						boolean boolValue1 = haxe.lang.Runtime.valEq(StringExt.substring(packData, startIndex, end3), "1");
						if (boolValue1)
						{
							this.attackedByGroundUnit = true;
						}
						 else
						{
							this.attackedByGroundUnit = false;
						}
						
						startIndex = ( end3 + 1 );
						int end4 = StringExt.indexOf(packData, "`", startIndex);
						boolean boolValue2 = haxe.lang.Runtime.valEq(StringExt.substring(packData, startIndex, end4), "1");
						if (boolValue2)
						{
							this.attackedBySpell = true;
						}
						 else
						{
							this.attackedBySpell = false;
						}
						
						startIndex = ( end4 + 1 );
					}
					
				}
				
			}
			
			// Skips to the closing "~packId~" tag. If the tag is not found, the returned index
			// stays just past the last field read, so packId must match the one given to pack.
			java.lang.String idEnd = ( (("~") + packIdValue) + "~" );
			int idEndIndex = StringExt.indexOf(packData, idEnd, startIndex);
			return ( ( idEndIndex < 0 ) ? (startIndex) : (( idEndIndex + idEnd.length() )) );
		}
		
	}
	
	
	/**
	 * Always writes header 2 so unpack reads all five fields. For example, buildingId 7, finalHp
	 * 120, air true, ground false, spell true and packId 3 give "2^7`120`1`0`1`~3~".
	 */
	public final   java.lang.String pack(java.lang.Object packId)
	{
		 {
			int packIdValue = ( ( packId == null )  ? (0) : (haxe.lang.Runtime.toInt(packId)) );
			java.lang.String result;
			// buildingId comes before finalHp, the same order unpack reads them.
			result = ( (( (("2^") + this.buildingId) + "`" )) + this.finalHp ) + "`";
			java.lang.String boolStr;
			if (this.attackedByAirUnit)
			{
				boolStr = "1";
			}
			 else
			{
				boolStr = "0";
			}
			
			result = (( result + boolStr ) + "`" );
			java.lang.String boolStr1;
			if (this.attackedByGroundUnit)
			{
				boolStr1 = "1";
			}
			 else
			{
				boolStr1 = "0";
			}
			
			result = (( result + boolStr1 ) + "`" );
			java.lang.String boolStr2;
			if (this.attackedBySpell)
			{
				boolStr2 = "1";
			}
			 else
			{
				boolStr2 = "0";
			}
			
			result = (( result + boolStr2 ) + "`" );
			java.lang.String idTag = ( (("~") + packIdValue) + "~" );
			result = ( result + idTag );
			return result;
		}
		
	}
	
	
}
