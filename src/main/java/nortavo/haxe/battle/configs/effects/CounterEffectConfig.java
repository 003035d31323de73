/*
 * Describes a counter effect that has no data of its own and makes blank CounterEffect objects for
 * a target and source. Its methods can be reached by name through __hx_getField. pack and unpack
 * share a short header of the version, '^', then the id between '~' marks, and the base
 * EffectConfig encoding comes after that header.
 */
package nortavo.haxe.battle.configs.effects;

import haxe.lang.EmptyObject;

public class CounterEffectConfig extends EffectConfig
{

	/**
	 * Runs no initializer. __hx_createEmpty uses this constructor, while the no-argument
	 * constructor also calls the static initializer.
	 */
	public CounterEffectConfig(EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	public static void __hx_ctor_nortavo_haxe_battle_configs_effects_CounterEffectConfig(nortavo.haxe.battle.configs.effects.CounterEffectConfig config)
	{
		nortavo.haxe.battle.configs.effects.EffectConfig.__hx_ctor_nortavo_haxe_battle_configs_effects_EffectConfig(((nortavo.haxe.battle.configs.effects.EffectConfig) (config) ));
	}
	
	@Override
	public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			// Only method names are matched here. Any other name goes to the base class, including
			// a hash collision that fails equals.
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
	
	
	public CounterEffectConfig()
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.configs.effects.CounterEffectConfig.__hx_ctor_nortavo_haxe_battle_configs_effects_CounterEffectConfig(this);
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.effects.CounterEffectConfig(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.effects.CounterEffectConfig();
	}
	
	
	@Override
	public int getType()
	{
		// A constant code for this config; the sibling configs here return 2 and 4.
		return ((int) (5) );
	}
	
	
	@Override
	public nortavo.haxe.battle.effects.Effect createBlankEffect(nortavo.haxe.battle.actors.Actor target, nortavo.haxe.battle.actors.Actor source)
	{
		return new nortavo.haxe.battle.effects.CounterEffect(target, source);
	}
	
	
	@Override
	public java.lang.String pack(java.lang.Object id)
	{
		int result = ((int) (0) );
		// A null id is packed as 0, which matches the default in unpack.
		if (( id == null ))
		{
			result = 0;
		}
		else
		{
			result = haxe.lang.Runtime.toInt(id);
		}
		
		
		// For id 7 the header is "1^~7~", and the base class's pack of 7 follows it.
		java.lang.String prefix = ( ( ( (java.lang.Object) (1) ) + "^~" ) + result );
		java.lang.String str = ( prefix + "~" );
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
		
		
		// format version precedes '^'; this config has no own fields
		int versionEnd = haxe.lang.StringExt.indexOf(encoded, "^", position);
		// The version is parsed but its value is discarded, so every version is read the same way.
		haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(encoded, position, versionEnd)));
		int start = ((int) (( versionEnd + 1 )) );
		{
			java.lang.String marker = ( ( "~" + packedId ) + "~" );
			int markerPos = ((int) (haxe.lang.StringExt.indexOf(encoded, marker, start)) );
			// If "~7~" is found, the base class starts right after it, for example at 5 for
			// "1^~7~...". Otherwise it starts just after '^'.
			int con_body = ((int) (( ( markerPos < 0 ) ? (start) : ( ( ( ( ( ( (haxe.lang.StringExt.length(marker)) ) + markerPos ) - start ) ) + start ) ) )) );
			return super.unpack(encoded, con_body, packedId);
		}
		
	}
	
	
}
