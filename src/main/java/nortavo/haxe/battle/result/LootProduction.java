/*
 * Extends the loot resource record with a buildingId and chains two blocks in one string. The
 * first is its own header-1 block holding buildingId and a "~packId~" tag; the second is the base
 * class's block with amount, id and the owner flag. pack and unpack use the same packId for both
 * tags. unpack passes the offset after its own block to the base unpack and returns that result,
 * so the caller gets the offset past both blocks. Names its __hx_ accessors do not know go to the
 * base class.
 */
package nortavo.haxe.battle.result;

import haxe.lang.StringExt;
import haxe.root.Std;

/**
* 资源战利品
* 只是用来记录数据
*/
public class LootProduction extends nortavo.haxe.battle.result.LootResource
{
	/**
	 * Forwards the empty marker so neither class sets defaults.
	 */
	public LootProduction(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Passes the empty marker up so the base constructor sets no defaults; the __hx_ctor call then
	 * sets buildingId and runs the base defaults once.
	 */
	public LootProduction()
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.result.LootProduction.__hx_ctor_nortavo_haxe_battle_result_LootProduction(this);
	}
	
	
	/**
	 * Clears buildingId first, then lets the base __hx_ctor reset amount, id and the flag.
	 */
	public static   void __hx_ctor_nortavo_haxe_battle_result_LootProduction(nortavo.haxe.battle.result.LootProduction self)
	{
		self.buildingId = 0;
		nortavo.haxe.battle.result.LootResource.__hx_ctor_nortavo_haxe_battle_result_LootResource(self);
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.result.LootProduction(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.result.LootProduction();
	}
	
	
	public  int buildingId;
	
	/**
	 * Only buildingId is matched here, cast from double to int; other numeric names such as amount
	 * go to LootResource.
	 */
	@Override
	public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		{
			switch (field.hashCode())
			{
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
	
	
	@Override
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		{
			switch (field.hashCode())
			{
				case -461357329:
				{
					if (field.equals("buildingId"))
					{
						this.buildingId = haxe.lang.Runtime.toInt(value);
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
	 * Returns Closures for pack and unpack; because both are overridden, calling them runs this
	 * class's two-block versions.
	 */
	@Override
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		{
			switch (field.hashCode())
			{
				case -840336334:
				{
					if (field.equals("unpack"))
					{
						return new haxe.lang.Closure(this, "unpack");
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
				
				
				case -461357329:
				{
					if (field.equals("buildingId"))
					{
						return this.buildingId;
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
	
	
	@Override
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("buildingId");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	/**
	 * For example, buildingId 5, amount 300, id 2, flag true and packId 0 give
	 * "1^5`~0~2^300`2`1`~0~".
	 */
	@Override
	public   java.lang.String pack(java.lang.Object packId)
	{
		 {
			int packIdValue = ( ( packId == null )  ? (0) : (haxe.lang.Runtime.toInt(packId)) );
			java.lang.String result;
			// Header 1 tells unpack that this block holds only buildingId.
			result = (( (("1^") + this.buildingId) + "`" ));
			result = ( result + (( (("~") + packIdValue) + "~" )) );
			return ( result + super.pack(packIdValue) );
		}
		
	}
	
	
	/**
	 * Reading "1^5`~0~2^300`2`1`~0~" from 0 with packId 0: buildingId becomes 5 and the first tag
	 * ends at 7. The base unpack then starts at 7, fills amount 300, id 2 and the flag true, and
	 * returns 20, the string's length.
	 */
	@Override
	public   int unpack(java.lang.String packData, java.lang.Object fromIndex, java.lang.Object packId)
	{
		 {
			int packIdValue = ( ( packId == null )  ? (0) : (haxe.lang.Runtime.toInt(packId)) );
			int fromIndexValue = ( ( fromIndex == null )  ? (0) : (haxe.lang.Runtime.toInt(fromIndex)) );
			int i = StringExt.indexOf(packData, "^", fromIndexValue);
			int n = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, fromIndexValue, i)));
			int startIndex = ( i + 1 );
			{
				// With a header of 0, buildingId keeps its value and the tag search starts right
				// after "^".
				if (( n >= 1 ))
				{
					int end = StringExt.indexOf(packData, "`", startIndex);
					this.buildingId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, startIndex, end)));
					startIndex = ( end + 1 );
				}
				
			}
			
			java.lang.String idEnd = ( (("~") + packIdValue) + "~" );
			int idEndIndex = StringExt.indexOf(packData, idEnd, startIndex);
			// When the tag is missing, the base block is read from just past buildingId.
			int startIndex1 = ( ( idEndIndex < 0 ) ? (startIndex) : (( idEndIndex + idEnd.length() )) );
			// the base resource fields follow this block
			return super.unpack(packData, startIndex1, packIdValue);
		}
		
	}
	
	
}
