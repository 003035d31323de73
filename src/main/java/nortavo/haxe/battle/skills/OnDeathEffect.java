/*
 * Implements a skill that arms itself when a hit would leave its owner below 1000 hp. From then on
 * it absorbs every hit passed through changeDamage and may place an effect on the owner; after a
 * cast countdown it damages or heals the actors in a circular area and places configured effects
 * on them, and when an animation countdown ends it kills the owner. configure must run first: it
 * turns seconds into ticks, scales the damage, builds the owner's effect config and creates the
 * RangeCells area cache. After the trigger, onTick drives both countdowns, calling applyEffects
 * and then the same kill sequence that suicide runs on demand. Each effect placement merges the
 * new effect into the target's effect groups by type, group number, rank and duration, and reports
 * changes through the battle's event dispatcher. The __hx_ methods let the Haxe runtime read,
 * write and call these members by name.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.effects.AttackSpeedEffect;
import nortavo.haxe.battle.effects.CounterEffect;
import nortavo.haxe.battle.effects.InvisibilityEffect;
import nortavo.haxe.battle.effects.MovementSpeedEffect;
import nortavo.haxe.battle.effects.StunEffect;
import nortavo.haxe.battle.effects.VisualEffect;
import nortavo.haxe.battle.exceptions.NotImplementedException;

import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;

/**
 * Skill subclass whose state sits in public fields so that the runtime's by-name setters and
 * getters below can reach it. configure must run before the skill can trigger, because it creates
 * rangeCells, which applyEffects uses without a null check.
 */
public class OnDeathEffect extends Skill
{
	
	/**
	 * Working constructor. It passes the EMPTY marker to super, then runs the static constructor,
	 * which resets this class's fields and runs Skill's static constructor with the actor.
	 */
	public OnDeathEffect(Actor actor)
	{
		super( EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_OnDeathEffect(this, actor);
	}
	
	
	/**
	 * Sets every numeric and boolean field to zero or false, then initialises Skill with the
	 * actor. The skill therefore starts unarmed, with no damage, no centre offset and no
	 * target-type filter (zero accepts any type) until configure fills them in. rangeCells,
	 * targetEffects and invisibleEffectCofig are not assigned here and keep Java's null default.
	 */
	public static  void __hx_ctor_nortavo_haxe_battle_skills_OnDeathEffect(nortavo.haxe.battle.skills.OnDeathEffect instance, nortavo.haxe.battle.actors.Actor actor)
	{
		instance.isStarted = false;
		instance.directionOffset = 0;
		instance.targetTypes = 0;
		instance.multiplier = ((double) (0) );
		instance.damageValue = 0;
		instance.castTime = 0;
		instance.animDuration = 0;
		nortavo.haxe.battle.skills.Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(instance, actor);
	}
	
	
	/**
	 * Marker constructor used by __hx_createEmpty. It only passes the marker to super and assigns
	 * nothing, so every field of such an instance keeps its Java default until it is set by name
	 * or the static constructor is applied to it.
	 */
	public OnDeathEffect(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Creates an instance with no initialisation at all; its fields are meant to be filled
	 * afterwards through __hx_setField.
	 */
	public static  Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.skills.OnDeathEffect(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Creates a fully initialised instance from an argument array whose first element must be the
	 * owning Actor; any other type there fails the cast with ClassCastException.
	 */
	public static  Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.skills.OnDeathEffect(((nortavo.haxe.battle.actors.Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Set to true by changeDamage at the trigger and never cleared anywhere in this class. While
	 * it is true, changeDamage returns 0 for every hit and onTick runs both countdowns.
	 */
	public  boolean isStarted;
	
	/**
	 * Number of cells the area centre is moved from the owner. Only a value above zero selects the
	 * shifted-centre branch of applyEffects; otherwise the area is centred on the owner's
	 * footprint. configure fills it from config.chance, rounded.
	 */
	public  int directionOffset;
	
	/**
	 * Required actorData.typeId of a target; zero or below accepts every type.
	 */
	public  int targetTypes;
	
	/**
	 * Area cache that configure creates fresh. It holds the radius, the per-cell actor lists last
	 * gathered and the centre they were gathered for, so applyEffects rescans the grid only when
	 * that centre has moved.
	 */
	public  nortavo.haxe.battle.skills.RangeCells rangeCells;
	
	/**
	 * Effect configs placed, in list order, on each actor that applyEffects damages or heals; null
	 * means no effects.
	 */
	public  haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> targetEffects;
	
	/**
	 * Config of the effect placed on the owner itself at the trigger. configure builds it only
	 * when the skill config has a positive spawnId; while it is null, changeDamage skips that
	 * step.
	 */
	public  nortavo.haxe.battle.configs.effects.EffectConfig invisibleEffectCofig;
	
	/**
	 * Scale applied to the owner's final attack power and added to each hit; it is used only when
	 * above zero and when the owner has an attack behaviour.
	 */
	public  double multiplier;
	
	/**
	 * Damage per target, in the same units as hp: the config value times 1000, plus a share of
	 * maxHp when the factor is not positive. Zero or more damages actors of another kind; a
	 * negative value heals actors of the owner's kind by its absolute value.
	 */
	public  int damageValue;
	
	/**
	 * Ticks from the trigger to applyEffects. A value of zero or less at trigger time applies the
	 * area at once; otherwise onTick counts it down and applies the area when it reaches exactly
	 * zero.
	 */
	public  int castTime;
	
	/**
	 * Ticks from the trigger to the owner's forced death, also used as the owner's action delay.
	 * With zero or less, changeDamage lets the triggering hit through unchanged and onTick never
	 * sees the counter reach zero, so this skill never kills the owner.
	 */
	public  int animDuration;
	
	@Override public  Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "isStarted":
			this.isStarted = haxe.lang.Runtime.toBool(value);
			return value;
			
			
			case "directionOffset":
			this.directionOffset = ((int) (haxe.lang.Runtime.toInt(value)) );
			return value;
			
			
			case "targetTypes":
			this.targetTypes = ((int) (haxe.lang.Runtime.toInt(value)) );
			return value;
			
			
			// Replacing rangeCells also replaces the cached actor lists, so the next applyEffects
			// rescans if the new object's actorsInRange is null.
			case "rangeCells":
			this.rangeCells = ((nortavo.haxe.battle.skills.RangeCells) (value) );
			return value;
			
			
			case "multiplier":
			this.multiplier = ((double) (haxe.lang.Runtime.toDouble(value)) );
			return value;
			
			
			case "damageValue":
			this.damageValue = ((int) (haxe.lang.Runtime.toInt(value)) );
			return value;
			
			
			case "castTime":
			this.castTime = ((int) (haxe.lang.Runtime.toInt(value)) );
			return value;
			
			
			case "animDuration":
			this.animDuration = ((int) (haxe.lang.Runtime.toInt(value)) );
			return value;
			
			
			// Setting this to null turns off the owner's own effect at trigger time, since
			// changeDamage tests it for null first.
			case "invisibleEffectCofig":
			this.invisibleEffectCofig = ((nortavo.haxe.battle.configs.effects.EffectConfig) (value) );
			return value;
			
			
			case "targetEffects":
			this.targetEffects = ((haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig>) (value) );
			return value;
			
			
			default:
			{
				// Names not declared in this class, such as the inherited owner or actions, go to
				// Skill's setter.
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Numeric fast path of the setter, which receives the value already as a double. Int fields
	 * are narrowed with a Java cast that truncates toward zero, so 2.9 becomes 2 and -2.9 becomes
	 * -2. isStarted and the object fields are not handled here and fall through to Skill.
	 */
	@Override public  double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "multiplier":
			this.multiplier = value;
			return value;
			
			
			case "targetTypes":
			this.targetTypes = ((int) (value) );
			return value;
			
			
			case "directionOffset":
			this.directionOffset = ((int) (value) );
			return value;
			
			
			case "damageValue":
			this.damageValue = ((int) (value) );
			return value;
			
			
			case "castTime":
			this.castTime = ((int) (value) );
			return value;
			
			
			case "animDuration":
			this.animDuration = ((int) (value) );
			return value;
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * By-name getter. Fields come back boxed. Each of this class's five method names returns a new
	 * Closure bound to this instance on every lookup, so two lookups give two distinct Closure
	 * objects. All other names, including inherited fields, are looked up in Skill.
	 */
	@Override public  Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "isStarted":
			return this.isStarted;
			
			
			case "directionOffset":
			return this.directionOffset;
			
			
			case "targetTypes":
			return this.targetTypes;
			
			
			case "rangeCells":
			return this.rangeCells;
			
			
			case "multiplier":
			return this.multiplier;
			
			
			case "damageValue":
			return this.damageValue;
			
			
			case "castTime":
			return this.castTime;
			
			
			case "animDuration":
			return this.animDuration;
			
			
			case "invisibleEffectCofig":
			return this.invisibleEffectCofig;
			
			
			case "targetEffects":
			return this.targetEffects;
			
			
			case "changeDamage":
			// The Closure only records the target object and the method name; the call itself is
			// made later through __hx_invokeField.
			return new haxe.lang.Closure(this, "changeDamage");
			
			
			case "configure":
			return new haxe.lang.Closure(this, "configure");
			
			
			case "onTick":
			return new haxe.lang.Closure(this, "onTick");
			
			
			case "applyEffects":
			return new haxe.lang.Closure(this, "applyEffects");
			
			
			case "suicide":
			return new haxe.lang.Closure(this, "suicide");
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Double-typed getter for numeric access. Int fields are widened to double without loss, and
	 * every other name, including isStarted, goes to Skill.
	 */
	@Override public  double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "multiplier":
			return this.multiplier;
			
			
			case "targetTypes":
			return ((double) (this.targetTypes) );
			
			
			case "directionOffset":
			return ((double) (this.directionOffset) );
			
			
			case "damageValue":
			return ((double) (this.damageValue) );
			
			
			case "castTime":
			return ((double) (this.castTime) );
			
			
			case "animDuration":
			return ((double) (this.animDuration) );
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Calls a method by name with an argument array. changeDamage, configure and onTick are passed
	 * on to Runtime.slowCallField together with dynargs. applyEffects and suicide take no
	 * arguments and are called directly, and since both return nothing, those cases leave the
	 * switch and return null.
	 */
	@Override public  Object __hx_invokeField(String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "changeDamage":
			case "configure":
			case "onTick":
			{
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			}
			
			
			case "applyEffects":
			{
				this.applyEffects();
				break;
			}
			
			
			case "suicide":
			{
				this.suicide();
				break;
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
		// Reached only after one of the two direct calls; every other case returns from inside the
		// switch.
		return null;
	}
	
	
	/**
	 * Pushes this class's ten field names onto baseArr before Skill pushes its own; method names
	 * are not listed.
	 */
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("isStarted");
		baseArr.push("directionOffset");
		baseArr.push("targetTypes");
		baseArr.push("rangeCells");
		baseArr.push("multiplier");
		baseArr.push("damageValue");
		baseArr.push("castTime");
		baseArr.push("animDuration");
		baseArr.push("invisibleEffectCofig");
		baseArr.push("targetEffects");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	/**
	 * Returns the damage to use instead of the given amount. While armed it returns 0. Otherwise
	 * it returns the amount unchanged unless the hit would leave hp below 1000; that hit arms the
	 * skill, places the owner's own effect, may run applyEffects at once, sets the action delay,
	 * reports the skill, and may shrink the hit so that hp lands on exactly 1000.
	 */
	@Override public  int changeDamage(int damage, nortavo.haxe.battle.actors.Actor source)
	{
		// An armed skill returns 0 for every hit, so no hit handled by this method can lower hp
		// after the trigger.
		if (this.isStarted)
		{
			damage = 0;
		}
		 else 
		{
			// The skill starts once the incoming damage would bring hp below 1000
			boolean willDie = this.owner != null && this.owner.life != null && this.owner.life.hp - damage < 1000;
			// Example: hp 5000 and a 4500 hit give 500, which is below 1000, so the skill
			// triggers; a 3000 hit leaves 2000 and passes through untouched. Without an owner or a
			// life behaviour the skill never triggers and the hit is returned as it came.
			if (willDie)
			{
				// Armed before the effects and events below, so every later call takes the
				// zero-damage branch and the trigger fires only once.
				this.isStarted = true;
				if (this.invisibleEffectCofig != null)
				{
					{
						// The owner is both source and target, so this effect ends up in the
						// owner's own effect groups.
						nortavo.haxe.battle.actors.Actor sourceActor = this.owner;
						nortavo.haxe.battle.actors.Actor targetActor = this.owner;
						if (sourceActor != null && targetActor != null)
						{
							nortavo.haxe.battle.effects.Effect effect;
							// Maps the config's effectType to an effect class: 1 movement speed, 2
							// attack speed, 3 visual, 4 invisibility, 5 counter, 6 stun. configure
							// builds this config with code 4, so it yields an InvisibilityEffect
							// unless the config was changed through the setter.
							switch (this.invisibleEffectCofig.effectType)
							{
								case 1:
								effect = new MovementSpeedEffect(sourceActor, targetActor);
								break;
								
								
								case 2:
								effect = new AttackSpeedEffect(sourceActor, targetActor);
								break;
								
								
								case 3:
								effect = new VisualEffect(sourceActor, targetActor);
								break;
								
								
								case 4:
								effect = new InvisibilityEffect(sourceActor, targetActor);
								break;
								
								
								case 5:
								effect = new CounterEffect(sourceActor, targetActor);
								break;
								
								
								case 6:
								effect = new StunEffect(sourceActor, targetActor);
								break;
								
								
								// Any other code throws a wrapped NotImplementedException. That
								// ends changeDamage after isStarted is already true, so the skill
								// stays armed while the steps after this one do not run.
								default:
								throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
							}
							
							// Configured before the group search, because the search and the
							// comparisons below read the effect's type, group number and
							// durations.
							effect.configure(this.invisibleEffectCofig);
							// Building targets are also queued on their owner's
							// buildingsToActivate list, then go through the same group merge as
							// other actors, via the Building reference. The building's owner is
							// cast to Defender, so an owner of any other class throws
							// ClassCastException.
							if (haxe.lang.Runtime.valEq(targetActor.actorData.kind, "building"))
							{
								nortavo.haxe.battle.actors.Building building = ((nortavo.haxe.battle.actors.Building) (targetActor) );
								nortavo.haxe.battle.participants.Defender buildingOwner = ((nortavo.haxe.battle.participants.Defender) (building.owner) );
								// The list is created on first use. The building is pushed each
								// time an effect lands on it, with no check for an existing entry,
								// so it can appear several times.
								if (buildingOwner.buildingsToActivate == null)
								{
									buildingOwner.buildingsToActivate = new haxe.root.Array<nortavo.haxe.battle.actors.Building>();
								}
								
								buildingOwner.buildingsToActivate.push(building);
								boolean affect = true;
								nortavo.haxe.battle.effects.Effects effects = building.effects;
								nortavo.haxe.battle.effects.EffectGroup group = null;
								{
									// Picks the first group whose best effect has both the same
									// type and the same group number as the new effect; the scan
									// stops at the first match.
									int groupIndex = 0;
									haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
									while (groupIndex < groupList.length)
									{
										nortavo.haxe.battle.effects.EffectGroup candidate = groupList.__get(groupIndex);
										groupIndex = groupIndex + 1;
										if (candidate.best.type == effect.type && candidate.best.group == effect.group)
										{
											group = candidate;
											break;
										}
										
									}
									
								}
								
								// No matching group: the new effect founds one and is appended to
								// the actor's group list. affect stays true, so the recalculation
								// below runs for it.
								if (group == null)
								{
									group = new nortavo.haxe.battle.effects.EffectGroup(effect);
									effects.groups.push(group);
								}
								 else 
								{
									// Stacking rule, used when the group's best has a negative
									// group number or type 5. Effects from different owners sit
									// side by side in appliedEffects, and a second effect from the
									// same owner only rewrites that owner's entry.
									if (group.best.group < 0 || group.best.type == 5)
									{
										{
											int appliedIndex = 0;
											haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
											while (appliedIndex < appliedList.length)
											{
												nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
												appliedIndex = appliedIndex + 1;
												// Owners are compared by reference. The matching
												// entry takes the new duration even when it is
												// shorter, for example 200 remaining ticks replaced
												// by 80, and a prolonged event is sent either way.
												if (applied.owner == effect.owner)
												{
													affect = false;
													applied.durationTicks = effect.durationTicks;
													applied.infiniteDuration = effect.infiniteDuration;
													nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
													if (dispatcher._onEffectProlonged != null)
													{
														// Numeric arguments are passed as doubles, each
														// followed by Runtime.undefined in its paired object
														// slot. The listener receives the existing entry's
														// id and the id of its target.
														dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
													}
													
													break;
												}
												
											}
											
										}
										
										// No entry from this owner: the effect joins the stack,
										// and listeners get an added event and then an applied
										// event, each with the effect id, its type as text and the
										// target id; the applied event also carries the view type.
										if (affect)
										{
											group.appliedEffects.push(effect);
											nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
											java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
											if (dispatcher._onEffectAdded != null)
											{
												// For the type text the numeric slot holds 0.0 and
												// the string goes in the object slot, the reverse of
												// the id arguments.
												dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
											}
											
											nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
											java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
											if (dispatcher1._onEffectApplied != null)
											{
												dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
											}
											
										}
										
									}
									 else if (group.appliedEffects.length == 0)
									{
										// An exclusive group with no applied entries left takes
										// the newcomer as its best with no comparison, then
										// announces it like a stacked entry.
										group.best = effect;
										group.appliedEffects.push(effect);
										nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
										java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
										if (dispatcher._onEffectAdded != null)
										{
											dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
										}
										
										nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
										java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
										if (dispatcher1._onEffectApplied != null)
										{
											dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
										}
										
									}
									 else 
									{
										// The current best is compared with the newcomer. A
										// negative result replaces the best with the newcomer.
										// Otherwise the newcomer matters only if it outlasts the
										// best, so a best with infiniteDuration set can only be
										// replaced through a negative result.
										int cmp = group.best.compare(effect);
										if (cmp < 0)
										{
											// The outgoing best is reported as removed only while
											// its target has a life behaviour with hp above zero.
											if (group.best.target.life != null && group.best.target.life.hp > 0)
											{
												nortavo.haxe.battle.events.Dispatcher dispatcher1 = group.best.owner.owner.battle.events;
												if (dispatcher1._onEffectRemoved != null)
												{
													dispatcher1._onEffectRemoved.__hx_invoke2_o(((double) (group.best.id) ), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id) ), haxe.lang.Runtime.undefined);
												}
												
											}
											
											// After the swap, entries that the new best outlasts
											// are pruned: every other entry if the best has
											// infiniteDuration set, otherwise finite entries whose
											// ticks do not exceed the best's. Example: best 100
											// ticks, entries of 80 and 150 ticks: the 80 goes and
											// the 150 stays, as would an entry with
											// infiniteDuration set.
											group.best = effect;
											if (group.best != null)
											{
												// Entries are collected in a first pass and removed
												// in a second, so appliedEffects is never changed
												// while it is being walked.
												haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
												{
													int appliedIndex = 0;
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
													while (appliedIndex < appliedList.length)
													{
														nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
														appliedIndex = appliedIndex + 1;
														if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
														{
															if (appliedEffectsToRemove == null)
															{
																appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
															}
															
															appliedEffectsToRemove.push(applied);
														}
														
													}
													
												}
												
												if (appliedEffectsToRemove != null)
												{
													{
														int removeIndex = 0;
														haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
														while (removeIndex < removeList.length)
														{
															nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
															removeIndex = removeIndex + 1;
															group.appliedEffects.remove(applied);
														}
														
													}
													
												}
												
											}
											
											// Appended after the pruning, so the pruning pass
											// never sees it, then announced with added and applied
											// events.
											group.appliedEffects.push(effect);
											nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
											java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
											if (dispatcher._onEffectAdded != null)
											{
												dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
											}
											
											nortavo.haxe.battle.events.Dispatcher dispatcher2 = effect.owner.owner.battle.events;
											java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
											if (dispatcher2._onEffectApplied != null)
											{
												dispatcher2._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
											}
											
										}
										 else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || effect.infiniteDuration && !group.best.infiniteDuration)
										{
											// Reached when cmp is zero or positive and the
											// newcomer outlasts the best: more ticks while the
											// best lacks infiniteDuration, or infiniteDuration on
											// the newcomer only. A positive cmp weighs the
											// newcomer against every other entry; a zero cmp
											// extends the best instead.
											if (cmp != 0)
											{
												haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
												{
													int appliedIndex = 0;
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
													while (appliedIndex < appliedList.length)
													{
														nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
														appliedIndex = appliedIndex + 1;
														// The best is skipped because the branch test has
														// already shown that the newcomer outlasts it.
														if (applied == group.best)
														{
															continue;
														}
														
														int appliedCmp = applied.compare(effect);
														// Positive appliedCmp: the entry is kept. If the
														// newcomer lasts at least as long (it has
														// infiniteDuration, or its ticks are at least the
														// entry's and the entry lacks infiniteDuration), the
														// scan moves on; otherwise control reaches the end
														// of the loop body and the newcomer is dropped.
														// Example: entry 300 ticks, newcomer 200: dropped;
														// entry 150, newcomer 200: scan continues.
														if (appliedCmp > 0)
														{
															if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
															{
																continue;
															}
															
														}
														 else if (appliedCmp != 0)
														{
															// Negative appliedCmp: an entry that lasts at least
															// as long as the newcomer stays, and a shorter one
															// is marked for removal. Example: entry 100 ticks,
															// newcomer 200: the entry is marked.
															if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
															{
																continue;
															}
															
															if (appliedEffectsToRemove == null)
															{
																appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
															}
															
															appliedEffectsToRemove.push(applied);
															continue;
														}
														 else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
														{
															// Zero appliedCmp: the matching entry takes over the
															// newcomer's duration if the newcomer lasts longer
															// and reports the change; in both cases the newcomer
															// is then dropped.
															applied.durationTicks = effect.durationTicks;
															applied.infiniteDuration = effect.infiniteDuration;
															nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
															if (dispatcher._onEffectProlonged != null)
															{
																dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
															}
															
														}
														
														// Reached from the positive case when the entry
														// covers the newcomer, and from the zero case;
														// either way the scan ends and nothing is added.
														affect = false;
														break;
													}
													
												}
												
												// A newcomer that no entry covered joins
												// appliedEffects; the marked entries are removed
												// afterwards.
												if (affect)
												{
													group.appliedEffects.push(effect);
												}
												
												if (appliedEffectsToRemove != null)
												{
													{
														int removeIndex = 0;
														haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
														while (removeIndex < removeList.length)
														{
															nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
															removeIndex = removeIndex + 1;
															group.appliedEffects.remove(applied);
														}
														
													}
													
												}
												
											}
											 else 
											{
												// Same rank and longer duration: the existing best
												// takes the newcomer's ticks and infiniteDuration
												// flag and reports it. Entries the extended best now
												// outlasts are then pruned by the rule used after a
												// swap, and the newcomer is discarded. Example: best
												// 100 ticks, newcomer 250: the best becomes 250 and
												// entries of up to 250 finite ticks go.
												nortavo.haxe.battle.effects.Effect best = group.best;
												best.durationTicks = effect.durationTicks;
												best.infiniteDuration = effect.infiniteDuration;
												nortavo.haxe.battle.events.Dispatcher dispatcher = best.owner.owner.battle.events;
												if (dispatcher._onEffectProlonged != null)
												{
													dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (best.id) ), haxe.lang.Runtime.undefined, ((double) (best.target.actorData.id) ), haxe.lang.Runtime.undefined);
												}
												
												if (group.best != null)
												{
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
													{
														int appliedIndex = 0;
														haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
														while (appliedIndex < appliedList.length)
														{
															nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
															appliedIndex = appliedIndex + 1;
															if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
															{
																if (appliedEffectsToRemove == null)
																{
																	appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																}
																
																appliedEffectsToRemove.push(applied);
															}
															
														}
														
													}
													
													if (appliedEffectsToRemove != null)
													{
														{
															int removeIndex = 0;
															haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
															while (removeIndex < removeList.length)
															{
																nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																removeIndex = removeIndex + 1;
																group.appliedEffects.remove(applied);
															}
															
														}
														
													}
													
												}
												
												affect = false;
											}
											
										}
										 else 
										{
											// The newcomer neither wins the comparison nor
											// outlasts the best, so it is discarded without any
											// event. Example: cmp 0, best 100 ticks, newcomer 60
											// ticks.
											affect = false;
										}
										
									}
									
									if (!affect)
									{
										// A null group tells the next step that nothing changed,
										// so no recalculation runs; a newly founded group never
										// reaches this point and is always recalculated.
										group = null;
									}
									
								}
								
								if (group != null)
								{
									// Recalculation: the changed group's best is reset,
									// appendEffect then runs for every group on this actor whose
									// best has the same type, including this group, and
									// applyEffect runs last on this group's best. Under the
									// stacking rule the best is unchanged and the newcomer
									// contributes through the loop over appliedEffects.
									group.best.resetEffect();
									{
										int groupIndex = 0;
										haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
										while (groupIndex < groupList.length)
										{
											nortavo.haxe.battle.effects.EffectGroup other = groupList.__get(groupIndex);
											groupIndex = groupIndex + 1;
											if (other.best.type == group.best.type)
											{
												// Exclusive groups (group number zero or more, type
												// other than 5) contribute only their best; stacking
												// groups contribute every applied entry.
												if (other.best.group >= 0 && other.best.type != 5)
												{
													if (other.best != null)
													{
														other.best.appendEffect();
													}
													
												}
												 else 
												{
													{
														int appliedIndex = 0;
														haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = other.appliedEffects;
														while (appliedIndex < appliedList.length)
														{
															nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
															appliedIndex = appliedIndex + 1;
															applied.appendEffect();
														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
									// applyEffect comes after every same-type contribution has
									// been appended.
									group.best.applyEffect();
								}
								
							}
							 else 
							{
								// Non-building target: the same merge as the building branch, run
								// on the actor's own effects and without the activation queue.
								nortavo.haxe.battle.effects.Effects effects = targetActor.effects;
								boolean affect = true;
								nortavo.haxe.battle.effects.EffectGroup group = null;
								{
									int groupIndex = 0;
									haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
									while (groupIndex < groupList.length)
									{
										nortavo.haxe.battle.effects.EffectGroup candidate = groupList.__get(groupIndex);
										groupIndex = groupIndex + 1;
										// Matching needs both keys: a newcomer with group number 2
										// never joins a group whose best has group number 3, even
										// when the types agree.
										if (candidate.best.type == effect.type && candidate.best.group == effect.group)
										{
											group = candidate;
											break;
										}
										
									}
									
								}
								
								if (group == null)
								{
									// A founded group holds the newcomer as its best; no added or
									// applied event is sent by this method on this path.
									group = new nortavo.haxe.battle.effects.EffectGroup(effect);
									effects.groups.push(group);
								}
								 else 
								{
									// Under the stacking rule, with entries from owners A and B, a
									// new effect from A rewrites A's entry and one from C becomes
									// a third entry.
									if (group.best.group < 0 || group.best.type == 5)
									{
										{
											int appliedIndex = 0;
											haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
											while (appliedIndex < appliedList.length)
											{
												nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
												appliedIndex = appliedIndex + 1;
												// The first entry from the same owner ends the scan,
												// so at most one entry is refreshed.
												if (applied.owner == effect.owner)
												{
													affect = false;
													applied.durationTicks = effect.durationTicks;
													applied.infiniteDuration = effect.infiniteDuration;
													nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
													if (dispatcher._onEffectProlonged != null)
													{
														dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
													}
													
													break;
												}
												
											}
											
										}
										
										if (affect)
										{
											group.appliedEffects.push(effect);
											nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
											java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
											if (dispatcher._onEffectAdded != null)
											{
												dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
											}
											
											nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
											java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
											if (dispatcher1._onEffectApplied != null)
											{
												dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
											}
											
										}
										
									}
									 else if (group.appliedEffects.length == 0)
									{
										// An empty exclusive group is reused rather than replaced,
										// and the newcomer becomes its best whatever its rank.
										group.best = effect;
										group.appliedEffects.push(effect);
										nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
										java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
										if (dispatcher._onEffectAdded != null)
										{
											dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
										}
										
										nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
										java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
										if (dispatcher1._onEffectApplied != null)
										{
											dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
										}
										
									}
									 else 
									{
										// Only the sign of compare matters here: below zero the
										// newcomer replaces the best, otherwise durations decide.
										int cmp = group.best.compare(effect);
										if (cmp < 0)
										{
											// The removal event names the outgoing best and its
											// target; it is not sent for a target whose hp is zero
											// or below.
											if (group.best.target.life != null && group.best.target.life.hp > 0)
											{
												nortavo.haxe.battle.events.Dispatcher dispatcher1 = group.best.owner.owner.battle.events;
												if (dispatcher1._onEffectRemoved != null)
												{
													dispatcher1._onEffectRemoved.__hx_invoke2_o(((double) (group.best.id) ), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id) ), haxe.lang.Runtime.undefined);
												}
												
											}
											
											group.best = effect;
											if (group.best != null)
											{
												// If the new best has infiniteDuration set, every
												// other entry is pruned, whatever its ticks.
												haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
												{
													int appliedIndex = 0;
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
													while (appliedIndex < appliedList.length)
													{
														nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
														appliedIndex = appliedIndex + 1;
														if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
														{
															if (appliedEffectsToRemove == null)
															{
																appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
															}
															
															appliedEffectsToRemove.push(applied);
														}
														
													}
													
												}
												
												if (appliedEffectsToRemove != null)
												{
													{
														int removeIndex = 0;
														haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
														while (removeIndex < removeList.length)
														{
															nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
															removeIndex = removeIndex + 1;
															group.appliedEffects.remove(applied);
														}
														
													}
													
												}
												
											}
											
											// The new best is added to appliedEffects itself, so
											// the group's applied list always contains its best
											// after a swap.
											group.appliedEffects.push(effect);
											nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
											java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
											if (dispatcher._onEffectAdded != null)
											{
												dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
											}
											
											nortavo.haxe.battle.events.Dispatcher dispatcher2 = effect.owner.owner.battle.events;
											java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
											if (dispatcher2._onEffectApplied != null)
											{
												dispatcher2._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
											}
											
										}
										 else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || effect.infiniteDuration && !group.best.infiniteDuration)
										{
											// Example: best 100 ticks, newcomer 180 ticks with
											// positive cmp: the newcomer is checked against the
											// remaining entries before it can join.
											if (cmp != 0)
											{
												haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
												{
													int appliedIndex = 0;
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
													while (appliedIndex < appliedList.length)
													{
														nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
														appliedIndex = appliedIndex + 1;
														// Identity check on the best, which the branch test
														// has already compared with the newcomer.
														if (applied == group.best)
														{
															continue;
														}
														
														int appliedCmp = applied.compare(effect);
														// Each entry is compared from its own side: a
														// positive appliedCmp treats the entry like the best
														// in the outer test, a negative one treats the
														// newcomer that way.
														if (appliedCmp > 0)
														{
															if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
															{
																continue;
															}
															
														}
														 else if (appliedCmp != 0)
														{
															// A marked entry is removed only after the scan, and
															// the scan continues so that more entries can be
															// marked.
															if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
															{
																continue;
															}
															
															if (appliedEffectsToRemove == null)
															{
																appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
															}
															
															appliedEffectsToRemove.push(applied);
															continue;
														}
														 else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
														{
															// Extension only: an entry with the same rank is
															// never shortened, and the newcomer is not added
															// next to it.
															applied.durationTicks = effect.durationTicks;
															applied.infiniteDuration = effect.infiniteDuration;
															nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
															if (dispatcher._onEffectProlonged != null)
															{
																dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
															}
															
														}
														
														affect = false;
														break;
													}
													
												}
												
												// Only a newcomer that survived the whole scan is
												// added; a break leaves affect false.
												if (affect)
												{
													group.appliedEffects.push(effect);
												}
												
												if (appliedEffectsToRemove != null)
												{
													{
														int removeIndex = 0;
														haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
														while (removeIndex < removeList.length)
														{
															nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
															removeIndex = removeIndex + 1;
															group.appliedEffects.remove(applied);
														}
														
													}
													
												}
												
											}
											 else 
											{
												// With a zero cmp no new entry is made: the best is
												// extended in place and keeps its id, so the
												// prolonged event names the existing best.
												nortavo.haxe.battle.effects.Effect best = group.best;
												best.durationTicks = effect.durationTicks;
												best.infiniteDuration = effect.infiniteDuration;
												nortavo.haxe.battle.events.Dispatcher dispatcher = best.owner.owner.battle.events;
												if (dispatcher._onEffectProlonged != null)
												{
													dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (best.id) ), haxe.lang.Runtime.undefined, ((double) (best.target.actorData.id) ), haxe.lang.Runtime.undefined);
												}
												
												// Pruning runs after the extension, against the
												// best's new duration.
												if (group.best != null)
												{
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
													{
														int appliedIndex = 0;
														haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
														while (appliedIndex < appliedList.length)
														{
															nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
															appliedIndex = appliedIndex + 1;
															if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
															{
																if (appliedEffectsToRemove == null)
																{
																	appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																}
																
																appliedEffectsToRemove.push(applied);
															}
															
														}
														
													}
													
													if (appliedEffectsToRemove != null)
													{
														{
															int removeIndex = 0;
															haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
															while (removeIndex < removeList.length)
															{
																nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																removeIndex = removeIndex + 1;
																group.appliedEffects.remove(applied);
															}
															
														}
														
													}
													
												}
												
												affect = false;
											}
											
										}
										 else 
										{
											// The newcomer is dropped silently, and affect false
											// blocks the recalculation below.
											affect = false;
										}
										
									}
									
									if (!affect)
									{
										group = null;
									}
									
								}
								
								// Recalculation runs only when the group was founded, changed its
								// best or gained an entry.
								if (group != null)
								{
									group.best.resetEffect();
									{
										int groupIndex = 0;
										haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
										while (groupIndex < groupList.length)
										{
											nortavo.haxe.battle.effects.EffectGroup other = groupList.__get(groupIndex);
											groupIndex = groupIndex + 1;
											if (other.best.type == group.best.type)
											{
												// An exclusive group adds one contribution through
												// its best; a stacking group adds one per applied
												// entry.
												if (other.best.group >= 0 && other.best.type != 5)
												{
													if (other.best != null)
													{
														other.best.appendEffect();
													}
													
												}
												 else 
												{
													{
														int appliedIndex = 0;
														haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = other.appliedEffects;
														while (appliedIndex < appliedList.length)
														{
															nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
															appliedIndex = appliedIndex + 1;
															applied.appendEffect();
														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
									// The changed group's best applies the combined state after
									// every same-type group has contributed.
									group.best.applyEffect();
								}
								
							}
							
						}
						
					}
					
				}
				
				// With no cast delay the area fires inside this call, before the hp adjustment and
				// the skill-applied event; otherwise onTick fires it when castTime reaches zero.
				// configure rounds, so a cast time under 0.025 s becomes 0 ticks and lands here.
				if (this.castTime <= 0)
				{
					this.applyEffects();
				}
				
				// A positive animDuration turns the hit into exactly enough damage to leave hp at
				// 1000: hp 1800 gives 800. If hp is already below 1000, say 600, the result is
				// -400. willDie has already shown that owner and life are non-null.
				if (this.animDuration > 0)
				{
					damage = this.owner.life.hp - 1000;
					if (this.owner != null)
					{
						nortavo.haxe.battle.actors.Actor actor = this.owner;
						int animDurationFrames = this.animDuration;
						// The action delay is only ever raised: a current delay of 50 ticks is
						// left as it is when animDuration is 40.
						if (animDurationFrames > actor.actionDelay)
						{
							actor.actionDelay = animDurationFrames;
							nortavo.haxe.battle.events.Dispatcher dispatcher = actor.owner.battle.events;
							if (dispatcher._onActionDelay != null)
							{
								// The event reports the delay in milliseconds at 50 per tick, so
								// 40 ticks are sent as 2000.
								dispatcher._onActionDelay.__hx_invoke2_o(((double) (actor.actorData.id) ), haxe.lang.Runtime.undefined, ((double) (animDurationFrames * 50) ), haxe.lang.Runtime.undefined);
							}
							
							if (animDurationFrames > 0 && actor.movement != null)
							{
								// Set only when a delay was actually applied and the owner has a
								// movement behaviour.
								actor.movement.eventOnNextTick = true;
							}
							
						}
						
					}
					
				}
				
				// Sent only while the skill is still alive and owned; it carries skillId, type and
				// the owner's actor id, with 0 and null in the last slot pair.
				if (this.isAlive && this.owner != null)
				{
					nortavo.haxe.battle.events.Dispatcher dispatcher = this.owner.owner.battle.events;
					if (dispatcher._onSkillApplied != null)
					{
						dispatcher._onSkillApplied.__hx_invoke4_o(((double) (this.skillId) ), haxe.lang.Runtime.undefined, ((double) (this.type) ), haxe.lang.Runtime.undefined, ((double) (this.owner.actorData.id) ), haxe.lang.Runtime.undefined, 0., null);
					}
					
				}
				
			}
			
		}
		
		// Returns 0 once armed, the adjusted amount on the trigger hit when animDuration is
		// positive, and the original amount in every other case.
		return damage;
	}
	
	
	/**
	 * Turns a SkillConfig into this skill's working values after Skill.configure has run, and
	 * returns Skill's start data untouched. Calling it again creates a new rangeCells and so drops
	 * the area cache; fields whose config values are absent or not positive keep their earlier
	 * values.
	 */
	@Override public  nortavo.haxe.battle.skills.SkillStartData configure(nortavo.haxe.battle.configs.SkillConfig config)
	{
		nortavo.haxe.battle.skills.SkillStartData startData = super.configure(config);
		// Seconds are converted to 50 ms ticks
		this.animDuration = ((int) (java.lang.Math.round(config.duration * 1000.0 / 50.0)) );
		// Same seconds-to-ticks rounding as the animation: 0.5 s gives 10 ticks, while 0.02 s
		// gives round(0.4) = 0, which makes the trigger apply the area at once.
		this.castTime = ((int) (java.lang.Math.round(config.castTime * 1000.0 / 50.0)) );
		this.targetTypes = config.targetTypes;
		// Int multiplication, so a value of 5 becomes 5000 and a value above 2147483 overflows and
		// wraps.
		this.damageValue = config.value * 1000;
		if (this.owner != null)
		{
			// A positive factor becomes the attack-power multiplier. Zero or a negative factor
			// instead adds round(maxHp times factor) to damageValue. Example: maxHp 20000, factor
			// -0.1 and value 0 give -2000, so allies are healed by 2000. Both paths need an owner,
			// and the maxHp path also needs life.
			if (config.factor > 0)
			{
				this.multiplier = config.factor;
			}
			 else if (this.owner.life != null)
			{
				this.damageValue += ((int) (java.lang.Math.round(this.owner.life.maxHp * config.factor)) );
			}
			
		}
		
		// chance is used as a cell count for the centre offset, rounded to the nearest integer, so
		// 1.6 gives 2; zero or less leaves directionOffset unchanged.
		if (config.chance > 0)
		{
			this.directionOffset = ((int) (java.lang.Math.round(config.chance)) );
		}
		
		if (config.effects != null)
		{
			// Without an effects block, targetEffects keeps its previous value, which is null on a
			// fresh instance.
			this.targetEffects = config.effects.effects;
		}
		
		// A positive spawnId, with an owner present, builds the config of the effect the trigger
		// places on the owner: type code 4, which the switch in changeDamage maps to
		// InvisibilityEffect, a negative group number, and spawnId as the view type. Otherwise
		// invisibleEffectCofig keeps its previous value.
		if (config.spawnId > 0 && this.owner != null)
		{
			this.invisibleEffectCofig = new nortavo.haxe.battle.configs.effects.EffectConfig();
			this.invisibleEffectCofig.effectType = 4;
			this.invisibleEffectCofig.duration = -1.0;
			this.invisibleEffectCofig.factor = 3.0;
			this.invisibleEffectCofig.group = -1;
			this.invisibleEffectCofig.viewType = config.spawnId;
		}
		
		// A new RangeCells has no cached actor lists, so the first applyEffects always scans the
		// grid; it is configured from config.range.
		this.rangeCells = new nortavo.haxe.battle.skills.RangeCells();
		this.rangeCells.configure(config.range);
		// Adds the bits 0x10 and 1 to the inherited actions mask and keeps any bits already set.
		this.actions = this.actions | 0x10 | 1;
		return startData;
	}
	
	
	/**
	 * Does nothing before the trigger. Afterwards each call decrements both counters, runs
	 * applyEffects on the tick castTime reaches exactly zero, and kills the owner on the tick
	 * animDuration reaches exactly zero. Both counters keep going below zero, so neither event
	 * repeats.
	 */
	@Override public  void onTick()
	{
		if (this.isStarted)
		{
			// Pre-decrement: a castTime of 3 at the trigger fires on the third tick after it. A
			// castTime of 0, whose area already fired in changeDamage, goes to -1 and does not
			// fire again.
			if (--this.castTime == 0)
			{
				this.applyEffects();
			}
			
			// Checked after the cast step, so when both counters reach zero on the same tick the
			// area lands before the owner dies. An animDuration of 0 or less at the trigger goes
			// straight to negative values and this kill never happens.
			if (--this.animDuration == 0 && this.owner != null && this.owner.life != null)
			{
				nortavo.haxe.battle.actors.behaviors.LifeBehavior lifeBehavior = this.owner.life;
				// hp is forced to 0 before die() runs, and listeners then receive the hp change
				// with the value 0.
				lifeBehavior.hp = 0;
				lifeBehavior.actor.die();
				nortavo.haxe.battle.events.Dispatcher dispatcher = lifeBehavior.actor.owner.battle.events;
				if (dispatcher._onActorHpChanged != null)
				{
					dispatcher._onActorHpChanged.__hx_invoke2_o(((double) (lifeBehavior.actor.actorData.id) ), haxe.lang.Runtime.undefined, ((double) (lifeBehavior.hp) ), haxe.lang.Runtime.undefined);
				}
				
				// Unless bit 0x100 is set in actions, the skill detaches itself: clear() runs, the
				// skill is marked not alive and the owner reference is dropped, so later
				// applyEffects calls do nothing. The isAlive test keeps clear() from running
				// twice.
				if ((this.actions & 0x100) == 0 && this.isAlive)
				{
					this.clear();
					this.isAlive = false;
					this.owner = null;
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Finds the actors inside a circle of rangeCells.range cells around a centre, then damages or
	 * heals each one once and places the configured effects on it. The centre is either the
	 * owner's footprint or a cell moved by directionOffset. The per-cell actor lists are cached in
	 * rangeCells and reused while the centre stays put. The owner is never a target.
	 */
	public  void applyEffects()
	{
		if (this.owner != null)
		{
			// An actor that fills several cells appears in several lists; this list makes sure it
			// is handled once per call.
			haxe.root.Array<nortavo.haxe.battle.actors.Actor> checkedTargets = new haxe.root.Array<nortavo.haxe.battle.actors.Actor>();
			if (this.directionOffset > 0)
			{
				// The effect centre is shifted by directionOffset towards where the owner is heading
				int col = this.owner.actorData.col;
				int row = this.owner.actorData.row;
				// With no path and no attack target, the defaults (down true, left false) apply,
				// which moves the centre to a lower column.
				boolean down = true;
				boolean left = false;
				// While following a path, the rounded current position replaces the stored cell,
				// and the direction is taken toward the next path node, or toward the moving
				// actor's stored cell when no next node is found.
				if (this.owner.movement != null && this.owner.movement.get_followingPath())
				{
					col = ((int) (java.lang.Math.round(this.owner.movement.getCol())) );
					row = ((int) (java.lang.Math.round(this.owner.movement.getRow())) );
					int ownerCol = this.owner.movement.actor.actorData.col;
					int ownerRow = this.owner.movement.actor.actorData.row;
					nortavo.haxe.battle.map.Cell targetCell = new nortavo.haxe.battle.map.Cell(ownerCol, ownerRow);
					if (this.owner.movement.path != null && this.owner.movement.distanceTicksTotal > 0)
					{
						nortavo.haxe.battle.map.Path path = this.owner.movement.path;
						// Nodes are read from the end of the list: with 5 nodes and nextIndex 1
						// the node at index 3 is used; an index below zero keeps the stored cell
						// as the target.
						int nextNodeIndex = path.nodes.length - path.nextIndex - 1;
						nortavo.haxe.battle.map.PathNode nextNode = null;
						if (nextNodeIndex >= 0)
						{
							nextNode = ((nortavo.haxe.battle.map.PathNode) (path.nodes.__get(nextNodeIndex)) );
						}
						
						if (nextNode != null)
						{
							targetCell = new nortavo.haxe.battle.map.Cell(nextNode.col, nextNode.row);
						}
						
					}
					
					// down holds when the row difference is at least the column difference; left
					// holds when row and column differences sum to less than zero. Example: from
					// (10,10) toward (10,14) the differences are 4 and 0, so down is true and left
					// is false.
					down = targetCell.row - row >= targetCell.col - col;
					left = targetCell.row - row < col - targetCell.col;
				}
				 else if (this.owner.attack != null && this.owner.attack.target != null)
				{
					// Without a path, the attack target's cell gives the direction through the
					// same two tests.
					down = this.owner.attack.target.actorData.row - row >= this.owner.attack.target.actorData.col - col;
					left = this.owner.attack.target.actorData.row - row < col - this.owner.attack.target.actorData.col;
				}
				
				// Each combination moves one axis: down and left add the offset to the row,
				// neither subtracts it from the row, left alone adds it to the column, down alone
				// subtracts it from the column. Example: offset 2, centre (10,10), down only: the
				// centre becomes column 8, row 10.
				if (down && left)
				{
					row += this.directionOffset;
				}
				 else if (!down && !left)
				{
					row -= this.directionOffset;
				}
				 else if (!down && left)
				{
					col += this.directionOffset;
				}
				 else 
				{
					col -= this.directionOffset;
				}
				
				nortavo.haxe.battle.skills.RangeCells rangeCells = this.rangeCells;
				nortavo.haxe.battle.map.BattleMap map = this.owner.owner.battle.map;
				// The grid is rescanned only when no lists are cached or when fuzzyEqual finds
				// that the moved centre differs from the stored one; with no map the cache stays
				// as it is.
				if (map != null && (rangeCells.actorsInRange == null || !rangeCells.fuzzyEqual(rangeCells.oldCol, col) || !rangeCells.fuzzyEqual(rangeCells.oldRow, row)))
				{
					double range = rangeCells.range;
					double minX = col - range;
					double minY = row - range;
					// The box is clamped to zero below and to the map size above, and its upper
					// bounds are exclusive. Example: centre column 8 and range 2.5 on a 40-column
					// map: x runs from 5 (5.5 truncated) through 11, since 10.5 + 1 = 11.5 rounds
					// up to 12.
					int startX = ((int) (minX < 0 ? 0 : minX) );
					int startY = ((int) (minY < 0 ? 0 : minY) );
					double maxX = col + range;
					double maxY = row + range;
					int endX = ((int) (java.lang.Math.ceil(maxX >= map.cols ? ((double) (map.cols) ) : maxX + 1)) );
					int endY = ((int) (java.lang.Math.ceil(maxY >= map.rows ? ((double) (map.rows) ) : maxY + 1)) );
					haxe.root.Array<nortavo.haxe.battle.map.Cell> cellsInRange = new haxe.root.Array<nortavo.haxe.battle.map.Cell>();
					int x = startX;
					int y = startY;
					double r2 = range * range;
					while (x < endX)
					{
						int tx = x++;
						{
							int ty = y;
							while (ty < endY)
							{
								int tempY = ty++;
								double dx = tx - col;
								double dy = tempY - row;
								// A cell is kept when its offset lies within the circle: with
								// range 2.5 the limit is 6.25, so an offset of (2,1), giving 5, is
								// in and (2,2), giving 8, is out.
								if (dx * dx + dy * dy <= r2)
								{
									// BattleMap.cells is a static table; missing columns and cells
									// are created on demand, so every position in range gets one
									// shared Cell object.
									if (nortavo.haxe.battle.map.BattleMap.cells.length <= tx || nortavo.haxe.battle.map.BattleMap.cells.__get(tx) == null)
									{
										nortavo.haxe.battle.map.BattleMap.cells.__set(tx, new haxe.root.Array<nortavo.haxe.battle.map.Cell>());
									}
									
									if (nortavo.haxe.battle.map.BattleMap.cells.__get(tx).length <= tempY || nortavo.haxe.battle.map.BattleMap.cells.__get(tx).__get(tempY) == null)
									{
										nortavo.haxe.battle.map.BattleMap.cells.__get(tx).__set(tempY, new nortavo.haxe.battle.map.Cell(tx, tempY));
									}
									
									cellsInRange.push(nortavo.haxe.battle.map.BattleMap.cells.__get(tx).__get(tempY));
								}
								
							}
							
						}
						
					}
					
					// The cache is replaced, not extended, and holds one actor list per cell in
					// range, taken from map.actors by column and then row.
					rangeCells.actorsInRange = new haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>>();
					{
						int cellIndex = 0;
						haxe.root.Array<nortavo.haxe.battle.map.Cell> cellList = cellsInRange;
						while (cellIndex < cellList.length)
						{
							nortavo.haxe.battle.map.Cell cell = cellList.__get(cellIndex);
							cellIndex = cellIndex + 1;
							rangeCells.actorsInRange.push(map.actors.__get(cell.col).__get(cell.row));
						}
						
					}
					
					// The moved centre is stored, so the next call compares against the same point
					// it computes.
					rangeCells.oldCol = col;
					rangeCells.oldRow = row;
				}
				
			}
			 else 
			{
				// No offset: the area is centred on the owner's footprint.
				nortavo.haxe.battle.skills.RangeCells rangeCells = this.rangeCells;
				nortavo.haxe.battle.actors.Actor actor = this.owner;
				if (actor != null && actor.owner.battle.map != null && (rangeCells.actorsInRange == null || !rangeCells.fuzzyEqual(rangeCells.oldCol, actor.actorData.col) || !rangeCells.fuzzyEqual(rangeCells.oldRow, actor.actorData.row)))
				{
					nortavo.haxe.battle.map.BattleMap map = actor.owner.battle.map;
					double range = rangeCells.range;
					// A footprint of width w that starts at a cell has its centre (w-1)/2 further
					// along in both axes: width 3 at column 4 gives 5.0, width 2 gives 4.5. Width
					// 0 is treated like a single cell.
					double x = actor.actorData.width == 0 ? ((double) (actor.actorData.col) ) : actor.actorData.col + (actor.actorData.width - 1) * 0.5;
					double y = actor.actorData.width == 0 ? ((double) (actor.actorData.row) ) : actor.actorData.row + (actor.actorData.width - 1) * 0.5;
					double minX = x - range;
					double minY = y - range;
					minX = ((double) (minX > 0 ? minX : 0) );
					minY = ((double) (minY > 0 ? minY : 0) );
					double maxX = x + range;
					double maxY = y + range;
					// Bounds are clamped as doubles and rounded afterwards, floor for the start
					// and ceil for the exclusive end. Example: centre 4.5 with range 2 gives x
					// from 2 (2.5 floored) to 8 (7.5 rounded up), so columns 2 through 7.
					maxX = maxX < map.cols ? maxX + 1 : ((double) (map.cols) );
					maxY = maxY < map.rows ? maxY + 1 : ((double) (map.rows) );
					int startX = ((int) (java.lang.Math.floor(minX)) );
					int startY = ((int) (java.lang.Math.floor(minY)) );
					int endX = ((int) (java.lang.Math.ceil(maxX)) );
					int endY = ((int) (java.lang.Math.ceil(maxY)) );
					haxe.root.Array<nortavo.haxe.battle.map.Cell> cellsInRange = new haxe.root.Array<nortavo.haxe.battle.map.Cell>();
					int x1 = startX;
					int y1 = startY;
					double r2 = range * range;
					while (x1 < endX)
					{
						int tx = x1++;
						{
							int ty = y1;
							while (ty < endY)
							{
								int tempY = ty++;
								double dx = ((double) (tx) ) - x;
								double dy = ((double) (tempY) ) - y;
								double d = dx * dx + dy * dy;
								if (0 <= d && d <= r2)
								{
									if (nortavo.haxe.battle.map.BattleMap.cells.length <= tx || nortavo.haxe.battle.map.BattleMap.cells.__get(tx) == null)
									{
										nortavo.haxe.battle.map.BattleMap.cells.__set(tx, new haxe.root.Array<nortavo.haxe.battle.map.Cell>());
									}
									
									if (nortavo.haxe.battle.map.BattleMap.cells.__get(tx).length <= tempY || nortavo.haxe.battle.map.BattleMap.cells.__get(tx).__get(tempY) == null)
									{
										nortavo.haxe.battle.map.BattleMap.cells.__get(tx).__set(tempY, new nortavo.haxe.battle.map.Cell(tx, tempY));
									}
									
									cellsInRange.push(nortavo.haxe.battle.map.BattleMap.cells.__get(tx).__get(tempY));
								}
								
							}
							
						}
						
					}
					
					rangeCells.actorsInRange = new haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>>();
					{
						int cellIndex = 0;
						haxe.root.Array<nortavo.haxe.battle.map.Cell> cellList = cellsInRange;
						while (cellIndex < cellList.length)
						{
							nortavo.haxe.battle.map.Cell cell = cellList.__get(cellIndex);
							cellIndex = cellIndex + 1;
							rangeCells.actorsInRange.push(actor.owner.battle.map.actors.__get(cell.col).__get(cell.row));
						}
						
					}
					
					// The cache key is the owner's stored cell, not the computed centre.
					rangeCells.oldCol = actor.actorData.col;
					rangeCells.oldRow = actor.actorData.row;
				}
				
			}
			
			{
				int listIndex = 0;
				// The lists walked here may be ones cached by an earlier call, when the centre has
				// not moved.
				haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>> actorLists = this.rangeCells.actorsInRange;
				while (listIndex < actorLists.length)
				{
					haxe.root.Array<nortavo.haxe.battle.actors.Actor> actorsList = actorLists.__get(listIndex);
					listIndex = listIndex + 1;
					{
						int actorIndex = 0;
						while (actorIndex < actorsList.length)
						{
							nortavo.haxe.battle.actors.Actor actor = actorsList.__get(actorIndex);
							actorIndex = actorIndex + 1;
							// An actor is skipped if it was already handled in this call or if its
							// actor id is the owner's.
							if (checkedTargets.indexOf(actor, null) < 0 && actor.actorData.id != this.owner.actorData.id)
							{
								// Marked before the type filter, so an actor rejected here is not
								// examined again from another cell.
								checkedTargets.push(actor);
								// A targetTypes of 0 or less accepts any typeId.
								if (this.targetTypes <= 0 || actor.actorData.typeId == this.targetTypes)
								{
									// A damageValue of zero or more hits only actors whose kind
									// differs from the owner's, compared with the runtime's value
									// equality. A zero value still makes the damage call, with 0,
									// and still places the effects.
									if (this.damageValue >= 0)
									{
										if (!haxe.lang.Runtime.valEq(this.owner.actorData.kind, actor.actorData.kind))
										{
											// Example: damageValue 5000, final attack power 1200
											// and multiplier 1.5 give 5000 + 1800 = 6800; with no
											// attack behaviour or a multiplier of 0 the total
											// stays 5000.
											int total = this.damageValue;
											if (this.multiplier > 0 && this.owner.attack != null)
											{
												double finalAttackPower = nortavo.haxe.battle.boosts.BattleBoostMechanics.getFinalAttackPowerWithPower(this.owner, actor, this.owner.attack.power);
												total += ((int) (java.lang.Math.round(finalAttackPower * this.multiplier)) );
											}
											
											// Every target must have a life behaviour; the hit is
											// tagged skillDamage and names the owner as its
											// source.
											actor.life.damage(total, haxe.lang.Runtime.toString("skillDamage"), this.owner);
											// Effects come after the damage, one per config in
											// targetEffects order, each created fresh with the
											// owner as source and this actor as target.
											if (this.targetEffects != null)
											{
												{
													int configIndex = 0;
													haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> configs = this.targetEffects;
													while (configIndex < configs.length)
													{
														nortavo.haxe.battle.configs.effects.EffectConfig config = configs.__get(configIndex);
														configIndex = configIndex + 1;
														{
															nortavo.haxe.battle.actors.Actor sourceActor = this.owner;
															nortavo.haxe.battle.actors.Actor targetActor = actor;
															if (sourceActor != null && targetActor != null)
															{
																nortavo.haxe.battle.effects.Effect effect;
																// Same type-code mapping as the owner's own effect;
																// an unknown code throws and ends this call, leaving
																// the remaining configs and targets unprocessed.
																switch (config.effectType)
																{
																	case 1:
																	effect = new MovementSpeedEffect(sourceActor, targetActor);
																	break;
																	
																	
																	case 2:
																	effect = new AttackSpeedEffect(sourceActor, targetActor);
																	break;
																	
																	
																	case 3:
																	effect = new VisualEffect(sourceActor, targetActor);
																	break;
																	
																	
																	case 4:
																	effect = new InvisibilityEffect(sourceActor, targetActor);
																	break;
																	
																	
																	case 5:
																	effect = new CounterEffect(sourceActor, targetActor);
																	break;
																	
																	
																	case 6:
																	effect = new StunEffect(sourceActor, targetActor);
																	break;
																	
																	
																	default:
																	throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
																}
																
																effect.configure(config);
																// Building target: queued for activation on its
																// Defender owner, then merged into the building's
																// effect groups by the same rules used for the
																// owner's effect in changeDamage.
																if (haxe.lang.Runtime.valEq(targetActor.actorData.kind, "building"))
																{
																	nortavo.haxe.battle.actors.Building building = ((nortavo.haxe.battle.actors.Building) (targetActor) );
																	nortavo.haxe.battle.participants.Defender buildingOwner = ((nortavo.haxe.battle.participants.Defender) (building.owner) );
																	if (buildingOwner.buildingsToActivate == null)
																	{
																		buildingOwner.buildingsToActivate = new haxe.root.Array<nortavo.haxe.battle.actors.Building>();
																	}
																	
																	// Every effect placed on a building adds another
																	// queue entry, even for the same building.
																	buildingOwner.buildingsToActivate.push(building);
																	boolean affect = true;
																	nortavo.haxe.battle.effects.Effects effects = building.effects;
																	nortavo.haxe.battle.effects.EffectGroup group = null;
																	{
																		int groupIndex = 0;
																		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
																		while (groupIndex < groupList.length)
																		{
																			nortavo.haxe.battle.effects.EffectGroup candidate = groupList.__get(groupIndex);
																			groupIndex = groupIndex + 1;
																			// First match wins: the group's best must agree with
																			// the newcomer on both type and group number.
																			if (candidate.best.type == effect.type && candidate.best.group == effect.group)
																			{
																				group = candidate;
																				break;
																			}
																			
																		}
																		
																	}
																	
																	// A founded group skips every comparison and always
																	// reaches the recalculation.
																	if (group == null)
																	{
																		group = new nortavo.haxe.battle.effects.EffectGroup(effect);
																		effects.groups.push(group);
																	}
																	 else 
																	{
																		// The stacking test looks at the existing best, not
																		// at the newcomer.
																		if (group.best.group < 0 || group.best.type == 5)
																		{
																			{
																				int appliedIndex = 0;
																				haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																				while (appliedIndex < appliedList.length)
																				{
																					nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																					appliedIndex = appliedIndex + 1;
																					// Only the newcomer's duration and infiniteDuration
																					// flag are copied into the old entry; the old entry
																					// keeps its own id.
																					if (applied.owner == effect.owner)
																					{
																						affect = false;
																						applied.durationTicks = effect.durationTicks;
																						applied.infiniteDuration = effect.infiniteDuration;
																						nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
																						if (dispatcher._onEffectProlonged != null)
																						{
																							dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
																						}
																						
																						break;
																					}
																					
																				}
																				
																			}
																			
																			if (affect)
																			{
																				group.appliedEffects.push(effect);
																				nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																				java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																				if (dispatcher._onEffectAdded != null)
																				{
																					dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																				nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
																				java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																				if (dispatcher1._onEffectApplied != null)
																				{
																					dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																			}
																			
																		}
																		 else if (group.appliedEffects.length == 0)
																		{
																			// An empty exclusive group takes the newcomer as
																			// best even if it would lose a comparison.
																			group.best = effect;
																			group.appliedEffects.push(effect);
																			nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																			java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher._onEffectAdded != null)
																			{
																				dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																			nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
																			java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher1._onEffectApplied != null)
																			{
																				dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																		}
																		 else 
																		{
																			// cmp is taken once and reused by both of the
																			// branches that follow.
																			int cmp = group.best.compare(effect);
																			if (cmp < 0)
																			{
																				// The outgoing best is announced as removed before
																				// the swap, while group.best still refers to it.
																				if (group.best.target.life != null && group.best.target.life.hp > 0)
																				{
																					nortavo.haxe.battle.events.Dispatcher dispatcher1 = group.best.owner.owner.battle.events;
																					if (dispatcher1._onEffectRemoved != null)
																					{
																						dispatcher1._onEffectRemoved.__hx_invoke2_o(((double) (group.best.id) ), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id) ), haxe.lang.Runtime.undefined);
																					}
																					
																				}
																				
																				// Example: new best with infiniteDuration set and
																				// entries of 40 and 400 ticks: both entries are
																				// pruned.
																				group.best = effect;
																				if (group.best != null)
																				{
																					haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																					{
																						int appliedIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																						while (appliedIndex < appliedList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																							appliedIndex = appliedIndex + 1;
																							if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																							{
																								if (appliedEffectsToRemove == null)
																								{
																									appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																								}
																								
																								appliedEffectsToRemove.push(applied);
																							}
																							
																						}
																						
																					}
																					
																					if (appliedEffectsToRemove != null)
																					{
																						{
																							int removeIndex = 0;
																							haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																							while (removeIndex < removeList.length)
																							{
																								nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																								removeIndex = removeIndex + 1;
																								group.appliedEffects.remove(applied);
																							}
																							
																						}
																						
																					}
																					
																				}
																				
																				// Announced only after the pruning, so listeners see
																				// the added event after the group has been trimmed.
																				group.appliedEffects.push(effect);
																				nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																				java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																				if (dispatcher._onEffectAdded != null)
																				{
																					dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																				nortavo.haxe.battle.events.Dispatcher dispatcher2 = effect.owner.owner.battle.events;
																				java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																				if (dispatcher2._onEffectApplied != null)
																				{
																					dispatcher2._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																			}
																			 else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || effect.infiniteDuration && !group.best.infiniteDuration)
																			{
																				// Positive cmp with a longer newcomer: the other
																				// entries decide whether it joins, replaces shorter
																				// entries or is dropped.
																				if (cmp != 0)
																				{
																					haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																					{
																						int appliedIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																						while (appliedIndex < appliedList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																							appliedIndex = appliedIndex + 1;
																							if (applied == group.best)
																							{
																								continue;
																							}
																							
																							int appliedCmp = applied.compare(effect);
																							// An entry with a positive appliedCmp and
																							// infiniteDuration set covers any newcomer without
																							// infiniteDuration.
																							if (appliedCmp > 0)
																							{
																								if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
																								{
																									continue;
																								}
																								
																							}
																							 else if (appliedCmp != 0)
																							{
																								// An entry with a negative appliedCmp and
																								// infiniteDuration set always stays.
																								if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
																								{
																									continue;
																								}
																								
																								if (appliedEffectsToRemove == null)
																								{
																									appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																								}
																								
																								appliedEffectsToRemove.push(applied);
																								continue;
																							}
																							 else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
																							{
																								// The entry keeps its place and id and only takes
																								// the longer duration.
																								applied.durationTicks = effect.durationTicks;
																								applied.infiniteDuration = effect.infiniteDuration;
																								nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
																								if (dispatcher._onEffectProlonged != null)
																								{
																									dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
																								}
																								
																							}
																							
																							affect = false;
																							break;
																						}
																						
																					}
																					
																					// A kept newcomer does not become best; the best
																					// stays the entry the outer comparison ranked at
																					// least as high.
																					if (affect)
																					{
																						group.appliedEffects.push(effect);
																					}
																					
																					if (appliedEffectsToRemove != null)
																					{
																						{
																							int removeIndex = 0;
																							haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																							while (removeIndex < removeList.length)
																							{
																								nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																								removeIndex = removeIndex + 1;
																								group.appliedEffects.remove(applied);
																							}
																							
																						}
																						
																					}
																					
																				}
																				 else 
																				{
																					// With cmp zero the newcomer merges into the best
																					// instead of becoming another entry.
																					nortavo.haxe.battle.effects.Effect best = group.best;
																					best.durationTicks = effect.durationTicks;
																					best.infiniteDuration = effect.infiniteDuration;
																					nortavo.haxe.battle.events.Dispatcher dispatcher = best.owner.owner.battle.events;
																					if (dispatcher._onEffectProlonged != null)
																					{
																						dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (best.id) ), haxe.lang.Runtime.undefined, ((double) (best.target.actorData.id) ), haxe.lang.Runtime.undefined);
																					}
																					
																					if (group.best != null)
																					{
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																						{
																							int appliedIndex = 0;
																							haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																							while (appliedIndex < appliedList.length)
																							{
																								nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																								appliedIndex = appliedIndex + 1;
																								if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																								{
																									if (appliedEffectsToRemove == null)
																									{
																										appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																									}
																									
																									appliedEffectsToRemove.push(applied);
																								}
																								
																							}
																							
																						}
																						
																						if (appliedEffectsToRemove != null)
																						{
																							{
																								int removeIndex = 0;
																								haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																								while (removeIndex < removeList.length)
																								{
																									nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																									removeIndex = removeIndex + 1;
																									group.appliedEffects.remove(applied);
																								}
																								
																							}
																							
																						}
																						
																					}
																					
																					affect = false;
																				}
																				
																			}
																			 else 
																			{
																				// Neither higher-ranked nor longer-lasting: dropped
																				// with no event.
																				affect = false;
																			}
																			
																		}
																		
																		// No change, so the reset, append and apply steps
																		// are skipped.
																		if (!affect)
																		{
																			group = null;
																		}
																		
																	}
																	
																	// The reset, append and apply cycle runs on the
																	// building's groups, not on any other actor's.
																	if (group != null)
																	{
																		group.best.resetEffect();
																		{
																			int groupIndex = 0;
																			haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
																			while (groupIndex < groupList.length)
																			{
																				nortavo.haxe.battle.effects.EffectGroup other = groupList.__get(groupIndex);
																				groupIndex = groupIndex + 1;
																				if (other.best.type == group.best.type)
																				{
																					// Same split as before: an exclusive group
																					// contributes its best once, a stacking group each
																					// applied entry.
																					if (other.best.group >= 0 && other.best.type != 5)
																					{
																						if (other.best != null)
																						{
																							other.best.appendEffect();
																						}
																						
																					}
																					 else 
																					{
																						{
																							int appliedIndex = 0;
																							haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = other.appliedEffects;
																							while (appliedIndex < appliedList.length)
																							{
																								nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																								appliedIndex = appliedIndex + 1;
																								applied.appendEffect();
																							}
																							
																						}
																						
																					}
																					
																				}
																				
																			}
																			
																		}
																		
																		// The building's changed group applies the combined
																		// state last.
																		group.best.applyEffect();
																	}
																	
																}
																 else 
																{
																	// Non-building enemy: the same merge, run on the
																	// actor's own effect groups.
																	nortavo.haxe.battle.effects.Effects effects = targetActor.effects;
																	boolean affect = true;
																	nortavo.haxe.battle.effects.EffectGroup group = null;
																	{
																		int groupIndex = 0;
																		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
																		while (groupIndex < groupList.length)
																		{
																			nortavo.haxe.battle.effects.EffectGroup candidate = groupList.__get(groupIndex);
																			groupIndex = groupIndex + 1;
																			// Example: with groups (type t, group 1) and (type
																			// t, group 2), a newcomer of type t in group 2 joins
																			// the second.
																			if (candidate.best.type == effect.type && candidate.best.group == effect.group)
																			{
																				group = candidate;
																				break;
																			}
																			
																		}
																		
																	}
																	
																	// A newly founded group holds only the newcomer,
																	// which is its best.
																	if (group == null)
																	{
																		group = new nortavo.haxe.battle.effects.EffectGroup(effect);
																		effects.groups.push(group);
																	}
																	 else 
																	{
																		// Under the stacking rule each owner has at most one
																		// entry in the group.
																		if (group.best.group < 0 || group.best.type == 5)
																		{
																			{
																				int appliedIndex = 0;
																				haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																				while (appliedIndex < appliedList.length)
																				{
																					nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																					appliedIndex = appliedIndex + 1;
																					// Example: the owner's earlier entry with 30 ticks
																					// left, newcomer with 90 ticks: the entry now has 90
																					// and a prolonged event goes out.
																					if (applied.owner == effect.owner)
																					{
																						affect = false;
																						applied.durationTicks = effect.durationTicks;
																						applied.infiniteDuration = effect.infiniteDuration;
																						nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
																						if (dispatcher._onEffectProlonged != null)
																						{
																							dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
																						}
																						
																						break;
																					}
																					
																				}
																				
																			}
																			
																			if (affect)
																			{
																				group.appliedEffects.push(effect);
																				nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																				java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																				if (dispatcher._onEffectAdded != null)
																				{
																					dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																				nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
																				java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																				if (dispatcher1._onEffectApplied != null)
																				{
																					dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																			}
																			
																		}
																		 else if (group.appliedEffects.length == 0)
																		{
																			// Example: the group's only entry has been removed,
																			// so the next newcomer of its type and group becomes
																			// best straight away.
																			group.best = effect;
																			group.appliedEffects.push(effect);
																			nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																			java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher._onEffectAdded != null)
																			{
																				dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																			nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
																			java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher1._onEffectApplied != null)
																			{
																				dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																		}
																		 else 
																		{
																			// A negative cmp replaces the best whatever the
																			// durations.
																			int cmp = group.best.compare(effect);
																			if (cmp < 0)
																			{
																				// Removal is announced only for a target whose hp is
																				// above zero.
																				if (group.best.target.life != null && group.best.target.life.hp > 0)
																				{
																					nortavo.haxe.battle.events.Dispatcher dispatcher1 = group.best.owner.owner.battle.events;
																					if (dispatcher1._onEffectRemoved != null)
																					{
																						dispatcher1._onEffectRemoved.__hx_invoke2_o(((double) (group.best.id) ), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id) ), haxe.lang.Runtime.undefined);
																					}
																					
																				}
																				
																				group.best = effect;
																				if (group.best != null)
																				{
																					haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																					{
																						int appliedIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																						while (appliedIndex < appliedList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																							appliedIndex = appliedIndex + 1;
																							// The pruning rule keeps only entries that outlast
																							// the new best.
																							if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																							{
																								if (appliedEffectsToRemove == null)
																								{
																									appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																								}
																								
																								appliedEffectsToRemove.push(applied);
																							}
																							
																						}
																						
																					}
																					
																					if (appliedEffectsToRemove != null)
																					{
																						{
																							int removeIndex = 0;
																							haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																							while (removeIndex < removeList.length)
																							{
																								nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																								removeIndex = removeIndex + 1;
																								group.appliedEffects.remove(applied);
																							}
																							
																						}
																						
																					}
																					
																				}
																				
																				// The newcomer is added after the pruning and then
																				// announced.
																				group.appliedEffects.push(effect);
																				nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																				java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																				if (dispatcher._onEffectAdded != null)
																				{
																					dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																				nortavo.haxe.battle.events.Dispatcher dispatcher2 = effect.owner.owner.battle.events;
																				java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																				if (dispatcher2._onEffectApplied != null)
																				{
																					dispatcher2._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																			}
																			 else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || effect.infiniteDuration && !group.best.infiniteDuration)
																			{
																				// A positive cmp leads to the per-entry scan; zero
																				// extends the best in place.
																				if (cmp != 0)
																				{
																					haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																					{
																						int appliedIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																						while (appliedIndex < appliedList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																							appliedIndex = appliedIndex + 1;
																							if (applied == group.best)
																							{
																								continue;
																							}
																							
																							int appliedCmp = applied.compare(effect);
																							// Example: entry with positive appliedCmp and 120
																							// ticks, newcomer 200 ticks: the scan goes on to the
																							// next entry.
																							if (appliedCmp > 0)
																							{
																								if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
																								{
																									continue;
																								}
																								
																							}
																							 else if (appliedCmp != 0)
																							{
																								// Example: entry with negative appliedCmp and 250
																								// ticks, newcomer 200 ticks: the entry stays and the
																								// scan goes on.
																								if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
																								{
																									continue;
																								}
																								
																								if (appliedEffectsToRemove == null)
																								{
																									appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																								}
																								
																								appliedEffectsToRemove.push(applied);
																								continue;
																							}
																							 else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
																							{
																								// Example: entry with zero appliedCmp and 50 ticks,
																								// newcomer 200: the entry becomes 200 ticks and the
																								// newcomer is not added.
																								applied.durationTicks = effect.durationTicks;
																								applied.infiniteDuration = effect.infiniteDuration;
																								nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
																								if (dispatcher._onEffectProlonged != null)
																								{
																									dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
																								}
																								
																							}
																							
																							// Ends the scan; entries marked earlier are still
																							// removed below.
																							affect = false;
																							break;
																						}
																						
																					}
																					
																					// The newcomer joins as an ordinary entry.
																					if (affect)
																					{
																						group.appliedEffects.push(effect);
																					}
																					
																					if (appliedEffectsToRemove != null)
																					{
																						{
																							int removeIndex = 0;
																							haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																							while (removeIndex < removeList.length)
																							{
																								nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																								removeIndex = removeIndex + 1;
																								group.appliedEffects.remove(applied);
																							}
																							
																						}
																						
																					}
																					
																				}
																				 else 
																				{
																					// The best absorbs the newcomer's duration and flag,
																					// and the group gains no entry.
																					nortavo.haxe.battle.effects.Effect best = group.best;
																					best.durationTicks = effect.durationTicks;
																					best.infiniteDuration = effect.infiniteDuration;
																					nortavo.haxe.battle.events.Dispatcher dispatcher = best.owner.owner.battle.events;
																					if (dispatcher._onEffectProlonged != null)
																					{
																						dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (best.id) ), haxe.lang.Runtime.undefined, ((double) (best.target.actorData.id) ), haxe.lang.Runtime.undefined);
																					}
																					
																					if (group.best != null)
																					{
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																						{
																							int appliedIndex = 0;
																							haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																							while (appliedIndex < appliedList.length)
																							{
																								nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																								appliedIndex = appliedIndex + 1;
																								// Pruned against the best's extended duration.
																								if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																								{
																									if (appliedEffectsToRemove == null)
																									{
																										appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																									}
																									
																									appliedEffectsToRemove.push(applied);
																								}
																								
																							}
																							
																						}
																						
																						if (appliedEffectsToRemove != null)
																						{
																							{
																								int removeIndex = 0;
																								haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																								while (removeIndex < removeList.length)
																								{
																									nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																									removeIndex = removeIndex + 1;
																									group.appliedEffects.remove(applied);
																								}
																								
																							}
																							
																						}
																						
																					}
																					
																					affect = false;
																				}
																				
																			}
																			 else 
																			{
																				// A newcomer that loses on both rank and duration
																				// changes nothing.
																				affect = false;
																			}
																			
																		}
																		
																		// affect false clears group, so the recalculation
																		// step sees null.
																		if (!affect)
																		{
																			group = null;
																		}
																		
																	}
																	
																	// Recalculation for the enemy's changed group.
																	if (group != null)
																	{
																		group.best.resetEffect();
																		{
																			int groupIndex = 0;
																			haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
																			while (groupIndex < groupList.length)
																			{
																				nortavo.haxe.battle.effects.EffectGroup other = groupList.__get(groupIndex);
																				groupIndex = groupIndex + 1;
																				// Only groups whose best has the same type as the
																				// changed group contribute.
																				if (other.best.type == group.best.type)
																				{
																					if (other.best.group >= 0 && other.best.type != 5)
																					{
																						if (other.best != null)
																						{
																							other.best.appendEffect();
																						}
																						
																					}
																					 else 
																					{
																						{
																							int appliedIndex = 0;
																							haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = other.appliedEffects;
																							while (appliedIndex < appliedList.length)
																							{
																								nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																								appliedIndex = appliedIndex + 1;
																								applied.appendEffect();
																							}
																							
																						}
																						
																					}
																					
																				}
																				
																			}
																			
																		}
																		
																		// applyEffect runs once per placed effect that
																		// changed a group.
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
									 else if (this.damageValue < 0 && haxe.lang.Runtime.valEq(this.owner.actorData.kind, actor.actorData.kind))
									{
										// A negative damage value heals allies of the same kind
										LifeBehavior life = actor.life;
										int healValue = -this.damageValue;
										// Healing needs a living ally (hp above zero) below maxHp.
										// Example: maxHp 10000, hp 9500 and damageValue -2000 give
										// 11500, capped at 10000, and listeners receive 10000.
										if (life.hp > 0 && healValue > 0 && life.hp < life.maxHp)
										{
											if (life.hp < life.maxHp)
											{
												life.hp += healValue;
												if (life.hp > life.maxHp)
												{
													life.hp = life.maxHp;
												}
												
											}
											
											nortavo.haxe.battle.events.Dispatcher dispatcher = life.actor.owner.battle.events;
											if (dispatcher._onActorHpChanged != null)
											{
												dispatcher._onActorHpChanged.__hx_invoke2_o(((double) (life.actor.actorData.id) ), haxe.lang.Runtime.undefined, ((double) (life.hp) ), haxe.lang.Runtime.undefined);
											}
											
										}
										
										// Effects are placed on every ally that passed the
										// filters, including one at full hp or at zero hp that was
										// not healed.
										if (this.targetEffects != null)
										{
											{
												int configIndex = 0;
												haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> configs = this.targetEffects;
												while (configIndex < configs.length)
												{
													nortavo.haxe.battle.configs.effects.EffectConfig config = configs.__get(configIndex);
													configIndex = configIndex + 1;
													{
														nortavo.haxe.battle.actors.Actor sourceActor = this.owner;
														nortavo.haxe.battle.actors.Actor targetActor = actor;
														if (sourceActor != null && targetActor != null)
														{
															nortavo.haxe.battle.effects.Effect effect;
															// Same type-code mapping as the enemy branch; an
															// unknown code throws and ends the call.
															switch (config.effectType)
															{
																case 1:
																effect = new MovementSpeedEffect(sourceActor, targetActor);
																break;
																
																
																case 2:
																effect = new AttackSpeedEffect(sourceActor, targetActor);
																break;
																
																
																case 3:
																effect = new VisualEffect(sourceActor, targetActor);
																break;
																
																
																case 4:
																effect = new InvisibilityEffect(sourceActor, targetActor);
																break;
																
																
																case 5:
																effect = new CounterEffect(sourceActor, targetActor);
																break;
																
																
																case 6:
																effect = new StunEffect(sourceActor, targetActor);
																break;
																
																
																default:
																throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
															}
															
															effect.configure(config);
															// Ally building: queued on its Defender owner's
															// activation list, then merged into the building's
															// groups.
															if (haxe.lang.Runtime.valEq(targetActor.actorData.kind, "building"))
															{
																nortavo.haxe.battle.actors.Building building = ((nortavo.haxe.battle.actors.Building) (targetActor) );
																// The cast to Defender throws ClassCastException for
																// a building owner of any other class.
																nortavo.haxe.battle.participants.Defender buildingOwner = ((nortavo.haxe.battle.participants.Defender) (building.owner) );
																if (buildingOwner.buildingsToActivate == null)
																{
																	buildingOwner.buildingsToActivate = new haxe.root.Array<nortavo.haxe.battle.actors.Building>();
																}
																
																buildingOwner.buildingsToActivate.push(building);
																boolean affect = true;
																nortavo.haxe.battle.effects.Effects effects = building.effects;
																nortavo.haxe.battle.effects.EffectGroup group = null;
																{
																	// The group search walks the building's groups in
																	// list order.
																	int groupIndex = 0;
																	haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
																	while (groupIndex < groupList.length)
																	{
																		nortavo.haxe.battle.effects.EffectGroup candidate = groupList.__get(groupIndex);
																		groupIndex = groupIndex + 1;
																		if (candidate.best.type == effect.type && candidate.best.group == effect.group)
																		{
																			group = candidate;
																			break;
																		}
																		
																	}
																	
																}
																
																// No group of this type and group number yet: the
																// newcomer founds one.
																if (group == null)
																{
																	group = new nortavo.haxe.battle.effects.EffectGroup(effect);
																	effects.groups.push(group);
																}
																 else 
																{
																	// The stacking rule lets effects from several owners
																	// sit in one group.
																	if (group.best.group < 0 || group.best.type == 5)
																	{
																		{
																			int appliedIndex = 0;
																			haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																			while (appliedIndex < appliedList.length)
																			{
																				nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																				appliedIndex = appliedIndex + 1;
																				// Only the first entry from the same owner is
																				// refreshed.
																				if (applied.owner == effect.owner)
																				{
																					affect = false;
																					applied.durationTicks = effect.durationTicks;
																					applied.infiniteDuration = effect.infiniteDuration;
																					nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
																					if (dispatcher._onEffectProlonged != null)
																					{
																						dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
																					}
																					
																					break;
																				}
																				
																			}
																			
																		}
																		
																		// A new owner's entry is announced with added and
																		// applied events.
																		if (affect)
																		{
																			group.appliedEffects.push(effect);
																			nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																			java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher._onEffectAdded != null)
																			{
																				dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																			nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
																			java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher1._onEffectApplied != null)
																			{
																				dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																		}
																		
																	}
																	 else if (group.appliedEffects.length == 0)
																	{
																		// An empty exclusive group takes the newcomer as its
																		// best at once.
																		group.best = effect;
																		group.appliedEffects.push(effect);
																		nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																		java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																		if (dispatcher._onEffectAdded != null)
																		{
																			dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																		}
																		
																		nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
																		java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																		if (dispatcher1._onEffectApplied != null)
																		{
																			dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																		}
																		
																	}
																	 else 
																	{
																		// The sign of cmp chooses between swapping the best
																		// and comparing durations.
																		int cmp = group.best.compare(effect);
																		if (cmp < 0)
																		{
																			// The removal event is skipped for a target whose hp
																			// is at or below zero.
																			if (group.best.target.life != null && group.best.target.life.hp > 0)
																			{
																				nortavo.haxe.battle.events.Dispatcher dispatcher1 = group.best.owner.owner.battle.events;
																				if (dispatcher1._onEffectRemoved != null)
																				{
																					dispatcher1._onEffectRemoved.__hx_invoke2_o(((double) (group.best.id) ), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																			}
																			
																			// The newcomer becomes best before the pruning, so
																			// pruning measures entries against it.
																			group.best = effect;
																			if (group.best != null)
																			{
																				haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																				{
																					int appliedIndex = 0;
																					haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																					while (appliedIndex < appliedList.length)
																					{
																						nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																						appliedIndex = appliedIndex + 1;
																						// Example: new best 100 ticks without
																						// infiniteDuration and an entry with
																						// infiniteDuration set: the entry stays.
																						if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																						{
																							if (appliedEffectsToRemove == null)
																							{
																								appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																							}
																							
																							appliedEffectsToRemove.push(applied);
																						}
																						
																					}
																					
																				}
																				
																				if (appliedEffectsToRemove != null)
																				{
																					{
																						int removeIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																						while (removeIndex < removeList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																							removeIndex = removeIndex + 1;
																							group.appliedEffects.remove(applied);
																						}
																						
																					}
																					
																				}
																				
																			}
																			
																			// The new best is also stored in appliedEffects.
																			group.appliedEffects.push(effect);
																			nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																			java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher._onEffectAdded != null)
																			{
																				dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																			nortavo.haxe.battle.events.Dispatcher dispatcher2 = effect.owner.owner.battle.events;
																			java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher2._onEffectApplied != null)
																			{
																				dispatcher2._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																		}
																		 else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || effect.infiniteDuration && !group.best.infiniteDuration)
																		{
																			// Positive cmp and a longer newcomer: each remaining
																			// entry is checked against it.
																			if (cmp != 0)
																			{
																				haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																				{
																					int appliedIndex = 0;
																					haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																					while (appliedIndex < appliedList.length)
																					{
																						nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																						appliedIndex = appliedIndex + 1;
																						// The best has already been judged by the branch
																						// test and is skipped.
																						if (applied == group.best)
																						{
																							continue;
																						}
																						
																						// Example: entry with positive appliedCmp and
																						// infiniteDuration set, newcomer 500 ticks without
																						// it: the newcomer is dropped.
																						int appliedCmp = applied.compare(effect);
																						if (appliedCmp > 0)
																						{
																							if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
																							{
																								continue;
																							}
																							
																						}
																						 else if (appliedCmp != 0)
																						{
																							// A shorter entry with a negative appliedCmp is
																							// marked for removal.
																							if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
																							{
																								continue;
																							}
																							
																							if (appliedEffectsToRemove == null)
																							{
																								appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																							}
																							
																							appliedEffectsToRemove.push(applied);
																							continue;
																						}
																						 else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
																						{
																							// An entry with zero appliedCmp absorbs a longer
																							// newcomer.
																							applied.durationTicks = effect.durationTicks;
																							applied.infiniteDuration = effect.infiniteDuration;
																							nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
																							if (dispatcher._onEffectProlonged != null)
																							{
																								dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
																							}
																							
																						}
																						
																						affect = false;
																						break;
																					}
																					
																				}
																				
																				// The newcomer is added only if no entry covered it.
																				if (affect)
																				{
																					group.appliedEffects.push(effect);
																				}
																				
																				if (appliedEffectsToRemove != null)
																				{
																					{
																						int removeIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																						while (removeIndex < removeList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																							removeIndex = removeIndex + 1;
																							group.appliedEffects.remove(applied);
																						}
																						
																					}
																					
																				}
																				
																			}
																			 else 
																			{
																				// A zero cmp extends the best in place and adds no
																				// entry.
																				nortavo.haxe.battle.effects.Effect best = group.best;
																				best.durationTicks = effect.durationTicks;
																				best.infiniteDuration = effect.infiniteDuration;
																				nortavo.haxe.battle.events.Dispatcher dispatcher = best.owner.owner.battle.events;
																				if (dispatcher._onEffectProlonged != null)
																				{
																					dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (best.id) ), haxe.lang.Runtime.undefined, ((double) (best.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																				if (group.best != null)
																				{
																					haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																					{
																						int appliedIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																						while (appliedIndex < appliedList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																							appliedIndex = appliedIndex + 1;
																							if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																							{
																								if (appliedEffectsToRemove == null)
																								{
																									appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																								}
																								
																								appliedEffectsToRemove.push(applied);
																							}
																							
																						}
																						
																					}
																					
																					if (appliedEffectsToRemove != null)
																					{
																						{
																							int removeIndex = 0;
																							haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																							while (removeIndex < removeList.length)
																							{
																								nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																								removeIndex = removeIndex + 1;
																								group.appliedEffects.remove(applied);
																							}
																							
																						}
																						
																					}
																					
																				}
																				
																				affect = false;
																			}
																			
																		}
																		 else 
																		{
																			// Dropped because it neither ranks above the best
																			// nor outlasts it.
																			affect = false;
																		}
																		
																	}
																	
																	// Nothing changed, so the recalculation is skipped.
																	if (!affect)
																	{
																		group = null;
																	}
																	
																}
																
																if (group != null)
																{
																	// The reset comes before any appendEffect call, and
																	// applyEffect runs only after all of them.
																	group.best.resetEffect();
																	{
																		int groupIndex = 0;
																		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
																		while (groupIndex < groupList.length)
																		{
																			nortavo.haxe.battle.effects.EffectGroup other = groupList.__get(groupIndex);
																			groupIndex = groupIndex + 1;
																			if (other.best.type == group.best.type)
																			{
																				// Exclusive groups contribute their best; stacking
																				// groups contribute every entry.
																				if (other.best.group >= 0 && other.best.type != 5)
																				{
																					if (other.best != null)
																					{
																						other.best.appendEffect();
																					}
																					
																				}
																				 else 
																				{
																					{
																						int appliedIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = other.appliedEffects;
																						while (appliedIndex < appliedList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																							appliedIndex = appliedIndex + 1;
																							applied.appendEffect();
																						}
																						
																					}
																					
																				}
																				
																			}
																			
																		}
																		
																	}
																	
																	// The building's recalculated state is applied last.
																	group.best.applyEffect();
																}
																
															}
															 else 
															{
																// Non-building ally: the same merge, run on the
																// ally's own effects.
																nortavo.haxe.battle.effects.Effects effects = targetActor.effects;
																boolean affect = true;
																nortavo.haxe.battle.effects.EffectGroup group = null;
																{
																	int groupIndex = 0;
																	haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
																	while (groupIndex < groupList.length)
																	{
																		nortavo.haxe.battle.effects.EffectGroup candidate = groupList.__get(groupIndex);
																		groupIndex = groupIndex + 1;
																		// Both the type and the group number must match the
																		// existing best.
																		if (candidate.best.type == effect.type && candidate.best.group == effect.group)
																		{
																			group = candidate;
																			break;
																		}
																		
																	}
																	
																}
																
																// A founded group needs no comparison and always
																// triggers recalculation.
																if (group == null)
																{
																	group = new nortavo.haxe.battle.effects.EffectGroup(effect);
																	effects.groups.push(group);
																}
																 else 
																{
																	// The stacking test uses the existing best's group
																	// number and type.
																	if (group.best.group < 0 || group.best.type == 5)
																	{
																		{
																			int appliedIndex = 0;
																			haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																			while (appliedIndex < appliedList.length)
																			{
																				nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																				appliedIndex = appliedIndex + 1;
																				// Same owner found: its entry is refreshed in place
																				// and the newcomer is not added.
																				if (applied.owner == effect.owner)
																				{
																					affect = false;
																					applied.durationTicks = effect.durationTicks;
																					applied.infiniteDuration = effect.infiniteDuration;
																					nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
																					if (dispatcher._onEffectProlonged != null)
																					{
																						dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
																					}
																					
																					break;
																				}
																				
																			}
																			
																		}
																		
																		// A newcomer from a new owner is appended and
																		// announced.
																		if (affect)
																		{
																			group.appliedEffects.push(effect);
																			nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																			java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher._onEffectAdded != null)
																			{
																				dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																			nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
																			java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher1._onEffectApplied != null)
																			{
																				dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																		}
																		
																	}
																	 else if (group.appliedEffects.length == 0)
																	{
																		// Empty exclusive group: the newcomer becomes best
																		// unconditionally.
																		group.best = effect;
																		group.appliedEffects.push(effect);
																		nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																		java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																		if (dispatcher._onEffectAdded != null)
																		{
																			dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																		}
																		
																		nortavo.haxe.battle.events.Dispatcher dispatcher1 = effect.owner.owner.battle.events;
																		java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																		if (dispatcher1._onEffectApplied != null)
																		{
																			dispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																		}
																		
																	}
																	 else 
																	{
																		// A negative result makes the newcomer best.
																		int cmp = group.best.compare(effect);
																		if (cmp < 0)
																		{
																			// The outgoing best's removal is reported only while
																			// its target is alive.
																			if (group.best.target.life != null && group.best.target.life.hp > 0)
																			{
																				nortavo.haxe.battle.events.Dispatcher dispatcher1 = group.best.owner.owner.battle.events;
																				if (dispatcher1._onEffectRemoved != null)
																				{
																					dispatcher1._onEffectRemoved.__hx_invoke2_o(((double) (group.best.id) ), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																			}
																			
																			// Example: new best 60 ticks, entries of 60 and 61
																			// ticks: the 60 goes, since equal ticks count as
																			// covered, and the 61 stays.
																			group.best = effect;
																			if (group.best != null)
																			{
																				haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																				{
																					int appliedIndex = 0;
																					haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																					while (appliedIndex < appliedList.length)
																					{
																						nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																						appliedIndex = appliedIndex + 1;
																						// An entry is pruned when the new best has
																						// infiniteDuration set or lasts at least as long as
																						// the entry.
																						if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																						{
																							if (appliedEffectsToRemove == null)
																							{
																								appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																							}
																							
																							appliedEffectsToRemove.push(applied);
																						}
																						
																					}
																					
																				}
																				
																				if (appliedEffectsToRemove != null)
																				{
																					{
																						int removeIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																						while (removeIndex < removeList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																							removeIndex = removeIndex + 1;
																							group.appliedEffects.remove(applied);
																						}
																						
																					}
																					
																				}
																				
																			}
																			
																			// Added last and then announced with both events.
																			group.appliedEffects.push(effect);
																			nortavo.haxe.battle.events.Dispatcher dispatcher = effect.owner.owner.battle.events;
																			java.lang.String effectType = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher._onEffectAdded != null)
																			{
																				dispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																			nortavo.haxe.battle.events.Dispatcher dispatcher2 = effect.owner.owner.battle.events;
																			java.lang.String effectType1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (dispatcher2._onEffectApplied != null)
																			{
																				dispatcher2._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), haxe.lang.Runtime.undefined, 0.0, effectType1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																		}
																		 else if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || effect.infiniteDuration && !group.best.infiniteDuration)
																		{
																			// Positive cmp: the newcomer must get past each
																			// other entry before it is added.
																			if (cmp != 0)
																			{
																				haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																				{
																					int appliedIndex = 0;
																					haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																					while (appliedIndex < appliedList.length)
																					{
																						nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																						appliedIndex = appliedIndex + 1;
																						if (applied == group.best)
																						{
																							continue;
																						}
																						
																						int appliedCmp = applied.compare(effect);
																						// A positive appliedCmp either lets the scan
																						// continue or drops the newcomer.
																						if (appliedCmp > 0)
																						{
																							if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
																							{
																								continue;
																							}
																							
																						}
																						 else if (appliedCmp != 0)
																						{
																							// A negative appliedCmp either keeps the entry or
																							// marks it.
																							if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
																							{
																								continue;
																							}
																							
																							if (appliedEffectsToRemove == null)
																							{
																								appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																							}
																							
																							appliedEffectsToRemove.push(applied);
																							continue;
																						}
																						 else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
																						{
																							// An entry with zero appliedCmp takes the newcomer's
																							// longer duration instead of gaining a sibling.
																							applied.durationTicks = effect.durationTicks;
																							applied.infiniteDuration = effect.infiniteDuration;
																							nortavo.haxe.battle.events.Dispatcher dispatcher = applied.owner.owner.battle.events;
																							if (dispatcher._onEffectProlonged != null)
																							{
																								dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (applied.id) ), haxe.lang.Runtime.undefined, ((double) (applied.target.actorData.id) ), haxe.lang.Runtime.undefined);
																							}
																							
																						}
																						
																						affect = false;
																						break;
																					}
																					
																				}
																				
																				// Added only if the scan finished without a break.
																				if (affect)
																				{
																					group.appliedEffects.push(effect);
																				}
																				
																				if (appliedEffectsToRemove != null)
																				{
																					{
																						int removeIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																						while (removeIndex < removeList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																							removeIndex = removeIndex + 1;
																							group.appliedEffects.remove(applied);
																						}
																						
																					}
																					
																				}
																				
																			}
																			 else 
																			{
																				// The best is extended and then pruning runs against
																				// its new length.
																				nortavo.haxe.battle.effects.Effect best = group.best;
																				best.durationTicks = effect.durationTicks;
																				best.infiniteDuration = effect.infiniteDuration;
																				nortavo.haxe.battle.events.Dispatcher dispatcher = best.owner.owner.battle.events;
																				if (dispatcher._onEffectProlonged != null)
																				{
																					dispatcher._onEffectProlonged.__hx_invoke2_o(((double) (best.id) ), haxe.lang.Runtime.undefined, ((double) (best.target.actorData.id) ), haxe.lang.Runtime.undefined);
																				}
																				
																				if (group.best != null)
																				{
																					haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffectsToRemove = null;
																					{
																						int appliedIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = group.appliedEffects;
																						while (appliedIndex < appliedList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																							appliedIndex = appliedIndex + 1;
																							// The same pruning rule as after a swap.
																							if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
																							{
																								if (appliedEffectsToRemove == null)
																								{
																									appliedEffectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																								}
																								
																								appliedEffectsToRemove.push(applied);
																							}
																							
																						}
																						
																					}
																					
																					if (appliedEffectsToRemove != null)
																					{
																						{
																							int removeIndex = 0;
																							haxe.root.Array<nortavo.haxe.battle.effects.Effect> removeList = appliedEffectsToRemove;
																							while (removeIndex < removeList.length)
																							{
																								nortavo.haxe.battle.effects.Effect applied = removeList.__get(removeIndex);
																								removeIndex = removeIndex + 1;
																								group.appliedEffects.remove(applied);
																							}
																							
																						}
																						
																					}
																					
																				}
																				
																				affect = false;
																			}
																			
																		}
																		 else 
																		{
																			// No higher rank and no longer duration: nothing
																			// changes.
																			affect = false;
																		}
																		
																	}
																	
																	// Unchanged groups skip recalculation.
																	if (!affect)
																	{
																		group = null;
																	}
																	
																}
																
																// Recalculation for the ally's changed group.
																if (group != null)
																{
																	group.best.resetEffect();
																	{
																		int groupIndex = 0;
																		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupList = effects.groups;
																		while (groupIndex < groupList.length)
																		{
																			nortavo.haxe.battle.effects.EffectGroup other = groupList.__get(groupIndex);
																			groupIndex = groupIndex + 1;
																			if (other.best.type == group.best.type)
																			{
																				// One contribution per exclusive group, one per
																				// entry for stacking groups.
																				if (other.best.group >= 0 && other.best.type != 5)
																				{
																					if (other.best != null)
																					{
																						other.best.appendEffect();
																					}
																					
																				}
																				 else 
																				{
																					{
																						int appliedIndex = 0;
																						haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedList = other.appliedEffects;
																						while (appliedIndex < appliedList.length)
																						{
																							nortavo.haxe.battle.effects.Effect applied = appliedList.__get(appliedIndex);
																							appliedIndex = appliedIndex + 1;
																							applied.appendEffect();
																						}
																						
																					}
																					
																				}
																				
																			}
																			
																		}
																		
																	}
																	
																	// The changed group's best applies the result last.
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
							
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Runs the same kill sequence as the end of onTick's animation countdown, at once and whether
	 * or not the skill is armed: hp to 0, die(), an hp-changed event, then detachment unless bit
	 * 0x100 is set. With no owner or life it does nothing, so after a detaching call a second call
	 * has no effect. It is final, and __hx_invokeField calls it directly.
	 */
	public final  void suicide()
	{
		if (this.owner != null && this.owner.life != null)
		{
			nortavo.haxe.battle.actors.behaviors.LifeBehavior lifeBehavior = this.owner.life;
			// hp is zeroed before die(), so the hp-changed event reports 0.
			lifeBehavior.hp = 0;
			lifeBehavior.actor.die();
			nortavo.haxe.battle.events.Dispatcher dispatcher = lifeBehavior.actor.owner.battle.events;
			if (dispatcher._onActorHpChanged != null)
			{
				dispatcher._onActorHpChanged.__hx_invoke2_o(((double) (lifeBehavior.actor.actorData.id) ), haxe.lang.Runtime.undefined, ((double) (lifeBehavior.hp) ), haxe.lang.Runtime.undefined);
			}
			
			// Detaches only when bit 0x100 is clear in actions and the skill is still marked
			// alive.
			if ((this.actions & 0x100) == 0 && this.isAlive)
			{
				this.clear();
				this.isAlive = false;
				this.owner = null;
			}
			
		}
		
	}
	
	
}
