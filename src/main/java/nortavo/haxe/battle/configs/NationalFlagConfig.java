/*
 * Stores one integer type ID and converts it to and from a text record. pack writes a version tag,
 * the ID followed by a backtick, and a border built from the actor ID. unpack reads that layout
 * from a given offset and returns the position just past the border. The __hx_ overrides expose
 * typeId to name-based reads and writes and let pack and unpack be fetched and called by name
 * through the Haxe runtime.
 */
package nortavo.haxe.battle.configs;

public class NationalFlagConfig extends haxe.lang.HxObject implements nortavo.haxe.utils.IConfigPacker
{
	public    NationalFlagConfig()
	{
		nortavo.haxe.battle.configs.NationalFlagConfig.__hx_ctor_nortavo_haxe_battle_configs_NationalFlagConfig(this);
	}
	
	
	public   NationalFlagConfig(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public   static  java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.NationalFlagConfig();
	}
	
	
	public   static  java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.NationalFlagConfig(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Sets nothing, so typeId starts at Java's default 0.
	 */
	public   static  void __hx_ctor_nortavo_haxe_battle_configs_NationalFlagConfig(nortavo.haxe.battle.configs.NationalFlagConfig config)
	{
	}
	
	
	public  int typeId;
	
	/**
	 * Worked example: data "1^5`~3~", startPos null, actorId 3 gives p=1 at the caret, version 1,
	 * p=2, typeId 5 read up to the backtick at 3, p=4, border "~3~" found at 4, and 7 is returned.
	 */
	public   int unpack(java.lang.String data, java.lang.Object startPos, java.lang.Object actorId)
	{
		int id = haxe.lang.Runtime.eq(actorId, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(actorId) ));
		// A null start offset means parsing begins at the start of data.
		int startP = haxe.lang.Runtime.eq(startPos, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(startPos) ));
		int p = haxe.lang.StringExt.indexOf(data, "^", startP);
		int version = haxe.lang.Runtime.toInt(((java.lang.Object) (haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, startP, p)))));
		p++;
		// A version below 1 skips the read, so typeId keeps its current value.
		if (( version >= 1 ))
		{
			int p2 = haxe.lang.StringExt.indexOf(data, "`", p);
			this.typeId = haxe.lang.Runtime.toInt(((java.lang.Object) (haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, p, p2)))));
			p = p2 + 1;
		}
		
		int finishBorder = haxe.lang.Runtime.toInt(id);
		java.lang.String finishBorderStr = "~" + finishBorder + "~";
		// If the border for this actor ID is not present after the field, p is left just past the
		// field's backtick.
		int pFinish = haxe.lang.StringExt.indexOf(data, finishBorderStr, p);
		if (( pFinish >= 0 ))
		{
			p = pFinish + finishBorderStr.length();
		}
		
		return p;
	}
	
	
	// Layout: version^typeId`~actorId~
	public   java.lang.String pack(java.lang.Object actorId)
	{
		// A null actor ID becomes 0, producing the border "~0~"; for typeId 5 and actorId 3 the
		// result is "1^5`~3~".
		int id = haxe.lang.Runtime.eq(actorId, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(actorId) ));
		java.lang.String version = "1";
		java.lang.String selfVal = version;
		selfVal = selfVal + "^";
		selfVal = selfVal + this.typeId;
		selfVal = selfVal + "`";
		int envelopeId = ((int) (id) );
		java.lang.String envelopeBorder = "~" + envelopeId + "~";
		return selfVal + envelopeBorder;
	}
	
	
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		// There is only one field, so the name is compared directly with no hash switch; the int
		// cast truncates fractional values.
		if (field.equals("typeId"))
		{
			this.typeId = ((int) (value) );
			return value;
		}
		else
		{
			return super.__hx_setField_f(field, value, handleProperties);
		}
		
	}
	
	
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		// The value is converted with the runtime's toInt, and the original object is returned
		// unchanged.
		if (field.equals("typeId"))
		{
			this.typeId = haxe.lang.Runtime.toInt(value);
			return value;
		}
		else
		{
			return super.__hx_setField(field, value, handleProperties);
		}
		
	}
	
	
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		if (field.equals("typeId"))
		{
			return ((double) (this.typeId) );
		}
		else
		{
			return super.__hx_getField_f(field, throwErrors, handleProperties);
		}
		
	}
	
	
	/**
	 * typeId returns its value; pack and unpack return Closures bound to this object; other names
	 * go to the parent.
	 */
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -858803723:
			{
				if (field.equals("typeId"))
				{
					return this.typeId;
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
			
			
			case 3432985:
			{
				if (field.equals("pack"))
				{
					return new haxe.lang.Closure(this, "pack");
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
	
	
	/**
	 * Arguments are read from dynargs by position; data is converted to a String, while startPos
	 * and actorId are passed as-is for unpack's null handling.
	 */
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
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
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		// The one data field is added before the parent's names.
		baseArr.push("typeId");
		super.__hx_getFields(baseArr);
	}
	
	
}
