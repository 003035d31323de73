/*
 * Describes a reward tied to progress: a list of multipliers chosen by quantity, and a resource id
 * whose totalAmount is spread linearly from progressStart to progressEnd. getResourceAmount and
 * getResouceByProgress turn progress values into amounts by that linear rule, and getMultiplier
 * looks up a multiplier with the index capped at the last entry. pack and unpack convert the
 * fields to and from a backquote-delimited string with a version header and a "~depth~" end
 * marker, and unpack returns the position after its data. The __hx_ methods expose fields and
 * methods by name for dynamic access.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class TopEventConfig extends HxObject implements IConfigPacker
{
	public TopEventConfig()
	{
		nortavo.haxe.battle.configs.TopEventConfig.__hx_ctor_nortavo_haxe_battle_configs_TopEventConfig(this);
	}
	
	
	/**
	 * Skips the field setup, so multipliers stays null until unpack creates it or __hx_setField
	 * assigns it; the int fields keep Java's default of 0.
	 */
	public static Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.TopEventConfig(EmptyObject.EMPTY);
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_configs_TopEventConfig(nortavo.haxe.battle.configs.TopEventConfig __hx_this)
	{
		__hx_this.totalAmount = 0;
		__hx_this.progressEnd = 0;
		__hx_this.progressStart = 0;
		__hx_this.resourceId = 0;
		__hx_this.multipliers = new haxe.root.Array<java.lang.Object>();
	}
	
	
	public TopEventConfig(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public static Object __hx_create(Array arr)
	{
		return new nortavo.haxe.battle.configs.TopEventConfig();
	}
	
	
	/**
	 * Holds boxed doubles; getMultiplier reads it by quantity index.
	 */
	public haxe.root.Array<java.lang.Object> multipliers;
	
	public int resourceId;
	
	public int totalAmount;
	
	/**
	 * progressStart and progressEnd bound the range over which totalAmount is handed out; when
	 * progressEnd is not above progressStart both amount methods return 0.
	 */
	public int progressStart;
	
	public int progressEnd;
	
	/**
	 * Returns the share of totalAmount earned going from startProgress to endProgress, after
	 * clamping both to the configured range.
	 */
	public final int getResourceAmount(int startProgress, int endProgress)
	{
		if (( startProgress < this.progressStart ))
		{
			startProgress = this.progressStart;
		}
		
		
		if (( endProgress > this.progressEnd ))
		{
			endProgress = this.progressEnd;
		}
		
		
		// An empty or reversed range left after clamping earns nothing.
		if (( startProgress >= endProgress ))
		{
			return 0;
		}
		
		
		// Each end is a rounded cumulative total and the result is their difference, so
		// consecutive ranges add up to the rounded total exactly. Example: totalAmount 10 over
		// 0..3 gives cumulative 0, 3, 7, 10, so steps 0-1, 1-2 and 2-3 yield 3, 4 and 3, summing
		// to 10.
		int _len_endProgress = ( ( ( this.progressEnd <= this.progressStart )) ? (0) : (((int) (java.lang.Math.round(((double) ((double) (( ( (( this.totalAmount )) * (( endProgress -this.progressStart )) ) )) / (double) (( this.progressEnd -this.progressStart )) )) ))) ) );
		int _len_startProgress = ( ( ( this.progressEnd <= this.progressStart )) ? (0) : (((int) (java.lang.Math.round(((double) ((double) (( ( (( this.totalAmount )) * (( startProgress -this.progressStart )) ) )) / (double) (( this.progressEnd -this.progressStart )) )) ))) ) );
		return ( _len_endProgress - _len_startProgress );
	}
	
	
	public void pushMultiplier(double multiplier)
	{
		this.multipliers.push(multiplier);
	}
	
	
	public final java.lang.String pack(Object delta)
	{
		int _len_delta = ( (( delta == null )) ? (0) : (haxe.lang.Runtime.toInt(delta)) );
		// Layout: "2^<count>!", each multiplier followed by a backquote, then resourceId,
		// progressEnd, progressStart and totalAmount each followed by a backquote, then "~depth~".
		java.lang.String result = ((( "2^" + (( (this.multipliers.length) )) ) + "!" ));
		{
			int index = 0;
			haxe.root.Array<java.lang.Object> list = this.multipliers;
			while (( index < list.length ))
			{
				double multiplier = haxe.lang.Runtime.toDouble(list.__get(index));

				index++;
				result += ((( haxe.lang.Runtime.toString(java.lang.Double.valueOf(multiplier)) + "`" )));
			}
		}
		
		// This order, with progressEnd before progressStart, must match the read order in unpack.
		result += ((( ((( resourceId + "`" )) + (( progressEnd + "`" )) ) + (( progressStart + "`" )) ) + (( totalAmount + "`" )) ));
		result = ( result + ((( ((( "~" + (( _len_delta )) )) + "~" )) )) );
		return result;
	}
	
	
	/**
	 * Reads the layout from startPos and returns the index after it. Multipliers are appended to
	 * the existing list rather than replacing it.
	 */
	public final int unpack(java.lang.String dataStr, Object startPos, Object __delta__)
	{
		int _len_delta = ( (( __delta__ == null )) ? (0) : (haxe.lang.Runtime.toInt(__delta__)) );
		int _len_startPos = ( (( startPos == null )) ? (0) : (haxe.lang.Runtime.toInt(startPos)) );
		int end = StringExt.indexOf(dataStr, "^", _len_startPos);
		int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(dataStr, _len_startPos, end)));
		int pos = ( end + 1 );
		int len = 0;
		java.lang.String str = null;
		double multiplier = 0.0;
		int i = 0;
		// Below version 1 only the end marker is looked for.
		if (( version >= 1 ))
		{
			if (( this.multipliers == null ))
			{
				this.multipliers = new haxe.root.Array<java.lang.Object>();
			}
			
			end = StringExt.indexOf(dataStr, "!", pos);
			len = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(dataStr, pos, end)));
			pos = ( end + 1 );
			{
				int index = 0;
				while (( index < len ))
				{
					index++;
					// Each multiplier runs up to the next backquote and is parsed with
					// Std.parseFloat.
					end = StringExt.indexOf(dataStr, "`", pos);
					str = StringExt.substring(dataStr, pos, end);
					pos = ( end + 1 );
					multiplier = Std.parseFloat(str);
					this.multipliers.push(multiplier);
				}
			}
			
			end = StringExt.indexOf(dataStr, "`", pos);
			str = StringExt.substring(dataStr, pos, end);
			pos = ( end + 1 );
			this.resourceId = haxe.lang.Runtime.toInt(Std.parseInt(str));
			// Version 1 data stops after resourceId, leaving progressEnd, progressStart and
			// totalAmount at their current values; on a fresh object these are all 0, so both
			// amount methods return 0.
			if (( version >= 2 ))
			{
				end = StringExt.indexOf(dataStr, "`", pos);
				str = StringExt.substring(dataStr, pos, end);
				pos = ( end + 1 );
				this.progressEnd = haxe.lang.Runtime.toInt(Std.parseInt(str));
				end = StringExt.indexOf(dataStr, "`", pos);
				str = StringExt.substring(dataStr, pos, end);
				pos = ( end + 1 );
				this.progressStart = haxe.lang.Runtime.toInt(Std.parseInt(str));
				end = StringExt.indexOf(dataStr, "`", pos);
				str = StringExt.substring(dataStr, pos, end);
				pos = ( end + 1 );
				this.totalAmount = haxe.lang.Runtime.toInt(Std.parseInt(str));
			}
			
		}
		
		// Skip past the "~depth~" end marker when it is present
		java.lang.String marker = ( "~" + _len_delta + "~" );
		// The depth number keeps this marker from matching one of another depth; if none is found,
		// pos stays where the fields ended.
		i = StringExt.indexOf(dataStr, marker, pos);
		if (( i >= 0 ))
		{
			pos = ( i + marker.length() );
		}
		
		return pos;
	}
	
	
	/**
	 * A quantity at or past the end of the list is capped to the last index; with multipliers 1.0,
	 * 1.5, 2.0, quantity 5 reads index 2 and returns 2.0.
	 */
	public final double getMultiplier(int quantity)
	{
		if (( this.multipliers.length <= quantity ))
		{
			quantity = ( this.multipliers.length - 1 );
		}
		
		return haxe.lang.Runtime.toDouble(this.multipliers.__get(quantity));
	}
	
	
	/**
	 * Unlike getResourceAmount, progress is not clamped, so values outside the range give amounts
	 * below 0 or above totalAmount; totalAmount 10 over 0..4 at progress 6 gives round(15.0) = 15.
	 */
	public final int getResouceByProgress(int progress)
	{
		if (( this.progressEnd <= this.progressStart ))
		{
			return 0;
		}
		
		
		return ((int) (java.lang.Math.round(((double) (( this.totalAmount * ( progress - this.progressStart ) )) / (double) (( this.progressEnd - this.progressStart )) ))));
	}
	
	
	/**
	 * Calls a method by name with arguments converted from dynargs; pushMultiplier returns null,
	 * and unlisted names go to the superclass.
	 */
	@Override public Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "getResourceAmount":
			{
				return this.getResourceAmount(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ));
			}
			
			
			case "getResouceByProgress":
			{
				return this.getResouceByProgress(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ));
			}
			
			
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			
			case "pushMultiplier":
			{
				this.pushMultiplier(( (( haxe.lang.Runtime.toDouble(dynargs.__get(0)) )) ));
				return null;
			}
			
			
			case "getMultiplier":
			{
				return this.getMultiplier(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ));
			}
			
			
			default:
				break;
		}
		
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Methods are returned as Closure objects bound to this instance, the int fields by value and
	 * multipliers as the live list.
	 */
	@Override public Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "pushMultiplier":
			{
				return new Closure(this, "pushMultiplier");
			}
			
			
			case "resourceId":
			{
				return this.resourceId;
			}
			
			
			case "totalAmount":
			{
				return this.totalAmount;
			}
			
			
			case "getResourceAmount":
			{
				return new Closure(this, "getResourceAmount");
			}
			
			
			case "unpack":
			{
				return new Closure(this, "unpack");
			}
			
			
			case "pack":
			{
				return new Closure(this, "pack");
			}
			
			
			case "getResouceByProgress":
			{
				return new Closure(this, "getResouceByProgress");
			}
			
			
			case "multipliers":
			{
				return this.multipliers;
			}
			
			
			case "progressStart":
			{
				return this.progressStart;
			}
			
			
			case "getMultiplier":
			{
				return new Closure(this, "getMultiplier");
			}
			
			
			case "progressEnd":
			{
				return this.progressEnd;
			}
			
			
			default:
				break;
		}
		
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Reads the int fields as doubles for numeric dynamic access; other names go to the
	 * superclass.
	 */
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "resourceId":
			{
				return ( (( (( this.resourceId )) )) );
			}
			
			
			case "totalAmount":
			{
				return ( (( (( this.totalAmount )) )) );
			}
			
			
			case "progressStart":
			{
				return ( (( this.progressStart )) );
			}
			
			
			case "progressEnd":
			{
				return ( (( (( this.progressEnd )) )) );
			}
			
			
			default:
				break;
		}
		
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Each int field is converted with Runtime.toInt before storing, but the value is returned as
	 * passed in.
	 */
	@Override public Object __hx_setField(java.lang.String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "resourceId":
			{
				this.resourceId = (( (( haxe.lang.Runtime.toInt(value) )) ));
				return value;
			}
			
			
			case "totalAmount":
			{
				this.totalAmount = (( (( haxe.lang.Runtime.toInt(value) )) ));
				return value;
			}
			
			
			case "multipliers":
			{
				this.multipliers = ((haxe.root.Array<java.lang.Object>) (value) );
				return value;
			}
			
			
			case "progressStart":
			{
				this.progressStart = (( (( haxe.lang.Runtime.toInt(value) )) ));
				return value;
			}
			
			
			case "progressEnd":
			{
				this.progressEnd = (( (( haxe.lang.Runtime.toInt(value) )) ));
				return value;
			}
			
			
			default:
				break;
		}
		
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * The int cast truncates toward zero, so setting 2.9 stores 2 while the method still returns
	 * 2.9.
	 */
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "resourceId":
			{
				this.resourceId = ((int) (value) );
				return value;
			}
			
			
			case "totalAmount":
			{
				this.totalAmount = ((int) (value) );
				return value;
			}
			
			
			case "progressStart":
			{
				this.progressStart = ((int) (value) );
				return value;
			}
			
			
			case "progressEnd":
			{
				this.progressEnd = ((int) (value) );
				return value;
			}
			
			
			default:
				break;
		}
		
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Lists the five data fields ahead of those the superclass adds.
	 */
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("totalAmount");
		baseArr.push("progressEnd");
		baseArr.push("progressStart");
		baseArr.push("multipliers");
		baseArr.push("resourceId");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
