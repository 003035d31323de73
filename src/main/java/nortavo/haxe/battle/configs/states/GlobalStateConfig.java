/*
 * Holds the editable settings of one battle state. It is filled through create or createBasic and
 * the deduplicating addFollower and addBlocker, then turned into a StateConfig by pack. The Beam
 * configurators each read only the fields their state needs, such as time, splashRadius or
 * beamUnitTypeId. The overrides at the end expose the same fields and methods by name to the Haxe
 * runtime, so a new field needs a case in each of them to be visible dynamically.
 */
package nortavo.haxe.battle.configs.states;

public class GlobalStateConfig extends haxe.lang.HxObject
{
	/**
	 * Skips all defaults, so fields keep Java zero values. viewState is 0 rather than -1, and
	 * blockers, followers and stateType stay null until set. __hx_createEmpty uses this
	 * constructor.
	 */
	public GlobalStateConfig(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public GlobalStateConfig()
	{
		nortavo.haxe.battle.configs.states.GlobalStateConfig.__hx_ctor_nortavo_haxe_battle_configs_states_GlobalStateConfig(this);
	}
	
	
	/**
	 * Sets every default except stateType, which stays null until create assigns it. viewState
	 * starts at -1, and both link lists start empty, so addFollower and addBlocker can push
	 * without a null check.
	 */
	public static  void __hx_ctor_nortavo_haxe_battle_configs_states_GlobalStateConfig(nortavo.haxe.battle.configs.states.GlobalStateConfig config)
	{
		config.rangeEffectId = 0;
		config.beamUnitTypeId = 0;
		config.splashRadius = 0.0;
		config.strikesCount = 0;
		config.heatMapRadius = 0.0;
		config.spawnLimit = 0;
		config.time = 0.0;
		config.start = false;
		config.viewState = - 1;
		config.id = 0;
		config.blockers = new haxe.root.Array<Object>();
		config.followers = new haxe.root.Array<Object>();
	}
	
	
	/**
	 * Ids of blocking states, held as boxed values. BasicStateConfigurator.pack hands this same
	 * array to the packed config unless start is true.
	 */
	public  haxe.root.Array<java.lang.Object> blockers;
	
	public  haxe.root.Array<java.lang.Object> followers;
	
	public  int viewState;
	
	public  int id;
	
	public  int strikesCount;
	
	public  int rangeEffectId;
	
	public  double heatMapRadius;
	
	public  double time;
	
	/**
	 * When true, the base pack writes -1 into the packed blockers instead of this object's list.
	 */
	public  boolean start;
	
	public  int beamUnitTypeId;
	
	/**
	 * A type name such as "basic". The configurators' pack methods take a separate int type and do
	 * not read this field.
	 */
	public  String stateType;
	
	public  double splashRadius;
	
	public  int spawnLimit;
	
	/**
	 * Builds a config with all defaults, then overwrites id, type name and view state. Everything
	 * else, including start and both link lists, keeps its default.
	 */
	public static  nortavo.haxe.battle.configs.states.GlobalStateConfig create(int stateId, String stateType, int viewState)
	{
		nortavo.haxe.battle.configs.states.GlobalStateConfig stateConfig = new nortavo.haxe.battle.configs.states.GlobalStateConfig();
		stateConfig.id = stateId;
		stateConfig.stateType = stateType;
		stateConfig.viewState = viewState;
		return stateConfig;
	}
	
	
	/**
	 * For example, createBasic(7, 2) gives id 7, stateType "basic" and viewState 2.
	 */
	public static  nortavo.haxe.battle.configs.states.GlobalStateConfig createBasic(int stateId, int viewState)
	{
		return nortavo.haxe.battle.configs.states.GlobalStateConfig.create(stateId, "basic", viewState);
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.states.GlobalStateConfig(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.states.GlobalStateConfig();
	}
	
	
	/**
	 * Adds the id only when indexOf reports it absent. Adding 5 twice leaves a single 5, and ids
	 * keep their first insertion order.
	 */
	public  void addFollower(int followerId)
	{
		if (this.followers.indexOf(followerId, null) < 0)
		{
			this.followers.push(followerId);
		}
		
	}
	
	
	/**
	 * Follows the same rule as addFollower: a repeated blocker id is ignored.
	 */
	public  void addBlocker(int blockerId)
	{
		if (this.blockers.indexOf(blockerId, null) < 0)
		{
			this.blockers.push(blockerId);
		}
		
	}
	
	
	/**
	 * Delegates to StateConfigurator.pack with this object. The method is final, so subclasses
	 * cannot change how a config is packed.
	 */
	public final  nortavo.haxe.battle.configs.states.StateConfig pack()
	{
		return nortavo.haxe.battle.configs.states.StateConfigurator.pack(this);
	}
	
	
	/**
	 * Numeric setter used by the Haxe runtime. Double fields take the value as is. Int fields are
	 * cast with Java truncation, so 2.9 becomes 2 and -1.5 becomes -1, yet the original double is
	 * returned. stateType, start, blockers and followers have no case here and fall through to the
	 * parent.
	 */
	@Override public  double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "splashRadius":
			{
				this.splashRadius = value;
				return value;
			}
			
			
			case "strikesCount":
			{
				this.strikesCount = ((int) (value) );
				return value;
			}
			
			
			case "viewState":
			{
				this.viewState = ((int) (value) );
				return value;
			}
			
			
			case "rangeEffectId":
			{
				this.rangeEffectId = ((int) (value) );
				return value;
			}
			
			
			case "heatMapRadius":
			{
				this.heatMapRadius = value;
				return value;
			}
			
			
			case "beamUnitTypeId":
			{
				this.beamUnitTypeId = ((int) (value) );
				return value;
			}
			
			
			case "id":
			{
				this.id = ((int) (value) );
				return value;
			}
			
			
			case "time":
			{
				this.time = value;
				return value;
			}
			
			
			case "spawnLimit":
			{
				this.spawnLimit = ((int) (value) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Dynamic setter covering all thirteen declared fields. Numbers and booleans go through the
	 * runtime conversions. blockers and followers are cast directly, so a value that is not a Haxe
	 * Array throws ClassCastException.
	 */
	@Override public  Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "splashRadius":
			{
				this.splashRadius = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "strikesCount":
			{
				this.strikesCount = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "viewState":
			{
				this.viewState = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "rangeEffectId":
			{
				this.rangeEffectId = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "stateType":
			{
				this.stateType = haxe.lang.Runtime.toString(value);
				return value;
			}
			
			
			case "heatMapRadius":
			{
				this.heatMapRadius = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "blockers":
			{
				this.blockers = ((haxe.root.Array<java.lang.Object>) (value) );
				return value;
			}
			
			
			case "beamUnitTypeId":
			{
				this.beamUnitTypeId = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "id":
			{
				this.id = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "time":
			{
				this.time = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "start":
			{
				this.start = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "followers":
			{
				this.followers = ((haxe.root.Array<java.lang.Object>) (value) );
				return value;
			}
			
			
			case "spawnLimit":
			{
				this.spawnLimit = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Returns field values by name, and wraps addFollower, pack and addBlocker in a Closure bound
	 * to this object. Any other name is passed on to the parent.
	 */
	@Override public  Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "splashRadius":
			{
				return this.splashRadius;
			}
			
			
			case "stateType":
			{
				return this.stateType;
			}
			
			
			case "addFollower":
			{
				return new haxe.lang.Closure(this, "addFollower");
			}
			
			
			case "pack":
			{
				return new haxe.lang.Closure(this, "pack");
			}
			
			
			case "viewState":
			{
				return this.viewState;
			}
			
			
			case "rangeEffectId":
			{
				return this.rangeEffectId;
			}
			
			
			case "heatMapRadius":
			{
				return this.heatMapRadius;
			}
			
			
			case "blockers":
			{
				return this.blockers;
			}
			
			
			case "strikesCount":
			{
				return this.strikesCount;
			}
			
			
			case "beamUnitTypeId":
			{
				return this.beamUnitTypeId;
			}
			
			
			case "id":
			{
				return this.id;
			}
			
			
			case "time":
			{
				return this.time;
			}
			
			
			case "start":
			{
				return this.start;
			}
			
			
			case "followers":
			{
				return this.followers;
			}
			
			
			case "spawnLimit":
			{
				return this.spawnLimit;
			}
			
			
			case "addBlocker":
			{
				return new haxe.lang.Closure(this, "addBlocker");
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Int fields are widened to double, so a default viewState comes back as -1.0. Non-numeric
	 * names go to the parent.
	 */
	@Override public  double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "splashRadius":
			{
				return this.splashRadius;
			}
			
			
			case "viewState":
			{
				return ((double) (this.viewState) );
			}
			
			
			case "rangeEffectId":
			{
				return ((double) (this.rangeEffectId) );
			}
			
			
			case "heatMapRadius":
			{
				return this.heatMapRadius;
			}
			
			
			case "strikesCount":
			{
				return ((double) (this.strikesCount) );
			}
			
			
			case "beamUnitTypeId":
			{
				return ((double) (this.beamUnitTypeId) );
			}
			
			
			case "id":
			{
				return ((double) (this.id) );
			}
			
			
			case "time":
			{
				return this.time;
			}
			
			
			case "spawnLimit":
			{
				return ((double) (this.spawnLimit) );
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * addFollower and addBlocker convert argument 0 with toInt and return null. pack returns the
	 * new StateConfig.
	 */
	@Override public  Object __hx_invokeField(String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "addFollower":
			{
				int followerId = haxe.lang.Runtime.toInt(dynargs.__get(0));
				this.addFollower(followerId);
				return null;
			}
			
			
			case "pack":
			{
				return this.pack();
			}
			
			
			case "addBlocker":
			{
				int blockerId = haxe.lang.Runtime.toInt(dynargs.__get(0));
				this.addBlocker(blockerId);
				return null;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Appends the thirteen field names before the parent's; method names are not listed.
	 */
	@Override public  void __hx_getFields(haxe.root.Array<String> baseArr)
	{
		baseArr.push("rangeEffectId");
		baseArr.push("beamUnitTypeId");
		baseArr.push("splashRadius");
		baseArr.push("strikesCount");
		baseArr.push("heatMapRadius");
		baseArr.push("spawnLimit");
		baseArr.push("time");
		baseArr.push("start");
		baseArr.push("followers");
		baseArr.push("blockers");
		baseArr.push("viewState");
		baseArr.push("stateType");
		baseArr.push("id");
		super.__hx_getFields(baseArr);
	}
	
	
}
