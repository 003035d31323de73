/*
 * Heals every actor standing within a circle around the skill's owner and attaches configured
 * effects to them. Each time applySkillEffect runs, it takes the cells within range and the actor
 * lists on those cells, and caches them in rangeCells until the owner moves. It then filters the
 * actors by flags, raises hp up to maxHp and fires hp events. For each configured effect it builds
 * an Effect and merges it into the target's effect groups, either stacking, prolonging or
 * replacing entries. configure must run first, because it sets the range, the target flags, the
 * heal amount and the effect list that applySkillEffect reads.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.configs.SkillConfig;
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

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

public class HealCircleSkill extends AnimatedTickSkill
{
	/**
	 * Amount added to hp on each application. It starts at 0, and configure sets it to the config
	 * value times 1000. A value of 0 or below skips healing entirely, but effects are still
	 * applied.
	 */
	public int healValue;
	/**
	 * Flag pattern that an actor's flags must match to be targeted. The mask built in
	 * applySkillEffect decides which bits are compared.
	 */
	public int targetFlags;
	/**
	 * Holds the range and the cached per-cell actor lists, plus the owner column and row they were
	 * computed for. applySkillEffect uses these to tell whether the cache is stale.
	 */
	public RangeCells rangeCells;
	/**
	 * Effect configs applied to every target in range. It stays null until configure sees a
	 * non-null config.effects, and while it is null only healing happens.
	 */
	public Array<EffectConfig> targetEffects;
	
	/**
	 * Builds a usable skill for the given owner. It passes EmptyObject up the chain so the
	 * superclass skips its own setup, and then runs the static init routine below.
	 */
	public HealCircleSkill(Actor owner)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_HealCircleSkill(this, owner);
	}
	
	/**
	 * Bare constructor that runs no initialisation, so rangeCells is not created and fields keep
	 * Java defaults. __hx_createEmpty uses it for objects that are filled in later through
	 * __hx_setField.
	 */
	public HealCircleSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	/**
	 * Reflective factory that reads the owner from the first element of args and builds a fully
	 * initialised skill.
	 */
	public static Object __hx_create(Array args)
	{
		return new HealCircleSkill((Actor) args.__get(0));
	}
	
	public static Object __hx_createEmpty()
	{
		return new HealCircleSkill(EmptyObject.EMPTY);
	}
	
	/**
	 * Shared initialiser that zeroes healValue and targetFlags, runs the AnimatedTickSkill
	 * initialiser for the owner, and only then allocates the RangeCells cache.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_HealCircleSkill(HealCircleSkill skill, Actor owner)
	{
		skill.healValue = 0;
		skill.targetFlags = 0;
		AnimatedTickSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedTickSkill(skill, owner);
		skill.rangeCells = new RangeCells();
	}
	
	/**
	 * Dynamic field read by name. It returns the four own fields as objects and wraps
	 * applySkillEffect and configure as Closures bound to this instance. Any other name is looked
	 * up by the superclass.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field) {
			case "targetFlags":
				return targetFlags;
			case "rangeCells":
				return rangeCells;
			case "applySkillEffect":
				return new Closure(this, "applySkillEffect");
			case "configure":
				return new Closure(this, "configure");
			case "healValue":
				return healValue;
			case "targetEffects":
				return targetEffects;
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	/**
	 * Numeric variant of the dynamic read, covering only the two int fields, which are widened to
	 * double. Other names go to the superclass.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field) {
			case "healValue":
				return healValue;
			case "targetFlags":
				return targetFlags;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	/**
	 * Appends this class's four field names before the superclass adds its own, so the list runs
	 * from subclass to superclass.
	 */
	@Override
	public void __hx_getFields(Array<String> fields)
	{
		fields.push("targetEffects");
		fields.push("healValue");
		fields.push("rangeCells");
		fields.push("targetFlags");
		super.__hx_getFields(fields);
	}
	
	/**
	 * Dynamic field write. The int fields go through Runtime.toInt, and the object fields are cast
	 * directly, so a value of the wrong type fails with ClassCastException. The original value is
	 * returned, not the converted one.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field) {
			case "targetFlags":
				targetFlags = haxe.lang.Runtime.toInt(value);
				return value;
			case "rangeCells":
				rangeCells = (RangeCells) value;
				return value;
			case "healValue":
				healValue = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetEffects":
				targetEffects = (Array) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	
	/**
	 * Numeric write path that truncates toward zero: setting healValue to 2.9 stores 2, and -2.9
	 * stores -2. The unconverted double is still returned.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field) {
			case "healValue":
				healValue = (int) value;
				return value;
			case "targetFlags":
				targetFlags = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	/**
	 * Runs one application of the skill. It refreshes the cached per-cell actor lists if needed,
	 * then visits every actor in those lists once. Matching actors are healed, and then receive
	 * each configured effect. Effects on buildings also queue the building on its defender for
	 * activation.
	 */
	@Override
	public void applySkillEffect()
	{
		RangeCells rangeCells = this.rangeCells;
		Actor owner = this.owner;
		// collect the actors in range again only when the owner has moved
		if (owner != null && owner.owner.battle.map != null && (rangeCells.actorsInRange == null
				|| !rangeCells.fuzzyEqual(rangeCells.oldCol, owner.actorData.col)
				|| !rangeCells.fuzzyEqual(rangeCells.oldRow, owner.actorData.row))) {
			BattleMap map = owner.owner.battle.map;
			double range = rangeCells.range;
			// The centre is the middle of the owner's footprint, and width is used for both axes.
			// For col 10, row 4 and width 2 the centre is (10.5, 4.5). Widths 0 and 1 both give
			// the cell itself.
			double centerCol = owner.actorData.width == 0
					? owner.actorData.col
					: owner.actorData.col + (owner.actorData.width - 1) * 0.5;
			double centerRow = owner.actorData.width == 0
					? owner.actorData.row
					: owner.actorData.row + (owner.actorData.width - 1) * 0.5;
			double left = centerCol - range;
			// The lower bounds are clamped at 0. With centre column 10.5 and range 3, left is 7.5
			// and minCol is 7. With a centre of 1.5 and range 3, left is -1.5, so minCol becomes
			// 0.
			int minCol = (int) Math.floor(!(left > 0.0) ? 0.0 : left);
			double top = centerRow - range;
			int minRow = (int) Math.floor(!(top > 0.0) ? 0.0 : top);
			double right = centerCol + range;
			// The upper bound is exclusive, so one is added before the ceiling. A right edge of
			// 13.5 gives ceil(14.5) = 15, and the loop covers columns up to 14. When the circle
			// reaches past the map, maxCol is map.cols and the loop stops at the last column.
			int maxCol = (int) Math.ceil(right < map.cols ? right + 1.0 : map.cols);
			double bottom = centerRow + range;
			int maxRow = (int) Math.ceil(bottom < map.rows ? bottom + 1.0 : map.rows);
			Array<Cell> cells = new Array<>();
			// Comparing squared distances avoids a square root. With centre (10.5, 4.5) and range
			// 3, cell (13, 4) has 2.5² + 0.5² = 6.5 ≤ 9, so it is inside, while cell (14, 4) has
			// 12.5 and is outside.
			double rangeSq = range * range;
			for (int col = minCol; col < maxCol; col++) {
				for (int row = minRow; row < maxRow; row++) {
					double dx = col - centerCol;
					double dy = row - centerRow;
					double distSq = dx * dx + dy * dy;
					if (0.0 <= distSq && distSq <= rangeSq) {
						// cells are created lazily in the shared cache
						if (BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null) {
							// BattleMap.cells is a static cache shared by every user of the class.
							// Rows and Cell objects are made on first use, so each column and row
							// pair maps to one Cell instance that is reused afterwards.
							BattleMap.cells.__set(col, new Array<>());
						}
						if (BattleMap.cells.__get(col).length <= row || BattleMap.cells.__get(col).__get(row) == null) {
							BattleMap.cells.__get(col).__set(row, new Cell(col, row));
						}
						cells.push((Cell) BattleMap.cells.__get(col).__get(row));
					}
				}
			}
			// The cache stores the map's per-cell actor arrays in the same order as the cells, not
			// a flat list of actors. The targeting loop below therefore walks lists of lists.
			rangeCells.actorsInRange = new Array<>();
			int cellIndex = 0;
			while (cellIndex < cells.length) {
				Cell cell = cells.__get(cellIndex);
				cellIndex++;
				rangeCells.actorsInRange.push(owner.owner.battle.map.actors.__get(cell.col).__get(cell.row));
			}
			// Records the position this cache was built for. The staleness check compares against
			// it with fuzzyEqual on the next call.
			rangeCells.oldCol = owner.actorData.col;
			rangeCells.oldRow = owner.actorData.row;
		}
		
		// Collects the actors already handled in this call. An actor present in several in-range
		// cells is then healed and given effects only once, because indexOf finds it on later
		// visits.
		Array targets = new Array<>();
		Array actorsInRange = this.rangeCells.actorsInRange;
		int listIndex = 0;
		while (listIndex < actorsInRange.length) {
			Array actorsInCell = (Array) actorsInRange.__get(listIndex);
			listIndex++;
			int actorIndex = 0;
			while (actorIndex < actorsInCell.length) {
				Actor actor = (Actor) actorsInCell.__get(actorIndex);
				actorIndex++;
				int targetFlags = this.targetFlags;
				// The mask compares every bit set in targetFlags plus the spell and boost flags.
				// An actor matches only if it has all target bits and has none of those three
				// flags unless targetFlags includes them. With targetFlags A, an actor flagged
				// A|AFSpell is rejected, because the XOR keeps AFSpell.
				int mask = ActorFlags.AFSpell | targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom;
				if (((targetFlags ^ actor.flags) & mask) == 0 && targets.indexOf(actor, null) < 0) {
					targets.push(actor);
					// Actors with no LifeBehavior are recorded as targets but get neither healing
					// nor effects.
					if (actor.life != null) {
						//Apply hp changes
						LifeBehavior life = actor.life;
						int healValue = this.healValue;
						// Healing applies only to living actors below full hp with a positive heal
						// amount, so dead or full-health targets fire no hp event.
						if (life.hp > 0 && healValue > 0 && life.hp < life.maxHp) {
							if (life.hp < life.maxHp) {
								life.hp += healValue;
								// The result is capped at maxHp. With hp 5000, maxHp 6000 and a
								// heal of 3000, the sum of 8000 is clamped to 6000.
								if (life.hp > life.maxHp) {
									life.hp = life.maxHp;
								}
							}
							// The hp event receives the target id and the new hp. It goes out only
							// when a listener is registered on the battle's dispatcher.
							Dispatcher events = life.actor.owner.battle.events;
							if (events._onActorHpChanged != null) {
								events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id,
										haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
							}
						}
						
						//Apply effects
						Array<EffectConfig> targetEffects = this.targetEffects;
						// A fresh Effect object is created for every config and every target, so
						// no two targets share an effect instance.
						if (targetEffects != null) {
							int effectIndex = 0;
							while (effectIndex < targetEffects.length) {
								EffectConfig effectConfig = targetEffects.__get(effectIndex);
								effectIndex++;
								Actor effectOwner = this.owner;
								if (effectOwner != null && actor != null) {
									Effect effect;
									// Maps the config's effectType codes 1 to 6 onto concrete
									// Effect classes. Any other code throws a wrapped
									// NotImplementedException and aborts the rest of this
									// application, including later targets.
									switch (effectConfig.effectType) {
										case 1:
											effect = new MovementSpeedEffect(effectOwner, actor);
											break;
										case 2:
											effect = new AttackSpeedEffect(effectOwner, actor);
											break;
										case 3:
											effect = new VisualEffect(effectOwner, actor);
											break;
										case 4:
											effect = new InvisibilityEffect(effectOwner, actor);
											break;
										case 5:
											effect = new CounterEffect(effectOwner, actor);
											break;
										case 6:
											effect = new StunEffect(effectOwner, actor);
											break;
										default:
											throw HaxeException.wrap(new NotImplementedException(null,
													new DynamicObject(new String[]{"className", "fileName", "methodName"},
															new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
																	"EffectConfig.hx", "createEffect"},
															new String[]{"lineNumber"}, new double[]{73.0})));
									}
									// configure must run before the group merge, because the merge
									// reads type, group, duration and owner from the configured
									// effect.
									effect.configure(effectConfig);
									
									// Buildings take a separate path. Their owner is cast to
									// Defender, so a building owned by something else would fail
									// here with ClassCastException.
									if (haxe.lang.Runtime.valEq(actor.actorData.kind, haxe.lang.Runtime.toString("building"))) {
										Building building = (Building) actor;
										Defender defender = (Defender) building.owner;
										
										// The activation queue is created on first use. The
										// building is pushed once for every configured effect it
										// receives.
										if (defender.buildingsToActivate == null) {
											defender.buildingsToActivate = new Array<>();
										}
										defender.buildingsToActivate.push(building);
										
										Effects effects = building.effects;
										Array groups = effects.groups;
										// Looks for an existing group whose best effect has the
										// same type and group id. Only the first match is used.
										EffectGroup group = null;
										int groupIndex = 0;
										while (groupIndex < groups.length) {
											EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
											groupIndex++;
											if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
												group = candidate;
												break;
											}
										}
										
										// If no group matches, the effect starts a new group.
										// group stays non-null, so the effect chain is rebuilt
										// below.
										if (group == null) {
											group = new EffectGroup(effect);
											effects.groups.push(group);
										} else {
											boolean applied;
											// A negative group id, or type 5, marks a stacking
											// group. One entry is kept per owner instead of
											// keeping only the single strongest effect.
											if (group.best.group < 0 || group.best.type == 5) {
												// prolong the effect of the same owner, otherwise stack the new one
												applied = true;
												Array appliedEffects = group.appliedEffects;
												int k = 0;
												while (k < appliedEffects.length) {
													Effect other = (Effect) appliedEffects.__get(k);
													k++;
													if (other.owner != effect.owner) {
														continue;
													}
													// A same-owner entry takes the new duration even if
													// it is shorter, and no chain rebuild happens
													// because applied becomes false.
													other.durationTicks = effect.durationTicks;
													other.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = other.owner.owner.battle.events;
													if (events._onEffectProlonged != null) {
														events._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined,
																other.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													applied = false;
													break;
												}
												// An effect from a new owner joins the stack. Both
												// the added and applied events fire, with 0.0 as
												// their numeric argument.
												if (applied) {
													group.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String typeName = EffectType_Impl_.toString(effect.type);
													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
																0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher events1 = effect.owner.owner.battle.events;
													String typeName1 = EffectType_Impl_.toString(effect.type);
													if (events1._onEffectApplied != null) {
														events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
																0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined,
																effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
											} else if (group.appliedEffects.length == 0) {
												// A non-stacking group whose applied list is empty
												// adopts the new effect as best and as its only
												// entry.
												group.best = effect;
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
															0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												Dispatcher events1 = effect.owner.owner.battle.events;
												String typeName1 = EffectType_Impl_.toString(effect.type);
												if (events1._onEffectApplied != null) {
													events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
															0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined,
															effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												applied = true;
											} else {
												// The outcome depends on compare. Values of 0 or
												// more keep the current best, and negative values
												// make the new effect replace it.
												int compare = group.best.compare(effect);
												if (compare >= 0) {
													Effect best = group.best;
													// Only a new effect that outlasts the best matters
													// here. That means a longer finite duration, or
													// infinite against a finite best. Otherwise nothing
													// changes.
													if (!best.infiniteDuration && effect.durationTicks > best.durationTicks
															|| effect.infiniteDuration && !best.infiniteDuration) {
														// compare is positive in this case. The new effect
														// is added only if no other entry both compares
														// above it and outlasts it.
														if (compare != 0) {
															// if there are no duplicates with higher duration add it without appending of effect chain
															Array appliedEffects = group.appliedEffects;
															Array toRemove = null;
															applied = true;
															int k = 0;
															while (k < appliedEffects.length) {
																Effect other = (Effect) appliedEffects.__get(k);
																k++;
																if (other == group.best) {
																	continue;
																}
																// Each non-best entry is weighed against the new
																// effect. An entry ranked higher that the new effect
																// does not outlast, or an equal-ranked entry, stops
																// the scan and blocks adding.
																int otherCompare = other.compare(effect);
																if (otherCompare > 0) {
																	if (effect.infiniteDuration || other.durationTicks <= effect.durationTicks
																			&& (!other.infiniteDuration || effect.infiniteDuration)) {
																		continue;
																	}
																} else if (otherCompare != 0) {
																	// A lower-ranked entry that the new effect outlasts
																	// is marked for removal. Removal is deferred until
																	// after the scan so that the list being walked does
																	// not change.
																	if (other.infiniteDuration || effect.durationTicks <= other.durationTicks
																			&& (!effect.infiniteDuration || other.infiniteDuration)) {
																		continue;
																	}
																	if (toRemove == null) {
																		toRemove = new Array<>();
																	}
																	toRemove.push(other);
																	continue;
																} else if (!other.infiniteDuration && effect.durationTicks > other.durationTicks
																		|| effect.infiniteDuration && !other.infiniteDuration) {
																	// An equal-ranked entry absorbs the new duration
																	// when that duration is longer, and fires a
																	// prolonged event instead of gaining a duplicate.
																	other.durationTicks = effect.durationTicks;
																	other.infiniteDuration = effect.infiniteDuration;
																	Dispatcher events = other.owner.owner.battle.events;
																	if (events._onEffectProlonged != null) {
																		events._onEffectProlonged.__hx_invoke2_o(other.id,
																				haxe.lang.Runtime.undefined, other.target.actorData.id,
																				haxe.lang.Runtime.undefined);
																	}
																}
																applied = false;
																break;
															}
															// The new entry is added without firing added or
															// applied events, and the marked entries are then
															// dropped.
															if (applied) {
																group.appliedEffects.push(effect);
															}
															if (toRemove != null) {
																int r = 0;
																while (r < toRemove.length) {
																	Effect removed = (Effect) toRemove.__get(r);
																	r++;
																	group.appliedEffects.remove(removed);
																}
															}
														} else {
															// When compare is 0, the best effect itself takes
															// the longer duration and fires a prolonged event.
															best.durationTicks = effect.durationTicks;
															best.infiniteDuration = effect.infiniteDuration;
															Dispatcher events = best.owner.owner.battle.events;
															if (events._onEffectProlonged != null) {
																events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
																		best.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															if (group.best != null) {
																// remove duplicates with smaller duration
																Array appliedEffects = group.appliedEffects;
																Array toRemove = null;
																int k = 0;
																while (k < appliedEffects.length) {
																	Effect other = (Effect) appliedEffects.__get(k);
																	k++;
																	// After that, every other entry that the prolonged
																	// best now matches or outlasts is pruned. For
																	// example, a best of 300 ticks removes finite
																	// entries of up to 300 ticks.
																	if (other != group.best && (group.best.infiniteDuration
																			|| !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
																		if (toRemove == null) {
																			toRemove = new Array<>();
																		}
																		toRemove.push(other);
																	}
																}
																if (toRemove != null) {
																	int r = 0;
																	while (r < toRemove.length) {
																		Effect removed = (Effect) toRemove.__get(r);
																		r++;
																		group.appliedEffects.remove(removed);
																	}
																}
															}
															// Prolonging needs no chain rebuild, so applied is
															// false.
															applied = false;
														}
													} else {
														// nothing to do
														applied = false;
													}
												} else {
													// the new effect replaces the current best
													Effect best = group.best;
													Actor target = best.target;
													// The old best is reported removed only while its
													// target is alive.
													if (target.life != null && target.life.hp > 0) {
														Dispatcher events = best.owner.owner.battle.events;
														if (events._onEffectRemoved != null) {
															events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
																	best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
													}
													// The new effect becomes best. Entries it matches or
													// outlasts are pruned before it is pushed, and then
													// the added and applied events fire.
													group.best = effect;
													if (group.best != null) {
														// remove duplicates with smaller duration
														Array appliedEffects = group.appliedEffects;
														Array toRemove = null;
														int k = 0;
														while (k < appliedEffects.length) {
															Effect other = (Effect) appliedEffects.__get(k);
															k++;
															if (other != group.best && (group.best.infiniteDuration
																	|| !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
																if (toRemove == null) {
																	toRemove = new Array<>();
																}
																toRemove.push(other);
															}
														}
														if (toRemove != null) {
															int r = 0;
															while (r < toRemove.length) {
																Effect removed = (Effect) toRemove.__get(r);
																r++;
																group.appliedEffects.remove(removed);
															}
														}
													}
													group.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String typeName = EffectType_Impl_.toString(effect.type);
													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
																0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher events1 = effect.owner.owner.battle.events;
													String typeName1 = EffectType_Impl_.toString(effect.type);
													if (events1._onEffectApplied != null) {
														events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
																0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined,
																effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													// applied is true, so the chain for this type is
													// rebuilt below.
													applied = true;
												}
											}
											// Clearing group when nothing was applied skips the
											// rebuild, since durations may have changed but the
											// entries have not.
											if (!applied) {
												group = null;
											}
										}
										
										if (group != null) {
											// rebuild the effect chain of this type
											group.best.resetEffect();
											// Rebuilds all effects of this type on the actor. The
											// chain is reset on the changed group's best, then
											// effects are appended for every group of that type in
											// list order, and finally the best is applied.
											Array allGroups = effects.groups;
											int g = 0;
											while (g < allGroups.length) {
												EffectGroup other = (EffectGroup) allGroups.__get(g);
												g++;
												if (other.best.type == group.best.type) {
													// Non-stacking groups contribute only their best,
													// while stacking groups contribute every applied
													// entry.
													if (other.best.group >= 0 && other.best.type != 5) {
														if (other.best != null) {
															other.best.appendEffect();
														}
													} else {
														Array appliedEffects = other.appliedEffects;
														int k = 0;
														while (k < appliedEffects.length) {
															Effect appliedEffect = (Effect) appliedEffects.__get(k);
															k++;
															appliedEffect.appendEffect();
														}
													}
												}
											}
											// applyEffect is called last, once every same-type
											// contribution has been appended.
											group.best.applyEffect();
										}
									} else {
										// Non-building actors follow the same merge and rebuild
										// steps on their own Effects, without queuing anything for
										// activation.
										Effects effects = actor.effects;
										Array groups = effects.groups;
										EffectGroup group = null;
										int groupIndex = 0;
										while (groupIndex < groups.length) {
											EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
											groupIndex++;
											// As in the building path, the first group with the
											// same type and group id is reused.
											if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
												group = candidate;
												break;
											}
										}
										
										// A new group is created here too, and it triggers the
										// chain rebuild below.
										if (group == null) {
											group = new EffectGroup(effect);
											effects.groups.push(group);
										} else {
											boolean applied;
											// Stacking groups keep one entry per owner. A
											// same-owner entry is prolonged, and an entry from a
											// new owner is appended with events.
											if (group.best.group < 0 || group.best.type == 5) {
												// prolong the effect of the same owner, otherwise stack the new one
												applied = true;
												Array appliedEffects = group.appliedEffects;
												int k = 0;
												while (k < appliedEffects.length) {
													Effect other = (Effect) appliedEffects.__get(k);
													k++;
													if (other.owner != effect.owner) {
														continue;
													}
													other.durationTicks = effect.durationTicks;
													other.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = other.owner.owner.battle.events;
													if (events._onEffectProlonged != null) {
														events._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined,
																other.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													applied = false;
													break;
												}
												if (applied) {
													group.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String typeName = EffectType_Impl_.toString(effect.type);
													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
																0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher events1 = effect.owner.owner.battle.events;
													String typeName1 = EffectType_Impl_.toString(effect.type);
													if (events1._onEffectApplied != null) {
														events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
																0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined,
																effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
											} else if (group.appliedEffects.length == 0) {
												// A group with an empty applied list adopts the new
												// effect directly as best.
												group.best = effect;
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
															0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												Dispatcher events1 = effect.owner.owner.battle.events;
												String typeName1 = EffectType_Impl_.toString(effect.type);
												if (events1._onEffectApplied != null) {
													events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
															0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined,
															effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												applied = true;
											} else {
												// Same ranking rules as the building path: a
												// non-negative compare keeps the best, and a
												// negative one replaces it.
												int compare = group.best.compare(effect);
												if (compare >= 0) {
													Effect best = group.best;
													if (!best.infiniteDuration && effect.durationTicks > best.durationTicks
															|| effect.infiniteDuration && !best.infiniteDuration) {
														if (compare != 0) {
															// if there are no duplicates with higher duration add it without appending of effect chain
															Array appliedEffects = group.appliedEffects;
															Array toRemove = null;
															// The new effect is added unless a higher-ranked
															// entry outlasts it or an equal-ranked entry already
															// exists. Lower-ranked entries it outlasts are
															// removed after the scan.
															applied = true;
															int k = 0;
															while (k < appliedEffects.length) {
																Effect other = (Effect) appliedEffects.__get(k);
																k++;
																if (other == group.best) {
																	continue;
																}
																int otherCompare = other.compare(effect);
																if (otherCompare > 0) {
																	if (effect.infiniteDuration || other.durationTicks <= effect.durationTicks
																			&& (!other.infiniteDuration || effect.infiniteDuration)) {
																		continue;
																	}
																} else if (otherCompare != 0) {
																	if (other.infiniteDuration || effect.durationTicks <= other.durationTicks
																			&& (!effect.infiniteDuration || other.infiniteDuration)) {
																		continue;
																	}
																	if (toRemove == null) {
																		toRemove = new Array<>();
																	}
																	toRemove.push(other);
																	continue;
																} else if (!other.infiniteDuration && effect.durationTicks > other.durationTicks
																		|| effect.infiniteDuration && !other.infiniteDuration) {
																	other.durationTicks = effect.durationTicks;
																	other.infiniteDuration = effect.infiniteDuration;
																	Dispatcher events = other.owner.owner.battle.events;
																	if (events._onEffectProlonged != null) {
																		events._onEffectProlonged.__hx_invoke2_o(other.id,
																				haxe.lang.Runtime.undefined, other.target.actorData.id,
																				haxe.lang.Runtime.undefined);
																	}
																}
																// Stopping here leaves the new effect out of the
																// list.
																applied = false;
																break;
															}
															if (applied) {
																group.appliedEffects.push(effect);
															}
															if (toRemove != null) {
																int r = 0;
																while (r < toRemove.length) {
																	Effect removed = (Effect) toRemove.__get(r);
																	r++;
																	group.appliedEffects.remove(removed);
																}
															}
														} else {
															// An equal-ranked best is prolonged, and the shorter
															// duplicates it now covers are pruned.
															best.durationTicks = effect.durationTicks;
															best.infiniteDuration = effect.infiniteDuration;
															Dispatcher events = best.owner.owner.battle.events;
															if (events._onEffectProlonged != null) {
																events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
																		best.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															if (group.best != null) {
																// remove duplicates with smaller duration
																Array appliedEffects = group.appliedEffects;
																Array toRemove = null;
																int k = 0;
																while (k < appliedEffects.length) {
																	Effect other = (Effect) appliedEffects.__get(k);
																	k++;
																	if (other != group.best && (group.best.infiniteDuration
																			|| !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
																		if (toRemove == null) {
																			toRemove = new Array<>();
																		}
																		toRemove.push(other);
																	}
																}
																if (toRemove != null) {
																	int r = 0;
																	while (r < toRemove.length) {
																		Effect removed = (Effect) toRemove.__get(r);
																		r++;
																		group.appliedEffects.remove(removed);
																	}
																}
															}
															// No rebuild happens after a prolong.
															applied = false;
														}
													} else {
														// nothing to do
														applied = false;
													}
												} else {
													// the new effect replaces the current best
													Effect best = group.best;
													Actor target = best.target;
													// The displaced best fires a removed event only if
													// its target still has hp.
													if (target.life != null && target.life.hp > 0) {
														Dispatcher events = best.owner.owner.battle.events;
														if (events._onEffectRemoved != null) {
															events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
																	best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
													}
													group.best = effect;
													if (group.best != null) {
														// remove duplicates with smaller duration
														Array appliedEffects = group.appliedEffects;
														Array toRemove = null;
														int k = 0;
														while (k < appliedEffects.length) {
															Effect other = (Effect) appliedEffects.__get(k);
															k++;
															if (other != group.best && (group.best.infiniteDuration
																	|| !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
																if (toRemove == null) {
																	toRemove = new Array<>();
																}
																toRemove.push(other);
															}
														}
														if (toRemove != null) {
															int r = 0;
															while (r < toRemove.length) {
																Effect removed = (Effect) toRemove.__get(r);
																r++;
																group.appliedEffects.remove(removed);
															}
														}
													}
													// The replacing effect is pushed after pruning, so
													// it never prunes itself.
													group.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String typeName = EffectType_Impl_.toString(effect.type);
													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
																0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher events1 = effect.owner.owner.battle.events;
													String typeName1 = EffectType_Impl_.toString(effect.type);
													if (events1._onEffectApplied != null) {
														events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
																0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined,
																effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													applied = true;
												}
											}
											// A null group at this point means nothing new was
											// applied.
											if (!applied) {
												group = null;
											}
										}
										
										// Rebuild runs only for a new group or for an effect that
										// was actually added.
										if (group != null) {
											// rebuild the effect chain of this type
											group.best.resetEffect();
											Array allGroups = effects.groups;
											int g = 0;
											while (g < allGroups.length) {
												EffectGroup other = (EffectGroup) allGroups.__get(g);
												g++;
												if (other.best.type == group.best.type) {
													// Stacking groups append every entry, and all others
													// append only their best.
													if (other.best.group >= 0 && other.best.type != 5) {
														if (other.best != null) {
															other.best.appendEffect();
														}
													} else {
														Array appliedEffects = other.appliedEffects;
														int k = 0;
														while (k < appliedEffects.length) {
															Effect appliedEffect = (Effect) appliedEffects.__get(k);
															k++;
															appliedEffect.appendEffect();
														}
													}
												}
											}
											// The final apply follows all the appends for this
											// type.
											group.best.applyEffect();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads a SkillConfig into this skill. Superclass setup runs first and its start data is
	 * returned unchanged.
	 */
	@Override
	public SkillStartData configure(SkillConfig config)
	{
		SkillStartData res = super.configure(config);
		
		// Sets the radius that applySkillEffect uses when it next recomputes the cells in range.
		rangeCells.configure(config.range);
		targetFlags = config.targetTypes;
		// The configured value is scaled by 1000, so a value of 3 heals 3000 hp per application.
		healValue = config.value * 1000;
		
		// A config without effects leaves any earlier targetEffects in place rather than clearing
		// them.
		if (config.effects != null) {
			targetEffects = config.effects.effects;
		}
		
		return res;
	}
	
}
