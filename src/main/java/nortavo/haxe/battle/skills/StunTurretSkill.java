/*
 * A skill that, when its owner lands an attack, rolls a chance for each other actor inside a
 * circular cell range around the owner and applies the configured effects to each actor that
 * passes. configure reads the range, target flags, chance and effect configs from a SkillConfig,
 * and onAttack relies on them having been set. onAttack caches the per-cell actor lists in
 * rangeCells and rebuilds them only when the owner's column or row changes. Each candidate victim
 * advances the battle's shared rndSeed once, so the order of cells and actors decides which
 * victims are hit. Effects are merged into the victim's effect groups by replace, prolong or stack
 * rules, with dispatcher events fired as the groups change.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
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

public class StunTurretSkill extends Skill
{
	/**
	 * Builds an empty instance through the EmptyObject path, then runs the static initializer so
	 * that reflection-created and directly created instances share the same setup code.
	 */
	public StunTurretSkill(Actor actor)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_StunTurretSkill(this, actor);
	}
	
	
	/**
	 * Sets this skill's own numeric fields to zero, runs the base Skill setup for the owning
	 * actor, and then gives the skill a fresh RangeCells. The RangeCells has no range until
	 * configure is called.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_StunTurretSkill(StunTurretSkill __hx_this, Actor actor)
	{
		__hx_this.chance = 0;
		__hx_this.targetFlags = 0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, actor);
		__hx_this.rangeCells = new RangeCells();
		// react to the owner's attacks
		__hx_this.actions |= 2;
	}
	
	
	/**
	 * Skips all initialization: the fields stay null or zero until the Haxe runtime sets them,
	 * which is why __hx_createEmpty uses this overload.
	 */
	public StunTurretSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Reflection factory that returns an uninitialized instance and does not run the actor setup.
	 */
	public static Object __hx_createEmpty()
	{
		return new StunTurretSkill(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Reflection factory that expects the owning Actor at index 0 of the argument array and runs
	 * the full constructor with it.
	 */
	public static Object __hx_create(Array arr)
	{
		return new StunTurretSkill((Actor) arr.__get(0));
	}
	
	
	/**
	 * Holds the configured range and the cached list of per-cell actor arrays around the owner,
	 * together with the owner position that list was built for.
	 */
	public RangeCells rangeCells;
	
	/**
	 * Bit set that a victim's flags must match, compared through the mask that onAttack builds.
	 */
	public int targetFlags;
	
	/**
	 * Success threshold on a 0 to 9999 roll. A value of 10000 or more always succeeds, and 0 or
	 * less never does.
	 */
	public int chance;
	
	/**
	 * Effect configurations applied to each victim whose roll succeeds. While this is null a
	 * successful roll still fires the skill-applied event but changes no effects.
	 */
	public Array<EffectConfig> targetEffects;
	
	/**
	 * Dynamic field setter used by the Haxe runtime. The two int fields go through Runtime.toInt,
	 * the other two are cast directly, and any unknown name is passed to Skill.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				this.targetFlags = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "rangeCells":
			{
				this.rangeCells = (RangeCells) value;
				return value;
			}
			
			case "chance":
			{
				this.chance = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "targetEffects":
			{
				this.targetEffects = (Array<EffectConfig>) value;
				return value;
			}
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
		}
	}
	
	
	/**
	 * Numeric variant of the setter. It covers only the int fields, and the cast truncates the
	 * double, so 2.9 is stored as 2.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				this.targetFlags = (int) value;
				return value;
			}
			
			case "chance":
			{
				this.chance = (int) value;
				return value;
			}
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
		}
	}
	
	
	/**
	 * Dynamic field getter. Besides the four fields, it wraps configure and onAttack in Closure
	 * objects so that dynamic callers can invoke them by name.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				return this.targetFlags;
			}
			
			case "rangeCells":
			{
				return this.rangeCells;
			}
			
			case "chance":
			{
				return this.chance;
			}
			
			case "configure":
			{
				return new Closure(this, "configure");
			}
			
			case "targetEffects":
			{
				return this.targetEffects;
			}
			
			case "onAttack":
			{
				return new Closure(this, "onAttack");
			}
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
		}
	}
	
	
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		// Switches on the string hash first and then confirms the name with equals, so a different
		// name with the same hash falls through to the base class.
		switch (field.hashCode())
		{
			case -2107908234:
			{
				if (field.equals("targetFlags"))
				{
					return this.targetFlags;
				}
				
				break;
			}
			
			case -1361636556:
			{
				if (field.equals("chance"))
				{
					return this.chance;
				}
				
				break;
			}
			
			default:
			{
				break;
			}
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Adds this class's field names ahead of those that Skill adds, so reflection lists subclass
	 * fields first.
	 */
	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("chance");
		baseArr.push("rangeCells");
		baseArr.push("targetFlags");
		baseArr.push("targetEffects");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Runs the base configuration first and returns its result unchanged, then fills in this
	 * skill's own range, effects, flags and chance from the same config.
	 */
	@Override
	public SkillStartData configure(SkillConfig config)
	{
		SkillStartData config2 = super.configure(config);
		this.rangeCells.configure(config.range);
		// When the config has no effects block, any targetEffects value from an earlier configure
		// call is kept.
		if (config.effects != null)
		{
			this.targetEffects = config.effects.effects;
		}
		
		this.targetFlags = config.targetTypes;
		// chance is stored in hundredths of a percent
		this.chance = (int) Math.round(config.chance * 10000.0);
		return config2;
	}
	
	
	/**
	 * Returns the damage unchanged. The only work is the side effect of spreading effects to other
	 * actors near the owner. Nothing happens unless the owner, its participant and the battle are
	 * all set.
	 */
	@Override
	public int onAttack(int damage, Actor target)
	{
		if (this.owner != null && this.owner.owner != null && this.owner.owner.battle != null)
		{
			RangeCells rangeCells = this.rangeCells;
			Actor caster = this.owner;
			// rebuild the cached cells around the caster when it has moved
			if (caster != null && caster.owner.battle.map != null && (rangeCells.actorsInRange == null
					|| !rangeCells.fuzzyEqual(rangeCells.oldCol, caster.actorData.col)
					|| !rangeCells.fuzzyEqual(rangeCells.oldRow, caster.actorData.row)))
			{
				// Collects every map cell whose integer coordinates lie within range of the
				// owner's center. The scan bounds are clamped to the map so that no index is
				// negative or past the last row or column.
				BattleMap map = caster.owner.battle.map;
				double range = rangeCells.range;
				// For an actor with a width, the center sits at the middle of its square
				// footprint. Example: width 3 at column 10 gives a center of 11. The row offset
				// also uses width, so the footprint is assumed to be square. A width of 0 or 1
				// leaves the position as it is.
				double col = (caster.actorData.width == 0) ? caster.actorData.col : caster.actorData.col + (caster.actorData.width - 1) * 0.5;
				double row = (caster.actorData.width == 0) ? caster.actorData.row : caster.actorData.row + (caster.actorData.width - 1) * 0.5;
				double val = col - range;
				// The lower bound is floored and clamped at 0. Example: a center of 11 with range
				// 2 gives 9.
				int minCol = (int) Math.floor(val > 0.0 ? val : 0.0);
				double val2 = row - range;
				int minRow = (int) Math.floor(val2 > 0.0 ? val2 : 0.0);
				double val4 = col + range;
				// The +1 makes the exclusive upper bound include the cell at center plus range.
				// Example: center 11, range 2 on a 20-column map gives ceil(14) = 14, so columns 9
				// to 13 are scanned. Near the edge the bound becomes map.cols.
				int maxCol = (int) Math.ceil(val4 < map.cols ? val4 + 1.0 : map.cols);
				double val6 = row + range;
				int maxRow = (int) Math.ceil(val6 < map.rows ? val6 + 1.0 : map.rows);
				Array<Cell> cells = new Array<Cell>();
				// Distances are compared squared to avoid a square root. Example: with range 2 and
				// center (11,5), cell (13,5) has 4 and is kept, while cell (13,6) has 5 and is
				// dropped.
				double range2 = range * range;
				for (int cellCol = minCol; cellCol < maxCol; cellCol++)
				{
					for (int cellRow = minRow; cellRow < maxRow; cellRow++)
					{
						double dcol = cellCol - col;
						double drow = cellRow - row;
						double r1 = dcol * dcol + drow * drow;
						if (0.0 <= r1 && r1 <= range2)
						{
							// BattleMap.cells is a static, lazily filled grid shared by all
							// callers, so missing column arrays and Cell objects are created on
							// first use and reused afterwards.
							if (BattleMap.cells.length <= cellCol || BattleMap.cells.__get(cellCol) == null)
							{
								BattleMap.cells.__set(cellCol, new Array<>());
							}
							
							if (BattleMap.cells.__get(cellCol).length <= cellRow || BattleMap.cells.__get(cellCol).__get(cellRow) == null)
							{
								BattleMap.cells.__get(cellCol).__set(cellRow, new Cell(cellCol, cellRow));
							}
							
							cells.push((Cell) BattleMap.cells.__get(cellCol).__get(cellRow));
						}
					}
				}
				
				// Stores each cell's actor array taken from map.actors, not the actors themselves.
				// The victim loop below therefore walks whatever those arrays hold when the attack
				// happens.
				rangeCells.actorsInRange = new Array<>();
				int cellIndex = 0;
				while (cellIndex < cells.length)
				{
					Cell cell = cells.__get(cellIndex);
					cellIndex++;
					rangeCells.actorsInRange.push(caster.owner.battle.map.actors.__get(cell.col).__get(cell.row));
				}
				
				// Records the integer position this list was built for. The next call compares
				// against it through fuzzyEqual to decide whether to rebuild.
				rangeCells.oldCol = caster.actorData.col;
				rangeCells.oldRow = caster.actorData.row;
			}
			
			// Tracks the actors already handled during this attack, so an actor that occupies
			// several cells in range is rolled and affected only once.
			Array<Actor> victims = new Array<Actor>();
			Array actorsInRange = this.rangeCells.actorsInRange;
			int listIndex = 0;
			while (listIndex < actorsInRange.length)
			{
				Array cellActors = (Array) actorsInRange.__get(listIndex);
				listIndex++;
				int actorIndex = 0;
				while (actorIndex < cellActors.length)
				{
					Actor victim = (Actor) cellActors.__get(actorIndex);
					actorIndex++;
					int targetFlags = this.targetFlags;
					// the victim must carry all target flags and agree on the spell/boost flags
					int mask = ActorFlags.AFSpell | targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom;
					// Example: if targetFlags holds only one bit A, a victim with A plus an
					// unrelated bit passes, because that bit lies outside the mask. A victim with
					// A plus AFSpell fails, because AFSpell is in the mask and differs. The
					// attacked target itself is always skipped.
					if (victim != target && ((targetFlags ^ victim.flags) & mask) == 0 && victims.indexOf(victim, null) < 0)
					{
						// The victim is recorded before the roll, so a failed roll still marks it
						// as handled for this attack.
						victims.push(victim);
						// deterministic battle random roll in [0, 10000)
						Battle battle = this.owner.owner.battle;
						// Example: a seed of 7 becomes 917497 % 10000 = 7497. The seed is kept on
						// the battle, so every roll anywhere changes the sequence seen by the next
						// roll.
						battle.rndSeed = battle.rndSeed * 131071 % 10000;
						// A result that is a multiple of 25 is raised by one. This keeps a seed of
						// 0 from staying at 0 forever, since 0 times anything mod 10000 is 0.
						if (battle.rndSeed % 25 == 0)
						{
							battle.rndSeed++;
						}
						
						// Example: with a chance of 2500 the roll of 7497 fails, and the whole
						// effect block and the skill-applied event are skipped for this victim.
						if (battle.rndSeed < this.chance)
						{
							Array<EffectConfig> targetEffects = this.targetEffects;
							if (targetEffects != null)
							{
								int effectIndex = 0;
								while (effectIndex < targetEffects.length)
								{
									EffectConfig c = targetEffects.__get(effectIndex);
									effectIndex++;
									Actor effectOwner = this.owner;
									// A fresh Effect instance is built for each victim and each
									// config, so victims never share effect objects.
									if (effectOwner != null && victim != null)
									{
										Effect effect;
										// Maps the config's numeric effectType to a concrete
										// effect class. Each case passes the skill owner as the
										// effect's owner and the victim as its target.
										switch (c.effectType)
										{
											case 1:
												effect = new MovementSpeedEffect(effectOwner, victim);
												break;
											case 2:
												effect = new AttackSpeedEffect(effectOwner, victim);
												break;
											case 3:
												effect = new VisualEffect(effectOwner, victim);
												break;
											case 4:
												effect = new InvisibilityEffect(effectOwner, victim);
												break;
											case 5:
												effect = new CounterEffect(effectOwner, victim);
												break;
											case 6:
												effect = new StunEffect(effectOwner, victim);
												break;
											default:
												// An unknown effectType aborts the whole onAttack
												// call with a wrapped NotImplementedException.
												// Effects already applied to earlier victims or
												// earlier configs stay in place.
												throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
										}
										
										// The new effect takes its settings from the config before
										// it is compared with existing effects, because the merge
										// below reads its duration, type and group.
										effect.configure(c);
										// Building victims take an extra step before the merge.
										// The else branch below repeats the same merge on a
										// non-building victim's own effects.
										if (haxe.lang.Runtime.valEq(victim.actorData.kind, "building"))
										{
											Building b = (Building) victim;
											Defender defender = (Defender) b.owner;
											// The building is pushed onto its defender's
											// activation list for every effect that reaches this
											// point, with no check for duplicates. The list is
											// created on first use.
											if (defender.buildingsToActivate == null)
											{
												defender.buildingsToActivate = new Array<>();
											}
											
											defender.buildingsToActivate.push(b);
											Effects effects = b.effects;
											Array groups = effects.groups;
											EffectGroup group = null;
											int groupIndex = 0;
											// Looks for an existing group with the same effect
											// type and the same group number as the new effect.
											// Only the first match is used.
											while (groupIndex < groups.length)
											{
												EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
												groupIndex++;
												if (candidate.best.type == effect.type && candidate.best.group == effect.group)
												{
													group = candidate;
													break;
												}
											}
											
											// Without a match, a new group is created around the
											// effect. This path fires none of the added or applied
											// events used below, and the group still goes through
											// the rebuild step.
											if (group == null)
											{
												group = new EffectGroup(effect);
												effects.groups.push(group);
											}
											else
											{
												boolean added;
												// Groups with a negative group number, and groups
												// whose best effect has type 5, stack: each owner
												// keeps one entry, and different owners' entries all
												// remain.
												if (group.best.group < 0 || group.best.type == 5)
												{
													// stacking group: prolong this owner's effect or add a new one
													added = true;
													// If this owner already has an entry in the stack,
													// its duration and infinite flag are replaced, even
													// when that shortens it, and a prolonged event
													// fires. The effect is then not re-applied.
													Array appliedEffects = group.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < appliedEffects.length)
													{
														Effect applied = (Effect) appliedEffects.__get(appliedIndex);
														appliedIndex++;
														if (applied.owner == effect.owner)
														{
															applied.durationTicks = effect.durationTicks;
															applied.infiniteDuration = effect.infiniteDuration;
															Dispatcher dispatcher = applied.owner.owner.battle.events;
															if (dispatcher._onEffectProlonged != null)
															{
																dispatcher._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															
															added = false;
															break;
														}
													}
													
													// A new owner's effect is appended, and both the
													// added and the applied events fire with the
													// effect's id, type name and target id.
													if (added)
													{
														group.appliedEffects.push(effect);
														Dispatcher dispatcher = effect.owner.owner.battle.events;
														String typeName = EffectType_Impl_.toString(effect.type);
														if (dispatcher._onEffectAdded != null)
														{
															dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events = effect.owner.owner.battle.events;
														String typeName1 = EffectType_Impl_.toString(effect.type);
														if (events._onEffectApplied != null)
														{
															events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
													}
												}
												else if (group.appliedEffects.length == 0)
												{
													// An exclusive group that has been emptied takes the
													// new effect as its best directly, with no
													// comparison.
													group.best = effect;
													group.appliedEffects.push(effect);
													Dispatcher dispatcher = effect.owner.owner.battle.events;
													String typeName = EffectType_Impl_.toString(effect.type);
													if (dispatcher._onEffectAdded != null)
													{
														dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													Dispatcher events = effect.owner.owner.battle.events;
													String typeName1 = EffectType_Impl_.toString(effect.type);
													if (events._onEffectApplied != null)
													{
														events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													added = true;
												}
												else
												{
													// The best effect's compare result decides the
													// outcome. A non-negative result keeps the current
													// best, and a negative one lets the new effect
													// replace it.
													int compare = group.best.compare(effect);
													if (compare >= 0)
													{
														Effect best = group.best;
														// The best is kept, but the new effect is still
														// considered if it lasts longer: a finite duration
														// above the best's, or an infinite duration against
														// a finite best.
														if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration)
														{
															// With a non-zero compare result, the new effect can
															// wait in the list as a longer-lasting fallback. The
															// scan decides whether it is needed and which weaker
															// entries it makes obsolete.
															if (compare != 0)
															{
																added = true;
																Array appliedEffects = group.appliedEffects;
																int appliedIndex = 0;
																Array toRemove = null;
																while (appliedIndex < appliedEffects.length)
																{
																	Effect applied = (Effect) appliedEffects.__get(appliedIndex);
																	appliedIndex++;
																	// The best is skipped here, because it was already
																	// compared above.
																	if (applied == group.best)
																	{
																		continue;
																	}
																	
																	int compare1 = applied.compare(effect);
																	// If an entry that compares higher also outlasts the
																	// new effect, the new effect is redundant: the scan
																	// breaks with added false. Otherwise the scan
																	// continues.
																	if (compare1 > 0)
																	{
																		if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
																		{
																			continue;
																		}
																	}
																	else if (compare1 != 0)
																	{
																		// If an entry that compares lower lasts no longer
																		// than the new effect, it is queued for removal.
																		// Example: an entry with 30 ticks is removed against
																		// a new effect with 50 ticks, and an entry with 80
																		// ticks stays.
																		if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
																		{
																			continue;
																		}
																		
																		if (toRemove == null)
																		{
																			toRemove = new Array<>();
																		}
																		
																		toRemove.push(applied);
																		continue;
																	}
																	else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
																	{
																		// An entry that compares equal is only extended, and
																		// only when the new duration is longer. Either way
																		// the new effect is not added.
																		applied.durationTicks = effect.durationTicks;
																		applied.infiniteDuration = effect.infiniteDuration;
																		Dispatcher dispatcher = applied.owner.owner.battle.events;
																		if (dispatcher._onEffectProlonged != null)
																		{
																			dispatcher._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																	}
																	
																	// This point is reached when an entry ranks higher
																	// and outlasts the new effect, or when an entry
																	// compares equal. The new effect is then dropped.
																	added = false;
																	break;
																}
																
																if (added)
																{
																	group.appliedEffects.push(effect);
																}
																
																// Removals are collected during the scan and applied
																// after it, so the list is not changed while it is
																// being iterated.
																if (toRemove != null)
																{
																	int removeIndex = 0;
																	while (removeIndex < toRemove.length)
																	{
																		Effect removed = (Effect) toRemove.__get(removeIndex);
																		removeIndex++;
																		group.appliedEffects.remove(removed);
																	}
																}
															}
															else
															{
																// The new effect compares equal to the best and
																// lasts longer, so the best takes over its duration
																// instead of a second entry being stored.
																Effect bestEffect = group.best;
																bestEffect.durationTicks = effect.durationTicks;
																bestEffect.infiniteDuration = effect.infiniteDuration;
																Dispatcher dispatcher = bestEffect.owner.owner.battle.events;
																if (dispatcher._onEffectProlonged != null)
																{
																	dispatcher._onEffectProlonged.__hx_invoke2_o(bestEffect.id, haxe.lang.Runtime.undefined, bestEffect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																
																if (group.best != null)
																{
																	Array appliedEffects = group.appliedEffects;
																	int appliedIndex = 0;
																	Array toRemove = null;
																	while (appliedIndex < appliedEffects.length)
																	{
																		Effect applied = (Effect) appliedEffects.__get(appliedIndex);
																		appliedIndex++;
																		// Prunes every other entry that the best now
																		// outlasts. Example: a best with 60 ticks removes
																		// entries with 40 and 60 ticks and keeps one with
																		// 90. An infinite best removes all other entries.
																		if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																		{
																			if (toRemove == null)
																			{
																				toRemove = new Array<>();
																			}
																			
																			toRemove.push(applied);
																		}
																	}
																	
																	if (toRemove != null)
																	{
																		int removeIndex = 0;
																		while (removeIndex < toRemove.length)
																		{
																			Effect removed = (Effect) toRemove.__get(removeIndex);
																			removeIndex++;
																			group.appliedEffects.remove(removed);
																		}
																	}
																}
																
																// The best was only prolonged, so the group is left
																// out of the rebuild step below.
																added = false;
															}
														}
														else
														{
															// The new effect is no stronger than the best and
															// lasts no longer, so it is dropped with no event.
															added = false;
														}
													}
													else
													{
														// The new effect replaces the best. The removed
														// event for the old best fires only while that
														// best's target still has a life with hp above 0.
														Effect best = group.best;
														Actor bestTarget = best.target;
														if (bestTarget.life != null && bestTarget.life.hp > 0)
														{
															Dispatcher dispatcher = best.owner.owner.battle.events;
															if (dispatcher._onEffectRemoved != null)
															{
																dispatcher._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														}
														
														// The old best is not taken out of the list
														// directly. It is pruned below only if the new best
														// lasts at least as long.
														group.best = effect;
														if (group.best != null)
														{
															Array appliedEffects = group.appliedEffects;
															int appliedIndex = 0;
															Array toRemove = null;
															while (appliedIndex < appliedEffects.length)
															{
																Effect applied = (Effect) appliedEffects.__get(appliedIndex);
																appliedIndex++;
																if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																{
																	if (toRemove == null)
																	{
																		toRemove = new Array<>();
																	}
																	
																	toRemove.push(applied);
																}
															}
															
															if (toRemove != null)
															{
																int removeIndex = 0;
																while (removeIndex < toRemove.length)
																{
																	Effect removed = (Effect) toRemove.__get(removeIndex);
																	removeIndex++;
																	group.appliedEffects.remove(removed);
																}
															}
														}
														
														// The new best is appended after pruning, so the
														// prune loop never compares it with itself. Its
														// added and applied events then fire.
														group.appliedEffects.push(effect);
														Dispatcher dispatcher = effect.owner.owner.battle.events;
														String typeName = EffectType_Impl_.toString(effect.type);
														if (dispatcher._onEffectAdded != null)
														{
															dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events = effect.owner.owner.battle.events;
														String typeName1 = EffectType_Impl_.toString(effect.type);
														if (events._onEffectApplied != null)
														{
															events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														added = true;
													}
												}
												
												// Clearing the group marks "nothing changed" and
												// skips the rebuild step for this effect.
												if (!added)
												{
													group = null;
												}
											}
											
											// For a changed group, the best is reset first. Then
											// every effect of the same type on this actor, across
											// all groups, is appended in turn: only the best of an
											// exclusive group, or every entry of a stacking group.
											// Finally applyEffect is called on the changed group's
											// best.
											if (group != null)
											{
												group.best.resetEffect();
												Array groups1 = effects.groups;
												int groupIndex1 = 0;
												while (groupIndex1 < groups1.length)
												{
													EffectGroup g = (EffectGroup) groups1.__get(groupIndex1);
													groupIndex1++;
													// Groups are matched by type alone here, not by
													// group number, so effects of one type from
													// different groups are all appended.
													if (g.best.type == group.best.type)
													{
														if (g.best.group >= 0 && g.best.type != 5)
														{
															if (g.best != null)
															{
																g.best.appendEffect();
															}
														}
														else
														{
															Array appliedEffects = g.appliedEffects;
															int appliedIndex = 0;
															while (appliedIndex < appliedEffects.length)
															{
																Effect applied = (Effect) appliedEffects.__get(appliedIndex);
																appliedIndex++;
																applied.appendEffect();
															}
														}
													}
												}
												
												group.best.applyEffect();
											}
										}
										else
										{
											// Non-building victims go through the same merge on
											// their own effect groups, without being added to a
											// defender's activation list.
											Effects effects = victim.effects;
											Array groups = effects.groups;
											EffectGroup group = null;
											int groupIndex = 0;
											while (groupIndex < groups.length)
											{
												EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
												groupIndex++;
												if (candidate.best.type == effect.type && candidate.best.group == effect.group)
												{
													group = candidate;
													break;
												}
											}
											
											if (group == null)
											{
												group = new EffectGroup(effect);
												effects.groups.push(group);
											}
											else
											{
												boolean added;
												if (group.best.group < 0 || group.best.type == 5)
												{
													// stacking group: prolong this owner's effect or add a new one
													added = true;
													Array appliedEffects = group.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < appliedEffects.length)
													{
														Effect applied = (Effect) appliedEffects.__get(appliedIndex);
														appliedIndex++;
														if (applied.owner == effect.owner)
														{
															applied.durationTicks = effect.durationTicks;
															applied.infiniteDuration = effect.infiniteDuration;
															Dispatcher dispatcher = applied.owner.owner.battle.events;
															if (dispatcher._onEffectProlonged != null)
															{
																dispatcher._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															
															added = false;
															break;
														}
													}
													
													if (added)
													{
														group.appliedEffects.push(effect);
														Dispatcher dispatcher = effect.owner.owner.battle.events;
														String typeName = EffectType_Impl_.toString(effect.type);
														if (dispatcher._onEffectAdded != null)
														{
															dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events = effect.owner.owner.battle.events;
														String typeName1 = EffectType_Impl_.toString(effect.type);
														if (events._onEffectApplied != null)
														{
															events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
													}
												}
												else if (group.appliedEffects.length == 0)
												{
													group.best = effect;
													group.appliedEffects.push(effect);
													Dispatcher dispatcher = effect.owner.owner.battle.events;
													String typeName = EffectType_Impl_.toString(effect.type);
													if (dispatcher._onEffectAdded != null)
													{
														dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													Dispatcher events = effect.owner.owner.battle.events;
													String typeName1 = EffectType_Impl_.toString(effect.type);
													if (events._onEffectApplied != null)
													{
														events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													added = true;
												}
												else
												{
													int compare = group.best.compare(effect);
													if (compare >= 0)
													{
														Effect best = group.best;
														if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration)
														{
															if (compare != 0)
															{
																added = true;
																Array appliedEffects = group.appliedEffects;
																int appliedIndex = 0;
																Array toRemove = null;
																while (appliedIndex < appliedEffects.length)
																{
																	Effect applied = (Effect) appliedEffects.__get(appliedIndex);
																	appliedIndex++;
																	if (applied == group.best)
																	{
																		continue;
																	}
																	
																	int compare1 = applied.compare(effect);
																	if (compare1 > 0)
																	{
																		if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
																		{
																			continue;
																		}
																	}
																	else if (compare1 != 0)
																	{
																		if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
																		{
																			continue;
																		}
																		
																		if (toRemove == null)
																		{
																			toRemove = new Array<>();
																		}
																		
																		toRemove.push(applied);
																		continue;
																	}
																	else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
																	{
																		applied.durationTicks = effect.durationTicks;
																		applied.infiniteDuration = effect.infiniteDuration;
																		Dispatcher dispatcher = applied.owner.owner.battle.events;
																		if (dispatcher._onEffectProlonged != null)
																		{
																			dispatcher._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																	}
																	
																	added = false;
																	break;
																}
																
																if (added)
																{
																	group.appliedEffects.push(effect);
																}
																
																if (toRemove != null)
																{
																	int removeIndex = 0;
																	while (removeIndex < toRemove.length)
																	{
																		Effect removed = (Effect) toRemove.__get(removeIndex);
																		removeIndex++;
																		group.appliedEffects.remove(removed);
																	}
																}
															}
															else
															{
																Effect bestEffect = group.best;
																bestEffect.durationTicks = effect.durationTicks;
																bestEffect.infiniteDuration = effect.infiniteDuration;
																Dispatcher dispatcher = bestEffect.owner.owner.battle.events;
																if (dispatcher._onEffectProlonged != null)
																{
																	dispatcher._onEffectProlonged.__hx_invoke2_o(bestEffect.id, haxe.lang.Runtime.undefined, bestEffect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																
																if (group.best != null)
																{
																	Array appliedEffects = group.appliedEffects;
																	int appliedIndex = 0;
																	Array toRemove = null;
																	while (appliedIndex < appliedEffects.length)
																	{
																		Effect applied = (Effect) appliedEffects.__get(appliedIndex);
																		appliedIndex++;
																		if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																		{
																			if (toRemove == null)
																			{
																				toRemove = new Array<>();
																			}
																			
																			toRemove.push(applied);
																		}
																	}
																	
																	if (toRemove != null)
																	{
																		int removeIndex = 0;
																		while (removeIndex < toRemove.length)
																		{
																			Effect removed = (Effect) toRemove.__get(removeIndex);
																			removeIndex++;
																			group.appliedEffects.remove(removed);
																		}
																	}
																}
																
																added = false;
															}
														}
														else
														{
															added = false;
														}
													}
													else
													{
														Effect best = group.best;
														Actor bestTarget = best.target;
														if (bestTarget.life != null && bestTarget.life.hp > 0)
														{
															Dispatcher dispatcher = best.owner.owner.battle.events;
															if (dispatcher._onEffectRemoved != null)
															{
																dispatcher._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														}
														
														group.best = effect;
														if (group.best != null)
														{
															Array appliedEffects = group.appliedEffects;
															int appliedIndex = 0;
															Array toRemove = null;
															while (appliedIndex < appliedEffects.length)
															{
																Effect applied = (Effect) appliedEffects.__get(appliedIndex);
																appliedIndex++;
																if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																{
																	if (toRemove == null)
																	{
																		toRemove = new Array<>();
																	}
																	
																	toRemove.push(applied);
																}
															}
															
															if (toRemove != null)
															{
																int removeIndex = 0;
																while (removeIndex < toRemove.length)
																{
																	Effect removed = (Effect) toRemove.__get(removeIndex);
																	removeIndex++;
																	group.appliedEffects.remove(removed);
																}
															}
														}
														
														group.appliedEffects.push(effect);
														Dispatcher dispatcher = effect.owner.owner.battle.events;
														String typeName = EffectType_Impl_.toString(effect.type);
														if (dispatcher._onEffectAdded != null)
														{
															dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events = effect.owner.owner.battle.events;
														String typeName1 = EffectType_Impl_.toString(effect.type);
														if (events._onEffectApplied != null)
														{
															events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														added = true;
													}
												}
												
												if (!added)
												{
													group = null;
												}
											}
											
											if (group != null)
											{
												group.best.resetEffect();
												Array groups1 = effects.groups;
												int groupIndex1 = 0;
												while (groupIndex1 < groups1.length)
												{
													EffectGroup g = (EffectGroup) groups1.__get(groupIndex1);
													groupIndex1++;
													if (g.best.type == group.best.type)
													{
														if (g.best.group >= 0 && g.best.type != 5)
														{
															if (g.best != null)
															{
																g.best.appendEffect();
															}
														}
														else
														{
															Array appliedEffects = g.appliedEffects;
															int appliedIndex = 0;
															while (appliedIndex < appliedEffects.length)
															{
																Effect applied = (Effect) appliedEffects.__get(appliedIndex);
																appliedIndex++;
																applied.appendEffect();
															}
														}
													}
												}
												
												group.best.applyEffect();
											}
										}
									}
								}
							}
							
							// Fires once for each victim whose roll succeeds, even when no effects
							// are configured, and only while the skill is alive and has an owner.
							// The event passes the skill id, the skill type and the owner's id.
							if (this.isAlive && this.owner != null)
							{
								Dispatcher dispatcher = this.owner.owner.battle.events;
								if (dispatcher._onSkillApplied != null)
								{
									dispatcher._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
								}
							}
						}
					}
				}
			}
		}
		
		// The incoming damage is passed back untouched, whether or not any effect was applied.
		return damage;
	}
}
