/*
 * Holds a list of effect entries and converts it to and from a delimited text form. Entries are
 * added through addEffect or through the set* shortcuts; each shortcut fixes one numeric effect
 * type, turns a null group or view into 0 and then calls addEffect. pack writes a version and
 * count header, has each entry pack itself one nesting level deeper, and closes with a terminator
 * tagged with the level. unpack reads the same layout back and appends to the same effects array.
 * The __hx_* members let callers read, set and invoke members by name, and pass unknown names to
 * the parent class.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;
import haxe.root.Std;

public class EffectsConfig extends HxObject implements IConfigPacker
{
	public EffectsConfig(  )
	{
		// The real setup lives in the static helper so that other code can run it on an instance
		// built another way.
		EffectsConfig.__hx_ctor_nortavo_haxe_battle_configs_EffectsConfig(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_configs_EffectsConfig(EffectsConfig config)
	{
		config.effects = new Array<EffectConfig>();
	}
	
	
	@SuppressWarnings("unchecked")
	public static   Object __hx_createEmpty()
	{
		// The instance is built through the EmptyObject constructor, which does not run the
		// initializer, so effects starts out null.
		return new EffectsConfig(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	@SuppressWarnings("unchecked")
	public static   Object __hx_create(Array arr)
	{
		return new EffectsConfig();
	}
	
	
	public EffectsConfig( EmptyObject empty )
	{
	}
	
	
	/**
	 * Method names return a Closure bound to this instance for a later call. The effects name
	 * returns the live array itself, so changes made through it show up in this object.
	 */
	@Override public   Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
		
			case "setStun":
			return new Closure(this, "setStun");
			
			
			case "setMovementSpeed":
			return new Closure(this, "setMovementSpeed");
			
			
			case "setInvisibility":
			return new Closure(this, "setInvisibility");
			
			
			case "addEffect":
			return new Closure(this, "addEffect");
			
			
			case "pack":
			return new Closure(this, "pack");
			
			
			case "getArray":
			return new Closure(this, "getArray");
			
			
			case "setCounter":
			return new Closure(this, "setCounter");
			
			
			case "unpack":
			return new Closure(this, "unpack");
			
			
			case "setVisual":
			return new Closure(this, "setVisual");
			
			
			case "setAttackSpeed":
			return new Closure(this, "setAttackSpeed");
			
			
			case "effects":
			return this.effects;
			
			
			default:
			break;
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public   void __hx_getFields(Array<String> baseArr)
	{
		// Adds this class's field names first and then lets the parent add its own to the same
		// array.
		baseArr.push("effects");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override public   Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		// A hash match alone is not trusted: equals confirms the name, and a mismatch falls
		// through to the parent. The cast is unchecked, so a value of the wrong type can surface
		// as an error later, when an element is read.
		switch (field.hashCode())
		{
		
			case -1833928446:
			if (field.equals("effects"))
			{
				this.effects = ((Array<EffectConfig>) (value) );
				return value;
			}
			
			break;
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Arguments are read by position from dynargs. The set* entries pass group and view through
	 * unconverted, so the setters can map null to 0. pack and unpack return their results, and the
	 * other methods return null.
	 */
	@Override public   Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
		
			case "setStun":
			this.setStun(((double) (haxe.lang.Runtime.toDouble(dynargs.__get(0))) ), ((double) (haxe.lang.Runtime.toDouble(dynargs.__get(1))) ), dynargs.__get(2), dynargs.__get(3));
			return null;
			
			
			case "setMovementSpeed":
			this.setMovementSpeed(((double) (haxe.lang.Runtime.toDouble(dynargs.__get(0))) ), ((double) (haxe.lang.Runtime.toDouble(dynargs.__get(1))) ), dynargs.__get(2), dynargs.__get(3));
			return null;
			
			
			case "setInvisibility":
			this.setInvisibility(((double) (haxe.lang.Runtime.toDouble(dynargs.__get(0))) ), ((double) (haxe.lang.Runtime.toDouble(dynargs.__get(1))) ), dynargs.__get(2), dynargs.__get(3));
			return null;
			
			
			case "addEffect":
			this.addEffect(haxe.lang.Runtime.toInt(dynargs.__get(0)), ((double) (haxe.lang.Runtime.toDouble(dynargs.__get(1))) ), ((double) (haxe.lang.Runtime.toDouble(dynargs.__get(2))) ), haxe.lang.Runtime.toInt(dynargs.__get(3)), haxe.lang.Runtime.toInt(dynargs.__get(4)));
			return null;
			
			
			case "pack":
			return this.pack(dynargs.__get(0));
			
			
			case "getArray":
			return this.getArray();
			
			
			case "setCounter":
			this.setCounter(((double) (haxe.lang.Runtime.toDouble(dynargs.__get(0))) ), ((double) (haxe.lang.Runtime.toDouble(dynargs.__get(1))) ), dynargs.__get(2), dynargs.__get(3));
			return null;
			
			
			case "unpack":
			return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			
			
			case "setVisual":
			this.setVisual(((double) (haxe.lang.Runtime.toDouble(dynargs.__get(0))) ), ((double) (haxe.lang.Runtime.toDouble(dynargs.__get(1))) ), dynargs.__get(2), dynargs.__get(3));
			return null;
			
			
			case "setAttackSpeed":
			this.setAttackSpeed(((double) (haxe.lang.Runtime.toDouble(dynargs.__get(0))) ), ((double) (haxe.lang.Runtime.toDouble(dynargs.__get(1))) ), dynargs.__get(2), dynargs.__get(3));
			return null;
			
			
			default:
			break;
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	// Format: "1^<count>!" followed by each effect ("`" for a null one), closed by "~<level>~".
	public final   String pack( Object level )
	{
		// A null level means the top level, 0. Nested blocks are packed at level + 1, so each
		// depth gets its own terminator.
		int _level = ( (  haxe.lang.Runtime.eq(level, null) ) ? (0) : (haxe.lang.Runtime.toInt(level)) );
		// Worked example: two non-null effects at level 0 give "1^2!", then each effect's pack(1)
		// output, then "~0~".
		String result = ((((("") + "1") + "^") + this.effects.length) + "!");
		{
			int index = 0;
			Array<EffectConfig> list = this.effects;
			while (( index < list.length ))
			{
				EffectConfig eff = list.__get(index);
				++ index;
				if (( eff == null ))
				{
					result += "`";
				}
				else
				{
					result += eff.pack(( _level + 1 ));
				}
				
			}
			
		}
		
		// The terminator is "~0~" at the top level and "~1~" for the children, so a terminator
		// search at one depth does not stop at a child's.
		result += ((((("") + "~") + _level) + "~"));
		return result;
	}
	
	
	// Returns the position right after the parsed block.
	public final   int unpack( String source, Object from, Object level )
	{
		int _level = ( (  haxe.lang.Runtime.eq(level, null) ) ? (0) : (haxe.lang.Runtime.toInt(level)) );
		// A null from starts the parse at the beginning of source.
		int startPos = ( (  haxe.lang.Runtime.eq(from, null) ) ? (0) : (haxe.lang.Runtime.toInt(from)) );
		int middle = haxe.lang.StringExt.indexOf(source, "^", startPos);
		// Reads the version number that comes before "^". Parsing then moves past the "^".
		int i = haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(source, startPos, middle)));
		startPos = ( middle + 1 );
		// For a version below 1, no count or entries are read, and parsing only skips ahead to
		// this level's terminator.
		if (( i >= 1 ))
		{
			// Needed when the instance came from the EmptyObject constructor, which leaves effects
			// null.
			if (( this.effects == null ))
			{
				this.effects = new Array<EffectConfig>();
			}
			
			int prev = startPos;
			middle = haxe.lang.StringExt.indexOf(source, "!", prev);
			startPos = prev;
			// Reads the entry count between "^" and "!". Every one of those entries is parsed as a
			// new EffectConfig.
			int elemCount = haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(source, startPos, middle)));
			startPos = ( middle + 1 );
			int parsed = 0;
			while (( parsed < elemCount ))
			{
				parsed++;
				EffectConfig effectConfig = new EffectConfig();
				// Each child returns the position just after its own block, so the next child
				// starts there.
				startPos = effectConfig.unpack(source, startPos, ( _level + 1 ));
				// Entries are appended, so unpacking into a list that already has entries keeps
				// the old ones ahead of the new ones.
				this.effects.push(effectConfig);
			}
			
		}
		
		String end = ((((("") + "~") + _level) + "~"));
		int index = haxe.lang.StringExt.indexOf(source, end, startPos);
		// If the terminator is missing, the position after the last child is returned unchanged.
		if (( index >= 0 ))
		{
			startPos = ( index + end.length() );
		}
		
		return startPos;
	}
	
	
	/**
	 * Adds an entry of type 6. For example, setStun(0.5, 2.0, null, null) becomes addEffect(6,
	 * 0.5, 2.0, 0, 0).
	 */
	public   void setStun( double factor, double duration, Object group, Object view )
	{
		int _view = ( (  haxe.lang.Runtime.eq(view, null) ) ? (0) : (haxe.lang.Runtime.toInt(view)) );
		this.addEffect(6, factor, duration, ( (  haxe.lang.Runtime.eq(group, null) ) ? (0) : (haxe.lang.Runtime.toInt(group)) ), _view);
	}
	
	
	/**
	 * Same as setStun, but with effect type 5.
	 */
	public   void setCounter( double factor, double duration, Object group, Object view )
	{
		int _view = ( (  haxe.lang.Runtime.eq(view, null) ) ? (0) : (haxe.lang.Runtime.toInt(view)) );
		this.addEffect(5, factor, duration, ( (  haxe.lang.Runtime.eq(group, null) ) ? (0) : (haxe.lang.Runtime.toInt(group)) ), _view);
	}
	
	
	/**
	 * Same as setStun, but with effect type 4.
	 */
	public   void setInvisibility( double factor, double duration, Object group, Object view )
	{
		int _view = ( (  haxe.lang.Runtime.eq(view, null) ) ? (0) : (haxe.lang.Runtime.toInt(view)) );
		this.addEffect(4, factor, duration, ( (  haxe.lang.Runtime.eq(group, null) ) ? (0) : (haxe.lang.Runtime.toInt(group)) ), _view);
	}
	
	
	/**
	 * Same as setStun, but with effect type 3.
	 */
	public   void setVisual( double factor, double duration, Object group, Object view )
	{
		int _view = ( (  haxe.lang.Runtime.eq(view, null) ) ? (0) : (haxe.lang.Runtime.toInt(view)) );
		this.addEffect(3, factor, duration, ( (  haxe.lang.Runtime.eq(group, null) ) ? (0) : (haxe.lang.Runtime.toInt(group)) ), _view);
	}
	
	
	/**
	 * Same as setStun, but with effect type 2.
	 */
	public   void setAttackSpeed( double factor, double duration, Object group, Object view )
	{
		int _view = ( (  haxe.lang.Runtime.eq(view, null) ) ? (0) : (haxe.lang.Runtime.toInt(view)) );
		this.addEffect(2, factor, duration, ( (  haxe.lang.Runtime.eq(group, null) ) ? (0) : (haxe.lang.Runtime.toInt(group)) ), _view);
	}
	
	
	/**
	 * Same as setStun, but with effect type 1.
	 */
	public   void setMovementSpeed( double factor, double duration, Object group, Object view )
	{
		int _view = ( (  haxe.lang.Runtime.eq(view, null) ) ? (0) : (haxe.lang.Runtime.toInt(view)) );
		this.addEffect(1, factor, duration, ( (  haxe.lang.Runtime.eq(group, null) ) ? (0) : (haxe.lang.Runtime.toInt(group)) ), _view);
	}
	
	
	/**
	 * Returns the stored array itself, so edits made by the caller change this config.
	 */
	public final   Array<EffectConfig> getArray()
	{
		return this.effects;
	}
	
	
	/**
	 * The effects array must already exist, as the no-argument constructor ensures. Entries are
	 * appended in call order, and pack writes them in that same order.
	 */
	public   void addEffect( int type, double factor, double duration, int group, int view )
	{
		EffectConfig effect = new EffectConfig();
		effect.effectType = type;
		effect.factor = factor;
		effect.duration = duration;
		effect.group = group;
		effect.viewType = view;
		this.effects.push(effect);
	}
	
	
	public Array<EffectConfig> effects;
}
