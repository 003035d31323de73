/*
 * Holds a resource ID and a numeric value and converts them to and from a text record. pack writes
 * a version tag, each field followed by a backtick, and a border built from the actor ID. unpack
 * reads the same layout from a given offset and returns the position just past the border so later
 * records can be read from the same string. The __hx_ overrides give the Haxe runtime name-based
 * access to both fields and to pack and unpack.
 */
package nortavo.haxe.battle.configs;

public class PillageBoostConfig extends haxe.lang.HxObject implements nortavo.haxe.utils.IConfigPacker
{
	public    PillageBoostConfig()
	{
		nortavo.haxe.battle.configs.PillageBoostConfig.__hx_ctor_nortavo_haxe_battle_configs_PillageBoostConfig(this);
	}
	
	
	public   PillageBoostConfig(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public   static  java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.PillageBoostConfig();
	}
	
	
	public   static  java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.PillageBoostConfig(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Sets nothing, so resourceId starts at 0 and value at 0.0.
	 */
	public   static  void __hx_ctor_nortavo_haxe_battle_configs_PillageBoostConfig(nortavo.haxe.battle.configs.PillageBoostConfig config)
	{
	}
	
	
	public  int resourceId;
	
	public  double value;
	
	/**
	 * Worked example: data "1^12`0.25`~4~", actorId 4, startPos null: p=1, version 1, p=2,
	 * resourceId 12 read up to the backtick at 4, p=5, value 0.25 read up to the backtick at 9,
	 * p=10, border "~4~" found at 10, and 13 is returned.
	 */
	public   int unpack(java.lang.String data, java.lang.Object startPos, java.lang.Object actorId)
	{
		int id = haxe.lang.Runtime.eq(actorId, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(actorId) ));
		// A null start offset means parsing begins at the start of data.
		int startP = haxe.lang.Runtime.eq(startPos, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(startPos) ));
		int p = haxe.lang.StringExt.indexOf(data, "^", startP);
		int version = haxe.lang.Runtime.toInt(((java.lang.Object) (haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, startP, p)))));
		p++;
		// A version below 1 skips both reads, so both fields keep their current values.
		if (( version >= 1 ))
		{
			int p2 = haxe.lang.StringExt.indexOf(data, "`", p);
			this.resourceId = haxe.lang.Runtime.toInt(((java.lang.Object) (haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, p, p2)))));
			p = p2 + 1;
			int p2e = haxe.lang.StringExt.indexOf(data, "`", p);
			this.value = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(data, p, p2e));
			p = p2e + 1;
		}
		
		int finishBorder = haxe.lang.Runtime.toInt(id);
		java.lang.String finishBorderStr = "~" + finishBorder + "~";
		// The search starts after the value's backtick; if the border is missing, that position is
		// returned.
		int pFinish = haxe.lang.StringExt.indexOf(data, finishBorderStr, p);
		if (( pFinish >= 0 ))
		{
			p = pFinish + finishBorderStr.length();
		}
		
		return p;
	}
	
	
	// Layout: version^resourceId`value`~actorId~
	public   java.lang.String pack(java.lang.Object actorId)
	{
		// A null actor ID becomes 0, so the record ends with "~0~".
		int id = haxe.lang.Runtime.eq(actorId, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(actorId) ));
		java.lang.String version = "1";
		java.lang.String selfVal = version;
		selfVal = selfVal + "^";
		selfVal = selfVal + this.resourceId;
		selfVal = selfVal + "`";
		// The double is turned into text by the runtime, and unpack reads it back with
		// Std.parseFloat.
		selfVal = selfVal + haxe.lang.Runtime.toString(this.value);
		selfVal = selfVal + "`";
		int envelopeId = ((int) (id) );
		java.lang.String envelopeBorder = "~" + envelopeId + "~";
		return selfVal + envelopeBorder;
	}
	
	
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		// Case labels are String hash codes of the names, and each is confirmed with equals. The
		// parameter named value shadows the field, so the field is written as this.value, and
		// resourceId is truncated by the int cast.
		switch (field.hashCode())
		{
			case -1345650231:
			{
				if (field.equals("resourceId"))
				{
					this.resourceId = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 111972721:
			{
				if (field.equals("value"))
				{
					this.value = value;
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 111972721:
			{
				if (field.equals("value"))
				{
					this.value = haxe.lang.Runtime.toDouble(value);
					return value;
				}
				
				break;
			}
			
			
			case -1345650231:
			{
				if (field.equals("resourceId"))
				{
					this.resourceId = haxe.lang.Runtime.toInt(value);
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		// resourceId is widened to double; unmatched names go to the parent.
		switch (field.hashCode())
		{
			case 111972721:
			{
				if (field.equals("value"))
				{
					return this.value;
				}
				
				break;
			}
			
			
			case -1345650231:
			{
				if (field.equals("resourceId"))
				{
					return ((double) (this.resourceId) );
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Data fields return their values; pack and unpack return Closures bound to this object so
		// they can be called later by name.
		switch (field.hashCode())
		{
			case 111972721:
			{
				if (field.equals("value"))
				{
					return this.value;
				}
				
				break;
			}
			
			
			case -1345650231:
			{
				if (field.equals("resourceId"))
				{
					return this.resourceId;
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
			
			
			case -840336334:
			{
				if (field.equals("unpack"))
				{
					return new haxe.lang.Closure(this, "unpack");
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		// Arguments come from dynargs by position; unpack's data argument is converted to a
		// String, while the other two are passed as-is so null keeps its meaning.
		switch (field.hashCode())
		{
			case 3432985:
			{
				if (field.equals("pack"))
				{
					return this.pack(dynargs.__get(0));
				}
				
				break;
			}
			
			
			case -840336334:
			{
				if (field.equals("unpack"))
				{
					return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		// Both data fields are listed before the parent's names.
		baseArr.push("value");
		baseArr.push("resourceId");
		super.__hx_getFields(baseArr);
	}
	
	
}
