/*
 * Describes an attack-speed effect with one tunable number, factor, and makes blank
 * AttackSpeedEffect objects for a target and source. Fields and methods can be reached by name
 * through the __hx_ hooks. pack and unpack give a text form that layers on EffectConfig: this
 * class's part comes first and the base class handles the rest. pack and unpack must agree on the
 * layout, so a change to one needs the same change in the other.
 */
package nortavo.haxe.battle.configs.effects;

import haxe.lang.EmptyObject;

public class AttackSpeedEffectConfig extends EffectConfig
{

	public double factor;
	
	/**
	 * Skips all initialization, so factor stays at 0.0. __hx_createEmpty uses this constructor, so
	 * those instances rely on unpack or a field set to fill in factor.
	 */
	public AttackSpeedEffectConfig(EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	/**
	 * Sets the factor default of 1.0 and then runs the base initializer. The no-argument
	 * constructor calls this after the base constructor.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_configs_effects_AttackSpeedEffectConfig(nortavo.haxe.battle.configs.effects.AttackSpeedEffectConfig config)
	{
		config.factor = 1.0;
		nortavo.haxe.battle.configs.effects.EffectConfig.__hx_ctor_nortavo_haxe_battle_configs_effects_EffectConfig(((nortavo.haxe.battle.configs.effects.EffectConfig) (config) ));
	}
	
	@Override
	public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		// Each case matches the hash of a name, and equals then confirms it, so a colliding name
		// breaks out and goes to the base class.
		switch (field.hashCode())
		{
			case -1282148017:
			{
				if (field.equals("factor"))
				{
					this.factor = ((double) (value) );
					return value;
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override
	public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1282148017:
			{
				if (field.equals("factor"))
				{
					return this.factor;
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override
	public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1282148017:
			{
				if (field.equals("factor"))
				{
					return this.factor;
				}
				
				break;
			}
			
			
			case -1541621399:
			{
				if (field.equals("createBlankEffect"))
				{
					return ((haxe.lang.Function) (new haxe.lang.Closure(this, haxe.lang.Runtime.toString("createBlankEffect"))) );
				}
				
				break;
			}
			
			
			case -840336334:
			{
				if (field.equals("unpack"))
				{
					return ((haxe.lang.Function) (new haxe.lang.Closure(this, haxe.lang.Runtime.toString("unpack"))) );
				}
				
				break;
			}
			
			
			case -75106384:
			{
				if (field.equals("getType"))
				{
					return ((haxe.lang.Function) (new haxe.lang.Closure(this, haxe.lang.Runtime.toString("getType"))) );
				}
				
				break;
			}
			
			
			case 3432985:
			{
				if (field.equals("pack"))
				{
					return ((haxe.lang.Function) (new haxe.lang.Closure(this, haxe.lang.Runtime.toString("pack"))) );
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override
	public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1282148017:
			{
				if (field.equals("factor"))
				{
					this.factor = ((double) (haxe.lang.Runtime.toDouble(value)) );
					return value;
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override
	public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		// This class's field name goes into the list ahead of the base class's names.
		baseArr.push("factor");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	public AttackSpeedEffectConfig()
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.configs.effects.AttackSpeedEffectConfig.__hx_ctor_nortavo_haxe_battle_configs_effects_AttackSpeedEffectConfig(this);
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.effects.AttackSpeedEffectConfig(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.effects.AttackSpeedEffectConfig();
	}
	
	
	@Override
	public int getType()
	{
		// A constant code for this config; the sibling configs here return 4 and 5.
		return ((int) (2) );
	}
	
	
	@Override
	public nortavo.haxe.battle.effects.Effect createBlankEffect(nortavo.haxe.battle.actors.Actor target, nortavo.haxe.battle.actors.Actor source)
	{
		return new nortavo.haxe.battle.effects.AttackSpeedEffect(target, source);
	}
	
	
	@Override
	public java.lang.String pack(java.lang.Object id)
	{
		int result = ((int) (0) );
		// A null id is packed as 0, which is the same default unpack uses.
		if (( id == null ))
		{
			result = 0;
		}
		else
		{
			result = haxe.lang.Runtime.toInt(id);
		}
		
		
		// Worked layout for factor 1.5 and id 3: "1^1.5`~3~", followed by the base class's pack of
		// 3.
		java.lang.String header = ( ( ( ( (java.lang.Object) (1) ) + "^" ) + haxe.lang.Runtime.toString(this.factor) ) + "`" );
		java.lang.String prefix = ( header + "~" );
		java.lang.String str = ( ( prefix + result ) + "~" );
		java.lang.String str1 = ( str + super.pack(result) );
		return str1;
	}
	
	
	@Override
	public int unpack(java.lang.String encoded, java.lang.Object offset, java.lang.Object id)
	{
		int packedId = ((int) (haxe.lang.Runtime.toInt(( ( id == null ) ? (0) : (id) ))) );
		int position = ((int) (0) );
		if (! (( offset == null )) )
		{
			position = haxe.lang.Runtime.toInt(offset);
		}
		
		
		// format version precedes '^'; fields follow, each terminated by '`'
		int versionEnd = haxe.lang.StringExt.indexOf(encoded, "^", position);
		// The version is the text from offset up to the next '^'. For example, at offset 0 in
		// "1^1.5`~3~..." it is 1, and start becomes 2.
		int version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(encoded, position, versionEnd)));
		int start = ((int) (( versionEnd + 1 )) );
		{
			// Only versions of 1 or more carry a factor. For a lower version, factor keeps
			// whatever value it already held.
			if (( version >= 1 ))
			{
				int end_head = ((int) (haxe.lang.StringExt.indexOf(encoded, "`", start)) );
				this.factor = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(encoded, start, end_head));
				start = ( end_head + 1 );
			}
			
		}
		
		java.lang.String marker = ( ( "~" + packedId ) + "~" );
		int markerPos = ((int) (haxe.lang.StringExt.indexOf(encoded, marker, start)) );
		// The body starts just past the marker when it is found, and at start otherwise. In the
		// example, the marker "~3~" is at 6, so the base class reads from 9.
		int con_body = ((int) (( ( markerPos < 0 ) ? (start) : ( ( ( ( ( ( (haxe.lang.StringExt.length(marker)) ) + markerPos ) - start ) ) + start ) ) )) );
		return super.unpack(encoded, con_body, packedId);
	}
	
	
}
