/*
 * Sets up a skill that finds every other actor within range that shares the owner's type id and
 * has a life component, as long as that actor holds fewer counter stacks of this skill's group
 * than config.targetTypes. For each such actor it may raise max and current hp, may add one extra
 * effect chosen by its stack count, and then adds a counter stack. configure also puts an optional
 * visual effect on the owner, raises onSkillApplied and sets an action bit. onAttack multiplies
 * outgoing damage by the counter stacks found on the owner itself. Until configure runs, the
 * constructor defaults leave onAttack returning the damage unchanged.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.effects.AttackSpeedEffect;
import nortavo.haxe.battle.effects.CounterEffect;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects.InvisibilityEffect;
import nortavo.haxe.battle.effects.MovementSpeedEffect;
import nortavo.haxe.battle.effects.StunEffect;
import nortavo.haxe.battle.effects.VisualEffect;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.exceptions.NotImplementedException;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Skill subclass whose own state is the two public fields below. Both fields are also listed by
 * name in the reflective getters and setters, so renaming a field or adding one needs matching
 * cases in every one of those switches.
 */
public class BuffBrothersSkill extends Skill
{
	/**
	 * Bare constructor for the runtime's empty-object path. It passes EMPTY up and runs no
	 * initializer, so groupId and attackMultiplier keep the Java defaults of 0 and 0.0 until
	 * something sets them.
	 */
	public BuffBrothersSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Normal constructor. super(EMPTY) builds the object without running any initialization, and
	 * the static initializer below then assigns the defaults and runs Skill's initializer with the
	 * owner.
	 */
	public BuffBrothersSkill(Actor owner)
	{
		super(EmptyObject.EMPTY);
		nortavo.haxe.battle.skills.BuffBrothersSkill.__hx_ctor_nortavo_haxe_battle_skills_BuffBrothersSkill(this, owner);
	}
	
	
	/**
	 * Factory used for reflective creation without arguments. Like the bare constructor, it
	 * returns an instance on which no initializer has run.
	 */
	public static Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.skills.BuffBrothersSkill(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Factory used for reflective creation with arguments passed in an array. Element 0 is cast to
	 * Actor, so any other non-null type there throws ClassCastException, while a null reaches
	 * Skill's initializer as a null owner.
	 */
	public static Object __hx_create(Array arr)
	{
		return new nortavo.haxe.battle.skills.BuffBrothersSkill(((Actor) (Actor) arr.__get(0)));
	}
	
	
	/**
	 * Initializer shared by the constructors. It sets groupId to -1 and attackMultiplier to 1
	 * before handing the owner to Skill's initializer, so both defaults are already in place while
	 * that initializer runs.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_BuffBrothersSkill(nortavo.haxe.battle.skills.BuffBrothersSkill __hx_this, Actor owner)
	{
		__hx_this.groupId = - 1;
		__hx_this.attackMultiplier = 1;
		nortavo.haxe.battle.skills.Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, owner);
	}
	
	
	/**
	 * Damage factor per stack, copied from config.factor in configure. onAttack adds
	 * (attackMultiplier - 1) times the base damage for each counter stack, so a value of 1 leaves
	 * damage as it is.
	 */
	public double attackMultiplier;
	
	/**
	 * Group id copied from config.spawnId. It tags the counter effects that configure hands out to
	 * other actors, and it is the id that onAttack looks for on the owner.
	 */
	public int groupId;
	
	/**
	 * Reflective read. It returns the boxed value of groupId or attackMultiplier, or a Closure
	 * bound to this instance for configure and onAttack. Any other name goes, with the flags
	 * unchanged, to Skill's lookup.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean fieldIsDynamic, boolean maybeCallField)
	{
		switch (field)
		{
			case "groupId":
			{
				return this.groupId;
			}
			
			
			case "attackMultiplier":
			{
				return this.attackMultiplier;
			}
			
			
			case "configure":
			{
				return new haxe.lang.Closure(this, "configure");
			}
			
			
			case "onAttack":
			{
				return new haxe.lang.Closure(this, "onAttack");
			}
			
			
			// Names not handled here, including Skill's own fields, are resolved by the parent
			// class.
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, fieldIsDynamic, maybeCallField);
	}
	
	
	/**
	 * Numeric form of the reflective read, used when the caller wants a double. Only the two
	 * fields are handled here, and method names fall through to the parent.
	 */
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean fieldIsDynamic)
	{
		switch (field)
		{
			case "groupId":
			{
				// The int is widened to a double because this path returns numbers only, so a
				// group id of -1 comes back as -1.0.
				return ((double) (this.groupId) );
			}
			
			
			case "attackMultiplier":
			{
				return this.attackMultiplier;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, fieldIsDynamic);
	}
	
	
	/**
	 * Adds this class's two field names before calling the parent, so they sit in baseArr ahead of
	 * any names the parent adds.
	 */
	@Override public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("groupId");
		baseArr.push("attackMultiplier");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "groupId":
			{
				this.groupId = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "attackMultiplier":
			{
				this.attackMultiplier = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Numeric reflective write. For groupId the double is narrowed with a Java cast, which
	 * truncates toward zero: 2.9 stores 2 and -1.5 stores -1. The method returns the value as
	 * passed in.
	 */
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "groupId":
			{
				this.groupId = ((int) (value) );
				return value;
			}
			
			
			case "attackMultiplier":
			{
				this.attackMultiplier = value;
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Runs Skill's configure first and returns its SkillStartData unchanged; everything after that
	 * call is done for its side effects. A config effect type outside the six handled codes throws
	 * from a switch partway through the target loop, and any targets processed before that keep
	 * their changes.
	 */
	@Override
	public nortavo.haxe.battle.skills.SkillStartData configure(nortavo.haxe.battle.configs.SkillConfig config)
	{
		nortavo.haxe.battle.skills.SkillStartData data = super.configure(config);
		// Both fields are set before anything else reads them. The counter config built below
		// takes its group from groupId as set here.
		this.attackMultiplier = config.factor;
		this.groupId = config.spawnId;
		// Counter effect of this skill's group; onAttack counts its stacks
		EffectConfig effectConfig = new EffectConfig();
		// Code 5 is the case that the factory switches below turn into a CounterEffect. The
		// duration and view type values are handed to the effect as given.
		effectConfig.effectType = 5;
		effectConfig.duration = - 1;
		effectConfig.group = this.groupId;
		effectConfig.viewType = - 1;
		// effects stays null when the config has no effects holder. The extra per-stack effect is
		// then skipped for every target, but the counter stack is still added.
		Array<EffectConfig> effects = null;
		if (null != config.effects)
		{
			effects = config.effects.effects;
		}
		
		// RangeCells keeps the list of actors per cell and the last pivot position. It is
		// configured from config.range here, and the radius used below is then read from
		// cells.range.
		RangeCells cells = new RangeCells();
		cells.configure(config.range);
		
		Actor owner = this.owner;
		// The scan needs the owner's battle map. When there is no owner, the scan is skipped and
		// the loop below uses actorsInRange as RangeCells left it.
		if ((null != owner) && (null != this.owner.owner.battle.map))
		{
			// The cells are rescanned when no cached list exists or when fuzzyEqual finds that the
			// owner's column or row differs from the cached position. Otherwise the earlier list
			// is reused.
			if (((null == cells.actorsInRange) || ( ! (cells.fuzzyEqual(cells.oldCol, this.owner.actorData.col)) )) || ( ! (cells.fuzzyEqual(cells.oldRow, this.owner.actorData.row)) ))
			{
				BattleMap map = this.owner.owner.battle.map;
				double range = cells.range;
				double pivotCol;
				// The pivot is the centre of the owner's footprint. With width 0 it is the origin
				// cell; otherwise it is col + (width - 1) / 2. Width 3 at column 10 gives a pivot
				// of 11, and width 2 gives 10.5.
				if (this.owner.actorData.width == 0)
				{
					pivotCol = ((double) (this.owner.actorData.col) );
				}
				 else 
				{
					pivotCol = ((double) (this.owner.actorData.col) ) + ((this.owner.actorData.width - 1) * 0.5);
				}
				
				double pivotRow;
				// The row pivot uses the same width term as the column pivot, so the footprint is
				// centred as if it were width by width.
				if (this.owner.actorData.width == 0)
				{
					pivotRow = ((double) (this.owner.actorData.row) );
				}
				 else 
				{
					pivotRow = ((double) (this.owner.actorData.row) ) + ((this.owner.actorData.width - 1) * 0.5);
				}
				
				// Bounding box of the range circle, clamped to the map
				int minCol = (int) Math.floor(((pivotCol - range) > 0) ? (pivotCol - range) : 0);
				int minRow = (int) Math.floor(((pivotRow - range) > 0) ? (pivotRow - range) : 0);
				// Upper bounds are exclusive. When the circle fits inside the map they are
				// ceil(pivot + range + 1); otherwise they are the map size. With pivot 11, range
				// 2.5 and 20 columns, minCol = floor(8.5) = 8 and maxCol = ceil(14.5) = 15, so
				// columns 8 to 14 are tested.
				int maxCol = (int) Math.ceil(((pivotCol + range) < map.cols) ? (pivotCol + range + 1) : map.cols);
				int maxRow = (int) Math.ceil(((pivotRow + range) < map.rows) ? (pivotRow + range + 1) : map.rows);
				
				Array<Cell> cellList = new Array<Cell>();
				// Comparing squared distances avoids a square root. With range 2.5, range2 is
				// 6.25.
				double range2 = range * range;
				int i = minCol;
				while (( i < maxCol )){
					int j = minRow;
					while (( j < maxRow )){
						double dx = i - pivotCol;
						double dy = j - pivotRow;
						double dist2 = dx * dx + dy * dy;
						// Keeps cells whose distance from the pivot is within the radius,
						// including the edge. In the example above, column 8 has dx = -3, so dist2
						// is at least 9, above 6.25, and the cell is dropped. Column 9 in the
						// pivot row gives 4 and is kept.
						if (( (( 0 <= dist2 )) && (( dist2 <= range2 )) )){
							// BattleMap.cells is a static grid shared by every map instance.
							// Missing columns and cells are created the first time they are
							// needed, so later scans get back the same Cell objects.
							if ((BattleMap.cells.length <= i) || (BattleMap.cells.__get(i) == null)){
								BattleMap.cells.__set(i, new Array<>());
							}
							
							if ((BattleMap.cells.__get(i).length <= j) || (BattleMap.cells.__get(i).__get(j) == null)){
								BattleMap.cells.__get(i).__set(j, new Cell(i, j));
							}
							
							cellList.push((Cell) BattleMap.cells.__get(i).__get(j));
						}
						
						++j;
					}
					
					++i;
				}
				
				// Builds one entry per kept cell: the actor list the map holds at that cell. Each
				// entry is the map's own list reference, so an actor that covers several cells
				// appears in several entries.
				cells.actorsInRange = new Array<Array<Actor>>();
				int cellIndex = 0;
				while (( cellIndex < cellList.length )){
					Cell cell = cellList.__get(cellIndex);
					++cellIndex;
					// map.actors is indexed by column and then by row, the same order as the Cell
					// coordinates.
					cells.actorsInRange.push(this.owner.owner.battle.map.actors.__get(cell.col).__get(cell.row));
				}
				
				// Saves the position this scan used, so the next configure call can compare
				// against it before rescanning.
				cells.oldCol = this.owner.actorData.col;
				cells.oldRow = this.owner.actorData.row;
			}
			
		}
		
		// Buff every other living actor of the owner's type in range
		Array<Actor> targets = new Array<Actor>();
		// Walks every per-cell list. targets records each actor already seen, including the owner
		// and actors that do not match, so an actor spanning several cells is handled only once.
		Array<Array<Actor>> actorsInRange = cells.actorsInRange;
		int rowIndex = 0;
		while (( rowIndex < actorsInRange.length )){
			Array<Actor> row = actorsInRange.__get(rowIndex);
			++rowIndex;
			int actorIndex = 0;
			while (( actorIndex < row.length )){
				Actor actor = row.__get(actorIndex);
				++actorIndex;
				if (( targets.indexOf(actor, null) < 0 )){
					targets.push(actor);
					// The owner is excluded. Only other actors with the owner's typeId and a
					// non-null life component continue past the next check.
					if ((actor != this.owner)){
						if ((( actor.actorData.typeId == this.owner.actorData.typeId ) && ( actor.life != null ))){
							// Counts the counter stacks this target already carries for this
							// skill's group. The first group whose best effect has type 5 and
							// whose group is groupId supplies its appliedEffects length; type-5
							// groups with other ids are passed over.
							int group = this.groupId;
							int count = 0;
							{
								int groupIndex = 0;
								Array<EffectGroup> groups = actor.effects.groups;
								while (( groupIndex < groups.length )){
									EffectGroup g = groups.__get(groupIndex);
									++groupIndex;
									if (( g.best.type == 5 )){
										if (( g.best.group == group )){
											// Adding the length and then breaking means only one
											// group contributes, even if several type-5 groups
											// share the id.
											count += g.appliedEffects.length;
											break;
										}
										
									}
									
								}
								
							}
							
							// config.targetTypes caps the stacks. With a cap of 3, a target
							// holding 0, 1 or 2 stacks is processed and receives another counter
							// effect, while a target holding 3 is left alone.
							if (( count < config.targetTypes )){
								// bonusHp is the owner's maxHp times (config.chance - 1),
								// truncated to int: maxHp 1000 with chance 1.5 gives 500. A chance
								// of 1 or less gives 0 or a negative value, and an owner without a
								// life component leaves it at 0; either case skips the boost.
								int bonusHp = 0;
								if ( this.owner.life != null ){
									if (( config.chance > 0 )){
										double chance = config.chance;
										bonusHp = ((int) (this.owner.life.maxHp * (chance - 1.0)) );
									}
									
								}
								
								LifeBehavior life = actor.life;
								// The boost goes only to a target with hp above 0. maxHp and hp
								// rise by the same amount, so hp 300 of 800 with a bonus of 500
								// becomes 800 of 1300.
								if (( ( life.hp > 0 ) && ( bonusHp > 0 ) )){
									life.maxHp += bonusHp;
									life.hp += bonusHp;
									// Each event is raised only when its handler is set. onBoostHp
									// receives the target id, the new maxHp and the new hp, and
									// onActorHpChanged then receives the id and the new hp. Each
									// argument travels as a number slot paired with an object
									// slot, here filled with Runtime.undefined.
									Dispatcher events = life.actor.owner.battle.events;
									if ( events._onBoostHp != null ){
										events._onBoostHp.__hx_invoke3_o(( life.actor.actorData.id ), haxe.lang.Runtime.undefined, life.maxHp, haxe.lang.Runtime.undefined, ( life.hp ), haxe.lang.Runtime.undefined);
									}
									
									Dispatcher events1 = life.actor.owner.battle.events;
									if ( events1._onActorHpChanged != null ){
										events1._onActorHpChanged.__hx_invoke2_o(( life.actor.actorData.id ), haxe.lang.Runtime.undefined, ( life.hp ), haxe.lang.Runtime.undefined);
									}
									
								}
								
								// effects[count] picks the extra effect by the current stack
								// count, so a first application uses effects[0] and a second uses
								// effects[1]. Once count reaches the list length, only the counter
								// stack is added.
								if (( ( effects != null ) && ( effects.length > count ) )){
									EffectConfig effectConfig2 = effects.__get(count);
									Actor source = this.owner;
									Actor target = actor;
									Effect effect = null;
									if (( ( null != source ) && ( null != target ) )){
										// Maps the numeric type code to an effect class. An
										// unknown code throws a wrapped NotImplementedException,
										// so one bad entry in config.effects stops configure for
										// the remaining targets.
										switch (effectConfig2.effectType){
											case 5:{
												effect = new CounterEffect(source, target);
												break;
											}
											
											
											case 3:{
												effect = new VisualEffect(source, target);
												break;
											}
											
											
											case 6:{
												effect = new StunEffect(source, target);
												break;
											}
											
											
											case 4:{
												effect = new InvisibilityEffect(source, target);
												break;
											}
											
											
											case 2:{
												effect = new AttackSpeedEffect(source, target);
												break;
											}
											
											
											case 1:{
												effect = new MovementSpeedEffect(source, target);
												break;
											}
											
											
											default:{
												throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
											}
											
										}
										
										// The new effect is configured from its config before it
										// is merged below, where its type, group, compare result
										// and duration fields decide what happens.
										effect.configure(effectConfig2);
										// Building targets are queued on their owning Defender's
										// buildingsToActivate, which is created when missing, and
										// then go through the same merge on their own effects
										// list. The building is appended on every application; the
										// list is not searched for an earlier entry.
										if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building"))){
											Building building = ((Building) (target) );
											Defender defender = ((Defender) (building.owner) );
											if (defender.buildingsToActivate == null){
												defender.buildingsToActivate = new Array<>();
											}
											
											defender.buildingsToActivate.push(building);
											Effects effects1 = building.effects;
											EffectGroup group1 = null;
											{
												int groupIndex = 0;
												Array<EffectGroup> groups1 = effects1.groups;
												while (( groupIndex < groups1.length )){
													EffectGroup g = groups1.__get(groupIndex);
													++groupIndex;
													// Looks for the target's existing group for this
													// effect by an exact match on the best effect's type
													// and group id. Only the first match is used.
													if ((( g.best.type == effect.type ) && ( g.best.group == effect.group ) )){
														group1 = g;
														break;
													}
													
												}
												
											}
											
											// With no existing group, a new EffectGroup built
											// around this effect is added, and the recompute at
											// the end runs for it.
											if (( group1 == null )){
												group1 = new EffectGroup(effect);
												effects1.groups.push(group1);
											}
											 else 
											{
												// result records whether the group gained or
												// replaced an entry. Each branch that only refreshes
												// an entry, rejects the newcomer or updates an entry
												// in place sets it to false, which turns off the
												// recompute at the end.
												boolean result = true;
												// Groups with a non-negative id and a best type
												// other than 5 keep one best effect, with others
												// possibly beside it. Type-5 groups and groups with
												// a negative id use the stacking branch further
												// down.
												if (( ( group1.best.group >= 0 ) && ( group1.best.type != 5 ) )){
													// An emptied group takes the new effect as its best.
													// It then raises onEffectAdded followed by
													// onEffectApplied, with the type code turned into
													// text by EffectType_Impl_.toString.
													if (( group1.appliedEffects.length == 0 )){
														group1.best = effect;
														group1.appliedEffects.push(effect);
														Dispatcher events2 = effect.owner.owner.battle.events;
														String type = EffectType_Impl_.toString(effect.type);
														if ( events2._onEffectAdded != null ){
															// onEffectAdded receives the effect id, the type
															// name and the target's id. onEffectApplied below
															// also receives the view type.
															events2._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events3 = effect.owner.owner.battle.events;
														String type1 = EffectType_Impl_.toString(effect.type);
														if ( events3._onEffectApplied != null ){
															events3._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type1, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
													}
													 else 
													{
														// The compare result decides the rest. A
														// non-negative result keeps the current best in
														// front; a negative one replaces the best with the
														// new effect.
														int i = group1.best.compare(effect);
														if (( i >= 0 )){
															// Only a newcomer that outlasts the best goes
															// further: either the best is finite and has fewer
															// ticks, or the newcomer is infinite and the best is
															// not. With a best of 100 ticks, a newcomer of 150
															// goes on, while one of 80 is dropped by setting
															// result to false.
															if (( ( !group1.best.infiniteDuration && effect.durationTicks > group1.best.durationTicks ) || ( ( effect.infiniteDuration && ( ! (group1.best.infiniteDuration) ) ) ) )){
																// A non-zero compare means the newcomer joins beside
																// the best as a separate entry. Zero means it
																// matches the best and only extends its time.
																if (( i != 0 )){
																	Array<Effect> hits = null;
																	{
																		int index = 0;
																		Array<Effect> applied = group1.appliedEffects;
																		while (( index < applied.length )){
																			Effect e = applied.__get(index);
																			++index;
																			// Scans the other entries to decide two things:
																			// whether the newcomer is redundant, and which older
																			// entries the newcomer makes redundant.
																			if ((e == group1.best)){
																				continue;
																			}
																			
																			int i1 = e.compare(effect);
																			// An entry that ranks above the newcomer and lasts
																			// longer makes the newcomer redundant, and the loop
																			// ends with result false. When the newcomer lasts at
																			// least as long as that entry, the scan moves on.
																			if (( i1 > 0 )){
																				if (( ( effect.infiniteDuration || e.durationTicks <= effect.durationTicks ) && ( ( ! (e.infiniteDuration) ) || effect.infiniteDuration ) )){
																					continue;
																				}
																				
																			}
																			 else if (( i1 != 0 )){
																				// An entry that ranks below the newcomer stays if it
																				// lasts at least as long. Otherwise it is queued in
																				// hits for removal, because the newcomer both
																				// outranks and outlasts it.
																				if (( ( e.infiniteDuration || effect.durationTicks <= e.durationTicks ) && ( ( ! (effect.infiniteDuration) ) || e.infiniteDuration ) )){
																					continue;
																				}
																				
																				if ( hits == null ){
																					hits = new Array<Effect>();
																				}
																				
																				hits.push(e);
																				continue;
																			}
																			 else if (( ( !e.infiniteDuration && effect.durationTicks > e.durationTicks ) || ( effect.infiniteDuration && ( ! (e.infiniteDuration) ) ) )){
																				e.durationTicks = effect.durationTicks;
																				e.infiniteDuration = effect.infiniteDuration;
																				Dispatcher events2 = e.owner.owner.battle.events;
																				if ( events2._onEffectProlonged != null ){
																					// onEffectProlonged receives the id of the
																					// lengthened entry and the id of its target.
																					events2._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
																				}
																				
																			}
																			
																			result = false;
																			break;
																		}
																		
																	}
																	
																	// The newcomer is pushed only if no entry absorbed
																	// it. Entries gathered in hits before a break are
																	// removed in either case.
																	if (result){
																		group1.appliedEffects.push(effect);
																	}
																	
																	if ( hits != null ){
																		int index = 0;
																		while (( index < hits.length )){
																			Effect key = hits.__get(index);
																			++index;
																			group1.appliedEffects.remove(key);
																		}
																		
																	}
																	
																}
																 else 
																{
																	// The newcomer matches the best, so the best keeps
																	// its own object and takes the newcomer's longer
																	// duration. The change is announced through
																	// onEffectProlonged.
																	group1.best.durationTicks = effect.durationTicks;
																	group1.best.infiniteDuration = effect.infiniteDuration;
																	Dispatcher events2 = group1.best.owner.owner.battle.events;
																	if ( events2._onEffectProlonged != null ){
																		events2._onEffectProlonged.__hx_invoke2_o(( group1.best.id ), haxe.lang.Runtime.undefined, ( group1.best.target.actorData.id ), haxe.lang.Runtime.undefined);
																	}
																	
																	if ( group1.best != null ){
																		Array<Effect> hits = null;
																		{
																			int index = 0;
																			Array<Effect> applied = group1.appliedEffects;
																			while (( index < applied.length )){
																				Effect e = applied.__get(index);
																				++index;
																				// After the extension, entries the best now covers
																				// are removed: all of them if the best is infinite,
																				// otherwise the finite ones with no more ticks than
																				// the best. A best at 150 removes a side entry at
																				// 120 but keeps one at 200.
																				if (( ( e != group1.best ) && ( ( group1.best.infiniteDuration || ( !e.infiniteDuration && group1.best.durationTicks >= e.durationTicks ) ) ) )){
																					if ( hits == null ){
																						hits = new Array<Effect>();
																					}
																					
																					hits.push(e);
																				}
																				
																			}
																			
																		}
																		
																		if ( hits != null ){
																			int index = 0;
																			while (( index < hits.length )){
																				Effect key = hits.__get(index);
																				++index;
																				group1.appliedEffects.remove(key);
																			}
																			
																		}
																		
																	}
																	
																	// The group changed in place, so no recompute runs.
																	result = false;
																}
																
															}
															 else 
															{
																// The newcomer neither outranks nor outlasts the
																// best, so it is dropped.
																result = false;
															}
															
														}
														 else 
														{
															// The newcomer outranks the best. onEffectRemoved
															// for the old best fires only while that best's
															// target has a life component with hp above 0.
															if ((( group1.best.target.life != null ) ? ( group1.best.target.life.hp > 0 ) : false )){
																Dispatcher events2 = group1.best.owner.owner.battle.events;
																if ( events2._onEffectRemoved != null ){
																	events2._onEffectRemoved.__hx_invoke2_o(( group1.best.id ), haxe.lang.Runtime.undefined, ( group1.best.target.actorData.id ), haxe.lang.Runtime.undefined);
																}
																
															}
															
															// The newcomer becomes the best, and every entry it
															// covers by duration is purged before the newcomer
															// itself is pushed. Because the newcomer is not yet
															// in the list, and the purge skips the best, the
															// purge cannot remove it.
															group1.best = effect;
															if ( group1.best != null ){
																Array<Effect> hits = null;
																{
																	int index = 0;
																	Array<Effect> applied = group1.appliedEffects;
																	while (( index < applied.length )){
																		Effect e = applied.__get(index);
																		++index;
																		if (( ( e != group1.best ) && ( ( group1.best.infiniteDuration || ( !e.infiniteDuration && group1.best.durationTicks >= e.durationTicks ) ) ) )){
																			if ( hits == null ){
																				hits = new Array<Effect>();
																			}
																			
																			hits.push(e);
																		}
																		
																	}
																	
																}
																
																if ( hits != null ){
																	int index = 0;
																	while (( index < hits.length )){
																		Effect key = hits.__get(index);
																		++index;
																		group1.appliedEffects.remove(key);
																	}
																	
																}
																
															}
															
															// The newcomer joins the list, and onEffectAdded and
															// onEffectApplied fire as they do for an empty
															// group.
															group1.appliedEffects.push(effect);
															Dispatcher events3 = effect.owner.owner.battle.events;
															String type2 = EffectType_Impl_.toString(effect.type);
															if ( events3._onEffectAdded != null ){
																events3._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type2, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
															}
															
															Dispatcher events4 = effect.owner.owner.battle.events;
															String type3 = EffectType_Impl_.toString(effect.type);
															if ( events4._onEffectApplied != null ){
																events4._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type3, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
															}
															
														}
														
													}
													
												}
												 else 
												{
													// Stacking group: refresh this owner's effect or add a new stack
													{
														int index = 0;
														Array<Effect> applied = group1.appliedEffects;
														while (( index < applied.length )){
															Effect e = applied.__get(index);
															++index;
															// One entry per owner. A repeat application from the
															// same owner only resets that entry's ticks and
															// infinite flag and raises onEffectProlonged, so the
															// number of entries stays the same.
															if (( e.owner == effect.owner )){
																e.durationTicks = effect.durationTicks;
																e.infiniteDuration = effect.infiniteDuration;
																Dispatcher events2 = e.owner.owner.battle.events;
																if ( events2._onEffectProlonged != null ){
																	events2._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
																}
																
																result = false;
																break;
															}
															
														}
														
													}
													
													// A first application from this owner adds a new
													// entry and raises onEffectAdded followed by
													// onEffectApplied.
													if (result){
														group1.appliedEffects.push(effect);
														Dispatcher events2 = effect.owner.owner.battle.events;
														String type = EffectType_Impl_.toString(effect.type);
														if ( events2._onEffectAdded != null ){
															events2._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events3 = effect.owner.owner.battle.events;
														String type1 = EffectType_Impl_.toString(effect.type);
														if ( events3._onEffectApplied != null ){
															events3._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type1, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
													}
													
												}
												
												// Groups that were left unchanged skip the
												// recompute. Only a new group, or a group that
												// gained or replaced an entry, reaches it.
												if ( ! (result) ){
													group1 = null;
												}
												
											}
											
											if ( group1 != null ){
												// Recomputes the changed type. The best effect is
												// reset, every group of the same type on this target
												// appends its contribution whatever its group id,
												// and the best's applyEffect runs last. The order is
												// reset, then all appends, then apply, so every
												// same-type group is visited between one reset and
												// one apply.
												group1.best.resetEffect();
												{
													int groupIndex = 0;
													Array<EffectGroup> groups2 = effects1.groups;
													while (( groupIndex < groups2.length )){
														EffectGroup group2 = groups2.__get(groupIndex);
														++groupIndex;
														if ( group2.best.type == group1.best.type ){
															// Exclusive groups contribute only their best
															// effect. Stacking groups contribute every entry, so
															// a type-5 group with three entries calls
															// appendEffect three times.
															if ( ( group2.best.group >= 0 ) && ( group2.best.type != 5 ) ){
																if ( group2.best != null ){
																	group2.best.appendEffect();
																}
																
															}
															 else 
															{
																int index = 0;
																Array<Effect> applied = group2.appliedEffects;
																while (( index < applied.length )){
																	Effect e = applied.__get(index);
																	++index;
																	e.appendEffect();
																}
																
															}
															
														}
														
													}
													
												}
												
												group1.best.applyEffect();
											}
											
										}
										 else 
										{
											// Targets that are not buildings skip the Defender
											// queue and go through the same merge directly on
											// their own effects list.
											Effects effects1 = target.effects;
											EffectGroup group1 = null;
											{
												int groupIndex = 0;
												Array<EffectGroup> groups1 = effects1.groups;
												while (( groupIndex < groups1.length )){
													EffectGroup g = groups1.__get(groupIndex);
													++groupIndex;
													if ((( g.best.type == effect.type ) && ( g.best.group == effect.group ) )){
														group1 = g;
														break;
													}
													
												}
												
											}
											
											// As for buildings, a missing group is created around
											// the newcomer and then recomputed.
											if (( group1 == null )){
												group1 = new EffectGroup(effect);
												effects1.groups.push(group1);
											}
											 else 
											{
												boolean result = true;
												// The exclusive branch works as it does for
												// buildings: it fills an empty group, extends or
												// sits beside a best that compares non-negative, or
												// replaces a best that compares negative.
												if (( ( group1.best.group >= 0 ) && ( group1.best.type != 5 ) )){
													if (( group1.appliedEffects.length == 0 )){
														group1.best = effect;
														group1.appliedEffects.push(effect);
														Dispatcher events2 = effect.owner.owner.battle.events;
														String type = EffectType_Impl_.toString(effect.type);
														if ( events2._onEffectAdded != null ){
															events2._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events3 = effect.owner.owner.battle.events;
														String type1 = EffectType_Impl_.toString(effect.type);
														if ( events3._onEffectApplied != null ){
															events3._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type1, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
													}
													 else 
													{
														// The best's compare against the newcomer again
														// chooses between keeping the best and replacing it.
														int i = group1.best.compare(effect);
														if (( i >= 0 )){
															if (( ( !group1.best.infiniteDuration && effect.durationTicks > group1.best.durationTicks ) || ( ( effect.infiniteDuration && ( ! (group1.best.infiniteDuration) ) ) ) )){
																if (( i != 0 )){
																	Array<Effect> hits = null;
																	{
																		int index = 0;
																		Array<Effect> applied = group1.appliedEffects;
																		while (( index < applied.length )){
																			Effect e = applied.__get(index);
																			++index;
																			if ((e == group1.best)){
																				continue;
																			}
																			
																			int i1 = e.compare(effect);
																			if (( i1 > 0 )){
																				if (( ( effect.infiniteDuration || e.durationTicks <= effect.durationTicks ) && ( ( ! (e.infiniteDuration) ) || effect.infiniteDuration ) )){
																					continue;
																				}
																				
																			}
																			 else if (( i1 != 0 )){
																				if (( ( e.infiniteDuration || effect.durationTicks <= e.durationTicks ) && ( ( ! (effect.infiniteDuration) ) || e.infiniteDuration ) )){
																					continue;
																				}
																				
																				if ( hits == null ){
																					hits = new Array<Effect>();
																				}
																				
																				hits.push(e);
																				continue;
																			}
																			 else if (( ( !e.infiniteDuration && effect.durationTicks > e.durationTicks ) || ( effect.infiniteDuration && ( ! (e.infiniteDuration) ) ) )){
																				e.durationTicks = effect.durationTicks;
																				e.infiniteDuration = effect.infiniteDuration;
																				Dispatcher events2 = e.owner.owner.battle.events;
																				if ( events2._onEffectProlonged != null ){
																					events2._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
																				}
																				
																			}
																			
																			result = false;
																			break;
																		}
																		
																	}
																	
																	if (result){
																		group1.appliedEffects.push(effect);
																	}
																	
																	if ( hits != null ){
																		int index = 0;
																		while (( index < hits.length )){
																			Effect key = hits.__get(index);
																			++index;
																			group1.appliedEffects.remove(key);
																		}
																		
																	}
																	
																}
																 else 
																{
																	group1.best.durationTicks = effect.durationTicks;
																	group1.best.infiniteDuration = effect.infiniteDuration;
																	Dispatcher events2 = group1.best.owner.owner.battle.events;
																	if ( events2._onEffectProlonged != null ){
																		events2._onEffectProlonged.__hx_invoke2_o(( group1.best.id ), haxe.lang.Runtime.undefined, ( group1.best.target.actorData.id ), haxe.lang.Runtime.undefined);
																	}
																	
																	if ( group1.best != null ){
																		Array<Effect> hits = null;
																		{
																			int index = 0;
																			Array<Effect> applied = group1.appliedEffects;
																			while (( index < applied.length )){
																				Effect e = applied.__get(index);
																				++index;
																				if (( ( e != group1.best ) && ( ( group1.best.infiniteDuration || ( !e.infiniteDuration && group1.best.durationTicks >= e.durationTicks ) ) ) )){
																					if ( hits == null ){
																						hits = new Array<Effect>();
																					}
																					
																					hits.push(e);
																				}
																				
																			}
																			
																		}
																		
																		if ( hits != null ){
																			int index = 0;
																			while (( index < hits.length )){
																				Effect key = hits.__get(index);
																				++index;
																				group1.appliedEffects.remove(key);
																			}
																			
																		}
																		
																	}
																	
																	result = false;
																}
																
															}
															 else 
															{
																result = false;
															}
															
														}
														 else 
														{
															if ((( group1.best.target.life != null ) ? ( group1.best.target.life.hp > 0 ) : false )){
																Dispatcher events2 = group1.best.owner.owner.battle.events;
																if ( events2._onEffectRemoved != null ){
																	events2._onEffectRemoved.__hx_invoke2_o(( group1.best.id ), haxe.lang.Runtime.undefined, ( group1.best.target.actorData.id ), haxe.lang.Runtime.undefined);
																}
																
															}
															
															group1.best = effect;
															if ( group1.best != null ){
																Array<Effect> hits = null;
																{
																	int index = 0;
																	Array<Effect> applied = group1.appliedEffects;
																	while (( index < applied.length )){
																		Effect e = applied.__get(index);
																		++index;
																		if (( ( e != group1.best ) && ( ( group1.best.infiniteDuration || ( !e.infiniteDuration && group1.best.durationTicks >= e.durationTicks ) ) ) )){
																			if ( hits == null ){
																				hits = new Array<Effect>();
																			}
																			
																			hits.push(e);
																		}
																		
																	}
																	
																}
																
																if ( hits != null ){
																	int index = 0;
																	while (( index < hits.length )){
																		Effect key = hits.__get(index);
																		++index;
																		group1.appliedEffects.remove(key);
																	}
																	
																}
																
															}
															
															group1.appliedEffects.push(effect);
															Dispatcher events3 = effect.owner.owner.battle.events;
															String type2 = EffectType_Impl_.toString(effect.type);
															if ( events3._onEffectAdded != null ){
																events3._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type2, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
															}
															
															Dispatcher events4 = effect.owner.owner.battle.events;
															String type3 = EffectType_Impl_.toString(effect.type);
															if ( events4._onEffectApplied != null ){
																events4._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type3, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
															}
															
														}
														
													}
													
												}
												 else 
												{
													// Stacking group: refresh this owner's effect or add a new stack
													{
														int index = 0;
														Array<Effect> applied = group1.appliedEffects;
														while (( index < applied.length )){
															Effect e = applied.__get(index);
															++index;
															// Stacking groups on this target also hold one entry
															// per owner. A repeat from the same owner refreshes
															// its entry, and a new owner adds one.
															if (( e.owner == effect.owner )){
																e.durationTicks = effect.durationTicks;
																e.infiniteDuration = effect.infiniteDuration;
																Dispatcher events2 = e.owner.owner.battle.events;
																if ( events2._onEffectProlonged != null ){
																	events2._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
																}
																
																result = false;
																break;
															}
															
														}
														
													}
													
													if (result){
														group1.appliedEffects.push(effect);
														Dispatcher events2 = effect.owner.owner.battle.events;
														String type = EffectType_Impl_.toString(effect.type);
														if ( events2._onEffectAdded != null ){
															events2._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events3 = effect.owner.owner.battle.events;
														String type1 = EffectType_Impl_.toString(effect.type);
														if ( events3._onEffectApplied != null ){
															events3._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type1, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
													}
													
												}
												
												if ( ! (result) ){
													group1 = null;
												}
												
											}
											
											// Recomputes across every same-type group on the
											// actor, in the same reset, append and apply order as
											// for buildings.
											if ( group1 != null ){
												group1.best.resetEffect();
												{
													int groupIndex = 0;
													Array<EffectGroup> groups2 = effects1.groups;
													while (( groupIndex < groups2.length )){
														EffectGroup group2 = groups2.__get(groupIndex);
														++groupIndex;
														if ( group2.best.type == group1.best.type ){
															if ( ( group2.best.group >= 0 ) && ( group2.best.type != 5 ) ){
																if ( group2.best != null ){
																	group2.best.appendEffect();
																}
																
															}
															 else 
															{
																int index = 0;
																Array<Effect> applied = group2.appliedEffects;
																while (( index < applied.length )){
																	Effect e = applied.__get(index);
																	++index;
																	e.appendEffect();
																}
																
															}
															
														}
														
													}
													
												}
												
												group1.best.applyEffect();
											}
											
										}
										
									}
									
								}
								
								// Adds the counter stack that the count above measured. It runs
								// for every target under the cap, even when no extra effect was
								// configured for the current count.
								Actor source1 = this.owner;
								if ((( null != source1 ) && ( null != actor ) )){
									Actor target1 = actor;
									// The same counter config object is reused for every target,
									// so each counter is built from the groupId set at the start
									// of configure.
									EffectConfig config1 = effectConfig;
									Effect effect = null;
									// effectType was set to 5 on this config at the start, and
									// this switch maps 5 to CounterEffect.
									switch (config1.effectType){
										case 5:{
											effect = new CounterEffect(source1, target1);
											break;
										}
										
										
										case 3:{
											effect = new VisualEffect(source1, target1);
											break;
										}
										
										
										case 6:{
											effect = new StunEffect(source1, target1);
											break;
										}
										
										
										case 4:{
											effect = new InvisibilityEffect(source1, target1);
											break;
										}
										
										
										case 2:{
											effect = new AttackSpeedEffect(source1, target1);
											break;
										}
										
										
										case 1:{
											effect = new MovementSpeedEffect(source1, target1);
											break;
										}
										
										
										default:{
											throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
										}
										
									}
									
									effect.configure(config1);
									// A building target receives its counter by being queued on
									// its Defender and merged into its own effects list, as with
									// the extra effect.
									if (haxe.lang.Runtime.valEq(target1.actorData.kind, haxe.lang.Runtime.toString("building"))){
										Building building = ((Building) (target1) );
										Defender defender = ((Defender) (building.owner) );
										if (defender.buildingsToActivate == null){
											defender.buildingsToActivate = new Array<>();
										}
										
										defender.buildingsToActivate.push(building);
										Effects effects1 = building.effects;
										EffectGroup group1 = null;
										{
											int groupIndex = 0;
											Array<EffectGroup> groups1 = effects1.groups;
											while (( groupIndex < groups1.length )){
												EffectGroup g = groups1.__get(groupIndex);
												++groupIndex;
												if ((( g.best.type == effect.type ) && ( g.best.group == effect.group ) )){
													group1 = g;
													break;
												}
												
											}
											
										}
										
										if (( group1 == null )){
											group1 = new EffectGroup(effect);
											effects1.groups.push(group1);
										}
										 else 
										{
											boolean result = true;
											// This exclusive branch applies only when the matched
											// group has a non-negative id and a best type other
											// than 5. Type-5 counter groups go to the stacking
											// branch instead.
											if (( ( group1.best.group >= 0 ) && ( group1.best.type != 5 ) )){
												if (( group1.appliedEffects.length == 0 )){
													group1.best = effect;
													group1.appliedEffects.push(effect);
													Dispatcher events2 = effect.owner.owner.battle.events;
													String type = EffectType_Impl_.toString(effect.type);
													if ( events2._onEffectAdded != null ){
														events2._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
													}
													
													Dispatcher events3 = effect.owner.owner.battle.events;
													String type1 = EffectType_Impl_.toString(effect.type);
													if ( events3._onEffectApplied != null ){
														events3._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type1, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
													}
													
												}
												 else 
												{
													int i = group1.best.compare(effect);
													if (( i >= 0 )){
														// A counter that lands in an exclusive group is kept
														// only if it outlasts the current best, under the
														// same duration test used for the extra effects.
														if (( ( !group1.best.infiniteDuration && effect.durationTicks > group1.best.durationTicks ) || ( ( effect.infiniteDuration && ( ! (group1.best.infiniteDuration) ) ) ) )){
															if (( i != 0 )){
																Array<Effect> hits = null;
																{
																	int index = 0;
																	Array<Effect> applied = group1.appliedEffects;
																	while (( index < applied.length )){
																		Effect e = applied.__get(index);
																		++index;
																		if ((e == group1.best)){
																			continue;
																		}
																		
																		int i1 = e.compare(effect);
																		if (( i1 > 0 )){
																			if (( ( effect.infiniteDuration || e.durationTicks <= effect.durationTicks ) && ( ( ! (e.infiniteDuration) ) || effect.infiniteDuration ) )){
																				continue;
																			}
																			
																		}
																		 else if (( i1 != 0 )){
																			if (( ( e.infiniteDuration || effect.durationTicks <= e.durationTicks ) && ( ( ! (effect.infiniteDuration) ) || e.infiniteDuration ) )){
																				continue;
																			}
																			
																			if ( hits == null ){
																				hits = new Array<Effect>();
																			}
																			
																			hits.push(e);
																			continue;
																		}
																		 else if (( ( !e.infiniteDuration && effect.durationTicks > e.durationTicks ) || ( effect.infiniteDuration && ( ! (e.infiniteDuration) ) ) )){
																			e.durationTicks = effect.durationTicks;
																			e.infiniteDuration = effect.infiniteDuration;
																			Dispatcher events2 = e.owner.owner.battle.events;
																			if ( events2._onEffectProlonged != null ){
																				events2._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
																			}
																			
																		}
																		
																		result = false;
																		break;
																	}
																	
																}
																
																if (result){
																	group1.appliedEffects.push(effect);
																}
																
																if ( hits != null ){
																	int index = 0;
																	while (( index < hits.length )){
																		Effect key = hits.__get(index);
																		++index;
																		group1.appliedEffects.remove(key);
																	}
																	
																}
																
															}
															 else 
															{
																group1.best.durationTicks = effect.durationTicks;
																group1.best.infiniteDuration = effect.infiniteDuration;
																Dispatcher events2 = group1.best.owner.owner.battle.events;
																if ( events2._onEffectProlonged != null ){
																	events2._onEffectProlonged.__hx_invoke2_o(( group1.best.id ), haxe.lang.Runtime.undefined, ( group1.best.target.actorData.id ), haxe.lang.Runtime.undefined);
																}
																
																if ( group1.best != null ){
																	Array<Effect> hits = null;
																	{
																		int index = 0;
																		Array<Effect> applied = group1.appliedEffects;
																		while (( index < applied.length )){
																			Effect e = applied.__get(index);
																			++index;
																			if (( ( e != group1.best ) && ( ( group1.best.infiniteDuration || ( !e.infiniteDuration && group1.best.durationTicks >= e.durationTicks ) ) ) )){
																				if ( hits == null ){
																					hits = new Array<Effect>();
																				}
																				
																				hits.push(e);
																			}
																			
																		}
																		
																	}
																	
																	if ( hits != null ){
																		int index = 0;
																		while (( index < hits.length )){
																			Effect key = hits.__get(index);
																			++index;
																			group1.appliedEffects.remove(key);
																		}
																		
																	}
																	
																}
																
																result = false;
															}
															
														}
														 else 
														{
															result = false;
														}
														
													}
													 else 
													{
														if ((( group1.best.target.life != null ) ? ( group1.best.target.life.hp > 0 ) : false )){
															Dispatcher events2 = group1.best.owner.owner.battle.events;
															if ( events2._onEffectRemoved != null ){
																events2._onEffectRemoved.__hx_invoke2_o(( group1.best.id ), haxe.lang.Runtime.undefined, ( group1.best.target.actorData.id ), haxe.lang.Runtime.undefined);
															}
															
														}
														
														group1.best = effect;
														if ( group1.best != null ){
															Array<Effect> hits = null;
															{
																int index = 0;
																Array<Effect> applied = group1.appliedEffects;
																while (( index < applied.length )){
																	Effect e = applied.__get(index);
																	++index;
																	if (( ( e != group1.best ) && ( ( group1.best.infiniteDuration || ( !e.infiniteDuration && group1.best.durationTicks >= e.durationTicks ) ) ) )){
																		if ( hits == null ){
																			hits = new Array<Effect>();
																		}
																		
																		hits.push(e);
																	}
																	
																}
																
															}
															
															if ( hits != null ){
																int index = 0;
																while (( index < hits.length )){
																	Effect key = hits.__get(index);
																	++index;
																	group1.appliedEffects.remove(key);
																}
																
															}
															
														}
														
														group1.appliedEffects.push(effect);
														Dispatcher events3 = effect.owner.owner.battle.events;
														String type2 = EffectType_Impl_.toString(effect.type);
														if ( events3._onEffectAdded != null ){
															events3._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type2, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events4 = effect.owner.owner.battle.events;
														String type3 = EffectType_Impl_.toString(effect.type);
														if ( events4._onEffectApplied != null ){
															events4._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type3, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
													}
													
												}
												
											}
											 else 
											{
												// Stacking group: refresh this owner's effect or add a new stack
												{
													int index = 0;
													Array<Effect> applied = group1.appliedEffects;
													while (( index < applied.length )){
														Effect e = applied.__get(index);
														++index;
														// In the stacking branch, entries are keyed by
														// owner. When the same owner configures again, its
														// existing stack on the building is refreshed rather
														// than a new one being added.
														if (( e.owner == effect.owner )){
															e.durationTicks = effect.durationTicks;
															e.infiniteDuration = effect.infiniteDuration;
															Dispatcher events2 = e.owner.owner.battle.events;
															if ( events2._onEffectProlonged != null ){
																events2._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
															}
															
															result = false;
															break;
														}
														
													}
													
												}
												
												if (result){
													group1.appliedEffects.push(effect);
													Dispatcher events2 = effect.owner.owner.battle.events;
													String type = EffectType_Impl_.toString(effect.type);
													if ( events2._onEffectAdded != null ){
														events2._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
													}
													
													Dispatcher events3 = effect.owner.owner.battle.events;
													String type1 = EffectType_Impl_.toString(effect.type);
													if ( events3._onEffectApplied != null ){
														events3._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type1, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
													}
													
												}
												
											}
											
											if ( ! (result) ){
												group1 = null;
											}
											
										}
										
										// Recomputes the building's effects of this type after its
										// counter stack changed.
										if ( group1 != null ){
											group1.best.resetEffect();
											{
												int groupIndex = 0;
												Array<EffectGroup> groups2 = effects1.groups;
												while (( groupIndex < groups2.length )){
													EffectGroup group2 = groups2.__get(groupIndex);
													++groupIndex;
													if ( group2.best.type == group1.best.type ){
														if ( ( group2.best.group >= 0 ) && ( group2.best.type != 5 ) ){
															if ( group2.best != null ){
																group2.best.appendEffect();
															}
															
														}
														 else 
														{
															int index = 0;
															Array<Effect> applied = group2.appliedEffects;
															while (( index < applied.length )){
																Effect e = applied.__get(index);
																++index;
																e.appendEffect();
															}
															
														}
														
													}
													
												}
												
											}
											
											group1.best.applyEffect();
										}
										
									}
									 else 
									{
										// Targets that are not buildings receive the counter on
										// their own effects list, under the same merge rules.
										Effects effects1 = target1.effects;
										EffectGroup group1 = null;
										{
											int groupIndex = 0;
											Array<EffectGroup> groups1 = effects1.groups;
											while (( groupIndex < groups1.length )){
												EffectGroup g = groups1.__get(groupIndex);
												++groupIndex;
												if ((( g.best.type == effect.type ) && ( g.best.group == effect.group ) )){
													group1 = g;
													break;
												}
												
											}
											
										}
										
										// The first counter from this skill's group on this target
										// creates the group that later stack counts will read.
										if (( group1 == null )){
											group1 = new EffectGroup(effect);
											effects1.groups.push(group1);
										}
										 else 
										{
											boolean result = true;
											// As for buildings, only a group with a non-negative
											// id and a best type other than 5 takes this exclusive
											// path.
											if (( ( group1.best.group >= 0 ) && ( group1.best.type != 5 ) )){
												if (( group1.appliedEffects.length == 0 )){
													group1.best = effect;
													group1.appliedEffects.push(effect);
													Dispatcher events2 = effect.owner.owner.battle.events;
													String type = EffectType_Impl_.toString(effect.type);
													if ( events2._onEffectAdded != null ){
														events2._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
													}
													
													Dispatcher events3 = effect.owner.owner.battle.events;
													String type1 = EffectType_Impl_.toString(effect.type);
													if ( events3._onEffectApplied != null ){
														events3._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type1, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
													}
													
												}
												 else 
												{
													int i = group1.best.compare(effect);
													if (( i >= 0 )){
														if (( ( !group1.best.infiniteDuration && effect.durationTicks > group1.best.durationTicks ) || ( ( effect.infiniteDuration && ( ! (group1.best.infiniteDuration) ) ) ) )){
															if (( i != 0 )){
																Array<Effect> hits = null;
																{
																	int index = 0;
																	Array<Effect> applied = group1.appliedEffects;
																	while (( index < applied.length )){
																		Effect e = applied.__get(index);
																		++index;
																		if ((e == group1.best)){
																			continue;
																		}
																		
																		int i1 = e.compare(effect);
																		if (( i1 > 0 )){
																			if (( ( effect.infiniteDuration || e.durationTicks <= effect.durationTicks ) && ( ( ! (e.infiniteDuration) ) || effect.infiniteDuration ) )){
																				continue;
																			}
																			
																		}
																		 else if (( i1 != 0 )){
																			if (( ( e.infiniteDuration || effect.durationTicks <= e.durationTicks ) && ( ( ! (effect.infiniteDuration) ) || e.infiniteDuration ) )){
																				continue;
																			}
																			
																			if ( hits == null ){
																				hits = new Array<Effect>();
																			}
																			
																			hits.push(e);
																			continue;
																		}
																		 else if (( ( !e.infiniteDuration && effect.durationTicks > e.durationTicks ) || ( effect.infiniteDuration && ( ! (e.infiniteDuration) ) ) )){
																			e.durationTicks = effect.durationTicks;
																			e.infiniteDuration = effect.infiniteDuration;
																			Dispatcher events2 = e.owner.owner.battle.events;
																			if ( events2._onEffectProlonged != null ){
																				events2._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
																			}
																			
																		}
																		
																		result = false;
																		break;
																	}
																	
																}
																
																if (result){
																	group1.appliedEffects.push(effect);
																}
																
																if ( hits != null ){
																	int index = 0;
																	while (( index < hits.length )){
																		Effect key = hits.__get(index);
																		++index;
																		group1.appliedEffects.remove(key);
																	}
																	
																}
																
															}
															 else 
															{
																group1.best.durationTicks = effect.durationTicks;
																group1.best.infiniteDuration = effect.infiniteDuration;
																Dispatcher events2 = group1.best.owner.owner.battle.events;
																if ( events2._onEffectProlonged != null ){
																	events2._onEffectProlonged.__hx_invoke2_o(( group1.best.id ), haxe.lang.Runtime.undefined, ( group1.best.target.actorData.id ), haxe.lang.Runtime.undefined);
																}
																
																if ( group1.best != null ){
																	Array<Effect> hits = null;
																	{
																		int index = 0;
																		Array<Effect> applied = group1.appliedEffects;
																		while (( index < applied.length )){
																			Effect e = applied.__get(index);
																			++index;
																			if (( ( e != group1.best ) && ( ( group1.best.infiniteDuration || ( !e.infiniteDuration && group1.best.durationTicks >= e.durationTicks ) ) ) )){
																				if ( hits == null ){
																					hits = new Array<Effect>();
																				}
																				
																				hits.push(e);
																			}
																			
																		}
																		
																	}
																	
																	if ( hits != null ){
																		int index = 0;
																		while (( index < hits.length )){
																			Effect key = hits.__get(index);
																			++index;
																			group1.appliedEffects.remove(key);
																		}
																		
																	}
																	
																}
																
																result = false;
															}
															
														}
														 else 
														{
															result = false;
														}
														
													}
													 else 
													{
														if ((( group1.best.target.life != null ) ? ( group1.best.target.life.hp > 0 ) : false )){
															Dispatcher events2 = group1.best.owner.owner.battle.events;
															if ( events2._onEffectRemoved != null ){
																events2._onEffectRemoved.__hx_invoke2_o(( group1.best.id ), haxe.lang.Runtime.undefined, ( group1.best.target.actorData.id ), haxe.lang.Runtime.undefined);
															}
															
														}
														
														group1.best = effect;
														if ( group1.best != null ){
															Array<Effect> hits = null;
															{
																int index = 0;
																Array<Effect> applied = group1.appliedEffects;
																while (( index < applied.length )){
																	Effect e = applied.__get(index);
																	++index;
																	if (( ( e != group1.best ) && ( ( group1.best.infiniteDuration || ( !e.infiniteDuration && group1.best.durationTicks >= e.durationTicks ) ) ) )){
																		if ( hits == null ){
																			hits = new Array<Effect>();
																		}
																		
																		hits.push(e);
																	}
																	
																}
																
															}
															
															if ( hits != null ){
																int index = 0;
																while (( index < hits.length )){
																	Effect key = hits.__get(index);
																	++index;
																	group1.appliedEffects.remove(key);
																}
																
															}
															
														}
														
														group1.appliedEffects.push(effect);
														Dispatcher events3 = effect.owner.owner.battle.events;
														String type2 = EffectType_Impl_.toString(effect.type);
														if ( events3._onEffectAdded != null ){
															events3._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type2, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events4 = effect.owner.owner.battle.events;
														String type3 = EffectType_Impl_.toString(effect.type);
														if ( events4._onEffectApplied != null ){
															events4._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type3, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
													}
													
												}
												
											}
											 else 
											{
												// Stacking group: refresh this owner's effect or add a new stack
												{
													int index = 0;
													Array<Effect> applied = group1.appliedEffects;
													while (( index < applied.length )){
														Effect e = applied.__get(index);
														++index;
														// A repeat counter from the same owner only extends
														// the existing entry, so the stack count read at the
														// top of the target loop does not rise.
														if (( e.owner == effect.owner )){
															e.durationTicks = effect.durationTicks;
															e.infiniteDuration = effect.infiniteDuration;
															Dispatcher events2 = e.owner.owner.battle.events;
															if ( events2._onEffectProlonged != null ){
																events2._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
															}
															
															result = false;
															break;
														}
														
													}
													
												}
												
												if (result){
													group1.appliedEffects.push(effect);
													Dispatcher events2 = effect.owner.owner.battle.events;
													String type = EffectType_Impl_.toString(effect.type);
													if ( events2._onEffectAdded != null ){
														events2._onEffectAdded.__hx_invoke3_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
													}
													
													Dispatcher events3 = effect.owner.owner.battle.events;
													String type1 = EffectType_Impl_.toString(effect.type);
													if ( events3._onEffectApplied != null ){
														events3._onEffectApplied.__hx_invoke4_o(( effect.id ), haxe.lang.Runtime.undefined, 0.0, type1, ( effect.viewType ), haxe.lang.Runtime.undefined, ( effect.target.actorData.id ), haxe.lang.Runtime.undefined);
													}
													
												}
												
											}
											
											if ( ! (result) ){
												group1 = null;
											}
											
										}
										
										// Recomputes the target's effects of this type after a
										// counter stack was added.
										if ( group1 != null ){
											group1.best.resetEffect();
											{
												int groupIndex = 0;
												Array<EffectGroup> groups2 = effects1.groups;
												while (( groupIndex < groups2.length )){
													EffectGroup group2 = groups2.__get(groupIndex);
													++groupIndex;
													if ( group2.best.type == group1.best.type ){
														if ( ( group2.best.group >= 0 ) && ( group2.best.type != 5 ) ){
															if ( group2.best != null ){
																group2.best.appendEffect();
															}
															
														}
														 else 
														{
															int index = 0;
															Array<Effect> applied = group2.appliedEffects;
															while (( index < applied.length )){
																Effect e = applied.__get(index);
																++index;
																e.appendEffect();
															}
															
														}
														
													}
													
												}
												
											}
											
											group1.best.applyEffect();
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		// Optional visual effect on the owner itself
		if ( config.value > 0 ){
			// The owner gets a VisualEffect (type 3 in the switch below) only when config.value is
			// positive. That value serves as both the group and the view type.
			EffectConfig effectConfig1 = new EffectConfig();
			effectConfig1.effectType = 3;
			effectConfig1.duration = 0.1;
			// With a positive group id and type 3, a matching existing group takes the exclusive
			// branch. A repeated cast is therefore merged by compare and duration rather than
			// stacking.
			effectConfig1.group = config.value;
			effectConfig1.viewType = config.value;
			Actor source2 = this.owner;
			Actor target2 = this.owner;
			Effect effect1 = null;
			// Both the source and the target are the owner.
			if (( ( null != source2 ) && ( null != target2 ) )){
				switch (effectConfig1.effectType){
					case 5:{
						effect1 = new CounterEffect(source2, target2);
						break;
					}
					
					
					case 3:{
						effect1 = new VisualEffect(source2, target2);
						break;
					}
					
					
					case 6:{
						effect1 = new StunEffect(source2, target2);
						break;
					}
					
					
					case 4:{
						effect1 = new InvisibilityEffect(source2, target2);
						break;
					}
					
					
					case 2:{
						effect1 = new AttackSpeedEffect(source2, target2);
						break;
					}
					
					
					case 1:{
						effect1 = new MovementSpeedEffect(source2, target2);
						break;
					}
					
					
					default:{
						throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
					}
					
				}
				
				effect1.configure(effectConfig1);
				// An owner that is a building is queued on its Defender and merged into its own
				// effects list, just as the buff targets are.
				if (haxe.lang.Runtime.valEq(target2.actorData.kind, haxe.lang.Runtime.toString("building"))){
					Building building1 = ((Building) (target2) );
					Defender defender1 = ((Defender) (building1.owner) );
					if (defender1.buildingsToActivate == null){
						defender1.buildingsToActivate = new Array<>();
					}
					
					defender1.buildingsToActivate.push(building1);
					Effects effects1 = building1.effects;
					EffectGroup group1 = null;
					{
						int groupIndex = 0;
						Array<EffectGroup> groups1 = effects1.groups;
						while (( groupIndex < groups1.length )){
							EffectGroup g = groups1.__get(groupIndex);
							++groupIndex;
							if ((( g.best.type == effect1.type ) && ( g.best.group == effect1.group ) )){
								group1 = g;
								break;
							}
							
						}
						
					}
					
					if (( group1 == null )){
						group1 = new EffectGroup(effect1);
						effects1.groups.push(group1);
					}
					 else 
					{
						boolean result = true;
						// The visual effect's group id is positive, so a group found here takes
						// this branch whenever its best has a type other than 5.
						if (( ( group1.best.group >= 0 ) && ( group1.best.type != 5 ) )){
							if (( group1.appliedEffects.length == 0 )){
								group1.best = effect1;
								group1.appliedEffects.push(effect1);
								Dispatcher events2 = effect1.owner.owner.battle.events;
								String type = EffectType_Impl_.toString(effect1.type);
								if ( events2._onEffectAdded != null ){
									events2._onEffectAdded.__hx_invoke3_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
								}
								
								Dispatcher events3 = effect1.owner.owner.battle.events;
								String type1 = EffectType_Impl_.toString(effect1.type);
								if ( events3._onEffectApplied != null ){
									events3._onEffectApplied.__hx_invoke4_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type1, ( effect1.viewType ), haxe.lang.Runtime.undefined, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
								}
								
							}
							 else 
							{
								int i = group1.best.compare(effect1);
								if (( i >= 0 )){
									// The same duration test as for the buff targets: a repeat
									// visual replaces nothing unless it outlasts the current best
									// or outranks it.
									if (( ( !group1.best.infiniteDuration && effect1.durationTicks > group1.best.durationTicks ) || ( ( effect1.infiniteDuration && ( ! (group1.best.infiniteDuration) ) ) ) )){
										if (( i != 0 )){
											Array<Effect> hits = null;
											{
												int index = 0;
												Array<Effect> applied = group1.appliedEffects;
												while (( index < applied.length )){
													Effect e = applied.__get(index);
													++index;
													if ((e == group1.best)){
														continue;
													}
													
													int i1 = e.compare(effect1);
													if (( i1 > 0 )){
														if (( ( effect1.infiniteDuration || e.durationTicks <= effect1.durationTicks ) && ( ( ! (e.infiniteDuration) ) || effect1.infiniteDuration ) )){
															continue;
														}
														
													}
													 else if (( i1 != 0 )){
														if (( ( e.infiniteDuration || effect1.durationTicks <= e.durationTicks ) && ( ( ! (effect1.infiniteDuration) ) || e.infiniteDuration ) )){
															continue;
														}
														
														if ( hits == null ){
															hits = new Array<Effect>();
														}
														
														hits.push(e);
														continue;
													}
													 else if (( ( !e.infiniteDuration && effect1.durationTicks > e.durationTicks ) || ( effect1.infiniteDuration && ( ! (e.infiniteDuration) ) ) )){
														e.durationTicks = effect1.durationTicks;
														e.infiniteDuration = effect1.infiniteDuration;
														Dispatcher events2 = e.owner.owner.battle.events;
														if ( events2._onEffectProlonged != null ){
															events2._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
													}
													
													result = false;
													break;
												}
												
											}
											
											if (result){
												group1.appliedEffects.push(effect1);
											}
											
											if ( hits != null ){
												int index = 0;
												while (( index < hits.length )){
													Effect key = hits.__get(index);
													++index;
													group1.appliedEffects.remove(key);
												}
												
											}
											
										}
										 else 
										{
											group1.best.durationTicks = effect1.durationTicks;
											group1.best.infiniteDuration = effect1.infiniteDuration;
											Dispatcher events2 = group1.best.owner.owner.battle.events;
											if ( events2._onEffectProlonged != null ){
												events2._onEffectProlonged.__hx_invoke2_o(( group1.best.id ), haxe.lang.Runtime.undefined, ( group1.best.target.actorData.id ), haxe.lang.Runtime.undefined);
											}
											
											if ( group1.best != null ){
												Array<Effect> hits = null;
												{
													int index = 0;
													Array<Effect> applied = group1.appliedEffects;
													while (( index < applied.length )){
														Effect e = applied.__get(index);
														++index;
														if (( ( e != group1.best ) && ( ( group1.best.infiniteDuration || ( !e.infiniteDuration && group1.best.durationTicks >= e.durationTicks ) ) ) )){
															if ( hits == null ){
																hits = new Array<Effect>();
															}
															
															hits.push(e);
														}
														
													}
													
												}
												
												if ( hits != null ){
													int index = 0;
													while (( index < hits.length )){
														Effect key = hits.__get(index);
														++index;
														group1.appliedEffects.remove(key);
													}
													
												}
												
											}
											
											result = false;
										}
										
									}
									 else 
									{
										result = false;
									}
									
								}
								 else 
								{
									if ((( group1.best.target.life != null ) ? ( group1.best.target.life.hp > 0 ) : false )){
										Dispatcher events2 = group1.best.owner.owner.battle.events;
										if ( events2._onEffectRemoved != null ){
											events2._onEffectRemoved.__hx_invoke2_o(( group1.best.id ), haxe.lang.Runtime.undefined, ( group1.best.target.actorData.id ), haxe.lang.Runtime.undefined);
										}
										
									}
									
									group1.best = effect1;
									if ( group1.best != null ){
										Array<Effect> hits = null;
										{
											int index = 0;
											Array<Effect> applied = group1.appliedEffects;
											while (( index < applied.length )){
												Effect e = applied.__get(index);
												++index;
												if (( ( e != group1.best ) && ( ( group1.best.infiniteDuration || ( !e.infiniteDuration && group1.best.durationTicks >= e.durationTicks ) ) ) )){
													if ( hits == null ){
														hits = new Array<Effect>();
													}
													
													hits.push(e);
												}
												
											}
											
										}
										
										if ( hits != null ){
											int index = 0;
											while (( index < hits.length )){
												Effect key = hits.__get(index);
												++index;
												group1.appliedEffects.remove(key);
											}
											
										}
										
									}
									
									group1.appliedEffects.push(effect1);
									Dispatcher events3 = effect1.owner.owner.battle.events;
									String type2 = EffectType_Impl_.toString(effect1.type);
									if ( events3._onEffectAdded != null ){
										events3._onEffectAdded.__hx_invoke3_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type2, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
									}
									
									Dispatcher events4 = effect1.owner.owner.battle.events;
									String type3 = EffectType_Impl_.toString(effect1.type);
									if ( events4._onEffectApplied != null ){
										events4._onEffectApplied.__hx_invoke4_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type3, ( effect1.viewType ), haxe.lang.Runtime.undefined, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
									}
									
								}
								
							}
							
						}
						 else 
						{
							// Stacking group: refresh this owner's effect or add a new stack
							{
								int index = 0;
								Array<Effect> applied = group1.appliedEffects;
								while (( index < applied.length )){
									Effect e = applied.__get(index);
									++index;
									// The owner is both the source and the target here, so a
									// matching entry from the same owner is refreshed instead of
									// being duplicated.
									if (( e.owner == effect1.owner )){
										e.durationTicks = effect1.durationTicks;
										e.infiniteDuration = effect1.infiniteDuration;
										Dispatcher events2 = e.owner.owner.battle.events;
										if ( events2._onEffectProlonged != null ){
											events2._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
										}
										
										result = false;
										break;
									}
									
								}
								
							}
							
							if (result){
								group1.appliedEffects.push(effect1);
								Dispatcher events2 = effect1.owner.owner.battle.events;
								String type = EffectType_Impl_.toString(effect1.type);
								if ( events2._onEffectAdded != null ){
									events2._onEffectAdded.__hx_invoke3_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
								}
								
								Dispatcher events3 = effect1.owner.owner.battle.events;
								String type1 = EffectType_Impl_.toString(effect1.type);
								if ( events3._onEffectApplied != null ){
									events3._onEffectApplied.__hx_invoke4_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type1, ( effect1.viewType ), haxe.lang.Runtime.undefined, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
								}
								
							}
							
						}
						
						if ( ! (result) ){
							group1 = null;
						}
						
					}
					
					// Recomputes the owner's effects of the visual's type after the merge changed
					// its group.
					if ( group1 != null ){
						group1.best.resetEffect();
						{
							int groupIndex = 0;
							Array<EffectGroup> groups2 = effects1.groups;
							while (( groupIndex < groups2.length )){
								EffectGroup group2 = groups2.__get(groupIndex);
								++groupIndex;
								if ( group2.best.type == group1.best.type ){
									if ( ( group2.best.group >= 0 ) && ( group2.best.type != 5 ) ){
										if ( group2.best != null ){
											group2.best.appendEffect();
										}
										
									}
									 else 
									{
										int index = 0;
										Array<Effect> applied = group2.appliedEffects;
										while (( index < applied.length )){
											Effect e = applied.__get(index);
											++index;
											e.appendEffect();
										}
										
									}
									
								}
								
							}
							
						}
						
						group1.best.applyEffect();
					}
					
				}
				 else 
				{
					// An owner that is not a building takes the visual on its own effects list.
					Effects effects2 = target2.effects;
					EffectGroup group3 = null;
					{
						int groupIndex = 0;
						Array<EffectGroup> groups1 = effects2.groups;
						while (( groupIndex < groups1.length )){
							EffectGroup g = groups1.__get(groupIndex);
							++groupIndex;
							if ((( g.best.type == effect1.type ) && ( g.best.group == effect1.group ) )){
								group3 = g;
								break;
							}
							
						}
						
					}
					
					if (( group3 == null )){
						group3 = new EffectGroup(effect1);
						effects2.groups.push(group3);
					}
					 else 
					{
						boolean result1 = true;
						// As in the building case above, this exclusive branch handles a positive
						// group id whose best has a type other than 5.
						if (( ( group3.best.group >= 0 ) && ( group3.best.type != 5 ) )){
							if (( group3.appliedEffects.length == 0 )){
								group3.best = effect1;
								group3.appliedEffects.push(effect1);
								Dispatcher events5 = effect1.owner.owner.battle.events;
								String type4 = EffectType_Impl_.toString(effect1.type);
								if ( events5._onEffectAdded != null ){
									events5._onEffectAdded.__hx_invoke3_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type4, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
								}
								
								Dispatcher events6 = effect1.owner.owner.battle.events;
								String type5 = EffectType_Impl_.toString(effect1.type);
								if ( events6._onEffectApplied != null ){
									events6._onEffectApplied.__hx_invoke4_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type5, ( effect1.viewType ), haxe.lang.Runtime.undefined, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
								}
								
							}
							 else 
							{
								int i1 = group3.best.compare(effect1);
								if (( i1 >= 0 )){
									if (( ( !group3.best.infiniteDuration && effect1.durationTicks > group3.best.durationTicks ) || ( ( effect1.infiniteDuration && ( ! (group3.best.infiniteDuration) ) ) ) )){
										if (( i1 != 0 )){
											Array<Effect> hits = null;
											{
												int index = 0;
												Array<Effect> applied = group3.appliedEffects;
												while (( index < applied.length )){
													Effect e = applied.__get(index);
													++index;
													if ((e == group3.best)){
														continue;
													}
													
													int i2 = e.compare(effect1);
													if (( i2 > 0 )){
														if (( ( effect1.infiniteDuration || e.durationTicks <= effect1.durationTicks ) && ( ( ! (e.infiniteDuration) ) || effect1.infiniteDuration ) )){
															continue;
														}
														
													}
													 else if (( i2 != 0 )){
														if (( ( e.infiniteDuration || effect1.durationTicks <= e.durationTicks ) && ( ( ! (effect1.infiniteDuration) ) || e.infiniteDuration ) )){
															continue;
														}
														
														if ( hits == null ){
															hits = new Array<Effect>();
														}
														
														hits.push(e);
														continue;
													}
													 else if (( ( !e.infiniteDuration && effect1.durationTicks > e.durationTicks ) || ( effect1.infiniteDuration && ( ! (e.infiniteDuration) ) ) )){
														e.durationTicks = effect1.durationTicks;
														e.infiniteDuration = effect1.infiniteDuration;
														Dispatcher events5 = e.owner.owner.battle.events;
														if ( events5._onEffectProlonged != null ){
															events5._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
														}
														
													}
													
													result1 = false;
													break;
												}
												
											}
											
											if (result1){
												group3.appliedEffects.push(effect1);
											}
											
											if ( hits != null ){
												int index = 0;
												while (( index < hits.length )){
													Effect key = hits.__get(index);
													++index;
													group3.appliedEffects.remove(key);
												}
												
											}
											
										}
										 else 
										{
											group3.best.durationTicks = effect1.durationTicks;
											group3.best.infiniteDuration = effect1.infiniteDuration;
											Dispatcher events5 = group3.best.owner.owner.battle.events;
											if ( events5._onEffectProlonged != null ){
												events5._onEffectProlonged.__hx_invoke2_o(( group3.best.id ), haxe.lang.Runtime.undefined, ( group3.best.target.actorData.id ), haxe.lang.Runtime.undefined);
											}
											
											if ( group3.best != null ){
												Array<Effect> hits = null;
												{
													int index = 0;
													Array<Effect> applied = group3.appliedEffects;
													while (( index < applied.length )){
														Effect e = applied.__get(index);
														++index;
														if (( ( e != group3.best ) && ( ( group3.best.infiniteDuration || ( !e.infiniteDuration && group3.best.durationTicks >= e.durationTicks ) ) ) )){
															if ( hits == null ){
																hits = new Array<Effect>();
															}
															
															hits.push(e);
														}
														
													}
													
												}
												
												if ( hits != null ){
													int index = 0;
													while (( index < hits.length )){
														Effect key = hits.__get(index);
														++index;
														group3.appliedEffects.remove(key);
													}
													
												}
												
											}
											
											result1 = false;
										}
										
									}
									 else 
									{
										result1 = false;
									}
									
								}
								 else 
								{
									if ((( group3.best.target.life != null ) ? ( group3.best.target.life.hp > 0 ) : false )){
										Dispatcher events5 = group3.best.owner.owner.battle.events;
										if ( events5._onEffectRemoved != null ){
											events5._onEffectRemoved.__hx_invoke2_o(( group3.best.id ), haxe.lang.Runtime.undefined, ( group3.best.target.actorData.id ), haxe.lang.Runtime.undefined);
										}
										
									}
									
									group3.best = effect1;
									if ( group3.best != null ){
										Array<Effect> hits = null;
										{
											int index = 0;
											Array<Effect> applied = group3.appliedEffects;
											while (( index < applied.length )){
												Effect e = applied.__get(index);
												++index;
												if (( ( e != group3.best ) && ( ( group3.best.infiniteDuration || ( !e.infiniteDuration && group3.best.durationTicks >= e.durationTicks ) ) ) )){
													if ( hits == null ){
														hits = new Array<Effect>();
													}
													
													hits.push(e);
												}
												
											}
											
										}
										
										if ( hits != null ){
											int index = 0;
											while (( index < hits.length )){
												Effect key = hits.__get(index);
												++index;
												group3.appliedEffects.remove(key);
											}
											
										}
										
									}
									
									group3.appliedEffects.push(effect1);
									Dispatcher events6 = effect1.owner.owner.battle.events;
									String type6 = EffectType_Impl_.toString(effect1.type);
									if ( events6._onEffectAdded != null ){
										events6._onEffectAdded.__hx_invoke3_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type6, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
									}
									
									Dispatcher events7 = effect1.owner.owner.battle.events;
									String type7 = EffectType_Impl_.toString(effect1.type);
									if ( events7._onEffectApplied != null ){
										events7._onEffectApplied.__hx_invoke4_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type7, ( effect1.viewType ), haxe.lang.Runtime.undefined, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
									}
									
								}
								
							}
							
						}
						 else 
						{
							// Stacking group: refresh this owner's effect or add a new stack
							{
								int index = 0;
								Array<Effect> applied = group3.appliedEffects;
								while (( index < applied.length )){
									Effect e = applied.__get(index);
									++index;
									// The stacking branch for the owner also refreshes an existing
									// entry from the same owner instead of adding a second one.
									if (( e.owner == effect1.owner )){
										e.durationTicks = effect1.durationTicks;
										e.infiniteDuration = effect1.infiniteDuration;
										Dispatcher events5 = e.owner.owner.battle.events;
										if ( events5._onEffectProlonged != null ){
											events5._onEffectProlonged.__hx_invoke2_o(( e.id ), haxe.lang.Runtime.undefined, ( e.target.actorData.id ), haxe.lang.Runtime.undefined);
										}
										
										result1 = false;
										break;
									}
									
								}
								
							}
							
							if (result1){
								group3.appliedEffects.push(effect1);
								Dispatcher events5 = effect1.owner.owner.battle.events;
								String type4 = EffectType_Impl_.toString(effect1.type);
								if ( events5._onEffectAdded != null ){
									events5._onEffectAdded.__hx_invoke3_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type4, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
								}
								
								Dispatcher events6 = effect1.owner.owner.battle.events;
								String type5 = EffectType_Impl_.toString(effect1.type);
								if ( events6._onEffectApplied != null ){
									events6._onEffectApplied.__hx_invoke4_o(( effect1.id ), haxe.lang.Runtime.undefined, 0.0, type5, ( effect1.viewType ), haxe.lang.Runtime.undefined, ( effect1.target.actorData.id ), haxe.lang.Runtime.undefined);
								}
								
							}
							
						}
						
						if ( ! (result1) ){
							group3 = null;
						}
						
					}
					
					// Recomputes the owner's effects of this type, in reset, append and apply
					// order.
					if ( group3 != null ){
						group3.best.resetEffect();
						{
							int groupIndex = 0;
							Array<EffectGroup> groups2 = effects2.groups;
							while (( groupIndex < groups2.length )){
								EffectGroup group4 = groups2.__get(groupIndex);
								++groupIndex;
								if ( group4.best.type == group3.best.type ){
									if ( ( group4.best.group >= 0 ) && ( group4.best.type != 5 ) ){
										if ( group4.best != null ){
											group4.best.appendEffect();
										}
										
									}
									 else 
									{
										int index = 0;
										Array<Effect> applied = group4.appliedEffects;
										while (( index < applied.length )){
											Effect e = applied.__get(index);
											++index;
											e.appendEffect();
										}
										
									}
									
								}
								
							}
							
						}
						
						group3.best.applyEffect();
					}
					
				}
				
			}
			
		}
		
		// onSkillApplied is raised only while the skill is alive and has an owner. It receives the
		// skill id, the skill type and the owner's id, with 0.0 and null in the fourth slot pair.
		if ( this.isAlive ){
			if ( this.owner != null ){
				Dispatcher events = this.owner.owner.battle.events;
				if ( events._onSkillApplied != null ){
					events._onSkillApplied.__hx_invoke4_o(( this.skillId ), haxe.lang.Runtime.undefined, ( this.type ), haxe.lang.Runtime.undefined, ( this.owner.actorData.id ), haxe.lang.Runtime.undefined, 0.0, null);
				}
				
			}
			
		}
		
		// Sets bit 2 in actions and keeps the other bits, so actions 1 becomes 3 and a value that
		// already holds the bit is unchanged.
		this.actions |= 2;
		// Returns the start data that Skill's configure produced; this method does not change it.
		return data;
	}
	
	
	/**
	 * Scales outgoing damage by the owner's own counter stacks of groupId; the other actor is not
	 * read. Stacks are counted the same way configure counts a target's stacks: the first type-5
	 * group with this id decides.
	 */
	@Override
	public int onAttack(int dmg, nortavo.haxe.battle.actors.Actor other)
	{
		int group = this.groupId;
		int count = 0;
		{
			int groupIndex = 0;
			Array<EffectGroup> groups = this.owner.effects.groups;
			while (( groupIndex < groups.length )){
				EffectGroup g = groups.__get(groupIndex);
				++groupIndex;
				if (( (( g.best.type == 5 ) && ( g.best.group == group ) ) )){
					// Only the first matching group's entries are counted; the loop stops there.
					count += g.appliedEffects.length;
					break;
				}
				
			}
			
		}
		
		// With no stacks, the damage is returned exactly as passed, without rounding.
		if (( count > 0 )){
			double multiplier = this.attackMultiplier;
			// Each stack adds (multiplier - 1) times the base damage. A multiplier of 1.5 with 2
			// stacks gives k = 2, so 100 becomes 200. A multiplier below 1 reduces damage: 0.8
			// with 2 stacks gives a k of about 0.6.
			double k = ((multiplier - 1) * count + 1);
			// Math.round rounds halves up and returns a long, which is then cast to int. 101
			// damage with k = 1.5 is 151.5, which rounds to 152.
			return ((int) (Math.round(( ((double) (dmg) ) * k ))) );
		}
		
		// Damage passes through when the owner carries no counter stack of this group.
		return dmg;
	}
	
	
}
