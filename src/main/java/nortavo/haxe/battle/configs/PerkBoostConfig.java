/*
 * Extends BoostFlagsConfig with an integer perk type and places its own record in front of the
 * parent's. pack writes its version, perkType and actor-ID border, then appends the parent's pack
 * output for the same actor ID. unpack reads its own part and passes the resulting offset and the
 * same actor ID to the parent's unpack, so both readers consume one string in order. The __hx_
 * overrides add perkType to name-based access and send every other name to the parent.
 */
package nortavo.haxe.battle.configs;

public class PerkBoostConfig extends nortavo.haxe.battle.configs.BoostFlagsConfig
{
	public    PerkBoostConfig()
	{
		// The parent is built through its empty-object constructor; its defaults are applied when
		// this class's init function calls the parent's init function.
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		nortavo.haxe.battle.configs.PerkBoostConfig.__hx_ctor_nortavo_haxe_battle_configs_PerkBoostConfig(this);
	}
	
	
	public   PerkBoostConfig(haxe.lang.EmptyObject empty)
	{
		// Builds the parent the same way but runs no init function, leaving perkType at 0.
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public   static  java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.PerkBoostConfig();
	}
	
	
	public   static  java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.PerkBoostConfig(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public   static  void __hx_ctor_nortavo_haxe_battle_configs_PerkBoostConfig(nortavo.haxe.battle.configs.PerkBoostConfig config)
	{
		// Only the parent's init runs, since perkType has no default of its own.
		nortavo.haxe.battle.configs.BoostFlagsConfig.__hx_ctor_nortavo_haxe_battle_configs_BoostFlagsConfig(config);
	}
	
	
	public  int perkType;
	
	/**
	 * Worked example: data "1^3`~5~" followed by the parent's record, actorId 5: p=1, version 1,
	 * p=2, perkType 3, p=4, border "~5~" found at 4, and parsing moves on to the parent at offset
	 * 7.
	 */
	@Override public   int unpack(java.lang.String data, java.lang.Object startPos, java.lang.Object actorId)
	{
		int id = haxe.lang.Runtime.eq(actorId, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(actorId) ));
		int startP = haxe.lang.Runtime.eq(startPos, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(startPos) ));
		int p = haxe.lang.StringExt.indexOf(data, "^", startP);
		int version = haxe.lang.Runtime.toInt(((java.lang.Object) (haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, startP, p)))));
		p++;
		// A version below 1 skips the read and leaves perkType as it was.
		if (( version >= 1 ))
		{
			int p2 = haxe.lang.StringExt.indexOf(data, "`", p);
			this.perkType = haxe.lang.Runtime.toInt(((java.lang.Object) (haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, p, p2)))));
			p = p2 + 1;
		}
		
		int finishBorder = haxe.lang.Runtime.toInt(id);
		java.lang.String finishBorderStr = "~" + finishBorder + "~";
		int pFinish = haxe.lang.StringExt.indexOf(data, finishBorderStr, p);
		// If the border is absent, the parent's parsing starts right after the perk type's
		// backtick.
		if (( pFinish >= 0 ))
		{
			p = pFinish + finishBorderStr.length();
		}
		
		// The parent config's data follows directly after this one's border.
		return super.unpack(data, p, id);
	}
	
	
	// Layout: version^perkType`~actorId~ followed by the parent config's packed data
	@Override public   java.lang.String pack(java.lang.Object actorId)
	{
		// A null actor ID becomes 0 here, and that int is what the parent's pack receives.
		int id = haxe.lang.Runtime.eq(actorId, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(actorId) ));
		java.lang.String version = "1";
		java.lang.String selfVal = version;
		selfVal = selfVal + "^";
		selfVal = selfVal + this.perkType;
		selfVal = selfVal + "`";
		int envelopeId = ((int) (id) );
		java.lang.String envelopeBorder = "~" + envelopeId + "~";
		selfVal = selfVal + envelopeBorder;
		selfVal = selfVal + super.pack(id);
		return selfVal;
	}
	
	
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		// The int cast truncates fractional values; any other name is handled by the parent.
		if (field.equals("perkType"))
		{
			this.perkType = ((int) (value) );
			return value;
		}
		else
		{
			return super.__hx_setField_f(field, value, handleProperties);
		}
		
	}
	
	
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		if (field.equals("perkType"))
		{
			this.perkType = haxe.lang.Runtime.toInt(value);
			return value;
		}
		else
		{
			return super.__hx_setField(field, value, handleProperties);
		}
		
	}
	
	
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		if (field.equals("perkType"))
		{
			return ((double) (this.perkType) );
		}
		else
		{
			return super.__hx_getField_f(field, throwErrors, handleProperties);
		}
		
	}
	
	
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// perkType returns its value; pack and unpack return Closures bound to this object; other
		// names go to the parent.
		switch (field.hashCode())
		{
			case 434982728:
			{
				if (field.equals("perkType"))
				{
					return this.perkType;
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
	
	
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		// perkType is listed before the parent's names.
		baseArr.push("perkType");
		super.__hx_getFields(baseArr);
	}
	
	
}
