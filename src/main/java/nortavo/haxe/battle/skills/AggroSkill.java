/*
 * Implements a skill that, when fired, makes nearby actors whose flags match the target flags
 * attack the skill's owner, applies the configured effects to the owner itself, and opens a window
 * of ticks in which damage to the owner is cut by a factor. configure must run first: it fills the
 * range, effects, target flags, window length and factor from a SkillConfig. applySkillEffect
 * reuses a cached list of cells in range until the owner moves, forces aggro, then merges each
 * effect into the owner's effect groups and resets the window. onTick counts the window down and
 * changeDamage reads it.
 */
package nortavo.haxe.battle.skills;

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

/**
 * The skill state lives in public fields so the haxe.lang runtime can also read and write it by
 * name through the __hx_ overrides below.
 */
public class AggroSkill extends AnimatedTickSkill
{
	/**
	 * Aggro radius
	 */
	public RangeCells rangeCells;

	/**
	 * Configs of effects to apply
	 */
	public Array<EffectConfig> effects;

	/**
	 * Target types flags
	 */
	public int targetFlags;

	/**
	 * Length of the damage-reduction window in ticks; set by configure and copied into
	 * defenceTicksLeft at the end of each applySkillEffect.
	 */
	public int defenceTicksInterval;
	/**
	 * Ticks left in the window; onTick decrements it with no lower bound, so it can go negative,
	 * and changeDamage acts only while it is above zero.
	 */
	public int defenceTicksLeft;
	/**
	 * Share of incoming damage removed during the window: 1.0 from the init helper, later replaced
	 * by the config factor.
	 */
	public double factor;

	public AggroSkill(Actor owner)
	{
		// The base class is built empty and the real initialisation runs in the static helper, so
		// base and subclass fields are set in the helper's order.
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_AggroSkill(this, owner);
	}

	/**
	 * Leaves every field at its Java default (factor 0, rangeCells null) for runtime code that
	 * fills fields itself.
	 */
	public AggroSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}

	public static Object __hx_create(Array args)
	{
		// Reflective factory: the first element of args must be the owning Actor.
		return new AggroSkill((Actor) args.__get(0));
	}

	public static Object __hx_createEmpty()
	{
		return new AggroSkill(EmptyObject.EMPTY);
	}

	/**
	 * Sets this class's numeric defaults, runs the base initialisation with the owner, and only
	 * then creates rangeCells, so rangeCells is null during the base init.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_AggroSkill(AggroSkill skill, Actor owner)
	{
		skill.factor = 1.0;
		skill.defenceTicksLeft = 0;
		skill.defenceTicksInterval = 0;
		skill.targetFlags = 0;
		AnimatedTickSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedTickSkill(skill, owner);
		skill.rangeCells = new RangeCells();
	}

	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Fields are returned by value and the methods applySkillEffect, onTick, configure and
		// changeDamage as Closures bound to this instance; any other name goes to the base class.
		switch (field)
		{
			case "targetFlags":
				return this.targetFlags;
			case "rangeCells":
				return this.rangeCells;
			case "effects":
				return this.effects;
			case "applySkillEffect":
				return new Closure(this, "applySkillEffect");
			case "factor":
				return this.factor;
			case "onTick":
				return new Closure(this, "onTick");
			case "configure":
				return new Closure(this, "configure");
			case "changeDamage":
				return new Closure(this, "changeDamage");
			case "defenceTicksLeft":
				return this.defenceTicksLeft;
			case "defenceTicksInterval":
				return this.defenceTicksInterval;
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		// Numeric-only variant: the int fields widen to double here, and other names fall through
		// to the base class.
		switch (field)
		{
			case "targetFlags":
				return this.targetFlags;
			case "factor":
				return this.factor;
			case "defenceTicksLeft":
				return this.defenceTicksLeft;
			case "defenceTicksInterval":
				return this.defenceTicksInterval;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	@Override
	public void __hx_getFields(Array<String> fields)
	{
		// Adds this class's field names before the base class adds its own.
		fields.push("factor");
		fields.push("defenceTicksLeft");
		fields.push("defenceTicksInterval");
		fields.push("rangeCells");
		fields.push("targetFlags");
		fields.push("effects");
		super.__hx_getFields(fields);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
				this.targetFlags = haxe.lang.Runtime.toInt(value);
				return value;
			case "rangeCells":
				this.rangeCells = (RangeCells) value;
				return value;
			case "effects":
				this.effects = (Array) value;
				return value;
			case "factor":
				this.factor = haxe.lang.Runtime.toDouble(value);
				return value;
			case "defenceTicksLeft":
				this.defenceTicksLeft = haxe.lang.Runtime.toInt(value);
				return value;
			case "defenceTicksInterval":
				this.defenceTicksInterval = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
				// Casting to int drops the fraction, so 2.9 sets the field to 2.
				this.targetFlags = (int) value;
				return value;
			case "factor":
				this.factor = value;
				return value;
			case "defenceTicksLeft":
				this.defenceTicksLeft = (int) value;
				return value;
			case "defenceTicksInterval":
				this.defenceTicksInterval = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	@Override
	public void applySkillEffect()
	{
		// Each actor is handled at most once even when it covers several cells; this list records
		// those already seen.
		Array<Actor> targets = new Array<>();

		// Get actors in range of skill
		RangeCells rangeCells = this.rangeCells;
		Actor owner = this.owner;

		// The cell cache is rebuilt only when there is a map and either nothing is cached yet or
		// the owner's column or row differs (by fuzzyEqual) from the position cached last time.
		if (owner != null && owner.owner.battle.map != null)
		{
			if (rangeCells.actorsInRange == null
				|| !rangeCells.fuzzyEqual(rangeCells.oldCol, owner.actorData.col)
				|| !rangeCells.fuzzyEqual(rangeCells.oldRow, owner.actorData.row))
			{
				double cols = owner.owner.battle.map.cols;
				double rows = owner.owner.battle.map.rows;
				double range = rangeCells.range;
				// Centre of the owner's footprint: width 3 at col 10 gives 10 + (3 - 1) * 0.5 =
				// 11; width 0 or 1 leaves the column as is. The width is used for both axes, so
				// the footprint is square.
				double posX = owner.actorData.width == 0 ? owner.actorData.col : owner.actorData.col + (owner.actorData.width - 1) * 0.5;
				double posY = owner.actorData.width == 0 ? owner.actorData.row : owner.actorData.row + (owner.actorData.width - 1) * 0.5;
				// Bounding box clamped to the map: posX 11 and range 2 give x0 = 9 and, when 13 <
				// cols, x1 = ceil(14) = 14, so columns 9 to 13 are scanned; the upper bound is
				// exclusive.
				int x0 = (int) Math.floor(posX - range > 0.0 ? posX - range : 0.0);
				int y0 = (int) Math.floor(posY - range > 0.0 ? posY - range : 0.0);
				int x1 = (int) Math.ceil(posX + range < cols ? posX + range + 1.0 : cols);
				int y1 = (int) Math.ceil(posY + range < rows ? posY + range + 1.0 : rows);
				Array<Cell> cells = new Array<>();
				// Comparing squared distances avoids a square root; a cell counts when its corner
				// coordinate lies within range of the centre, so the cells in range form a disc.
				double rangeSq = range * range;

				for (int x = x0; x < x1; x++)
				{
					for (int y = y0; y < y1; y++)
					{
						double dx = x - posX;
						double dy = y - posY;
						double r = dx * dx + dy * dy;
						if (0.0 <= r && r <= rangeSq)
						{
							// BattleMap.cells is a static, lazily filled table of Cell objects
							// shared by every caller, so the same column and row always yield the
							// same Cell instance.
							if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null)
							{
								BattleMap.cells.__set(x, new Array<>());
							}
							if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null)
							{
								BattleMap.cells.__get(x).__set(y, new Cell(x, y));
							}
							cells.push((Cell) BattleMap.cells.__get(x).__get(y));
						}
					}
				}
				// The cache stores, for each cell in range, the map's list of actors on that cell;
				// these lists are read again on later calls until the owner moves.
				rangeCells.actorsInRange = new Array<>();

				for (int i = 0; i < cells.length; i++)
				{
					Cell c = cells.__get(i);
					rangeCells.actorsInRange.push(owner.owner.battle.map.actors.__get(c.col).__get(c.row));
				}

				// Stored so the next call can tell whether the owner has moved since this rebuild.
				rangeCells.oldCol = owner.actorData.col;
				rangeCells.oldRow = owner.actorData.row;
			}
		}

		Array actorsInRange = this.rangeCells.actorsInRange;
		for (int i = 0; i < actorsInRange.length; i++)
		{
			Array cellActors = (Array) actorsInRange.__get(i);
			for (int j = 0; j < cellActors.length; j++)
			{
				Actor actor = (Actor) cellActors.__get(j);

				// Large actors appear in several cells' lists; without this check one actor would
				// be handled once per cell it covers.
				if (targets.indexOf(actor, null) < 0)
				{
					targets.push(actor);
					// An actor is pulled only if its flags agree with targetFlags on every bit of
					// the mask: it must have every target flag, and it may carry AFSpell,
					// AFBoostBuilding or AFBoostCustom only if targetFlags has that same flag too.
					// With targetFlags set to just one type bit, an actor with that bit and
					// AFSpell is skipped.
					int mask = this.targetFlags
						| ActorFlags.AFSpell
						| ActorFlags.AFBoostBuilding
						| ActorFlags.AFBoostCustom;
					if (((this.targetFlags ^ actor.flags) & mask) == 0)
					{
						// Actors with no attack component are counted as seen but are not
						// retargeted.
						if (actor.attack != null)
						{
							actor.attack.setAttackTarget(this.owner);
						}
					}
				}
			}
		}

		Array<EffectConfig> effects = this.effects;
		if (effects != null)
			for (int i = 0; i < effects.length; i++)
			{
				EffectConfig effectConfig = effects.__get(i);
				Actor caster = this.owner;
				// Caster and target are both the owner, so every configured effect lands on the
				// skill's own actor.
				Actor target = this.owner;

				if (caster != null && target != null)
				{
					Effect eff;
					// Maps effectType to an Effect class; any value other than 1 to 6 throws,
					// which ends this call after aggro and any earlier effects are already
					// applied, and leaves the damage window unreset.
					switch (effectConfig.effectType)
					{
						case 1:
							eff = new MovementSpeedEffect(caster, target);
							break;
						case 2:
							eff = new AttackSpeedEffect(caster, target);
							break;
						case 3:
							eff = new VisualEffect(caster, target);
							break;
						case 4:
							eff = new InvisibilityEffect(caster, target);
							break;
						case 5:
							eff = new CounterEffect(caster, target);
							break;
						case 6:
							eff = new StunEffect(caster, target);
							break;
						default:
							throw HaxeException.wrap(new NotImplementedException(null,
								new DynamicObject(new String[]{"className", "fileName", "methodName"},
								new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx",
								"createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
					}
					// The effect takes its values, such as duration, from its config before it is
					// compared with effects already present.
					eff.configure(effectConfig);

					// Both branches merge the effect the same way; the building branch first
					// records the building on its defender, reading the groups through the
					// Building view of the same target.
					if ("building".equals(target.actorData.kind))
					{
						Building building = (Building) target;
						Defender defender = (Defender) building.owner;
						if (defender.buildingsToActivate == null)
							defender.buildingsToActivate = new Array<>();

						// The building is appended before the merge runs and without checking for
						// an earlier entry, so it is listed even if the merge then drops the
						// effect.
						defender.buildingsToActivate.push(building);
						Effects buildingEffects = building.effects;

						// A group is keyed by the type and group number of its current best
						// effect; the first match wins.
						EffectGroup eg = null;
						for (int k = 0; k < buildingEffects.groups.length; k++)
						{
							EffectGroup g = (EffectGroup) buildingEffects.groups.__get(k);
							if (g.best.type == eff.type
								&& g.best.group == eff.group)
							{
								eg = g;
								break;
							}
						}
						if (eg == null)
						{
							eg = new EffectGroup(eff);
							buildingEffects.groups.push(eg);
						}
						else
						{
							boolean ok;
							// Groups with a negative group number, or whose best has type 5, keep
							// one entry per caster instead of competing on strength.
							boolean bExact = eg.best.group < 0 || eg.best.type == 5;
							if (bExact)
							{
								ok = true;
								// An entry from the same caster is refreshed with the new duration
								// in place, and ok becomes false, so no stats are recomputed.
								for (int k = 0; k < eg.appliedEffects.length; k++)
								{
									Effect ef = (Effect) eg.appliedEffects.__get(k);
									if (ef.owner == eff.owner)
									{
										ef.durationTicks = eff.durationTicks;
										ef.infiniteDuration = eff.infiniteDuration;

										Dispatcher d = ef.owner.owner.battle.events;
										if (d._onEffectProlonged != null)
											d._onEffectProlonged.__hx_invoke2_o(ef.id, haxe.lang.Runtime.undefined,
												ef.target.actorData.id, haxe.lang.Runtime.undefined);

										ok = false;
										break;
									}
								}
								if (ok)
								{
									eg.appliedEffects.push(eff);

									Dispatcher d = eff.owner.owner.battle.events;
									if (d._onEffectAdded != null)
										d._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined,
											0.0, EffectType_Impl_.toString(eff.type), eff.target.actorData.id,
											haxe.lang.Runtime.undefined);

									d = eff.owner.owner.battle.events;
									if (d._onEffectApplied != null)
										d._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined,
											0.0, EffectType_Impl_.toString(eff.type), eff.viewType,
											haxe.lang.Runtime.undefined, eff.target.actorData.id,
											haxe.lang.Runtime.undefined);
								}
							}
							else
							{
								addEffect:
								{
									// An existing but empty group simply adopts the new effect as
									// its best.
									if (eg.appliedEffects.length == 0)
									{
										eg.best = eff;
										eg.appliedEffects.push(eff);

										Dispatcher d = eff.owner.owner.battle.events;
										if (d._onEffectAdded != null)
											d._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined,
												0.0, EffectType_Impl_.toString(eff.type), eff.target.actorData.id,
												haxe.lang.Runtime.undefined);

										d = eff.owner.owner.battle.events;
										if (d._onEffectApplied != null)
											d._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined,
												0.0, EffectType_Impl_.toString(eff.type), eff.viewType,
												haxe.lang.Runtime.undefined, eff.target.actorData.id,
												haxe.lang.Runtime.undefined);

										ok = true;
										break addEffect;
									}

									// Only the sign of compare is used: below zero makes the new
									// effect the best, zero means equal rank, and above zero keeps
									// the current best.
									int cr = eg.best.compare(eff);

									if (cr < 0)
									{
										Effect b = eg.best;
										// The removal event for the outgoing best is sent only
										// when its target has life and positive hp.
										if (b.target.life != null && b.target.life.hp > 0)
										{
											Dispatcher d = b.owner.owner.battle.events;
											if (d._onEffectRemoved != null)
												d._onEffectRemoved.__hx_invoke2_o(b.id, haxe.lang.Runtime.undefined,
													b.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										eg.best = eff;
										// remove all not best effects which duration is less or equal new best duration
										if (eg.best != null)
										{
											// Any other entry, the old best included, is dropped
											// unless it outlasts the new best: it must be
											// infinite, or longer than a finite new best. A new
											// best of 10 ticks drops an entry of 8 or 10 ticks and
											// keeps one of 12.
											Array<Effect> otherEffectsToRemove = null;
											for (int k = 0; k < eg.appliedEffects.length; k++)
											{
												Effect ef = (Effect) eg.appliedEffects.__get(k);
												if (ef == eg.best) continue;
												if (!eg.best.infiniteDuration && (ef.infiniteDuration || eg.best.durationTicks < ef.durationTicks))
													continue;

												if (otherEffectsToRemove == null)
													otherEffectsToRemove = new Array<>();

												otherEffectsToRemove.push(ef);
											}
											if (otherEffectsToRemove != null)
											{
												for (int k = 0; k < otherEffectsToRemove.length; k++)
													eg.appliedEffects.remove(otherEffectsToRemove.__get(k));
											}
										}
										// add new effect
										eg.appliedEffects.push(eff);

										Dispatcher d = eff.owner.owner.battle.events;
										if (d._onEffectAdded != null)
											d._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined,
												0.0, EffectType_Impl_.toString(eff.type), eff.target.actorData.id,
												haxe.lang.Runtime.undefined);
										d = eff.owner.owner.battle.events;
										if (d._onEffectApplied != null)
											d._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined,
												0.0, EffectType_Impl_.toString(eff.type), eff.viewType,
												haxe.lang.Runtime.undefined, eff.target.actorData.id,
												haxe.lang.Runtime.undefined);
										ok = true;
										break addEffect;
									}

									// When the new effect does not outlast the best, ok stays
									// false and the group is left unchanged.
									ok = false;
									// a weaker or equal effect only matters when it lasts longer than the best one
									if (!eg.best.infiniteDuration && eff.durationTicks > eg.best.durationTicks || (eff.infiniteDuration && !eg.best.infiniteDuration))
									{
										// At equal rank the best is prolonged to the new duration
										// instead of adding a second entry, and entries the longer
										// best now covers are pruned.
										if (cr == 0)
										{
											Effect best = eg.best;
											best.durationTicks = eff.durationTicks;
											best.infiniteDuration = eff.infiniteDuration;

											Dispatcher d = best.owner.owner.battle.events;
											if (d._onEffectProlonged != null)
												d._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
													best.target.actorData.id, haxe.lang.Runtime.undefined);

											// remove all not best effects which duration is less or equal new best duration
											if (eg.best != null)
											{
												Array<Effect> otherEffectsToRemove = null;
												for (int k = 0; k < eg.appliedEffects.length; k++)
												{
													Effect ef = (Effect) eg.appliedEffects.__get(k);
													if (ef == eg.best) continue;
													if (!eg.best.infiniteDuration && (ef.infiniteDuration || eg.best.durationTicks < ef.durationTicks))
														continue;

													if (otherEffectsToRemove == null)
														otherEffectsToRemove = new Array<>();
													otherEffectsToRemove.push(ef);
												}
												if (otherEffectsToRemove != null)
												{
													for (int k = 0; k < otherEffectsToRemove.length; k++)
														eg.appliedEffects.remove(otherEffectsToRemove.__get(k));
												}
											}
										}
										else
										{
											// A weaker but longer-lasting effect is compared with
											// each non-best entry. A weaker entry it outlasts is
											// removed; a stronger entry it outlasts is skipped. An
											// equal entry is prolonged if shorter, and stops the
											// add, as does a stronger entry that lasts longer.
											// Removal happens after the loop, so the list is not
											// changed while it is scanned.
											boolean add = true;
											Array<Effect> otherEffectsToRemove = null;
											for (int k = 0; k < eg.appliedEffects.length; k++)
											{
												Effect ef = (Effect) eg.appliedEffects.__get(k);
												if (ef == eg.best) continue;
												int efCr = ef.compare(eff);
												if (efCr > 0)
												{
													if (eff.infiniteDuration || ef.durationTicks <= eff.durationTicks && (!ef.infiniteDuration || eff.infiniteDuration))
														continue;
												}
												else if (efCr < 0)
												{
													if (ef.infiniteDuration || eff.durationTicks <= ef.durationTicks && (!eff.infiniteDuration || ef.infiniteDuration))
														continue;

													if (otherEffectsToRemove == null)
														otherEffectsToRemove = new Array<>();
													otherEffectsToRemove.push(ef);
													continue;
												}
												else if (!ef.infiniteDuration && eff.durationTicks > ef.durationTicks || (eff.infiniteDuration && !ef.infiniteDuration))
												{
													ef.durationTicks = eff.durationTicks;
													ef.infiniteDuration = eff.infiniteDuration;

													Dispatcher d = ef.owner.owner.battle.events;
													if (d._onEffectProlonged != null)
														d._onEffectProlonged.__hx_invoke2_o(ef.id, haxe.lang.Runtime.undefined,
															ef.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												add = false;
												break;
											}
											if (add)
												eg.appliedEffects.push(eff);

											if (otherEffectsToRemove != null)
											{
												for (int k = 0; k < otherEffectsToRemove.length; k++)
													eg.appliedEffects.remove(otherEffectsToRemove.__get(k));
											}
											ok = add;
										}
									}
								}
							}
							// A null group here means nothing was added, so the stat rebuild below
							// is skipped.
							if (!ok)
								eg = null;
						}
						if (eg == null)
							continue;

						// The stat for this effect type is rebuilt from scratch: reset through the
						// best, add the contribution of every group of the same type, then apply
						// once. Per-caster groups add every entry, the others only their best.
						eg.best.resetEffect();
						for (int k = 0; k < buildingEffects.groups.length; k++)
						{
							EffectGroup g = (EffectGroup) buildingEffects.groups.__get(k);
							if (g.best.type != eg.best.type)
								continue;

							if (g.best.group < 0 || g.best.type == 5)
							{
								for (int m = 0; m < g.appliedEffects.length; m++)
									((Effect) g.appliedEffects.__get(m)).appendEffect();
							}
							else
							{
								if (g.best != null)
									g.best.appendEffect();
							}
						}
						eg.best.applyEffect();
					}
					else
					{
						// Same merge as the building branch, run on the target's own effect
						// groups.
						Effects attr = target.effects;

						EffectGroup eg = null;
						for (int k = 0; k < attr.groups.length; k++)
						{
							EffectGroup g = (EffectGroup) attr.groups.__get(k);
							if (g.best.type == eff.type
								&& g.best.group == eff.group)
							{
								eg = g;
								break;
							}
						}
						if (eg == null)
						{
							eg = new EffectGroup(eff);
							attr.groups.push(eg);
						}
						else
						{
							boolean ok;
							// Per-caster rule as in the building branch: a repeat from one caster
							// refreshes its duration, a new caster adds an entry.
							boolean bExact = eg.best.group < 0 || eg.best.type == 5;
							if (bExact)
							{
								ok = true;
								for (int k = 0; k < eg.appliedEffects.length; k++)
								{
									Effect ef = (Effect) eg.appliedEffects.__get(k);
									if (ef.owner == eff.owner)
									{
										ef.durationTicks = eff.durationTicks;
										ef.infiniteDuration = eff.infiniteDuration;

										Dispatcher d = ef.owner.owner.battle.events;
										if (d._onEffectProlonged != null)
											d._onEffectProlonged.__hx_invoke2_o(ef.id, haxe.lang.Runtime.undefined,
												ef.target.actorData.id, haxe.lang.Runtime.undefined);

										ok = false;
										break;
									}
								}
								if (ok)
								{
									eg.appliedEffects.push(eff);

									Dispatcher d = eff.owner.owner.battle.events;
									if (d._onEffectAdded != null)
										d._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined,
											0.0, EffectType_Impl_.toString(eff.type), eff.target.actorData.id,
											haxe.lang.Runtime.undefined);

									d = eff.owner.owner.battle.events;
									if (d._onEffectApplied != null)
										d._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined,
											0.0, EffectType_Impl_.toString(eff.type), eff.viewType,
											haxe.lang.Runtime.undefined, eff.target.actorData.id,
											haxe.lang.Runtime.undefined);
								}
							}
							else
							{
								addEffect:
								{
									if (eg.appliedEffects.length == 0)
									{
										eg.best = eff;
										eg.appliedEffects.push(eff);

										Dispatcher d = eff.owner.owner.battle.events;
										if (d._onEffectAdded != null)
											d._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined,
												0.0, EffectType_Impl_.toString(eff.type), eff.target.actorData.id,
												haxe.lang.Runtime.undefined);

										d = eff.owner.owner.battle.events;
										if (d._onEffectApplied != null)
											d._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined,
												0.0, EffectType_Impl_.toString(eff.type), eff.viewType,
												haxe.lang.Runtime.undefined, eff.target.actorData.id,
												haxe.lang.Runtime.undefined);

										ok = true;
										break addEffect;
									}

									// Same ranking as the building branch: below zero replaces the
									// best, zero prolongs it, above zero keeps it.
									int cr = eg.best.compare(eff);

									if (cr < 0)
									{
										Effect b = eg.best;
										if (b.target.life != null && b.target.life.hp > 0)
										{
											Dispatcher d = b.owner.owner.battle.events;
											if (d._onEffectRemoved != null)
												d._onEffectRemoved.__hx_invoke2_o(b.id, haxe.lang.Runtime.undefined,
													b.target.actorData.id, haxe.lang.Runtime.undefined);
										}

										eg.best = eff;
										// remove all not best effects which duration is less or equal new best duration
										if (eg.best != null)
										{
											Array<Effect> otherEffectsToRemove = null;
											for (int k = 0; k < eg.appliedEffects.length; k++)
											{
												Effect ef = (Effect) eg.appliedEffects.__get(k);
												if (ef == eg.best) continue;
												if (!eg.best.infiniteDuration && (ef.infiniteDuration || eg.best.durationTicks < ef.durationTicks))
													continue;

												if (otherEffectsToRemove == null)
													otherEffectsToRemove = new Array<>();

												otherEffectsToRemove.push(ef);
											}
											if (otherEffectsToRemove != null)
											{
												for (int k = 0; k < otherEffectsToRemove.length; k++)
													eg.appliedEffects.remove(otherEffectsToRemove.__get(k));
											}
										}
										// add new effect
										eg.appliedEffects.push(eff);

										Dispatcher d = eff.owner.owner.battle.events;
										if (d._onEffectAdded != null)
											d._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined,
												0.0, EffectType_Impl_.toString(eff.type), eff.target.actorData.id,
												haxe.lang.Runtime.undefined);

										d = eff.owner.owner.battle.events;
										if (d._onEffectApplied != null)
											d._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined,
												0.0, EffectType_Impl_.toString(eff.type), eff.viewType,
												haxe.lang.Runtime.undefined, eff.target.actorData.id,
												haxe.lang.Runtime.undefined);

										ok = true;
										break addEffect;
									}

									ok = false;
									// a weaker or equal effect only matters when it lasts longer than the best one
									if (!eg.best.infiniteDuration && eff.durationTicks > eg.best.durationTicks || (eff.infiniteDuration && !eg.best.infiniteDuration))
									{
										if (cr == 0)
										{
											Effect best = eg.best;
											best.durationTicks = eff.durationTicks;
											best.infiniteDuration = eff.infiniteDuration;

											Dispatcher d = best.owner.owner.battle.events;
											if (d._onEffectProlonged != null)
												d._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
													best.target.actorData.id, haxe.lang.Runtime.undefined);

											// remove all not best effects which duration is less or equal new best duration
											if (eg.best != null)
											{
												Array<Effect> otherEffectsToRemove = null;
												for (int k = 0; k < eg.appliedEffects.length; k++)
												{
													Effect ef = (Effect) eg.appliedEffects.__get(k);
													if (ef == eg.best) continue;
													if (!eg.best.infiniteDuration && (ef.infiniteDuration || eg.best.durationTicks < ef.durationTicks))
														continue;

													if (otherEffectsToRemove == null)
														otherEffectsToRemove = new Array<>();
													otherEffectsToRemove.push(ef);
												}
												if (otherEffectsToRemove != null)
												{
													for (int k = 0; k < otherEffectsToRemove.length; k++)
														eg.appliedEffects.remove(otherEffectsToRemove.__get(k));
												}
											}
										}
										else
										{
											// Same scan as the building branch: remove weaker
											// entries the new effect outlasts, and stop on an
											// equal entry or on a stronger, longer-lasting one.
											boolean add = true;
											Array<Effect> otherEffectsToRemove = null;
											for (int k = 0; k < eg.appliedEffects.length; k++)
											{
												Effect ef = (Effect) eg.appliedEffects.__get(k);
												if (ef == eg.best) continue;
												int efCr = ef.compare(eff);
												if (efCr > 0)
												{
													if (eff.infiniteDuration || ef.durationTicks <= eff.durationTicks && (!ef.infiniteDuration || eff.infiniteDuration))
														continue;
												}
												else if (efCr < 0)
												{
													if (ef.infiniteDuration || eff.durationTicks <= ef.durationTicks && (!eff.infiniteDuration || ef.infiniteDuration))
														continue;

													if (otherEffectsToRemove == null)
														otherEffectsToRemove = new Array<>();
													otherEffectsToRemove.push(ef);
													continue;
												}
												else if (!ef.infiniteDuration && eff.durationTicks > ef.durationTicks || (eff.infiniteDuration && !ef.infiniteDuration))
												{
													ef.durationTicks = eff.durationTicks;
													ef.infiniteDuration = eff.infiniteDuration;

													Dispatcher d = ef.owner.owner.battle.events;
													if (d._onEffectProlonged != null)
														d._onEffectProlonged.__hx_invoke2_o(ef.id, haxe.lang.Runtime.undefined,
															ef.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												add = false;
												break;
											}

											if (add)
												eg.appliedEffects.push(eff);

											if (otherEffectsToRemove != null)
											{
												for (int k = 0; k < otherEffectsToRemove.length; k++)
													eg.appliedEffects.remove(otherEffectsToRemove.__get(k));
											}
											ok = add;
										}
									}
								}
							}
							if (!ok)
								eg = null;
						}
						if (eg == null)
							continue;

						// Reset, add every same-type group's share, then apply; the order matters
						// because appendEffect adds to what resetEffect cleared.
						eg.best.resetEffect();
						for (int k = 0; k < attr.groups.length; k++)
						{
							EffectGroup g = (EffectGroup) attr.groups.__get(k);
							if (g.best.type != eg.best.type)
								continue;

							if (g.best.group < 0 || g.best.type == 5)
							{
								for (int m = 0; m < g.appliedEffects.length; m++)
									((Effect) g.appliedEffects.__get(m)).appendEffect();
							}
							else
							{
								if (g.best != null)
									g.best.appendEffect();
							}
						}
						eg.best.applyEffect();
					}
				}
			}

		// Opens the damage-reduction window; it runs even when the effect list is null.
		this.defenceTicksLeft = this.defenceTicksInterval;
	}

	@Override
	public int changeDamage(int damage, Actor arg)
	{
		// Damage is reduced only while the window is open and the owner is alive; otherwise it
		// passes through unchanged.
		if (this.defenceTicksLeft > 0 && this.owner != null && this.owner.life != null && this.owner.life.hp > 0)
		{
			// The reduction is the rounded share factor * damage, and the result never goes below
			// zero: 100 damage at factor 0.3 gives 100 - 30 = 70, and at factor 1.0 gives 0. At 0
			// damage the result stays 0.
			if (damage > (int) Math.round(this.factor * damage))
				damage -= (int) Math.round(this.factor * damage);
			else
				damage = 0;
		}
		return damage;
	}

	@Override
	public SkillStartData configure(SkillConfig config)
	{
		// The base configure runs first and its start data is returned unchanged.
		SkillStartData startData = super.configure(config);
		this.rangeCells.configure(config.range);
		// With no effects in the config, the effects list keeps its earlier value, which is null
		// on a fresh skill.
		if (config.effects != null)
			this.effects = config.effects.effects;
		this.targetFlags = config.targetTypes;
		// seconds to ticks of 50 ms
		this.defenceTicksInterval = (int) Math.round((config.chance * 1000.0) / 50.0);
		this.factor = config.factor;
		// Sets two more bits in the inherited actions mask on top of whatever the base configure
		// set.
		this.actions = this.actions | 1 | 0x10;

		return startData;
	}

	@Override
	public void onTick()
	{
		// The window counts down before the base tick logic runs.
		this.defenceTicksLeft--;
		super.onTick();
	}
}
