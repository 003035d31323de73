/*
 * Holds the lower and upper multipliers that clamp a boosted value against its base value. The
 * constructor sets maxModifier to -1 and minModifier to 0.05, so by default there is no upper
 * limit and a floor of 5% of the base. configure replaces both values from a config.
 * getLimitedDamage and getLimitedModifier apply the same bounds: either to a product of base and
 * multiplier, or to the multiplier itself. The reflection overrides let the Haxe runtime read,
 * write and call these members by name.
 */
package nortavo.haxe.battle.boosts;

import nortavo.haxe.battle.configs.BoostLimitConfig;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class BoostLimit extends HxObject
{
	public BoostLimit( EmptyObject empty )
	{
	}
	
	
	public BoostLimit()
	{
		BoostLimit.__hx_ctor_nortavo_haxe_battle_boosts_BoostLimit(this);
	}
	
	
	public static Object __hx_create( Array array )
	{
		return new BoostLimit();
	}
	
	
	public static Object __hx_createEmpty( )
	{
		return new BoostLimit(EmptyObject.EMPTY);
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_boosts_BoostLimit( BoostLimit limit )
	{
		// Setting max to -1 turns the cap off, because each bound only applies when it is
		// positive.
		limit.maxModifier = -1.;
		limit.minModifier = 0.05;
	}
	
	public double maxModifier;
	public double minModifier;
	public void configure( BoostLimitConfig data )
	{
		// Both values come from the config and overwrite the defaults, so a config entry of 0 or
		// below turns that bound off.
		this.minModifier = data.minModifier;
		this.maxModifier = data.maxModifier;
	}
	
	
	// a non-positive modifier disables the corresponding bound
	public final int getLimitedDamage( int value, int baseValue )
	{
		if (this.maxModifier > 0)
		{
			// The cap is round(maxModifier * baseValue). Example: max 2.5 with base 7 gives
			// round(17.5) = 18.
			if (( (((int) Math.round( (( ((double) (this.maxModifier) ) * ((double) (baseValue) ) )) ) )) < value ))
			{
				value = ((int) Math.round( (( ((double) (this.maxModifier) ) * ((double) (baseValue) ) )) ) );
			}
			
		}
		
		
		// The floor is checked after the cap, so if the floor is above the cap the floor wins.
		if (this.minModifier > 0)
		{
			if (( (((int) Math.round( (( ((double) (this.minModifier) ) * ((double) (baseValue) ) )) ) )) > value ))
			{
				value = ((int) Math.round( (( ((double) (this.minModifier) ) * ((double) (baseValue) ) )) ) );
			}
			
		}
		
		
		return value;
	}
	
	
	public final double getLimitedModifier( double modifier )
	{
		if (( this.maxModifier > 0 ))
		{
			// Unlike getLimitedDamage, this works on the raw multiplier with no rounding.
			if (( this.maxModifier < modifier ))
			{
				modifier = this.maxModifier;
			}
			
		}
		
		
		if (( this.minModifier > 0 ))
		{
			if (( this.minModifier > modifier ))
			{
				modifier = this.minModifier;
			}
			
		}
		
		
		return modifier;
	}
	
	
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Each name is switched on its hashCode, and equals guards against hash collisions. Names
		// that match nothing fall through to super. Methods are returned as Closures bound to this
		// instance.
		switch (field.hashCode())
		{
			case 1416783963:
			{
				if (field.equals("maxModifier"))
				{
					return this.maxModifier;
				}
				
				break;
			}
			
			
			case 739351369:
			{
				if (field.equals("minModifier"))
				{
					return this.minModifier;
				}
				
				break;
			}
			
			
			case -921611173:
			{
				if (field.equals("getLimitedModifier"))
				{
					return new Closure(this, "getLimitedModifier");
				}
				
				break;
			}
			
			
			case -804429082:
			{
				if (field.equals("configure"))
				{
					return new Closure(this, "configure");
				}
				
				break;
			}
			
			
			case 1784573427:
			{
				if (field.equals("getLimitedDamage"))
				{
					return new Closure(this, "getLimitedDamage");
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		// Numeric variant that returns the two modifiers as unboxed doubles.
		switch (field.hashCode())
		{
			case 1416783963:
			{
				if (field.equals("maxModifier"))
				{
					return this.maxModifier;
				}
				
				break;
			}
			
			
			case 739351369:
			{
				if (field.equals("minModifier"))
				{
					return this.minModifier;
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("maxModifier");
		baseArr.push("minModifier");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	@Override public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field.hashCode())
		{
			case -921611173:
			{
				if (field.equals("getLimitedModifier"))
				{
					return this.getLimitedModifier(haxe.lang.Runtime.toDouble(dynargs.__get(0)));
				}
				
				break;
			}
			
			
			case -804429082:
			{
				if (field.equals("configure"))
				{
					this.configure(((BoostLimitConfig) (dynargs.__get(0)) ));
					// configure returns nothing, so the dynamic call yields null.
					return null;
				}
				
				break;
			}
			
			
			case 1784573427:
			{
				if (field.equals("getLimitedDamage"))
				{
					return this.getLimitedDamage(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 1416783963:
			{
				if (field.equals("maxModifier"))
				{
					// The incoming value is converted to double and returned unchanged, which is
					// how a dynamic assignment yields its result.
					this.maxModifier = haxe.lang.Runtime.toDouble(value);
					return value;
				}
				
				break;
			}
			
			
			case 739351369:
			{
				if (field.equals("minModifier"))
				{
					this.minModifier = haxe.lang.Runtime.toDouble(value);
					return value;
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 1416783963:
			{
				if (field.equals("maxModifier"))
				{
					// The unboxed setter assigns the value and returns it in one step.
					return this.maxModifier = value;
				}
				
				break;
			}
			
			
			case 739351369:
			{
				if (field.equals("minModifier"))
				{
					return this.minModifier = value;
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
}
