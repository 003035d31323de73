/*
 * Records one piece of looted resource: an amount, an id and a defender-owned flag, with setId as
 * a plain setter for id. pack writes header 2, then amount, id and the flag as "1" or "0", then a
 * "~packId~" tag. unpack reads the block from an offset, fills only the groups the header count
 * covers, and returns the offset past the tag. LootProduction overrides pack and unpack, relying
 * on them returning text and end offsets that it can chain. The __hx_ methods give the Haxe
 * runtime by-name access to the three fields and to pack, unpack and setId.
 */
package nortavo.haxe.battle.result;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.StringExt;
import haxe.root.Std;

/**
* 资源战利品
* 只是用来记录数据
*/
public class LootResource extends haxe.lang.HxObject implements IConfigPacker
{
	/**
	 * Leaves fields at Java defaults; LootProduction's constructors use this form so that only the
	 * __hx_ctor chain sets values.
	 */
	public    LootResource(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    LootResource()
	{
		nortavo.haxe.battle.result.LootResource.__hx_ctor_nortavo_haxe_battle_result_LootResource(this);
	}
	
	
	/**
	 * Clears the flag and zeroes amount and id; LootProduction's __hx_ctor calls this after
	 * clearing buildingId.
	 */
	public static   void __hx_ctor_nortavo_haxe_battle_result_LootResource(nortavo.haxe.battle.result.LootResource self)
	{
		self.isDefenderOwnResource = false;
		self.amount = 0;
		self.id = 0;
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.result.LootResource(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.result.LootResource();
	}
	
	
	/**
	 * Packed as "1" or "0", and read back only when the header count is at least 2.
	 */
	public  boolean isDefenderOwnResource;
	
	public  int amount;
	
	public  int id;
	
	/**
	 * Numeric write handles amount and id only; the flag is written through __hx_setField. The
	 * cast drops fractions (12.9 stores 12).
	 */
	@Override
	public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		{
			switch (field.hashCode())
			{
				case -1413853096:
				{
					if (field.equals("amount"))
					{
						this.amount = ((int) (value) );
						return value;
					}
					
					break;
				}
				
				
				case 3355:
				{
					if (field.equals("id"))
					{
						this.id = ((int) (value) );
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
	 * Converts with Runtime.toInt or Runtime.toBool and returns the value as passed. Case labels
	 * are name hash codes confirmed by equals, so a collision falls to the superclass call after
	 * the switch.
	 */
	@Override
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		{
			switch (field.hashCode())
			{
				case -1413853096:
				{
					if (field.equals("amount"))
					{
						this.amount = haxe.lang.Runtime.toInt(value);
						return value;
					}
					
					break;
				}
				
				
				case 3355:
				{
					if (field.equals("id"))
					{
						this.id = haxe.lang.Runtime.toInt(value);
						return value;
					}
					
					break;
				}
				
				
				case 215441991:
				{
					if (field.equals("isDefenderOwnResource"))
					{
						this.isDefenderOwnResource = haxe.lang.Runtime.toBool(value);
						return value;
					}
					
					break;
				}
				
				
				default:
				{
					return super.__hx_setField(field, value, handleProperties);
				}
				
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Returns Closures for pack, unpack and setId rather than calling them.
	 */
	@Override
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		{
			switch (field.hashCode())
			{
				case -1413853096:
				{
					if (field.equals("amount"))
					{
						return this.amount;
					}
					
					break;
				}
				
				
				case -840336334:
				{
					if (field.equals("unpack"))
					{
						return new haxe.lang.Closure(this, "unpack");
					}
					
					break;
				}
				
				
				case 3355:
				{
					if (field.equals("id"))
					{
						return this.id;
					}
					
					break;
				}
				
				
				case 3432985:
				{
					if (field.equals("pack"))
					{
						return new haxe.lang.Closure(this, "pack");
					}
					
					break;
				}
				
				
				case 109327645:
				{
					if (field.equals("setId"))
					{
						return new haxe.lang.Closure(this, "setId");
					}
					
					break;
				}
				
				
				case 215441991:
				{
					if (field.equals("isDefenderOwnResource"))
					{
						return this.isDefenderOwnResource;
					}
					
					break;
				}
				
				
				default:
				{
					return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
				}
				
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override
	public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		{
			switch (field.hashCode())
			{
				case -1413853096:
				{
					if (field.equals("amount"))
					{
						return ((double) (this.amount) );
					}
					
					break;
				}
				
				
				case 3355:
				{
					if (field.equals("id"))
					{
						return ((double) (this.id) );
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
	 * setId converts slot 0 to int, and because setId returns nothing the call yields null.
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
				
				
				case 109327645:
				{
					if (field.equals("setId"))
					{
						this.setId(haxe.lang.Runtime.toInt(dynargs.__get(0)));
						return null;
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
	 * Lists the three own names before the superclass's.
	 */
	@Override
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("isDefenderOwnResource");
		baseArr.push("amount");
		baseArr.push("id");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	/**
	 * For example, amount 300, id 2, flag true and packId 4 give "2^300`2`1`~4~". LootProduction
	 * overrides this and prefixes its own block.
	 */
	public   java.lang.String pack(java.lang.Object packId)
	{
		 {
			int packIdValue = ( ( packId == null )  ? (0) : (haxe.lang.Runtime.toInt(packId)) );
			java.lang.String result;
			result = ( (( (("2^") + this.amount) + "`" )) + this.id ) + "`";
			java.lang.String boolStr;
			if (this.isDefenderOwnResource)
			{
				boolStr = "1";
			}
			 else
			{
				boolStr = "0";
			}
			
			result = (( result + boolStr ) + "`" );
			java.lang.String idTag = ( (("~") + packIdValue) + "~" );
			result = ( result + idTag );
			return result;
		}
		
	}
	
	
	/**
	 * Same effect as assigning id directly; reachable by name through __hx_invokeField.
	 */
	public final   void setId(int id)
	{
		this.id = id;
	}
	
	
	/**
	 * A null fromIndex or packId counts as 0. Reading "2^300`2`1`~4~" from 0 with packId 4: n is
	 * 2, amount is 300, id is 2, the flag is true, startIndex reaches 10, the tag is found there,
	 * and 13 is returned.
	 */
	public   int unpack(java.lang.String packData, java.lang.Object fromIndex, java.lang.Object packId)
	{
		 {
			int packIdValue = ( ( packId == null )  ? (0) : (haxe.lang.Runtime.toInt(packId)) );
			int fromIndexValue = ( ( fromIndex == null )  ? (0) : (haxe.lang.Runtime.toInt(fromIndex)) );
			// The header count is the text between fromIndex and the next "^".
			int i = StringExt.indexOf(packData, "^", fromIndexValue);
			int n = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, fromIndexValue, i)));
			int startIndex = ( i + 1 );
			{
				if (( n >= 1 ))
				{
					int end = StringExt.indexOf(packData, "`", startIndex);
					this.amount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, startIndex, end)));
					startIndex = ( end + 1 );
					int end1 = StringExt.indexOf(packData, "`", startIndex);
					this.id = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, startIndex, end1)));
					startIndex = ( end1 + 1 );
					// A header of 1 reads only amount and id, and the flag keeps its current
					// value; the flag is true only for the exact text "1".
					if (( n >= 2 ))
					{
						int end2 = StringExt.indexOf(packData, "`", startIndex);
						boolean boolValue = haxe.lang.Runtime.valEq(StringExt.substring(packData, startIndex, end2), "1");
						if (boolValue)
						{
							this.isDefenderOwnResource = true;
						}
						 else
						{
							this.isDefenderOwnResource = false;
						}
						
						startIndex = ( end2 + 1 );
					}
					
				}
				
			}
			
			java.lang.String idEnd = ( (("~") + packIdValue) + "~" );
			// If the tag is missing, the returned offset is just past the last field read.
			int idEndIndex = StringExt.indexOf(packData, idEnd, startIndex);
			return ( ( idEndIndex < 0 ) ? (startIndex) : (( idEndIndex + idEnd.length() )) );
		}
		
	}
	
	
}
