/*
 * Links its owner to one nearby actor by attaching a transfer-pain skill to that actor, and deals
 * damage passed in through transfer to the owner after an optional pain-killer companion absorbs
 * part of it. configure looks up the companion skill ids in the owner side's skill table, appends
 * the pain killer to the owner, applies the configured effects to the owner and derives an hp
 * threshold; if it finds no transfer skill id, the skill retires itself. appendSkill and the
 * periodic onTick choose a target with getClosestActor, which caches the actor lists of in-range
 * map cells until the owner moves, and report each link change through onSkillApplied events.
 * transferPainSkill, painKillerSkill, the tick counters and the RangeCells cache are shared by
 * these calls, and onDamage retires all three skills once a hit would take the owner's hp below
 * the threshold. configure must run first, because it sets the range, tick interval and transfer
 * skill id that the other methods read.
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
 * Builds on Skill, whose owner, actions bits, isAlive, skillId and type fields are read and
 * written here. One retire pattern recurs for this skill and both companions: when action bit 256
 * is clear and the skill is alive, call clear(), then set isAlive to false and owner to null.
 */
public class PainDispatcherSkill extends Skill
{
	/**
	 * Goes through the empty base constructor and then runs the static initializer, so field setup
	 * lives in one place that reflective creation through __hx_create also reaches.
	 */
	public PainDispatcherSkill(Actor owner)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_PainDispatcherSkill(this, owner);
	}
	
	
	/**
	 * Skips all initialization, so rangeCells stays null and the counters stay zero.
	 * getClosestActor and configure dereference rangeCells, so the static initializer or a field
	 * setter must supply it before this instance is used.
	 */
	public PainDispatcherSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Reflective factory: takes the owner from the first slot of the argument array and runs the
	 * full constructor, including the static initializer.
	 */
	public static Object __hx_create(Array arr)
	{
		return new PainDispatcherSkill(((Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Reflective factory for a blank instance that has no owner and no rangeCells; the fields are
	 * filled afterwards through __hx_setField.
	 */
	public static Object __hx_createEmpty()
	{
		return new PainDispatcherSkill(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Zeroes this class's fields before the Skill initializer runs, then creates a fresh
	 * RangeCells after it, so every instance gets its own range cache. A transferPainSkillId of 0
	 * means no link is configured, which makes onTick return early until configure finds an id.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_PainDispatcherSkill(PainDispatcherSkill __hx_this, Actor owner)
	{
		__hx_this.fattiesFirst = false;
		__hx_this.dropSkillHpAmount = 0.0;
		__hx_this.transferPainSkillId = 0;
		__hx_this.targetFlags = 0;
		__hx_this.ticksPassed = 0;
		__hx_this.ticksInterval = 0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, owner);
		__hx_this.rangeCells = new RangeCells();
	}
	
	
	/**
	 * Range data and cache used by getClosestActor: the range in cells, the cached per-cell actor
	 * lists, and the owner column and row at which that cache was built.
	 */
	public RangeCells rangeCells;
	
	/**
	 * Actor flag bits a candidate must match. configure copies them from cfg.targetTypes, and
	 * getClosestActor compares them against each actor's flags with XOR over a mask.
	 */
	public int targetFlags;
	
	/**
	 * Hp level set in configure to factor times the owner's maxHp. onDamage adds 1000 to it to
	 * form the retire threshold. It stays 0 when the factor is not strictly between 0 and 1.
	 */
	public double dropSkillHpAmount;
	
	/**
	 * Ticks counted since the last relink attempt. configure starts it at ticksInterval so that
	 * the very first onTick already acts, and onTick resets it to 0 after each attempt.
	 */
	public int ticksPassed;
	
	/**
	 * Number of 50 ms ticks between relink attempts, rounded from cfg.interval; onTick acts when
	 * ticksPassed exceeds it.
	 */
	public int ticksInterval;
	
	/**
	 * Skill currently attached to the linked actor, or null when no actor is linked. appendSkill
	 * and onTick set or replace it, onTick clears it when the link breaks, and onDamage retires it
	 * without clearing the field.
	 */
	public TransferPainSkill transferPainSkill;
	
	/**
	 * Skill id that appendSkill and onTick attach to the chosen target. configure picks it from
	 * cfg.skills. It is reset to 0 when the attached skill is not a TransferPainSkill, which stops
	 * onTick from acting until configure sets an id again.
	 */
	public int transferPainSkillId;
	
	/**
	 * Companion skill appended to the owner itself during configure. transfer uses its factor to
	 * shrink passed-on damage and applies its effects, and onDamage retires it together with this
	 * skill.
	 */
	public PainKillerSkill painKillerSkill;
	
	/**
	 * Effect configs taken from cfg.effects and applied to the owner once, at the end of a
	 * successful configure; the field stays null if no config ever supplied effects.
	 */
	public Array<EffectConfig> effects;
	
	/**
	 * When true, getClosestActor prefers the candidate with the largest maxHp and uses distance
	 * only to break ties. configure sets it from cfg.spawnId > 0.
	 */
	public boolean fattiesFirst;
	
	/**
	 * Tries once to link the nearest valid actor: attaches the skill named by transferPainSkillId
	 * to it and, on success, raises onSkillApplied twice, first for the attached skill with no
	 * data, then for this skill with the target id. It does nothing when there is no candidate or
	 * the candidate is out of range, and it does not look at or retire a link already held in
	 * transferPainSkill.
	 */
	public final void appendSkill()
	{
		Actor target = this.getClosestActor();
		if (( target == null ))
		{
			return;
		}
		
		// The chosen actor must also pass the owner's own distanceInRange test before anything is
		// attached; a candidate that fails it leaves every field unchanged.
		if (this.owner.distanceInRange(target, this.rangeCells.range))
		{
			// The attached skill is given the owner's owner as its second argument, the same
			// argument configure passes when appending the pain killer. A null result ends the
			// attempt with no state change.
			Skill transferSkill = target.appendSkill(this.transferPainSkillId, this.owner.owner);
			if (( transferSkill == null ))
			{
				return;
			}
			
			// Only a TransferPainSkill can form the link, and its target field is pointed back at
			// this skill so the linked side holds a reference to it.
			if (( transferSkill.type == SkillType.STTransferPain ))
			{
				this.transferPainSkill = ((TransferPainSkill) (transferSkill) );
				this.transferPainSkill.target = this;
				// The attached skill's event goes out only while that skill is alive and owned,
				// and it uses the battle dispatcher reached through that skill's own owner.
				if (( this.transferPainSkill.isAlive && ( this.transferPainSkill.owner != null ) ))
				{
					Dispatcher transferEvents = this.transferPainSkill.owner.owner.battle.events;
					if (( transferEvents._onSkillApplied != null ))
					{
						transferEvents._onSkillApplied.__hx_invoke4_o(this.transferPainSkill.skillId, haxe.lang.Runtime.undefined, this.transferPainSkill.type, haxe.lang.Runtime.undefined, this.transferPainSkill.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
					}
				}
				
				// SkillData carries the linked actor's id, so listeners of this skill's
				// onSkillApplied learn the new target; onTick sends the same event with targetId 0
				// when a link is lost.
				SkillData skillData = new SkillData();
				skillData.targetId = target.actorData.id;
				if (( this.isAlive && ( this.owner != null ) ))
				{
					Dispatcher events = this.owner.owner.battle.events;
					if (( events._onSkillApplied != null ))
					{
						events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, skillData);
					}
				}
			}
			else
			{
				// A skill of any other type cannot act as the link. It is retired at once, unless
				// bit 256 of its actions is set or it is already dead.
				if (( ( ( transferSkill.actions & 256 ) == 0 ) && transferSkill.isAlive ))
				{
					transferSkill.clear();
					transferSkill.isAlive = false;
					transferSkill.owner = null;
				}
				
				// Zeroing the id makes later onTick calls return before they search, so a wrongly
				// typed id is tried only once.
				this.transferPainSkillId = 0;
			}
			
		}
		
	}
	
	
	/**
	 * Reads the config into this skill and decides whether it stays alive. The skill only stays
	 * active when cfg.skills names a transfer-pain skill. In that case it also appends the
	 * pain-killer companion, applies the configured effects to the owner, derives the hp threshold
	 * and sets action bit 1 (plus bit 8 when a threshold applies). Without a transfer-pain id it
	 * retires itself unless action bit 256 is set. The base result is returned on every path.
	 */
	@Override public SkillStartData configure(SkillConfig cfg)
	{
		int painKillerSkillId = 0;
		// The base configure runs first, so the Skill fields it fills are in place before this
		// class reads owner and actions.
		SkillStartData result = super.configure(cfg);
		// The range has to be configured before getClosestActor runs, since it sizes both the scan
		// box and the squared-distance test.
		this.rangeCells.configure(( (( cfg.range )) ));
		this.targetFlags = cfg.targetTypes;
		// interval converted into ticks of 50 ms
		double ticksF = ( ( cfg.interval * 1000.0 ) / 50.0 );

		// Example: an interval of 2.5 gives 2500 / 50 = 50 ticks, while 0.03 gives 0.6, which
		// Math.round turns into 1.
		this.ticksInterval = ((int) (Math.round(ticksF)) );
		// Starting the counter at the full interval makes the first onTick exceed it and try to
		// link at once instead of waiting a whole interval.
		this.ticksPassed = this.ticksInterval;
		// When the config has no effects, any effects array left from an earlier configure is
		// kept.
		if (( cfg.effects != null ))
		{
			this.effects = cfg.effects.effects;
		}
		
		// Skill ids are looked up in the owner's owner skill table, so both owner and owner.owner
		// must be present; otherwise no companion id is found and, unless an id remains from
		// earlier, the skill retires below.
		if (( ( this.owner != null ) && ( this.owner.owner != null ) ))
		{
			{
				int _g = 0;
				Array<java.lang.Object> _g1 = cfg.skills;
				while (( _g < _g1.length ))
				{
					// Ids arrive as dynamic values and are converted with the Haxe runtime; an id
					// with no config in the table is ignored.
					int skillId = ((int) (haxe.lang.Runtime.toInt(_g1.__get(_g))) );
					_g++;
					SkillConfig skillCfg = ((SkillConfig) (this.owner.owner.skills.get(skillId)) );

					if (( skillCfg != null ))
					{
						// When several ids share a type, the last one in cfg.skills wins, for the
						// pain killer and the transfer skill alike; ids of any other type are
						// skipped.
						if (( skillCfg.type == SkillType.STPainKiller ))
						{
							painKillerSkillId = skillId;
						}
						else
						{
							if (( skillCfg.type == SkillType.STTransferPain ))
							{
								this.transferPainSkillId = skillId;
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		// Any positive id keeps the skill active, whether it was found just now or left from an
		// earlier configure.
		if (( this.transferPainSkillId > 0 ))
		{
			// The pain killer is only appended when a transfer skill exists, and it is only stored
			// when the appended skill really has type STPainKiller; otherwise painKillerSkill
			// keeps its previous value.
			if (( painKillerSkillId > 0 ))
			{
				Skill sk = this.owner.appendSkill(painKillerSkillId, this.owner.owner);
				if (( ( sk != null ) && ( sk.type == SkillType.STPainKiller ) ))
				{
					this.painKillerSkill = ((PainKillerSkill) (sk) );
				}
				
			}
			
			// Each configured effect is built with the owner as both source and target and merged
			// into the owner's effect groups. An effectType outside 1 to 6 throws
			// NotImplementedException, which aborts configure after the pain killer has already
			// been appended.
			if (( this.effects != null ))
			{
				{
					int _g2 = 0;
					Array<EffectConfig> _g3 = this.effects;
					while (( _g2 < _g3.length ))
					{
						EffectConfig cfg1 = _g3.__get(_g2);
						_g2++;
						Effect effect = null;
						// Source and target are the same actor, so every effect from this loop
						// lands on this skill's owner.
						Actor owner = this.owner;
						Actor target = this.owner;

						if (( ( owner != null ) && ( target != null ) ))
						{
							// The effectType picks the effect class; the created effect then reads
							// the rest of its settings from the same config through
							// effect.configure.
							switch (cfg1.effectType)
							{
								case 1:
								{
									effect = new MovementSpeedEffect(owner, target);
									break;
								}
								
								
								case 2:
								{
									effect = new AttackSpeedEffect(owner, target);
									break;
								}
								
								
								case 3:
								{
									effect = new VisualEffect(owner, target);
									break;
								}
								
								
								case 4:
								{
									effect = new InvisibilityEffect(owner, target);
									break;
								}
								
								
								case 5:
								{
									effect = new CounterEffect(owner, target);
									break;
								}
								
								
								case 6:
								{
									effect = new StunEffect(owner, target);
									break;
								}
								
								
								default:
								{
									throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
								}
								
							}

							effect.configure(cfg1);
							// A building target is first listed in its Defender side's
							// buildingsToActivate, and the list is created on first use. The
							// building's owner is cast to Defender at this point.
							if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building")))
							{
								Building building = ((Building) (target) );
								((Defender) (building.owner) ).buildingsToActivate = (( ((Defender) (building.owner) ).buildingsToActivate == null )) ? (new Array<Building>()) : (((Defender) (building.owner) ).buildingsToActivate);
								((Defender) (building.owner) ).buildingsToActivate.push(building);
								// The merge below works on the building's effect groups. A group
								// is identified by its best effect's type and group number, and
								// the first matching group is used.
								EffectGroup targetGroup = null;
								Array<EffectGroup> activeGroup = building.effects.groups;

								int effectType = effect.type;
								int effectGroup = effect.group;
								{
									int _g4 = 0;
									Array<EffectGroup> _g5 = activeGroup;
									while (( _g4 < _g5.length ))
									{
										EffectGroup g = _g5.__get(_g4);
										_g4++;
										if (( ( g.best.type == effectType ) && ( g.best.group == effectGroup ) ))
										{
											targetGroup = g;
											break;
										}
										
									}
									
								}

								// No matching group: the effect starts a new group of its own and
								// goes on to activation without any comparison.
								if (( targetGroup == null ))
								{
									targetGroup = new EffectGroup(effect);
									activeGroup.push(targetGroup);
								}
								else
								{
									// false when the new effect is merged into an existing one
									boolean result1 = true;
									// Groups whose best has a negative group number, or type 5,
									// stack. Each source owner keeps one entry, so an effect from
									// an owner already present only copies its duration and
									// infinite flag onto that entry, even when shorter, raises
									// onEffectProlonged, and is then discarded.
									if (( ( targetGroup.best.group < 0 ) || ( targetGroup.best.type == 5 ) ))
									{
										{
											int _g6 = 0;
											Array<Effect> _g7 = targetGroup.appliedEffects;
											while (( _g6 < _g7.length ))
											{
												Effect e = _g7.__get(_g6);
												_g6++;
												if (( e.owner == effect.owner ))
												{
													e.durationTicks = effect.durationTicks;
													e.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = e.owner.owner.battle.events;
													if (( events._onEffectProlonged != null ))
													{
														events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													result1 = false;
													break;
												}
												
											}
											
										}

										// No entry from this owner exists yet: the effect joins
										// the stack, and listeners get onEffectAdded followed by
										// onEffectApplied, both carrying the effect's type name.
										if (result1)
										{
											targetGroup.appliedEffects.push(effect);
											Dispatcher events = effect.owner.owner.battle.events;
											String typeName = EffectType_Impl_.toString(effect.type);
											if (( events._onEffectAdded != null ))
											{
												events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											if (( events._onEffectApplied != null ))
											{
												events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
										}
										
									}
									else
									{
										// A non-stacking group with an empty applied list takes
										// the new effect as its best without any comparison.
										if (( targetGroup.appliedEffects.length == 0 ))
										{
											targetGroup.best = effect;
											targetGroup.appliedEffects.push(effect);
											Dispatcher events = effect.owner.owner.battle.events;
											String typeName = EffectType_Impl_.toString(effect.type);
											if (( events._onEffectAdded != null ))
											{
												events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											if (( events._onEffectApplied != null ))
											{
												events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
										}
										else
										{
											// A compare result of zero or more takes the first
											// branch below, and a negative one makes the new
											// effect the best. bestIsWoser is true when best lasts
											// at least as long: it is infinite, or the new effect
											// is finite and no longer. Example: best at 100 finite
											// ticks gives true for a new 80-tick effect, false for
											// 120 ticks, and false for an infinite one.
											int isBetter = targetGroup.best.compare(effect);
											boolean bestIsWoser = ( ( targetGroup.best.infiniteDuration || effect.durationTicks <= targetGroup.best.durationTicks ) && ( ( !effect.infiniteDuration || targetGroup.best.infiniteDuration ) ) );
											if (( isBetter >= 0 ))
											{
												// Best compares at least equal and lasts at least as
												// long, so the new effect changes nothing and is
												// dropped.
												if (bestIsWoser)
												{
													result1 = false;
												}
												else if (( isBetter != 0 ))
												{
													Array<Effect> replacedEffects = null;
													{
														int _g8 = 0;
														Array<Effect> _g9 = targetGroup.appliedEffects;
														while (( _g8 < _g9.length ))
														{
															Effect g1 = _g9.__get(_g8);
															_g8++;
															if (( g1 == targetGroup.best ))
															{
																continue;
															}
															
															// For each entry other than best: when its compare
															// against the new effect is positive and the entry
															// lasts at least as long, it is skipped; when it is
															// positive but the entry is shorter, the scan falls
															// through, stops, and the new effect is dropped.
															int compare1 = g1.compare(effect);
															if (( compare1 > 0 ))
															{
																if (( ( effect.infiniteDuration || g1.durationTicks <= effect.durationTicks ) && ( !g1.infiniteDuration || effect.infiniteDuration ) ))
																{
																	continue;
																}
																
															}
															else if (( compare1 != 0 ))
															{
																if (( ( g1.infiniteDuration || effect.durationTicks <= g1.durationTicks ) && ( !effect.infiniteDuration || g1.infiniteDuration ) ))
																{
																	continue;
																}
																
																replacedEffects = (( replacedEffects == null )) ? (new Array<Effect>()) : (replacedEffects);
																replacedEffects.push(g1);
																continue;
															}
															else if (( ( !g1.infiniteDuration && effect.durationTicks > g1.durationTicks ) || ( effect.infiniteDuration && !g1.infiniteDuration ) ))
															{
																g1.durationTicks = effect.durationTicks;
																g1.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = g1.owner.owner.battle.events;
																if (( events._onEffectProlonged != null ))
																{
																	events._onEffectProlonged.__hx_invoke2_o(g1.id, haxe.lang.Runtime.undefined, g1.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																
															}
															
															// Reached for an equal entry or a positive one that
															// does not outlast the new effect; both end the scan
															// with the new effect discarded.
															result1 = false;
															break;
														}
														
													}

													// Only when no entry stopped the scan does the new
													// effect join the group as a non-best entry.
													if (result1)
													{
														targetGroup.appliedEffects.push(effect);
													}
													
													// Removal happens after the scan so that
													// appliedEffects is not changed while its own loop
													// is still walking it.
													if (( replacedEffects != null ))
													{
														int _g10 = 0;
														Array<Effect> _g11 = replacedEffects;
														while (( _g10 < _g11.length ))
														{
															Effect g2 = _g11.__get(_g10);
															_g10++;
															targetGroup.appliedEffects.remove(g2);
														}
														
													}
													
												}
												else
												{
													// Equal compare with a longer new effect: best just
													// takes over the new duration and infinite flag, and
													// the new effect itself is discarded.
													targetGroup.best.durationTicks = effect.durationTicks;
													targetGroup.best.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = targetGroup.best.owner.owner.battle.events;
													if (( events._onEffectProlonged != null ))
													{
														events._onEffectProlonged.__hx_invoke2_o(targetGroup.best.id, haxe.lang.Runtime.undefined, targetGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													// With best now longer, every other entry it
													// outlasts is removed: all of them when best is
													// infinite, otherwise the finite ones whose ticks
													// are not above best's. Example: with best at 200
													// ticks and entries at 150 and 250, the 150-tick
													// entry goes and the 250-tick one stays.
													if (( targetGroup.best != null ))
													{
														Array<Effect> expiredEffects1 = null;
														{
															int _g12 = 0;
															Array<Effect> _g13 = targetGroup.appliedEffects;
															while (( _g12 < _g13.length ))
															{
																Effect g3 = _g13.__get(_g12);
																_g12++;
																if (( g3 == targetGroup.best ))
																{
																	continue;
																}
																
																if (( ( targetGroup.best.infiniteDuration ) || ( !g3.infiniteDuration && targetGroup.best.durationTicks >= g3.durationTicks ) ))
																{
																	expiredEffects1 = (( ( expiredEffects1 == null ) )) ? (new Array<Effect>()) : (expiredEffects1);
																	expiredEffects1.push(g3);
																}
																
															}
															
														}

														// The entries are gathered first and removed
														// afterwards so the list is not modified during its
														// own loop.
														if (( expiredEffects1 != null ))
														{
															int _g14 = 0;
															Array<Effect> _g15 = expiredEffects1;
															while (( _g14 < _g15.length ))
															{
																Effect g4 = _g15.__get(_g14);
																_g14++;
																targetGroup.appliedEffects.remove(g4);
															}
															
														}
														
													}
													
													result1 = false;
												}
												
											}
											else
											{
												// Negative compare: the new effect takes over as
												// best. onEffectRemoved for the old best is raised
												// only while its target still has hp above 0; the
												// old best stays in appliedEffects unless the
												// pruning below finds that the new one outlasts it.
												boolean isAlive = ( ( targetGroup.best.target.life == null ) ? false : ( ( targetGroup.best.target.life.hp > 0 ) ) );
												if (isAlive)
												{
													Dispatcher removedEvents = targetGroup.best.owner.owner.battle.events;
													if (( removedEvents._onEffectRemoved != null ))
													{
														removedEvents._onEffectRemoved.__hx_invoke2_o(targetGroup.best.id, haxe.lang.Runtime.undefined, targetGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
												}
												
												// The old best is no longer skipped by the pruning
												// loop once best is reassigned, so it is tested like
												// any other entry.
												targetGroup.best = effect;
												if (( targetGroup.best != null ))
												{
													Array<Effect> expiredEffects = null;
													{
														int _g12 = 0;
														Array<Effect> _g13 = targetGroup.appliedEffects;
														while (( _g12 < _g13.length ))
														{
															Effect g3 = _g13.__get(_g12);
															_g12++;
															if (( g3 == targetGroup.best ))
															{
																continue;
															}
															
															if (( ( targetGroup.best.infiniteDuration ) || ( !g3.infiniteDuration && targetGroup.best.durationTicks >= g3.durationTicks ) ))
															{
																expiredEffects = (( ( expiredEffects == null ) )) ? (new Array<Effect>()) : (expiredEffects);
																expiredEffects.push(g3);
															}
															
														}
														
													}

													if (( expiredEffects != null ))
													{
														int _g14 = 0;
														Array<Effect> _g15 = expiredEffects;
														while (( _g14 < _g15.length ))
														{
															Effect g4 = _g15.__get(_g14);
															_g14++;
															targetGroup.appliedEffects.remove(g4);
														}
														
													}
													
												}
												
												// The new best is pushed only after the pruning,
												// then announced with onEffectAdded and
												// onEffectApplied.
												targetGroup.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (( events._onEffectAdded != null ))
												{
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												if (( events._onEffectApplied != null ))
												{
													events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
											}
											
										}
										
									}

									// Every path that merged, prolonged or dropped the effect
									// clears targetGroup, so activation below runs only when the
									// effect formed a new group or was added to one.
									if (!result1)
									{
										targetGroup = null;
									}
									
								}

								// Activation on the building: resetEffect on the group's best
								// comes first, then appendEffect for each group whose best has the
								// same type (only its best when the group does not stack, every
								// entry when it stacks), and applyEffect on the group's best comes
								// last.
								if (( targetGroup != null ))
								{
									targetGroup.best.resetEffect();
									{
										int _g16 = 0;
										Array<EffectGroup> _g17 = activeGroup;
										while (( _g16 < _g17.length ))
										{
											EffectGroup g5 = _g17.__get(_g16);
											_g16++;
											if (( g5.best.type == targetGroup.best.type ))
											{
												// A group counts as stacking under the same test
												// used during the merge: a negative group number or
												// type 5.
												if (( ( ( g5.best.group >= 0 ) && ( g5.best.type != 5 ) ) ))
												{
													if (( g5.best != null ))
													{
														g5.best.appendEffect();
													}
													
												}
												else
												{
													int _g20 = 0;
													Array<Effect> _g21 = g5.appliedEffects;
													while (( _g20 < _g21.length ))
													{
														Effect a = _g21.__get(_g20);
														_g20++;
														a.appendEffect();
													}
													
												}
												
											}
											
										}
										
									}

									targetGroup.best.applyEffect();
								}

							}
							else
							{
								// Non-building targets go through the same lookup, merge and
								// activation, but on the actor's own effect groups and without any
								// buildingsToActivate registration.
								Effects activeEffects = target.effects;
								EffectGroup targetGroup1 = null;
								Array<EffectGroup> activeGroup1 = activeEffects.groups;

								int effectType1 = effect.type;
								int effectGroup1 = effect.group;
								{
									int _g22 = 0;
									Array<EffectGroup> _g23 = activeGroup1;
									while (( _g22 < _g23.length ))
									{
										EffectGroup g6 = _g23.__get(_g22);
										_g22++;
										// Matching again uses the best effect's type and group
										// number, and takes the first match; a new group is
										// created when there is none.
										if (( ( g6.best.type == effectType1 ) && ( g6.best.group == effectGroup1 ) ))
										{
											targetGroup1 = g6;
											break;
										}
										
									}
									
								}

								if (( targetGroup1 == null ))
								{
									targetGroup1 = new EffectGroup(effect);
									activeGroup1.push(targetGroup1);
								}
								else
								{
									boolean result2 = true;
									// Stacking group: an entry from the same owner gets the new
									// duration even if it is shorter, raises onEffectProlonged and
									// keeps its place; only a new owner adds an entry and raises
									// the added and applied events.
									if (( ( targetGroup1.best.group < 0 ) || ( targetGroup1.best.type == 5 ) ))
									{
										{
											int _g24 = 0;
											Array<Effect> _g25 = targetGroup1.appliedEffects;
											while (( _g24 < _g25.length ))
											{
												Effect e2 = _g25.__get(_g24);
												_g24++;
												if (( e2.owner == effect.owner ))
												{
													e2.durationTicks = effect.durationTicks;
													e2.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = e2.owner.owner.battle.events;
													if (( events._onEffectProlonged != null ))
													{
														events._onEffectProlonged.__hx_invoke2_o(e2.id, haxe.lang.Runtime.undefined, e2.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													result2 = false;
													break;
												}
												
											}
											
										}

										if (result2)
										{
											targetGroup1.appliedEffects.push(effect);
											Dispatcher events = effect.owner.owner.battle.events;
											String typeName = EffectType_Impl_.toString(effect.type);
											if (( events._onEffectAdded != null ))
											{
												events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											if (( events._onEffectApplied != null ))
											{
												events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
										}
										
									}
									else
									{
										// An empty non-stacking group takes the new effect as its
										// best at once and announces it.
										if (( targetGroup1.appliedEffects.length == 0 ))
										{
											targetGroup1.best = effect;
											targetGroup1.appliedEffects.push(effect);
											Dispatcher events = effect.owner.owner.battle.events;
											String typeName = EffectType_Impl_.toString(effect.type);
											if (( events._onEffectAdded != null ))
											{
												events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											if (( events._onEffectApplied != null ))
											{
												events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
										}
										else
										{
											// Example of bestIsWoser1: with an infinite best it is
											// true whatever the new duration; with a best of 60
											// finite ticks it is true for 60 or fewer and false
											// for 61 or for an infinite new effect.
											int isBetter1 = targetGroup1.best.compare(effect);
											boolean bestIsWoser1 = ( ( targetGroup1.best.infiniteDuration || effect.durationTicks <= targetGroup1.best.durationTicks ) && ( ( !effect.infiniteDuration || targetGroup1.best.infiniteDuration ) ) );
											if (( isBetter1 >= 0 ))
											{
												if (bestIsWoser1)
												{
													result2 = false;
												}
												else if (( isBetter1 != 0 ))
												{
													Array<Effect> replacedEffects1 = null;
													{
														int _g26 = 0;
														Array<Effect> _g27 = targetGroup1.appliedEffects;
														while (( _g26 < _g27.length ))
														{
															Effect g7 = _g27.__get(_g26);
															_g26++;
															if (( g7 == targetGroup1.best ))
															{
																continue;
															}
															
															// Per-entry rules as for buildings: positive compare
															// with an entry that lasts at least as long is
															// skipped, positive but shorter stops the scan,
															// negative and outlasted is queued for removal, and
															// equal may prolong the entry and always stops the
															// scan.
															int compare2 = g7.compare(effect);
															if (( compare2 > 0 ))
															{
																if (( ( effect.infiniteDuration || g7.durationTicks <= effect.durationTicks ) && ( !g7.infiniteDuration || effect.infiniteDuration ) ))
																{
																	continue;
																}
																
															}
															else if (( compare2 != 0 ))
															{
																if (( ( g7.infiniteDuration || effect.durationTicks <= g7.durationTicks ) && ( !effect.infiniteDuration || g7.infiniteDuration ) ))
																{
																	continue;
																}
																
																replacedEffects1 = (( replacedEffects1 == null )) ? (new Array<Effect>()) : (replacedEffects1);
																replacedEffects1.push(g7);
																continue;
															}
															else if (( ( !g7.infiniteDuration && effect.durationTicks > g7.durationTicks ) || ( effect.infiniteDuration && !g7.infiniteDuration ) ))
															{
																g7.durationTicks = effect.durationTicks;
																g7.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = g7.owner.owner.battle.events;
																if (( events._onEffectProlonged != null ))
																{
																	events._onEffectProlonged.__hx_invoke2_o(g7.id, haxe.lang.Runtime.undefined, g7.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																
															}
															
															result2 = false;
															break;
														}
														
													}

													if (result2)
													{
														targetGroup1.appliedEffects.push(effect);
													}
													
													// Queued entries are removed only after the new
													// effect has been pushed, so the group always has
													// its new entry before the displaced ones leave.
													if (( replacedEffects1 != null ))
													{
														int _g28 = 0;
														Array<Effect> _g29 = replacedEffects1;
														while (( _g28 < _g29.length ))
														{
															Effect g8 = _g29.__get(_g28);
															_g28++;
															targetGroup1.appliedEffects.remove(g8);
														}
														
													}
													
												}
												else
												{
													// Best keeps its place, only its duration grows to
													// the new effect's, and the shorter entries it now
													// covers are pruned below.
													targetGroup1.best.durationTicks = effect.durationTicks;
													targetGroup1.best.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = targetGroup1.best.owner.owner.battle.events;
													if (( events._onEffectProlonged != null ))
													{
														events._onEffectProlonged.__hx_invoke2_o(targetGroup1.best.id, haxe.lang.Runtime.undefined, targetGroup1.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													if (( targetGroup1.best != null ))
													{
														Array<Effect> expiredEffects3 = null;
														{
															int _g30 = 0;
															Array<Effect> _g31 = targetGroup1.appliedEffects;
															while (( _g30 < _g31.length ))
															{
																Effect g9 = _g31.__get(_g30);
																_g30++;
																if (( g9 == targetGroup1.best ))
																{
																	continue;
																}
																
																if (( ( targetGroup1.best.infiniteDuration ) || ( !g9.infiniteDuration && targetGroup1.best.durationTicks >= g9.durationTicks ) ))
																{
																	expiredEffects3 = (( ( expiredEffects3 == null ) )) ? (new Array<Effect>()) : (expiredEffects3);
																	expiredEffects3.push(g9);
																}
																
															}
															
														}

														if (( expiredEffects3 != null ))
														{
															int _g32 = 0;
															Array<Effect> _g33 = expiredEffects3;
															while (( _g32 < _g33.length ))
															{
																Effect g10 = _g33.__get(_g32);
																_g32++;
																targetGroup1.appliedEffects.remove(g10);
															}
															
														}
														
													}
													
													result2 = false;
												}
												
											}
											else
											{
												// The old best is announced as removed only if its
												// target still has a life component with hp above 0;
												// a target with no life component, or one at 0 hp,
												// gets no onEffectRemoved.
												boolean isAlive1 = ( ( targetGroup1.best.target.life == null ) ? false : ( ( targetGroup1.best.target.life.hp > 0 ) ) );
												if (isAlive1)
												{
													Dispatcher removedEvents = targetGroup1.best.owner.owner.battle.events;
													if (( removedEvents._onEffectRemoved != null ))
													{
														removedEvents._onEffectRemoved.__hx_invoke2_o(targetGroup1.best.id, haxe.lang.Runtime.undefined, targetGroup1.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
												}
												
												targetGroup1.best = effect;
												if (( targetGroup1.best != null ))
												{
													Array<Effect> expiredEffects2 = null;
													{
														int _g30 = 0;
														Array<Effect> _g31 = targetGroup1.appliedEffects;
														while (( _g30 < _g31.length ))
														{
															Effect g9 = _g31.__get(_g30);
															_g30++;
															if (( g9 == targetGroup1.best ))
															{
																continue;
															}
															
															// Example: a new best of 90 finite ticks prunes
															// entries of 90 ticks or fewer, keeps a 120-tick
															// entry, and never prunes an infinite one.
															if (( ( targetGroup1.best.infiniteDuration ) || ( !g9.infiniteDuration && targetGroup1.best.durationTicks >= g9.durationTicks ) ))
															{
																expiredEffects2 = (( ( expiredEffects2 == null ) )) ? (new Array<Effect>()) : (expiredEffects2);
																expiredEffects2.push(g9);
															}
															
														}
														
													}

													if (( expiredEffects2 != null ))
													{
														int _g32 = 0;
														Array<Effect> _g33 = expiredEffects2;
														while (( _g32 < _g33.length ))
														{
															Effect g10 = _g33.__get(_g32);
															_g32++;
															targetGroup1.appliedEffects.remove(g10);
														}
														
													}
													
												}
												
												targetGroup1.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (( events._onEffectAdded != null ))
												{
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												if (( events._onEffectApplied != null ))
												{
													events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
											}
											
										}
										
									}

									// Clearing the group here is what skips activation for merged,
									// prolonged or dropped effects.
									if (!result2)
									{
										targetGroup1 = null;
									}
									
								}

								// Activation on the actor: the reset on the group's best, then
								// appendEffect over every same-type group on the actor, then
								// applyEffect on the group's best, in that order.
								if (( targetGroup1 != null ))
								{
									targetGroup1.best.resetEffect();
									{
										int _g36 = 0;
										Array<EffectGroup> _g37 = activeGroup1;
										while (( _g36 < _g37.length ))
										{
											EffectGroup g11 = _g37.__get(_g36);
											_g36++;
											if (( g11.best.type == targetGroup1.best.type ))
											{
												if (( ( ( g11.best.group >= 0 ) && ( g11.best.type != 5 ) ) ))
												{
													if (( g11.best != null ))
													{
														g11.best.appendEffect();
													}
													
												}
												else
												{
													int _g38 = 0;
													Array<Effect> _g39 = g11.appliedEffects;
													while (( _g38 < _g39.length ))
													{
														Effect a1 = _g39.__get(_g38);
														_g38++;
														a1.appendEffect();
													}
													
												}
												
											}
											
										}
										
									}

									targetGroup1.best.applyEffect();
								}

							}
							
						}
						
					}
					
				}
				
			}
			
			// The hp threshold needs a factor strictly between 0 and 1. Example: factor 0.25 with
			// maxHp 20000 gives dropSkillHpAmount 5000 and sets action bit 8; a factor of 1 or
			// more leaves the amount at its old value and bit 8 unchanged.
			if (( ( ( this.owner != null ) && ( this.owner.life != null ) ) && ( cfg.factor > 0 ) ))
			{
				if (( cfg.factor < 1 ))
				{
					this.dropSkillHpAmount = ( cfg.factor * this.owner.life.maxHp );
					this.actions |= 8;
				}
				
			}
			
			// Any positive spawnId switches target choice to the highest maxHp first; zero or a
			// negative value keeps the nearest-first choice.
			this.fattiesFirst = ( cfg.spawnId > 0 );
			// Bit 1 is set only on this path, where a transfer skill id is present.
			this.actions |= 1;
			return result;
		}
		
		// No transfer skill id: the skill retires itself unless action bit 256 is set or it is
		// already dead. Retiring clears owner, so later onTick and appendSkill calls return early.
		if (( ( this.actions & 256 ) == 0 ))
		{
			if (this.isAlive)
			{
				this.clear();
				this.isAlive = false;
				this.owner = null;
				return result;
			}
			
		}
		
		return result;
	}
	
	
	/**
	 * Returns the best valid actor in the cached cells around the owner, or null when none
	 * qualifies or there is no owner. The cell cache is refreshed first if needed; then every
	 * actor in those cells is scored by squared centre distance, or by maxHp first when
	 * fattiesFirst is set.
	 */
	public Actor getClosestActor()
	{
		Actor result = null;
		if (( this.owner != null ))
		{
			RangeCells rangeCells = this.rangeCells;
			Actor owr = this.owner;
			// Without a battle map the cache is not rebuilt, and the previous actorsInRange is
			// scanned as it stands.
			if (( ( owr != null ) && ( owr.owner.battle.map != null ) ))
			{
				// rebuild the cached actors in range only after the owner moved
				if (( ( ( rangeCells.actorsInRange == null ) || !rangeCells.fuzzyEqual(rangeCells.oldCol, owr.actorData.col) ) || !rangeCells.fuzzyEqual(rangeCells.oldRow, owr.actorData.row) ))
				{
					BattleMap map = owr.owner.battle.map;
					double range = rangeCells.range;
					// Centres: a width-0 actor sits at its col and row, while wider actors are
					// centred across their footprint. Example: width 3 at col 10 gives centre 11.
					// The row centre also uses width, so every footprint is handled as a square.
					double centerX = ( (( owr.actorData.width == 0 )) ? (owr.actorData.col) : (owr.actorData.col + ((owr.actorData.width - 1) * 0.5)) );

					double centerY = ( (( owr.actorData.width == 0 )) ? (owr.actorData.row) : (owr.actorData.row + ((owr.actorData.width - 1) * 0.5)) );

					// The scan box is clamped to the map. Example: centre 11 with range 2.5 starts
					// at floor(8.5) = 8; near the edge, centre 1 with range 2.5 gives -1.5 and
					// starts at 0.
					int cellX0 = ((int) (Math.floor(( ( centerX - range ) > 0 ) ? (centerX - range) : (0.0))) );
					int cellY0 = ((int) (Math.floor(( ( centerY - range ) > 0 ) ? (centerY - range) : (0.0))) );

					// The end is exclusive, hence the +1. Example: centre 11, range 2.5 and 40
					// columns give ceil(14.5) = 15, so columns 8 to 14 are scanned; when centre +
					// range reaches map.cols, the end is map.cols itself.
					int cellX1 = ((int) (Math.ceil(( ( centerX + range ) < map.cols ) ? (centerX + range + 1) : (map.cols))) );
					int cellY1 = ((int) (Math.ceil(( ( centerY + range ) < map.rows ) ? (centerY + range + 1) : (map.rows))) );

					Array<Cell> cellsInRange = new Array<Cell>();
					// Comparing squared distances avoids a square root. With range 2.5 the limit
					// is 6.25, so a cell 2 columns and 1 row away (4 + 1 = 5) is in, while one 2
					// and 2 away (8) is out.
					double squareR = ( range * range );


					{
						int _g = cellX0;
						int _g1 = cellX1;
						while (( _g < _g1 ))
						{
							int ix = ( _g )++;
							{
								int _g2 = cellY0;
								int _g3 = cellY1;
								while (( _g2 < _g3 ))
								{
									int iy = ( _g2 )++;
									double x0 = ((double) (ix) );

									double y0 = ((double) (iy) );

									// Distance is measured from the owner's centre to the cell's
									// own integer col and row, not to the middle of the cell.
									double x0r = ( x0 - centerX );

									double y0r = ( y0 - centerY );

									double distance = ( ( ( x0r * x0r ) + ( y0r * y0r ) ) );

									if (( ( 0 <= distance ) && ( distance <= squareR ) ))
									{
										// BattleMap.cells is a static grid of Cell objects shared
										// by every map and skill. Missing columns and cells are
										// created on first use, so each col and row pair keeps one
										// Cell instance across calls.
										if (( ( ( BattleMap.cells.length <= ix ) || ( BattleMap.cells.__get(ix) == null ) ) ))
										{
											BattleMap.cells.__set(ix, new Array<Cell>());
										}
										
										if (( ( ( BattleMap.cells.__get(ix).length <= iy ) || ( BattleMap.cells.__get(ix).__get(iy) == null ) ) ))
										{
											BattleMap.cells.__get(ix).__set(iy, new Cell(ix, iy));
										}
										
										cellsInRange.push(BattleMap.cells.__get(ix).__get(iy));
									}
									
								}
								
							}

						}
						
					}

					// The cache holds one entry per in-range cell, in scan order, and each entry
					// is the battle map's actor list for that cell's col and row.
					rangeCells.actorsInRange = new Array<Array<Actor>>();
					{
						int _g4 = 0;
						Array<Cell> _g5 = cellsInRange;
						while (( _g4 < _g5.length ))
						{
							Cell c = _g5.__get(_g4);
							_g4++;
							rangeCells.actorsInRange.push(owr.owner.battle.map.actors.__get(c.col).__get(c.row));
						}
						
					}

					// Recording the position the cache was built at lets later calls skip the
					// rebuild while the owner stays on the same col and row.
					rangeCells.oldCol = owr.actorData.col;
					rangeCells.oldRow = owr.actorData.row;
				}
				
			}
			
			double centerX1 = ( (( this.owner.actorData.width == 0 )) ? (this.owner.actorData.col) : (this.owner.actorData.col + ((this.owner.actorData.width - 1) * 0.5)) );

			double centerY1 = ( (( this.owner.actorData.width == 0 )) ? (this.owner.actorData.row) : (this.owner.actorData.row + ((this.owner.actorData.width - 1) * 0.5)) );

			// The 100000 start is replaced by the first valid candidate's distance, so it never
			// limits the search.
			double minDistance = 100000.0;
			Array<Array<Actor>> arr = this.rangeCells.actorsInRange;
			double a = centerX1;
			double b = centerY1;

			{
				int _g6 = 0;
				Array<Array<Actor>> _g7 = arr;
				while (( _g6 < _g7.length ))
				{
					Array<Actor> i = _g7.__get(_g6);
					_g6++;
					{
						int _g8 = 0;
						Array<Actor> _g9 = i;
						while (( _g8 < _g9.length ))
						{
							Actor o = _g9.__get(_g8);
							_g8++;
							boolean isValidTarget = false;
							// Candidates must not be the owner and must have a life component;
							// maxHp is read from that component when fattiesFirst is set.
							if (( ( o != this.owner ) && ( o.life != null ) ))
							{
								// The mask covers the configured target bits plus the three spell
								// and boost bits; flag bits outside it are ignored.
								int targetFlag = ( this.targetFlags | ( ( ( ActorFlags.AFSpell | ActorFlags.AFBoostBuilding ) | ActorFlags.AFBoostCustom ) ) );

								// the actor must carry every target flag and no spell/boost flag that the targets lack
								isValidTarget = ( ( ( o.flags ^ this.targetFlags ) & targetFlag ) == 0 );
							}
							
							if (( isValidTarget ))
							{
								double chx = ( (( o.actorData.width == 0 )) ? (o.actorData.col) : (o.actorData.col + ((o.actorData.width - 1) * 0.5)) );

								double chy = ( (( o.actorData.width == 0 )) ? (o.actorData.row) : (o.actorData.row + ((o.actorData.width - 1) * 0.5)) );

								// Squared distance between the two centres, compared directly
								// without taking a root.
								double distance1 = ( ( ( ( chx - a ) * ( chx - a ) ) + ( ( chy - b ) * ( chy - b ) ) ) );

								// The first valid candidate is always taken, whatever its distance
								// or hp.
								if (( result == null ))
								{
									minDistance = distance1;
									result = o;
								}
								else
								{
									// With fattiesFirst, a larger maxHp wins outright and distance
									// only breaks ties. Example: A with maxHp 500 at squared
									// distance 4 and B with maxHp 800 at 25 gives B; with equal
									// maxHp the nearer one wins.
									if (( this.fattiesFirst ))
									{
										if (( ( ( result.life.maxHp < o.life.maxHp ) || ( ( result.life.maxHp == o.life.maxHp ) && ( minDistance > distance1 ) ) ) ))
										{
											minDistance = distance1;
											result = o;
										}
										
									}
									else
									{
										// Without fattiesFirst the nearest wins and ties keep the
										// earlier candidate, since the test is strict. A later
										// candidate whose centre coincides with the owner's ends
										// the search at once; a first candidate at distance 0 is
										// only stored, and the scan goes on.
										if (( distance1 <= 0 ))
										{
											return o;
										}
										
										if (( minDistance > distance1 ))
										{
											minDistance = distance1;
											result = o;
										}
										
									}
									
								}
								
							}
							
						}
						
					}

				}
				
			}

		}
		
		return result;
	}
	
	
	/**
	 * Retires this skill and both companions once a hit would leave the owner's hp below
	 * dropSkillHpAmount + 1000. Example: hp 7000, dropSkillHpAmount 5000 and dmg 1500 give 5500 <
	 * 6000, so all three retire; with dropSkillHpAmount 0 the line is simply 1000. Zero or
	 * negative damage, a missing owner or life, or an owner already at 0 hp does nothing.
	 */
	@Override public void onDamage(int dmg, Actor source)
	{
		if (( ( dmg > 0 ) && ( ( ( ( this.owner != null ) && ( this.owner.life != null ) ) && ( this.owner.life.hp > 0 ) ) ) ))
		{
			if (( ( this.owner.life.hp - dmg ) < ( this.dropSkillHpAmount + 1000 ) ))
			{
				// The companions are retired first, while this.owner is still set. Each retire is
				// skipped when that skill has action bit 256 set or is already dead, and the
				// fields keep their references.
				TransferPainSkill transferPainSkill = this.transferPainSkill;
				if (( transferPainSkill != null ))
				{
					if (( ( ( transferPainSkill.actions & 256 ) == 0 ) && transferPainSkill.isAlive ))
					{
						transferPainSkill.clear();
						transferPainSkill.isAlive = false;
						transferPainSkill.owner = null;
					}
					
				}
				
				PainKillerSkill painKillerSkill = this.painKillerSkill;
				if (( painKillerSkill != null ))
				{
					if (( ( ( painKillerSkill.actions & 256 ) == 0 ) && painKillerSkill.isAlive ))
					{
						painKillerSkill.clear();
						painKillerSkill.isAlive = false;
						painKillerSkill.owner = null;
					}
					
				}
				
				// This skill retires last, under the same bit-256 and alive checks, which clears
				// owner and makes onTick return early from then on.
				if (( ( this.actions & 256 ) == 0 ))
				{
					if (this.isAlive)
					{
						this.clear();
						this.isAlive = false;
						this.owner = null;
					}
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Runs a relink attempt every ticksInterval + 1 ticks. With an interval of 50 the first call
	 * acts, then calls 52, 103 and so on, because the counter must exceed the interval after being
	 * reset to 0. Each attempt drops a link that died or left range, links the nearest valid actor
	 * when none is held, and announces a lost link with targetId 0.
	 */
	@Override public void onTick()
	{
		this.ticksPassed++;
		if (( this.ticksPassed <= this.ticksInterval ))
		{
			return;
		}
		
		this.ticksPassed = 0;
		// With no owner or no transfer id, the counter still counts and resets but nothing else
		// happens.
		if (( ( this.owner == null ) || ( this.transferPainSkillId <= 0 ) ))
		{
			return;
		}
		
		// toSend records whether a link existed when this attempt started; the lost-link event at
		// the end depends on it.
		boolean toSend = ( this.transferPainSkill != null );
		// drop the current link when its target is gone or out of range
		if (( toSend && ( ( !this.transferPainSkill.isAlive || ( this.transferPainSkill.owner == null ) ) || !this.owner.distanceInRange(this.transferPainSkill.owner, this.rangeCells.range) ) ))
		{
			TransferPainSkill transferPainSkill1 = this.transferPainSkill;
			if (( ( ( transferPainSkill1.actions & 256 ) == 0 ) && transferPainSkill1.isAlive ))
			{
				transferPainSkill1.clear();
				transferPainSkill1.isAlive = false;
				transferPainSkill1.owner = null;
			}
			
			// The field is cleared even when the retire was skipped because of bit 256, so a new
			// target is sought below within the same tick.
			this.transferPainSkill = null;
		}
		
		// Relinking follows the same steps as appendSkill, but only runs when no link is held
		// after the check above.
		if (( this.transferPainSkill == null ))
		{
			Actor target = this.getClosestActor();
			if (( target != null ))
			{
				if (this.owner.distanceInRange(target, this.rangeCells.range))
				{
					Skill skill = target.appendSkill(this.transferPainSkillId, this.owner.owner);

					if (( skill != null ))
					{
						// On success the attached skill and this skill each raise onSkillApplied,
						// this one with the new target's id.
						if (( skill.type == SkillType.STTransferPain ))
						{
							this.transferPainSkill = ((TransferPainSkill) (skill) );
							this.transferPainSkill.target = this;
							if (( this.transferPainSkill.isAlive && ( this.transferPainSkill.owner != null ) ))
							{
								Dispatcher transferEvents = this.transferPainSkill.owner.owner.battle.events;
								if (( transferEvents._onSkillApplied != null ))
								{
									transferEvents._onSkillApplied.__hx_invoke4_o(this.transferPainSkill.skillId, haxe.lang.Runtime.undefined, this.transferPainSkill.type, haxe.lang.Runtime.undefined, this.transferPainSkill.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
								}
							}
							
							SkillData skillData = new SkillData();
							skillData.targetId = target.actorData.id;
							if (( this.isAlive && ( this.owner != null ) ))
							{
								Dispatcher events = this.owner.owner.battle.events;
								if (( events._onSkillApplied != null ))
								{
									events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, skillData);
								}
							}
						}
						else
						{
							// A skill of the wrong type is retired and the id zeroed, which ends
							// all further relink attempts.
							if (( ( ( skill.actions & 256 ) == 0 ) && skill.isAlive ))
							{
								skill.clear();
								skill.isAlive = false;
								skill.owner = null;
							}
							
							this.transferPainSkillId = 0;
						}
						
					}
					
				}
				
			}
			
		}
		
		// The lost-link event is sent only when a link existed at the start and none could be made
		// now. A successful relink in the same tick sends the new target id instead, so listeners
		// never see targetId 0 between two targets.
		if (( toSend && ( this.transferPainSkill == null ) ))
		{
			SkillData skillData1 = new SkillData();
			skillData1.targetId = 0;
			if (( this.isAlive && ( this.owner != null ) ))
			{
				Dispatcher events = this.owner.owner.battle.events;
				if (( events._onSkillApplied != null ))
				{
					events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, skillData1);
				}
			}
		}
		
	}
	
	
	/**
	 * Deals hpAmount to the owner as "skillDamage", with the owner as its own source, after the
	 * pain killer, if present, absorbs round(hpAmount × factor). Example: 300 with factor 0.4
	 * absorbs 120 and deals 180, while factor 1.5 absorbs 450 and deals 0. Each call also
	 * re-applies the pain killer's effects to the pain killer's owner and raises its
	 * onSkillApplied while it is alive and owned. Does nothing without an owner or life.
	 */
	public final void transfer(int hpAmount)
	{
		if (( ( this.owner == null ) || ( this.owner.life == null ) ))
		{
			return;
		}
		
		PainKillerSkill painKillerSkill = this.painKillerSkill;
		if (( painKillerSkill != null ))
		{
			if (( ( painKillerSkill.isAlive && ( painKillerSkill.owner != null ) ) ))
			{
				Dispatcher killerEvents = painKillerSkill.owner.owner.battle.events;
				if (( killerEvents._onSkillApplied != null ))
				{
					killerEvents._onSkillApplied.__hx_invoke4_o(painKillerSkill.skillId, haxe.lang.Runtime.undefined, painKillerSkill.type, haxe.lang.Runtime.undefined, painKillerSkill.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
				}
			}
			
			{
				double val = ((double) (hpAmount) );
				// Math.round rounds halves up: 5 with factor 0.5 gives 2.5, so 3 is absorbed and 2
				// is dealt.
				int absorbed = ((int) (Math.round(( val * painKillerSkill.factor ))) );
				// The result is never negative: any amount at or below the absorbed value becomes
				// 0.
				hpAmount = ( (( hpAmount <= absorbed )) ? (0) : (( hpAmount - absorbed )) );
				// The effects are rebuilt from config on every transfer call, so each passed-on
				// hit runs the full merge on the pain killer's owner; without that owner the
				// effects are skipped but the damage still goes through.
				if (( ( painKillerSkill.effects != null ) && ( painKillerSkill.owner != null ) ))
				{
					{
						int _g = 0;
						Array<EffectConfig> _g1 = painKillerSkill.effects;
						while (( _g < _g1.length ))
						{
							EffectConfig cfg = _g1.__get(_g);
							_g++;
							Effect effect = null;
							Actor owner = painKillerSkill.owner;
							// Source and target are both the pain killer's owner, so the effects
							// always land on the actor carrying the pain killer.
							Actor target = painKillerSkill.owner;

							if (( ( owner != null ) && ( target != null ) ))
							{
								// Same effectType mapping as in configure; a value outside 1 to 6
								// throws before any damage is dealt.
								switch (cfg.effectType)
								{
									case 1:
									{
										effect = new MovementSpeedEffect(owner, target);
										break;
									}
									
									
									case 2:
									{
										effect = new AttackSpeedEffect(owner, target);
										break;
									}
									
									
									case 3:
									{
										effect = new VisualEffect(owner, target);
										break;
									}
									
									
									case 4:
									{
										effect = new InvisibilityEffect(owner, target);
										break;
									}
									
									
									case 5:
									{
										effect = new CounterEffect(owner, target);
										break;
									}
									
									
									case 6:
									{
										effect = new StunEffect(owner, target);
										break;
									}
									
									
									default:
									{
										throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
									}
									
								}

								effect.configure(cfg);
								// A building carrying the pain killer is queued in its Defender's
								// buildingsToActivate on every transfer call, before its groups
								// are merged.
								if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building")))
								{
									Building building = ((Building) (target) );
									((Defender) (building.owner) ).buildingsToActivate = (( ((Defender) (building.owner) ).buildingsToActivate == null )) ? (new Array<Building>()) : (((Defender) (building.owner) ).buildingsToActivate);
									((Defender) (building.owner) ).buildingsToActivate.push(building);
									EffectGroup targetGroup = null;
									Array<EffectGroup> activeGroup = building.effects.groups;

									int effectType = effect.type;
									int effectGroup = effect.group;
									{
										int _g2 = 0;
										Array<EffectGroup> _g3 = activeGroup;
										while (( _g2 < _g3.length ))
										{
											EffectGroup g = _g3.__get(_g2);
											_g2++;
											if (( ( g.best.type == effectType ) && ( g.best.group == effectGroup ) ))
											{
												targetGroup = g;
												break;
											}
											
										}
										
									}

									if (( targetGroup == null ))
									{
										targetGroup = new EffectGroup(effect);
										activeGroup.push(targetGroup);
									}
									else
									{
										boolean result = true;
										// A stacking group refreshes this owner's existing entry
										// to the new duration instead of adding a second one, so
										// repeated transfers keep a single entry per source.
										if (( ( targetGroup.best.group < 0 ) || ( targetGroup.best.type == 5 ) ))
										{
											{
												int _g4 = 0;
												Array<Effect> _g5 = targetGroup.appliedEffects;
												while (( _g4 < _g5.length ))
												{
													Effect g1 = _g5.__get(_g4);
													_g4++;
													if (( g1.owner == effect.owner ))
													{
														g1.durationTicks = effect.durationTicks;
														g1.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = g1.owner.owner.battle.events;
														if (( events._onEffectProlonged != null ))
														{
															events._onEffectProlonged.__hx_invoke2_o(g1.id, haxe.lang.Runtime.undefined, g1.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														result = false;
														break;
													}
													
												}
												
											}

											if (result)
											{
												targetGroup.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (( events._onEffectAdded != null ))
												{
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												if (( events._onEffectApplied != null ))
												{
													events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
											}
											
										}
										else
										{
											if (( targetGroup.appliedEffects.length == 0 ))
											{
												targetGroup.best = effect;
												targetGroup.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (( events._onEffectAdded != null ))
												{
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												if (( events._onEffectApplied != null ))
												{
													events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
											}
											else
											{
												// Example: a best of 100 finite ticks against a new
												// 100-tick effect makes bestIsWoser true, so an
												// equal or positive compare drops the new effect.
												int isBetter = targetGroup.best.compare(effect);
												boolean bestIsWoser = ( ( targetGroup.best.infiniteDuration || effect.durationTicks <= targetGroup.best.durationTicks ) && ( ( !effect.infiniteDuration || targetGroup.best.infiniteDuration ) ) );
												if (( isBetter >= 0 ))
												{
													if (bestIsWoser)
													{
														result = false;
													}
													else if (( isBetter != 0 ))
													{
														Array<Effect> replacedEffects = null;
														{
															int _g6 = 0;
															Array<Effect> _g7 = targetGroup.appliedEffects;
															while (( _g6 < _g7.length ))
															{
																Effect g2 = _g7.__get(_g6);
																_g6++;
																if (( g2 == targetGroup.best ))
																{
																	continue;
																}
																
																// Entries are judged against the new effect just as
																// in configure, with removals collected in
																// replacedEffects and applied after the scan.
																int compare1 = g2.compare(effect);
																if (( compare1 > 0 ))
																{
																	if (( ( effect.infiniteDuration || g2.durationTicks <= effect.durationTicks ) && ( !g2.infiniteDuration || effect.infiniteDuration ) ))
																	{
																		continue;
																	}
																	
																}
																else if (( compare1 != 0 ))
																{
																	if (( ( g2.infiniteDuration || effect.durationTicks <= g2.durationTicks ) && ( !effect.infiniteDuration || g2.infiniteDuration ) ))
																	{
																		continue;
																	}
																	
																	replacedEffects = (( replacedEffects == null )) ? (new Array<Effect>()) : (replacedEffects);
																	replacedEffects.push(g2);
																	continue;
																}
																else if (( ( !g2.infiniteDuration && effect.durationTicks > g2.durationTicks ) || ( effect.infiniteDuration && !g2.infiniteDuration ) ))
																{
																	g2.durationTicks = effect.durationTicks;
																	g2.infiniteDuration = effect.infiniteDuration;
																	Dispatcher events = g2.owner.owner.battle.events;
																	if (( events._onEffectProlonged != null ))
																	{
																		events._onEffectProlonged.__hx_invoke2_o(g2.id, haxe.lang.Runtime.undefined, g2.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	
																}
																
																result = false;
																break;
															}
															
														}

														if (result)
														{
															targetGroup.appliedEffects.push(effect);
														}
														
														if (( replacedEffects != null ))
														{
															int _g8 = 0;
															Array<Effect> _g9 = replacedEffects;
															while (( _g8 < _g9.length ))
															{
																Effect g3 = _g9.__get(_g8);
																_g8++;
																targetGroup.appliedEffects.remove(g3);
															}
															
														}
														
													}
													else
													{
														// Equal strength and longer: best is prolonged in
														// place, then entries it now outlasts are pruned,
														// and no new entry is added.
														targetGroup.best.durationTicks = effect.durationTicks;
														targetGroup.best.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = targetGroup.best.owner.owner.battle.events;
														if (( events._onEffectProlonged != null ))
														{
															events._onEffectProlonged.__hx_invoke2_o(targetGroup.best.id, haxe.lang.Runtime.undefined, targetGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														if (( targetGroup.best != null ))
														{
															Array<Effect> expiredEffects1 = null;
															{
																int _g10 = 0;
																Array<Effect> _g11 = targetGroup.appliedEffects;
																while (( _g10 < _g11.length ))
																{
																	Effect g4 = _g11.__get(_g10);
																	_g10++;
																	if (( g4 == targetGroup.best ))
																	{
																		continue;
																	}
																	
																	if (( ( targetGroup.best.infiniteDuration ) || ( !g4.infiniteDuration && targetGroup.best.durationTicks >= g4.durationTicks ) ))
																	{
																		expiredEffects1 = (( ( expiredEffects1 == null ) )) ? (new Array<Effect>()) : (expiredEffects1);
																		expiredEffects1.push(g4);
																	}
																	
																}
																
															}

															if (( expiredEffects1 != null ))
															{
																int _g12 = 0;
																Array<Effect> _g13 = expiredEffects1;
																while (( _g12 < _g13.length ))
																{
																	Effect g5 = _g13.__get(_g12);
																	_g12++;
																	targetGroup.appliedEffects.remove(g5);
																}
																
															}
															
														}
														
														result = false;
													}
													
												}
												else
												{
													// The incoming effect replaces best; onEffectRemoved
													// fires for the old best only while its target has
													// hp above 0.
													boolean isAlive = ( ( targetGroup.best.target.life == null ) ? false : ( ( targetGroup.best.target.life.hp > 0 ) ) );
													if (isAlive)
													{
														Dispatcher removedEvents = targetGroup.best.owner.owner.battle.events;
														if (( removedEvents._onEffectRemoved != null ))
														{
															removedEvents._onEffectRemoved.__hx_invoke2_o(targetGroup.best.id, haxe.lang.Runtime.undefined, targetGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
													}
													
													targetGroup.best = effect;
													if (( targetGroup.best != null ))
													{
														Array<Effect> expiredEffects = null;
														{
															int _g10 = 0;
															Array<Effect> _g11 = targetGroup.appliedEffects;
															while (( _g10 < _g11.length ))
															{
																Effect g4 = _g11.__get(_g10);
																_g10++;
																if (( g4 == targetGroup.best ))
																{
																	continue;
																}
																
																if (( ( targetGroup.best.infiniteDuration ) || ( !g4.infiniteDuration && targetGroup.best.durationTicks >= g4.durationTicks ) ))
																{
																	expiredEffects = (( ( expiredEffects == null ) )) ? (new Array<Effect>()) : (expiredEffects);
																	expiredEffects.push(g4);
																}
																
															}
															
														}

														if (( expiredEffects != null ))
														{
															int _g12 = 0;
															Array<Effect> _g13 = expiredEffects;
															while (( _g12 < _g13.length ))
															{
																Effect g5 = _g13.__get(_g12);
																_g12++;
																targetGroup.appliedEffects.remove(g5);
															}
															
														}
														
													}
													
													// The new best joins appliedEffects after the
													// pruning and is announced with onEffectAdded, then
													// onEffectApplied.
													targetGroup.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String typeName = EffectType_Impl_.toString(effect.type);
													if (( events._onEffectAdded != null ))
													{
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													if (( events._onEffectApplied != null ))
													{
														events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
												}
												
											}
											
										}

										if (!result)
										{
											targetGroup = null;
										}
										
									}

									// Activation for a building target runs the reset, then
									// appendEffect on every same-type group, then applyEffect, in
									// that order.
									if (( targetGroup != null ))
									{
										targetGroup.best.resetEffect();
										{
											int _g16 = 0;
											Array<EffectGroup> _g17 = activeGroup;
											while (( _g16 < _g17.length ))
											{
												EffectGroup g6 = _g17.__get(_g16);
												_g16++;
												if (( g6.best.type == targetGroup.best.type ))
												{
													if (( ( ( g6.best.group >= 0 ) && ( g6.best.type != 5 ) ) ))
													{
														if (( g6.best != null ))
														{
															g6.best.appendEffect();
														}
														
													}
													else
													{
														int _g18 = 0;
														Array<Effect> _g19 = g6.appliedEffects;
														while (( _g18 < _g19.length ))
														{
															Effect a = _g19.__get(_g18);
															_g18++;
															a.appendEffect();
														}
														
													}
													
												}
												
											}
											
										}

										targetGroup.best.applyEffect();
									}

								}
								else
								{
									// Non-building pain-killer owner: the same merge on the
									// actor's own effect groups, without any buildingsToActivate
									// entry.
									Effects activeEffects = target.effects;
									EffectGroup targetGroup1 = null;
									Array<EffectGroup> activeGroup1 = activeEffects.groups;

									int effectType1 = effect.type;
									int effectGroup1 = effect.group;
									{
										int _g20 = 0;
										Array<EffectGroup> _g21 = activeGroup1;
										while (( _g20 < _g21.length ))
										{
											EffectGroup g7 = _g21.__get(_g20);
											_g20++;
											if (( ( g7.best.type == effectType1 ) && ( g7.best.group == effectGroup1 ) ))
											{
												targetGroup1 = g7;
												break;
											}
											
										}
										
									}

									if (( targetGroup1 == null ))
									{
										targetGroup1 = new EffectGroup(effect);
										activeGroup1.push(targetGroup1);
									}
									else
									{
										boolean result1 = true;
										// Stacking group for this actor: a matching owner entry is
										// prolonged or shortened to the new duration, and any
										// other owner adds an entry.
										if (( ( targetGroup1.best.group < 0 ) || ( targetGroup1.best.type == 5 ) ))
										{
											{
												int _g22 = 0;
												Array<Effect> _g23 = targetGroup1.appliedEffects;
												while (( _g22 < _g23.length ))
												{
													Effect g8 = _g23.__get(_g22);
													_g22++;
													if (( g8.owner == effect.owner ))
													{
														g8.durationTicks = effect.durationTicks;
														g8.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = g8.owner.owner.battle.events;
														if (( events._onEffectProlonged != null ))
														{
															events._onEffectProlonged.__hx_invoke2_o(g8.id, haxe.lang.Runtime.undefined, g8.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														result1 = false;
														break;
													}
													
												}
												
											}

											if (result1)
											{
												targetGroup1.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (( events._onEffectAdded != null ))
												{
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												if (( events._onEffectApplied != null ))
												{
													events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
											}
											
										}
										else
										{
											if (( targetGroup1.appliedEffects.length == 0 ))
											{
												targetGroup1.best = effect;
												targetGroup1.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (( events._onEffectAdded != null ))
												{
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												if (( events._onEffectApplied != null ))
												{
													events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
											}
											else
											{
												// A compare result of zero or more keeps best in
												// place, and a negative one replaces it with the new
												// effect.
												int isBetter1 = targetGroup1.best.compare(effect);
												boolean bestIsWoser1 = ( ( targetGroup1.best.infiniteDuration || effect.durationTicks <= targetGroup1.best.durationTicks ) && ( ( !effect.infiniteDuration || targetGroup1.best.infiniteDuration ) ) );
												if (( isBetter1 >= 0 ))
												{
													if (bestIsWoser1)
													{
														result1 = false;
													}
													else if (( isBetter1 != 0 ))
													{
														Array<Effect> replacedEffects1 = null;
														{
															int _g24 = 0;
															Array<Effect> _g25 = targetGroup1.appliedEffects;
															while (( _g24 < _g25.length ))
															{
																Effect g9 = _g25.__get(_g24);
																_g24++;
																if (( g9 == targetGroup1.best ))
																{
																	continue;
																}
																
																int compare2 = g9.compare(effect);
																if (( compare2 > 0 ))
																{
																	if (( ( effect.infiniteDuration || g9.durationTicks <= effect.durationTicks ) && ( !g9.infiniteDuration || effect.infiniteDuration ) ))
																	{
																		continue;
																	}
																	
																}
																else if (( compare2 != 0 ))
																{
																	if (( ( g9.infiniteDuration || effect.durationTicks <= g9.durationTicks ) && ( !effect.infiniteDuration || g9.infiniteDuration ) ))
																	{
																		continue;
																	}
																	
																	replacedEffects1 = (( replacedEffects1 == null )) ? (new Array<Effect>()) : (replacedEffects1);
																	replacedEffects1.push(g9);
																	continue;
																}
																else if (( ( !g9.infiniteDuration && effect.durationTicks > g9.durationTicks ) || ( effect.infiniteDuration && !g9.infiniteDuration ) ))
																{
																	g9.durationTicks = effect.durationTicks;
																	g9.infiniteDuration = effect.infiniteDuration;
																	Dispatcher events = g9.owner.owner.battle.events;
																	if (( events._onEffectProlonged != null ))
																	{
																		events._onEffectProlonged.__hx_invoke2_o(g9.id, haxe.lang.Runtime.undefined, g9.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	
																}
																
																result1 = false;
																break;
															}
															
														}

														if (result1)
														{
															targetGroup1.appliedEffects.push(effect);
														}
														
														if (( replacedEffects1 != null ))
														{
															int _g26 = 0;
															Array<Effect> _g27 = replacedEffects1;
															while (( _g26 < _g27.length ))
															{
																Effect g10 = _g27.__get(_g26);
																_g26++;
																targetGroup1.appliedEffects.remove(g10);
															}
															
														}
														
													}
													else
													{
														targetGroup1.best.durationTicks = effect.durationTicks;
														targetGroup1.best.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = targetGroup1.best.owner.owner.battle.events;
														if (( events._onEffectProlonged != null ))
														{
															events._onEffectProlonged.__hx_invoke2_o(targetGroup1.best.id, haxe.lang.Runtime.undefined, targetGroup1.best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														if (( targetGroup1.best != null ))
														{
															Array<Effect> expiredEffects3 = null;
															{
																int _g28 = 0;
																Array<Effect> _g29 = targetGroup1.appliedEffects;
																while (( _g28 < _g29.length ))
																{
																	Effect g11 = _g29.__get(_g28);
																	_g28++;
																	if (( g11 == targetGroup1.best ))
																	{
																		continue;
																	}
																	
																	if (( ( targetGroup1.best.infiniteDuration ) || ( !g11.infiniteDuration && targetGroup1.best.durationTicks >= g11.durationTicks ) ))
																	{
																		expiredEffects3 = (( ( expiredEffects3 == null ) )) ? (new Array<Effect>()) : (expiredEffects3);
																		expiredEffects3.push(g11);
																	}
																	
																}
																
															}

															if (( expiredEffects3 != null ))
															{
																int _g30 = 0;
																Array<Effect> _g31 = expiredEffects3;
																while (( _g30 < _g31.length ))
																{
																	Effect g12 = _g31.__get(_g30);
																	_g30++;
																	targetGroup1.appliedEffects.remove(g12);
																}
																
															}
															
														}
														
														result1 = false;
													}
													
												}
												else
												{
													// A target without a life component is treated as
													// not alive, so no onEffectRemoved is raised for the
													// replaced best.
													boolean isAlive1 = ( ( targetGroup1.best.target.life == null ) ? false : ( ( targetGroup1.best.target.life.hp > 0 ) ) );
													if (isAlive1)
													{
														Dispatcher removedEvents = targetGroup1.best.owner.owner.battle.events;
														if (( removedEvents._onEffectRemoved != null ))
														{
															removedEvents._onEffectRemoved.__hx_invoke2_o(targetGroup1.best.id, haxe.lang.Runtime.undefined, targetGroup1.best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
													}
													
													targetGroup1.best = effect;
													if (( targetGroup1.best != null ))
													{
														Array<Effect> expiredEffects2 = null;
														{
															int _g28 = 0;
															Array<Effect> _g29 = targetGroup1.appliedEffects;
															while (( _g28 < _g29.length ))
															{
																Effect g11 = _g29.__get(_g28);
																_g28++;
																if (( g11 == targetGroup1.best ))
																{
																	continue;
																}
																
																if (( ( targetGroup1.best.infiniteDuration ) || ( !g11.infiniteDuration && targetGroup1.best.durationTicks >= g11.durationTicks ) ))
																{
																	expiredEffects2 = (( ( expiredEffects2 == null ) )) ? (new Array<Effect>()) : (expiredEffects2);
																	expiredEffects2.push(g11);
																}
																
															}
															
														}

														if (( expiredEffects2 != null ))
														{
															int _g30 = 0;
															Array<Effect> _g31 = expiredEffects2;
															while (( _g30 < _g31.length ))
															{
																Effect g12 = _g31.__get(_g30);
																_g30++;
																targetGroup1.appliedEffects.remove(g12);
															}
															
														}
														
													}
													
													targetGroup1.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String typeName = EffectType_Impl_.toString(effect.type);
													if (( events._onEffectAdded != null ))
													{
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													if (( events._onEffectApplied != null ))
													{
														events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
												}
												
											}
											
										}

										if (!result1)
										{
											targetGroup1 = null;
										}
										
									}

									// Activation for the actor: the reset on the group's best,
									// appendEffect over every same-type group on the actor, and
									// applyEffect last.
									if (( targetGroup1 != null ))
									{
										targetGroup1.best.resetEffect();
										{
											int _g34 = 0;
											Array<EffectGroup> _g35 = activeGroup1;
											while (( _g34 < _g35.length ))
											{
												EffectGroup g13 = _g35.__get(_g34);
												_g34++;
												if (( g13.best.type == targetGroup1.best.type ))
												{
													if (( ( ( g13.best.group >= 0 ) && ( g13.best.type != 5 ) ) ))
													{
														if (( g13.best != null ))
														{
															g13.best.appendEffect();
														}
														
													}
													else
													{
														int _g36 = 0;
														Array<Effect> _g37 = g13.appliedEffects;
														while (( _g36 < _g37.length ))
														{
															Effect a1 = _g37.__get(_g36);
															_g36++;
															a1.appendEffect();
														}
														
													}
													
												}
												
											}
											
										}

										targetGroup1.best.applyEffect();
									}

								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		// Damage goes through the owner's life component even when absorption brought it to 0.
		this.owner.life.damage(hpAmount, haxe.lang.Runtime.toString("skillDamage"), this.owner);
	}
	
	
	/**
	 * Numeric setter for dynamic field access. It handles the five int and double fields,
	 * truncating doubles for the int fields (2.9 becomes 2), and passes any other name to Skill.
	 */
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				this.targetFlags = ((int) (value) );
				return value;
			}
			
			
			case "transferPainSkillId":
			{
				this.transferPainSkillId = ((int) (value) );
				return value;
			}
			
			
			case "ticksInterval":
			{
				this.ticksInterval = ((int) (value) );
				return value;
			}
			
			
			case "ticksPassed":
			{
				this.ticksPassed = ((int) (value) );
				return value;
			}
			
			
			case "dropSkillHpAmount":
			{
				this.dropSkillHpAmount = value;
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
	 * Object setter for dynamic field access, covering all ten declared fields. Numbers and
	 * booleans are converted through the Haxe runtime; reference fields are cast directly, so a
	 * value of the wrong type throws ClassCastException.
	 */
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				this.targetFlags = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "transferPainSkillId":
			{
				this.transferPainSkillId = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "rangeCells":
			{
				this.rangeCells = ((RangeCells) (value) );
				return value;
			}
			
			
			case "effects":
			{
				this.effects = ((Array<EffectConfig>) (value) );
				return value;
			}
			
			
			case "fattiesFirst":
			{
				this.fattiesFirst = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "ticksInterval":
			{
				this.ticksInterval = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "ticksPassed":
			{
				this.ticksPassed = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "dropSkillHpAmount":
			{
				this.dropSkillHpAmount = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			case "painKillerSkill":
			{
				this.painKillerSkill = ((PainKillerSkill) (value) );
				return value;
			}
			
			
			case "transferPainSkill":
			{
				this.transferPainSkill = ((TransferPainSkill) (value) );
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
	 * Numeric getter matching __hx_setField_f: the int fields are widened to double, and other
	 * names go to Skill.
	 */
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				return ((double) (this.targetFlags) );
			}
			
			
			case "transferPainSkillId":
			{
				return ((double) (this.transferPainSkillId) );
			}
			
			
			case "ticksInterval":
			{
				return ((double) (this.ticksInterval) );
			}
			
			
			case "ticksPassed":
			{
				return ((double) (this.ticksPassed) );
			}
			
			
			case "dropSkillHpAmount":
			{
				return this.dropSkillHpAmount;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Object getter: fields return their values, with ints and booleans boxed, and method names
	 * return a Closure bound to this instance so callers can invoke them later by name.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				return this.targetFlags;
			}
			
			
			case "transferPainSkillId":
			{
				return this.transferPainSkillId;
			}
			
			
			case "appendSkill":
			{
				return new Closure(this, haxe.lang.Runtime.toString("appendSkill"));
			}
			
			
			case "rangeCells":
			{
				return this.rangeCells;
			}
			
			
			case "effects":
			{
				return this.effects;
			}
			
			
			case "fattiesFirst":
			{
				return this.fattiesFirst;
			}
			
			
			case "ticksInterval":
			{
				return this.ticksInterval;
			}
			
			
			case "ticksPassed":
			{
				return this.ticksPassed;
			}
			
			
			case "onTick":
			{
				return new Closure(this, haxe.lang.Runtime.toString("onTick"));
			}
			
			
			case "dropSkillHpAmount":
			{
				return this.dropSkillHpAmount;
			}
			
			
			case "configure":
			{
				return new Closure(this, haxe.lang.Runtime.toString("configure"));
			}
			
			
			case "painKillerSkill":
			{
				return this.painKillerSkill;
			}
			
			
			case "transferPainSkill":
			{
				return this.transferPainSkill;
			}
			
			
			case "getClosestActor":
			{
				return new Closure(this, haxe.lang.Runtime.toString("getClosestActor"));
			}
			
			
			case "onDamage":
			{
				return new Closure(this, haxe.lang.Runtime.toString("onDamage"));
			}
			
			
			case "transfer":
			{
				return new Closure(this, haxe.lang.Runtime.toString("transfer"));
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Dynamic call dispatch: appendSkill, getClosestActor and transfer are called directly, with
	 * transfer converting its first argument to int; onDamage, onTick and configure go through
	 * Runtime.slowCallField, and other names go to Skill.
	 */
	@Override public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "appendSkill":
			{
				this.appendSkill();
				return null;
			}
			
			
			case "onDamage":
			case "onTick":
			case "configure":
			{
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			}
			
			
			case "getClosestActor":
			{
				return this.getClosestActor();
			}
			
			
			case "transfer":
			{
				this.transfer(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ));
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
	 * Adds this class's ten field names before Skill adds its own; a newly declared field needs an
	 * entry here and in the reflective getters and setters.
	 */
	@Override public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("fattiesFirst");
		baseArr.push("dropSkillHpAmount");
		baseArr.push("effects");
		baseArr.push("transferPainSkillId");
		baseArr.push("transferPainSkill");
		baseArr.push("painKillerSkill");
		baseArr.push("rangeCells");
		baseArr.push("targetFlags");
		baseArr.push("ticksPassed");
		baseArr.push("ticksInterval");
		super.__hx_getFields(baseArr);
	}
	
	
}
