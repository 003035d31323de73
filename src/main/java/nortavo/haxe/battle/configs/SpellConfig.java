/*
 * Holds a spell's numbers, price list, resource costs and optional target effects, and converts
 * them to and from a compact text form. pack writes a header giving the section count,
 * backtick-terminated scalars, lists prefixed by a count and "!", and a closing "~depth~" marker.
 * unpack walks the same string with a moving position and returns where it stopped, so a caller
 * can keep parsing after it. Nested ResourceConfig and EffectConfig entries pack and unpack
 * themselves at deeper depths inside this string. The __hx_* methods expose the same fields and
 * methods by name to the Haxe runtime.
 */
package nortavo.haxe.battle.configs;

@SuppressWarnings(value={"unchecked", "rawtypes"})
public  class SpellConfig extends haxe.lang.HxObject implements nortavo.haxe.utils.IConfigPacker
{
	// Leaves every field at its Java default (zero, 0.0 or null) instead of the values set by the
	// init helper. __hx_createEmpty uses this constructor, which is why unpack checks prices, cost
	// and targetEffects for null before using them.
	public    SpellConfig(haxe.lang.EmptyObject empty)
	{
	}
	
	
	// Runs the init helper, so a plain new instance has the defaults below and empty prices and
	// cost lists.
	public    SpellConfig()
	{
		nortavo.haxe.battle.configs.SpellConfig.__hx_ctor_nortavo_haxe_battle_configs_SpellConfig(this);
	}
	
	
	// Sets the defaults that the regular constructor relies on. targetEffects is not set here and
	// stays null until getTargetEffects or unpack creates it.
	public static   void __hx_ctor_nortavo_haxe_battle_configs_SpellConfig(nortavo.haxe.battle.configs.SpellConfig __hx_this)
	{
		// group starts at -1, not 0. An empty-constructed instance (group 0) therefore differs
		// from a regular one until unpack reaches section 3.
		__hx_this.group = - 1;
		__hx_this.targetFlags = 0;
		__hx_this.targetTypes = 0;
		__hx_this.repeatInterval = 0;
		__hx_this.lifeTime = 0;
		__hx_this.paidAmount = 0;
		__hx_this.amount = 0;
		__hx_this.castTime = 1.5;
		__hx_this.radius = 0;
		__hx_this.power = 1;
		__hx_this.level = 1;
		__hx_this.typeId = 0;
		__hx_this.prices = new haxe.root.Array();
		__hx_this.cost = new haxe.root.Array();
	}
	
	
	// Ignores arr, so reflective creation always yields a default instance.
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.SpellConfig();
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.SpellConfig(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public   int amount;
	
	public   double castTime;
	
	// Filled by addCostResource or by section 4 of unpack; pack writes a null entry as a single
	// backtick.
	public   haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> cost;
	
	public   int group;
	
	public   int level;
	
	public   double lifeTime;
	
	public  int paidAmount;
	
	public   int power;
	
	// Holds boxed ints. pushPrice and unpack append to it, and pack writes each entry through
	// Runtime.toInt.
	public   haxe.root.Array<java.lang.Object> prices;
	
	public   int radius;
	
	public   double repeatInterval;
	
	// May be null. pack then writes an empty marker, and unpack sets the field back to null when
	// it reads that marker.
	public    nortavo.haxe.battle.configs.EffectsConfig targetEffects;
	
	public   int targetFlags;
	
	public   int targetTypes;
	
	public   int typeId;
	
	// Looks a name up among this class's fields and returns methods as Closure objects bound to
	// this instance. Any other name goes to HxObject's lookup.
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				return this.targetFlags;
			}
			
			case "targetTypes":
			{
				return this.targetTypes;
			}
			
			case "amount":
			{
				return this.amount;
			}
			
			case "repeatInterval":
			{
				return this.repeatInterval;
			}
			
			case "prices":
			{
				return this.prices;
			}
			
			case "radius":
			{
				return this.radius;
			}
			
			case "paidAmount":
			{
				return this.paidAmount;
			}
			
			case "typeId":
			{
				return this.typeId;
			}
			
			case "unpack":
			{
				return new haxe.lang.Closure(this, "unpack");
			}
			
			case "pushPrice":
			{
				return new haxe.lang.Closure(this, "pushPrice");
			}
			
			case "getTargetEffects":
			{
				return new haxe.lang.Closure(this, "getTargetEffects");
			}
			
			case "addCostResource":
			{
				return new haxe.lang.Closure(this, "addCostResource");
			}
			
			case "cost":
			{
				return this.cost;
			}
			
			case "pack":
			{
				return new haxe.lang.Closure(this, "pack");
			}
			
			case "castTime":
			{
				return this.castTime;
			}
			
			case "group":
			{
				return this.group;
			}
			
			case "level":
			{
				return this.level;
			}
			
			case "power":
			{
				return this.power;
			}
			
			case "targetEffects":
			{
				return this.targetEffects;
			}
			
			case "lifeTime":
			{
				return this.lifeTime;
			}
			
			case "getTargetTypes":
			{
				return new haxe.lang.Closure(this, "getTargetTypes");
			}
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	// Numeric path of the lookup: int fields are widened to double, so level 3 returns 3.0.
	// Non-numeric names such as prices or cost fall through to super.
	@Override public   double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				return ((double) (this.targetFlags) );
			}
			
			case "targetTypes":
			{
				return ((double) (this.targetTypes) );
			}
			
			case "amount":
			{
				return ((double) (this.amount) );
			}
			
			case "repeatInterval":
			{
				return this.repeatInterval;
			}
			
			case "radius":
			{
				return ((double) (this.radius) );
			}
			
			case "paidAmount":
			{
				return ((double) (this.paidAmount) );
			}
			
			case "typeId":
			{
				return ((double) (this.typeId) );
			}
			
			case "castTime":
			{
				return this.castTime;
			}
			
			case "group":
			{
				return ((double) (this.group) );
			}
			
			case "level":
			{
				return ((double) (this.level) );
			}
			
			case "power":
			{
				return ((double) (this.power) );
			}
			
			case "lifeTime":
			{
				return this.lifeTime;
			}
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	// Adds this class's field names ahead of those the superclass appends; method names are not
	// listed.
	@Override public   void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("cost");
		baseArr.push("group");
		baseArr.push("targetFlags");
		baseArr.push("targetTypes");
		baseArr.push("repeatInterval");
		baseArr.push("lifeTime");
		baseArr.push("targetEffects");
		baseArr.push("prices");
		baseArr.push("paidAmount");
		baseArr.push("amount");
		baseArr.push("castTime");
		baseArr.push("radius");
		baseArr.push("power");
		baseArr.push("level");
		baseArr.push("typeId");
		super.__hx_getFields(baseArr);
	}
	
	
	// Calls a method by name, converting each argument from dynargs with the Runtime helpers.
	// pushPrice has no result, so null is returned for it.
	@Override public   java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			case "pushPrice":
			{
				this.pushPrice(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			}
			
			case "getTargetEffects":
			{
				return this.getTargetEffects();
			}
			
			case "addCostResource":
			{
				return this.addCostResource(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
			}
			
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			case "getTargetTypes":
			{
				return this.getTargetTypes();
			}
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public   java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean throwErrors)
	{
		switch (field)
		{
			case "targetFlags":
			{
				this.targetFlags = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "targetTypes":
			{
				this.targetTypes = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "amount":
			{
				this.amount = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "repeatInterval":
			{
				this.repeatInterval = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			case "prices":
			{
				this.prices = ((haxe.root.Array<java.lang.Object>) (value) );
				return value;
			}
			
			case "radius":
			{
				this.radius = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "paidAmount":
			{
				this.paidAmount = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "typeId":
			{
				this.typeId = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "cost":
			{
				this.cost = ((haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>) (value) );
				return value;
			}
			
			case "castTime":
			{
				this.castTime = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			case "group":
			{
				this.group = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "level":
			{
				this.level = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "power":
			{
				this.power = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "targetEffects":
			{
				this.targetEffects = ((nortavo.haxe.battle.configs.EffectsConfig) (value) );
				return value;
			}
			
			case "lifeTime":
			{
				this.lifeTime = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, throwErrors);
	}
	
	
	// Double path of the assignment. int fields are truncated by the cast, so 2.9 stores 2 and
	// -2.9 stores -2, yet the untruncated value is returned.
	@Override public   double __hx_setField_f(java.lang.String field, double value, boolean throwErrors)
	{
		switch (field)
		{
			case "targetFlags":
			{
				this.targetFlags = ((int) (value) );
				return value;
			}
			
			case "targetTypes":
			{
				this.targetTypes = ((int) (value) );
				return value;
			}
			
			case "amount":
			{
				this.amount = ((int) (value) );
				return value;
			}
			
			case "repeatInterval":
			{
				this.repeatInterval = value;
				return value;
			}
			
			case "radius":
			{
				this.radius = ((int) (value) );
				return value;
			}
			
			case "paidAmount":
			{
				this.paidAmount = ((int) (value) );
				return value;
			}
			
			case "typeId":
			{
				this.typeId = ((int) (value) );
				return value;
			}
			
			case "castTime":
			{
				this.castTime = value;
				return value;
			}
			
			case "group":
			{
				this.group = ((int) (value) );
				return value;
			}
			
			case "level":
			{
				this.level = ((int) (value) );
				return value;
			}
			
			case "power":
			{
				this.power = ((int) (value) );
				return value;
			}
			
			case "lifeTime":
			{
				this.lifeTime = value;
				return value;
			}
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField_f(field, value, throwErrors);
	}
	
	
	// Builds a cost entry with fixed defaults (isTakenFromDefender false, productionBuildingId 0,
	// dropCount 1) and appends it to cost. It returns that same object, so the caller can still
	// adjust the entry now in the list.
	public final   nortavo.haxe.battle.configs.ResourceConfig addCostResource(int id, int amount)
	{
		nortavo.haxe.battle.configs.ResourceConfig res = new nortavo.haxe.battle.configs.ResourceConfig();
		res.id = id;
		res.amount = amount;
		res.isTakenFromDefender = false;
		res.productionBuildingId = 0;
		res.dropCount = 1;
		this.cost.push(res);
		return res;
	}
	
	
	// Creates the effects holder on first call, so callers can add effects without a null check.
	// After this call, pack writes a full effects block even if the holder has no effects.
	public   nortavo.haxe.battle.configs.EffectsConfig getTargetEffects()
	{
		if (( this.targetEffects == null ))
		{
			this.targetEffects = new nortavo.haxe.battle.configs.EffectsConfig();
		}
		
		return this.targetEffects;
	}
	
	
	// Passes targetTypes through TargetMovementKinds_Impl_._new and returns that int; the stored
	// field is not changed.
	public final     int getTargetTypes()
	{
		return nortavo.haxe.battle.actors.behaviors._MovementKind.TargetMovementKinds_Impl_._new(this.targetTypes);
	}
	
	
	// Writes the header 4^, then the sections in order. Section 1 is amount, castTime, level,
	// paidAmount, power, prices (a count and "!", then each price with a backtick), radius and
	// typeId. Section 2 is lifeTime, repeatInterval, the effects block and targetTypes. Section 3
	// is group and targetFlags. Section 4 is the cost count and "!", then each packed entry. Last
	// comes ~depth~. Every scalar ends with a backtick, which unpack searches for as its
	// delimiter.
	public final    java.lang.String pack(java.lang.Object depth)
	{
		// A null depth counts as 0 for a top-level call; nested objects are packed with larger
		// depths.
		int depthValue = (( depth == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(depth)) ));
		java.lang.String res = ( "4^" + this.amount );
		java.lang.String tmp = ( res + "`" );
		java.lang.String tmp1 = ( tmp + haxe.lang.Runtime.toString(this.castTime) );
		java.lang.String tmp2 = ( tmp1 + "`" );
		java.lang.String tmp3 = ( tmp2 + this.level );
		java.lang.String tmp4 = ( tmp3 + "`" );
		java.lang.String tmp5 = ( tmp4 + this.paidAmount );
		java.lang.String tmp6 = ( tmp5 + "`" );
		java.lang.String tmp7 = ( tmp6 + this.power );
		java.lang.String tmp8 = ( tmp7 + "`" );
		// For prices [7, 9] this part reads 2!7`9`, while an empty list gives 0! with nothing
		// after it.
		java.lang.String res1 = ( tmp8 + this.prices.length );
		java.lang.String tmp9 = ( res1 + "!" );
		{
			haxe.root.Array<java.lang.Object> prices = this.prices;
			int i = 0;
			haxe.root.Array<java.lang.Object> priceList = prices;
			while (( i < priceList.length ))
			{
				int price = haxe.lang.Runtime.toInt(priceList.__get(i++));
				tmp9 = ( tmp9 + price );
				tmp9 = ( tmp9 + "`" );
			}
			
		}
		
		java.lang.String tmp10 = ( tmp9 + this.radius );
		java.lang.String tmp11 = ( tmp10 + "`" );
		java.lang.String tmp12 = ( tmp11 + this.typeId );
		java.lang.String tmp13 = ( tmp12 + "`" );
		java.lang.String tmp14 = ( tmp13 + haxe.lang.Runtime.toString(this.lifeTime) );
		java.lang.String tmp15 = ( tmp14 + "`" );
		java.lang.String tmp16 = ( tmp15 + haxe.lang.Runtime.toString(this.repeatInterval) );
		java.lang.String str = ( tmp16 + "`" );
		// With no effects, the backtick ending repeatInterval is followed by one more backtick.
		// unpack detects it and leaves targetEffects null.
		if (( this.targetEffects == null ))
		{
			str = ( str + "`" );
		}
		else
		{
			// The effects block is written inline at depth+1 and its entries at depth+2. At top
			// level the block looks like 1^count!...~1~ and its entries close with ~2~. Distinct
			// depths keep these terminators from matching each other when unpack searches for
			// them.
			int nextDepth = ( depthValue + 1 );
			nortavo.haxe.battle.configs.EffectsConfig effectsConfig = this.targetEffects;
			int effectsDepth = ((int) (nextDepth) );
			java.lang.String res2 = ( "1^" + effectsConfig.effects.length );
			java.lang.String tmp17 = ( res2 + "!" );
			{
				haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> effects = effectsConfig.effects;
				int j = 0;
				haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> effectList = effects;
				while (( j < effectList.length ))
				{
					nortavo.haxe.battle.configs.effects.EffectConfig eff = effectList.__get(j);
					++j;
					if (( eff == null ))
					{
						tmp17 = ( tmp17 + "`" );
					}
					else
					{
						tmp17 = ( tmp17 + eff.pack(( effectsDepth + 1 )) );
					}
					
				}
				
			}
			
			java.lang.String tmp18 = ( tmp17 + "~" );
			tmp18 = ( tmp18 + effectsDepth );
			str = ( str + ( tmp18 + "~" ) );
		}
		
		java.lang.String tmp19 = ( str + this.targetTypes );
		java.lang.String tmp20 = ( tmp19 + "`" );
		java.lang.String tmp21 = ( tmp20 + this.group );
		java.lang.String tmp22 = ( tmp21 + "`" );
		java.lang.String tmp23 = ( tmp22 + this.targetFlags );
		java.lang.String tmp24 = ( tmp23 + "`" );
		// Section 4 packs the cost entries at depth+1, each closing itself, for example with ~1~
		// for a top-level spell.
		java.lang.String res3 = ( tmp24 + this.cost.length );
		java.lang.String tmp25 = ( res3 + "!" );
		{
			haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> costs = this.cost;
			int k = 0;
			haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> costList = costs;
			while (( k < costList.length ))
			{
				nortavo.haxe.battle.configs.ResourceConfig res4 = costList.__get(k);
				++k;
				if (( res4 == null ))
				{
					tmp25 = ( tmp25 + "`" );
				}
				else
				{
					tmp25 = ( tmp25 + res4.pack(( depthValue + 1 )) );
				}
				
			}
			
		}
		
		// The closing ~depth~ lets unpack jump to the end of this object, even past data it does
		// not read.
		java.lang.String tmp26 = ( tmp25 + "~" );
		return ( tmp26 + depthValue ) + "~";
	}
	
	
	// Appends a price; the list is neither deduplicated nor sorted.
	public   void pushPrice(int type)
	{
		this.prices.push(type);
	}
	
	
	// Reads fields from str starting at pos (null means 0) and returns the index just past this
	// object's ~depth~ terminator. It reads only as many sections as the header declares, and
	// fields in later sections keep their current values. For example, a 2^ header leaves group,
	// targetFlags and cost untouched. depth must match the value pack used, so that the right
	// terminator is found.
	public final     int unpack(java.lang.String str, java.lang.Object pos, java.lang.Object depth)
	{
		int depthValue = (( depth == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(depth)) ));
		int pos1 = (( pos == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(pos)) ));
		// Each read takes the text from pos1 up to the next delimiter, then moves pos1 one past
		// that delimiter. Every field below is read the same way.
		int pos1_ = ((int) (haxe.lang.StringExt.indexOf(str, "^", pos1)) );
		int sectionsCount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_)));
		pos1 = ( pos1_ + 1 );
		if (( sectionsCount >= 1 ))
		{
			int pos1_1 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
			this.amount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_1)));
			pos1 = ( pos1_1 + 1 );
			int pos1_2 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
			this.castTime = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(str, pos1, pos1_2));
			pos1 = ( pos1_2 + 1 );
			int pos1_3 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
			this.level = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_3)));
			pos1 = ( pos1_3 + 1 );
			int pos1_4 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
			this.paidAmount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_4)));
			pos1 = ( pos1_4 + 1 );
			int pos1_5 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
			this.power = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_5)));
			pos1 = ( pos1_5 + 1 );
			// prices is null only on an empty-constructed instance. Parsed prices are appended, so
			// an instance that already holds prices keeps them and gains the new ones.
			if (( this.prices == null ))
			{
				this.prices = new haxe.root.Array<java.lang.Object>();
			}
			
			int pos1_6 = ((int) (haxe.lang.StringExt.indexOf(str, "!", pos1)) );
			int pricesCount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_6)));
			int i = 0;
			pos1 = ( pos1_6 + 1 );
			while (( i < pricesCount ))
			{
				++i;
				int pos1_7 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
				int sec = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_7)));
				this.prices.push(sec);
				pos1 = ( pos1_7 + 1 );
			}
			
			int pos1_8 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
			this.radius = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_8)));
			pos1 = ( pos1_8 + 1 );
			int pos1_9 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
			this.typeId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_9)));
			pos1 = ( pos1_9 + 1 );
			// Section 2 holds lifeTime, repeatInterval, the effects block and targetTypes.
			if (( sectionsCount >= 2 ))
			{
				int pos1_10 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
				this.lifeTime = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(str, pos1, pos1_10));
				pos1 = ( pos1_10 + 1 );
				int pos1_11 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
				this.repeatInterval = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(str, pos1, pos1_11));
				pos1 = ( pos1_11 + 1 );
				// a lone '`' marks absent target effects
				if (( (( pos1 < str.length() )) ? (((int) (str.charAt(pos1)) )) : (-1) ) == 96 )
				{
					this.targetEffects = null;
					++pos1;
				}
				else
				{
					// An existing EffectsConfig is reused, and parsed effects are appended to its
					// list rather than replacing it.
					if (( this.targetEffects == null ))
					{
						this.targetEffects = new nortavo.haxe.battle.configs.EffectsConfig();
					}
					
					nortavo.haxe.battle.configs.EffectsConfig effectsConfig = this.targetEffects;
					int depth1 = ( depthValue + 1 );
					int pos1_12 = ((int) (haxe.lang.StringExt.indexOf(str, "^", pos1)) );
					int sectionsCount1 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_12)));
					pos1 = ( pos1_12 + 1 );
					if (( sectionsCount1 >= 1 ))
					{
						if (( effectsConfig.effects == null ))
						{
							effectsConfig.effects = new haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig>();
						}
						
						int pos1_13 = ((int) (haxe.lang.StringExt.indexOf(str, "!", pos1)) );
						int effectsCount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_13)));
						int j = 0;
						pos1 = ( pos1_13 + 1 );
						while (( j < effectsCount ))
						{
							++j;
							nortavo.haxe.battle.configs.effects.EffectConfig eff = new nortavo.haxe.battle.configs.effects.EffectConfig();
							// Each EffectConfig parses itself at depth1+1, the same depth pack
							// used, and returns the position after its own terminator.
							pos1 = eff.unpack(str, pos1, ( depth1 + 1 ));
							effectsConfig.effects.push(eff);
						}
						
					}
					
					// Skips to just past ~depth1~, the effects block terminator. If it is not
					// found, pos1 stays where the last entry left it.
					java.lang.String dl = ( "~" + depth1 );
					dl = ( dl + "~" );
					int temp = ((int) (haxe.lang.StringExt.indexOf(str, dl, pos1)) );
					if (( temp >= 0 ))
					{
						pos1 = ( temp + dl.length() );
					}
					
				}
				
				int pos1_14 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
				this.targetTypes = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_14)));
				pos1 = ( pos1_14 + 1 );
				// Section 3 is group then targetFlags; section 4 is the cost list.
				if (( sectionsCount >= 3 ))
				{
					int pos1_15 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
					this.group = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_15)));
					pos1 = ( pos1_15 + 1 );
					int pos1_16 = ((int) (haxe.lang.StringExt.indexOf(str, "`", pos1)) );
					this.targetFlags = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_16)));
					pos1 = ( pos1_16 + 1 );
					if (( sectionsCount >= 4 ))
					{
						if (( this.cost == null ))
						{
							this.cost = new haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>();
						}
						
						int pos1_17 = ((int) (haxe.lang.StringExt.indexOf(str, "!", pos1)) );
						int costCount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(str, pos1, pos1_17)));
						int k = 0;
						pos1 = ( pos1_17 + 1 );
						while (( k < costCount ))
						{
							++k;
							nortavo.haxe.battle.configs.ResourceConfig res = new nortavo.haxe.battle.configs.ResourceConfig();
							// Cost entries use depth+1, as in pack, and like prices they are
							// appended to any existing list.
							pos1 = res.unpack(str, pos1, ( depthValue + 1 ));
							this.cost.push(res);
						}
						
					}
					
				}
				
			}
			
		}
		
		// Jumping to the first ~depth~ after pos1 passes over any sections beyond the fourth and
		// any content not read above, so the caller resumes right after this object.
		java.lang.String delimeter = ( "~" + depthValue );
		delimeter = ( delimeter + "~" );
		int temp1 = ((int) (haxe.lang.StringExt.indexOf(str, delimeter, pos1)) );
		if (( temp1 >= 0 ))
		{
			pos1 = ( temp1 + delimeter.length() );
		}
		
		return pos1;
	}
	
}
