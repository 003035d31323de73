/*
 * Places units from the owning participant's summon reserves into a fixed set of slots, and gives
 * each new unit a list of effects. configure reads the settings and creates the slots. startSkill
 * runs only while a slot is empty or holds a dead actor, and then either starts a cast or calls
 * applySkillEffect. applySkillEffect applies the owner's own effects and picks the landing cell,
 * then places the summons at once or starts a projectile countdown that onTick works off. The slot
 * scan, the reserve lookup and the effect merge appear inline in applySkillEffect, onTick,
 * createSummon and configure, so they must be kept alike. The __hx_ methods let the Haxe runtime
 * reach the same fields and methods by name.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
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
import nortavo.haxe.battle.participants.Participant;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Reflection hooks must name the same fields: __hx_getField, __hx_getField_f, __hx_getFields,
 * __hx_setField and __hx_setField_f. A field added to the class but left out of any of them cannot
 * be read or written by name through that path.
 *
 * Skill that summons units from the owner's participant's summon reserves, either on the owner's
 * cell or on a cell picked towards the owner's target. When bulletSpeed is positive, the summons
 * arrive with a projectile delay. Each summon lives in a fixed-size slot of summons, and a slot
 * holding null or a dead actor may be refilled.
 *
 * Summons up to amountToSummon copies of the spawnId/spawnLevel unit into the slots of summons, at
 * summonTargetCell. Nothing happens until summonDelay runs out, and after that at most one batch
 * is placed every summonInnerDelay ticks. Each new summon also receives every effect listed in
 * summonEffects.
 */
public class SummonerSkill extends AnimatedTickSkill
{

	/**
	 * Summons still owed in the current cast. applySkillEffect resets it to spawnAmount, and each
	 * placement attempt lowers it by one. A slot scan that ends on an occupied last slot sets it
	 * to 0. onTick only tries to place units while it is above 0.
	 */
	public int amountToSummon;
	/**
	 * Projectile speed that turns flight distance into summonDelay ticks. Any value above 0 makes
	 * applySkillEffect fire a projectile and leave the placement to onTick; 0 or less places the
	 * summons at once. The default is 5000, and configure may replace it with factor * 5000 or
	 * with the owner's attack speed.
	 */
	public int bulletSpeed;
	/**
	 * Maximum summoning distance in cells. It is always squared before being compared with squared
	 * cell distances. Above 0 the cell is chosen towards the owner's target; at 0 or less the
	 * summons appear on the owner's own cell.
	 */
	public int range;
	/**
	 * Number of summons that one cast asks for. configure sets it to config.chance rounded to the
	 * nearest integer, and applySkillEffect copies it into amountToSummon.
	 */
	public int spawnAmount;
	/**
	 * Reserve type searched for in the participant's summonReserves. A reserve is used only when
	 * its typeId equals spawnId and its level equals spawnLevel.
	 */
	public int spawnId;
	/**
	 * Reserve level that must match together with spawnId. When no reserve matches, a placement
	 * yields null and still uses up one owed summon.
	 */
	public int spawnLevel;
	/**
	 * Ticks left until a projectile lands. startSkill refuses to start while it is positive, and
	 * onTick lowers it by one per tick before any placement. Values of 0 or below mean that no
	 * flight is pending.
	 */
	public int summonDelay;
	/**
	 * Effect configs applied to each newly placed summon, with the skill's owner as source. When
	 * it is null, summons get no effects. An effectType outside 1 to 6 throws while the effects
	 * are being applied.
	 */
	public Array<EffectConfig> summonEffects;
	/**
	 * Ticks to wait between two placements of one cast; configure fixes it at 2. A value of 0 lets
	 * a single scan fill several free slots in the same call.
	 */
	public int summonInnerDelay;
	/**
	 * Cell on which every summon of the current cast is placed. While it is null, no slot is
	 * filled by any of the placement loops.
	 */
	public Cell summonTargetCell;
	/**
	 * Fixed-size list of summon slots, one per config.targetTypes. configure creates it and the
	 * shown code never resizes it. A slot is reused when it is null, or when its actor has no life
	 * or has hp at or below 0.
	 */
	public Array<Actor> summons;
	/**
	 * Effect configs that applySkillEffect applies to the owner itself, once per cast, before it
	 * picks the summon cell.
	 */
	public Array<EffectConfig> targetEffects;
	/**
	 * Countdown between placements. Each placement resets it to summonInnerDelay, and onTick
	 * decrements it before testing, placing a summon only once it reaches 0 or below.
	 */
	public int ticksToSummon;

	/**
	 * Builds a skill for owner. The superclass gets its blank constructor, so all setup happens
	 * once, through the static constructor function below.
	 */
	public SummonerSkill(Actor owner)
	{
		// With EMPTY the superclass does no setup of its own, so it is not initialised twice when
		// the static chain runs next.
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_SummonerSkill(this, owner);
	}

	// Creates an uninitialised instance; the Haxe runtime fills it in afterwards.
	public SummonerSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}

	/**
	 * Reflective factory used by the Haxe runtime. args[0] must be the owning Actor; otherwise the
	 * cast throws ClassCastException.
	 */
	public static Object __hx_create(Array args)
	{
		return new SummonerSkill((Actor) args.__get(0));
	}

	/**
	 * Reflective factory for a blank instance. Unlike the owner constructor it sets no defaults:
	 * bulletSpeed, range, spawnAmount, spawnLevel and summonDelay all stay 0 until fields are set
	 * by name.
	 */
	public static Object __hx_createEmpty()
	{
		return new SummonerSkill(EmptyObject.EMPTY);
	}

	/**
	 * Static constructor body. It writes this class's defaults, then runs AnimatedTickSkill's
	 * constructor body for the same owner. summons, summonEffects, targetEffects and
	 * summonTargetCell stay null here; configure and setSummonEffects fill them.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_SummonerSkill(SummonerSkill skill, Actor owner)
	{
		skill.ticksToSummon = 0;
		skill.summonInnerDelay = 0;
		skill.amountToSummon = 0;
		// -1 marks that no projectile is in flight. onTick only counts down positive values, and
		// startSkill only blocks on a positive value, so -1 behaves like 0 for both.
		skill.summonDelay = -1;
		// With the default 5000, a flight of one cell gives round(1 * 10000 / 5000) = 2 ticks of
		// summonDelay, and a flight of five cells gives 10.
		skill.bulletSpeed = 5000;
		skill.spawnAmount = 1;
		skill.spawnLevel = 1;
		skill.spawnId = 0;
		skill.range = 1;
		// The superclass body runs after the defaults are stored, so anything it reads or calls on
		// this class already sees them.
		AnimatedTickSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedTickSkill(skill, owner);
	}

	/**
	 * Reads a member by name. The thirteen fields are returned boxed. The eight method names
	 * return a Closure bound to this instance, so the runtime can call the method later. Any other
	 * name, inherited ones included, goes to AnimatedTickSkill with the same flags.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "spawnId":
				return spawnId;
			case "getDistance":
				return new Closure(this, "getDistance");
			case "summons":
				return summons;
			case "summonDelay":
				return summonDelay;
			case "startSkill":
				return new Closure(this, "startSkill");
			case "applySkillEffect":
				return new Closure(this, "applySkillEffect");
			case "bulletSpeed":
				return bulletSpeed;
			case "onTick":
				return new Closure(this, "onTick");
			case "configure":
				return new Closure(this, "configure");
			case "summonEffects":
				return summonEffects;
			case "summonTargetCell":
				return summonTargetCell;
			case "range":
				return range;
			case "summonInnerDelay":
				return summonInnerDelay;
			case "targetEffects":
				return targetEffects;
			case "ticksToSummon":
				return ticksToSummon;
			case "setSummonEffects":
				return new Closure(this, "setSummonEffects");
			case "amountToSummon":
				return amountToSummon;
			case "spawnLevel":
				return spawnLevel;
			case "createSummon":
				return new Closure(this, "createSummon");
			case "spawnAmount":
				return spawnAmount;
			case "pickTargetCell":
				return new Closure(this, "pickTargetCell");
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	/**
	 * Numeric read path. Only the nine int fields answer here, each widened to double through the
	 * local int. Object fields and unknown names go to the superclass, which decides how to answer
	 * them.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		int value;
		switch (field)
		{
			case "spawnId":
				value = spawnId;
				return value;
			case "summonDelay":
				value = summonDelay;
				return value;
			case "bulletSpeed":
				value = bulletSpeed;
				return value;
			case "range":
				value = range;
				return value;
			case "summonInnerDelay":
				value = summonInnerDelay;
				return value;
			case "ticksToSummon":
				value = ticksToSummon;
				return value;
			case "amountToSummon":
				value = amountToSummon;
				return value;
			case "spawnLevel":
				value = spawnLevel;
				return value;
			case "spawnAmount":
				value = spawnAmount;
				return value;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	/**
	 * Adds the names of all thirteen declared fields, but no methods. The superclass then appends
	 * its own, so the list runs from subclass to base class.
	 */
	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("ticksToSummon");
		baseArr.push("summonInnerDelay");
		baseArr.push("amountToSummon");
		baseArr.push("summonTargetCell");
		baseArr.push("summonDelay");
		baseArr.push("summons");
		baseArr.push("summonEffects");
		baseArr.push("targetEffects");
		baseArr.push("bulletSpeed");
		baseArr.push("spawnAmount");
		baseArr.push("spawnLevel");
		baseArr.push("spawnId");
		baseArr.push("range");
		super.__hx_getFields(baseArr);
	}

	/**
	 * Calls a method by name with dynamic arguments. The switch keys on field.hashCode(), and each
	 * case still confirms the name with equals, so a different name with a colliding hash falls
	 * through to the superclass. Methods with a result return it directly; the two void methods
	 * return null.
	 */
	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		int hashCode = field.hashCode();
		// 1 while the call is still to be handed to the superclass
		int delegateToSuper = 1;
		switch (hashCode)
		{
			// getDistance receives dynargs entries 0 to 4, each converted with Runtime.toInt, in
			// the order startCol, startRow, point1, point2, maxRadius.
			case -1928607381:
				if (field.equals("getDistance"))
				{
					return getDistance(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)),
							haxe.lang.Runtime.toInt(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)),
							haxe.lang.Runtime.toInt(dynargs.__get(4)));
				}
				break;
			// These case labels are shared by the four overridden methods. When the name matches,
			// the method is called through Runtime.slowCallField with the same dynargs rather than
			// directly.
			case -1584495857:
			case -1407253772:
			case -1012937700:
			case -804429082:
				if (hashCode == -1012937700 && field.equals("onTick")
						|| hashCode == -1407253772 && field.equals("applySkillEffect")
						|| hashCode == -1584495857 && field.equals("startSkill") || field.equals("configure"))
				{
					return haxe.lang.Runtime.slowCallField(this, field, dynargs);
				}
				break;
			// setSummonEffects and createSummon return nothing. After the call delegateToSuper is
			// cleared, and null is returned instead of asking the superclass.
			case 1144939423:
				if (field.equals("setSummonEffects"))
				{
					setSummonEffects((Array) dynargs.__get(0));
					delegateToSuper = 0;
				}
				break;
			// createSummon ignores dynargs and fills at most as many slots as its own rules allow
			// in one call.
			case 1536565501:
				if (field.equals("createSummon"))
				{
					createSummon();
					delegateToSuper = 0;
				}
				break;
			case 1843045780:
				// pickTargetCell takes no arguments; its Cell, which may be null, is returned as
				// the result.
				if (field.equals("pickTargetCell"))
				{
					return pickTargetCell();
				}
				break;
			default:
				break;
		}
		// delegateToSuper is still 1 here when no case matched, which includes a hash match whose
		// equals check failed.
		if (delegateToSuper != 0)
		{
			return super.__hx_invokeField(field, dynargs);
		}
		return null;
	}

	/**
	 * Writes a member by name. Int fields go through Runtime.toInt and object fields are cast, so
	 * a value of the wrong class throws ClassCastException. The value passed in, not the converted
	 * one, is returned. Unknown names go to the superclass.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "spawnId":
				spawnId = haxe.lang.Runtime.toInt(value);
				return value;
			case "summons":
				summons = (Array) value;
				return value;
			case "summonDelay":
				summonDelay = haxe.lang.Runtime.toInt(value);
				return value;
			case "bulletSpeed":
				bulletSpeed = haxe.lang.Runtime.toInt(value);
				return value;
			case "summonEffects":
				summonEffects = (Array) value;
				return value;
			case "summonTargetCell":
				summonTargetCell = (Cell) value;
				return value;
			case "range":
				range = haxe.lang.Runtime.toInt(value);
				return value;
			case "summonInnerDelay":
				summonInnerDelay = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetEffects":
				targetEffects = (Array) value;
				return value;
			case "ticksToSummon":
				ticksToSummon = haxe.lang.Runtime.toInt(value);
				return value;
			case "amountToSummon":
				amountToSummon = haxe.lang.Runtime.toInt(value);
				return value;
			case "spawnLevel":
				spawnLevel = haxe.lang.Runtime.toInt(value);
				return value;
			case "spawnAmount":
				spawnAmount = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	/**
	 * Numeric write path for the nine int fields. The (int) cast truncates toward zero, so 2.9
	 * stores 2 and -2.9 stores -2, yet the uncut double is returned.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "spawnId":
				spawnId = (int) value;
				return value;
			case "summonDelay":
				summonDelay = (int) value;
				return value;
			case "bulletSpeed":
				bulletSpeed = (int) value;
				return value;
			case "range":
				range = (int) value;
				return value;
			case "summonInnerDelay":
				summonInnerDelay = (int) value;
				return value;
			case "ticksToSummon":
				ticksToSummon = (int) value;
				return value;
			case "amountToSummon":
				amountToSummon = (int) value;
				return value;
			case "spawnLevel":
				spawnLevel = (int) value;
				return value;
			case "spawnAmount":
				spawnAmount = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	/**
	 * Applies the skill's own effects to its owner, picks the cell to summon on and
	 * places the summoned units, giving each of them the summon effects.
	 */
	@Override
	public void applySkillEffect() {
		// With no owner nothing happens at all: owner effects, cell choice and summoning are all
		// skipped. amountToSummon, summonDelay and summonTargetCell keep their previous values.
		if (this.owner == null) {
			return;
		}
		// First phase: each config in targetEffects becomes an effect whose source and target are
		// both the owner. A null list skips straight to the summoning phase.
		Array targetEffects = this.targetEffects;
		if (targetEffects != null) {
			int index = 0;
			while (true) {
				if (index >= targetEffects.length) {
					break;
				}
				EffectConfig config = (EffectConfig) targetEffects.__get(index);
				index++;
				Actor source = this.owner;
				Actor targetActor = this.owner;
				if (source != null && targetActor != null) {
					Effect effect;
					// effectType selects the class: 1 movement speed, 2 attack speed, 3 visual, 4
					// invisibility, 5 counter, 6 stun. Any other value throws a wrapped
					// NotImplementedException that carries the EffectConfig createEffect position.
					// The throw also stops the summoning phase from running.
					switch (config.effectType) {
						case 1:
							effect = new MovementSpeedEffect(source, targetActor);
							break;
						case 2:
							effect = new AttackSpeedEffect(source, targetActor);
							break;
						case 3:
							effect = new VisualEffect(source, targetActor);
							break;
						case 4:
							effect = new InvisibilityEffect(source, targetActor);
							break;
						case 5:
							effect = new CounterEffect(source, targetActor);
							break;
						case 6:
							effect = new StunEffect(source, targetActor);
							break;
						default:
							throw HaxeException.wrap(new NotImplementedException(null,
									new DynamicObject(new String[]{"className", "fileName", "methodName"},
									new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx",
									"createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
					}
					// The effect is configured before the group lookup, because that lookup and
					// the merge below read the effect's type, group and duration fields.
					effect.configure(config);
					// A building target is cast to Building and its owner to Defender. The
					// building is queued in buildingsToActivate, which is created on first use,
					// and it is pushed again for every effect processed for it. Its effects then
					// merge into building.effects.
					if (haxe.lang.Runtime.valEq(targetActor.actorData.kind, haxe.lang.Runtime.toString("building"))) {
						Building building = (Building) targetActor;
						Defender defender = (Defender) building.owner;
						if (defender.buildingsToActivate == null) {
							defender.buildingsToActivate = new Array();
						}
						defender.buildingsToActivate.push(building);
						Effects effects = building.effects;
						Array groups = effects.groups;
						int groupIndex = 0;
						EffectGroup group = null;
						// Looks for the first group whose best effect has the same type and the
						// same group number. Effects of one type but with different group numbers
						// end up in separate groups.
						while (groupIndex < groups.length) {
							EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
							groupIndex++;
							if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
								group = candidate;
								break;
							}
						}
						// group1 becomes the group whose best is re-applied below. It stays null
						// when the effect was rejected or only prolonged an existing entry; the
						// continue after the merge then skips re-application.
						boolean invalid = group == null;
						EffectGroup group1 = null;
						if (invalid) {
							// No matching group: a new group is built around the effect and
							// appended. This method fires no added or applied event on this path.
							group1 = new EffectGroup(effect);
							effects.groups.push(group1);
						} else {
							// Stacking groups, those with a negative group number or type 5, hold
							// one entry per owner instead of competing for a single best effect.
							if (group.best.group < 0 || group.best.type == 5) {
								// stacking effects: an effect from the same owner is only prolonged
								Array appliedEffects = group.appliedEffects;
								int appliedIndex = 0;
								boolean added = true;
								while (appliedIndex < appliedEffects.length) {
									Effect existing = (Effect) appliedEffects.__get(appliedIndex);
									appliedIndex++;
									if (existing.owner != effect.owner) {
										continue;
									}
									// An entry from the same owner takes the new duration and
									// infiniteDuration even if they are shorter, fires
									// onEffectProlonged, and the new effect is discarded. For
									// example, an entry with 200 ticks left and a new 100-tick
									// effect ends up at 100.
									existing.durationTicks = effect.durationTicks;
									existing.infiniteDuration = effect.infiniteDuration;
									Dispatcher events = existing.owner.owner.battle.events;
									int id = existing.id;
									if (events._onEffectProlonged != null) {
										events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									added = false;
									break;
								}
								// No entry from this owner yet: the effect is appended, then
								// onEffectAdded and onEffectApplied are fired, each only when its
								// listener is set.
								if (added) {
									group.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String nameText = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null) {
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									Dispatcher events1 = effect.owner.owner.battle.events;
									String nameText1 = EffectType_Impl_.toString(effect.type);
									if (events1._onEffectApplied != null) {
										events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
								invalid = !added;
							} else {
								boolean added = true;
								// A competing group with no applied entries left takes the new
								// effect as best without any comparison.
								if (group.appliedEffects.length == 0) {
									group.best = effect;
									group.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String nameText = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null) {
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									Dispatcher events1 = effect.owner.owner.battle.events;
									String nameText1 = EffectType_Impl_.toString(effect.type);
									if (events1._onEffectApplied != null) {
										events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								} else {
									// The sign of best.compare(effect) decides. A negative result
									// makes the new effect the new best. Zero or positive keeps
									// best, and the new effect then matters only if it outlasts
									// best.
									int comparison = group.best.compare(effect);
									if (comparison >= 0) {
										// Outlasting means best is finite and the new effect has
										// more ticks, or the new effect is infinite and best is
										// not. For example, a best with 100 ticks against a new
										// 150 passes; against a new 80 the effect is rejected.
										Effect best = group.best;
										// a weaker effect only matters when it lasts longer than the best one
										if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
											// Positive comparison with a longer duration: the
											// weaker effect may sit beside best. The other entries
											// are scanned first to see whether one of them already
											// covers it.
											if (comparison != 0) {
												Array appliedEffects = group.appliedEffects;
												Array toRemove = null;
												int appliedIndex = 0;
												while (appliedIndex < appliedEffects.length) {
													Effect existing = (Effect) appliedEffects.__get(appliedIndex);
													appliedIndex++;
													if (existing == group.best) {
														continue;
													}
													int existingComparison = existing.compare(effect);
													// A stronger entry that also outlasts the new effect
													// covers it completely, so the new effect is
													// rejected.
													if (existingComparison > 0) {
														if (!effect.infiniteDuration && existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
															added = false;
															break;
														}
													} else if (existingComparison == 0) {
														// An equal entry absorbs the new effect. It takes
														// the longer duration, with onEffectProlonged, when
														// the new effect outlasts it, and the new effect is
														// rejected either way.
														if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
															existing.durationTicks = effect.durationTicks;
															existing.infiniteDuration = effect.infiniteDuration;
															Dispatcher events = existing.owner.owner.battle.events;
															if (events._onEffectProlonged != null) {
																events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														}
														added = false;
														break;
													} else {
														// A weaker entry that the new effect outlasts
														// becomes redundant and is queued for removal.
														if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
															if (toRemove == null) {
																toRemove = new Array();
															}
															toRemove.push(existing);
														}
													}
												}
												// The weaker-but-longer effect is appended without
												// onEffectAdded or onEffectApplied, unlike the other
												// paths that add an entry.
												if (added) {
													group.appliedEffects.push(effect);
												}
												// Queued entries are removed only after the scan, so
												// the list being walked does not change under it.
												if (toRemove != null) {
													int removeIndex = 0;
													while (removeIndex < toRemove.length) {
														Effect existing = (Effect) toRemove.__get(removeIndex);
														removeIndex++;
														group.appliedEffects.remove(existing);
													}
												}
											} else {
												// Equal strength and longer: best itself takes the
												// new duration and fires onEffectProlonged, and the
												// new effect is discarded.
												best.durationTicks = effect.durationTicks;
												best.infiniteDuration = effect.infiniteDuration;
												Dispatcher events = best.owner.owner.battle.events;
												int id = best.id;
												if (events._onEffectProlonged != null) {
													events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												// Prunes entries that best now outlasts: every other
												// entry when best is infinite, otherwise each finite
												// entry with no more ticks than best. For example, a
												// best at 150 removes a finite 120 entry and keeps
												// an infinite one.
												if (group.best != null) {
													Array appliedEffects = group.appliedEffects;
													Array toRemove = null;
													int appliedIndex = 0;
													while (appliedIndex < appliedEffects.length) {
														Effect existing = (Effect) appliedEffects.__get(appliedIndex);
														appliedIndex++;
														if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
															if (toRemove == null) {
																toRemove = new Array();
															}
															toRemove.push(existing);
														}
													}
													if (toRemove != null) {
														int removeIndex = 0;
														while (removeIndex < toRemove.length) {
															Effect existing = (Effect) toRemove.__get(removeIndex);
															removeIndex++;
															group.appliedEffects.remove(existing);
														}
													}
												}
												added = false;
											}
										} else {
											// Not stronger and not longer: the new effect adds
											// nothing and is rejected.
											added = false;
										}
									} else {
										// The old best is reported as removed only while its
										// target is alive. The new effect then becomes best, the
										// entries it outlasts are pruned, and it is appended with
										// added and applied events.
										Effect best = group.best;
										Actor target = best.target;
										if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
											Dispatcher events = best.owner.owner.battle.events;
											int id = best.id;
											if (events._onEffectRemoved != null) {
												events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
											}
										}
										group.best = effect;
										if (group.best != null) {
											Array appliedEffects = group.appliedEffects;
											Array toRemove = null;
											int appliedIndex = 0;
											while (appliedIndex < appliedEffects.length) {
												Effect existing = (Effect) appliedEffects.__get(appliedIndex);
												appliedIndex++;
												if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
													if (toRemove == null) {
														toRemove = new Array();
													}
													toRemove.push(existing);
												}
											}
											if (toRemove != null) {
												int removeIndex = 0;
												while (removeIndex < toRemove.length) {
													Effect existing = (Effect) toRemove.__get(removeIndex);
													removeIndex++;
													group.appliedEffects.remove(existing);
												}
											}
										}
										group.appliedEffects.push(effect);
										Dispatcher events = effect.owner.owner.battle.events;
										String nameText = EffectType_Impl_.toString(effect.type);
										if (events._onEffectAdded != null) {
											events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher events1 = effect.owner.owner.battle.events;
										String nameText1 = EffectType_Impl_.toString(effect.type);
										if (events1._onEffectApplied != null) {
											events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
								}
								// Only an effect that was really added leaves invalid false, so
								// that group1 points at the group to re-apply.
								invalid = !added;
							}
							if (!invalid) {
								group1 = group;
							}
						}
						// Rejected or merely prolonging effects stop here and the loop moves to
						// the next config; re-application is skipped for them.
						if (group1 == null) {
							continue;
						}
						// Re-application runs in a fixed order. best is reset, then every group of
						// the same effect type appends its part: the best of a competing group, or
						// each entry of a stacking group. Only then is best applied, so every part
						// of this type is appended after the reset and before the single
						// applyEffect.
						group1.best.resetEffect();
						Array groups1 = effects.groups;
						int groupIndex1 = 0;
						while (groupIndex1 < groups1.length) {
							EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
							groupIndex1++;
							// Groups are matched here by type alone, so groups of the same type
							// with other group numbers also append their parts.
							if (group2.best.type == group1.best.type) {
								if (group2.best.group >= 0 && group2.best.type != 5) {
									if (group2.best != null) {
										group2.best.appendEffect();
									}
								} else {
									Array appliedEffects = group2.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < appliedEffects.length) {
										Effect existing = (Effect) appliedEffects.__get(appliedIndex);
										appliedIndex++;
										existing.appendEffect();
									}
								}
							}
						}
						group1.best.applyEffect();
					} else {
						// Non-building target: the same merge runs on the actor's own effects and
						// does not touch buildingsToActivate. The stacking test is written the
						// other way round here, competing groups first, but it selects the same
						// groups.
						Effects effects = targetActor.effects;
						Array groups = effects.groups;
						int groupIndex = 0;
						EffectGroup group = null;
						while (groupIndex < groups.length) {
							EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
							groupIndex++;
							if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
								group = candidate;
								break;
							}
						}
						boolean invalid = group == null;
						EffectGroup group1 = null;
						if (invalid) {
							group1 = new EffectGroup(effect);
							effects.groups.push(group1);
						} else {
							boolean added = true;
							if (group.best.group >= 0 && group.best.type != 5) {
								if (group.appliedEffects.length == 0) {
									group.best = effect;
									group.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String nameText = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null) {
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									Dispatcher events1 = effect.owner.owner.battle.events;
									String nameText1 = EffectType_Impl_.toString(effect.type);
									if (events1._onEffectApplied != null) {
										events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								} else {
									// Same decision as for buildings: a negative comparison
									// replaces best, otherwise only a longer new effect is
									// considered.
									int comparison = group.best.compare(effect);
									if (comparison >= 0) {
										Effect best = group.best;
										// a weaker effect only matters when it lasts longer than the best one
										if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
											if (comparison != 0) {
												Array appliedEffects = group.appliedEffects;
												Array toRemove = null;
												int appliedIndex = 0;
												while (appliedIndex < appliedEffects.length) {
													Effect existing = (Effect) appliedEffects.__get(appliedIndex);
													appliedIndex++;
													if (existing == group.best) {
														continue;
													}
													int existingComparison = existing.compare(effect);
													if (existingComparison > 0) {
														if (!effect.infiniteDuration && existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
															added = false;
															break;
														}
													} else if (existingComparison == 0) {
														if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
															existing.durationTicks = effect.durationTicks;
															existing.infiniteDuration = effect.infiniteDuration;
															Dispatcher events = existing.owner.owner.battle.events;
															if (events._onEffectProlonged != null) {
																events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														}
														added = false;
														break;
													} else {
														if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
															if (toRemove == null) {
																toRemove = new Array();
															}
															toRemove.push(existing);
														}
													}
												}
												if (added) {
													group.appliedEffects.push(effect);
												}
												if (toRemove != null) {
													int removeIndex = 0;
													while (removeIndex < toRemove.length) {
														Effect existing = (Effect) toRemove.__get(removeIndex);
														removeIndex++;
														group.appliedEffects.remove(existing);
													}
												}
											} else {
												best.durationTicks = effect.durationTicks;
												best.infiniteDuration = effect.infiniteDuration;
												Dispatcher events = best.owner.owner.battle.events;
												int id = best.id;
												if (events._onEffectProlonged != null) {
													events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												if (group.best != null) {
													Array appliedEffects = group.appliedEffects;
													Array toRemove = null;
													int appliedIndex = 0;
													while (appliedIndex < appliedEffects.length) {
														Effect existing = (Effect) appliedEffects.__get(appliedIndex);
														appliedIndex++;
														if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
															if (toRemove == null) {
																toRemove = new Array();
															}
															toRemove.push(existing);
														}
													}
													if (toRemove != null) {
														int removeIndex = 0;
														while (removeIndex < toRemove.length) {
															Effect existing = (Effect) toRemove.__get(removeIndex);
															removeIndex++;
															group.appliedEffects.remove(existing);
														}
													}
												}
												added = false;
											}
										} else {
											added = false;
										}
									} else {
										Effect best = group.best;
										Actor target = best.target;
										if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
											Dispatcher events = best.owner.owner.battle.events;
											int id = best.id;
											if (events._onEffectRemoved != null) {
												events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
											}
										}
										group.best = effect;
										if (group.best != null) {
											Array appliedEffects = group.appliedEffects;
											Array toRemove = null;
											int appliedIndex = 0;
											while (appliedIndex < appliedEffects.length) {
												Effect existing = (Effect) appliedEffects.__get(appliedIndex);
												appliedIndex++;
												if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
													if (toRemove == null) {
														toRemove = new Array();
													}
													toRemove.push(existing);
												}
											}
											if (toRemove != null) {
												int removeIndex = 0;
												while (removeIndex < toRemove.length) {
													Effect existing = (Effect) toRemove.__get(removeIndex);
													removeIndex++;
													group.appliedEffects.remove(existing);
												}
											}
										}
										group.appliedEffects.push(effect);
										Dispatcher events = effect.owner.owner.battle.events;
										String nameText = EffectType_Impl_.toString(effect.type);
										if (events._onEffectAdded != null) {
											events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher events1 = effect.owner.owner.battle.events;
										String nameText1 = EffectType_Impl_.toString(effect.type);
										if (events1._onEffectApplied != null) {
											events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
								}
								invalid = !added;
							} else {
								// stacking effects: an effect from the same owner is only prolonged
								Array appliedEffects = group.appliedEffects;
								int appliedIndex = 0;
								while (appliedIndex < appliedEffects.length) {
									Effect existing = (Effect) appliedEffects.__get(appliedIndex);
									appliedIndex++;
									// Entries are matched by owner identity, so two casters each
									// keep their own entry in a stacking group.
									if (existing.owner != effect.owner) {
										continue;
									}
									existing.durationTicks = effect.durationTicks;
									existing.infiniteDuration = effect.infiniteDuration;
									Dispatcher events = existing.owner.owner.battle.events;
									int id = existing.id;
									if (events._onEffectProlonged != null) {
										events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									added = false;
									break;
								}
								if (added) {
									group.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String nameText = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null) {
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									Dispatcher events1 = effect.owner.owner.battle.events;
									String nameText1 = EffectType_Impl_.toString(effect.type);
									if (events1._onEffectApplied != null) {
										events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
								invalid = !added;
							}
							if (!invalid) {
								group1 = group;
							}
						}
						if (group1 == null) {
							continue;
						}
						group1.best.resetEffect();
						Array groups1 = effects.groups;
						int groupIndex1 = 0;
						while (groupIndex1 < groups1.length) {
							EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
							groupIndex1++;
							if (group2.best.type == group1.best.type) {
								if (group2.best.group >= 0 && group2.best.type != 5) {
									if (group2.best != null) {
										group2.best.appendEffect();
									}
								} else {
									Array appliedEffects = group2.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < appliedEffects.length) {
										Effect existing = (Effect) appliedEffects.__get(appliedIndex);
										appliedIndex++;
										existing.appendEffect();
									}
								}
							}
						}
						// Nothing else follows in the loop body, so this continue only moves on to
						// the next config.
						group1.best.applyEffect();
						continue;
					}
				}
			}
		}
		// Each cast restarts the count at spawnAmount and drops anything left over from a previous
		// cast.
		this.amountToSummon = this.spawnAmount;
		// A positive range aims the summons at the owner's target. Otherwise the final else branch
		// places them on the owner's own cell with no projectile.
		if (this.range > 0) {
			Cell targetCell;
			if (this.owner == null) {
				targetCell = null;
			} else {
				// Starts from the owner's own cell. That cell is kept when the owner has no
				// target, or when the ring search below finds no usable cell.
				targetCell = new Cell(this.owner.actorData.col, this.owner.actorData.row);
				// The owner is cast to Unit to read its target. configure keeps summoner settings
				// only for owners whose kind is unit.
				Building target = ((Unit) this.owner).target;
				if (target != null) {
					// cell of the target's footprint nearest to the owner
					int col = this.owner.actorData.col;
					int targetCol = target.actorData.col;
					int width = target.actorData.width;
					// Clamps the owner's column into the target's columns. A target at column 5
					// with width 3 spans columns 5 to 7, so an owner at column 2 gives 5 and one
					// at column 10 gives 7. A width of 0 collapses the span to the target column.
					if (col < targetCol) {
						col = targetCol;
					} else if (col >= targetCol + width) {
						col = width > 0 ? targetCol + width - 1 : targetCol;
					}
					int row = this.owner.actorData.row;
					int targetRow = target.actorData.row;
					int height = target.actorData.height;
					// Rows are clamped the same way, against the target's row and height.
					if (row < targetRow) {
						row = targetRow;
					} else if (row >= targetRow + height) {
						row = height > 0 ? targetRow + height - 1 : targetRow;
					}
					// one step back towards the owner
					if (col > this.owner.actorData.col) {
						col--;
					} else if (col < this.owner.actorData.col) {
						col++;
					}
					// Each axis moves on its own, so a diagonal approach steps back diagonally,
					// and an axis already level with the owner stays put. For example, owner (2,2)
					// and clamped cell (5,5) give (4,4).
					if (row > this.owner.actorData.row) {
						row--;
					} else if (row < this.owner.actorData.row) {
						row++;
					}
					// Squared distances avoid a square root when the cell is in range; only an
					// overshoot calls Math.sqrt.
					int deltaCol = col - this.owner.actorData.col;
					int deltaRow = row - this.owner.actorData.row;
					int distance = deltaCol * deltaCol + deltaRow * deltaRow;
					int rangeSquared = this.range * this.range;
					if (distance > rangeSquared) {
						// pull the cell back onto the range circle
						double ratio = this.range / Math.sqrt(distance);
						// Scales the offset by range / distance and rounds each axis. For example,
						// owner (0,0) and cell (6,8): distance² 100 exceeds 5² = 25, the ratio is
						// 5 / 10 = 0.5, and the cell becomes (3,4).
						col = (int) Math.round(deltaCol * ratio) + this.owner.actorData.col;
						row = this.owner.actorData.row + (int) Math.round(deltaRow * ratio);
					}
					// A cell is free only inside the map and with a true map.data entry. For any
					// other cell, the code looks at the actors standing on it.
					BattleMap map = this.owner.owner.battle.map;
					Building foundBuilding = null;
					boolean free = col >= 0 && col < map.cols && row >= 0 && row < map.rows
							&& haxe.lang.Runtime.toBool(map.data.__get(col).__get(row));
					if (!free) {
						// only the first building in the blocked cell counts
						Array actorsInCell = this.owner.owner.battle.map.actors.__get(col).__get(row);
						int actorIndex = 0;
						while (actorIndex < actorsInCell.length) {
							Actor mapActor = (Actor) actorsInCell.__get(actorIndex);
							actorIndex++;
							if (haxe.lang.Runtime.valEq(mapActor.actorData.kind, haxe.lang.Runtime.toString("building"))) {
								Building prospectiveBuilding = (Building) mapActor;
								// That first building is used only if it is alive and is neither a
								// trap nor a wall. A dead building, a trap or a wall still ends
								// the search with none found, and the computed cell is then used
								// as it is.
								if (prospectiveBuilding.life != null && prospectiveBuilding.life.hp > 0
										&& !haxe.lang.Runtime.valEq(prospectiveBuilding.data.buildingKind, haxe.lang.Runtime.toString("trap"))
										&& !haxe.lang.Runtime.valEq(prospectiveBuilding.data.buildingKind, haxe.lang.Runtime.toString("wall"))) {
									foundBuilding = prospectiveBuilding;
								}
								break;
							}
						}
					}
					// A live blocking building sends the summons to the ring of cells just outside
					// its footprint: the rows above and below across width + 2 columns, corners
					// included, then the columns left and right across its height. For example, a
					// 2x2 building at (4,4) gives 12 candidates within columns 3 to 6 and rows 3
					// to 6.
					if (foundBuilding != null) {
						// nearest cell in range around the building that blocks the way
						int bestCol = 0;
						int bestRow = 0;
						// -1 means no candidate yet. Valid scores are squared distances and so are
						// never negative.
						int bestDistance = -1;
						int topRow = foundBuilding.actorData.row - 1;
						int currentCol = foundBuilding.actorData.col - 1;
						int endCol = foundBuilding.actorData.col + foundBuilding.actorData.width + 1;
						while (currentCol < endCol) {
							int candidateCol = currentCol;
							currentCol++;
							int dx = candidateCol - this.owner.actorData.col;
							int dy = topRow - this.owner.actorData.row;
							int candidateDistance;
							// A candidate outside the owner's range scores -1 and is skipped. A
							// candidate in range scores its squared distance to the clamped cell,
							// so the ring cell nearest that cell wins.
							if (dx * dx + dy * dy > rangeSquared) {
								candidateDistance = -1;
							} else {
								int dx1 = col - candidateCol;
								int dy1 = row - topRow;
								candidateDistance = dx1 * dx1 + dy1 * dy1;
							}
							// Only a strictly smaller score replaces the best, so on a tie the
							// earliest candidate keeps its place, in the order top row, bottom
							// row, left column, right column.
							if (candidateDistance >= 0 && (bestDistance < 0 || bestDistance > candidateDistance)) {
								bestDistance = candidateDistance;
								bestCol = candidateCol;
								bestRow = topRow;
							}
						}
						// The bottom row sits just below the footprint at row + height, over the
						// same columns as the top row.
						int bottomRow = foundBuilding.actorData.row + foundBuilding.actorData.height;
						currentCol = foundBuilding.actorData.col - 1;
						endCol = foundBuilding.actorData.col + foundBuilding.actorData.width + 1;
						while (currentCol < endCol) {
							int candidateCol = currentCol;
							currentCol++;
							int dx = candidateCol - this.owner.actorData.col;
							int dy = bottomRow - this.owner.actorData.row;
							int candidateDistance;
							if (dx * dx + dy * dy > rangeSquared) {
								candidateDistance = -1;
							} else {
								int dx1 = col - candidateCol;
								int dy1 = row - bottomRow;
								candidateDistance = dx1 * dx1 + dy1 * dy1;
							}
							if (candidateDistance >= 0 && (bestDistance < 0 || bestDistance > candidateDistance)) {
								bestDistance = candidateDistance;
								bestCol = candidateCol;
								bestRow = bottomRow;
							}
						}
						// Left column col - 1, over the building's own rows only, since the corner
						// cells were already scored with the top and bottom rows.
						int leftCol = foundBuilding.actorData.col - 1;
						int currentRow = foundBuilding.actorData.row;
						int endRow = foundBuilding.actorData.row + foundBuilding.actorData.height;
						while (currentRow < endRow) {
							int candidateRow = currentRow;
							currentRow++;
							int dx = leftCol - this.owner.actorData.col;
							int dy = candidateRow - this.owner.actorData.row;
							int candidateDistance;
							if (dx * dx + dy * dy > rangeSquared) {
								candidateDistance = -1;
							} else {
								int dx1 = col - leftCol;
								int dy1 = row - candidateRow;
								candidateDistance = dx1 * dx1 + dy1 * dy1;
							}
							if (candidateDistance >= 0 && (bestDistance < 0 || bestDistance > candidateDistance)) {
								bestCol = leftCol;
								bestRow = candidateRow;
								bestDistance = candidateDistance;
							}
						}
						// Right column col + width, again over the building's own rows only.
						int rightCol = foundBuilding.actorData.col + foundBuilding.actorData.width;
						currentRow = foundBuilding.actorData.row;
						endRow = foundBuilding.actorData.row + foundBuilding.actorData.height;
						while (currentRow < endRow) {
							int candidateRow = currentRow;
							currentRow++;
							int dx = rightCol - this.owner.actorData.col;
							int dy = candidateRow - this.owner.actorData.row;
							int candidateDistance;
							if (dx * dx + dy * dy > rangeSquared) {
								candidateDistance = -1;
							} else {
								int dx1 = col - rightCol;
								int dy1 = row - candidateRow;
								candidateDistance = dx1 * dx1 + dy1 * dy1;
							}
							if (candidateDistance >= 0 && (bestDistance < 0 || bestDistance > candidateDistance)) {
								bestCol = rightCol;
								bestDistance = candidateDistance;
								bestRow = candidateRow;
							}
						}
						// Only a positive best score moves the summons. With no ring cell in range
						// (-1) or a best score of 0, targetCell stays the owner's own cell.
						if (bestDistance > 0) {
							targetCell = new Cell(bestCol, bestRow);
						}
					} else {
						// No live blocking building: the clamped, range-limited cell is used even
						// when map.data marks it as not free.
						targetCell = new Cell(col, row);
					}
				}
			}
			this.summonTargetCell = targetCell;
			if (this.summonTargetCell != null) {
				// Flight time in ticks is the cell distance times 10000 divided by bulletSpeed,
				// rounded. For example, a target 3 columns and 4 rows away with bulletSpeed 5000
				// gives 5 * 10000 / 5000 = 10 ticks, after which onTick starts placing.
				if (this.bulletSpeed > 0) {
					// summons arrive with a projectile; the delay depends on its flight distance
					int deltaCol = this.summonTargetCell.col - this.owner.actorData.col;
					int deltaRow = this.summonTargetCell.row - this.owner.actorData.row;
					double flightDistance = Math.sqrt(deltaCol * deltaCol + deltaRow * deltaRow) * 10000.0;
					this.summonDelay = (int) Math.round(flightDistance / this.bulletSpeed);
					// At least one tick, so a landing on the owner's own cell still goes through
					// the onTick countdown instead of placing at once.
					if (this.summonDelay <= 0) {
						this.summonDelay = 1;
					}
					// Without a participant no shot event is sent, but summonDelay stays set.
					// onTick still requires a participant before it places anything.
					if (this.owner.owner != null) {
						// summonDelay is scaled by 50, the same factor startSkill uses for action
						// delays; for example, 10 ticks give 500. The product is already an int,
						// so Math.ceil leaves it unchanged.
						int flightTime = (int) Math.ceil(this.summonDelay * 50);
						Dispatcher events = this.owner.owner.battle.events;
						// The id comes from AttackBehavior's static counter and is taken even when
						// no listener is set, so summon shots and attacks draw from one sequence.
						int shotId = AttackBehavior.idAutoIncrement++;
						if (events._onFireCell != null) {
							events._onFireCell.__hx_invoke5_o(this.owner.actorData.id, haxe.lang.Runtime.undefined, flightTime,
									haxe.lang.Runtime.undefined, this.summonTargetCell.col, haxe.lang.Runtime.undefined,
									this.summonTargetCell.row, haxe.lang.Runtime.undefined, shotId,
									haxe.lang.Runtime.undefined);
						}
					}
				} else {
					// No projectile: summonDelay is cleared and the slots are filled right away,
					// in this call.
					this.summonDelay = 0;
					if (this.owner != null && this.owner.owner != null && this.amountToSummon > 0 && this.summonTargetCell != null) {
						int index = 0;
						int length = this.summons.length;
						// Slots are scanned from index 0, so lower slots are refilled first.
						while (index < length) {
							int currentIndex = index;
							index++;
							// a slot is free when it is empty or its summon is dead
							boolean canSummon = this.summons.__get(currentIndex) == null;
							if (!canSummon) {
								Actor actor = this.summons.__get(currentIndex);
								// An occupied slot still counts as free when its actor has no life
								// or has hp at or below 0.
								canSummon = (actor.life != null && actor.life.hp > 0 ? 1 : 0) == 0;
							}
							if (canSummon) {
								Participant participant = this.owner.owner;
								int unitId = this.spawnId;
								int unitLevel = this.spawnLevel;
								int col = this.summonTargetCell.col;
								int row = this.summonTargetCell.row;
								Array reserves = participant.summonReserves;
								int reserveIndex = 0;
								// Stays null when no reserve matches spawnId and spawnLevel. The
								// slot is then set to null and the count still drops by one.
								Unit summonTarget = null;
								// The first reserve that matches both spawnId and spawnLevel is
								// used. Its amount is overwritten with 1 before
								// placeUnitFromReserve is called, and the scan stops there.
								while (reserveIndex < reserves.length) {
									UnitsReserve reserve = (UnitsReserve) reserves.__get(reserveIndex);
									reserveIndex++;
									if (reserve.typeId != unitId || reserve.level != unitLevel) {
										continue;
									}
									reserve.amount = 1;
									summonTarget = participant.placeUnitFromReserve(reserve, col, row, 0);
									break;
								}
								// Every summon effect is created with the skill's owner as source
								// and the new summon as target. It is then merged with the same
								// rules as the owner's own effects above.
								Array summonEffects = this.summonEffects;
								if (summonEffects != null) {
									int effectIndex = 0;
									while (effectIndex < summonEffects.length) {
										EffectConfig config = (EffectConfig) summonEffects.__get(effectIndex);
										effectIndex++;
										Actor owner = this.owner;
										// Skipped when placement returned no unit, so a null slot
										// never receives effects.
										if (owner != null && summonTarget != null) {
											Effect effect;
											switch (config.effectType) {
												case 1:
													effect = new MovementSpeedEffect(owner, summonTarget);
													break;
												case 2:
													effect = new AttackSpeedEffect(owner, summonTarget);
													break;
												case 3:
													effect = new VisualEffect(owner, summonTarget);
													break;
												case 4:
													effect = new InvisibilityEffect(owner, summonTarget);
													break;
												case 5:
													effect = new CounterEffect(owner, summonTarget);
													break;
												case 6:
													effect = new StunEffect(owner, summonTarget);
													break;
												default:
													throw HaxeException.wrap(new NotImplementedException(null,
															new DynamicObject(new String[]{"className", "fileName",
															"methodName"},
															new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
															"EffectConfig.hx", "createEffect"},
															new String[]{"lineNumber"}, new double[]{73.0})));
											}
											effect.configure(config);
											// placeUnitFromReserve returns a Unit, but its kind is
											// still checked, and a building-kind summon is cast
											// through Object and treated as a building target.
											if (haxe.lang.Runtime.valEq(summonTarget.actorData.kind, haxe.lang.Runtime.toString("building"))) {
												Building building = (Building) (Object) summonTarget;
												Defender defender = (Defender) building.owner;
												if (defender.buildingsToActivate == null) {
													defender.buildingsToActivate = new Array();
												}
												defender.buildingsToActivate.push(building);
												Effects effects = building.effects;
												Array groups = effects.groups;
												int groupIndex = 0;
												EffectGroup group = null;
												while (groupIndex < groups.length) {
													EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
													groupIndex++;
													if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
														group = candidate;
														break;
													}
												}
												// Same outcome flag as for the owner's effects:
												// group1 stays null for a rejected or merely
												// prolonging effect.
												boolean invalid = group == null;
												EffectGroup group1 = null;
												if (invalid) {
													group1 = new EffectGroup(effect);
													effects.groups.push(group1);
												} else {
													if (group.best.group < 0 || group.best.type == 5) {
														Array appliedEffects = group.appliedEffects;
														int appliedIndex = 0;
														boolean added = true;
														while (appliedIndex < appliedEffects.length) {
															Effect existing = (Effect) appliedEffects.__get(appliedIndex);
															appliedIndex++;
															if (existing.owner != effect.owner) {
																continue;
															}
															existing.durationTicks = effect.durationTicks;
															existing.infiniteDuration = effect.infiniteDuration;
															Dispatcher events = existing.owner.owner.battle.events;
															int id = existing.id;
															if (events._onEffectProlonged != null) {
																events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															added = false;
															break;
														}
														if (added) {
															group.appliedEffects.push(effect);
															Dispatcher events = effect.owner.owner.battle.events;
															String nameText = EffectType_Impl_.toString(effect.type);
															if (events._onEffectAdded != null) {
																events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															Dispatcher events1 = effect.owner.owner.battle.events;
															String nameText1 = EffectType_Impl_.toString(effect.type);
															if (events1._onEffectApplied != null) {
																events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														}
														invalid = !added;
													} else {
														boolean added = true;
														if (group.appliedEffects.length == 0) {
															group.best = effect;
															group.appliedEffects.push(effect);
															Dispatcher events = effect.owner.owner.battle.events;
															String nameText = EffectType_Impl_.toString(effect.type);
															if (events._onEffectAdded != null) {
																events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															Dispatcher events1 = effect.owner.owner.battle.events;
															String nameText1 = EffectType_Impl_.toString(effect.type);
															if (events1._onEffectApplied != null) {
																events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														} else {
															// Same sign rule: negative replaces best, zero
															// extends best when longer, positive keeps a longer
															// weaker effect unless it is covered.
															int comparison = group.best.compare(effect);
															if (comparison >= 0) {
																Effect best = group.best;
																if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
																	if (comparison != 0) {
																		Array appliedEffects = group.appliedEffects;
																		Array toRemove = null;
																		int appliedIndex = 0;
																		while (appliedIndex < appliedEffects.length) {
																			Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																			appliedIndex++;
																			if (existing == group.best) {
																				continue;
																			}
																			int existingComparison = existing.compare(effect);
																			if (existingComparison > 0) {
																				if (!effect.infiniteDuration && existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
																					added = false;
																					break;
																				}
																			} else if (existingComparison == 0) {
																				if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
																					existing.durationTicks = effect.durationTicks;
																					existing.infiniteDuration = effect.infiniteDuration;
																					Dispatcher events = existing.owner.owner.battle.events;
																					if (events._onEffectProlonged != null) {
																						events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
																					}
																				}
																				added = false;
																				break;
																			} else {
																				if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
																					if (toRemove == null) {
																						toRemove = new Array();
																					}
																					toRemove.push(existing);
																				}
																			}
																		}
																		if (added) {
																			group.appliedEffects.push(effect);
																		}
																		if (toRemove != null) {
																			int removeIndex = 0;
																			while (removeIndex < toRemove.length) {
																				Effect existing = (Effect) toRemove.__get(removeIndex);
																				removeIndex++;
																				group.appliedEffects.remove(existing);
																			}
																		}
																	} else {
																		best.durationTicks = effect.durationTicks;
																		best.infiniteDuration = effect.infiniteDuration;
																		Dispatcher events = best.owner.owner.battle.events;
																		int id = best.id;
																		if (events._onEffectProlonged != null) {
																			events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		if (group.best != null) {
																			Array appliedEffects = group.appliedEffects;
																			Array toRemove = null;
																			int appliedIndex = 0;
																			while (appliedIndex < appliedEffects.length) {
																				Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																				appliedIndex++;
																				if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
																					if (toRemove == null) {
																						toRemove = new Array();
																					}
																					toRemove.push(existing);
																				}
																			}
																			if (toRemove != null) {
																				int removeIndex = 0;
																				while (removeIndex < toRemove.length) {
																					Effect existing = (Effect) toRemove.__get(removeIndex);
																					removeIndex++;
																					group.appliedEffects.remove(existing);
																				}
																			}
																		}
																		added = false;
																	}
																} else {
																	added = false;
																}
															} else {
																Effect best = group.best;
																Actor target = best.target;
																if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
																	Dispatcher events = best.owner.owner.battle.events;
																	int id = best.id;
																	if (events._onEffectRemoved != null) {
																		events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																}
																group.best = effect;
																if (group.best != null) {
																	Array appliedEffects = group.appliedEffects;
																	Array toRemove = null;
																	int appliedIndex = 0;
																	while (appliedIndex < appliedEffects.length) {
																		Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																		appliedIndex++;
																		if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
																			if (toRemove == null) {
																				toRemove = new Array();
																			}
																			toRemove.push(existing);
																		}
																	}
																	if (toRemove != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove.length) {
																			Effect existing = (Effect) toRemove.__get(removeIndex);
																			removeIndex++;
																			group.appliedEffects.remove(existing);
																		}
																	}
																}
																group.appliedEffects.push(effect);
																Dispatcher events = effect.owner.owner.battle.events;
																String nameText = EffectType_Impl_.toString(effect.type);
																if (events._onEffectAdded != null) {
																	events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																Dispatcher events1 = effect.owner.owner.battle.events;
																String nameText1 = EffectType_Impl_.toString(effect.type);
																if (events1._onEffectApplied != null) {
																	events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
															}
														}
														invalid = !added;
													}
													if (!invalid) {
														group1 = group;
													}
												}
												if (group1 == null) {
													continue;
												}
												// Same reset, append, apply sequence over all groups
												// of this type on the building.
												group1.best.resetEffect();
												Array groups1 = effects.groups;
												int groupIndex1 = 0;
												while (groupIndex1 < groups1.length) {
													EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
													groupIndex1++;
													if (group2.best.type == group1.best.type) {
														if (group2.best.group >= 0 && group2.best.type != 5) {
															if (group2.best != null) {
																group2.best.appendEffect();
															}
														} else {
															Array appliedEffects = group2.appliedEffects;
															int appliedIndex = 0;
															while (appliedIndex < appliedEffects.length) {
																Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																appliedIndex++;
																existing.appendEffect();
															}
														}
													}
												}
												group1.best.applyEffect();
											} else {
												// Ordinary summon: its own effects list takes the
												// same merge.
												Effects effects = summonTarget.effects;
												Array groups = effects.groups;
												int groupIndex = 0;
												EffectGroup group = null;
												while (groupIndex < groups.length) {
													EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
													groupIndex++;
													if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
														group = candidate;
														break;
													}
												}
												boolean invalid = group == null;
												EffectGroup group1 = null;
												if (invalid) {
													group1 = new EffectGroup(effect);
													effects.groups.push(group1);
												} else {
													boolean added = true;
													// Competing groups first here, stacking groups in
													// the else branch, the same split as for the owner.
													if (group.best.group >= 0 && group.best.type != 5) {
														if (group.appliedEffects.length == 0) {
															group.best = effect;
															group.appliedEffects.push(effect);
															Dispatcher events = effect.owner.owner.battle.events;
															String nameText = EffectType_Impl_.toString(effect.type);
															if (events._onEffectAdded != null) {
																events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															Dispatcher events1 = effect.owner.owner.battle.events;
															String nameText1 = EffectType_Impl_.toString(effect.type);
															if (events1._onEffectApplied != null) {
																events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														} else {
															int comparison = group.best.compare(effect);
															if (comparison >= 0) {
																Effect best = group.best;
																if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
																	if (comparison != 0) {
																		Array appliedEffects = group.appliedEffects;
																		Array toRemove = null;
																		int appliedIndex = 0;
																		while (appliedIndex < appliedEffects.length) {
																			Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																			appliedIndex++;
																			if (existing == group.best) {
																				continue;
																			}
																			int existingComparison = existing.compare(effect);
																			if (existingComparison > 0) {
																				if (!effect.infiniteDuration && existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
																					added = false;
																					break;
																				}
																			} else if (existingComparison == 0) {
																				if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
																					existing.durationTicks = effect.durationTicks;
																					existing.infiniteDuration = effect.infiniteDuration;
																					Dispatcher events = existing.owner.owner.battle.events;
																					if (events._onEffectProlonged != null) {
																						events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
																					}
																				}
																				added = false;
																				break;
																			} else {
																				if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
																					if (toRemove == null) {
																						toRemove = new Array();
																					}
																					toRemove.push(existing);
																				}
																			}
																		}
																		if (added) {
																			group.appliedEffects.push(effect);
																		}
																		if (toRemove != null) {
																			int removeIndex = 0;
																			while (removeIndex < toRemove.length) {
																				Effect existing = (Effect) toRemove.__get(removeIndex);
																				removeIndex++;
																				group.appliedEffects.remove(existing);
																			}
																		}
																	} else {
																		best.durationTicks = effect.durationTicks;
																		best.infiniteDuration = effect.infiniteDuration;
																		Dispatcher events = best.owner.owner.battle.events;
																		int id = best.id;
																		if (events._onEffectProlonged != null) {
																			events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		if (group.best != null) {
																			Array appliedEffects = group.appliedEffects;
																			Array toRemove = null;
																			int appliedIndex = 0;
																			while (appliedIndex < appliedEffects.length) {
																				Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																				appliedIndex++;
																				if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
																					if (toRemove == null) {
																						toRemove = new Array();
																					}
																					toRemove.push(existing);
																				}
																			}
																			if (toRemove != null) {
																				int removeIndex = 0;
																				while (removeIndex < toRemove.length) {
																					Effect existing = (Effect) toRemove.__get(removeIndex);
																					removeIndex++;
																					group.appliedEffects.remove(existing);
																				}
																			}
																		}
																		added = false;
																	}
																} else {
																	added = false;
																}
															} else {
																Effect best = group.best;
																Actor target = best.target;
																if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
																	Dispatcher events = best.owner.owner.battle.events;
																	int id = best.id;
																	if (events._onEffectRemoved != null) {
																		events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																}
																group.best = effect;
																if (group.best != null) {
																	Array appliedEffects = group.appliedEffects;
																	Array toRemove = null;
																	int appliedIndex = 0;
																	while (appliedIndex < appliedEffects.length) {
																		Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																		appliedIndex++;
																		if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
																			if (toRemove == null) {
																				toRemove = new Array();
																			}
																			toRemove.push(existing);
																		}
																	}
																	if (toRemove != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove.length) {
																			Effect existing = (Effect) toRemove.__get(removeIndex);
																			removeIndex++;
																			group.appliedEffects.remove(existing);
																		}
																	}
																}
																group.appliedEffects.push(effect);
																Dispatcher events = effect.owner.owner.battle.events;
																String nameText = EffectType_Impl_.toString(effect.type);
																if (events._onEffectAdded != null) {
																	events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																Dispatcher events1 = effect.owner.owner.battle.events;
																String nameText1 = EffectType_Impl_.toString(effect.type);
																if (events1._onEffectApplied != null) {
																	events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
															}
														}
														invalid = !added;
													} else {
														Array appliedEffects = group.appliedEffects;
														int appliedIndex = 0;
														while (appliedIndex < appliedEffects.length) {
															Effect existing = (Effect) appliedEffects.__get(appliedIndex);
															appliedIndex++;
															if (existing.owner != effect.owner) {
																continue;
															}
															existing.durationTicks = effect.durationTicks;
															existing.infiniteDuration = effect.infiniteDuration;
															Dispatcher events = existing.owner.owner.battle.events;
															int id = existing.id;
															if (events._onEffectProlonged != null) {
																events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															added = false;
															break;
														}
														if (added) {
															group.appliedEffects.push(effect);
															Dispatcher events = effect.owner.owner.battle.events;
															String nameText = EffectType_Impl_.toString(effect.type);
															if (events._onEffectAdded != null) {
																events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															Dispatcher events1 = effect.owner.owner.battle.events;
															String nameText1 = EffectType_Impl_.toString(effect.type);
															if (events1._onEffectApplied != null) {
																events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														}
														invalid = !added;
													}
													if (!invalid) {
														group1 = group;
													}
												}
												if (group1 == null) {
													continue;
												}
												// Re-application for the summon in the same fixed
												// order: reset, append per same-type group, apply.
												group1.best.resetEffect();
												Array groups1 = effects.groups;
												int groupIndex1 = 0;
												while (groupIndex1 < groups1.length) {
													EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
													groupIndex1++;
													if (group2.best.type == group1.best.type) {
														if (group2.best.group >= 0 && group2.best.type != 5) {
															if (group2.best != null) {
																group2.best.appendEffect();
															}
														} else {
															Array appliedEffects = group2.appliedEffects;
															int appliedIndex = 0;
															while (appliedIndex < appliedEffects.length) {
																Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																appliedIndex++;
																existing.appendEffect();
															}
														}
													}
												}
												group1.best.applyEffect();
											}
										}
									}
								}
								// Bookkeeping for each placement attempt: the slot takes the
								// result, null included, the count drops and the inner countdown
								// restarts.
								this.summons.__set(currentIndex, summonTarget);
								this.amountToSummon--;
								// With configure's summonInnerDelay of 2, the method returns after
								// one placement and onTick places the rest two ticks apart. With
								// 0, the scan goes on and fills further free slots in this call.
								this.ticksToSummon = this.summonInnerDelay;
								// stop once everything is summoned or the next summon has to wait
								if (this.amountToSummon <= 0 || this.ticksToSummon > 0) {
									return;
								}
							} else if (currentIndex == this.summons.length - 1) {
								this.amountToSummon = 0;
							}
						}
					}
				}
			}
		} else {
			// Range 0 or less: summons appear on the owner's own cell and are placed at once in
			// this call, whatever bulletSpeed is.
			this.summonTargetCell = new Cell(this.owner.actorData.col, this.owner.actorData.row);
			this.summonDelay = 0;
			if (this.owner != null && this.owner.owner != null && this.amountToSummon > 0 && this.summonTargetCell != null) {
				int index = 0;
				int length = this.summons.length;
				while (index < length) {
					int currentIndex = index;
					index++;
					// a slot is free when it is empty or its summon is dead
					boolean canSummon = this.summons.__get(currentIndex) == null;
					if (!canSummon) {
						Actor actor = this.summons.__get(currentIndex);
						canSummon = (actor.life != null && actor.life.hp > 0 ? 1 : 0) == 0;
					}
					if (canSummon) {
						Participant participant = this.owner.owner;
						int unitId = this.spawnId;
						int unitLevel = this.spawnLevel;
						int col = this.summonTargetCell.col;
						int row = this.summonTargetCell.row;
						Array reserves = participant.summonReserves;
						int reserveIndex = 0;
						// Null when no reserve matches. The slot still receives null and the count
						// still drops.
						Unit summonTarget = null;
						while (reserveIndex < reserves.length) {
							UnitsReserve reserve = (UnitsReserve) reserves.__get(reserveIndex);
							reserveIndex++;
							if (reserve.typeId != unitId || reserve.level != unitLevel) {
								continue;
							}
							reserve.amount = 1;
							summonTarget = participant.placeUnitFromReserve(reserve, col, row, 0);
							break;
						}
						// Same summon-effect merge as in the projectile-free branch above, with
						// the owner as source.
						Array summonEffects = this.summonEffects;
						if (summonEffects != null) {
							int effectIndex = 0;
							while (effectIndex < summonEffects.length) {
								EffectConfig config = (EffectConfig) summonEffects.__get(effectIndex);
								effectIndex++;
								Actor owner = this.owner;
								if (owner != null && summonTarget != null) {
									Effect effect;
									switch (config.effectType) {
										case 1:
											effect = new MovementSpeedEffect(owner, summonTarget);
											break;
										case 2:
											effect = new AttackSpeedEffect(owner, summonTarget);
											break;
										case 3:
											effect = new VisualEffect(owner, summonTarget);
											break;
										case 4:
											effect = new InvisibilityEffect(owner, summonTarget);
											break;
										case 5:
											effect = new CounterEffect(owner, summonTarget);
											break;
										case 6:
											effect = new StunEffect(owner, summonTarget);
											break;
										default:
											throw HaxeException.wrap(new NotImplementedException(null,
													new DynamicObject(new String[]{"className", "fileName",
													"methodName"},
													new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
													"EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
													new double[]{73.0})));
									}
									effect.configure(config);
									// A building-kind summon goes through the building path: it is
									// queued in buildingsToActivate, then merged into
									// building.effects.
									if (haxe.lang.Runtime.valEq(summonTarget.actorData.kind, haxe.lang.Runtime.toString("building"))) {
										Building building = (Building) (Object) summonTarget;
										Defender defender = (Defender) building.owner;
										if (defender.buildingsToActivate == null) {
											defender.buildingsToActivate = new Array();
										}
										defender.buildingsToActivate.push(building);
										Effects effects = building.effects;
										Array groups = effects.groups;
										int groupIndex = 0;
										EffectGroup group = null;
										while (groupIndex < groups.length) {
											EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
											groupIndex++;
											if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
												group = candidate;
												break;
											}
										}
										boolean invalid = group == null;
										EffectGroup group1 = null;
										if (invalid) {
											group1 = new EffectGroup(effect);
											effects.groups.push(group1);
										} else {
											if (group.best.group < 0 || group.best.type == 5) {
												Array appliedEffects = group.appliedEffects;
												int appliedIndex = 0;
												boolean added = true;
												while (appliedIndex < appliedEffects.length) {
													Effect existing = (Effect) appliedEffects.__get(appliedIndex);
													appliedIndex++;
													if (existing.owner != effect.owner) {
														continue;
													}
													existing.durationTicks = effect.durationTicks;
													existing.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = existing.owner.owner.battle.events;
													int id = existing.id;
													if (events._onEffectProlonged != null) {
														events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													added = false;
													break;
												}
												if (added) {
													group.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String nameText = EffectType_Impl_.toString(effect.type);
													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher events1 = effect.owner.owner.battle.events;
													String nameText1 = EffectType_Impl_.toString(effect.type);
													if (events1._onEffectApplied != null) {
														events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												invalid = !added;
											} else {
												boolean added = true;
												if (group.appliedEffects.length == 0) {
													group.best = effect;
													group.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String nameText = EffectType_Impl_.toString(effect.type);
													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher events1 = effect.owner.owner.battle.events;
													String nameText1 = EffectType_Impl_.toString(effect.type);
													if (events1._onEffectApplied != null) {
														events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												} else {
													int comparison = group.best.compare(effect);
													if (comparison >= 0) {
														Effect best = group.best;
														if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
															if (comparison != 0) {
																Array appliedEffects = group.appliedEffects;
																Array toRemove = null;
																int appliedIndex = 0;
																while (appliedIndex < appliedEffects.length) {
																	Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																	appliedIndex++;
																	if (existing == group.best) {
																		continue;
																	}
																	int existingComparison = existing.compare(effect);
																	if (existingComparison > 0) {
																		if (!effect.infiniteDuration && existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
																			added = false;
																			break;
																		}
																	} else if (existingComparison == 0) {
																		if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
																			existing.durationTicks = effect.durationTicks;
																			existing.infiniteDuration = effect.infiniteDuration;
																			Dispatcher events = existing.owner.owner.battle.events;
																			if (events._onEffectProlonged != null) {
																				events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
																			}
																		}
																		added = false;
																		break;
																	} else {
																		if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
																			if (toRemove == null) {
																				toRemove = new Array();
																			}
																			toRemove.push(existing);
																		}
																	}
																}
																if (added) {
																	group.appliedEffects.push(effect);
																}
																if (toRemove != null) {
																	int removeIndex = 0;
																	while (removeIndex < toRemove.length) {
																		Effect existing = (Effect) toRemove.__get(removeIndex);
																		removeIndex++;
																		group.appliedEffects.remove(existing);
																	}
																}
															} else {
																best.durationTicks = effect.durationTicks;
																best.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = best.owner.owner.battle.events;
																int id = best.id;
																if (events._onEffectProlonged != null) {
																	events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																if (group.best != null) {
																	Array appliedEffects = group.appliedEffects;
																	Array toRemove = null;
																	int appliedIndex = 0;
																	while (appliedIndex < appliedEffects.length) {
																		Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																		appliedIndex++;
																		if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
																			if (toRemove == null) {
																				toRemove = new Array();
																			}
																			toRemove.push(existing);
																		}
																	}
																	if (toRemove != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove.length) {
																			Effect existing = (Effect) toRemove.__get(removeIndex);
																			removeIndex++;
																			group.appliedEffects.remove(existing);
																		}
																	}
																}
																added = false;
															}
														} else {
															added = false;
														}
													} else {
														Effect best = group.best;
														Actor target = best.target;
														if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
															Dispatcher events = best.owner.owner.battle.events;
															int id = best.id;
															if (events._onEffectRemoved != null) {
																events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														}
														group.best = effect;
														if (group.best != null) {
															Array appliedEffects = group.appliedEffects;
															Array toRemove = null;
															int appliedIndex = 0;
															while (appliedIndex < appliedEffects.length) {
																Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																appliedIndex++;
																if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
																	if (toRemove == null) {
																		toRemove = new Array();
																	}
																	toRemove.push(existing);
																}
															}
															if (toRemove != null) {
																int removeIndex = 0;
																while (removeIndex < toRemove.length) {
																	Effect existing = (Effect) toRemove.__get(removeIndex);
																	removeIndex++;
																	group.appliedEffects.remove(existing);
																}
															}
														}
														group.appliedEffects.push(effect);
														Dispatcher events = effect.owner.owner.battle.events;
														String nameText = EffectType_Impl_.toString(effect.type);
														if (events._onEffectAdded != null) {
															events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														Dispatcher events1 = effect.owner.owner.battle.events;
														String nameText1 = EffectType_Impl_.toString(effect.type);
														if (events1._onEffectApplied != null) {
															events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
													}
												}
												invalid = !added;
											}
											if (!invalid) {
												group1 = group;
											}
										}
										if (group1 == null) {
											continue;
										}
										group1.best.resetEffect();
										Array groups1 = effects.groups;
										int groupIndex1 = 0;
										while (groupIndex1 < groups1.length) {
											EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
											groupIndex1++;
											if (group2.best.type == group1.best.type) {
												if (group2.best.group >= 0 && group2.best.type != 5) {
													if (group2.best != null) {
														group2.best.appendEffect();
													}
												} else {
													Array appliedEffects = group2.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < appliedEffects.length) {
														Effect existing = (Effect) appliedEffects.__get(appliedIndex);
														appliedIndex++;
														existing.appendEffect();
													}
												}
											}
										}
										group1.best.applyEffect();
									} else {
										// Non-building summon: merge into the unit's own effects
										// with the same sign and duration rules.
										Effects effects = summonTarget.effects;
										Array groups = effects.groups;
										int groupIndex = 0;
										EffectGroup group = null;
										while (groupIndex < groups.length) {
											EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
											groupIndex++;
											if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
												group = candidate;
												break;
											}
										}
										boolean invalid = group == null;
										EffectGroup group1 = null;
										if (invalid) {
											group1 = new EffectGroup(effect);
											effects.groups.push(group1);
										} else {
											boolean added = true;
											if (group.best.group >= 0 && group.best.type != 5) {
												if (group.appliedEffects.length == 0) {
													group.best = effect;
													group.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String nameText = EffectType_Impl_.toString(effect.type);
													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher events1 = effect.owner.owner.battle.events;
													String nameText1 = EffectType_Impl_.toString(effect.type);
													if (events1._onEffectApplied != null) {
														events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												} else {
													int comparison = group.best.compare(effect);
													if (comparison >= 0) {
														Effect best = group.best;
														if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
															if (comparison != 0) {
																Array appliedEffects = group.appliedEffects;
																Array toRemove = null;
																int appliedIndex = 0;
																while (appliedIndex < appliedEffects.length) {
																	Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																	appliedIndex++;
																	if (existing == group.best) {
																		continue;
																	}
																	int existingComparison = existing.compare(effect);
																	if (existingComparison > 0) {
																		if (!effect.infiniteDuration && existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
																			added = false;
																			break;
																		}
																	} else if (existingComparison == 0) {
																		if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
																			existing.durationTicks = effect.durationTicks;
																			existing.infiniteDuration = effect.infiniteDuration;
																			Dispatcher events = existing.owner.owner.battle.events;
																			if (events._onEffectProlonged != null) {
																				events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
																			}
																		}
																		added = false;
																		break;
																	} else {
																		if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
																			if (toRemove == null) {
																				toRemove = new Array();
																			}
																			toRemove.push(existing);
																		}
																	}
																}
																if (added) {
																	group.appliedEffects.push(effect);
																}
																if (toRemove != null) {
																	int removeIndex = 0;
																	while (removeIndex < toRemove.length) {
																		Effect existing = (Effect) toRemove.__get(removeIndex);
																		removeIndex++;
																		group.appliedEffects.remove(existing);
																	}
																}
															} else {
																best.durationTicks = effect.durationTicks;
																best.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = best.owner.owner.battle.events;
																int id = best.id;
																if (events._onEffectProlonged != null) {
																	events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																if (group.best != null) {
																	Array appliedEffects = group.appliedEffects;
																	Array toRemove = null;
																	int appliedIndex = 0;
																	while (appliedIndex < appliedEffects.length) {
																		Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																		appliedIndex++;
																		if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
																			if (toRemove == null) {
																				toRemove = new Array();
																			}
																			toRemove.push(existing);
																		}
																	}
																	if (toRemove != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove.length) {
																			Effect existing = (Effect) toRemove.__get(removeIndex);
																			removeIndex++;
																			group.appliedEffects.remove(existing);
																		}
																	}
																}
																added = false;
															}
														} else {
															added = false;
														}
													} else {
														Effect best = group.best;
														Actor target = best.target;
														if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
															Dispatcher events = best.owner.owner.battle.events;
															int id = best.id;
															if (events._onEffectRemoved != null) {
																events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														}
														group.best = effect;
														if (group.best != null) {
															Array appliedEffects = group.appliedEffects;
															Array toRemove = null;
															int appliedIndex = 0;
															while (appliedIndex < appliedEffects.length) {
																Effect existing = (Effect) appliedEffects.__get(appliedIndex);
																appliedIndex++;
																if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks)) {
																	if (toRemove == null) {
																		toRemove = new Array();
																	}
																	toRemove.push(existing);
																}
															}
															if (toRemove != null) {
																int removeIndex = 0;
																while (removeIndex < toRemove.length) {
																	Effect existing = (Effect) toRemove.__get(removeIndex);
																	removeIndex++;
																	group.appliedEffects.remove(existing);
																}
															}
														}
														group.appliedEffects.push(effect);
														Dispatcher events = effect.owner.owner.battle.events;
														String nameText = EffectType_Impl_.toString(effect.type);
														if (events._onEffectAdded != null) {
															events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														Dispatcher events1 = effect.owner.owner.battle.events;
														String nameText1 = EffectType_Impl_.toString(effect.type);
														if (events1._onEffectApplied != null) {
															events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
													}
												}
												invalid = !added;
											} else {
												Array appliedEffects = group.appliedEffects;
												int appliedIndex = 0;
												while (appliedIndex < appliedEffects.length) {
													Effect existing = (Effect) appliedEffects.__get(appliedIndex);
													appliedIndex++;
													if (existing.owner != effect.owner) {
														continue;
													}
													existing.durationTicks = effect.durationTicks;
													existing.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = existing.owner.owner.battle.events;
													int id = existing.id;
													if (events._onEffectProlonged != null) {
														events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													added = false;
													break;
												}
												if (added) {
													group.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String nameText = EffectType_Impl_.toString(effect.type);
													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher events1 = effect.owner.owner.battle.events;
													String nameText1 = EffectType_Impl_.toString(effect.type);
													if (events1._onEffectApplied != null) {
														events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												invalid = !added;
											}
											if (!invalid) {
												group1 = group;
											}
										}
										if (group1 == null) {
											continue;
										}
										// Same reset, append, apply order, limited to groups whose
										// best has this effect type.
										group1.best.resetEffect();
										Array groups1 = effects.groups;
										int groupIndex1 = 0;
										while (groupIndex1 < groups1.length) {
											EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
											groupIndex1++;
											if (group2.best.type == group1.best.type) {
												if (group2.best.group >= 0 && group2.best.type != 5) {
													if (group2.best != null) {
														group2.best.appendEffect();
													}
												} else {
													Array appliedEffects = group2.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < appliedEffects.length) {
														Effect existing = (Effect) appliedEffects.__get(appliedIndex);
														appliedIndex++;
														existing.appendEffect();
													}
												}
											}
										}
										group1.best.applyEffect();
									}
								}
							}
						}
						// Same bookkeeping and early return as in the range branch: one placement
						// per call while summonInnerDelay is positive.
						this.summons.__set(currentIndex, summonTarget);
						this.amountToSummon--;
						this.ticksToSummon = this.summonInnerDelay;
						// stop once everything is summoned or the next summon has to wait
						if (this.amountToSummon <= 0 || this.ticksToSummon > 0) {
							return;
						}
					} else if (currentIndex == this.summons.length - 1) {
						// Occupied last slot: the rest of the cast is dropped.
						this.amountToSummon = 0;
					}
				}
			}
		}
	}

	/**
	 * Reads the summoner settings, prepares the summon slots and puts a permanent visual
	 * effect on the owner. A skill whose owner is not a unit is switched off instead.
	 */
	@Override
	public SkillStartData configure(SkillConfig config)
	{
		// The superclass reads its part of config first, and its result is returned unchanged on
		// both paths.
		SkillStartData result = super.configure(config);

		// Only owners whose kind is unit get summoner settings; any other owner leads to the
		// shutdown at the end.
		if (this.owner != null && haxe.lang.Runtime.valEq(this.owner.actorData.kind, "unit"))
		{
			// Fixed gap of 2 ticks between placements, so in a cast of 3 summons the third appears
			// 4 ticks after the first.
			this.summonInnerDelay = (int)(Math.round(2));
			this.range = config.range;
			this.spawnId = config.spawnId;
			this.spawnLevel = config.spawnLevel;
			// config.chance holds the summon count here and is rounded: 2.5 gives 3 and 2.4 gives
			// 2.
			this.spawnAmount = (int)(Math.round(config.chance));

			// A positive factor sets the projectile speed to factor * 5000; for example, 0.8 gives
			// 4000. Otherwise the owner's attack bulletSpeed is copied. With no attack either, the
			// previous value is kept, which is 5000 by default.
			if (config.factor > 0)
				this.bulletSpeed = (int) (Math.round(config.factor * 10 * 50 * 10));
			else if (this.owner.attack != null)
				this.bulletSpeed = this.owner.attack.bulletSpeed;

			// Owner effects come from config.effects.effects. When config.effects is null,
			// targetEffects keeps its earlier value.
			if (config.effects != null)
			{
				this.targetEffects = config.effects.effects;
			}

			// one empty slot per target type
			this.summons = new Array<Actor >();
			// Creates one null slot per config.targetTypes. Each configure replaces the list and
			// drops references to earlier summons. Zero or fewer gives no slots, so startSkill
			// never finds a free one.
			int slotCount = config.targetTypes;
			int slot = 0;
			while (slot < slotCount)
			{
				slot++;
				this.summons.push(null);
			}

			// permanent visual effect on the owner, shown with the configured view type
			if (config.value > 0)
			{
				// A positive config.value adds a permanent visual effect to the owner: type 3,
				// duration -1, group -1, and config.value as its viewType.
				EffectConfig visualConfig = new EffectConfig();
				visualConfig.effectType = 3;
				visualConfig.duration = - 1;
				// Group -1 puts the effect on the stacking path, so a repeated configure by the
				// same owner only prolongs its entry instead of adding a second one.
				visualConfig.group = - 1;
				visualConfig.viewType = config.value;


				Actor from = this.owner;
				Actor target = this.owner;
				if (from != null && target != null)
				{
					Effect effect;
					// effectType was just set to 3, so this switch builds a VisualEffect.
					switch (visualConfig.effectType)
					{
						case 1:
							effect = new MovementSpeedEffect(from, target);
							break;
						case 2:
							effect = new AttackSpeedEffect(from, target);
							break;
						case 3:
							effect = new VisualEffect(from, target);
							break;
						case 4:
							effect = new InvisibilityEffect(from, target);
							break;
						case 5:
							effect = new CounterEffect(from, target);
							break;
						case 6:
							effect = new StunEffect(from, target);
							break;
						default:
							throw HaxeException.wrap(new NotImplementedException(null,
									new DynamicObject(new String[]{"className", "fileName", "methodName"},
									new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx",
									"createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
					}
					// Configured before the lookup so that its type, group and duration are in
					// place for matching.
					effect.configure(visualConfig);
					EffectGroup group = null;
					Effects effects;
					if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
					{
						Building bld = ( (Building) (target) );
						Defender defender = ( (Defender) (bld.owner) );

						if (defender.buildingsToActivate == null)
							defender.buildingsToActivate = new Array<>();
						defender.buildingsToActivate.push(bld);

						effects = bld.effects;
						int groupIndex = 0;
						while (groupIndex < effects.groups.length)
						{
							EffectGroup candidate = (EffectGroup) effects.groups.__get(groupIndex);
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
							// applied records whether the effect became a new entry. When it is
							// false the group is set to null and re-application is skipped.
							boolean applied = true;
							// type 5 is the counter effect
							if (group.best.group < 0 || group.best.type == 5)
							{
								// prolong the effect from the same owner, otherwise add the new one
								Array<Effect> appliedEffects = group.appliedEffects;
								int index = 0;
								while (index < appliedEffects.length)
								{
									Effect e = (Effect) appliedEffects.__get(index);
									index++;
									if (e.owner != effect.owner)
										continue;

									e.durationTicks = effect.durationTicks;
									e.infiniteDuration = effect.infiniteDuration;

									Dispatcher dispatcher = e.owner.owner.battle.events;
									if (dispatcher._onEffectProlonged != null)
										dispatcher._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);

									applied = false;
									break;
								}

								if (applied)
								{
									group.appliedEffects.push(effect);
									{
										Dispatcher dispatcher1 = effect.owner.owner.battle.events;
										String strType1 = EffectType_Impl_.toString(effect.type);
										if (dispatcher1._onEffectAdded != null)
											dispatcher1._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType1, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}

									{
										Dispatcher dispatcher2 = effect.owner.owner.battle.events;
										String strType = EffectType_Impl_.toString(effect.type);
										if (dispatcher2._onEffectApplied != null)
											dispatcher2._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}

								}
							}
							else if (group.appliedEffects.length == 0)
							{
								group.best = effect;
								group.appliedEffects.push(effect);
								{
									Dispatcher dispatcher3 = effect.owner.owner.battle.events;
									String strType2 = EffectType_Impl_.toString(effect.type);
									if (dispatcher3._onEffectAdded != null)
										dispatcher3._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType2, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}

								{
									Dispatcher dispatcher4 = effect.owner.owner.battle.events;
									String strType3 = EffectType_Impl_.toString(effect.type);
									if (dispatcher4._onEffectApplied != null)
										dispatcher4._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType3, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}

							}
							else 
							{
								// Merge decision by the sign of best.compare(effect), as in
								// applySkillEffect.
								int compareResult = group.best.compare(effect);
								if (compareResult < 0)
								{
									// the new effect replaces the current best
									Effect tmp = group.best;
									// The old best gets onEffectRemoved only while its target is
									// alive.
									if (tmp.target.life != null && tmp.target.life.hp > 0)
									{
										Dispatcher dispatcher5 = tmp.owner.owner.battle.events;
										if (dispatcher5._onEffectRemoved != null)
											dispatcher5._onEffectRemoved.__hx_invoke2_o(tmp.id, haxe.lang.Runtime.undefined, tmp.target.actorData.id, haxe.lang.Runtime.undefined);
									}

									group.best = effect;

									if (group.best != null)
									{
										// Entries the new best outlasts are collected and removed
										// after the walk. An infinite best removes every other
										// entry.
										Array<Effect> toRemove = null;
										Array<Effect> appliedEffects = group.appliedEffects;
										int index = 0;
										while (index < appliedEffects.length)
										{
											Effect e1 = (Effect) appliedEffects.__get(index);
											index++;
											if (e1 != group.best && ( ( group.best.infiniteDuration || !e1.infiniteDuration && group.best.durationTicks >= e1.durationTicks ) ))
											{
												if (toRemove == null)
													toRemove = new Array<Effect>();
												toRemove.push(e1);
											}
										}

										if (toRemove != null)
										{
											int removeIndex = 0;
											while (removeIndex < toRemove.length)
											{
												Effect r = (Effect) toRemove.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(r);
											}
										}
									}

									group.appliedEffects.push(effect);
									{
										Dispatcher dispatcher6 = effect.owner.owner.battle.events;
										String strType4 = EffectType_Impl_.toString(effect.type);
										if (dispatcher6._onEffectAdded != null)
											dispatcher6._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType4, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}

									{
										Dispatcher dispatcher7 = effect.owner.owner.battle.events;
										String strType5 = EffectType_Impl_.toString(effect.type);
										if (dispatcher7._onEffectApplied != null)
											dispatcher7._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType5, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}

								}
								else if (compareResult == 0)
								{
									// equal strength: only the duration of the best is extended
									if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || ( effect.infiniteDuration && !group.best.infiniteDuration ))
									{
										group.best.durationTicks = effect.durationTicks;
										group.best.infiniteDuration = effect.infiniteDuration;

										Effect best = group.best;

										Dispatcher dispatcher8 = best.owner.owner.battle.events;
										if (dispatcher8._onEffectProlonged != null)
											dispatcher8._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);

										// After the extension, entries that best now outlasts are
										// pruned. For example, a best raised to 300 removes finite
										// entries of 300 or fewer.
										Effect currentBest = group.best;
										if (currentBest != null)
										{
											Array<Effect> toRemove1 = null;
											Array<Effect> appliedEffects = group.appliedEffects;
											int index = 0;
											while (index < appliedEffects.length)
											{
												Effect e2 = (Effect) appliedEffects.__get(index);
												++index;
												if (e2 != currentBest && ( ( currentBest.infiniteDuration || !e2.infiniteDuration && currentBest.durationTicks >= e2.durationTicks ) ))
												{
													if (toRemove1 == null)
														toRemove1 = new Array<Effect>();
													toRemove1.push(e2);
												}
											}

											if (toRemove1 != null)
											{
												int removeIndex = 0;
												while (removeIndex < toRemove1.length)
												{
													Effect r1 = (Effect) toRemove1.__get(removeIndex);
													++removeIndex;
													group.appliedEffects.remove(r1);
												}
											}
										}

									}

									// Equal strength never adds an entry, whether or not the
									// duration changed.
									applied = false;
								}
								else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || ( effect.infiniteDuration && !group.best.infiniteDuration ))
								{
									// weaker but longer: kept beside the best unless another effect covers it
									Array<Effect> toRemove2 = null;
									Array<Effect> appliedEffects = group.appliedEffects;
									int index = 0;
									while (index < appliedEffects.length)
									{
										Effect e4 = (Effect) appliedEffects.__get(index);
										index++;
										if (e4 == group.best)
											continue;

										int innerCompareResult = e4.compare(effect);
										if (innerCompareResult > 0)
										{
											// The stronger entry lets the new one through unless
											// it outlasts it; if it does, the new effect is
											// rejected.
											if (effect.infiniteDuration || e4.durationTicks <= effect.durationTicks && ( !e4.infiniteDuration || effect.infiniteDuration ))
												continue;

											applied = false;
											break;
										}
										else if (innerCompareResult == 0)
										{
											if (!e4.infiniteDuration && effect.durationTicks > e4.durationTicks || ( effect.infiniteDuration && !e4.infiniteDuration ))
											{
												e4.durationTicks = effect.durationTicks;
												e4.infiniteDuration = effect.infiniteDuration;

												Dispatcher dispatcher10 = e4.owner.owner.battle.events;
												if (dispatcher10._onEffectProlonged != null)
													dispatcher10._onEffectProlonged.__hx_invoke2_o(e4.id, haxe.lang.Runtime.undefined, e4.target.actorData.id, haxe.lang.Runtime.undefined);
											}

											applied = false;
											break;
										}
										else if (e4.infiniteDuration || effect.durationTicks <= e4.durationTicks && ( !effect.infiniteDuration || e4.infiniteDuration ))
										{
											// A weaker entry that is not outlasted stays; an
											// outlasted one falls through to the removal queue.
											continue;
										}

										if (toRemove2 == null)
											toRemove2 = new Array<Effect>();
										toRemove2.push(e4);
									}

									// Appended without added or applied events, as on the same
									// path in applySkillEffect.
									if (applied)
										group.appliedEffects.push(effect);
									if (toRemove2 != null)
									{
										int removeIndex = 0;
										while (removeIndex < toRemove2.length)
										{
											Effect n = (Effect) toRemove2.__get(removeIndex);
											++removeIndex;
											group.appliedEffects.remove(n);
										}
									}
								}
								else 
								{
									// Neither stronger nor longer: the effect is ignored.
									applied = false;
								}

							}

							// A null group tells the re-application step below to do nothing.
							if (!applied)
								group = null;
						}

					}
					else 
					{
						// Non-building owner: the same merge runs on the owner's own effects list.
						effects = target.effects;
						int groupIndex = 0;
						while (groupIndex < effects.groups.length)
						{
							EffectGroup candidate = (EffectGroup) effects.groups.__get(groupIndex);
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
							boolean applied1 = true;
							// type 5 is the counter effect
							if (group.best.group < 0 || group.best.type == 5)
							{
								// prolong the effect from the same owner, otherwise add the new one
								Array<Effect> appliedEffects = group.appliedEffects;
								int index = 0;
								while (index < appliedEffects.length)
								{
									Effect e5 = (Effect) appliedEffects.__get(index);
									index++;
									if (e5.owner != effect.owner)
										continue;

									e5.durationTicks = effect.durationTicks;
									e5.infiniteDuration = effect.infiniteDuration;

									Dispatcher dispatcher11 = e5.owner.owner.battle.events;
									if (dispatcher11._onEffectProlonged != null)
										dispatcher11._onEffectProlonged.__hx_invoke2_o(e5.id, haxe.lang.Runtime.undefined, e5.target.actorData.id, haxe.lang.Runtime.undefined);

									applied1 = false;
									break;
								}

								if (applied1)
								{
									group.appliedEffects.push(effect);
									{
										Dispatcher dispatcher12 = effect.owner.owner.battle.events;
										String strType1 = EffectType_Impl_.toString(effect.type);
										if (dispatcher12._onEffectAdded != null)
											dispatcher12._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType1, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}

									{
										Dispatcher dispatcher13 = effect.owner.owner.battle.events;
										String strType = EffectType_Impl_.toString(effect.type);
										if (dispatcher13._onEffectApplied != null)
											dispatcher13._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}

								}
							}
							else if (group.appliedEffects.length == 0)
							{
								group.best = effect;
								group.appliedEffects.push(effect);
								{
									Dispatcher dispatcher14 = effect.owner.owner.battle.events;
									String strType2 = EffectType_Impl_.toString(effect.type);
									if (dispatcher14._onEffectAdded != null)
										dispatcher14._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType2, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}

								{
									Dispatcher dispatcher15 = effect.owner.owner.battle.events;
									String strType3 = EffectType_Impl_.toString(effect.type);
									if (dispatcher15._onEffectApplied != null)
										dispatcher15._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType3, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}

							}
							else 
							{
								// Same three-way split on the sign of the comparison as for
								// buildings.
								int compareResult1 = group.best.compare(effect);
								if (compareResult1 < 0)
								{
									// the new effect replaces the current best
									Effect tmp1 = group.best;
									if (tmp1.target.life != null && tmp1.target.life.hp > 0)
									{
										Dispatcher dispatcher16 = tmp1.owner.owner.battle.events;
										if (dispatcher16._onEffectRemoved != null)
											dispatcher16._onEffectRemoved.__hx_invoke2_o(tmp1.id, haxe.lang.Runtime.undefined, tmp1.target.actorData.id, haxe.lang.Runtime.undefined);
									}

									group.best = effect;

									if (group.best != null)
									{
										Array<Effect> toRemove3 = null;
										Array<Effect> appliedEffects = group.appliedEffects;
										int index = 0;
										while (index < appliedEffects.length)
										{
											Effect e6 = (Effect) appliedEffects.__get(index);
											index++;
											if (e6 != group.best && ( ( group.best.infiniteDuration || !e6.infiniteDuration && group.best.durationTicks >= e6.durationTicks ) ))
											{
												if (toRemove3 == null)
													toRemove3 = new Array<Effect>();
												toRemove3.push(e6);
											}
										}

										if (toRemove3 != null)
										{
											int removeIndex = 0;
											while (removeIndex < toRemove3.length)
											{
												Effect r2 = (Effect) toRemove3.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(r2);
											}
										}
									}

									group.appliedEffects.push(effect);
									{
										Dispatcher dispatcher17 = effect.owner.owner.battle.events;
										String strType4 = EffectType_Impl_.toString(effect.type);
										if (dispatcher17._onEffectAdded != null)
											dispatcher17._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType4, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}

									{
										Dispatcher dispatcher18 = effect.owner.owner.battle.events;
										String strType5 = EffectType_Impl_.toString(effect.type);
										if (dispatcher18._onEffectApplied != null)
											dispatcher18._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType5, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}

								}
								else if (compareResult1 == 0)
								{
									// equal strength: only the duration of the best is extended
									if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || ( effect.infiniteDuration && !group.best.infiniteDuration ))
									{
										group.best.durationTicks = effect.durationTicks;
										group.best.infiniteDuration = effect.infiniteDuration;

										Effect best1 = group.best;

										Dispatcher dispatcher19 = best1.owner.owner.battle.events;
										if (dispatcher19._onEffectProlonged != null)
											dispatcher19._onEffectProlonged.__hx_invoke2_o(best1.id, haxe.lang.Runtime.undefined, best1.target.actorData.id, haxe.lang.Runtime.undefined);

										Effect currentBest1 = group.best;
										if (currentBest1 != null)
										{
											Array<Effect> toRemove4 = null;
											Array<Effect> appliedEffects = group.appliedEffects;
											int index = 0;
											while (index < appliedEffects.length)
											{
												Effect e7 = (Effect) appliedEffects.__get(index);
												++index;
												if (e7 != currentBest1 && ( ( currentBest1.infiniteDuration || !e7.infiniteDuration && currentBest1.durationTicks >= e7.durationTicks ) ))
												{
													if (toRemove4 == null)
														toRemove4 = new Array<Effect>();
													toRemove4.push(e7);
												}
											}

											if (toRemove4 != null)
											{
												int removeIndex = 0;
												while (removeIndex < toRemove4.length)
												{
													Effect r3 = (Effect) toRemove4.__get(removeIndex);
													++removeIndex;
													group.appliedEffects.remove(r3);
												}
											}
										}

									}

									applied1 = false;
								}
								else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || ( effect.infiniteDuration && !group.best.infiniteDuration ))
								{
									// weaker but longer: kept beside the best unless another effect covers it
									Array<Effect> toRemove5 = null;
									Array<Effect> appliedEffects = group.appliedEffects;
									int index = 0;
									while (index < appliedEffects.length)
									{
										Effect e9 = (Effect) appliedEffects.__get(index);
										index++;
										if (e9 == group.best)
											continue;

										int innerCompareResult1 = e9.compare(effect);
										if (innerCompareResult1 > 0)
										{
											if (effect.infiniteDuration || e9.durationTicks <= effect.durationTicks && ( !e9.infiniteDuration || effect.infiniteDuration ))
												continue;

											applied1 = false;
											break;
										}
										else if (innerCompareResult1 == 0)
										{
											if (!e9.infiniteDuration && effect.durationTicks > e9.durationTicks || ( effect.infiniteDuration && !e9.infiniteDuration ))
											{
												e9.durationTicks = effect.durationTicks;
												e9.infiniteDuration = effect.infiniteDuration;

												Dispatcher dispatcher21 = e9.owner.owner.battle.events;
												if (dispatcher21._onEffectProlonged != null)
													dispatcher21._onEffectProlonged.__hx_invoke2_o(e9.id, haxe.lang.Runtime.undefined, e9.target.actorData.id, haxe.lang.Runtime.undefined);
											}

											applied1 = false;
											break;
										}
										else if (e9.infiniteDuration || effect.durationTicks <= e9.durationTicks && ( !effect.infiniteDuration || e9.infiniteDuration ))
										{
											continue;
										}

										if (toRemove5 == null)
											toRemove5 = new Array<Effect>();
										toRemove5.push(e9);
									}

									if (applied1)
										group.appliedEffects.push(effect);
									if (toRemove5 != null)
									{
										int removeIndex = 0;
										while (removeIndex < toRemove5.length)
										{
											Effect n1 = (Effect) toRemove5.__get(removeIndex);
											++removeIndex;
											group.appliedEffects.remove(n1);
										}
									}
								}
								else 
								{
									applied1 = false;
								}

							}

							if (!applied1)
								group = null;
						}

					}


					// Re-application happens only when a new entry was added: reset, append every
					// group of the same type, then apply best.
					if (group != null)
					{
						Effect group_best = group.best;
						group_best.resetEffect();
						int groupIndex = 0;
						while (groupIndex < effects.groups.length)
						{
							EffectGroup other = (EffectGroup) effects.groups.__get(groupIndex);
							++groupIndex;
							// Groups are matched by type alone here, so groups of every group
							// number of that type append their parts.
							if (other.best.type == group.best.type)
							{
								if (other.best.group >= 0 && other.best.type != 5)
								{
									if (other.best != null)
										other.best.appendEffect();
								}
								else 
								{
									Array<Effect> otherApplied = other.appliedEffects;
									int index = 0;
									while (index < otherApplied.length)
									{
										Effect f = (Effect) otherApplied.__get(index);
										++index;
										f.appendEffect();
									}
								}

							}

						}

						Effect group_best1 = group.best;
						// The group's best is applied, which in a stacking group can be an entry
						// other than the new visual effect.
						group_best1.applyEffect();
					}

				}
			}

			// Leaves ticksPassed at ticksInterval - 1, one increment short of a full interval,
			// before returning.
			ticksPassed = ticksInterval - 1;

			return result;
		}

		// only units can summon: the skill is switched off otherwise
		if ((actions & 0x100) == 0 && isAlive)
		{
			// Unless bit 0x100 of actions is set, a live skill on a non-unit owner is cleared,
			// marked as not alive and detached. onTick and startSkill then return at once because
			// owner is null.
			clear();
			isAlive = false;
			this.owner = null;
		}

		// The superclass result is returned even though the skill was switched off.
		return result;
	}

	/**
	 * Runs one slot scan with the same rules as the inline placement in applySkillEffect and
	 * onTick. It needs an owner, a participant, summons owed and a target cell. It fills free
	 * slots from index 0 and stops after one placement while summonInnerDelay is positive.
	 */
	public final void createSummon() {
		if (owner != null && owner.owner != null && amountToSummon > 0 && summonTargetCell != null) {
			int length = summons.length;
			for (int index = 0; index < length; ++index) {
				// Free means an empty slot, or one whose actor has no life or has hp at or below
				// 0.
				boolean emptyOrDeadSummon = summons.__get(index) == null ? true : false;
				if (!emptyOrDeadSummon) {
					Actor current = summons.__get(index);
					emptyOrDeadSummon = current.life != null && current.life.hp > 0 ? false : true;
				}

				if (emptyOrDeadSummon) {
					Participant participant = owner.owner;
					int col = summonTargetCell.col;
					int row = summonTargetCell.row;
					Array summonReserves = participant.summonReserves;
					// Null when no reserve matches. The slot is still overwritten and
					// amountToSummon still drops.
					Unit summon = null;
					for (int r = 0; r < summonReserves.length; r++) {
						UnitsReserve reserve = (UnitsReserve) summonReserves.__get(r);
						if (reserve.typeId == spawnId && reserve.level == spawnLevel) {
							// place exactly one unit from the matching reserve
							reserve.amount = 1;
							summon = participant.placeUnitFromReserve(reserve, col, row, 0);
							break;
						}
					}

					if (summonEffects != null) {
						for (int e = 0; e < summonEffects.length; e++) {
							EffectConfig effectCfg = summonEffects.__get(e);
							// Effects need a placed unit; when summon is null the configs are
							// skipped.
							if (owner != null && summon != null) {
								Effect newEffect;
								switch (effectCfg.effectType) {
									case 1:
										newEffect = new MovementSpeedEffect(owner, summon);
										break;
									case 2:
										newEffect = new AttackSpeedEffect(owner, summon);
										break;
									case 3:
										newEffect = new VisualEffect(owner, summon);
										break;
									case 4:
										newEffect = new InvisibilityEffect(owner, summon);
										break;
									case 5:
										newEffect = new CounterEffect(owner, summon);
										break;
									case 6:
										newEffect = new StunEffect(owner, summon);
										break;
									default:
										throw HaxeException.wrap(new NotImplementedException(null,
												new DynamicObject(new String[]{"className", "fileName", "methodName"},
												new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
												"EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
												new double[]{73.0})));
								}
								newEffect.configure(effectCfg);

								// A building-kind summon is queued in its Defender's
								// buildingsToActivate before its effects list is used; other
								// summons use their own list. Either way the merge below is
								// shared.
								Effects effects;
								if (Runtime.valEq(summon.actorData.kind, "building")) {
									Building building = (Building) (Object) summon;
									Defender defender = (Defender) building.owner;
									if (defender.buildingsToActivate == null) {
										defender.buildingsToActivate = new Array<>();
									}

									defender.buildingsToActivate.push(building);
									effects = building.effects;
								} else {
									effects = summon.effects;
								}

								EffectGroup effectGroup = null;
								Array groups = effects.groups;
								for (int g = 0; g < groups.length; g++) {
									EffectGroup group = (EffectGroup) groups.__get(g);
									if (group.best.type == newEffect.type && group.best.group == newEffect.group) {
										effectGroup = group;
										break;
									}
								}

								if (effectGroup == null) {
									effectGroup = new EffectGroup(newEffect);
									effects.groups.push(effectGroup);
								} else {
									boolean applied;
									// Stacking groups keep one entry per owner; a second effect
									// from the same owner only overwrites that entry's duration.
									if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
										// one effect per owner: a repeated effect of the same owner only prolongs it
										applied = true;
										for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
											Effect effect = (Effect) effectGroup.appliedEffects.__get(j);
											if (effect.owner == newEffect.owner) {
												effect.durationTicks = newEffect.durationTicks;
												effect.infiniteDuration = newEffect.infiniteDuration;
												Dispatcher events = effect.owner.owner.battle.events;
												if (events._onEffectProlonged != null) {
													events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
												}

												applied = false;
												break;
											}
										}
										if (applied) {
											effectGroup.appliedEffects.push(newEffect);
											Dispatcher events = newEffect.owner.owner.battle.events;
											if (events._onEffectAdded != null) {
												events._onEffectAdded.__hx_invoke3_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.target.actorData.id, Runtime.undefined);
											}

											Dispatcher events1 = newEffect.owner.owner.battle.events;
											if (events1._onEffectApplied != null) {
												events1._onEffectApplied.__hx_invoke4_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.viewType, Runtime.undefined, newEffect.target.actorData.id, Runtime.undefined);
											}
										}
									} else if (effectGroup.appliedEffects.length == 0) {
										effectGroup.best = newEffect;
										effectGroup.appliedEffects.push(newEffect);
										Dispatcher events = newEffect.owner.owner.battle.events;
										if (events._onEffectAdded != null) {
											events._onEffectAdded.__hx_invoke3_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.target.actorData.id, Runtime.undefined);
										}

										Dispatcher events1 = newEffect.owner.owner.battle.events;
										if (events1._onEffectApplied != null) {
											events1._onEffectApplied.__hx_invoke4_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.viewType, Runtime.undefined, newEffect.target.actorData.id, Runtime.undefined);
										}
										applied = true;
									} else {
										// Negative comparison: the new effect replaces best. The
										// old best gets onEffectRemoved if its target is alive,
										// the entries the new one outlasts are pruned, and it is
										// appended with added and applied events.
										int newEffectCompare = effectGroup.best.compare(newEffect);
										if (newEffectCompare < 0) {
											Effect best = effectGroup.best;
											if (best.target.life != null && best.target.life.hp > 0) {
												Dispatcher events = best.owner.owner.battle.events;
												if (events._onEffectRemoved != null) {
													events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
												}
											}

											effectGroup.best = newEffect;
											if (effectGroup.best != null) {
												Array<Effect> disposables = null;
												for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
													Effect effect = (Effect) effectGroup.appliedEffects.__get(j);
													if (effect != effectGroup.best && (effectGroup.best.infiniteDuration || !effect.infiniteDuration && effectGroup.best.durationTicks >= effect.durationTicks)) {
														if (disposables == null) {
															disposables = new Array<>();
														}

														disposables.push(effect);
													}
												}

												if (disposables != null) {
													for (int k = 0; k < disposables.length; k++) {
														Effect disposable = disposables.__get(k);
														effectGroup.appliedEffects.remove(disposable);
													}
												}
											}

											effectGroup.appliedEffects.push(newEffect);
											Dispatcher events = newEffect.owner.owner.battle.events;
											if (events._onEffectAdded != null) {
												events._onEffectAdded.__hx_invoke3_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.target.actorData.id, Runtime.undefined);
											}

											Dispatcher events1 = newEffect.owner.owner.battle.events;
											if (events1._onEffectApplied != null) {
												events1._onEffectApplied.__hx_invoke4_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.viewType, Runtime.undefined, newEffect.target.actorData.id, Runtime.undefined);
											}
											applied = true;
										} else if (!effectGroup.best.infiniteDuration && newEffect.durationTicks > effectGroup.best.durationTicks || newEffect.infiniteDuration && !effectGroup.best.infiniteDuration) {
											// Weaker but longer: the new effect is kept beside
											// best unless a stronger entry outlasts it or an equal
											// one absorbs it. Weaker entries it outlasts are
											// removed afterwards, and it is appended without
											// events.
											if (newEffectCompare != 0) {
												applied = true;
												Array<Effect> disposables = null;
												for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
													Effect effect = (Effect) effectGroup.appliedEffects.__get(j);
													if (effect == effectGroup.best) {
														continue;
													}

													// Positive result: continue unless the entry
													// outlasts the new effect. Negative: queue the entry
													// if the new effect outlasts it. Zero: extend the
													// entry when it is outlasted, then reject the new
													// effect.
													int effectCompare = effect.compare(newEffect);
													if (effectCompare > 0) {
														if (newEffect.infiniteDuration || effect.durationTicks <= newEffect.durationTicks && (!effect.infiniteDuration || newEffect.infiniteDuration)) {
															continue;
														}
													} else if (effectCompare != 0) {
														if (effect.infiniteDuration || newEffect.durationTicks <= effect.durationTicks && (!newEffect.infiniteDuration || effect.infiniteDuration)) {
															continue;
														}

														if (disposables == null) {
															disposables = new Array<>();
														}

														disposables.push(effect);
														continue;
													} else if (!effect.infiniteDuration && newEffect.durationTicks > effect.durationTicks || newEffect.infiniteDuration && !effect.infiniteDuration) {
														effect.durationTicks = newEffect.durationTicks;
														effect.infiniteDuration = newEffect.infiniteDuration;
														Dispatcher events = effect.owner.owner.battle.events;
														if (events._onEffectProlonged != null) {
															events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
														}
													}

													applied = false;
													break;
												}

												if (applied) {
													effectGroup.appliedEffects.push(newEffect);
												}

												if (disposables != null) {
													for (int k = 0; k < disposables.length; k++) {
														Effect disposable = disposables.__get(k);
														effectGroup.appliedEffects.remove(disposable);
													}
												}
											} else {
												// Equal strength and longer: best takes the new
												// duration and the entries it now outlasts are
												// pruned; the new effect is dropped.
												Effect best = effectGroup.best;
												best.durationTicks = newEffect.durationTicks;
												best.infiniteDuration = newEffect.infiniteDuration;
												Dispatcher events = best.owner.owner.battle.events;
												if (events._onEffectProlonged != null) {
													events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
												}

												if (effectGroup.best != null) {
													Array<Effect> disposables = null;
													for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
														Effect effect = (Effect) effectGroup.appliedEffects.__get(j);
														if (effect != effectGroup.best && (effectGroup.best.infiniteDuration || !effect.infiniteDuration && effectGroup.best.durationTicks >= effect.durationTicks)) {
															if (disposables == null) {
																disposables = new Array<>();
															}

															disposables.push(effect);
														}
													}

													if (disposables != null) {
														for (int k = 0; k < disposables.length; k++) {
															Effect disposable = disposables.__get(k);
															effectGroup.appliedEffects.remove(disposable);
														}
													}
												}

												applied = false;
											}
										} else {
											applied = false;
										}
									}

									// Any rejected or merely prolonging effect clears effectGroup,
									// so the re-application below is skipped.
									if (!applied) {
										effectGroup = null;
									}
								}

								// Resets best, lets every group of the same type append, then
								// applies best once.
								if (effectGroup != null) {
									effectGroup.best.resetEffect();
									Array allGroups = effects.groups;
									for (int g = 0; g < allGroups.length; g++) {
										EffectGroup group = (EffectGroup) allGroups.__get(g);
										if (group.best.type == effectGroup.best.type) {
											if (group.best.group >= 0 && group.best.type != 5) {
												if (group.best != null) {
													group.best.appendEffect();
												}
											} else {
												for (int j = 0; j < group.appliedEffects.length; j++) {
													Effect effect = (Effect) group.appliedEffects.__get(j);
													effect.appendEffect();
												}
											}
										}
									}

									effectGroup.best.applyEffect();
								}
							}
						}
					}

					// The slot takes whatever placement returned, null included. With a positive
					// inner delay the method returns after this one attempt.
					summons.__set(index, summon);
					--amountToSummon;
					ticksToSummon = summonInnerDelay;
					if (amountToSummon <= 0 || ticksToSummon > 0) {
						return;
					}
				} else if (index == summons.length - 1) {
					// The last slot is occupied, so nothing more can be placed in this cast.
					amountToSummon = 0;
				}
			}
		}
	}

	/**
	 * Scores a candidate cell the same way as the ring search. It returns -1 when (startCol,
	 * startRow) lies farther from the owner than maxRadius allows; otherwise it returns the
	 * squared distance from that cell to (point1, point2). maxRadius is compared with a squared
	 * distance, so callers pass the squared range. For example, owner (0,0), start (3,4) and
	 * maxRadius 25 are in range, and point (6,8) scores 9 + 16 = 25.
	 */
	public final int getDistance(int startCol, int startRow, int point1, int point2, int maxRadius) {
		int fromX = startCol - owner.actorData.col;
		int fromY = startRow - owner.actorData.row;
		int radius = fromX * fromX + fromY * fromY;
		// Uses >, so a cell exactly on the range circle still counts: distance² 25 against
		// maxRadius 25 passes.
		if (radius > maxRadius) return -1;
		int fromTargetX = point1 - startCol;
		int fromTargetY = point2 - startRow;
		return fromTargetX * fromTargetX + fromTargetY * fromTargetY;
	}

	/**
	 * Per-tick driver. It counts down a pending projectile, then places one summon each time
	 * ticksToSummon runs out, and finally lets the superclass tick. For example, with summonDelay
	 * 10, inner delay 2, three owed and ticksToSummon at 0: ticks 1 to 10 only count down, tick 11
	 * places the first summon, and ticks 13 and 15 place the others.
	 */
	@Override
	public void onTick() {
		// Without an owner, neither the countdown nor the superclass tick runs.
		if (this.owner != null) {
			if (this.summonDelay > 0) {
				// While a projectile is in flight nothing is placed, whatever amountToSummon
				// holds.
				this.summonDelay--;
			} else {
				// The countdown only moves while summons are owed; with nothing owed,
				// ticksToSummon keeps its value until the next cast.
				if (this.amountToSummon > 0) {
					// check summon cooldown
					if (--this.ticksToSummon <= 0) {
						// Same guard as createSummon. The placement below follows the same rules
						// as the inline copy in applySkillEffect.
						if (this.owner != null && this.owner.owner != null && this.amountToSummon > 0 && this.summonTargetCell != null) {
							for (int index = 0, n = this.summons.length; index < n; index++) {
								Actor summoned = this.summons.__get(index);
								// an empty slot or a dead summon gets a new summon
								boolean slotIsFree = summoned == null || !(summoned.life != null && summoned.life.hp > 0);
								if (slotIsFree) {
									Participant participant = this.owner.owner;
									Unit unit = null;
									Array reserves = participant.summonReserves;
									int reserveIndex = 0;
									while (reserveIndex < reserves.length) {
										UnitsReserve reserve = (UnitsReserve) reserves.__get(reserveIndex);
										reserveIndex = reserveIndex + 1;
										if (reserve.typeId == this.spawnId && reserve.level == this.spawnLevel) {
											// The amount is overwritten with 1 before each
											// placement, as in the other copies.
											reserve.amount = 1;
											unit = participant.placeUnitFromReserve(reserve, this.summonTargetCell.col, this.summonTargetCell.row, 0);
											break;
										}
									}
									Array<EffectConfig> summonEffects = this.summonEffects;
									// unit2 is the same object as unit, typed as Actor for the
									// kind test and the casts below.
									Actor unit2 = unit;
									if (summonEffects != null) {
										int configIndex = 0;
										while (configIndex < summonEffects.length) {
											EffectConfig effectData = summonEffects.__get(configIndex);
											configIndex = configIndex + 1;
											Actor skillOwner = this.owner;
											if (skillOwner != null && unit2 != null) {
												Effect effect;
												switch (effectData.effectType) {
													case 1:
														effect = new MovementSpeedEffect(skillOwner, unit);
														break;
													case 2:
														effect = new AttackSpeedEffect(skillOwner, unit);
														break;
													case 3:
														effect = new VisualEffect(skillOwner, unit);
														break;
													case 4:
														effect = new InvisibilityEffect(skillOwner, unit);
														break;
													case 5:
														effect = new CounterEffect(skillOwner, unit);
														break;
													case 6:
														effect = new StunEffect(skillOwner, unit);
														break;
													default:
														throw HaxeException.wrap(new NotImplementedException(null,
																new DynamicObject(new String[]{"className", "fileName", "methodName"},
																		new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
																		new String[]{"lineNumber"}, new double[]{73.0})));
												}
												effect.configure(effectData);
												// A building-kind summon goes through the building
												// path: it is queued in its Defender's
												// buildingsToActivate, then merged into
												// building.effects.
												if (haxe.lang.Runtime.valEq(unit2.actorData.kind, haxe.lang.Runtime.toString("building"))) {
													Building building = ((Building) (unit2));
													Defender defender = ((Defender) (building.owner));
													if (defender.buildingsToActivate == null) {
														defender.buildingsToActivate = new Array<>();
													}
													defender.buildingsToActivate.push(building);
													Effects buildingEffects = building.effects;
													EffectGroup effectGroup = null;
													Array groups = buildingEffects.groups;
													int groupIndex = 0;
													while (groupIndex < groups.length) {
														EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
														groupIndex = groupIndex + 1;
														if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
															effectGroup = candidate;
															break;
														}
													}
													if (effectGroup == null) {
														// new group
														effectGroup = new EffectGroup(effect);
														buildingEffects.groups.push(effectGroup);
													} else {
														// update group
														boolean applied;
														// ungrouped effects and counters (type 5)
														if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
															// applied starts true and is cleared when an entry
															// from the same owner is prolonged instead.
															applied = true;
															Array effects = effectGroup.appliedEffects;
															int effectIndex = 0;
															while (effectIndex < effects.length) {
																Effect existing = (Effect) effects.__get(effectIndex);
																effectIndex = effectIndex + 1;
																if (existing.owner == effect.owner) {
																	existing.durationTicks = effect.durationTicks;
																	existing.infiniteDuration = effect.infiniteDuration;
																	Dispatcher prolongedEvents = existing.owner.owner.battle.events;
																	{
																		if (prolongedEvents._onEffectProlonged != null) {
																			prolongedEvents._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																	applied = false;
																	break;
																}
															}
															if (applied) {
																effectGroup.appliedEffects.push(effect);
																Dispatcher addedEvents = effect.owner.owner.battle.events;
																{
																	if (addedEvents._onEffectAdded != null) {
																		addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	;
																}
																Dispatcher appliedEvents = effect.owner.owner.battle.events;
																{
																	if (appliedEvents._onEffectApplied != null) {
																		appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																				haxe.lang.Runtime.undefined);
																	}
																	;
																}
															}
														} else if (effectGroup.appliedEffects.length == 0) {
															effectGroup.best = effect;
															effectGroup.appliedEffects.push(effect);
															Dispatcher addedEvents = effect.owner.owner.battle.events;
															{
																if (addedEvents._onEffectAdded != null) {
																	addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																;
															}
															Dispatcher appliedEvents = effect.owner.owner.battle.events;
															{
																if (appliedEvents._onEffectApplied != null) {
																	appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																			haxe.lang.Runtime.undefined);
																}
																;
															}
															applied = true;
														} else {
															Effect best = effectGroup.best;
															// Compared against best: negative replaces it, as in
															// the other copies.
															int compareResult = best.compare(effect);
															if (compareResult < 0) {
																Actor target = effectGroup.best.target;
																if (target.life != null && target.life.hp > 0) {
																	Dispatcher removedEvents = effectGroup.best.owner.owner.battle.events;
																	{
																		if (removedEvents._onEffectRemoved != null) {
																			removedEvents._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																}
																effectGroup.best = effect;
																Effect currentBest = effectGroup.best;
																if (currentBest != null) {
																	Array effects1 = effectGroup.appliedEffects;
																	Array<Effect> toRemove = null;
																	int applicantIndex = 0;
																	while (applicantIndex < effects1.length) {
																		Effect applicant = (Effect) effects1.__get(applicantIndex);
																		applicantIndex = applicantIndex + 1;
																		if (applicant != effectGroup.best && (effectGroup.best.infiniteDuration || !applicant.infiniteDuration && effectGroup.best.durationTicks >= applicant.durationTicks)) {
																			if (toRemove == null) {
																				toRemove = new Array<Effect>();
																			}
																			toRemove.push(applicant);
																		}
																	}
																	if (toRemove != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove.length) {
																			Effect removed = toRemove.__get(removeIndex);
																			removeIndex = removeIndex + 1;
																			effectGroup.appliedEffects.remove(removed);
																		}
																	}
																}
																effectGroup.appliedEffects.push(effect);
																Dispatcher addedEvents = effect.owner.owner.battle.events;
																{
																	if (addedEvents._onEffectAdded != null) {
																		addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	;
																}
																Dispatcher appliedEvents = effect.owner.owner.battle.events;
																{
																	if (appliedEvents._onEffectApplied != null) {
																		appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																				haxe.lang.Runtime.undefined);
																	}
																	;
																}
																applied = true;
															} else if (!effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks || (effect.infiniteDuration && !effectGroup.best.infiniteDuration)) {
																if (compareResult != 0) {
																	applied = true;
																	Array effects2 = effectGroup.appliedEffects;
																	Array<Effect> toRemove1 = null;
																	int applicantIndex = 0;
																	while (applicantIndex < effects2.length) {
																		Effect applicant = (Effect) effects2.__get(applicantIndex);
																		applicantIndex = applicantIndex + 1;
																		if (applicant != effectGroup.best) {
																			compareResult = applicant.compare(effect);
																			if (compareResult > 0) {
																				// The subtraction cancels, so this tests
																				// applicant.durationTicks > effect.durationTicks.
																				// The stronger entry rejects a finite new effect it
																				// outlasts, and rejects any finite new effect when
																				// it is itself infinite.
																				if (!effect.infiniteDuration && applicant.durationTicks > applicant.durationTicks - applicant.durationTicks + effect.durationTicks || (applicant.infiniteDuration && !effect.infiniteDuration)) {
																					applied = false;
																					break;
																				}
																			} else if (compareResult != 0) {
																				if (!applicant.infiniteDuration && effect.durationTicks > applicant.durationTicks || (effect.infiniteDuration && !applicant.infiniteDuration)) {
																					if (toRemove1 == null) {
																						toRemove1 = new Array<Effect>();
																					}
																					toRemove1.push(applicant);
																				}
																			} else {
																				if (!applicant.infiniteDuration && effect.durationTicks > applicant.durationTicks || (effect.infiniteDuration && !applicant.infiniteDuration)) {
																					applicant.durationTicks = effect.durationTicks;
																					applicant.infiniteDuration = effect.infiniteDuration;
																					Dispatcher prolongedEvents = applicant.owner.owner.battle.events;
																					{
																						if (prolongedEvents._onEffectProlonged != null) {
																							prolongedEvents._onEffectProlonged.__hx_invoke2_o(applicant.id, haxe.lang.Runtime.undefined, applicant.target.actorData.id, haxe.lang.Runtime.undefined);
																						}
																						;
																					}
																				}
																				applied = false;
																				break;
																			}
																		}
																	}
																	if (applied) {
																		effectGroup.appliedEffects.push(effect);
																	}
																	if (toRemove1 != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove1.length) {
																			Effect removed = toRemove1.__get(removeIndex);
																			removeIndex = removeIndex + 1;
																			effectGroup.appliedEffects.remove(removed);
																		}
																	}
																} else {
																	best.durationTicks = effect.durationTicks;
																	best.infiniteDuration = effect.infiniteDuration;
																	Dispatcher prolongedEvents = best.owner.owner.battle.events;
																	{
																		if (prolongedEvents._onEffectProlonged != null) {
																			prolongedEvents._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																	Effect currentBest1 = effectGroup.best;
																	if (currentBest1 != null) {
																		Array effects3 = effectGroup.appliedEffects;
																		Array<Effect> toRemove2 = null;
																		int applicantIndex = 0;
																		while (applicantIndex < effects3.length) {
																			Effect applicant1 = (Effect) effects3.__get(applicantIndex);
																			applicantIndex = applicantIndex + 1;
																			if (applicant1 != effectGroup.best && (effectGroup.best.infiniteDuration || !applicant1.infiniteDuration && effectGroup.best.durationTicks >= applicant1.durationTicks)) {
																				if (toRemove2 == null) {
																					toRemove2 = new Array<Effect>();
																				}
																				toRemove2.push(applicant1);
																			}
																		}
																		if (toRemove2 != null) {
																			int removeIndex = 0;
																			while (removeIndex < toRemove2.length) {
																				Effect removed = toRemove2.__get(removeIndex);
																				removeIndex = removeIndex + 1;
																				effectGroup.appliedEffects.remove(removed);
																			}
																		}
																	}
																	applied = false;
																}
															} else {
																applied = false;
															}
														}
														if (!applied) {
															effectGroup = null;
														}
													}
													// apply effect if wasn't reapplied
													if (effectGroup != null) {
														// Order matters: reset first, then the appends from
														// every same-type group, then a single apply.
														effectGroup.best.resetEffect();
														Array sameTypeGroups = buildingEffects.groups;
														int sameTypeIndex = 0;
														while (sameTypeIndex < sameTypeGroups.length) {
															EffectGroup otherGroup = (EffectGroup) sameTypeGroups.__get(sameTypeIndex);
															sameTypeIndex = sameTypeIndex + 1;
															if (otherGroup.best.type == effectGroup.best.type) {
																if (otherGroup.best.group >= 0 && otherGroup.best.type != 5) {
																	if (otherGroup.best != null) {
																		otherGroup.best.appendEffect();
																	}
																} else {
																	Array otherEffects = otherGroup.appliedEffects;
																	int otherIndex = 0;
																	while (otherIndex < otherEffects.length) {
																		Effect other = (Effect) otherEffects.__get(otherIndex);
																		otherIndex = otherIndex + 1;
																		other.appendEffect();
																	}
																}
															}
														}
														effectGroup.best.applyEffect();
													}
													// regular unit
												} else {
													// Ordinary summon: the same merge runs on the unit's
													// own effects.
													Effects unitEffects = unit2.effects;
													EffectGroup effectGroup = null;
													Array groups = unitEffects.groups;
													int groupIndex = 0;
													while (groupIndex < groups.length) {
														EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
														groupIndex = groupIndex + 1;
														if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
															effectGroup = candidate;
															break;
														}
													}
													if (effectGroup == null) {
														// new group
														effectGroup = new EffectGroup(effect);
														unitEffects.groups.push(effectGroup);
													} else {
														// update group
														boolean applied;
														// ungrouped effects and counters (type 5)
														if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
															applied = true;
															Array effects5 = effectGroup.appliedEffects;
															int effectIndex = 0;
															while (effectIndex < effects5.length) {
																Effect existing = (Effect) effects5.__get(effectIndex);
																effectIndex = effectIndex + 1;
																if (existing.owner == effect.owner) {
																	existing.durationTicks = effect.durationTicks;
																	existing.infiniteDuration = effect.infiniteDuration;
																	Dispatcher prolongedEvents = existing.owner.owner.battle.events;
																	{
																		if (prolongedEvents._onEffectProlonged != null) {
																			prolongedEvents._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																	applied = false;
																	break;
																}
															}
															if (applied) {
																effectGroup.appliedEffects.push(effect);
																Dispatcher addedEvents = effect.owner.owner.battle.events;
																{
																	if (addedEvents._onEffectAdded != null) {
																		addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	;
																}
																Dispatcher appliedEvents = effect.owner.owner.battle.events;
																{
																	if (appliedEvents._onEffectApplied != null) {
																		appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																				haxe.lang.Runtime.undefined);
																	}
																	;
																}
															}
														} else if (effectGroup.appliedEffects.length == 0) {
															effectGroup.best = effect;
															effectGroup.appliedEffects.push(effect);
															Dispatcher addedEvents = effect.owner.owner.battle.events;
															{
																if (addedEvents._onEffectAdded != null) {
																	addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																;
															}
															Dispatcher appliedEvents = effect.owner.owner.battle.events;
															{
																if (appliedEvents._onEffectApplied != null) {
																	appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																			haxe.lang.Runtime.undefined);
																}
																;
															}
															applied = true;
														} else {
															Effect best1 = effectGroup.best;
															int compareResult1 = best1.compare(effect);
															// Negative comparison on a unit summon: the old best
															// is reported as removed if alive, replaced, and
															// outlasted entries are pruned.
															if (compareResult1 < 0) {
																Actor target1 = effectGroup.best.target;
																if (target1.life != null && target1.life.hp > 0) {
																	Dispatcher removedEvents = effectGroup.best.owner.owner.battle.events;
																	{
																		if (removedEvents._onEffectRemoved != null) {
																			removedEvents._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																}
																effectGroup.best = effect;
																Effect currentBest2 = effectGroup.best;
																if (currentBest2 != null) {
																	Array effects6 = effectGroup.appliedEffects;
																	Array<Effect> toRemove3 = null;
																	int applicantIndex = 0;
																	while (applicantIndex < effects6.length) {
																		Effect applicant2 = (Effect) effects6.__get(applicantIndex);
																		applicantIndex = applicantIndex + 1;
																		if (applicant2 != effectGroup.best && (effectGroup.best.infiniteDuration || !applicant2.infiniteDuration && effectGroup.best.durationTicks >= applicant2.durationTicks)) {
																			if (toRemove3 == null) {
																				toRemove3 = new Array<Effect>();
																			}
																			toRemove3.push(applicant2);
																		}
																	}
																	if (toRemove3 != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove3.length) {
																			Effect removed = toRemove3.__get(removeIndex);
																			removeIndex = removeIndex + 1;
																			effectGroup.appliedEffects.remove(removed);
																		}
																	}
																}
																effectGroup.appliedEffects.push(effect);
																Dispatcher addedEvents = effect.owner.owner.battle.events;
																{
																	if (addedEvents._onEffectAdded != null) {
																		addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	;
																}
																Dispatcher appliedEvents = effect.owner.owner.battle.events;
																{
																	if (appliedEvents._onEffectApplied != null) {
																		appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																				haxe.lang.Runtime.undefined);
																	}
																	;
																}
																applied = true;
															} else if (!effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks || (effect.infiniteDuration && !effectGroup.best.infiniteDuration)) {
																if (compareResult1 != 0) {
																	applied = true;
																	Array effects7 = effectGroup.appliedEffects;
																	Array<Effect> toRemove4 = null;
																	int applicantIndex = 0;
																	while (applicantIndex < effects7.length) {
																		Effect applicant3 = (Effect) effects7.__get(applicantIndex);
																		applicantIndex = applicantIndex + 1;
																		if (applicant3 != effectGroup.best) {
																			compareResult1 = applicant3.compare(effect);
																			if (compareResult1 > 0) {
																				if (!effect.infiniteDuration && applicant3.durationTicks > effect.durationTicks || (applicant3.infiniteDuration && !effect.infiniteDuration)) {
																					applied = false;
																					break;
																				}
																			} else if (compareResult1 != 0) {
																				if (!applicant3.infiniteDuration && effect.durationTicks > applicant3.durationTicks || (effect.infiniteDuration && !applicant3.infiniteDuration)) {
																					if (toRemove4 == null) {
																						toRemove4 = new Array<Effect>();
																					}
																					toRemove4.push(applicant3);
																				}
																			} else {
																				if (!applicant3.infiniteDuration && effect.durationTicks > applicant3.durationTicks || (effect.infiniteDuration && !applicant3.infiniteDuration)) {
																					applicant3.durationTicks = effect.durationTicks;
																					applicant3.infiniteDuration = effect.infiniteDuration;
																					Dispatcher prolongedEvents = applicant3.owner.owner.battle.events;
																					{
																						if (prolongedEvents._onEffectProlonged != null) {
																							prolongedEvents._onEffectProlonged.__hx_invoke2_o(applicant3.id, haxe.lang.Runtime.undefined, applicant3.target.actorData.id, haxe.lang.Runtime.undefined);
																						}
																						;
																					}
																				}
																				applied = false;
																				break;
																			}
																		}
																	}
																	if (applied) {
																		effectGroup.appliedEffects.push(effect);
																	}
																	if (toRemove4 != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove4.length) {
																			Effect removed = toRemove4.__get(removeIndex);
																			removeIndex = removeIndex + 1;
																			effectGroup.appliedEffects.remove(removed);
																		}
																	}
																} else {
																	best1.durationTicks = effect.durationTicks;
																	best1.infiniteDuration = effect.infiniteDuration;
																	Dispatcher prolongedEvents = best1.owner.owner.battle.events;
																	{
																		if (prolongedEvents._onEffectProlonged != null) {
																			prolongedEvents._onEffectProlonged.__hx_invoke2_o(best1.id, haxe.lang.Runtime.undefined, best1.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																	Effect currentBest3 = effectGroup.best;
																	if (currentBest3 != null) {
																		Array effects8 = effectGroup.appliedEffects;
																		Array<Effect> toRemove5 = null;
																		int applicantIndex = 0;
																		while (applicantIndex < effects8.length) {
																			Effect applicant4 = (Effect) effects8.__get(applicantIndex);
																			applicantIndex = applicantIndex + 1;
																			if (applicant4 != effectGroup.best && (effectGroup.best.infiniteDuration || !applicant4.infiniteDuration && effectGroup.best.durationTicks >= applicant4.durationTicks)) {
																				if (toRemove5 == null) {
																					toRemove5 = new Array<Effect>();
																				}
																				toRemove5.push(applicant4);
																			}
																		}
																		if (toRemove5 != null) {
																			int removeIndex = 0;
																			while (removeIndex < toRemove5.length) {
																				Effect removed = toRemove5.__get(removeIndex);
																				removeIndex = removeIndex + 1;
																				effectGroup.appliedEffects.remove(removed);
																			}
																		}
																	}
																	applied = false;
																}
															} else {
																applied = false;
															}
														}
														if (!applied) {
															effectGroup = null;
														}
													}
													// apply effect if it wasn't reapplied
													if (effectGroup != null) {
														// Same reset, append, apply sequence for the unit's
														// effects.
														effectGroup.best.resetEffect();
														Array sameTypeGroups = unitEffects.groups;
														int sameTypeIndex = 0;
														while (sameTypeIndex < sameTypeGroups.length) {
															EffectGroup otherGroup = (EffectGroup) sameTypeGroups.__get(sameTypeIndex);
															sameTypeIndex = sameTypeIndex + 1;
															if (otherGroup.best.type == effectGroup.best.type) {
																if (otherGroup.best.group >= 0 && otherGroup.best.type != 5) {
																	if (otherGroup.best != null) {
																		otherGroup.best.appendEffect();
																	}
																} else {
																	Array otherEffects = otherGroup.appliedEffects;
																	int otherIndex = 0;
																	while (otherIndex < otherEffects.length) {
																		Effect other = (Effect) otherEffects.__get(otherIndex);
																		otherIndex = otherIndex + 1;
																		other.appendEffect();
																	}
																}
															}
														}
														effectGroup.best.applyEffect();
													}
												}
											}
										}
									}

									// Slot bookkeeping as in applySkillEffect, including a null
									// result when no reserve matched.
									this.summons.__set(index, unit);
									this.amountToSummon = this.amountToSummon - 1;
									this.ticksToSummon = this.summonInnerDelay;
									// break instead of return, so super.onTick still runs on the
									// tick that placed a summon.
									if (this.amountToSummon <= 0 || this.ticksToSummon > 0) {
										break;
									}
								} else if (index == this.summons.length - 1) {
									// Occupied last slot: the remaining summons of this cast are
									// dropped.
									this.amountToSummon = 0;
								}
							}
						}
					}
				}
			}
			// The superclass tick runs on every tick that has an owner, including projectile ticks
			// and ticks that placed a summon.
			super.onTick();
		}
	}

	/**
	 * Replaces the summon effect list with effects itself. Afterwards summonEffects is that array,
	 * or null if null was passed, in which case placements add no effects.
	 */
	public void setSummonEffects( Array<EffectConfig> effects ) {
		if(this.summonEffects == null) this.summonEffects = new Array<>();
		this.summonEffects = effects;
		return;
	}

	/**
	 * Entry point for a cast. It returns without doing anything when there is no owner or
	 * participant, the owner is dead, a projectile is still in flight, or every slot holds a live
	 * summon. Otherwise it extends the owner's action delay, then starts a cast or applies the
	 * effect at once, and reports onSkillApplied.
	 */
	@Override
	public void startSkill() {
		boolean noOwner = this.owner == null || this.owner.owner == null;
		// Dead means no life, or hp at or below 0.
		boolean ownerDead = !noOwner && !(this.owner.life != null && this.owner.life.hp > 0);
		boolean cannotStart = noOwner || ownerDead;
		// A positive summonDelay means the last cast's projectile has not landed; a new cast would
		// reset amountToSummon and the target cell.
		boolean delayed = !cannotStart && this.summonDelay > 0;
		boolean skip = cannotStart || delayed;
		if(skip) {
			return;
		}
		// Requires the participant's battle and its map before anything else.
		if(this.owner.owner.battle.map != null && this.owner.owner.battle != null) {
			// the skill only starts while at least one summon slot is empty or dead
			boolean hasFreeSlot = false;
			Array<Actor> summons = this.summons;
			int i = 0;
			while(i < summons.length) {
				Actor summon = summons.__get(i);
				i = i + 1;
				// Any null slot, slot without life or slot at hp 0 or below allows the cast. With
				// zero slots the skill never starts.
				if(summon == null || summon.life == null || summon.life.hp <= 0) {
					hasFreeSlot = true;
					break;
				}
			}
			if(hasFreeSlot) {
				if(this.owner != null) {
					Actor owner = this.owner;
					int duration = this.skillDuration;
					// The owner's actionDelay is only ever raised, never shortened. skillDuration
					// 3 over a delay of 1 sets 3 and reports 150 to onActionDelay; a delay already
					// at 4 is left alone and no event is sent.
					if(duration > owner.actionDelay) {
						owner.actionDelay = duration;
						Dispatcher e = owner.owner.battle.events;
						if(e._onActionDelay != null) {
							e._onActionDelay.__hx_invoke2_o(owner.actorData.id, Runtime.undefined, duration * 50, Runtime.undefined);
						}
						// A positive delay on an owner that has movement sets
						// movement.eventOnNextTick.
						if(duration > 0 && owner.movement != null) {
							owner.movement.eventOnNextTick = true;
						}
					}
				}
				this.wait = 0;
				// A positive skillCast starts a cast of that many ticks, and applySkillEffect is
				// not called here. Without a cast time the effect is applied now, and wait,
				// castTicks and skillReady are cleared.
				if(this.skillCast > 0) {
					this.castTicks = this.skillCast;
				}
				else {
					this.applySkillEffect();
					this.wait = 0;
					this.castTicks = 0;
					this.skillReady = false;
				}
				// onSkillApplied is sent whether the effect was applied now or only cast, as long
				// as the skill is alive and still has an owner. Its last two arguments are 0.0 and
				// null.
				if(this.isAlive && this.owner != null) {
					Dispatcher e1 = this.owner.owner.battle.events;
					if(e1._onSkillApplied != null) {
						e1._onSkillApplied.__hx_invoke4_o(this.skillId, Runtime.undefined, this.type, Runtime.undefined, this.owner.actorData.id, Runtime.undefined, 0.0, null);
					}
					return;
				}
			}
			// Reached when every slot holds a live summon, or when the skill is no longer alive or
			// has lost its owner.
			return;
		}
	}

	/**
	 * Computes the summon cell on its own, with the same clamping, step back, range pull and ring
	 * search as applySkillEffect, but without checking range > 0 first. It returns null without an
	 * owner, and the owner's cell when the owner has no target.
	 */
	public final Cell pickTargetCell() {
		if(this.owner == null) return null;
		Cell cell = new Cell(this.owner.actorData.col, this.owner.actorData.row);
		// The owner is cast to Unit to read its target; a null target keeps the owner's own cell.
		if(((Unit)this.owner).target == null) return cell;
		Building b = ((Unit)this.owner).target;
		// nearest cell of the target's footprint to the owner
		int targetCellCol = this.owner.actorData.col;
		// Clamps the owner's column into the target footprint; a zero width collapses it to the
		// target column.
		if(targetCellCol < b.actorData.col) targetCellCol = b.actorData.col;
		else if(targetCellCol >= b.actorData.col + b.actorData.width) targetCellCol = b.actorData.width > 0 ? b.actorData.col + b.actorData.width - 1 : b.actorData.col;
		int targetCellRow = this.owner.actorData.row;
		if(targetCellRow < b.actorData.row) targetCellRow = b.actorData.row;
		else if(targetCellRow >= b.actorData.row + b.actorData.height) targetCellRow = b.actorData.height > 0 ? b.actorData.row + b.actorData.height - 1 : b.actorData.row;
		// One step back toward the owner on each axis that differs; an axis already level with the
		// owner stays put.
		if(targetCellCol > this.owner.actorData.col) targetCellCol--;
		else if(targetCellCol < this.owner.actorData.col) targetCellCol++;
		if(targetCellRow > this.owner.actorData.row) targetCellRow--;
		else if(targetCellRow < this.owner.actorData.row) targetCellRow++;
		int dx = targetCellCol - this.owner.actorData.col;
		int dy = targetCellRow - this.owner.actorData.row;
		int dist2 = dx * dx + dy * dy;
		int range2 = this.range * this.range;
		// Out of range: the offset is scaled by range / distance and rounded. For example, (6,8)
		// from the owner with range 5 becomes (3,4) from it.
		if(dist2 > range2) {
			double distance = Math.sqrt((double)dist2);
			double s = (double)this.range / distance;
			targetCellCol = (int) Math.round(dx * s) + this.owner.actorData.col;
			targetCellRow = (int) Math.round(dy * s) + this.owner.actorData.row;
		}
		BattleMap map = this.owner.owner.battle.map;
		Building found = null;
		// Marked cells inside the map are used directly; any other cell is checked for a blocking
		// building.
		boolean cellMarked = targetCellCol >= 0 && targetCellCol < map.cols && targetCellRow >= 0 && targetCellRow < map.rows
				&& Runtime.toBool(map.data.__get(targetCellCol).__get(targetCellRow));
		if(!cellMarked) {
			// Actors standing on the chosen cell are read from map.actors, by column and then by
			// row.
			Array a = map.actors.__get(targetCellCol).__get(targetCellRow);
			int index = 0;
			while(index < a.length) {
				Actor b1 = (Actor)a.__get(index);
				index = index + 1;
				if(!Runtime.valEq(b1.actorData.kind, "building")) continue;
				// only the first building on the cell is considered
				Building b2 = (Building) b1;
				// A dead building, a trap or a wall still stops the search, leaving found null.
				if(b2.life != null && b2.life.hp > 0 && !Runtime.valEq(b2.data.buildingKind, "trap") && !Runtime.valEq(b2.data.buildingKind, "wall")) {
					found = b2;
				}
				break;
			}
		}
		// Ring search around the blocking building. Candidates in range are scored by their
		// squared distance to the chosen cell.
		if(found != null) {
			int bestDist2 = -1;
			int bestCol = 0;
			int bestRow = 0;
			int topRow = found.actorData.row - 1;
			int col1 = found.actorData.col - 1;
			int endCol1 = found.actorData.col + found.actorData.width + 1;
			while(col1 < endCol1) {
				int col2 = col1++;
				int dist21;
				int dx1 = col2 - this.owner.actorData.col;
				int dy1 = topRow - this.owner.actorData.row;
				if(dx1 * dx1 + dy1 * dy1 <= range2) {
					int dx2 = targetCellCol - col2;
					int dy2 = targetCellRow - topRow;
					dist21 = dx2 * dx2 + dy2 * dy2;
				}
				else {
					dist21 = -1;
				}
				if(dist21 >= 0) {
					// The labelled block takes the candidate if nothing is chosen yet or it is
					// strictly closer. A tie or a farther candidate hits continue and keeps the
					// earlier pick.
					label406: {
						if(bestDist2 < 0) {
							break label406;
						}
						if(bestDist2 > dist21) {
							break label406;
						}
						continue;
					}
					bestDist2 = dist21;
					bestCol = col2;
					bestRow = topRow;
				}
			}
			// The bottom row lies just below the footprint, over the same columns as the top row.
			int bottomRow = found.actorData.row + found.actorData.height;
			int col3 = found.actorData.col - 1;
			int endCol2 = found.actorData.col + found.actorData.width + 1;
			while(col3 < endCol2) {
				int col4 = col3++;
				int dist22;
				int dx11 = col4 - this.owner.actorData.col;
				int dy11 = bottomRow - this.owner.actorData.row;
				if(dx11 * dx11 + dy11 * dy11 <= range2) {
					int dx21 = targetCellCol - col4;
					int dy21 = targetCellRow - bottomRow;
					dist22 = dx21 * dx21 + dy21 * dy21;
				}
				else {
					dist22 = -1;
				}
				if(dist22 >= 0) {
					label436: {
						if(bestDist2 < 0) {
							break label436;
						}
						if(bestDist2 > dist22) {
							break label436;
						}
						continue;
					}
					bestDist2 = dist22;
					bestCol = col4;
					bestRow = bottomRow;
				}
			}
			// Left column, over the building's rows only; the corners were scored with the top and
			// bottom rows.
			int col5 = found.actorData.col - 1;
			int row = found.actorData.row;
			int endRow1 = found.actorData.row + found.actorData.height;
			while(row < endRow1) {
				int row1 = row++;
				int dist23;
				int dx3 = col5 - this.owner.actorData.col;
				int dy3 = row1 - this.owner.actorData.row;
				if(dx3 * dx3 + dy3 * dy3 <= range2) {
					int dx4 = targetCellCol - col5;
					int dy4 = targetCellRow - row1;
					dist23 = dx4 * dx4 + dy4 * dy4;
				}
				else {
					dist23 = -1;
				}
				if(dist23 >= 0) {
					label470: {
						if(bestDist2 < 0) {
							break label470;
						}
						if(bestDist2 > dist23) {
							break label470;
						}
						continue;
					}
					bestDist2 = dist23;
					bestCol = col5;
					bestRow = row1;
				}
			}
			// Right column, over the building's rows only.
			int col6 = found.actorData.col + found.actorData.width;
			int row2 = found.actorData.row;
			int endRow2 = found.actorData.row + found.actorData.height;
			while(row2 < endRow2) {
				int row3 = row2++;
				int dist24;
				int dx5 = col6 - this.owner.actorData.col;
				int dy5 = row3 - this.owner.actorData.row;
				if(dx5 * dx5 + dy5 * dy5 <= range2) {
					int dx6 = targetCellCol - col6;
					int dy6 = targetCellRow - row3;
					dist24 = dx6 * dx6 + dy6 * dy6;
				}
				else {
					dist24 = -1;
				}
				if(dist24 >= 0) {
					label506: {
						if(bestDist2 < 0) {
							break label506;
						}
						if(bestDist2 > dist24) {
							break label506;
						}
						continue;
					}
					bestDist2 = dist24;
					bestCol = col6;
					bestRow = row3;
				}
			}
			// A best score of 0 or -1 leaves the owner's cell in place.
			if(bestDist2 > 0) {
				cell = new Cell(bestCol, bestRow);
			}
		}
		else cell = new Cell(targetCellCol, targetCellRow);
		// The result is the owner's cell, the nearest ring cell, or the clamped and range-limited
		// cell.
		return cell;
	}
}
