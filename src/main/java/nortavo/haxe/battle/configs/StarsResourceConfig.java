/*
 * Extends the resource cost entry with a star count and puts its own one-section block in front of
 * the base class's text form. pack writes 1^stars`~depth~ followed by the base output at the same
 * depth. unpack reads that block, skips its terminator and hands the rest of the string to the
 * base unpack, returning the base's end position. Name-based access covers stars and returns
 * closures for pack and unpack, leaving every other name to ResourceConfig.
 */
package nortavo.haxe.battle.configs;

@SuppressWarnings(value={"unchecked", "rawtypes"})
public  class StarsResourceConfig extends nortavo.haxe.battle.configs.ResourceConfig
{
	// Passes EMPTY up so that neither class runs initialization; stars stays 0 and base fields
	// keep their Java defaults.
	public    StarsResourceConfig(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	// Also passes EMPTY to super to suppress the base constructor's own init. It then runs this
	// class's helper, which sets stars and runs the base helper once.
	public    StarsResourceConfig()
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.configs.StarsResourceConfig.__hx_ctor_nortavo_haxe_battle_configs_StarsResourceConfig(this);
	}
	
	
	// stars is set before the base helper runs. The base helper is called directly rather than
	// through a super constructor, so on this path base initialization happens once.
	public static   void __hx_ctor_nortavo_haxe_battle_configs_StarsResourceConfig(nortavo.haxe.battle.configs.StarsResourceConfig __hx_this)
	{
		__hx_this.stars = 0;
		nortavo.haxe.battle.configs.ResourceConfig.__hx_ctor_nortavo_haxe_battle_configs_ResourceConfig(__hx_this);
	}
	
	
	// arr is ignored.
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.StarsResourceConfig();
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.StarsResourceConfig(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public   int stars;
	
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Switches on the name's hash code and then confirms with equals, since different names
		// can share a hash. A mismatch breaks out to the superclass lookup.
		switch (field.hashCode())
		{
			case 109757537:
			{
				if (field.equals("stars"))
				{
					return this.stars;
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
			
			
		}
		
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public   double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 109757537:
			{
				if (field.equals("stars"))
				{
					return ((double) (this.stars) );
				}
				
				break;
			}
			
			
		}
		
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	// Lists stars ahead of the base class's field names.
	@Override public   void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("stars");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	@Override public   java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean throwErrors)
	{
		switch (field.hashCode())
		{
			case 109757537:
			{
				if (field.equals("stars"))
				{
					this.stars = haxe.lang.Runtime.toInt(value);
					return value;
				}
				
				break;
			}
			
			
		}
		
		
		return super.__hx_setField(field, value, throwErrors);
	}
	
	
	@Override public   double __hx_setField_f(java.lang.String field, double value, boolean throwErrors)
	{
		switch (field.hashCode())
		{
			case 109757537:
			{
				if (field.equals("stars"))
				{
					// The cast truncates toward zero, so 4.7 stores 4.
					this.stars = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
		}
		
		
		return super.__hx_setField_f(field, value, throwErrors);
	}
	
	
	// For stars 3 at depth 0 the prefix is 1^3`~0~, followed directly by the base ResourceConfig
	// output at the same depth.
	@Override public    java.lang.String pack(java.lang.Object depth)
	{
		int depthValue = (( depth == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(depth)) ));
		java.lang.String str = ( "1^" + this.stars );
		java.lang.String tmp = ( str + "`" );
		java.lang.String tmp1 = ( tmp + "~" );
		tmp1 = ( tmp1 + depthValue );
		java.lang.String tmp2 = ( tmp1 + "~" );
		return tmp2 + super.pack(depthValue);
	}
	
	
	// Must receive the same depth as pack. It reads the star block, jumps past its ~depth~ and
	// lets the base unpack continue from there, returning the base's end position. A 0^ header
	// leaves stars unchanged.
	@Override public    int unpack(java.lang.String str, java.lang.Object pos, java.lang.Object depth)
	{
		int depthValue = (( depth == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(depth)) ));
		int pos1 = (( pos == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(pos)) ));
		int pos1_ = ((int) (haxe.lang.StringExt.indexOf(str, "^", pos1)) );
		int sectionsCount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_)));
		pos1 = ( pos1_ + 1 );
		if (( sectionsCount >= 1 ))
		{
			int pos1_1 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
			this.stars = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_1)));
			pos1 = ( pos1_1 + 1 );
		}
		
		java.lang.String delimeter = ( "~" + depthValue );
		delimeter = ( delimeter + "~" );
		int temp = ((int) (haxe.lang.StringExt.indexOf(str, delimeter, pos1)) );
		// If the terminator is missing, the base unpack starts just after the stars value.
		if (( temp >= 0 ))
		{
			pos1 = ( temp + delimeter.length() );
		}
		
		return super.unpack(str, pos1, depthValue);
	}
	
}
