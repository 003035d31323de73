/*
 * Holds a movement setting (a numeric kind and a speed) and converts it to and from a text record
 * so it can sit inside a larger packed string. pack writes a version tag, each field followed by a
 * backtick, and an end border built from the actor ID. unpack reads the same layout from a given
 * offset and returns the offset just past that border, so several records can be read one after
 * another from one string. setKind turns a kind name into its code, and the __hx_ overrides let
 * the Haxe runtime read, write and call the fields and methods by name.
 */
package nortavo.haxe.battle.configs;

public class MovementConfig extends haxe.lang.HxObject implements nortavo.haxe.utils.IConfigPacker
{
	/**
	 * Delegates to the static init function, so a new config starts with kind 0 and speed 1.0.
	 */
	public    MovementConfig()
	{
		nortavo.haxe.battle.configs.MovementConfig.__hx_ctor_nortavo_haxe_battle_configs_MovementConfig(this);
	}
	
	
	/**
	 * Does no setup at all, so kind and speed keep Java's zero defaults; __hx_createEmpty builds
	 * objects this way.
	 */
	public   MovementConfig(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * The argument array is ignored and a fully initialized config is returned.
	 */
	public   static  java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.MovementConfig();
	}
	
	
	public   static  java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.MovementConfig(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public   static  void __hx_ctor_nortavo_haxe_battle_configs_MovementConfig(nortavo.haxe.battle.configs.MovementConfig config)
	{
		config.kind = 0;
		config.speed = 1.0;
	}
	
	
	public  int kind;
	
	public  double speed;
	
	public final   int getKind()
	{
		return this.kind;
	}
	
	
	// Maps a movement kind name to its numeric code; unknown names are rejected.
	public   void setKind(java.lang.String v)
	{
		int j;
		// Only the three names below are accepted, giving codes 1, 2 and 4.
		switch (v)
		{
			case "staticObject":
			{
				j = 1;
				break;
			}
			
			
			case "airUnit":
			{
				j = 2;
				break;
			}
			
			
			case "groundUnit":
			{
				j = 4;
				break;
			}
			
			
			default:
			{
				// kind is written only after the switch, so a rejected name throws and leaves the
				// previous kind unchanged.
				throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.InvalidMovementKindException(v, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.actors.behaviors._MovementKind.MovementKind_Impl_", "MovementKind.hx", "code"}, new java.lang.String[]{"lineNumber"}, new double[]{33.0})));
			}
			
		}
		
		{
			this.kind = j;
		}
		
	}
	
	
	/**
	 * Worked example: data "1^4`2.5`~7~", startPos null, actorId 7 gives p=1 at the caret, version
	 * 1, p=2, kind 4 read up to the backtick at 3, speed 2.5 read from 4 up to the backtick at 7,
	 * p=8, border "~7~" found at 8, and 11 is returned.
	 */
	public final   int unpack(java.lang.String data, java.lang.Object startPos, java.lang.Object actorId)
	{
		// A null actor ID or start offset counts as 0, so with a null ID the border searched for
		// is "~0~".
		int id = haxe.lang.Runtime.eq(actorId, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(actorId) ));
		int startP = haxe.lang.Runtime.eq(startPos, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(startPos) ));
		int p = haxe.lang.StringExt.indexOf(data, "^", startP);
		int version = haxe.lang.Runtime.toInt(((java.lang.Object) (haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, startP, p)))));
		p++;
		// A version below 1 skips both reads, so kind and speed keep whatever values they already
		// had.
		if (( version >= 1 ))
		{
			int p2 = haxe.lang.StringExt.indexOf(data, "`", p);
			this.kind = haxe.lang.Runtime.toInt(((java.lang.Object) (haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, p, p2)))));
			p = p2 + 1;
			int p2e = haxe.lang.StringExt.indexOf(data, "`", p);
			this.speed = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(data, p, p2e));
			p = p2e + 1;
		}
		
		int finishBorder = haxe.lang.Runtime.toInt(id);
		java.lang.String finishBorderStr = "~" + finishBorder + "~";
		// The search starts after the last field read; if the border is not found, p stays just
		// past that field instead of failing.
		int pFinish = haxe.lang.StringExt.indexOf(data, finishBorderStr, p);
		if (( pFinish >= 0 ))
		{
			p = pFinish + finishBorderStr.length();
		}
		
		return p;
	}
	
	
	// Layout: version^kind`speed`~actorId~
	public final   java.lang.String pack(java.lang.Object actorId)
	{
		// A null actor ID writes the border "~0~", which unpack matches only when it is also given
		// null or 0.
		int id = haxe.lang.Runtime.eq(actorId, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(actorId) ));
		java.lang.String version = "1";
		java.lang.String selfVal = version;
		selfVal = selfVal + "^";
		selfVal = selfVal + this.kind;
		selfVal = selfVal + "`";
		selfVal = selfVal + haxe.lang.Runtime.toString(this.speed);
		selfVal = selfVal + "`";
		int envelopeId = ((int) (id) );
		java.lang.String envelopeBorder = "~" + envelopeId + "~";
		return selfVal + envelopeBorder;
	}
	
	
	/**
	 * Sets a field by name from a plain double; the int cast truncates, so 2.9 stores kind 2. Case
	 * labels are String hash codes of the names, and the equals check rejects other names that
	 * share a hash; anything unmatched goes to the parent.
	 */
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 3292052:
			{
				if (field.equals("kind"))
				{
					this.kind = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 109641799:
			{
				if (field.equals("speed"))
				{
					this.speed = value;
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
			case 3292052:
			{
				if (field.equals("kind"))
				{
					this.kind = haxe.lang.Runtime.toInt(value);
					return value;
				}
				
				break;
			}
			
			
			case 109641799:
			{
				if (field.equals("speed"))
				{
					this.speed = haxe.lang.Runtime.toDouble(value);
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
		switch (field.hashCode())
		{
			case 3292052:
			{
				if (field.equals("kind"))
				{
					return ((double) (this.kind) );
				}
				
				break;
			}
			
			
			case 109641799:
			{
				if (field.equals("speed"))
				{
					return this.speed;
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
	
	
	/**
	 * Data fields return their current values; method names return a Closure bound to this object
	 * so the method can be invoked later by name.
	 */
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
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
			
			
			case -75389942:
			{
				if (field.equals("getKind"))
				{
					return new haxe.lang.Closure(this, "getKind");
				}
				
				break;
			}
			
			
			case 3292052:
			{
				if (field.equals("kind"))
				{
					return this.kind;
				}
				
				break;
			}
			
			
			case 1984719638:
			{
				if (field.equals("setKind"))
				{
					return new haxe.lang.Closure(this, "setKind");
				}
				
				break;
			}
			
			
			case 109641799:
			{
				if (field.equals("speed"))
				{
					return this.speed;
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
	 * Arguments are taken from dynargs by position; setKind has no result, so null is returned for
	 * it.
	 */
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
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
			
			
			case -75389942:
			{
				if (field.equals("getKind"))
				{
					return this.getKind();
				}
				
				break;
			}
			
			
			case 1984719638:
			{
				if (field.equals("setKind"))
				{
					this.setKind(haxe.lang.Runtime.toString(dynargs.__get(0)));
					return null;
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
		// Only the two data fields are listed, ahead of the names the parent adds.
		baseArr.push("kind");
		baseArr.push("speed");
		super.__hx_getFields(baseArr);
	}
	
	
}
