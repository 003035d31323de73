package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors._BuildingTargetType.BuildingTargetPriorityList_Impl_;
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
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Skill subclass whose state lives in public fields so the Haxe runtime can read and write them by
 * name through the __hx_ overrides below. Every field added here must also be added to each of
 * those switch statements and to __hx_getFields, or dynamic access will fall through to Skill and
 * miss it.
 */
public class TemporaryRangeSkill extends Skill
{
	/**
	 * Normal constructor. It hands the base an EmptyObject so the base constructor does no work,
	 * then runs the static initializer, which sets this class's defaults before running the Skill
	 * initializer with the owner.
	 */
	public TemporaryRangeSkill(final Actor owner)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_TemporaryRangeSkill(this, owner);
	}
	
	
	/**
	 * Bare constructor used by __hx_createEmpty. The static initializer is not called, so every
	 * field keeps its Java default; in particular multiplier is 0.0 rather than 1.0 until
	 * something sets it.
	 */
	public TemporaryRangeSkill(final EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Starting state: no ticks counted, interval 0, no charges, and multiplier 1.0 so onAttack
	 * leaves damage unchanged until configure runs. The Skill initializer runs last with the
	 * owner.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_TemporaryRangeSkill(final TemporaryRangeSkill skill, final Actor owner)
	{
		skill.ticksPassed = 0;
		skill.ticksInterval = 0;
		skill.state = 0;
		skill.multiplier = 1.0;
		skill.cnt = 0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
	}
	
	
	/**
	 * Reflection factory that builds an instance without running either initializer.
	 */
	public static Object __hx_createEmpty()
	{
		return new TemporaryRangeSkill(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Reflection factory. The first array element must be the owning Actor; any other type fails
	 * the cast with ClassCastException.
	 */
	public static Object __hx_create(final Array arr)
	{
		return new TemporaryRangeSkill((Actor) arr.__get(0));
	}
	
	
	/**
	 * Damage factor used by onAttack. configure copies it from skillConfig.factor, and a value
	 * other than 1.0 makes configure also set bits 2 and 256 in actions.
	 */
	public double multiplier;
	
	/**
	 * Remaining charges. configure sets it from skillConfig.value and onAttackStart decrements it
	 * on every call; reaching zero or below triggers the revert to melee, and later calls keep
	 * pushing it negative.
	 */
	public int cnt;
	
	/**
	 * Ticks counted by onTick since the visual effect was last applied; set back to 0 each time it
	 * fires.
	 */
	public int ticksPassed;
	
	/**
	 * Period in ticks for onTick's visual re-application. configure sets it to 2 for the 0.1
	 * second visual, and onAttackStart sets it to -1 once the charges are spent, which stops the
	 * loop.
	 */
	public int ticksInterval;
	
	/**
	 * Visual effect template built by configure when skillConfig.spawnId is positive; it stays
	 * null otherwise. onAttackStart lengthens its duration before the final application.
	 */
	public EffectConfig visualEffectCofig;
	
	/**
	 * Effect configs applied to the owner at every attack start while charges remain. It is null
	 * when skillConfig.effects is null.
	 */
	public Array<EffectConfig> selfEffects;
	
	/**
	 * The owner's priorityTargets value saved by configure before it is replaced. onAttackStart
	 * hands it back through nextPriorityTargets when the charges run out.
	 */
	public int basicPriorityTargets;
	
	/**
	 * Set to 0 by the initializer and exposed through the reflection accessors.
	 */
	public int state;
	
	
	/**
	 * Dynamic read by name. Method names return a Closure bound to this instance, field names
	 * return the boxed value, and unknown names go to Skill so inherited members stay reachable.
	 */
	@Override
	public Object __hx_getField(final String field, final boolean throwErrors, final boolean isCheck, final boolean handleProperties)
	{
		switch (field)
		{
			case "onAttack":
			{
				return new Closure(this, "onAttack");
			}
			
			case "onAttackStart":
			{
				return new Closure(this, "onAttackStart");
			}
			
			case "onTick":
			{
				return new Closure(this, "onTick");
			}
			
			case "configure":
			{
				return new Closure(this, "configure");
			}
			
			case "cnt":
			{
				return this.cnt;
			}
			
			case "state":
			{
				return this.state;
			}
			
			case "multiplier":
			{
				return this.multiplier;
			}
			
			case "ticksPassed":
			{
				return this.ticksPassed;
			}
			
			case "ticksInterval":
			{
				return this.ticksInterval;
			}
			
			case "visualEffectCofig":
			{
				return this.visualEffectCofig;
			}
			
			case "basicPriorityTargets":
			{
				return this.basicPriorityTargets;
			}
			
			case "selfEffects":
			{
				return this.selfEffects;
			}
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Numeric variant of the dynamic read for callers that want a double. Int fields widen, so cnt
	 * 3 comes back as 3.0. Object fields are not listed here and fall through to the base class.
	 */
	@Override
	public double __hx_getField_f(final String field, final boolean throwErrors, final boolean handleProperties)
	{
		switch (field)
		{
			case "multiplier":
			{
				return this.multiplier;
			}
			
			case "cnt":
			{
				return this.cnt;
			}
			
			case "ticksPassed":
			{
				return this.ticksPassed;
			}
			
			case "ticksInterval":
			{
				return this.ticksInterval;
			}
			
			case "basicPriorityTargets":
			{
				return this.basicPriorityTargets;
			}
			
			case "state":
			{
				return this.state;
			}
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Adds this class's field names before the base class appends its own. A new field that should
	 * appear in reflection must be added here as well as in the get and set switches.
	 */
	@Override
	public void __hx_getFields(final Array<String> baseArr)
	{
		baseArr.push("ticksPassed");
		baseArr.push("ticksInterval");
		baseArr.push("visualEffectCofig");
		baseArr.push("basicPriorityTargets");
		baseArr.push("selfEffects");
		baseArr.push("state");
		baseArr.push("multiplier");
		baseArr.push("cnt");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override
	public Object __hx_setField(final String field, final Object val, final boolean handleProperties)
	{
		switch (field)
		{
			case "cnt":
			{
				this.cnt = ((int) (Runtime.toInt(val)));
				return val;
			}
			
			case "state":
			{
				this.state = ((int) (Runtime.toInt(val)));
				return val;
			}
			
			case "multiplier":
			{
				this.multiplier = Runtime.toDouble(val);
				return val;
			}
			
			case "ticksPassed":
			{
				this.ticksPassed = ((int) (Runtime.toInt(val)));
				return val;
			}
			
			case "ticksInterval":
			{
				this.ticksInterval = ((int) (Runtime.toInt(val)));
				return val;
			}
			
			case "visualEffectCofig":
			{
				this.visualEffectCofig = (EffectConfig) val;
				return val;
			}
			
			case "basicPriorityTargets":
			{
				this.basicPriorityTargets = ((int) (Runtime.toInt(val)));
				return val;
			}
			
			case "selfEffects":
			{
				this.selfEffects = ((Array) (val));
				return val;
			}
			
			default:
			{
				return super.__hx_setField(field, val, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Numeric write. Int fields take the double through a Java narrowing cast, which truncates
	 * toward zero, so 2.9 stores 2 and -1.5 stores -1.
	 */
	@Override
	public double __hx_setField_f(final String field, final double val, final boolean handleProperties)
	{
		switch (field)
		{
			case "multiplier":
			{
				this.multiplier = val;
				return val;
			}
			
			case "cnt":
			{
				this.cnt = ((int) (val));
				return val;
			}
			
			case "ticksPassed":
			{
				this.ticksPassed = ((int) (val));
				return val;
			}
			
			case "ticksInterval":
			{
				this.ticksInterval = ((int) (val));
				return val;
			}
			
			case "basicPriorityTargets":
			{
				this.basicPriorityTargets = ((int) (val));
				return val;
			}
			
			case "state":
			{
				this.state = ((int) (val));
				return val;
			}
			
			default:
			{
				return super.__hx_setField_f(field, val, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Stores the factor and the charge count. If charges are positive and the owner is a unit, it
	 * converts the owner's melee attack to ranged and sets up targeting, self effects and the
	 * visual loop. In every other case the skill is torn down, unless bit 256 of actions is
	 * already set, and the base result is returned untouched.
	 */
	@Override
	public SkillStartData configure(final SkillConfig skillConfig)
	{
		// The base configure runs first, so its fields are in place before this method reads or
		// changes them. Every return path hands back this same object.
		final SkillStartData data = super.configure(skillConfig);
		this.multiplier = skillConfig.factor;
		this.cnt = skillConfig.value;
		// Only a unit owner with at least one charge goes further. For example, value 0 skips
		// straight to the teardown at the end of the method.
		if (this.cnt > 0 && Runtime.valEq(this.owner.actorData.kind, "unit"))
		{
			final Unit owner = (Unit) this.owner;
			boolean converted = false;
			// If the owner has no attack, converted stays false and the unconverted teardown
			// follows.
			if (owner.attack != null)
			{
				final AttackBehavior attack = owner.attack;
				// only a melee attack is switched to a ranged one
				if (!attack.isRanged && skillConfig.duration > 0 && Runtime.valEq(attack.actor.actorData.kind, "unit") && ((Unit) attack.actor).squad.squad == null)
				{
					// The skill's range becomes the attack radius, and its square is stored
					// alongside it; for example, range 5 gives radiusMax 5 and radiusMaxSquare 25.
					attack.radiusMax = skillConfig.range;
					attack.radiusMaxSquare = skillConfig.range * skillConfig.range;
					// Bullet speed is duration times 5000, rounded. For example, duration 0.2
					// gives 1000 and duration 0.05 gives 250.
					attack.bulletSpeed = (int) Math.round(skillConfig.duration * 10.0 * 50.0 * 10.0);
					// onAttackStart reverts only an attack whose isRanged is true, and converted
					// is what lets configure keep the skill alive.
					attack.isRanged = true;
					converted = true;
				}
			}
			// Every case that did not switch the attack ends here: an attack that is already
			// ranged, duration 0 or less, a unit whose squad.squad is set, or an owner without an
			// attack.
			if (!converted)
			{
				// Teardown clears the skill, marks it dead and drops the owner reference, so later
				// callbacks see a null owner. It is skipped while bit 256 of actions is set or
				// when the skill is already dead.
				if ((this.actions & 256) == 0 && this.isAlive)
				{
					this.clear();
					this.isAlive = false;
					this.owner = null;
				}
				return data;
			}
			// The current priority list is kept so that the exact value can be put back when the
			// last charge is spent.
			this.basicPriorityTargets = owner.priorityTargets;
			// The new list comes from the skill's target types. When it is non-null it is moved
			// straight into priorityTargets and the pending slot is cleared, so the change applies
			// immediately rather than being left in nextPriorityTargets.
			owner.nextPriorityTargets = BuildingTargetPriorityList_Impl_._new(skillConfig.targetTypes);
			if (!Runtime.eq(owner.nextPriorityTargets, null))
			{
				owner.priorityTargets = Runtime.toInt(owner.nextPriorityTargets);
				owner.nextPriorityTargets = null;
			}
			// Only the inner effect list is kept. When skillConfig.effects is null, selfEffects
			// keeps its previous value, which is null after construction.
			if (skillConfig.effects != null)
			{
				this.selfEffects = skillConfig.effects.effects;
			}
			// A positive spawnId turns on the visual loop. The template is a type 3 effect whose
			// group and viewType are both the spawn id, so different spawn ids land in different
			// effect groups on the owner.
			if (skillConfig.spawnId > 0 && this.owner != null && this.owner.attack != null)
			{
				(this.visualEffectCofig = new EffectConfig()).effectType = 3;
				this.visualEffectCofig.duration = 0.1;
				this.visualEffectCofig.group = skillConfig.spawnId;
				this.visualEffectCofig.viewType = skillConfig.spawnId;
				// Converts the visual's duration to ticks: (int)(0.1 * 1000.0 / 50.0) gives 2, so
				// onTick re-applies the visual every second tick.
				this.ticksInterval = (int) (this.visualEffectCofig.duration * 1000.0 / 50.0);
				final EffectConfig visualConfig = this.visualEffectCofig;
				final Actor caster = this.owner;
				// Caster and receiver are both the owner: the visual is placed on the skill's own
				// actor.
				final Actor receiver = this.owner;
				if (caster != null && receiver != null)
				{
					final Effect effect;
					// Maps effectType to an Effect class: 1 movement speed, 2 attack speed, 3
					// visual, 4 invisibility, 5 counter, 6 stun. The type was just set to 3, so a
					// VisualEffect is built here.
					switch (visualConfig.effectType)
					{
						case 1:
						{
							effect = new MovementSpeedEffect(caster, receiver);
							break;
						}
						
						case 2:
						{
							effect = new AttackSpeedEffect(caster, receiver);
							break;
						}
						
						case 3:
						{
							effect = new VisualEffect(caster, receiver);
							break;
						}
						
						case 4:
						{
							effect = new InvisibilityEffect(caster, receiver);
							break;
						}
						
						case 5:
						{
							effect = new CounterEffect(caster, receiver);
							break;
						}
						
						case 6:
						{
							effect = new StunEffect(caster, receiver);
							break;
						}
						
						default:
						{
							// Any other type code throws a wrapped NotImplementedException, and
							// configure ends before actions is updated.
							throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
						}
						
					}
					
					// The effect is configured before any of its type, group or duration fields
					// are read by the grouping below.
					effect.configure(visualConfig);
					// A building receiver is also queued on its Defender owner's
					// buildingsToActivate list, which is created on first use. The building is
					// pushed on every application, so it can appear in the list more than once.
					if (Runtime.valEq(receiver.actorData.kind, "building"))
					{
						final Building building = (Building) receiver;
						final Defender defender = (Defender) building.owner;
						if (defender.buildingsToActivate == null)
						{
							defender.buildingsToActivate = new Array<>();
						}
						defender.buildingsToActivate.push(building);
						final Effects effects = building.effects;
						// find the group with the same effect type and group id
						EffectGroup group = null;
						final Array<EffectGroup> groups = effects.groups;
						int groupIndex = 0;
						// The linear scan stops at the first match, so at most one group per type
						// and group id is touched. A group's identity is read from its current
						// best effect.
						while (groupIndex < groups.length)
						{
							final EffectGroup candidate = groups.__get(groupIndex);
							++groupIndex;
							if (candidate.best.type == effect.type && candidate.best.group == effect.group)
							{
								group = candidate;
								break;
							}
						}
						// With no matching group, the effect starts a new one and skips every
						// merge rule. This method fires no dispatcher event on this path, and the
						// group is still recomputed below because it is non-null.
						if (group == null)
						{
							group = new EffectGroup(effect);
							effects.groups.push(group);
						}
						else
						{
							// added decides whether the type's combined effect is recomputed
							// afterwards. Every branch below assigns it.
							boolean added;
							// ungrouped and counter effects keep one copy per caster
							if (group.best.group < 0 || group.best.type == 5)
							{
								// A second effect from the same owner overwrites the earlier one's
								// duration, even with a shorter value, and fires prolonged;
								// otherwise it is appended with added and applied events. For
								// example, an existing 40-tick entry from this owner plus a new
								// 20-tick one leaves a single 20-tick entry.
								added = true;
								final Array<Effect> applied = group.appliedEffects;
								int appliedIndex = 0;
								while (appliedIndex < applied.length)
								{
									final Effect existing = applied.__get(appliedIndex);
									++appliedIndex;
									if (existing.owner == effect.owner)
									{
										existing.durationTicks = effect.durationTicks;
										existing.infiniteDuration = effect.infiniteDuration;
										final Dispatcher events = existing.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
										}
										added = false;
										break;
									}
								}
								if (added)
								{
									group.appliedEffects.push(effect);
									final Dispatcher events = effect.owner.owner.battle.events;
									final String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
									}
									final Dispatcher appliedEvents = effect.owner.owner.battle.events;
									final String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if (appliedEvents._onEffectApplied != null)
									{
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
								}
							}
							else if (group.appliedEffects.length == 0)
							{
								// A group with no applied effects left adopts the new effect as
								// best without comparing, then reports it as added and applied.
								group.best = effect;
								group.appliedEffects.push(effect);
								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
								}
								final Dispatcher appliedEvents = effect.owner.owner.battle.events;
								final String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if (appliedEvents._onEffectApplied != null)
								{
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
								}
								added = true;
							}
							else
							{
								// From here on, the group has a best and at least one applied
								// entry. The sign of compare picks the branch: negative makes the
								// new effect the best, while zero or positive lets it only extend
								// or join, based on duration.
								final int comparison = group.best.compare(effect);
								if (comparison < 0)
								{
									final Effect best = group.best;
									// The outgoing best is reported as removed only while its
									// target has a life component with hp above zero.
									if (best.target.life != null && best.target.life.hp > 0)
									{
										final Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
									}
									// The new effect becomes best before the pruning pass, so
									// every applied entry is measured against it. The old best is
									// itself an entry and is dropped if the new best covers it.
									group.best = effect;
									if (group.best != null)
									{
										Array<Effect> covered = null;
										final Array<Effect> applied = group.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											final Effect existing = applied.__get(appliedIndex);
											++appliedIndex;
											// An entry is covered when the new best is infinite,
											// or when both are finite and the best lasts at least
											// as long. For example, a 50-tick best removes entries
											// of 50 ticks or fewer but keeps a 60-tick entry and
											// any infinite one.
											if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
											{
												if (covered == null)
												{
													covered = new Array<>();
												}
												covered.push(existing);
											}
										}
										// Removal happens after the scan, so the list is not
										// changed while it is being walked.
										if (covered != null)
										{
											int removeIndex = 0;
											while (removeIndex < covered.length)
											{
												final Effect removed = covered.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(removed);
											}
										}
									}
									// The new best is appended after pruning, so the pass never
									// removes it.
									group.appliedEffects.push(effect);
									final Dispatcher events = effect.owner.owner.battle.events;
									final String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
									}
									final Dispatcher appliedEvents = effect.owner.owner.battle.events;
									final String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if (appliedEvents._onEffectApplied != null)
									{
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
									added = true;
								}
								else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || (effect.infiniteDuration && !group.best.infiniteDuration))
								{
									// Reached when the current best wins or ties on compare but
									// the new effect lasts longer, either finite with more ticks
									// or infinite against finite. On a tie, the best takes the
									// longer duration, fires prolonged and prunes entries it now
									// covers. Nothing is added, so the type is not recomputed.
									if (comparison == 0)
									{
										final Effect best = group.best;
										best.durationTicks = effect.durationTicks;
										best.infiniteDuration = effect.infiniteDuration;
										final Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
										if (group.best != null)
										{
											Array<Effect> covered = null;
											final Array<Effect> applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												final Effect existing = applied.__get(appliedIndex);
												++appliedIndex;
												if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
												{
													if (covered == null)
													{
														covered = new Array<>();
													}
													covered.push(existing);
												}
											}
											if (covered != null)
											{
												int removeIndex = 0;
												while (removeIndex < covered.length)
												{
													final Effect removed = covered.__get(removeIndex);
													++removeIndex;
													group.appliedEffects.remove(removed);
												}
											}
										}
										added = false;
									}
									else
									{
										// The best is stronger but lasts less, so the new effect
										// may join as a secondary entry. Each non-best entry is
										// checked in turn: a stronger one that outlasts the new
										// effect blocks it, an equal one is extended instead, and
										// a weaker one the new effect outlasts is marked for
										// removal.
										boolean addNewEffect = true;
										Array<Effect> insufficientEffects = null;
										final Array<Effect> applied = group.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											final Effect existing = applied.__get(appliedIndex);
											++appliedIndex;
											if (existing == group.best)
											{
												continue;
											}
											final int existingComparison = existing.compare(effect);
											if (existingComparison > 0)
											{
												// A stronger entry is ignored when the new effect
												// lasts at least as long, for example an entry of 30
												// ticks against a new effect of 40. An entry of 60
												// ticks, or an infinite entry against a finite new
												// effect, stops the insert.
												if (effect.infiniteDuration || existing.durationTicks <= effect.durationTicks && (!existing.infiniteDuration || effect.infiniteDuration))
												{
													continue;
												}
												addNewEffect = false;
												break;
											}
											// An equal entry takes the longer duration instead of
											// getting a duplicate beside it; either way the scan
											// ends here.
											if (existingComparison == 0)
											{
												if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
												{
													existing.durationTicks = effect.durationTicks;
													existing.infiniteDuration = effect.infiniteDuration;
													final Dispatcher events = existing.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
													}
												}
												addNewEffect = false;
												break;
											}
											// A weaker entry that the new effect outlasts is
											// collected; for example, a weaker 20-tick entry is
											// marked when the new effect has 40.
											if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
											{
												if (insufficientEffects == null)
												{
													insufficientEffects = new Array<>();
												}
												insufficientEffects.push(existing);
											}
										}
										if (addNewEffect)
										{
											group.appliedEffects.push(effect);
										}
										// Collected entries are removed even when a later entry
										// blocked the insert, because the loop breaks only after
										// they were collected.
										if (insufficientEffects != null)
										{
											int removeIndex = 0;
											while (removeIndex < insufficientEffects.length)
											{
												final Effect removed = insufficientEffects.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(removed);
											}
										}
										// This path fires no added or applied event, and added
										// simply reports whether the effect was inserted.
										added = addNewEffect;
									}
								}
								else
								{
									// The new effect is neither stronger than the best nor
									// longer-lasting than it, so it is not stored anywhere.
									added = false;
								}
							}
							if (!added)
							{
								// A null group signals that nothing changed, which skips the
								// recomputation below.
								group = null;
							}
						}
						if (group != null)
						{
							// Rebuilds the type's combined result. The group's best is reset;
							// every group of the same type then appends its contribution (all
							// entries for per-caster groups, only the best otherwise, this group
							// included); finally the best is applied. The three steps always run
							// in this order.
							group.best.resetEffect();
							final Array<EffectGroup> sameTypeGroups = effects.groups;
							int otherIndex = 0;
							while (otherIndex < sameTypeGroups.length)
							{
								final EffectGroup other = sameTypeGroups.__get(otherIndex);
								++otherIndex;
								if (other.best.type == group.best.type)
								{
									if (other.best.group < 0 || other.best.type == 5)
									{
										final Array<Effect> otherApplied = other.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < otherApplied.length)
										{
											final Effect existing = otherApplied.__get(appliedIndex);
											++appliedIndex;
											existing.appendEffect();
										}
									}
									else if (other.best != null)
									{
										other.best.appendEffect();
									}
								}
							}
							group.best.applyEffect();
						}
					}
					else
					{
						// Any receiver whose kind is not building, such as the unit owner in this
						// method, runs the same merge directly on its own effects, with no
						// Defender queue.
						final Effects effects = receiver.effects;
						// find the group with the same effect type and group id
						EffectGroup group = null;
						final Array<EffectGroup> groups = effects.groups;
						int groupIndex = 0;
						while (groupIndex < groups.length)
						{
							final EffectGroup candidate = groups.__get(groupIndex);
							++groupIndex;
							// A match needs both the type and the group id of the candidate's
							// current best to equal those of the new effect.
							if (candidate.best.type == effect.type && candidate.best.group == effect.group)
							{
								group = candidate;
								break;
							}
						}
						if (group == null)
						{
							// The first visual for this spawn id on the owner opens a new group.
							// Because group stays non-null, that group is recomputed below.
							group = new EffectGroup(effect);
							effects.groups.push(group);
						}
						else
						{
							boolean added;
							// ungrouped and counter effects keep one copy per caster
							if (group.best.group < 0 || group.best.type == 5)
							{
								// In a per-caster group, the new effect either refreshes the entry
								// that has the same owner or is added beside entries from other
								// owners.
								added = true;
								final Array<Effect> applied = group.appliedEffects;
								int appliedIndex = 0;
								while (appliedIndex < applied.length)
								{
									final Effect existing = applied.__get(appliedIndex);
									++appliedIndex;
									if (existing.owner == effect.owner)
									{
										existing.durationTicks = effect.durationTicks;
										existing.infiniteDuration = effect.infiniteDuration;
										final Dispatcher events = existing.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
										}
										added = false;
										break;
									}
								}
								if (added)
								{
									group.appliedEffects.push(effect);
									final Dispatcher events = effect.owner.owner.battle.events;
									final String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
									}
									final Dispatcher appliedEvents = effect.owner.owner.battle.events;
									final String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if (appliedEvents._onEffectApplied != null)
									{
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
								}
							}
							else if (group.appliedEffects.length == 0)
							{
								// An emptied group takes the new effect as best directly and
								// reports it.
								group.best = effect;
								group.appliedEffects.push(effect);
								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
								}
								final Dispatcher appliedEvents = effect.owner.owner.battle.events;
								final String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if (appliedEvents._onEffectApplied != null)
								{
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
								}
								added = true;
							}
							else
							{
								// The strength comparison decides between replacing the best,
								// extending on duration, and leaving the group alone.
								final int comparison = group.best.compare(effect);
								if (comparison < 0)
								{
									final Effect best = group.best;
									if (best.target.life != null && best.target.life.hp > 0)
									{
										final Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
									}
									// When the best is replaced, the old best gets a removed event
									// if its target is still alive; entries the new best outlasts
									// are pruned, and then the new effect is appended and
									// announced.
									group.best = effect;
									if (group.best != null)
									{
										Array<Effect> covered = null;
										final Array<Effect> applied = group.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											final Effect existing = applied.__get(appliedIndex);
											++appliedIndex;
											if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
											{
												if (covered == null)
												{
													covered = new Array<>();
												}
												covered.push(existing);
											}
										}
										if (covered != null)
										{
											int removeIndex = 0;
											while (removeIndex < covered.length)
											{
												final Effect removed = covered.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(removed);
											}
										}
									}
									group.appliedEffects.push(effect);
									final Dispatcher events = effect.owner.owner.battle.events;
									final String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
									}
									final Dispatcher appliedEvents = effect.owner.owner.battle.events;
									final String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if (appliedEvents._onEffectApplied != null)
									{
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
									added = true;
								}
								else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || (effect.infiniteDuration && !group.best.infiniteDuration))
								{
									// Equal strength with a longer duration only extends the
									// current best and prunes what it now covers; no entry is
									// added and no recomputation follows.
									if (comparison == 0)
									{
										final Effect best = group.best;
										best.durationTicks = effect.durationTicks;
										best.infiniteDuration = effect.infiniteDuration;
										final Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
										if (group.best != null)
										{
											Array<Effect> covered = null;
											final Array<Effect> applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												final Effect existing = applied.__get(appliedIndex);
												++appliedIndex;
												if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
												{
													if (covered == null)
													{
														covered = new Array<>();
													}
													covered.push(existing);
												}
											}
											if (covered != null)
											{
												int removeIndex = 0;
												while (removeIndex < covered.length)
												{
													final Effect removed = covered.__get(removeIndex);
													++removeIndex;
													group.appliedEffects.remove(removed);
												}
											}
										}
										added = false;
									}
									else
									{
										// Secondary insert for an effect that is weaker but
										// longer-lasting, guarded by the other non-best entries in
										// list order.
										boolean addNewEffect = true;
										Array<Effect> insufficientEffects = null;
										final Array<Effect> applied = group.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											final Effect existing = applied.__get(appliedIndex);
											++appliedIndex;
											if (existing == group.best)
											{
												continue;
											}
											final int existingComparison = existing.compare(effect);
											if (existingComparison > 0)
											{
												if (effect.infiniteDuration || existing.durationTicks <= effect.durationTicks && (!existing.infiniteDuration || effect.infiniteDuration))
												{
													continue;
												}
												addNewEffect = false;
												break;
											}
											if (existingComparison == 0)
											{
												if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
												{
													existing.durationTicks = effect.durationTicks;
													existing.infiniteDuration = effect.infiniteDuration;
													final Dispatcher events = existing.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
													}
												}
												addNewEffect = false;
												break;
											}
											if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
											{
												if (insufficientEffects == null)
												{
													insufficientEffects = new Array<>();
												}
												insufficientEffects.push(existing);
											}
										}
										if (addNewEffect)
										{
											group.appliedEffects.push(effect);
										}
										if (insufficientEffects != null)
										{
											int removeIndex = 0;
											while (removeIndex < insufficientEffects.length)
											{
												final Effect removed = insufficientEffects.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(removed);
											}
										}
										added = addNewEffect;
									}
								}
								else
								{
									added = false;
								}
							}
							// When the group did not change, the combined effect is not rebuilt.
							if (!added)
							{
								group = null;
							}
						}
						if (group != null)
						{
							// Recompute for the receiver: reset the best, collect contributions
							// from every group of this type, then apply the best.
							group.best.resetEffect();
							final Array<EffectGroup> sameTypeGroups = effects.groups;
							int otherIndex = 0;
							while (otherIndex < sameTypeGroups.length)
							{
								final EffectGroup other = sameTypeGroups.__get(otherIndex);
								++otherIndex;
								if (other.best.type == group.best.type)
								{
									if (other.best.group < 0 || other.best.type == 5)
									{
										final Array<Effect> otherApplied = other.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < otherApplied.length)
										{
											final Effect existing = otherApplied.__get(appliedIndex);
											++appliedIndex;
											existing.appendEffect();
										}
									}
									else if (other.best != null)
									{
										other.best.appendEffect();
									}
								}
							}
							group.best.applyEffect();
						}
					}
				}
				// Bit 1 of actions is set only when the visual loop was set up.
				this.actions |= 1;
			}
			// Bit 4 is set on every successful conversion.
			this.actions |= 4;
			// Bits 2 and 256 are added only when the multiplier differs from 1.0; for example,
			// factor 1.5 sets them and factor 1.0 leaves them clear.
			if (this.multiplier != 1.0)
			{
				this.actions = this.actions | 2 | 256;
			}
			return data;
		}
		// Reached when charges are zero or below, or when the owner is not a unit. The same
		// teardown as in the unconverted case applies.
		if ((this.actions & 256) == 0 && this.isAlive)
		{
			this.clear();
			this.isAlive = false;
			this.owner = null;
		}
		return data;
	}
	
	
	/**
	 * Scales the incoming damage by multiplier and rounds to the nearest integer, with halves
	 * going up. For example, 100 at 1.5 gives 150, and 7 at 1.5 gives 11 because 10.5 rounds up.
	 */
	@Override
	public int onAttack(final int startDamage, final Actor target)
	{
		return (int) Math.round(startDamage * this.multiplier);
	}
	
	
	/**
	 * Runs before each attack. While charges remain it reports the skill and applies every self
	 * effect to the owner; otherwise it tears the skill down. It then spends a charge, and on the
	 * last one it queues the old targets, flags the return to melee, and shows the visual for the
	 * recharge window. The return value is always 0.
	 */
	@Override
	public int onAttackStart(final Actor target)
	{
		// Charges are tested before the decrement. With value 3, cnt goes 3, 2, 1, 0 over three
		// calls, effects are applied on each, and the third call triggers the revert.
		if (this.cnt > 0)
		{
			// The skill-applied event needs a live skill with an owner, because the dispatcher is
			// reached through owner.owner.battle.events.
			if (this.isAlive && this.owner != null)
			{
				final Dispatcher events = this.owner.owner.battle.events;
				if (events._onSkillApplied != null)
				{
					events._onSkillApplied.__hx_invoke4_o(this.skillId, Runtime.undefined, this.type, Runtime.undefined, this.owner.actorData.id, Runtime.undefined, 0.0, null);
				}
			}
			// Self effects are applied in list order, each with the owner as both caster and
			// receiver. Each goes through the full merge, so a later entry of the same type and
			// group can replace or prolong one applied earlier in the same call.
			if (this.owner != null && this.selfEffects != null)
			{
				final Array<EffectConfig> selfEffects = this.selfEffects;
				int i = 0;
				while (i < selfEffects.length)
				{
					final EffectConfig selfEffect = selfEffects.__get(i);
					++i;
					final Actor caster = this.owner;
					final Actor receiver = this.owner;
					if (caster != null && receiver != null)
					{
						final Effect effect;
						// selfEffect.effectType picks the class. An unknown code throws, which
						// skips the rest of the list and the charge decrement below.
						switch (selfEffect.effectType)
						{
							case 1:
							{
								effect = new MovementSpeedEffect(caster, receiver);
								break;
							}
							
							case 2:
							{
								effect = new AttackSpeedEffect(caster, receiver);
								break;
							}
							
							case 3:
							{
								effect = new VisualEffect(caster, receiver);
								break;
							}
							
							case 4:
							{
								effect = new InvisibilityEffect(caster, receiver);
								break;
							}
							
							case 5:
							{
								effect = new CounterEffect(caster, receiver);
								break;
							}
							
							case 6:
							{
								effect = new StunEffect(caster, receiver);
								break;
							}
							
							default:
							{
								throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
							}
							
						}
						
						// Each self effect gets a fresh Effect object built from the shared config
						// on every attack.
						effect.configure(selfEffect);
						// Self effects on a building owner first add the building to its
						// Defender's activation list, and then run the merge.
						if (Runtime.valEq(receiver.actorData.kind, "building"))
						{
							final Building building = (Building) receiver;
							final Defender defender = (Defender) building.owner;
							if (defender.buildingsToActivate == null)
							{
								defender.buildingsToActivate = new Array<>();
							}
							defender.buildingsToActivate.push(building);
							final Effects effects = building.effects;
							// find the group with the same effect type and group id
							EffectGroup group = null;
							final Array<EffectGroup> groups = effects.groups;
							int groupIndex = 0;
							while (groupIndex < groups.length)
							{
								final EffectGroup candidate = groups.__get(groupIndex);
								++groupIndex;
								// Looks for the group this self effect belongs to, keyed on type
								// and group id.
								if (candidate.best.type == effect.type && candidate.best.group == effect.group)
								{
									group = candidate;
									break;
								}
							}
							if (group == null)
							{
								// A self effect of a new type or group on this building opens its
								// own group.
								group = new EffectGroup(effect);
								effects.groups.push(group);
							}
							else
							{
								boolean added;
								// ungrouped and counter effects keep one copy per caster
								if (group.best.group < 0 || group.best.type == 5)
								{
									// Caster and receiver are the owner on every call, so repeated
									// attacks keep refreshing one per-caster entry instead of
									// stacking copies.
									added = true;
									final Array<Effect> applied = group.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < applied.length)
									{
										final Effect existing = applied.__get(appliedIndex);
										++appliedIndex;
										if (existing.owner == effect.owner)
										{
											existing.durationTicks = effect.durationTicks;
											existing.infiniteDuration = effect.infiniteDuration;
											final Dispatcher events = existing.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
											}
											added = false;
											break;
										}
									}
									if (added)
									{
										group.appliedEffects.push(effect);
										final Dispatcher events = effect.owner.owner.battle.events;
										final String typeName = EffectType_Impl_.toString(effect.type);
										if (events._onEffectAdded != null)
										{
											events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
										}
										final Dispatcher appliedEvents = effect.owner.owner.battle.events;
										final String appliedTypeName = EffectType_Impl_.toString(effect.type);
										if (appliedEvents._onEffectApplied != null)
										{
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
										}
									}
								}
								else if (group.appliedEffects.length == 0)
								{
									// If the group has no applied effects left, the new self
									// effect is installed as best and reported.
									group.best = effect;
									group.appliedEffects.push(effect);
									final Dispatcher events = effect.owner.owner.battle.events;
									final String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
									}
									final Dispatcher appliedEvents = effect.owner.owner.battle.events;
									final String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if (appliedEvents._onEffectApplied != null)
									{
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
									added = true;
								}
								else
								{
									// The same EffectConfig is applied on every attack, so from
									// the second attack on, each self effect meets a group that
									// already holds an effect built from that config, unless that
									// group was removed.
									final int comparison = group.best.compare(effect);
									if (comparison < 0)
									{
										final Effect best = group.best;
										if (best.target.life != null && best.target.life.hp > 0)
										{
											final Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectRemoved != null)
											{
												events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
											}
										}
										// The stronger self effect becomes best, and entries it
										// outlasts are pruned before it is appended.
										group.best = effect;
										if (group.best != null)
										{
											Array<Effect> covered = null;
											final Array<Effect> applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												final Effect existing = applied.__get(appliedIndex);
												++appliedIndex;
												if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
												{
													if (covered == null)
													{
														covered = new Array<>();
													}
													covered.push(existing);
												}
											}
											if (covered != null)
											{
												int removeIndex = 0;
												while (removeIndex < covered.length)
												{
													final Effect removed = covered.__get(removeIndex);
													++removeIndex;
													group.appliedEffects.remove(removed);
												}
											}
										}
										group.appliedEffects.push(effect);
										final Dispatcher events = effect.owner.owner.battle.events;
										final String typeName = EffectType_Impl_.toString(effect.type);
										if (events._onEffectAdded != null)
										{
											events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
										}
										final Dispatcher appliedEvents = effect.owner.owner.battle.events;
										final String appliedTypeName = EffectType_Impl_.toString(effect.type);
										if (appliedEvents._onEffectApplied != null)
										{
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
										}
										added = true;
									}
									else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || (effect.infiniteDuration && !group.best.infiniteDuration))
									{
										// Equal strength: the best's timer is set to the longer
										// duration of the new copy and prolonged is reported,
										// instead of a second entry being kept.
										if (comparison == 0)
										{
											final Effect best = group.best;
											best.durationTicks = effect.durationTicks;
											best.infiniteDuration = effect.infiniteDuration;
											final Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
											}
											if (group.best != null)
											{
												Array<Effect> covered = null;
												final Array<Effect> applied = group.appliedEffects;
												int appliedIndex = 0;
												while (appliedIndex < applied.length)
												{
													final Effect existing = applied.__get(appliedIndex);
													++appliedIndex;
													if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
													{
														if (covered == null)
														{
															covered = new Array<>();
														}
														covered.push(existing);
													}
												}
												if (covered != null)
												{
													int removeIndex = 0;
													while (removeIndex < covered.length)
													{
														final Effect removed = covered.__get(removeIndex);
														++removeIndex;
														group.appliedEffects.remove(removed);
													}
												}
											}
											added = false;
										}
										else
										{
											// A weaker but longer self effect is kept only if no
											// stronger entry outlasts it and no equal entry
											// exists.
											boolean addNewEffect = true;
											Array<Effect> insufficientEffects = null;
											final Array<Effect> applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												final Effect existing = applied.__get(appliedIndex);
												++appliedIndex;
												if (existing == group.best)
												{
													continue;
												}
												final int existingComparison = existing.compare(effect);
												if (existingComparison > 0)
												{
													if (effect.infiniteDuration || existing.durationTicks <= effect.durationTicks && (!existing.infiniteDuration || effect.infiniteDuration))
													{
														continue;
													}
													addNewEffect = false;
													break;
												}
												if (existingComparison == 0)
												{
													if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
													{
														existing.durationTicks = effect.durationTicks;
														existing.infiniteDuration = effect.infiniteDuration;
														final Dispatcher events = existing.owner.owner.battle.events;
														if (events._onEffectProlonged != null)
														{
															events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
														}
													}
													addNewEffect = false;
													break;
												}
												if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
												{
													if (insufficientEffects == null)
													{
														insufficientEffects = new Array<>();
													}
													insufficientEffects.push(existing);
												}
											}
											if (addNewEffect)
											{
												group.appliedEffects.push(effect);
											}
											if (insufficientEffects != null)
											{
												int removeIndex = 0;
												while (removeIndex < insufficientEffects.length)
												{
													final Effect removed = insufficientEffects.__get(removeIndex);
													++removeIndex;
													group.appliedEffects.remove(removed);
												}
											}
											added = addNewEffect;
										}
									}
									else
									{
										added = false;
									}
								}
								// An unchanged group skips the recomputation below.
								if (!added)
								{
									group = null;
								}
							}
							if (group != null)
							{
								// The building's combined result for this effect type is rebuilt
								// only after a real change.
								group.best.resetEffect();
								final Array<EffectGroup> sameTypeGroups = effects.groups;
								int otherIndex = 0;
								while (otherIndex < sameTypeGroups.length)
								{
									final EffectGroup other = sameTypeGroups.__get(otherIndex);
									++otherIndex;
									if (other.best.type == group.best.type)
									{
										if (other.best.group < 0 || other.best.type == 5)
										{
											final Array<Effect> otherApplied = other.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < otherApplied.length)
											{
												final Effect existing = otherApplied.__get(appliedIndex);
												++appliedIndex;
												existing.appendEffect();
											}
										}
										else if (other.best != null)
										{
											other.best.appendEffect();
										}
									}
								}
								group.best.applyEffect();
							}
						}
						else
						{
							// For a unit owner, self effects merge into the unit's own effects
							// list.
							final Effects effects = receiver.effects;
							// find the group with the same effect type and group id
							EffectGroup group = null;
							final Array<EffectGroup> groups = effects.groups;
							int groupIndex = 0;
							while (groupIndex < groups.length)
							{
								final EffectGroup candidate = groups.__get(groupIndex);
								++groupIndex;
								// Matches on type and group id of each group's best.
								if (candidate.best.type == effect.type && candidate.best.group == effect.group)
								{
									group = candidate;
									break;
								}
							}
							if (group == null)
							{
								// The first self effect of its kind on this unit starts a new
								// group.
								group = new EffectGroup(effect);
								effects.groups.push(group);
							}
							else
							{
								boolean added;
								// ungrouped and counter effects keep one copy per caster
								if (group.best.group < 0 || group.best.type == 5)
								{
									// Per-caster mode: since the owner is the caster every time,
									// the entry from an earlier attack gets its duration
									// overwritten and a prolonged event, rather than a second
									// copy.
									added = true;
									final Array<Effect> applied = group.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < applied.length)
									{
										final Effect existing = applied.__get(appliedIndex);
										++appliedIndex;
										if (existing.owner == effect.owner)
										{
											existing.durationTicks = effect.durationTicks;
											existing.infiniteDuration = effect.infiniteDuration;
											final Dispatcher events = existing.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
											}
											added = false;
											break;
										}
									}
									if (added)
									{
										group.appliedEffects.push(effect);
										final Dispatcher events = effect.owner.owner.battle.events;
										final String typeName = EffectType_Impl_.toString(effect.type);
										if (events._onEffectAdded != null)
										{
											events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
										}
										final Dispatcher appliedEvents = effect.owner.owner.battle.events;
										final String appliedTypeName = EffectType_Impl_.toString(effect.type);
										if (appliedEvents._onEffectApplied != null)
										{
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
										}
									}
								}
								else if (group.appliedEffects.length == 0)
								{
									// If the group is empty, the effect becomes best without
									// comparison.
									group.best = effect;
									group.appliedEffects.push(effect);
									final Dispatcher events = effect.owner.owner.battle.events;
									final String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
									}
									final Dispatcher appliedEvents = effect.owner.owner.battle.events;
									final String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if (appliedEvents._onEffectApplied != null)
									{
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
									added = true;
								}
								else
								{
									// Compares the existing best with this attack's copy to choose
									// between replacement, extension and rejection.
									final int comparison = group.best.compare(effect);
									if (comparison < 0)
									{
										final Effect best = group.best;
										if (best.target.life != null && best.target.life.hp > 0)
										{
											final Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectRemoved != null)
											{
												events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
											}
										}
										// Replacement: the new effect is set as best before
										// pruning, so the prune removes older entries that it
										// lasts at least as long as.
										group.best = effect;
										if (group.best != null)
										{
											Array<Effect> covered = null;
											final Array<Effect> applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												final Effect existing = applied.__get(appliedIndex);
												++appliedIndex;
												if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
												{
													if (covered == null)
													{
														covered = new Array<>();
													}
													covered.push(existing);
												}
											}
											if (covered != null)
											{
												int removeIndex = 0;
												while (removeIndex < covered.length)
												{
													final Effect removed = covered.__get(removeIndex);
													++removeIndex;
													group.appliedEffects.remove(removed);
												}
											}
										}
										group.appliedEffects.push(effect);
										final Dispatcher events = effect.owner.owner.battle.events;
										final String typeName = EffectType_Impl_.toString(effect.type);
										if (events._onEffectAdded != null)
										{
											events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
										}
										final Dispatcher appliedEvents = effect.owner.owner.battle.events;
										final String appliedTypeName = EffectType_Impl_.toString(effect.type);
										if (appliedEvents._onEffectApplied != null)
										{
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
										}
										added = true;
									}
									else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || (effect.infiniteDuration && !group.best.infiniteDuration))
									{
										// A tie with a longer new duration refreshes the existing
										// best; no new entry and no recomputation.
										if (comparison == 0)
										{
											final Effect best = group.best;
											best.durationTicks = effect.durationTicks;
											best.infiniteDuration = effect.infiniteDuration;
											final Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
											}
											if (group.best != null)
											{
												Array<Effect> covered = null;
												final Array<Effect> applied = group.appliedEffects;
												int appliedIndex = 0;
												while (appliedIndex < applied.length)
												{
													final Effect existing = applied.__get(appliedIndex);
													++appliedIndex;
													if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
													{
														if (covered == null)
														{
															covered = new Array<>();
														}
														covered.push(existing);
													}
												}
												if (covered != null)
												{
													int removeIndex = 0;
													while (removeIndex < covered.length)
													{
														final Effect removed = covered.__get(removeIndex);
														++removeIndex;
														group.appliedEffects.remove(removed);
													}
												}
											}
											added = false;
										}
										else
										{
											// The secondary-entry path for a weaker, longer copy;
											// prolonging an equal entry here also ends the scan.
											boolean addNewEffect = true;
											Array<Effect> insufficientEffects = null;
											final Array<Effect> applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												final Effect existing = applied.__get(appliedIndex);
												++appliedIndex;
												if (existing == group.best)
												{
													continue;
												}
												final int existingComparison = existing.compare(effect);
												if (existingComparison > 0)
												{
													if (effect.infiniteDuration || existing.durationTicks <= effect.durationTicks && (!existing.infiniteDuration || effect.infiniteDuration))
													{
														continue;
													}
													addNewEffect = false;
													break;
												}
												if (existingComparison == 0)
												{
													if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
													{
														existing.durationTicks = effect.durationTicks;
														existing.infiniteDuration = effect.infiniteDuration;
														final Dispatcher events = existing.owner.owner.battle.events;
														if (events._onEffectProlonged != null)
														{
															events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
														}
													}
													addNewEffect = false;
													break;
												}
												if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
												{
													if (insufficientEffects == null)
													{
														insufficientEffects = new Array<>();
													}
													insufficientEffects.push(existing);
												}
											}
											if (addNewEffect)
											{
												group.appliedEffects.push(effect);
											}
											if (insufficientEffects != null)
											{
												int removeIndex = 0;
												while (removeIndex < insufficientEffects.length)
												{
													final Effect removed = insufficientEffects.__get(removeIndex);
													++removeIndex;
													group.appliedEffects.remove(removed);
												}
											}
											added = addNewEffect;
										}
									}
									else
									{
										added = false;
									}
								}
								// A rejected or merely prolonged effect leaves group null, so no
								// recompute.
								if (!added)
								{
									group = null;
								}
							}
							if (group != null)
							{
								// Rebuilds the unit's combined result for this type: reset, then
								// append from every same-type group, then apply.
								group.best.resetEffect();
								final Array<EffectGroup> sameTypeGroups = effects.groups;
								int otherIndex = 0;
								while (otherIndex < sameTypeGroups.length)
								{
									final EffectGroup other = sameTypeGroups.__get(otherIndex);
									++otherIndex;
									if (other.best.type == group.best.type)
									{
										if (other.best.group < 0 || other.best.type == 5)
										{
											final Array<Effect> otherApplied = other.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < otherApplied.length)
											{
												final Effect existing = otherApplied.__get(appliedIndex);
												++appliedIndex;
												existing.appendEffect();
											}
										}
										else if (other.best != null)
										{
											other.best.appendEffect();
										}
									}
								}
								group.best.applyEffect();
							}
						}
					}
				}
			}
		}
		else
		{
			// With no charges left, the skill is torn down here whatever bit 256 holds, unlike the
			// teardowns in configure.
			if (this.isAlive)
			{
				this.clear();
				this.isAlive = false;
				this.owner = null;
			}
		}
		// The decrement happens on both paths, so a torn-down skill keeps counting below zero if
		// it is still called.
		--this.cnt;
		final boolean clearSkill = this.cnt <= 0;
		// The revert runs only when a unit owner still exists and its attack is ranged. After the
		// teardown above owner is null, so this block is skipped.
		if (clearSkill && (this.owner != null && Runtime.valEq(this.owner.actorData.kind, "unit")) && (this.owner.attack != null && this.owner.attack.isRanged))
		{
			final Unit owner = (Unit) this.owner;
			// The saved priorities go into nextPriorityTargets, not directly into priorityTargets
			// as configure did, so they are left pending.
			owner.nextPriorityTargets = this.basicPriorityTargets;
			// isRanged is not changed here; only the flag asking the attack to turn melee after
			// recharge is set.
			owner.attack.setMeleeAfterRecharge = true;
			// Without a visual template, only targeting and the melee flag change, and
			// ticksInterval keeps its value.
			if (this.visualEffectCofig != null)
			{
				// The final visual lasts for the recharge plus the start delay. For example, 16 +
				// 4 ticks gives 20 * 50 / 1000.0 = 1.0 seconds. The template itself is changed, so
				// any later use of it also gets this duration.
				this.visualEffectCofig.duration = (this.owner.attack.rechargeTicksInterval + this.owner.attack.startDelayTicksInterval) * 50 / 1000.0;
				final EffectConfig visualConfig = this.visualEffectCofig;
				final Actor caster = this.owner;
				final Actor receiver = this.owner;
				if (caster != null && receiver != null)
				{
					final Effect effect;
					// The template's type is still 3 from configure, so this switch builds a
					// VisualEffect.
					switch (visualConfig.effectType)
					{
						case 1:
						{
							effect = new MovementSpeedEffect(caster, receiver);
							break;
						}
						
						case 2:
						{
							effect = new AttackSpeedEffect(caster, receiver);
							break;
						}
						
						case 3:
						{
							effect = new VisualEffect(caster, receiver);
							break;
						}
						
						case 4:
						{
							effect = new InvisibilityEffect(caster, receiver);
							break;
						}
						
						case 5:
						{
							effect = new CounterEffect(caster, receiver);
							break;
						}
						
						case 6:
						{
							effect = new StunEffect(caster, receiver);
							break;
						}
						
						default:
						{
							throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
						}
						
					}
					
					effect.configure(visualConfig);
					// The same building bookkeeping as the other placements is applied before the
					// final visual is merged.
					if (Runtime.valEq(receiver.actorData.kind, "building"))
					{
						final Building building = (Building) receiver;
						final Defender defender = (Defender) building.owner;
						if (defender.buildingsToActivate == null)
						{
							defender.buildingsToActivate = new Array<>();
						}
						defender.buildingsToActivate.push(building);
						final Effects effects = building.effects;
						// find the group with the same effect type and group id
						EffectGroup group = null;
						final Array<EffectGroup> groups = effects.groups;
						int groupIndex = 0;
						while (groupIndex < groups.length)
						{
							final EffectGroup candidate = groups.__get(groupIndex);
							++groupIndex;
							// Finds the group created by the earlier 0.1 second visuals, since
							// this copy has the same type and group id.
							if (candidate.best.type == effect.type && candidate.best.group == effect.group)
							{
								group = candidate;
								break;
							}
						}
						if (group == null)
						{
							// If the earlier visual group is gone, the long final visual starts a
							// fresh one.
							group = new EffectGroup(effect);
							effects.groups.push(group);
						}
						else
						{
							boolean added;
							// ungrouped and counter effects keep one copy per caster
							if (group.best.group < 0 || group.best.type == 5)
							{
								// The per-caster rule overwrites the matching entry's duration
								// with the longer final value.
								added = true;
								final Array<Effect> applied = group.appliedEffects;
								int appliedIndex = 0;
								while (appliedIndex < applied.length)
								{
									final Effect existing = applied.__get(appliedIndex);
									++appliedIndex;
									if (existing.owner == effect.owner)
									{
										existing.durationTicks = effect.durationTicks;
										existing.infiniteDuration = effect.infiniteDuration;
										final Dispatcher events = existing.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
										}
										added = false;
										break;
									}
								}
								if (added)
								{
									group.appliedEffects.push(effect);
									final Dispatcher events = effect.owner.owner.battle.events;
									final String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
									}
									final Dispatcher appliedEvents = effect.owner.owner.battle.events;
									final String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if (appliedEvents._onEffectApplied != null)
									{
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
								}
							}
							else if (group.appliedEffects.length == 0)
							{
								// If the group is empty, the final visual is installed as best and
								// reported.
								group.best = effect;
								group.appliedEffects.push(effect);
								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
								}
								final Dispatcher appliedEvents = effect.owner.owner.battle.events;
								final String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if (appliedEvents._onEffectApplied != null)
								{
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
								}
								added = true;
							}
							else
							{
								// The longer final visual is compared with the short one in the
								// group. The outcome depends on compare, and the duration checks
								// below only matter when compare is not negative.
								final int comparison = group.best.compare(effect);
								if (comparison < 0)
								{
									final Effect best = group.best;
									if (best.target.life != null && best.target.life.hp > 0)
									{
										final Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
									}
									// If the final visual is stronger, it replaces the best, and
									// the shorter earlier copies it covers are pruned.
									group.best = effect;
									if (group.best != null)
									{
										Array<Effect> covered = null;
										final Array<Effect> applied = group.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											final Effect existing = applied.__get(appliedIndex);
											++appliedIndex;
											if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
											{
												if (covered == null)
												{
													covered = new Array<>();
												}
												covered.push(existing);
											}
										}
										if (covered != null)
										{
											int removeIndex = 0;
											while (removeIndex < covered.length)
											{
												final Effect removed = covered.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(removed);
											}
										}
									}
									group.appliedEffects.push(effect);
									final Dispatcher events = effect.owner.owner.battle.events;
									final String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
									}
									final Dispatcher appliedEvents = effect.owner.owner.battle.events;
									final String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if (appliedEvents._onEffectApplied != null)
									{
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
									added = true;
								}
								else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || (effect.infiniteDuration && !group.best.infiniteDuration))
								{
									// On a tie, the existing best is stretched to the final
									// visual's duration and prolonged is reported.
									if (comparison == 0)
									{
										final Effect best = group.best;
										best.durationTicks = effect.durationTicks;
										best.infiniteDuration = effect.infiniteDuration;
										final Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
										if (group.best != null)
										{
											Array<Effect> covered = null;
											final Array<Effect> applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												final Effect existing = applied.__get(appliedIndex);
												++appliedIndex;
												if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
												{
													if (covered == null)
													{
														covered = new Array<>();
													}
													covered.push(existing);
												}
											}
											if (covered != null)
											{
												int removeIndex = 0;
												while (removeIndex < covered.length)
												{
													final Effect removed = covered.__get(removeIndex);
													++removeIndex;
													group.appliedEffects.remove(removed);
												}
											}
										}
										added = false;
									}
									else
									{
										// A longer copy that loses on compare tries to join as a
										// secondary entry.
										boolean addNewEffect = true;
										Array<Effect> insufficientEffects = null;
										final Array<Effect> applied = group.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											final Effect existing = applied.__get(appliedIndex);
											++appliedIndex;
											if (existing == group.best)
											{
												continue;
											}
											final int existingComparison = existing.compare(effect);
											if (existingComparison > 0)
											{
												if (effect.infiniteDuration || existing.durationTicks <= effect.durationTicks && (!existing.infiniteDuration || effect.infiniteDuration))
												{
													continue;
												}
												addNewEffect = false;
												break;
											}
											if (existingComparison == 0)
											{
												if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
												{
													existing.durationTicks = effect.durationTicks;
													existing.infiniteDuration = effect.infiniteDuration;
													final Dispatcher events = existing.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
													}
												}
												addNewEffect = false;
												break;
											}
											if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
											{
												if (insufficientEffects == null)
												{
													insufficientEffects = new Array<>();
												}
												insufficientEffects.push(existing);
											}
										}
										if (addNewEffect)
										{
											group.appliedEffects.push(effect);
										}
										if (insufficientEffects != null)
										{
											int removeIndex = 0;
											while (removeIndex < insufficientEffects.length)
											{
												final Effect removed = insufficientEffects.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(removed);
											}
										}
										added = addNewEffect;
									}
								}
								else
								{
									added = false;
								}
							}
							// No change in the group means no recompute.
							if (!added)
							{
								group = null;
							}
						}
						if (group != null)
						{
							// After a change, the type's combined result on the building is
							// rebuilt in the usual reset, append, apply order.
							group.best.resetEffect();
							final Array<EffectGroup> sameTypeGroups = effects.groups;
							int otherIndex = 0;
							while (otherIndex < sameTypeGroups.length)
							{
								final EffectGroup other = sameTypeGroups.__get(otherIndex);
								++otherIndex;
								if (other.best.type == group.best.type)
								{
									if (other.best.group < 0 || other.best.type == 5)
									{
										final Array<Effect> otherApplied = other.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < otherApplied.length)
										{
											final Effect existing = otherApplied.__get(appliedIndex);
											++appliedIndex;
											existing.appendEffect();
										}
									}
									else if (other.best != null)
									{
										other.best.appendEffect();
									}
								}
							}
							group.best.applyEffect();
						}
					}
					else
					{
						// For a unit owner, the final visual merges into its own effects list.
						final Effects effects = receiver.effects;
						// find the group with the same effect type and group id
						EffectGroup group = null;
						final Array<EffectGroup> groups = effects.groups;
						int groupIndex = 0;
						while (groupIndex < groups.length)
						{
							final EffectGroup candidate = groups.__get(groupIndex);
							++groupIndex;
							// Type 3 and the spawn id as group id pick the group that holds the
							// looped visual.
							if (candidate.best.type == effect.type && candidate.best.group == effect.group)
							{
								group = candidate;
								break;
							}
						}
						if (group == null)
						{
							// Creates a group when the loop's group no longer exists on the owner.
							group = new EffectGroup(effect);
							effects.groups.push(group);
						}
						else
						{
							boolean added;
							// ungrouped and counter effects keep one copy per caster
							if (group.best.group < 0 || group.best.type == 5)
							{
								// A per-caster entry from this owner has its timer overwritten by
								// the final duration.
								added = true;
								final Array<Effect> applied = group.appliedEffects;
								int appliedIndex = 0;
								while (appliedIndex < applied.length)
								{
									final Effect existing = applied.__get(appliedIndex);
									++appliedIndex;
									if (existing.owner == effect.owner)
									{
										existing.durationTicks = effect.durationTicks;
										existing.infiniteDuration = effect.infiniteDuration;
										final Dispatcher events = existing.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
										}
										added = false;
										break;
									}
								}
								if (added)
								{
									group.appliedEffects.push(effect);
									final Dispatcher events = effect.owner.owner.battle.events;
									final String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
									}
									final Dispatcher appliedEvents = effect.owner.owner.battle.events;
									final String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if (appliedEvents._onEffectApplied != null)
									{
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
								}
							}
							else if (group.appliedEffects.length == 0)
							{
								// An empty group takes the final visual as best.
								group.best = effect;
								group.appliedEffects.push(effect);
								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
								}
								final Dispatcher appliedEvents = effect.owner.owner.battle.events;
								final String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if (appliedEvents._onEffectApplied != null)
								{
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
								}
								added = true;
							}
							else
							{
								// The outcome of compare between the looped copy and this final
								// copy selects the branch.
								final int comparison = group.best.compare(effect);
								if (comparison < 0)
								{
									final Effect best = group.best;
									if (best.target.life != null && best.target.life.hp > 0)
									{
										final Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
									}
									// A stronger final visual takes over as best; covered entries
									// go, and added and applied events fire.
									group.best = effect;
									if (group.best != null)
									{
										Array<Effect> covered = null;
										final Array<Effect> applied = group.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											final Effect existing = applied.__get(appliedIndex);
											++appliedIndex;
											if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
											{
												if (covered == null)
												{
													covered = new Array<>();
												}
												covered.push(existing);
											}
										}
										if (covered != null)
										{
											int removeIndex = 0;
											while (removeIndex < covered.length)
											{
												final Effect removed = covered.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(removed);
											}
										}
									}
									group.appliedEffects.push(effect);
									final Dispatcher events = effect.owner.owner.battle.events;
									final String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
									}
									final Dispatcher appliedEvents = effect.owner.owner.battle.events;
									final String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if (appliedEvents._onEffectApplied != null)
									{
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
									added = true;
								}
								else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || (effect.infiniteDuration && !group.best.infiniteDuration))
								{
									// A tied but longer final visual just lengthens the current
									// best.
									if (comparison == 0)
									{
										final Effect best = group.best;
										best.durationTicks = effect.durationTicks;
										best.infiniteDuration = effect.infiniteDuration;
										final Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
										if (group.best != null)
										{
											Array<Effect> covered = null;
											final Array<Effect> applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												final Effect existing = applied.__get(appliedIndex);
												++appliedIndex;
												if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
												{
													if (covered == null)
													{
														covered = new Array<>();
													}
													covered.push(existing);
												}
											}
											if (covered != null)
											{
												int removeIndex = 0;
												while (removeIndex < covered.length)
												{
													final Effect removed = covered.__get(removeIndex);
													++removeIndex;
													group.appliedEffects.remove(removed);
												}
											}
										}
										added = false;
									}
									else
									{
										// Secondary-entry checks against every non-best entry, in
										// list order.
										boolean addNewEffect = true;
										Array<Effect> insufficientEffects = null;
										final Array<Effect> applied = group.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											final Effect existing = applied.__get(appliedIndex);
											++appliedIndex;
											if (existing == group.best)
											{
												continue;
											}
											final int existingComparison = existing.compare(effect);
											if (existingComparison > 0)
											{
												if (effect.infiniteDuration || existing.durationTicks <= effect.durationTicks && (!existing.infiniteDuration || effect.infiniteDuration))
												{
													continue;
												}
												addNewEffect = false;
												break;
											}
											if (existingComparison == 0)
											{
												if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
												{
													existing.durationTicks = effect.durationTicks;
													existing.infiniteDuration = effect.infiniteDuration;
													final Dispatcher events = existing.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
													}
												}
												addNewEffect = false;
												break;
											}
											if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
											{
												if (insufficientEffects == null)
												{
													insufficientEffects = new Array<>();
												}
												insufficientEffects.push(existing);
											}
										}
										if (addNewEffect)
										{
											group.appliedEffects.push(effect);
										}
										if (insufficientEffects != null)
										{
											int removeIndex = 0;
											while (removeIndex < insufficientEffects.length)
											{
												final Effect removed = insufficientEffects.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(removed);
											}
										}
										added = addNewEffect;
									}
								}
								else
								{
									added = false;
								}
							}
							// A dropped or prolonged final visual leaves the combined effect as it
							// was.
							if (!added)
							{
								group = null;
							}
						}
						if (group != null)
						{
							// Recompute for the unit after the final visual changed its group.
							group.best.resetEffect();
							final Array<EffectGroup> sameTypeGroups = effects.groups;
							int otherIndex = 0;
							while (otherIndex < sameTypeGroups.length)
							{
								final EffectGroup other = sameTypeGroups.__get(otherIndex);
								++otherIndex;
								if (other.best.type == group.best.type)
								{
									if (other.best.group < 0 || other.best.type == 5)
									{
										final Array<Effect> otherApplied = other.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < otherApplied.length)
										{
											final Effect existing = otherApplied.__get(appliedIndex);
											++appliedIndex;
											existing.appendEffect();
										}
									}
									else if (other.best != null)
									{
										other.best.appendEffect();
									}
								}
							}
							group.best.applyEffect();
						}
					}
				}
				// -1 fails onTick's ticksInterval >= 0 test, so the periodic re-application stops
				// after this final visual.
				this.ticksInterval = -1;
			}
		}
		// The return value is always 0.
		return 0;
	}
	
	
	/**
	 * Counts ticks and, once ticksPassed reaches ticksInterval, re-applies the visual template to
	 * the owner and restarts the count. With interval 2 it fires on every second tick.
	 */
	@Override
	public void onTick()
	{
		// The pre-increment only runs when the interval is not negative, so after the interval is
		// set to -1, ticksPassed stops changing.
		if (this.ticksInterval >= 0 && ++this.ticksPassed >= this.ticksInterval)
		{
			// Each firing builds a new effect from the same template, whose type and group were
			// set by configure.
			final EffectConfig visualConfig = this.visualEffectCofig;
			final Actor caster = this.owner;
			final Actor receiver = this.owner;
			if (caster != null && receiver != null)
			{
				final Effect effect;
				// The template's effectType drives the class choice; an unknown code throws out of
				// onTick before the count is reset.
				switch (visualConfig.effectType)
				{
					case 1:
					{
						effect = new MovementSpeedEffect(caster, receiver);
						break;
					}
					
					case 2:
					{
						effect = new AttackSpeedEffect(caster, receiver);
						break;
					}
					
					case 3:
					{
						effect = new VisualEffect(caster, receiver);
						break;
					}
					
					case 4:
					{
						effect = new InvisibilityEffect(caster, receiver);
						break;
					}
					
					case 5:
					{
						effect = new CounterEffect(caster, receiver);
						break;
					}
					
					case 6:
					{
						effect = new StunEffect(caster, receiver);
						break;
					}
					
					default:
					{
						throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
					}
					
				}
				
				effect.configure(visualConfig);
				// A building owner is queued for activation on every firing, so a long loop adds
				// one list entry per firing.
				if (Runtime.valEq(receiver.actorData.kind, "building"))
				{
					final Building building = (Building) receiver;
					final Defender defender = (Defender) building.owner;
					if (defender.buildingsToActivate == null)
					{
						defender.buildingsToActivate = new Array<>();
					}
					defender.buildingsToActivate.push(building);
					final Effects effects = building.effects;
					// find the group with the same effect type and group id
					EffectGroup group = null;
					final Array<EffectGroup> groups = effects.groups;
					int groupIndex = 0;
					while (groupIndex < groups.length)
					{
						final EffectGroup candidate = groups.__get(groupIndex);
						++groupIndex;
						// From the second firing on, the group made by an earlier firing is found
						// here if it is still present.
						if (candidate.best.type == effect.type && candidate.best.group == effect.group)
						{
							group = candidate;
							break;
						}
					}
					if (group == null)
					{
						// The first firing, or one after the group has gone, starts a new group.
						group = new EffectGroup(effect);
						effects.groups.push(group);
					}
					else
					{
						boolean added;
						// ungrouped and counter effects keep one copy per caster
						if (group.best.group < 0 || group.best.type == 5)
						{
							// In per-caster mode, the owner's earlier copy gets the new duration
							// and a prolonged event.
							added = true;
							final Array<Effect> applied = group.appliedEffects;
							int appliedIndex = 0;
							while (appliedIndex < applied.length)
							{
								final Effect existing = applied.__get(appliedIndex);
								++appliedIndex;
								if (existing.owner == effect.owner)
								{
									existing.durationTicks = effect.durationTicks;
									existing.infiniteDuration = effect.infiniteDuration;
									final Dispatcher events = existing.owner.owner.battle.events;
									if (events._onEffectProlonged != null)
									{
										events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
									}
									added = false;
									break;
								}
							}
							if (added)
							{
								group.appliedEffects.push(effect);
								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
								}
								final Dispatcher appliedEvents = effect.owner.owner.battle.events;
								final String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if (appliedEvents._onEffectApplied != null)
								{
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
								}
							}
						}
						else if (group.appliedEffects.length == 0)
						{
							// An empty group adopts this firing's effect as best.
							group.best = effect;
							group.appliedEffects.push(effect);
							final Dispatcher events = effect.owner.owner.battle.events;
							final String typeName = EffectType_Impl_.toString(effect.type);
							if (events._onEffectAdded != null)
							{
								events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
							}
							final Dispatcher appliedEvents = effect.owner.owner.battle.events;
							final String appliedTypeName = EffectType_Impl_.toString(effect.type);
							if (appliedEvents._onEffectApplied != null)
							{
								appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
							}
							added = true;
						}
						else
						{
							// Compares the group's best with this firing's copy, which was built
							// from the same template.
							final int comparison = group.best.compare(effect);
							if (comparison < 0)
							{
								final Effect best = group.best;
								if (best.target.life != null && best.target.life.hp > 0)
								{
									final Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectRemoved != null)
									{
										events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
									}
								}
								// If this firing's copy is stronger, it becomes best and pushes
								// out entries it lasts at least as long as.
								group.best = effect;
								if (group.best != null)
								{
									Array<Effect> covered = null;
									final Array<Effect> applied = group.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < applied.length)
									{
										final Effect existing = applied.__get(appliedIndex);
										++appliedIndex;
										if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
										{
											if (covered == null)
											{
												covered = new Array<>();
											}
											covered.push(existing);
										}
									}
									if (covered != null)
									{
										int removeIndex = 0;
										while (removeIndex < covered.length)
										{
											final Effect removed = covered.__get(removeIndex);
											++removeIndex;
											group.appliedEffects.remove(removed);
										}
									}
								}
								group.appliedEffects.push(effect);
								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
								}
								final Dispatcher appliedEvents = effect.owner.owner.battle.events;
								final String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if (appliedEvents._onEffectApplied != null)
								{
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
								}
								added = true;
							}
							else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || (effect.infiniteDuration && !group.best.infiniteDuration))
							{
								// A tie with a longer duration renews the current best's timer.
								if (comparison == 0)
								{
									final Effect best = group.best;
									best.durationTicks = effect.durationTicks;
									best.infiniteDuration = effect.infiniteDuration;
									final Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectProlonged != null)
									{
										events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
									}
									if (group.best != null)
									{
										Array<Effect> covered = null;
										final Array<Effect> applied = group.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											final Effect existing = applied.__get(appliedIndex);
											++appliedIndex;
											if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
											{
												if (covered == null)
												{
													covered = new Array<>();
												}
												covered.push(existing);
											}
										}
										if (covered != null)
										{
											int removeIndex = 0;
											while (removeIndex < covered.length)
											{
												final Effect removed = covered.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(removed);
											}
										}
									}
									added = false;
								}
								else
								{
									// A weaker but longer copy goes through the secondary-entry
									// checks.
									boolean addNewEffect = true;
									Array<Effect> insufficientEffects = null;
									final Array<Effect> applied = group.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < applied.length)
									{
										final Effect existing = applied.__get(appliedIndex);
										++appliedIndex;
										if (existing == group.best)
										{
											continue;
										}
										final int existingComparison = existing.compare(effect);
										if (existingComparison > 0)
										{
											if (effect.infiniteDuration || existing.durationTicks <= effect.durationTicks && (!existing.infiniteDuration || effect.infiniteDuration))
											{
												continue;
											}
											addNewEffect = false;
											break;
										}
										if (existingComparison == 0)
										{
											if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
											{
												existing.durationTicks = effect.durationTicks;
												existing.infiniteDuration = effect.infiniteDuration;
												final Dispatcher events = existing.owner.owner.battle.events;
												if (events._onEffectProlonged != null)
												{
													events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
												}
											}
											addNewEffect = false;
											break;
										}
										if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
										{
											if (insufficientEffects == null)
											{
												insufficientEffects = new Array<>();
											}
											insufficientEffects.push(existing);
										}
									}
									if (addNewEffect)
									{
										group.appliedEffects.push(effect);
									}
									if (insufficientEffects != null)
									{
										int removeIndex = 0;
										while (removeIndex < insufficientEffects.length)
										{
											final Effect removed = insufficientEffects.__get(removeIndex);
											++removeIndex;
											group.appliedEffects.remove(removed);
										}
									}
									added = addNewEffect;
								}
							}
							else
							{
								added = false;
							}
						}
						// A rejected or merely prolonged firing leaves the building's combined
						// effect untouched.
						if (!added)
						{
							group = null;
						}
					}
					if (group != null)
					{
						// After a change, the building's result for this type is rebuilt.
						group.best.resetEffect();
						final Array<EffectGroup> sameTypeGroups = effects.groups;
						int otherIndex = 0;
						while (otherIndex < sameTypeGroups.length)
						{
							final EffectGroup other = sameTypeGroups.__get(otherIndex);
							++otherIndex;
							if (other.best.type == group.best.type)
							{
								if (other.best.group < 0 || other.best.type == 5)
								{
									final Array<Effect> otherApplied = other.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < otherApplied.length)
									{
										final Effect existing = otherApplied.__get(appliedIndex);
										++appliedIndex;
										existing.appendEffect();
									}
								}
								else if (other.best != null)
								{
									other.best.appendEffect();
								}
							}
						}
						group.best.applyEffect();
					}
				}
				else
				{
					// For a unit owner, each firing merges into the unit's own effects.
					final Effects effects = receiver.effects;
					// find the group with the same effect type and group id
					EffectGroup group = null;
					final Array<EffectGroup> groups = effects.groups;
					int groupIndex = 0;
					while (groupIndex < groups.length)
					{
						final EffectGroup candidate = groups.__get(groupIndex);
						++groupIndex;
						// Looks up the loop's group by type and group id.
						if (candidate.best.type == effect.type && candidate.best.group == effect.group)
						{
							group = candidate;
							break;
						}
					}
					if (group == null)
					{
						// Starts the group when no matching one exists.
						group = new EffectGroup(effect);
						effects.groups.push(group);
					}
					else
					{
						boolean added;
						// ungrouped and counter effects keep one copy per caster
						if (group.best.group < 0 || group.best.type == 5)
						{
							// The per-caster refresh applies when the group id is negative or the
							// type is counter.
							added = true;
							final Array<Effect> applied = group.appliedEffects;
							int appliedIndex = 0;
							while (appliedIndex < applied.length)
							{
								final Effect existing = applied.__get(appliedIndex);
								++appliedIndex;
								if (existing.owner == effect.owner)
								{
									existing.durationTicks = effect.durationTicks;
									existing.infiniteDuration = effect.infiniteDuration;
									final Dispatcher events = existing.owner.owner.battle.events;
									if (events._onEffectProlonged != null)
									{
										events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
									}
									added = false;
									break;
								}
							}
							if (added)
							{
								group.appliedEffects.push(effect);
								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
								}
								final Dispatcher appliedEvents = effect.owner.owner.battle.events;
								final String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if (appliedEvents._onEffectApplied != null)
								{
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
								}
							}
						}
						else if (group.appliedEffects.length == 0)
						{
							// An empty group takes this firing's copy directly.
							group.best = effect;
							group.appliedEffects.push(effect);
							final Dispatcher events = effect.owner.owner.battle.events;
							final String typeName = EffectType_Impl_.toString(effect.type);
							if (events._onEffectAdded != null)
							{
								events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
							}
							final Dispatcher appliedEvents = effect.owner.owner.battle.events;
							final String appliedTypeName = EffectType_Impl_.toString(effect.type);
							if (appliedEvents._onEffectApplied != null)
							{
								appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
							}
							added = true;
						}
						else
						{
							// The result of compare chooses between replacing the best, extending
							// it, or joining as a secondary entry.
							final int comparison = group.best.compare(effect);
							if (comparison < 0)
							{
								final Effect best = group.best;
								if (best.target.life != null && best.target.life.hp > 0)
								{
									final Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectRemoved != null)
									{
										events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
									}
								}
								// A stronger copy becomes best before pruning, so the old best can
								// be removed if it is covered.
								group.best = effect;
								if (group.best != null)
								{
									Array<Effect> covered = null;
									final Array<Effect> applied = group.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < applied.length)
									{
										final Effect existing = applied.__get(appliedIndex);
										++appliedIndex;
										if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
										{
											if (covered == null)
											{
												covered = new Array<>();
											}
											covered.push(existing);
										}
									}
									if (covered != null)
									{
										int removeIndex = 0;
										while (removeIndex < covered.length)
										{
											final Effect removed = covered.__get(removeIndex);
											++removeIndex;
											group.appliedEffects.remove(removed);
										}
									}
								}
								group.appliedEffects.push(effect);
								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName, effect.target.actorData.id, Runtime.undefined);
								}
								final Dispatcher appliedEvents = effect.owner.owner.battle.events;
								final String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if (appliedEvents._onEffectApplied != null)
								{
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, appliedTypeName, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
								}
								added = true;
							}
							else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || (effect.infiniteDuration && !group.best.infiniteDuration))
							{
								// Equal strength with a longer duration extends the best and
								// prunes covered entries, with no recompute.
								if (comparison == 0)
								{
									final Effect best = group.best;
									best.durationTicks = effect.durationTicks;
									best.infiniteDuration = effect.infiniteDuration;
									final Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectProlonged != null)
									{
										events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
									}
									if (group.best != null)
									{
										Array<Effect> covered = null;
										final Array<Effect> applied = group.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											final Effect existing = applied.__get(appliedIndex);
											++appliedIndex;
											if (existing != group.best && (group.best.infiniteDuration || !existing.infiniteDuration && group.best.durationTicks >= existing.durationTicks))
											{
												if (covered == null)
												{
													covered = new Array<>();
												}
												covered.push(existing);
											}
										}
										if (covered != null)
										{
											int removeIndex = 0;
											while (removeIndex < covered.length)
											{
												final Effect removed = covered.__get(removeIndex);
												++removeIndex;
												group.appliedEffects.remove(removed);
											}
										}
									}
									added = false;
								}
								else
								{
									// Secondary insert for a weaker, longer copy; weaker entries
									// it outlasts are removed afterwards.
									boolean addNewEffect = true;
									Array<Effect> insufficientEffects = null;
									final Array<Effect> applied = group.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < applied.length)
									{
										final Effect existing = applied.__get(appliedIndex);
										++appliedIndex;
										if (existing == group.best)
										{
											continue;
										}
										final int existingComparison = existing.compare(effect);
										if (existingComparison > 0)
										{
											if (effect.infiniteDuration || existing.durationTicks <= effect.durationTicks && (!existing.infiniteDuration || effect.infiniteDuration))
											{
												continue;
											}
											addNewEffect = false;
											break;
										}
										if (existingComparison == 0)
										{
											if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
											{
												existing.durationTicks = effect.durationTicks;
												existing.infiniteDuration = effect.infiniteDuration;
												final Dispatcher events = existing.owner.owner.battle.events;
												if (events._onEffectProlonged != null)
												{
													events._onEffectProlonged.__hx_invoke2_o(existing.id, Runtime.undefined, existing.target.actorData.id, Runtime.undefined);
												}
											}
											addNewEffect = false;
											break;
										}
										if (!existing.infiniteDuration && effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration))
										{
											if (insufficientEffects == null)
											{
												insufficientEffects = new Array<>();
											}
											insufficientEffects.push(existing);
										}
									}
									if (addNewEffect)
									{
										group.appliedEffects.push(effect);
									}
									if (insufficientEffects != null)
									{
										int removeIndex = 0;
										while (removeIndex < insufficientEffects.length)
										{
											final Effect removed = insufficientEffects.__get(removeIndex);
											++removeIndex;
											group.appliedEffects.remove(removed);
										}
									}
									added = addNewEffect;
								}
							}
							else
							{
								added = false;
							}
						}
						// When nothing was added, the unit's combined effect is not rebuilt.
						if (!added)
						{
							group = null;
						}
					}
					if (group != null)
					{
						// Rebuilds the unit's result for this type in the reset, append, apply
						// order.
						group.best.resetEffect();
						final Array<EffectGroup> sameTypeGroups = effects.groups;
						int otherIndex = 0;
						while (otherIndex < sameTypeGroups.length)
						{
							final EffectGroup other = sameTypeGroups.__get(otherIndex);
							++otherIndex;
							if (other.best.type == group.best.type)
							{
								if (other.best.group < 0 || other.best.type == 5)
								{
									final Array<Effect> otherApplied = other.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < otherApplied.length)
									{
										final Effect existing = otherApplied.__get(appliedIndex);
										++appliedIndex;
										existing.appendEffect();
									}
								}
								else if (other.best != null)
								{
									other.best.appendEffect();
								}
							}
						}
						group.best.applyEffect();
					}
				}
			}
			// The count restarts only after a firing. With interval 2 the sequence is 1, then 2
			// (fire), then 1, then 2 (fire).
			this.ticksPassed = 0;
		}
	}
	
	
}
