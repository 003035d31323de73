/*
 * Holds the settings for one unit type on top of the shared actor config: counts, faction, sight
 * range, slot usage, movement, skill and target bit flags, and a list of resource costs. The
 * no-argument constructor fills in defaults. The add methods build up the flags and costs. pack
 * and unpack turn the whole object into a versioned text record and back, handing the rest of the
 * text to ActorConfig. createReserve reuses that round trip to fill a fresh UnitsReserve and then
 * applies its boosts, while the __hx_ methods expose the same fields and methods by name.
 */
package nortavo.haxe.battle.configs;

import haxe.lang.EmptyObject;
import haxe.lang.StringExt;
import haxe.root.Std;

@SuppressWarnings(value={"rawtypes", "unchecked"})
public class UnitConfig extends ActorConfig {
	// Leaves every field at its Java default (0 or null) and skips this class's defaults;
	// __hx_createEmpty uses it, which is why unpack creates movement and cost itself when they are
	// null.
	public UnitConfig(EmptyObject empty) {
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public UnitConfig() {
		super(haxe.lang.EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_configs_UnitConfig(this);
	}
	
	
	// Primitive defaults are set before the ActorConfig constructor runs and the nested objects
	// after it, so the attack config assigned here is the one the object keeps.
	public static void __hx_ctor_nortavo_haxe_battle_configs_UnitConfig(nortavo.haxe.battle.configs.UnitConfig config) {
		config.visibleRange = 8;
		config.slots = 1;
		config.faction = "none";
		config.amount = 0;
		nortavo.haxe.battle.configs.ActorConfig.__hx_ctor_nortavo_haxe_battle_configs_ActorConfig(config);
		config.attack = new nortavo.haxe.battle.configs.AttackConfig();
		config.movement = new nortavo.haxe.battle.configs.MovementConfig();
		config.unitSkills = nortavo.haxe.battle.actors.skills._UnitSkill.UnitSkillsList_Impl_._new(null);
		config.priorityTargets = nortavo.haxe.battle.actors._BuildingTargetType.BuildingTargetPriorityList_Impl_._new(null);
		config.cost = new haxe.root.Array();
	}
	
	
	public int visibleRange;
	
	public int slots;
	
	// Bit set built by addSkill: ignoreWalls is 1, support 2, healer 4.
	public int unitSkills;
	
	// Bit set built by addPriorityTarget: building is 1, wall 2, storage 4, defense 8.
	public int priorityTargets;
	
	public nortavo.haxe.battle.configs.MovementConfig movement;
	
	public int amount;
	
	public java.lang.String faction;
	
	// Each addCostResource call appends a new entry, so the same resource id can appear more than
	// once; noCost reports whether the list is empty.
	public haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> cost;
	
	// Returns a new UnitsReserve filled from this config's packed text, with hp and attack power
	// raised by the reserve's own boosts.
	public nortavo.haxe.battle.actors.UnitsReserve createReserve() {
		// Deep copy of this config through pack/unpack
		java.lang.String packedStr = this.pack(null);
		nortavo.haxe.battle.actors.UnitsReserve reserve = this.createEmptyReserve();
		reserve.unpack(packedStr, null, null);
		// Base values are stored before boosting so each boost is a multiple of the unboosted
		// value: hp 100 with hpBoost 2 becomes 100 + 100 * 2 = 300.
		reserve.originalHp = reserve.hp;
		reserve.attack.originalPower = reserve.attack.power;
		int unitsAmount = reserve.amount;
		// The reserve always starts with amount 0, whatever amount this config carries.
		reserve.amount = 0;
		// A boost of zero or below leaves the value at its base.
		if (( reserve.hpBoost > 0 )) {
			reserve.hp += ( reserve.originalHp * reserve.hpBoost );
		}
		
		if (( reserve.attackBoost > 0 )) {
			reserve.attack.power += ( reserve.attack.originalPower * reserve.attackBoost );
		}
		
		return reserve;
	}
	
	
	// Only supplies the blank target for createReserve; its fields are filled by unpacking
	// afterwards.
	public nortavo.haxe.battle.actors.UnitsReserve createEmptyReserve() {
		return new nortavo.haxe.battle.actors.UnitsReserve();
	}
	
	
	// Maps a skill name to its bit and ORs it into unitSkills, so adding the same skill twice
	// changes nothing: ignoreWalls then healer gives 1 | 4 = 5. Any other name, matched
	// case-sensitively, throws a wrapped InvalidSkillException and leaves unitSkills unchanged.
	public void addSkill(java.lang.String skill) {
		int skills = nortavo.haxe.battle.actors.skills._UnitSkill.UnitSkillsList_Impl_._new(this.unitSkills);
		int skillFlag;
		switch (skill) {
			case "ignoreWalls":
				skillFlag = 1;
				break;
			case "support":
				skillFlag = 2;
				break;
			case "healer":
				skillFlag = 4;
				break;
			default:
				throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.InvalidSkillException(skill, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.actors.skills._UnitSkill.UnitSkill_Impl_", "UnitSkill.hx", "code"}, new java.lang.String[]{"lineNumber"}, new double[]{((double) (33) )})));
		}
		
		this.unitSkills = ( skills | skillFlag );
	}
	
	
	public final int getSkills() {
		return nortavo.haxe.battle.actors.skills._UnitSkill.UnitSkillsList_Impl_._new(this.unitSkills);
	}
	
	
	// Maps a target name to its bit and ORs it into priorityTargets, so repeats change nothing:
	// wall then defense gives 2 | 8 = 10. Any other name throws a wrapped
	// InvalidTargetTypeException and leaves priorityTargets unchanged.
	public void addPriorityTarget(java.lang.String priority) {
		int targets = nortavo.haxe.battle.actors._BuildingTargetType.BuildingTargetPriorityList_Impl_._new(this.priorityTargets);
		int targetFlag;
		switch (priority) {
			case "storage":
				targetFlag = 4;
				break;
			case "building":
				targetFlag = 1;
				break;
			case "wall":
				targetFlag = 2;
				break;
			case "defense":
				targetFlag = 8;
				break;
			default:
				throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.InvalidTargetTypeException(priority, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.actors._BuildingTargetType.BuildingTargetType_Impl_", "BuildingTargetType.hx", "code"}, new java.lang.String[]{"lineNumber"}, new double[]{((double) (35) )})));
		}
		
		this.priorityTargets = ( targets | targetFlag );
	}
	
	
	public final int getPriorityTargets() {
		return nortavo.haxe.battle.actors._BuildingTargetType.BuildingTargetPriorityList_Impl_._new(this.priorityTargets);
	}
	
	
	// Appends a new cost entry that is not taken from the defender, has production building 0 and
	// drop count 1, and returns it so the caller can change those fields. cost must be non-null,
	// which it is not after the empty constructor until unpack creates it.
	public final nortavo.haxe.battle.configs.ResourceConfig addCostResource(int resourceId, int amount) {
		nortavo.haxe.battle.configs.ResourceConfig resource = new nortavo.haxe.battle.configs.ResourceConfig();
		resource.id = resourceId;
		resource.amount = amount;
		resource.isTakenFromDefender = false;
		resource.productionBuildingId = 0;
		resource.dropCount = 1;
		this.cost.push(resource);
		return resource;
	}
	
	
	// True when the cost list has no entries; cost must be non-null here.
	public final boolean noCost() {
		return ( this.cost.length <= 0 );
	}
	
	
	// Version 6 format: fields end with '`', the cost count with '!', nested blocks close with "~level~".
	@Override public java.lang.String pack(Object level) {
		// A null level means the top level, 0.
		int packLevel = haxe.lang.Runtime.eq(level, null) ? 0 : haxe.lang.Runtime.toInt(level);
		java.lang.String packed = "";
		packed = (( (( ( packed + "6^" ) + this.amount ) + "`" ) + this.faction ) + "`" );
		if (( this.movement == null )) {
			packed = ( packed + "`" );
		}
		 else {
			// Movement is packed inline as its own version-1 block one level deeper, so its
			// "~n+1~" closer is not confused with this block's "~n~".
			packed = ( packed + "1^" + this.movement.kind + "`" + haxe.lang.Runtime.toString(Double.valueOf(this.movement.speed)) + "`" + "~" + ( packLevel + 1 ) + "~" );
		}
		
		packed = (( (( ( packed + this.slots ) + "`" ) + this.unitSkills ) + "`" ) + this.priorityTargets );
		packed = (( ( packed + "`" ) + this.visibleRange ) + "`" );
		// The count comes before the entries, ended by '!', so unpack knows how many
		// ResourceConfig blocks to read; each entry is packed one level deeper.
		packed = (( packed + this.cost.length ) + "!" );
		haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> costs = this.cost;
		int costIndex = 0;
		while (( costIndex < costs.length )) {
			nortavo.haxe.battle.configs.ResourceConfig resourceConfig = costs.__get(costIndex);
			costIndex++;
			if (( resourceConfig == null )) {
				packed = ( packed + "`" );
				continue;
			}
			
			packed = ( packed + resourceConfig.pack(packLevel + 1) );
		}
		
		packed = ( packed + "~" + packLevel + "~" );
		packed = ( packed + super.pack(packLevel) );
		return packed;
	}
	
	
	// Reads from position onward and returns whatever ActorConfig.unpack returns. Each version
	// number unlocks one more field, so older text fills only the fields it has and leaves the
	// rest as they are: a version 2 record sets amount, faction, movement and slots only.
	@Override public int unpack(java.lang.String data, Object position, Object level) {
		int unpackLevel = haxe.lang.Runtime.eq(level, null) ? 0 : haxe.lang.Runtime.toInt(level);
		// A null position starts reading at 0.
		int index = haxe.lang.Runtime.eq(position, null) ? 0 : haxe.lang.Runtime.toInt(position);
		int versionEnd = StringExt.indexOf(data, "^", index);
		int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, versionEnd)));
		index = versionEnd + 1;
		if (( version >= 1 )) {
			int fieldEnd = StringExt.indexOf(data, "`", index);
			this.amount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, fieldEnd)));
			index = fieldEnd + 1;
			fieldEnd = StringExt.indexOf(data, "`", index);
			this.faction = StringExt.substring(data, index, fieldEnd);
			index = fieldEnd + 1;
			int code = ( index < data.length() ) ? ((int) (data.charAt(index)) ) : -1;
			// A '`' right here marks an empty movement block
			if (( code == 96 )) {
				this.movement = null;
				index++;
			}
			 else {
				// An empty-constructed object has no movement yet, so one is created before it is
				// filled.
				if (( this.movement == null )) {
					this.movement = new nortavo.haxe.battle.configs.MovementConfig();
				}
				
				nortavo.haxe.battle.configs.MovementConfig upmovement = this.movement;
				int upversionEnd = StringExt.indexOf(data, "^", index);
				int upversion = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, upversionEnd)));
				index = upversionEnd + 1;
				if (( upversion >= 1 )) {
					int kindEnd = StringExt.indexOf(data, "`", index);
					upmovement.kind = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, kindEnd)));
					index = kindEnd + 1;
					int speedEnd = StringExt.indexOf(data, "`", index);
					upmovement.speed = Std.parseFloat(StringExt.substring(data, index, speedEnd));
					index = speedEnd + 1;
				}
				
				// Jumping to the "~n+1~" closer steps over any movement fields a newer version
				// adds; if no closer is found, reading goes on where the known fields ended.
				java.lang.String movementEnd = "~" + ( unpackLevel + 1 ) + "~";
				int movementEndIndex = StringExt.indexOf(data, movementEnd, index);
				index = ( movementEndIndex >= 0 ) ? ( movementEndIndex + movementEnd.length() ) : index;
			}
			
			if (( version >= 2 )) {
				int slotsEnd = StringExt.indexOf(data, "`", index);
				this.slots = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, slotsEnd)));
				index = slotsEnd + 1;
				if (( version >= 3 )) {
					int skillsEnd = StringExt.indexOf(data, "`", index);
					this.unitSkills = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, skillsEnd)));
					index = skillsEnd + 1;
					if (( version >= 4 )) {
						int targetsEnd = StringExt.indexOf(data, "`", index);
						this.priorityTargets = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, targetsEnd)));
						index = targetsEnd + 1;
						if (( version >= 5 )) {
							int rangeEnd = StringExt.indexOf(data, "`", index);
							this.visibleRange = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, rangeEnd)));
							index = rangeEnd + 1;
							if (( version >= 6 )) {
								// Null only after the empty constructor; otherwise the read
								// entries are appended to the existing list rather than replacing
								// it.
								if (( this.cost == null )) {
									this.cost = new haxe.root.Array();
								}
								
								int keyTo = StringExt.indexOf(data, "!", index);
								int arraySize = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, keyTo)));
								index = keyTo + 1;
								int costIndex = 0;
								while (( costIndex < arraySize )) {
									costIndex++;
									nortavo.haxe.battle.configs.ResourceConfig upcost = new nortavo.haxe.battle.configs.ResourceConfig();
									// Each ResourceConfig.unpack returns the index just past its
									// own block, which becomes the start of the next entry.
									index = upcost.unpack(data, index, unpackLevel + 1);
									this.cost.push(upcost);
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		// Jumping to this level's closer also skips fields from versions above 6 before handing
		// over to ActorConfig.
		java.lang.String blockEnd = "~" + unpackLevel + "~";
		int blockEndIndex = StringExt.indexOf(data, blockEnd, index);
		return super.unpack(data, ( blockEndIndex >= 0 ) ? ( blockEndIndex + blockEnd.length() ) : index, unpackLevel);
	}
	
	
	// Builds an instance without running the default initialiser, so its fields stay 0 or null.
	public static  Object __hx_createEmpty() {
		return new nortavo.haxe.battle.configs.UnitConfig(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static  Object __hx_create(haxe.root.Array arr) {
		return new nortavo.haxe.battle.configs.UnitConfig();
	}
	
	
	// Sets this class's fields by name, converting numbers with Runtime.toInt; any other name goes
	// to ActorConfig.
	@Override public Object __hx_setField(java.lang.String field, Object value, boolean handleProperties) {
		switch (field) {
			case "unitSkills":
				this.unitSkills = haxe.lang.Runtime.toInt(value);
				return value;
			case "amount":
				this.amount = haxe.lang.Runtime.toInt(value);
				return value;
			case "faction":
				this.faction = haxe.lang.Runtime.toString(value);
				return value;
			case "priorityTargets":
				this.priorityTargets = haxe.lang.Runtime.toInt(value);
				return value;
			case "visibleRange":
				this.visibleRange = haxe.lang.Runtime.toInt(value);
				return value;
			case "movement":
				this.movement = ((nortavo.haxe.battle.configs.MovementConfig) (value) );
				return value;
			case "cost":
				this.cost = ((haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>) (value) );
				return value;
			case "slots":
				this.slots = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	// Numeric variant that truncates the double to int; movement, faction and cost are not handled
	// here and go to the parent.
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties) {
		switch (field) {
			case "unitSkills":
				this.unitSkills = ((int) (value) );
				return value;
			case "amount":
				this.amount = ((int) (value) );
				return value;
			case "priorityTargets":
				this.priorityTargets = ((int) (value) );
				return value;
			case "visibleRange":
				this.visibleRange = ((int) (value) );
				return value;
			case "slots":
				this.slots = ((int) (value) );
				return value;
			default:
				break;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	// Returns field values, or a Closure bound to this object for method names; unknown names go
	// to the parent.
	@Override public Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
			case "unitSkills":
				return this.unitSkills;
			case "addPriorityTarget":
				return (new haxe.lang.Closure(this, "addPriorityTarget"));
			case "amount":
				return this.amount;
			case "createEmptyReserve":
				return (new haxe.lang.Closure(this, "createEmptyReserve"));
			case "addSkill":
				return (new haxe.lang.Closure(this, "addSkill"));
			case "faction":
				return this.faction;
			case "noCost":
				return (new haxe.lang.Closure(this, "noCost"));
			case "getPriorityTargets":
				return (new haxe.lang.Closure(this, "getPriorityTargets"));
			case "createReserve":
				return (new haxe.lang.Closure(this, "createReserve"));
			case "unpack":
				return (new haxe.lang.Closure(this, "unpack"));
			case "priorityTargets":
				return this.priorityTargets;
			case "addCostResource":
				return (new haxe.lang.Closure(this, "addCostResource"));
			case "visibleRange":
				return this.visibleRange;
			case "movement":
				return this.movement;
			case "cost":
				return this.cost;
			case "pack":
				return (new haxe.lang.Closure(this, "pack"));
			case "slots":
				return this.slots;
			case "getSkills":
				return (new haxe.lang.Closure(this, "getSkills"));
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties) {
		switch (field) {
			case "unitSkills":
				return ((double) (this.unitSkills) );
			case "amount":
				return ((double) (this.amount) );
			case "priorityTargets":
				return ((double) (this.priorityTargets) );
			case "visibleRange":
				return ((double) (this.visibleRange) );
			case "slots":
				return ((double) (this.slots) );
			default:
				break;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	// Calls methods by name with arguments from dynargs; pack and unpack are not called directly
	// but routed through Runtime.slowCallField.
	@Override public Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs) {
		switch (field) {
			case "addPriorityTarget":
				this.addPriorityTarget(haxe.lang.Runtime.toString(dynargs.__get(0)));
				return null;
			case "createEmptyReserve":
				return this.createEmptyReserve();
			case "addSkill":
				this.addSkill(haxe.lang.Runtime.toString(dynargs.__get(0)));
				return null;
			case "noCost":
				return this.noCost();
			case "getPriorityTargets":
				return this.getPriorityTargets();
			case "createReserve":
				return this.createReserve();
			case "unpack":
			case "pack":
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			case "addCostResource":
				return this.addCostResource(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ));
			case "getSkills":
				return this.getSkills();
			default:
				break;
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	// Lists this class's own data fields, then lets the parent add its own.
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr) {
		baseArr.push("cost");
		baseArr.push("visibleRange");
		baseArr.push("priorityTargets");
		baseArr.push("unitSkills");
		baseArr.push("slots");
		baseArr.push("movement");
		baseArr.push("faction");
		baseArr.push("amount");
		super.__hx_getFields(baseArr);
	}
	
	
}
