/*
 * Spawns an illusion unit next to a skill's owner once the owner's hit points fall to a set
 * fraction of maximum, applies configured effects to that unit, and later turns the owner's
 * attackers onto it. configure converts the config's seconds into 50 ms ticks and fills the fields
 * that onDamage, onStun and createIlussion read. Those three methods each run the same spawn
 * sequence inline: cell search, reserve placement, effect merging, action delays and the applied
 * event. While the illusion field is set, onDamage and onStun return at once. onTick counts
 * castTicks down and, on reaching zero, retargets attackers and retires the skill through clear
 * unless bit 0x100 of actions is set.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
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
import nortavo.haxe.battle.exceptions.NotImplementedException;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.participants.Participant;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Relies on the base Skill for owner, actions, isAlive, skillId and type. This class reads those
 * members and, when the skill retires, resets isAlive and owner.
 */
public class AggroIllusionSkill extends Skill
{
	/**
	 * Countdown in ticks. It is set to skillCast when an illusion spawns and decremented by
	 * onTick, which acts only when the value reaches exactly 0. Before any spawn it starts at 0,
	 * so onTick drives it negative and nothing fires until a spawn resets it.
	 */
	public int castTicks;
	/**
	 * Number of ticks the illusion's action delay is raised to after it spawns. It comes from
	 * config.castTime: for example, 0.4 s gives round(400 / 50) = 8 ticks.
	 */
	public int appearTime;
	/**
	 * Value copied into castTicks at spawn, which is the number of onTick calls that pass before
	 * attackers are redirected. It comes from config.interval in 50 ms ticks. A value of 0 or less
	 * makes the spawning method retire the skill immediately.
	 */
	public int skillCast;
	/**
	 * Number of ticks the owner's own action delay is raised to after a spawn. It comes from
	 * config.duration: for example, 1.5 s becomes 30 ticks.
	 */
	public int skillDuration;
	/**
	 * Search radius in cells for the spawn cell. The scan walks a (2*range+1) square and keeps
	 * only offsets with i*i + j*j <= range*range. A range of zero leaves only the owner's own cell
	 * as a candidate.
	 */
	public int range;
	/**
	 * Fraction of maxHp that serves as the trigger threshold, taken from config.chance. It is
	 * applied as round(maxHp * factor) before the comparison with hit points.
	 */
	public double factor;
	/**
	 * Reserve typeId the illusion is drawn from. It is matched together with spawnLevel against
	 * the participant's summonReserves.
	 */
	public int spawnId;
	/**
	 * Reserve level that must match alongside spawnId. The first reserve in the list that matches
	 * both values is used.
	 */
	public int spawnLevel;
	/**
	 * Effect configurations applied to the illusion right after it is placed. A null value skips
	 * the whole effect step.
	 */
	public Array<EffectConfig> targetEffects;
	/**
	 * The spawned unit, or null. A non-null value makes onDamage and onStun return immediately, so
	 * neither spawns a second illusion until clear resets this field.
	 */
	public Unit illusion;

	/**
	 * Builds the skill for an actor. The base is created empty, and the real initialisation is
	 * done by the static initializer, which sets the defaults and then runs the Skill initializer.
	 */
	public AggroIllusionSkill(Actor actor)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_AggroIllusionSkill(this, actor);
	}

	/**
	 * Creates an instance without initialisation. Fields keep Java defaults (skillCast 0,
	 * spawnLevel 0, factor 0.0) instead of the values the static initializer would set.
	 */
	public AggroIllusionSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}

	/**
	 * Reflective factory that takes the actor from index 0 of the argument array and runs the full
	 * constructor. A non-Actor element at that index fails the cast with ClassCastException.
	 */
	public static Object __hx_create(Array array)
	{
		return new AggroIllusionSkill((Actor) array.__get(0));
	}

	/**
	 * Reflective factory that returns an uninitialised instance through the EmptyObject
	 * constructor, so no defaults and no Skill initialisation are applied.
	 */
	public static Object __hx_createEmpty()
	{
		return new AggroIllusionSkill(EmptyObject.EMPTY);
	}

	/**
	 * Sets the field defaults and then calls the Skill initializer with the actor. With these
	 * defaults factor is 1.0, so before configure runs the threshold equals maxHp: for maxHp 500,
	 * hp 500 and damage 1, the result 499 <= 500 triggers a spawn.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_AggroIllusionSkill(AggroIllusionSkill skill, Actor actor)
	{
		skill.castTicks = 0;
		skill.appearTime = 0;
		skill.skillCast = 1;
		skill.skillDuration = 0;
		skill.range = 0;
		skill.spawnLevel = 1;
		skill.spawnId = 0;
		skill.factor = 1.0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, actor);
	}

	/**
	 * Dynamic read by name. Data fields are returned boxed, method names yield a Closure bound to
	 * this instance, and any unknown name falls through to the Skill version with the same flags.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "spawnId":
				return spawnId;
			case "skillDuration":
				return skillDuration;
			case "illusion":
				return illusion;
			case "factor":
				return factor;
			case "onStun":
				return new Closure(this, "onStun");
			case "onTick":
				return new Closure(this, "onTick");
			case "configure":
				return new Closure(this, "configure");
			case "createIlussion":
				return new Closure(this, "createIlussion");
			case "clear":
				return new Closure(this, "clear");
			case "range":
				return range;
			case "targetEffects":
				return targetEffects;
			case "onDamage":
				return new Closure(this, "onDamage");
			case "castTicks":
				return castTicks;
			case "spawnLevel":
				return spawnLevel;
			case "appearTime":
				return appearTime;
			case "skillCast":
				return skillCast;
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	/**
	 * Numeric read path that returns int and double fields widened to double. illusion and
	 * targetEffects are not listed here, so those names go to the Skill version.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "spawnId":
				return spawnId;
			case "skillDuration":
				return skillDuration;
			case "factor":
				return factor;
			case "range":
				return range;
			case "castTicks":
				return castTicks;
			case "spawnLevel":
				return spawnLevel;
			case "appearTime":
				return appearTime;
			case "skillCast":
				return skillCast;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	/**
	 * Adds this class's field names to the caller's list, then lets the base append its own, so
	 * subclass names come first in the result.
	 */
	@Override
	public void __hx_getFields(Array<String> fields)
	{
		fields.push("illusion");
		fields.push("castTicks");
		fields.push("appearTime");
		fields.push("skillCast");
		fields.push("skillDuration");
		fields.push("range");
		fields.push("spawnLevel");
		fields.push("spawnId");
		fields.push("factor");
		fields.push("targetEffects");
		super.__hx_getFields(fields);
	}

	/**
	 * Dynamic call by name. createIlussion is invoked directly and yields null. The five
	 * overridden lifecycle names go through Runtime.slowCallField with the given args, and other
	 * names are passed to Skill.
	 */
	@Override
	public Object __hx_invokeField(String field, Array args)
	{
		switch (field)
		{
			case "onStun":
			case "clear":
			case "onDamage":
			case "onTick":
			case "configure":
				return Runtime.slowCallField(this, field, args);
			case "createIlussion":
				createIlussion();
				return null;
			default:
				break;
		}
		return super.__hx_invokeField(field, args);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "spawnId":
				spawnId = Runtime.toInt(value);
				return value;
			case "skillDuration":
				skillDuration = Runtime.toInt(value);
				return value;
			case "illusion":
				illusion = (Unit) value;
				return value;
			case "factor":
				factor = Runtime.toDouble(value);
				return value;
			case "range":
				range = Runtime.toInt(value);
				return value;
			case "targetEffects":
				targetEffects = (Array) value;
				return value;
			case "castTicks":
				castTicks = Runtime.toInt(value);
				return value;
			case "spawnLevel":
				spawnLevel = Runtime.toInt(value);
				return value;
			case "appearTime":
				appearTime = Runtime.toInt(value);
				return value;
			case "skillCast":
				skillCast = Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	/**
	 * Numeric write path. Int fields are set with a Java (int) cast, which truncates toward zero:
	 * 2.9 stores 2 and -2.9 stores -2. factor keeps the double unchanged.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "spawnId":
				spawnId = (int) value;
				return value;
			case "skillDuration":
				skillDuration = (int) value;
				return value;
			case "factor":
				factor = value;
				return value;
			case "range":
				range = (int) value;
				return value;
			case "castTicks":
				castTicks = (int) value;
				return value;
			case "spawnLevel":
				spawnLevel = (int) value;
				return value;
			case "appearTime":
				appearTime = (int) value;
				return value;
			case "skillCast":
				skillCast = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	/**
	 * Reads the skill config into tick counts and spawn parameters after the base configure has
	 * run. The base's SkillStartData is returned unchanged.
	 */
	@Override
	public SkillStartData configure(SkillConfig config)
	{
		SkillStartData skillStartData = super.configure(config);
		// Without an effects block, targetEffects keeps its earlier value, which is null for a
		// freshly constructed skill.
		if (config.effects != null)
		{
			this.targetEffects = config.effects.effects;
		}
		// Seconds become 50 ms ticks via round(seconds * 1000 / 50). For example, 2.5 s gives 50
		// ticks, while 0.02 s rounds to 0 ticks and so disables the delay or countdown it feeds.
		this.skillDuration = (int) Math.round(config.duration * 1000.0 / 50.0);
		this.appearTime = (int) Math.round(config.castTime * 1000.0 / 50.0);
		this.skillCast = (int) Math.round(config.interval * 1000.0 / 50.0);
		// range, chance, spawnId and spawnLevel are copied unchanged. chance is used later as the
		// hit point fraction in the trigger test.
		this.range = config.range;
		this.factor = config.chance;
		this.spawnId = config.spawnId;
		this.spawnLevel = config.spawnLevel;
		// The three bits are added with OR, so bits already set by the base configure survive. The
		// retirement checks elsewhere in this class test a different bit, 0x100.
		this.actions |= 8;
		this.actions |= 1;
		this.actions |= 0x80;
		return skillStartData;
	}

	/**
	 * Spawns the illusion when a hit would take the owner to or below round(maxHp * factor) hit
	 * points. It then applies effects, sets delays and fires the applied event, and finally may
	 * retire the skill.
	 */
	@Override
	public void onDamage(int damage, Actor byWho)
	{
		// A missing owner (the skill has already retired), a stunned owner or an existing illusion
		// each stop the method before any hit point check.
		if (this.owner == null || this.owner.isStunned || illusion != null)
		{
			return;
		}
		// Threshold test on hit points after the hit. With maxHp 1000 and factor 0.3 the threshold
		// is 300: hp 350 with damage 60 leaves 290, which triggers, while damage 40 leaves 310 and
		// does not. Zero or negative damage never triggers, and neither does an owner already at 0
		// hp.
		if (damage > 0 && this.owner.life != null && this.owner.life.hp > 0 && (this.owner.life.hp - damage) <= (int) Math.round((double) this.owner.life.maxHp * factor))
		{
			// The fallback spawn cell is the owner's own cell. It is kept when the map is null or
			// when no scanned cell beats it.
			Cell illusionSpot = new Cell(this.owner.actorData.col, this.owner.actorData.row);
			// pick a building-free cell in range, preferring the facing direction and then the farthest one
			if (this.owner.owner.battle.map != null)
			{
				// maxCos starts at 0, so only offsets whose rounded dot product with the facing is
				// 0 or more (beside or ahead of the owner) can replace the fallback.
				double maxCos = 0.0;
				double maxCosDistance = 0.0;
				Cell direction = this.owner.getDirection();
				int sqrRange = range * range;
				// Example with facing (1,0) and range 2. Offset (2,0) has dot 2 and distance 4 <=
				// 4, so it wins. If a building stands there, (2,1) fails because distance 5 > 4.
				// Among dot-1 offsets, (1,-1) is met first with distance 2, and neither (1,0) nor
				// (1,1) beats it, so (1,-1) is chosen.
				for (int i = (int) -range; i < (range + 1); i++)
				{
					for (int j = (int) -range; j < (range + 1); j++)
					{
						BattleMap map = this.owner.owner.battle.map;
						int col = this.owner.actorData.col + i;
						int row = this.owner.actorData.row + j;
						// Offsets that fall off the map are skipped, so near an edge the candidate
						// set shrinks and the fallback cell becomes more likely.
						if (col < 0 || col >= map.cols || row < 0 || row >= map.rows)
						{
							continue;
						}
						// map.actors is indexed by column first, then row. Each entry is the list
						// of actors standing on that cell.
						Array cell = map.actors.__get(col).__get(row);
						boolean isFree = true;
						for (int k = 0; k < cell.length; k++)
						{
							Actor actor = (Actor) cell.__get(k);
							// Any actor whose kind equals "building" makes the cell unusable.
							// Other actors do not block it, so the illusion may share a cell with
							// them.
							if (haxe.lang.Runtime.valEq(actor.actorData.kind, "building"))
							{
								isFree = false;
							}
						}
						if (!isFree)
						{
							continue;
						}
						// Dot product of the facing and the offset, where a larger value means
						// further in front. It is rounded to a whole number before any comparison.
						double cosPos = direction.col * i + direction.row * j;
						cosPos = (int) Math.round(cosPos);
						if (cosPos >= maxCos)
						{
							int distance = i * i + j * j;
							if (distance <= sqrRange)
							{
								// A strictly larger dot product wins. At an equal dot product,
								// only a strictly larger squared distance wins, so among exact
								// ties the first scanned offset (lowest i, then lowest j) stays.
								if (cosPos > maxCos || cosPos == maxCos && distance > maxCosDistance)
								{
									maxCos = cosPos;
									maxCosDistance = distance;

									illusionSpot = new Cell(this.owner.actorData.col + i, this.owner.actorData.row + j);
								}
							}
						}
					}
				}
			}
			// the illusion is taken from the matching summon reserve
			Participant participant = this.owner.owner;
			// Only the first reserve matching both spawnId and spawnLevel is used. With no match,
			// unit stays null and the retirement check at the end of the method applies.
			Array summonReserves = participant.summonReserves;
			Unit unit = null;
			for (int k = 0; k < summonReserves.length; k++)
			{
				UnitsReserve reserve = (UnitsReserve) summonReserves.__get(k);
				if (reserve.typeId == spawnId && reserve.level == spawnLevel)
				{
					// The reserve amount is overwritten with 1 before placement, whatever its
					// previous count. The unit is then placed on the chosen cell.
					reserve.amount = 1;
					unit = participant.placeUnitFromReserve(reserve, illusionSpot.col, illusionSpot.row, 0);
					break;
				}
			}
			// Stored even when null. If bit 0x100 is set in actions, the skill is not retired, and
			// a null illusion lets a later call try the spawn again.
			illusion = unit;
			if (illusion != null)
			{
				if (targetEffects != null)
				{
					// Each config builds one effect with the owner as source and the illusion as
					// target. The effect is merged into the target's effect groups and applied
					// only if the merge keeps it.
					for (int n = 0; n < targetEffects.length; n++)
					{
						EffectConfig config = targetEffects.__get(n);
						Effect effect;
						Actor source = this.owner;
						Actor target = illusion;
						if (source != null && target != null)
						{
							// Effect types 1 to 6 map to the six effect classes. Any other value
							// throws a wrapped NotImplementedException, which aborts the rest of
							// this method, so the delays, countdown and events below are not
							// reached.
							switch (config.effectType)
							{
								case 1:
									effect = new MovementSpeedEffect(source, target);
									break;
								case 2:
									effect = new AttackSpeedEffect(source, target);
									break;
								case 3:
									effect = new VisualEffect(source, target);
									break;
								case 4:
									effect = new InvisibilityEffect(source, target);
									break;
								case 5:
									effect = new CounterEffect(source, target);
									break;
								case 6:
									effect = new StunEffect(source, target);
									break;
								default:
									throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
							}
							// The effect is configured before merging, because the merge below
							// reads its type, group, durationTicks and infiniteDuration.
							effect.configure(config);
							// A target whose kind is "building" is also queued in its Defender
							// owner's buildingsToActivate list, which is created on first use. The
							// group merge that follows is the same as in the unit branch.
							if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
							{
								Building building = (Building) target;
								Defender player = (Defender) building.owner;
								if (player.buildingsToActivate == null)
								{
									player.buildingsToActivate = new Array<>();
								}
								player.buildingsToActivate.push(building);
								Effects effects = building.effects;
								EffectGroup effectGroup = null;
								// Finds the group whose best effect has the same type and the same
								// group number. The first match in the list is taken.
								for (int g = 0; g < effects.groups.length; g++)
								{
									EffectGroup group = (EffectGroup) effects.groups.__get(g);
									if (group.best.type == effect.type && group.best.group == effect.group)
									{
										effectGroup = group;
										break;
									}
								}
								// No matching group: the new effect starts a new group and is
								// kept, so it is reset, re-appended and applied below.
								if (effectGroup == null)
								{
									effectGroup = new EffectGroup(effect);
									effects.groups.push(effectGroup);
								}
								else
								{
									boolean isBest = true;
									// Groups with a negative group number, or of type 5, stack one
									// entry per source owner. A repeat from the same owner only
									// copies its duration onto the existing entry, fires the
									// prolonged event and is dropped. An effect from a new owner
									// is added and announced.
									if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
									{
										for (int a = 0; a < effectGroup.appliedEffects.length; a++)
										{
											Effect e = (Effect) effectGroup.appliedEffects.__get(a);
											if (e.owner == effect.owner)
											{
												e.durationTicks = effect.durationTicks;
												e.infiniteDuration = effect.infiniteDuration;
												if (e.owner.owner.battle.events._onEffectProlonged != null)
												{
													e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
												}
												isBest = false;
												break;
											}
										}
										if (isBest)
										{
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
										}
									}
									else
									{
										// An existing group whose applied list is empty takes the
										// new effect as its best.
										if (effectGroup.appliedEffects.length == 0)
										{
											effectGroup.best = effect;
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
										}
										else
										{
											// best.compare(effect) decides the case: a zero or
											// positive result keeps the current best, and a
											// negative result hands the group to the new effect.
											int result = effectGroup.best.compare(effect);
											if (result >= 0)
											{
												isBest = false;
												// The new effect outlasts the best when the best is
												// finite and the new one has more ticks, or when
												// only the new one is infinite. For example, best
												// 100 ticks and new 150 qualifies, but two infinite
												// effects do not. Otherwise the new effect is
												// dropped.
												if (!effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks || effect.infiniteDuration && !effectGroup.best.infiniteDuration)
												{
													// A nonzero result adds the new effect as a
													// secondary entry unless another entry blocks it. A
													// zero result means equal rank, so only the best's
													// duration is extended.
													if (result != 0)
													{
														isBest = true;
														Array<Effect> toRemove = null;
														for (int a = 0; a < effectGroup.appliedEffects.length; a++)
														{
															Effect e = (Effect) effectGroup.appliedEffects.__get(a);
															if (e == effectGroup.best)
															{
																continue;
															}
															// For each non-best entry: with a positive compare,
															// the entry blocks the new effect if the new one is
															// finite and not longer, otherwise it is passed
															// over. With a negative compare, the entry is queued
															// for removal when the new effect outlasts it. At
															// zero, the entry takes the longer duration and
															// blocks.
															int eResult = e.compare(effect);
															if (eResult > 0)
															{
																if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration))
																{
																	continue;
																}
															}
															else if (eResult < 0)
															{
																if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration))
																{
																	continue;
																}
																if (toRemove == null)
																{
																	toRemove = new Array<Effect>();
																}
																toRemove.push(e);
																continue;
															}
															else if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || effect.infiniteDuration && !e.infiniteDuration)
															{
																e.durationTicks = effect.durationTicks;
																e.infiniteDuration = effect.infiniteDuration;
																if (e.owner.owner.battle.events._onEffectProlonged != null)
																{
																	e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
																}
															}
															isBest = false;
															break;
														}
														if (isBest)
														{
															effectGroup.appliedEffects.push(effect);
														}
														// Removals are applied after the scan, so the list
														// is not changed while it is being walked.
														if (toRemove != null)
														{
															for (int r = 0; r < toRemove.length; r++)
															{
																effectGroup.appliedEffects.remove(toRemove.__get(r));
															}
														}
													}
													else
													{
														// Equal rank with a longer duration: the best takes
														// the new duration, is announced as prolonged, and
														// entries it now outlasts are swept out. The new
														// effect itself is not added.
														effectGroup.best.durationTicks = effect.durationTicks;
														effectGroup.best.infiniteDuration = effect.infiniteDuration;
														if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null)
														{
															effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
														}
														if (effectGroup.best != null)
														{
															Array<Effect> toRemove = null;
															for (int a = 0; a < effectGroup.appliedEffects.length; a++)
															{
																Effect e = (Effect) effectGroup.appliedEffects.__get(a);
																// An entry is removed when the best is infinite, or
																// when the entry is finite with no more ticks than
																// the best. For example, a best of 200 ticks removes
																// entries of 150 and 200 but keeps 250 and infinite
																// ones.
																if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
																{
																	if (toRemove == null)
																	{
																		toRemove = new Array<Effect>();
																	}
																	toRemove.push(e);
																}
															}
															if (toRemove != null)
															{
																for (int r = 0; r < toRemove.length; r++)
																{
																	effectGroup.appliedEffects.remove(toRemove.__get(r));
																}
															}
														}
													}
												}
											}
											else
											{
												// Negative result: the old best is announced as
												// removed if its target is still alive, the new
												// effect becomes best, outlasted entries are swept
												// as above, and the new effect is added and
												// announced. The old best stays in appliedEffects
												// unless the sweep catches it.
												if (effectGroup.best.target.life != null && effectGroup.best.target.life.hp > 0)
												{
													if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null)
													{
														effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
													}
												}
												effectGroup.best = effect;
												if (effectGroup.best != null)
												{
													Array<Effect> toRemove = null;
													for (int a = 0; a < effectGroup.appliedEffects.length; a++)
													{
														Effect e = (Effect) effectGroup.appliedEffects.__get(a);
														if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
														{
															if (toRemove == null)
															{
																toRemove = new Array<Effect>();
															}
															toRemove.push(e);
														}
													}
													if (toRemove != null)
													{
														for (int r = 0; r < toRemove.length; r++)
														{
															effectGroup.appliedEffects.remove(toRemove.__get(r));
														}
													}
												}
												effectGroup.appliedEffects.push(effect);
												if (effect.owner.owner.battle.events._onEffectAdded != null)
												{
													String string = EffectType_Impl_.toString(effect.type);
													effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
												}
												if (effect.owner.owner.battle.events._onEffectApplied != null)
												{
													String string = EffectType_Impl_.toString(effect.type);
													effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
												}
											}
										}
									}
									// Any path that did not keep the new effect sets effectGroup
									// to null, which skips reset and apply for this config.
									if (!isBest)
									{
										effectGroup = null;
									}
								}
								if (effectGroup == null)
								{
									continue;
								}
								// reset runs once on the kept group's best. Then every group of
								// the same type re-appends: every entry of stacking groups, and
								// only the best of the other groups.
								effectGroup.best.resetEffect();
								for (int g = 0; g < effects.groups.length; g++)
								{
									EffectGroup group = (EffectGroup) effects.groups.__get(g);
									if (group.best.type == effectGroup.best.type)
									{
										if (group.best.group < 0 || group.best.type == 5)
										{
											for (int a = 0; a < group.appliedEffects.length; a++)
											{
												Effect e = (Effect) group.appliedEffects.__get(a);
												e.appendEffect();
											}
										}
										else if (group.best != null)
										{
											group.best.appendEffect();
										}
									}
								}
								// The group's best, which may be an earlier effect rather than the
								// one just built, is what gets applied.
								effect = effectGroup.best;
							}
							else
							{
								// Unit branch, taken whenever the illusion's kind is not
								// "building". It runs the same group merge as above without
								// queuing for activation.
								Effects effects = illusion.effects;
								EffectGroup effectGroup = null;
								for (int g = 0; g < effects.groups.length; g++)
								{
									EffectGroup group = (EffectGroup) effects.groups.__get(g);
									if (group.best.type == effect.type && group.best.group == effect.group)
									{
										effectGroup = group;
										break;
									}
								}
								// A new group keeps the effect outright, whatever is already on
								// other groups of the same type.
								if (effectGroup == null)
								{
									effectGroup = new EffectGroup(effect);
									effects.groups.push(effectGroup);
								}
								else
								{
									boolean isBest = true;
									// Per-owner stacking: the illusion's effects all come from
									// this skill's owner, so a second config that lands in an
									// existing stacking group only refreshes that entry's
									// duration.
									if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
									{
										for (int a = 0; a < effectGroup.appliedEffects.length; a++)
										{
											Effect e = (Effect) effectGroup.appliedEffects.__get(a);
											if (e.owner == effect.owner)
											{
												e.durationTicks = effect.durationTicks;
												e.infiniteDuration = effect.infiniteDuration;
												if (e.owner.owner.battle.events._onEffectProlonged != null)
												{
													e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
												}
												isBest = false;
												break;
											}
										}
										if (isBest)
										{
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
										}
									}
									else
									{
										if (effectGroup.appliedEffects.length == 0)
										{
											effectGroup.best = effect;
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
										}
										else
										{
											// Ranking against the current best follows the same
											// rules as in the building branch: a negative result
											// replaces the best, and anything else needs a longer
											// duration to matter.
											int result = effectGroup.best.compare(effect);
											if (result >= 0)
											{
												isBest = false;
												if (!effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks || effect.infiniteDuration && !effectGroup.best.infiniteDuration)
												{
													if (result != 0)
													{
														isBest = true;
														Array<Effect> toRemove = null;
														for (int a = 0; a < effectGroup.appliedEffects.length; a++)
														{
															Effect e = (Effect) effectGroup.appliedEffects.__get(a);
															if (e == effectGroup.best)
															{
																continue;
															}
															int eResult = e.compare(effect);
															if (eResult > 0)
															{
																if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration))
																{
																	continue;
																}
															}
															else if (eResult < 0)
															{
																if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration))
																{
																	continue;
																}
																if (toRemove == null)
																{
																	toRemove = new Array<Effect>();
																}
																toRemove.push(e);
																continue;
															}
															else if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || effect.infiniteDuration && !e.infiniteDuration)
															{
																e.durationTicks = effect.durationTicks;
																e.infiniteDuration = effect.infiniteDuration;
																if (e.owner.owner.battle.events._onEffectProlonged != null)
																{
																	e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
																}
															}
															isBest = false;
															break;
														}
														if (isBest)
														{
															effectGroup.appliedEffects.push(effect);
														}
														if (toRemove != null)
														{
															for (int r = 0; r < toRemove.length; r++)
															{
																effectGroup.appliedEffects.remove(toRemove.__get(r));
															}
														}
													}
													else
													{
														effectGroup.best.durationTicks = effect.durationTicks;
														effectGroup.best.infiniteDuration = effect.infiniteDuration;
														if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null)
														{
															effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
														}
														if (effectGroup.best != null)
														{
															Array<Effect> toRemove = null;
															for (int a = 0; a < effectGroup.appliedEffects.length; a++)
															{
																Effect e = (Effect) effectGroup.appliedEffects.__get(a);
																if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
																{
																	if (toRemove == null)
																	{
																		toRemove = new Array<Effect>();
																	}
																	toRemove.push(e);
																}
															}
															if (toRemove != null)
															{
																for (int r = 0; r < toRemove.length; r++)
																{
																	effectGroup.appliedEffects.remove(toRemove.__get(r));
																}
															}
														}
													}
												}
											}
											else
											{
												if (effectGroup.best.target.life != null && effectGroup.best.target.life.hp > 0)
												{
													if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null)
													{
														effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
													}
												}
												effectGroup.best = effect;
												if (effectGroup.best != null)
												{
													Array<Effect> toRemove = null;
													for (int a = 0; a < effectGroup.appliedEffects.length; a++)
													{
														Effect e = (Effect) effectGroup.appliedEffects.__get(a);
														if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
														{
															if (toRemove == null)
															{
																toRemove = new Array<Effect>();
															}
															toRemove.push(e);
														}
													}
													if (toRemove != null)
													{
														for (int r = 0; r < toRemove.length; r++)
														{
															effectGroup.appliedEffects.remove(toRemove.__get(r));
														}
													}
												}
												effectGroup.appliedEffects.push(effect);
												if (effect.owner.owner.battle.events._onEffectAdded != null)
												{
													String string = EffectType_Impl_.toString(effect.type);
													effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
												}
												if (effect.owner.owner.battle.events._onEffectApplied != null)
												{
													String string = EffectType_Impl_.toString(effect.type);
													effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
												}
											}
										}
									}
									// Dropping the group here is what sends this config to
									// continue, so applyEffect is not called for it.
									if (!isBest)
									{
										effectGroup = null;
									}
								}
								if (effectGroup == null)
								{
									continue;
								}
								// The best's state is reset before all same-type groups append
								// again, so the appends start from a reset best.
								effectGroup.best.resetEffect();
								for (int g = 0; g < effects.groups.length; g++)
								{
									EffectGroup group = (EffectGroup) effects.groups.__get(g);
									if (group.best.type == effectGroup.best.type)
									{
										if (group.best.group < 0 || group.best.type == 5)
										{
											for (int a = 0; a < group.appliedEffects.length; a++)
											{
												Effect e = (Effect) group.appliedEffects.__get(a);
												e.appendEffect();
											}
										}
										else if (group.best != null)
										{
											group.best.appendEffect();
										}
									}
								}
								// Applies the group's best, not necessarily the effect built for
								// this config.
								effect = effectGroup.best;
							}
							// Reached once for each config whose merge kept a group. Configs
							// dropped by the merge leave the loop iteration earlier through
							// continue.
							effect.applyEffect();
						}
					}
				}
				// The illusion's action delay is only raised to appearTime, never lowered. The
				// event reports the delay in milliseconds: 8 ticks are reported as 400.
				if (illusion.actionDelay < appearTime)
				{
					illusion.actionDelay = appearTime;
					if (illusion.owner.battle.events._onActionDelay != null)
					{
						illusion.owner.battle.events._onActionDelay.__hx_invoke2_o(illusion.actorData.id, Runtime.undefined, appearTime * 50, Runtime.undefined);
					}
					// The movement flag is set only for a positive delay and only when the unit
					// has a movement component.
					if (appearTime > 0 && illusion.movement != null)
					{
						illusion.movement.eventOnNextTick = true;
					}
				}
				// Starts the countdown that onTick uses to redirect attackers. It is reset here on
				// every spawn.
				castTicks = skillCast;
				// The owner is held for skillDuration ticks in the same raise-only way, reported
				// as skillDuration * 50 ms.
				if (this.owner.actionDelay < skillDuration)
				{
					this.owner.actionDelay = skillDuration;
					if (this.owner.owner.battle.events._onActionDelay != null)
					{
						this.owner.owner.battle.events._onActionDelay.__hx_invoke2_o(this.owner.actorData.id, Runtime.undefined, skillDuration * 50, Runtime.undefined);
					}
					if (skillDuration > 0 && this.owner.movement != null)
					{
						this.owner.movement.eventOnNextTick = true;
					}
				}
				// The applied event carries skillId, type as a double and the owner's id, followed
				// by 0.0 and null.
				if (this.isAlive && this.owner != null)
				{
					if (this.owner.owner.battle.events._onSkillApplied != null)
					{
						this.owner.owner.battle.events._onSkillApplied.__hx_invoke4_o(skillId, Runtime.undefined, (double) type, Runtime.undefined, this.owner.actorData.id, Runtime.undefined, 0.0, null);
					}
				}
			}
			// Retirement: with no illusion, or with a countdown already at 0 or below, and with
			// bit 0x100 clear, the skill clears itself and drops its owner. For example, an
			// interval of 0 gives skillCast 0, so the skill retires right after spawning, and
			// onTick then counts from -1 and never redirects. clear must run before owner is
			// nulled.
			if ((illusion == null || castTicks <= 0) && (actions & 0x100) == 0 && this.isAlive)
			{
				this.clear();
				this.isAlive = false;
				this.owner = null;
			}
		}
	}

	/**
	 * Runs the same spawn sequence as onDamage, triggered from current hit points alone: it fires
	 * when hp is positive and at or below round(maxHp * factor).
	 */
	@Override
	public void onStun()
	{
		// The same early exits as onDamage apply, so the spawn happens only while the owner's
		// isStunned flag is still false at the time of this call.
		if (this.owner == null || this.owner.isStunned || illusion != null)
		{
			return;
		}
		// No damage term here. With maxHp 800 and factor 0.25 the threshold is 200, so an owner at
		// 200 hp or less spawns the illusion, while one at 201 does not.
		if (this.owner.life != null && this.owner.life.hp > 0 && this.owner.life.hp <= (int) Math.round((double) this.owner.life.maxHp * factor))
		{
			Cell illusionSpot = new Cell(this.owner.actorData.col, this.owner.actorData.row);
			// pick a building-free cell in range, preferring the facing direction and then the farthest one
			if (this.owner.owner.battle.map != null)
			{
				double maxCos = 0.0;
				double maxCosDistance = 0.0;
				Cell direction = this.owner.getDirection();
				int sqrRange = range * range;
				// The scan order matches onDamage, so for the same position, facing and map the
				// same cell is chosen.
				for (int i = (int) -range; i < (range + 1); i++)
				{
					for (int j = (int) -range; j < (range + 1); j++)
					{
						BattleMap map = this.owner.owner.battle.map;
						int col = this.owner.actorData.col + i;
						int row = this.owner.actorData.row + j;
						// Cells beyond the map bounds are skipped before the actor list is read,
						// which keeps the column and row lookups inside the grid.
						if (col < 0 || col >= map.cols || row < 0 || row >= map.rows)
						{
							continue;
						}
						Array cell = map.actors.__get(col).__get(row);
						boolean isFree = true;
						for (int k = 0; k < cell.length; k++)
						{
							Actor actor = (Actor) cell.__get(k);
							if (haxe.lang.Runtime.valEq(actor.actorData.kind, "building"))
							{
								isFree = false;
							}
						}
						if (!isFree)
						{
							continue;
						}
						double cosPos = direction.col * i + direction.row * j;
						cosPos = (int) Math.round(cosPos);
						// Offsets with a negative rounded dot product (behind the owner) are
						// rejected here and never become the spawn cell.
						if (cosPos >= maxCos)
						{
							int distance = i * i + j * j;
							if (distance <= sqrRange)
							{
								if (cosPos > maxCos || cosPos == maxCos && distance > maxCosDistance)
								{
									maxCos = cosPos;
									maxCosDistance = distance;

									illusionSpot = new Cell(this.owner.actorData.col + i, this.owner.actorData.row + j);
								}
							}
						}
					}
				}
			}
			// the illusion is taken from the matching summon reserve
			Participant participant = this.owner.owner;
			// The reserve is searched in list order, and the first entry with matching typeId and
			// level is placed.
			Array summonReserves = participant.summonReserves;
			Unit unit = null;
			for (int k = 0; k < summonReserves.length; k++)
			{
				UnitsReserve reserve = (UnitsReserve) summonReserves.__get(k);
				if (reserve.typeId == spawnId && reserve.level == spawnLevel)
				{
					// amount is forced to 1 before placement, whatever it held before.
					reserve.amount = 1;
					unit = participant.placeUnitFromReserve(reserve, illusionSpot.col, illusionSpot.row, 0);
					break;
				}
			}
			illusion = unit;
			if (illusion != null)
			{
				if (targetEffects != null)
				{
					for (int n = 0; n < targetEffects.length; n++)
					{
						EffectConfig config = targetEffects.__get(n);
						Effect effect;
						Actor source = this.owner;
						Actor target = illusion;
						if (source != null && target != null)
						{
							// An unknown effectType throws here and stops the method, leaving the
							// illusion placed but with no delays, countdown or applied event.
							switch (config.effectType)
							{
								case 1:
									effect = new MovementSpeedEffect(source, target);
									break;
								case 2:
									effect = new AttackSpeedEffect(source, target);
									break;
								case 3:
									effect = new VisualEffect(source, target);
									break;
								case 4:
									effect = new InvisibilityEffect(source, target);
									break;
								case 5:
									effect = new CounterEffect(source, target);
									break;
								case 6:
									effect = new StunEffect(source, target);
									break;
								default:
									throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
							}
							effect.configure(config);
							// Building targets are additionally queued for activation, and the
							// merge then runs as in the unit branch.
							if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
							{
								Building building = (Building) target;
								Defender player = (Defender) building.owner;
								if (player.buildingsToActivate == null)
								{
									player.buildingsToActivate = new Array<>();
								}
								player.buildingsToActivate.push(building);
								Effects effects = building.effects;
								EffectGroup effectGroup = null;
								for (int g = 0; g < effects.groups.length; g++)
								{
									EffectGroup group = (EffectGroup) effects.groups.__get(g);
									if (group.best.type == effect.type && group.best.group == effect.group)
									{
										effectGroup = group;
										break;
									}
								}
								if (effectGroup == null)
								{
									effectGroup = new EffectGroup(effect);
									effects.groups.push(effectGroup);
								}
								else
								{
									boolean isBest = true;
									// Stacking groups keep one entry per owner, so a second effect
									// from the same owner only refreshes duration.
									if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
									{
										for (int a = 0; a < effectGroup.appliedEffects.length; a++)
										{
											Effect e = (Effect) effectGroup.appliedEffects.__get(a);
											if (e.owner == effect.owner)
											{
												e.durationTicks = effect.durationTicks;
												e.infiniteDuration = effect.infiniteDuration;
												if (e.owner.owner.battle.events._onEffectProlonged != null)
												{
													e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
												}
												isBest = false;
												break;
											}
										}
										if (isBest)
										{
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
										}
									}
									else
									{
										if (effectGroup.appliedEffects.length == 0)
										{
											effectGroup.best = effect;
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
										}
										else
										{
											// A zero or positive compare keeps the current best,
											// and a negative one replaces it.
											int result = effectGroup.best.compare(effect);
											if (result >= 0)
											{
												isBest = false;
												if (!effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks || effect.infiniteDuration && !effectGroup.best.infiniteDuration)
												{
													if (result != 0)
													{
														isBest = true;
														Array<Effect> toRemove = null;
														for (int a = 0; a < effectGroup.appliedEffects.length; a++)
														{
															Effect e = (Effect) effectGroup.appliedEffects.__get(a);
															if (e == effectGroup.best)
															{
																continue;
															}
															int eResult = e.compare(effect);
															if (eResult > 0)
															{
																if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration))
																{
																	continue;
																}
															}
															else if (eResult < 0)
															{
																if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration))
																{
																	continue;
																}
																if (toRemove == null)
																{
																	toRemove = new Array<Effect>();
																}
																toRemove.push(e);
																continue;
															}
															else if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || effect.infiniteDuration && !e.infiniteDuration)
															{
																e.durationTicks = effect.durationTicks;
																e.infiniteDuration = effect.infiniteDuration;
																if (e.owner.owner.battle.events._onEffectProlonged != null)
																{
																	e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
																}
															}
															isBest = false;
															break;
														}
														if (isBest)
														{
															effectGroup.appliedEffects.push(effect);
														}
														if (toRemove != null)
														{
															for (int r = 0; r < toRemove.length; r++)
															{
																effectGroup.appliedEffects.remove(toRemove.__get(r));
															}
														}
													}
													else
													{
														effectGroup.best.durationTicks = effect.durationTicks;
														effectGroup.best.infiniteDuration = effect.infiniteDuration;
														if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null)
														{
															effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
														}
														if (effectGroup.best != null)
														{
															Array<Effect> toRemove = null;
															for (int a = 0; a < effectGroup.appliedEffects.length; a++)
															{
																Effect e = (Effect) effectGroup.appliedEffects.__get(a);
																if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
																{
																	if (toRemove == null)
																	{
																		toRemove = new Array<Effect>();
																	}
																	toRemove.push(e);
																}
															}
															if (toRemove != null)
															{
																for (int r = 0; r < toRemove.length; r++)
																{
																	effectGroup.appliedEffects.remove(toRemove.__get(r));
																}
															}
														}
													}
												}
											}
											else
											{
												// The removed event for the old best is skipped when
												// its target has no life or 0 hp.
												if (effectGroup.best.target.life != null && effectGroup.best.target.life.hp > 0)
												{
													if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null)
													{
														effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
													}
												}
												effectGroup.best = effect;
												if (effectGroup.best != null)
												{
													Array<Effect> toRemove = null;
													for (int a = 0; a < effectGroup.appliedEffects.length; a++)
													{
														Effect e = (Effect) effectGroup.appliedEffects.__get(a);
														if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
														{
															if (toRemove == null)
															{
																toRemove = new Array<Effect>();
															}
															toRemove.push(e);
														}
													}
													if (toRemove != null)
													{
														for (int r = 0; r < toRemove.length; r++)
														{
															effectGroup.appliedEffects.remove(toRemove.__get(r));
														}
													}
												}
												effectGroup.appliedEffects.push(effect);
												if (effect.owner.owner.battle.events._onEffectAdded != null)
												{
													String string = EffectType_Impl_.toString(effect.type);
													effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
												}
												if (effect.owner.owner.battle.events._onEffectApplied != null)
												{
													String string = EffectType_Impl_.toString(effect.type);
													effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
												}
											}
										}
									}
									// A dropped effect ends this iteration without reset, append
									// or apply.
									if (!isBest)
									{
										effectGroup = null;
									}
								}
								if (effectGroup == null)
								{
									continue;
								}
								// Rebuilds the same-type state from every group of that type after
								// the merge.
								effectGroup.best.resetEffect();
								for (int g = 0; g < effects.groups.length; g++)
								{
									EffectGroup group = (EffectGroup) effects.groups.__get(g);
									if (group.best.type == effectGroup.best.type)
									{
										if (group.best.group < 0 || group.best.type == 5)
										{
											for (int a = 0; a < group.appliedEffects.length; a++)
											{
												Effect e = (Effect) group.appliedEffects.__get(a);
												e.appendEffect();
											}
										}
										else if (group.best != null)
										{
											group.best.appendEffect();
										}
									}
								}
								effect = effectGroup.best;
							}
							else
							{
								Effects effects = illusion.effects;
								EffectGroup effectGroup = null;
								for (int g = 0; g < effects.groups.length; g++)
								{
									EffectGroup group = (EffectGroup) effects.groups.__get(g);
									if (group.best.type == effect.type && group.best.group == effect.group)
									{
										effectGroup = group;
										break;
									}
								}
								if (effectGroup == null)
								{
									effectGroup = new EffectGroup(effect);
									effects.groups.push(effectGroup);
								}
								else
								{
									boolean isBest = true;
									if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
									{
										for (int a = 0; a < effectGroup.appliedEffects.length; a++)
										{
											Effect e = (Effect) effectGroup.appliedEffects.__get(a);
											if (e.owner == effect.owner)
											{
												e.durationTicks = effect.durationTicks;
												e.infiniteDuration = effect.infiniteDuration;
												if (e.owner.owner.battle.events._onEffectProlonged != null)
												{
													e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
												}
												isBest = false;
												break;
											}
										}
										if (isBest)
										{
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
										}
									}
									else
									{
										if (effectGroup.appliedEffects.length == 0)
										{
											effectGroup.best = effect;
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
										}
										else
										{
											int result = effectGroup.best.compare(effect);
											if (result >= 0)
											{
												isBest = false;
												if (!effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks || effect.infiniteDuration && !effectGroup.best.infiniteDuration)
												{
													if (result != 0)
													{
														isBest = true;
														Array<Effect> toRemove = null;
														for (int a = 0; a < effectGroup.appliedEffects.length; a++)
														{
															Effect e = (Effect) effectGroup.appliedEffects.__get(a);
															if (e == effectGroup.best)
															{
																continue;
															}
															int eResult = e.compare(effect);
															if (eResult > 0)
															{
																if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration))
																{
																	continue;
																}
															}
															else if (eResult < 0)
															{
																if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration))
																{
																	continue;
																}
																if (toRemove == null)
																{
																	toRemove = new Array<Effect>();
																}
																toRemove.push(e);
																continue;
															}
															else if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || effect.infiniteDuration && !e.infiniteDuration)
															{
																e.durationTicks = effect.durationTicks;
																e.infiniteDuration = effect.infiniteDuration;
																if (e.owner.owner.battle.events._onEffectProlonged != null)
																{
																	e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
																}
															}
															isBest = false;
															break;
														}
														if (isBest)
														{
															effectGroup.appliedEffects.push(effect);
														}
														if (toRemove != null)
														{
															for (int r = 0; r < toRemove.length; r++)
															{
																effectGroup.appliedEffects.remove(toRemove.__get(r));
															}
														}
													}
													else
													{
														effectGroup.best.durationTicks = effect.durationTicks;
														effectGroup.best.infiniteDuration = effect.infiniteDuration;
														if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null)
														{
															effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
														}
														if (effectGroup.best != null)
														{
															Array<Effect> toRemove = null;
															for (int a = 0; a < effectGroup.appliedEffects.length; a++)
															{
																Effect e = (Effect) effectGroup.appliedEffects.__get(a);
																if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
																{
																	if (toRemove == null)
																	{
																		toRemove = new Array<Effect>();
																	}
																	toRemove.push(e);
																}
															}
															if (toRemove != null)
															{
																for (int r = 0; r < toRemove.length; r++)
																{
																	effectGroup.appliedEffects.remove(toRemove.__get(r));
																}
															}
														}
													}
												}
											}
											else
											{
												if (effectGroup.best.target.life != null && effectGroup.best.target.life.hp > 0)
												{
													if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null)
													{
														effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
													}
												}
												effectGroup.best = effect;
												if (effectGroup.best != null)
												{
													Array<Effect> toRemove = null;
													for (int a = 0; a < effectGroup.appliedEffects.length; a++)
													{
														Effect e = (Effect) effectGroup.appliedEffects.__get(a);
														if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
														{
															if (toRemove == null)
															{
																toRemove = new Array<Effect>();
															}
															toRemove.push(e);
														}
													}
													if (toRemove != null)
													{
														for (int r = 0; r < toRemove.length; r++)
														{
															effectGroup.appliedEffects.remove(toRemove.__get(r));
														}
													}
												}
												effectGroup.appliedEffects.push(effect);
												if (effect.owner.owner.battle.events._onEffectAdded != null)
												{
													String string = EffectType_Impl_.toString(effect.type);
													effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
												}
												if (effect.owner.owner.battle.events._onEffectApplied != null)
												{
													String string = EffectType_Impl_.toString(effect.type);
													effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
												}
											}
										}
									}
									if (!isBest)
									{
										effectGroup = null;
									}
								}
								if (effectGroup == null)
								{
									continue;
								}
								effectGroup.best.resetEffect();
								for (int g = 0; g < effects.groups.length; g++)
								{
									EffectGroup group = (EffectGroup) effects.groups.__get(g);
									if (group.best.type == effectGroup.best.type)
									{
										if (group.best.group < 0 || group.best.type == 5)
										{
											for (int a = 0; a < group.appliedEffects.length; a++)
											{
												Effect e = (Effect) group.appliedEffects.__get(a);
												e.appendEffect();
											}
										}
										else if (group.best != null)
										{
											group.best.appendEffect();
										}
									}
								}
								effect = effectGroup.best;
							}
							// Applies the kept group's best effect.
							effect.applyEffect();
						}
					}
				}
				// Raise-only delay for the illusion, reported in milliseconds as appearTime * 50.
				if (illusion.actionDelay < appearTime)
				{
					illusion.actionDelay = appearTime;
					if (illusion.owner.battle.events._onActionDelay != null)
					{
						illusion.owner.battle.events._onActionDelay.__hx_invoke2_o(illusion.actorData.id, Runtime.undefined, appearTime * 50, Runtime.undefined);
					}
					if (appearTime > 0 && illusion.movement != null)
					{
						illusion.movement.eventOnNextTick = true;
					}
				}
				// The countdown for onTick restarts at skillCast.
				castTicks = skillCast;
				if (this.owner.actionDelay < skillDuration)
				{
					this.owner.actionDelay = skillDuration;
					if (this.owner.owner.battle.events._onActionDelay != null)
					{
						this.owner.owner.battle.events._onActionDelay.__hx_invoke2_o(this.owner.actorData.id, Runtime.undefined, skillDuration * 50, Runtime.undefined);
					}
					if (skillDuration > 0 && this.owner.movement != null)
					{
						this.owner.movement.eventOnNextTick = true;
					}
				}
				if (this.isAlive && this.owner != null)
				{
					if (this.owner.owner.battle.events._onSkillApplied != null)
					{
						this.owner.owner.battle.events._onSkillApplied.__hx_invoke4_o(skillId, Runtime.undefined, (double) type, Runtime.undefined, this.owner.actorData.id, Runtime.undefined, 0.0, null);
					}
				}
			}
			// Same retirement rule as onDamage: no illusion or a non-positive countdown retires
			// the skill unless bit 0x100 is set.
			if ((illusion == null || castTicks <= 0) && (actions & 0x100) == 0 && this.isAlive)
			{
				this.clear();
				this.isAlive = false;
				this.owner = null;
			}
		}
	}

	/**
	 * Runs once per battle tick. It counts castTicks down and, on the tick the count reaches
	 * exactly 0, redirects the owner's attackers and retires the skill.
	 */
	@Override
	public void onTick()
	{
		// The decrement comes first, so with skillCast 10 the redirect happens on the 10th call
		// after spawning. Before any spawn castTicks goes 0, -1, -2 and never equals 0.
		castTicks--;
		if (castTicks == 0)
		{
			if (this.owner != null)
			{
				// Only living attackers with an attack component currently aimed at the owner
				// switch targets. Attackers aiming elsewhere are left alone.
				Array attackers = this.owner.attackers;
				for (int k = 0; k < attackers.length; k++)
				{
					Actor actor = (Actor) attackers.__get(k);
					if (actor != null && actor.life != null && actor.life.hp > 0 && actor.attack != null && actor.attack.target == this.owner)
					{
						// The attack target becomes whatever the illusion field holds at this
						// moment.
						actor.attack.setAttackTarget(illusion);
					}
				}
			}
			// Retires the skill after the redirect unless bit 0x100 is set. Once owner is null,
			// onDamage and onStun stop at their first check.
			if ((actions & 0x100) == 0 && this.isAlive)
			{
				this.clear();
				this.isAlive = false;
				this.owner = null;
			}
		}
	}

	/**
	 * Forces the spawn sequence without the hit point test or the early exits of onDamage and
	 * onStun. this.owner is dereferenced at once, so it must not be null. An existing illusion
	 * does not block a new spawn, and its reference is replaced by the new unit.
	 */
	public final void createIlussion()
	{
		// The fallback cell is the owner's current position.
		Cell illusionSpot = new Cell(this.owner.actorData.col, this.owner.actorData.row);
		// pick a building-free cell in range, preferring the facing direction and then the farthest one
		if (this.owner.owner.battle.map != null)
		{
			// maxCos and maxCosDistance track the best scoring offset so far. Both start at 0, so
			// the owner's own offset (dot 0, distance 0) never replaces the fallback.
			double maxCos = 0.0;
			double maxCosDistance = 0.0;
			Cell direction = this.owner.getDirection();
			int sqrRange = range * range;
			for (int i = (int) -range; i < (range + 1); i++)
			{
				for (int j = (int) -range; j < (range + 1); j++)
				{
					BattleMap map = this.owner.owner.battle.map;
					int col = this.owner.actorData.col + i;
					int row = this.owner.actorData.row + j;
					if (col < 0 || col >= map.cols || row < 0 || row >= map.rows)
					{
						continue;
					}
					Array cell = map.actors.__get(col).__get(row);
					boolean isFree = true;
					for (int k = 0; k < cell.length; k++)
					{
						Actor actor = (Actor) cell.__get(k);
						if (haxe.lang.Runtime.valEq(actor.actorData.kind, "building"))
						{
							isFree = false;
						}
					}
					if (!isFree)
					{
						continue;
					}
					// Scoring matches onDamage: the rounded dot product with the facing ranks
					// first and squared distance second.
					double cosPos = direction.col * i + direction.row * j;
					cosPos = (int) Math.round(cosPos);
					if (cosPos >= maxCos)
					{
						int distance = i * i + j * j;
						// The distance test makes the search area a disc rather than the full
						// square: with range 3, offset (3,3) has distance 18 > 9 and is ignored.
						if (distance <= sqrRange)
						{
							if (cosPos > maxCos || cosPos == maxCos && distance > maxCosDistance)
							{
								maxCos = cosPos;
								maxCosDistance = distance;

								illusionSpot = new Cell(this.owner.actorData.col + i, this.owner.actorData.row + j);
							}
						}
					}
				}
			}
		}
		// the illusion is taken from the matching summon reserve
		Participant participant = this.owner.owner;
		Array summonReserves = participant.summonReserves;
		Unit unit = null;
		for (int k = 0; k < summonReserves.length; k++)
		{
			UnitsReserve reserve = (UnitsReserve) summonReserves.__get(k);
			// Matching and placement follow onDamage, with amount forced to 1 before the unit is
			// placed.
			if (reserve.typeId == spawnId && reserve.level == spawnLevel)
			{
				reserve.amount = 1;
				unit = participant.placeUnitFromReserve(reserve, illusionSpot.col, illusionSpot.row, 0);
				break;
			}
		}
		// Overwritten even when placement yields null, which then leads to retirement at the end
		// unless bit 0x100 is set.
		illusion = unit;
		if (illusion != null)
		{
			if (targetEffects != null)
			{
				for (int n = 0; n < targetEffects.length; n++)
				{
					EffectConfig config = targetEffects.__get(n);
					Effect effect;
					Actor source = this.owner;
					Actor target = illusion;
					if (source != null && target != null)
					{
						// Effect types 1 to 6 build their classes with the owner as source and the
						// illusion as target. Other values throw and end the method.
						switch (config.effectType)
						{
							case 1:
								effect = new MovementSpeedEffect(source, target);
								break;
							case 2:
								effect = new AttackSpeedEffect(source, target);
								break;
							case 3:
								effect = new VisualEffect(source, target);
								break;
							case 4:
								effect = new InvisibilityEffect(source, target);
								break;
							case 5:
								effect = new CounterEffect(source, target);
								break;
							case 6:
								effect = new StunEffect(source, target);
								break;
							default:
								throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
						}
						effect.configure(config);
						// For a target of kind "building", it is queued for activation before the
						// same group merge.
						if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
						{
							Building building = (Building) target;
							Defender player = (Defender) building.owner;
							if (player.buildingsToActivate == null)
							{
								player.buildingsToActivate = new Array<>();
							}
							player.buildingsToActivate.push(building);
							Effects effects = building.effects;
							EffectGroup effectGroup = null;
							for (int g = 0; g < effects.groups.length; g++)
							{
								EffectGroup group = (EffectGroup) effects.groups.__get(g);
								if (group.best.type == effect.type && group.best.group == effect.group)
								{
									effectGroup = group;
									break;
								}
							}
							if (effectGroup == null)
							{
								effectGroup = new EffectGroup(effect);
								effects.groups.push(effectGroup);
							}
							else
							{
								boolean isBest = true;
								// Stacking case: refreshes an entry from the same owner, or adds
								// and announces a new one.
								if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
								{
									for (int a = 0; a < effectGroup.appliedEffects.length; a++)
									{
										Effect e = (Effect) effectGroup.appliedEffects.__get(a);
										if (e.owner == effect.owner)
										{
											e.durationTicks = effect.durationTicks;
											e.infiniteDuration = effect.infiniteDuration;
											if (e.owner.owner.battle.events._onEffectProlonged != null)
											{
												e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
											}
											isBest = false;
											break;
										}
									}
									if (isBest)
									{
										effectGroup.appliedEffects.push(effect);
										if (effect.owner.owner.battle.events._onEffectAdded != null)
										{
											String string = EffectType_Impl_.toString(effect.type);
											effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
										}
										if (effect.owner.owner.battle.events._onEffectApplied != null)
										{
											String string = EffectType_Impl_.toString(effect.type);
											effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
										}
									}
								}
								else
								{
									if (effectGroup.appliedEffects.length == 0)
									{
										effectGroup.best = effect;
										effectGroup.appliedEffects.push(effect);
										if (effect.owner.owner.battle.events._onEffectAdded != null)
										{
											String string = EffectType_Impl_.toString(effect.type);
											effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
										}
										if (effect.owner.owner.battle.events._onEffectApplied != null)
										{
											String string = EffectType_Impl_.toString(effect.type);
											effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
										}
									}
									else
									{
										// Ranking against the current best: zero or positive keeps
										// the best, negative replaces it.
										int result = effectGroup.best.compare(effect);
										if (result >= 0)
										{
											isBest = false;
											if (!effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks || effect.infiniteDuration && !effectGroup.best.infiniteDuration)
											{
												if (result != 0)
												{
													isBest = true;
													Array<Effect> toRemove = null;
													for (int a = 0; a < effectGroup.appliedEffects.length; a++)
													{
														Effect e = (Effect) effectGroup.appliedEffects.__get(a);
														if (e == effectGroup.best)
														{
															continue;
														}
														int eResult = e.compare(effect);
														if (eResult > 0)
														{
															if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration))
															{
																continue;
															}
														}
														else if (eResult < 0)
														{
															if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration))
															{
																continue;
															}
															if (toRemove == null)
															{
																toRemove = new Array<Effect>();
															}
															toRemove.push(e);
															continue;
														}
														else if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || effect.infiniteDuration && !e.infiniteDuration)
														{
															e.durationTicks = effect.durationTicks;
															e.infiniteDuration = effect.infiniteDuration;
															if (e.owner.owner.battle.events._onEffectProlonged != null)
															{
																e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
															}
														}
														isBest = false;
														break;
													}
													if (isBest)
													{
														effectGroup.appliedEffects.push(effect);
													}
													if (toRemove != null)
													{
														for (int r = 0; r < toRemove.length; r++)
														{
															effectGroup.appliedEffects.remove(toRemove.__get(r));
														}
													}
												}
												else
												{
													effectGroup.best.durationTicks = effect.durationTicks;
													effectGroup.best.infiniteDuration = effect.infiniteDuration;
													if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null)
													{
														effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
													}
													if (effectGroup.best != null)
													{
														Array<Effect> toRemove = null;
														for (int a = 0; a < effectGroup.appliedEffects.length; a++)
														{
															Effect e = (Effect) effectGroup.appliedEffects.__get(a);
															if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
															{
																if (toRemove == null)
																{
																	toRemove = new Array<Effect>();
																}
																toRemove.push(e);
															}
														}
														if (toRemove != null)
														{
															for (int r = 0; r < toRemove.length; r++)
															{
																effectGroup.appliedEffects.remove(toRemove.__get(r));
															}
														}
													}
												}
											}
										}
										else
										{
											if (effectGroup.best.target.life != null && effectGroup.best.target.life.hp > 0)
											{
												if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null)
												{
													effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
												}
											}
											effectGroup.best = effect;
											if (effectGroup.best != null)
											{
												Array<Effect> toRemove = null;
												for (int a = 0; a < effectGroup.appliedEffects.length; a++)
												{
													Effect e = (Effect) effectGroup.appliedEffects.__get(a);
													if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
													{
														if (toRemove == null)
														{
															toRemove = new Array<Effect>();
														}
														toRemove.push(e);
													}
												}
												if (toRemove != null)
												{
													for (int r = 0; r < toRemove.length; r++)
													{
														effectGroup.appliedEffects.remove(toRemove.__get(r));
													}
												}
											}
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
										}
									}
								}
								// Not keeping the new effect nulls the group and skips the apply
								// step for this config.
								if (!isBest)
								{
									effectGroup = null;
								}
							}
							if (effectGroup == null)
							{
								continue;
							}
							// Resets the best and then re-appends every group of the same type.
							effectGroup.best.resetEffect();
							for (int g = 0; g < effects.groups.length; g++)
							{
								EffectGroup group = (EffectGroup) effects.groups.__get(g);
								if (group.best.type == effectGroup.best.type)
								{
									if (group.best.group < 0 || group.best.type == 5)
									{
										for (int a = 0; a < group.appliedEffects.length; a++)
										{
											Effect e = (Effect) group.appliedEffects.__get(a);
											e.appendEffect();
										}
									}
									else if (group.best != null)
									{
										group.best.appendEffect();
									}
								}
							}
							effect = effectGroup.best;
						}
						else
						{
							Effects effects = illusion.effects;
							EffectGroup effectGroup = null;
							for (int g = 0; g < effects.groups.length; g++)
							{
								EffectGroup group = (EffectGroup) effects.groups.__get(g);
								if (group.best.type == effect.type && group.best.group == effect.group)
								{
									effectGroup = group;
									break;
								}
							}
							if (effectGroup == null)
							{
								// A fresh group on the illusion needs no ranking, and its first
								// effect becomes the best.
								effectGroup = new EffectGroup(effect);
								effects.groups.push(effectGroup);
							}
							else
							{
								boolean isBest = true;
								if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
								{
									for (int a = 0; a < effectGroup.appliedEffects.length; a++)
									{
										Effect e = (Effect) effectGroup.appliedEffects.__get(a);
										if (e.owner == effect.owner)
										{
											e.durationTicks = effect.durationTicks;
											e.infiniteDuration = effect.infiniteDuration;
											if (e.owner.owner.battle.events._onEffectProlonged != null)
											{
												e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
											}
											isBest = false;
											break;
										}
									}
									if (isBest)
									{
										effectGroup.appliedEffects.push(effect);
										if (effect.owner.owner.battle.events._onEffectAdded != null)
										{
											String string = EffectType_Impl_.toString(effect.type);
											effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
										}
										if (effect.owner.owner.battle.events._onEffectApplied != null)
										{
											String string = EffectType_Impl_.toString(effect.type);
											effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
										}
									}
								}
								else
								{
									if (effectGroup.appliedEffects.length == 0)
									{
										effectGroup.best = effect;
										effectGroup.appliedEffects.push(effect);
										if (effect.owner.owner.battle.events._onEffectAdded != null)
										{
											String string = EffectType_Impl_.toString(effect.type);
											effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
										}
										if (effect.owner.owner.battle.events._onEffectApplied != null)
										{
											String string = EffectType_Impl_.toString(effect.type);
											effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
										}
									}
									else
									{
										// As in the building branch, a new effect that ranks lower
										// or equal matters only if it lasts longer than the best.
										int result = effectGroup.best.compare(effect);
										if (result >= 0)
										{
											isBest = false;
											if (!effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks || effect.infiniteDuration && !effectGroup.best.infiniteDuration)
											{
												if (result != 0)
												{
													isBest = true;
													Array<Effect> toRemove = null;
													for (int a = 0; a < effectGroup.appliedEffects.length; a++)
													{
														Effect e = (Effect) effectGroup.appliedEffects.__get(a);
														if (e == effectGroup.best)
														{
															continue;
														}
														int eResult = e.compare(effect);
														if (eResult > 0)
														{
															if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration))
															{
																continue;
															}
														}
														else if (eResult < 0)
														{
															if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration))
															{
																continue;
															}
															if (toRemove == null)
															{
																toRemove = new Array<Effect>();
															}
															toRemove.push(e);
															continue;
														}
														else if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || effect.infiniteDuration && !e.infiniteDuration)
														{
															e.durationTicks = effect.durationTicks;
															e.infiniteDuration = effect.infiniteDuration;
															if (e.owner.owner.battle.events._onEffectProlonged != null)
															{
																e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
															}
														}
														isBest = false;
														break;
													}
													if (isBest)
													{
														effectGroup.appliedEffects.push(effect);
													}
													if (toRemove != null)
													{
														for (int r = 0; r < toRemove.length; r++)
														{
															effectGroup.appliedEffects.remove(toRemove.__get(r));
														}
													}
												}
												else
												{
													effectGroup.best.durationTicks = effect.durationTicks;
													effectGroup.best.infiniteDuration = effect.infiniteDuration;
													if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null)
													{
														effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
													}
													if (effectGroup.best != null)
													{
														Array<Effect> toRemove = null;
														for (int a = 0; a < effectGroup.appliedEffects.length; a++)
														{
															Effect e = (Effect) effectGroup.appliedEffects.__get(a);
															if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
															{
																if (toRemove == null)
																{
																	toRemove = new Array<Effect>();
																}
																toRemove.push(e);
															}
														}
														if (toRemove != null)
														{
															for (int r = 0; r < toRemove.length; r++)
															{
																effectGroup.appliedEffects.remove(toRemove.__get(r));
															}
														}
													}
												}
											}
										}
										else
										{
											// Replacing the best announces the old one as removed
											// only while its target is alive.
											if (effectGroup.best.target.life != null && effectGroup.best.target.life.hp > 0)
											{
												if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null)
												{
													effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, Runtime.undefined, effectGroup.best.target.actorData.id, Runtime.undefined);
												}
											}
											effectGroup.best = effect;
											if (effectGroup.best != null)
											{
												Array<Effect> toRemove = null;
												for (int a = 0; a < effectGroup.appliedEffects.length; a++)
												{
													Effect e = (Effect) effectGroup.appliedEffects.__get(a);
													if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
													{
														if (toRemove == null)
														{
															toRemove = new Array<Effect>();
														}
														toRemove.push(e);
													}
												}
												if (toRemove != null)
												{
													for (int r = 0; r < toRemove.length; r++)
													{
														effectGroup.appliedEffects.remove(toRemove.__get(r));
													}
												}
											}
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, string, effect.target.actorData.id, Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null)
											{
												String string = EffectType_Impl_.toString(effect.type);
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, string, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
										}
									}
								}
								if (!isBest)
								{
									effectGroup = null;
								}
							}
							if (effectGroup == null)
							{
								continue;
							}
							// The reset and append pass covers every group of the type, not only
							// the one changed.
							effectGroup.best.resetEffect();
							for (int g = 0; g < effects.groups.length; g++)
							{
								EffectGroup group = (EffectGroup) effects.groups.__get(g);
								if (group.best.type == effectGroup.best.type)
								{
									if (group.best.group < 0 || group.best.type == 5)
									{
										for (int a = 0; a < group.appliedEffects.length; a++)
										{
											Effect e = (Effect) group.appliedEffects.__get(a);
											e.appendEffect();
										}
									}
									else if (group.best != null)
									{
										group.best.appendEffect();
									}
								}
							}
							effect = effectGroup.best;
						}
						// Applies the kept group's best effect.
						effect.applyEffect();
					}
				}
			}
			// Raise-only delay for the illusion. A zero appearTime leaves the movement flag
			// untouched.
			if (illusion.actionDelay < appearTime)
			{
				illusion.actionDelay = appearTime;
				if (illusion.owner.battle.events._onActionDelay != null)
				{
					illusion.owner.battle.events._onActionDelay.__hx_invoke2_o(illusion.actorData.id, Runtime.undefined, appearTime * 50, Runtime.undefined);
				}
				if (appearTime > 0 && illusion.movement != null)
				{
					illusion.movement.eventOnNextTick = true;
				}
			}
			// Restarts the countdown that onTick uses to redirect attackers.
			castTicks = skillCast;
			if (this.owner.actionDelay < skillDuration)
			{
				this.owner.actionDelay = skillDuration;
				if (this.owner.owner.battle.events._onActionDelay != null)
				{
					this.owner.owner.battle.events._onActionDelay.__hx_invoke2_o(this.owner.actorData.id, Runtime.undefined, skillDuration * 50, Runtime.undefined);
				}
				if (skillDuration > 0 && this.owner.movement != null)
				{
					this.owner.movement.eventOnNextTick = true;
				}
			}
			// The applied event is sent only while the skill is alive and owned.
			if (this.isAlive && this.owner != null)
			{
				if (this.owner.owner.battle.events._onSkillApplied != null)
				{
					this.owner.owner.battle.events._onSkillApplied.__hx_invoke4_o(skillId, Runtime.undefined, (double) type, Runtime.undefined, this.owner.actorData.id, Runtime.undefined, 0.0, null);
				}
			}
		}
		// Retirement check: no illusion, or a countdown of 0 or less, retires the skill unless bit
		// 0x100 is set.
		if ((illusion == null || castTicks <= 0) && (actions & 0x100) == 0 && this.isAlive)
		{
			this.clear();
			this.isAlive = false;
			this.owner = null;
		}
	}

	/**
	 * Resets the spawn state. Afterwards a reserve would need typeId 0 to match, the threshold
	 * becomes round(maxHp * 0) = 0, the illusion is released and the countdown returns to 0.
	 * Range, effects and tick settings are untouched. Every caller in this class follows clear by
	 * setting isAlive to false and dropping the owner.
	 */
	@Override
	public void clear()
	{
		this.spawnId = 0;
		this.factor = 0.0;
		this.illusion = null;
		this.castTicks = 0;
	}

}
