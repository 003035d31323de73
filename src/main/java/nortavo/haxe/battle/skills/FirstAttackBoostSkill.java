/*
 * Boosts the owning actor's damage by a configured factor and, until that actor's first attack,
 * keeps renewing a list of effects on the actor itself. configure reads the skill config into the
 * multiplier, the tick interval, the self effects and an optional visual effect. onTick counts
 * ticks and, each time the count passes the interval before any attack, applies every self effect
 * to the owner. onAttack scales the damage of each call and, on its first call only, places the
 * visual effect on the attacker and raises the skill-applied event. Each new effect is merged into
 * the target's effect groups by rank and duration, the stats of its type are rebuilt, and after
 * the first attack the next onTick clears the skill and drops its owner.
 */
package nortavo.haxe.battle.skills;

/**
 * Relies on the owner, actions, isAlive, skillId and type members it inherits from Skill, and on
 * Skill.configure returning the start data that configure passes back unchanged.
 */
public  class FirstAttackBoostSkill extends Skill
{
	/**
	 * Runs the Skill base setup with the empty marker first, then the static helper, so the field
	 * defaults and the owner hand-off are done in one place that __hx_create also reaches through
	 * this constructor.
	 */
	public    FirstAttackBoostSkill(nortavo.haxe.battle.actors.Actor owner)
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.skills.FirstAttackBoostSkill.__hx_ctor_nortavo_haxe_battle_skills_FirstAttackBoostSkill(this, owner);
	}
	
	
	/**
	 * Does not run the static helper, so the fields keep their Java defaults: multiplier stays 0.0
	 * instead of 1 and both counters stay 0.
	 */
	public    FirstAttackBoostSkill(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Sets the counters to 0, the attack flag to false and the multiplier to 1 before handing the
	 * owner to the Skill setup, so a skill that is never configured returns damage unchanged from
	 * onAttack and shows no visual effect.
	 */
	public static   void __hx_ctor_nortavo_haxe_battle_skills_FirstAttackBoostSkill(nortavo.haxe.battle.skills.FirstAttackBoostSkill __hx_this, nortavo.haxe.battle.actors.Actor owner)
	{
		__hx_this.isAttackStarted = false;
		__hx_this.ticksPassed = 0;
		__hx_this.ticksInterval = 0;
		__hx_this.multiplier = ((double) (1) );
		nortavo.haxe.battle.skills.Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, owner);
	}
	
	
	/**
	 * Returns an instance built by the empty constructor, with no owner and with the Java field
	 * defaults rather than the ones set by the helper above.
	 */
	public static  Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.skills.FirstAttackBoostSkill(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Only the first element of arr is used, cast to Actor, as the owner; further elements are
	 * ignored and a non-Actor element fails the cast.
	 */
	public static  Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.skills.FirstAttackBoostSkill(((nortavo.haxe.battle.actors.Actor) arr.__get(0) ));
	}
	
	
	/**
	 * Set by the first onAttack call and not reset by onAttack or onTick; once true it stops the
	 * self effects from being renewed and makes the next onTick end the skill.
	 */
	public  boolean isAttackStarted;
	
	/**
	 * Ticks counted since the last self-effect round; configure starts it equal to ticksInterval
	 * so the first onTick already passes the threshold, and onTick sets it back to 0 after each
	 * crossing.
	 */
	public  int ticksPassed;
	
	/**
	 * Threshold in 50 ms ticks, rounded from config.interval; a round fires when ticksPassed
	 * exceeds it, so rounds are ticksInterval + 1 ticks apart. With an interval of 0 a round fires
	 * on every tick.
	 */
	public  int ticksInterval;
	
	/**
	 * Factor applied to each damage value passed through onAttack; 1 until configure copies
	 * config.factor into it.
	 */
	public  double multiplier;
	
	/**
	 * Visual effect placed on the first attack; it stays null, and nothing is placed, unless
	 * configure saw a positive config.value.
	 */
	public  nortavo.haxe.battle.configs.effects.EffectConfig visualEffectCofig;
	
	/**
	 * Effects applied to the owner on each interval round until the first attack; null when the
	 * config had no effects block, in which case the rounds apply nothing.
	 */
	public  haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> selfEffects;
	
	/**
	 * Must run before onTick and onAttack to give them their state. Rounding of the interval: 2.5
	 * seconds gives 2500 / 50 = 50 ticks, 0.12 gives 2.4 which rounds to 2, and 0.13 gives 2.6
	 * which rounds to 3. A second call overwrites the multiplier and both counters, but keeps an
	 * earlier selfEffects or visualEffectCofig when the new config lacks effects or has no
	 * positive value, and the action bits only accumulate.
	 */
	public  SkillStartData configure(nortavo.haxe.battle.configs.SkillConfig config)
	{
		// The base setup runs first and its start data is returned unchanged at the end.
		SkillStartData data = super.configure(config);
		// A factor of 1.5 turns 40 damage into 60; a factor of 0 makes each attack deal 0.
		this.multiplier = config.factor;
		// The effect array is the config's own array, not a copy, so later changes to it are seen
		// by the rounds in onTick.
		if (( config.effects != null )) 
		{
			this.selfEffects = config.effects.effects;
		}
		
		// interval is given in seconds, ticks last 50 ms
		this.ticksPassed = this.ticksInterval = ((int) (Math.round(( (config.interval * 1000.0) / 50.0 ))) );
		// A positive config.value becomes the view type of the visual effect; zero or a negative
		// value leaves visualEffectCofig as it was.
		if (( config.value > 0 )) 
		{
			this.visualEffectCofig = new nortavo.haxe.battle.configs.effects.EffectConfig();
			// Type 3 selects VisualEffect in the switch of onAttack, and group -1 sends it down
			// the per-owner stacking path when it is merged; the 0.1 duration is handed to
			// Effect.configure.
			this.visualEffectCofig.effectType = 3;
			this.visualEffectCofig.duration = 0.1;
			this.visualEffectCofig.group = -1;
			this.visualEffectCofig.viewType = config.value;
		}
		
		// Flags 1 and 2 are added to the inherited action mask on each call, leaving any bits
		// already set in place.
		this.actions = (( this.actions | 1 ) | 2 );
		// The extra flag 0x100 is added only when the owner and its attack exist at configure time
		// and the attack is ranged; an attack attached later does not add it.
		if ((( this.owner != null ) && ( this.owner.attack != null )  && this.owner.attack.isRanged)) 
		{
			this.actions = ( this.actions | 0x100 );
		}
		
		return data;
	}
	
	
	/**
	 * Returns the scaled damage for every call; the actor argument is not read. Example: damage 37
	 * with multiplier 1.5 gives 55.5, which Math.round turns into 56. The visual effect and the
	 * skill event run before the return, and once isAttackStarted is set they are skipped while
	 * the scaling still applies to each later call.
	 */
	public  int onAttack(int damage, nortavo.haxe.battle.actors.Actor actor)
	{
		// the visual effect and the skill event are only raised on the first attack
		if (( ! (this.isAttackStarted) )) 
		{
			// The flag is set before any effect is built, so even when effect creation throws for
			// an unknown type, later calls do not try again.
			this.isAttackStarted = true;
			{
				// Owner and target are the same actor, so the visual effect is placed on the
				// attacker itself.
				nortavo.haxe.battle.configs.effects.EffectConfig effectConfig = this.visualEffectCofig;
				nortavo.haxe.battle.actors.Actor owner = this.owner;
				nortavo.haxe.battle.actors.Actor target = this.owner;
				// A null visualEffectCofig, which is the case when config.value was not positive,
				// or a missing owner skips the whole merge and goes straight to the skill event
				// check.
				if (( ( effectConfig != null ) && ( owner != null )  && ( target != null ) )) 
				{
					nortavo.haxe.battle.effects.Effect effect;
					boolean applied;
					// Maps effectType 1 to 6 onto effect classes; configure sets 3, which selects
					// VisualEffect.
					switch (((int) (effectConfig.effectType) ))
					{
						case 1:
						{
							effect = new nortavo.haxe.battle.effects.MovementSpeedEffect(owner, target);
							break;
						}
						
						
						case 2:
						{
							effect = new nortavo.haxe.battle.effects.AttackSpeedEffect(owner, target);
							break;
						}
						
						
						case 3:
						{
							effect = new nortavo.haxe.battle.effects.VisualEffect(owner, target);
							break;
						}
						
						
						case 4:
						{
							effect = new nortavo.haxe.battle.effects.InvisibilityEffect(owner, target);
							break;
						}
						
						
						case 5:
						{
							effect = new nortavo.haxe.battle.effects.CounterEffect(owner, target);
							break;
						}
						
						
						case 6:
						{
							effect = new nortavo.haxe.battle.effects.StunEffect(owner, target);
							break;
						}
						
						
						default:
						{
							// Any other effectType raises NotImplementedException wrapped in an
							// unchecked exception, which leaves onAttack with isAttackStarted
							// already true and no damage returned.
							throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.NotImplementedException(null, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{73.0})));
						}
						
					}
					
					// Runs before the effect's type, group and durations are read by the group
					// search and the duration rules below.
					effect.configure(effectConfig);
					nortavo.haxe.battle.effects.EffectGroup effectGroup = null;
					nortavo.haxe.battle.effects.Effects effects;
					// Buildings keep their effects on the Building object and are also queued on
					// their defending participant; every other actor kind uses its own effects in
					// the else branch. The kind is compared by value, so any equal string matches.
					if (( haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building")) )) 
					{
						nortavo.haxe.battle.actors.Building building = ((nortavo.haxe.battle.actors.Building) (target) );
						nortavo.haxe.battle.participants.Defender defender = ((nortavo.haxe.battle.participants.Defender) (building.owner) );
						// The activation list is created on first use, and the building is
						// appended on each merge, whether or not the effect ends up applied.
						if (( defender.buildingsToActivate == null )) 
						{
							defender.buildingsToActivate = new haxe.root.Array<nortavo.haxe.battle.actors.Building>();
						}
						
						defender.buildingsToActivate.push(building);
						effects = building.effects;
						{
							// Takes the first group whose best effect has the same type and the
							// same group number as the new effect; each group's best is read
							// without a null check, so groups are expected to hold one.
							int groupIndex = 0;
							haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groups = effects.groups;
							while (( groupIndex < groups.length ))
							{
								nortavo.haxe.battle.effects.EffectGroup group = groups.__get(groupIndex);
								groupIndex = ( groupIndex + 1 );
								if (( ( group.best.type == effect.type ) && ( group.best.group == effect.group ) )) 
								{
									effectGroup = group;
									break;
								}
								
							}
							
						}
						
						// No matching group: the new effect starts one and counts as applied,
						// which triggers the stat rebuild at the end.
						if (( effectGroup == null )) 
						{
							effectGroup = new nortavo.haxe.battle.effects.EffectGroup(effect);
							effects.groups.push(effectGroup);
							applied = true;
						}
						else 
						{
							// Entries to drop are collected here and removed only after each scan
							// finishes, so appliedEffects is not changed while it is being walked.
							haxe.root.Array<nortavo.haxe.battle.effects.Effect> effectsToDelete = null;
							// ungrouped and counter effects stack, one per owner
							if (( ( effectGroup.best.group < 0 ) || ( effectGroup.best.type == 5 ) )) 
							{
								// Set when the new effect's owner already has an entry in this
								// group; that entry is then refreshed instead of a second one
								// being added.
								boolean isFounded = false;
								{
									int appliedIndex = 0;
									haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
									while (( appliedIndex < appliedEffects.length ))
									{
										nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
										appliedIndex = ( appliedIndex + 1 );
										if (( appliedEffect.owner == effect.owner )) 
										{
											isFounded = true;
											// The old duration is replaced, not maximised: an
											// entry holding 100 ticks drops to 20 if the new
											// effect carries 20.
											appliedEffect.durationTicks = effect.durationTicks;
											appliedEffect.infiniteDuration = effect.infiniteDuration;
											if (( appliedEffect.owner.owner.battle.events._onEffectProlonged != null )) 
											{
												appliedEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											break;
										}
										
									}
									
								}
								
								// An effect from a new owner is appended and announced with the
								// added event followed by the applied event; a refresh yields
								// false, so no stat rebuild follows.
								if (( ! (isFounded) )) 
								{
									effectGroup.appliedEffects.push(effect);
									if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
									{
										// The added event carries the effect id, 0, the effect
										// type as text and the target's actor id; the applied
										// event below also carries the view type.
										effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
									{
										effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									applied = true;
								}
								else 
								{
									applied = false;
								}
								
							}
							else 
							{
								// A group whose list has been emptied takes the new effect as its
								// best without any ranking.
								if (( effectGroup.appliedEffects.length == 0 )) 
								{
									effectGroup.best = effect;
									effectGroup.appliedEffects.push(effect);
									if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
									{
										effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
									{
										effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									applied = true;
								}
								else 
								{
									// Ranks the current best against the new effect; a negative
									// result is taken as the new effect outranking it, zero as
									// equal rank and positive as weaker, and the same reading is
									// used for every compare call in this method.
									int priorityComparison = effectGroup.best.compare(effect);
									// When the new effect outranks the best, listeners get a
									// removal event for the old best only if its target has a life
									// component with hp above 0; the old best is not taken out of
									// appliedEffects at this step.
									if (( priorityComparison < 0 )) 
									{
										// the new effect replaces the current best one
										if (( ( effectGroup.best.target.life != null ) && ( effectGroup.best.target.life.hp > 0 ) )) 
										{
											if (( effectGroup.best.owner.owner.battle.events._onEffectRemoved != null )) 
											{
												effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
										}
										
										// After the swap, the scan drops every other entry the new
										// best outlasts: all of them when it is infinite,
										// otherwise each finite entry whose duration is not longer
										// than its own. Example: a new best of 80 ticks removes
										// entries of 80 and 50 ticks but keeps one of 120 and any
										// infinite one.
										effectGroup.best = effect;
										if (( effectGroup.best != null )) 
										{
											int appliedIndex = 0;
											haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
											while (( appliedIndex < appliedEffects.length ))
											{
												nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
												appliedIndex = ( appliedIndex + 1 );
												if (( ( appliedEffect != effectGroup.best ) && ( ( effectGroup.best.infiniteDuration || ( !appliedEffect.infiniteDuration && effectGroup.best.durationTicks >= appliedEffect.durationTicks ) ) ) )) 
												{
													if (( effectsToDelete == null )) 
													{
														effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
													}
													
													effectsToDelete.push(appliedEffect);
												}
												
											}
											
											if (( effectsToDelete != null )) 
											{
												int deleteIndex = 0;
												while (( deleteIndex < effectsToDelete.length ))
												{
													nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
													deleteIndex = ( deleteIndex + 1 );
													effectGroup.appliedEffects.remove(effectToDelete);
												}
												
											}
											
										}
										
										// The new best is appended after the pruning; the previous
										// best is left in appliedEffects unless the pruning
										// removed it.
										effectGroup.appliedEffects.push(effect);
										if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
										{
											effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										
										if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
										{
											effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										
										applied = true;
									}
									else 
									{
										// The new effect does not outrank the best, so it is kept
										// only when it lasts longer: the best is finite and the
										// new duration is greater, or the new effect is infinite
										// and the best is not. Example: best 100 ticks and new 150
										// passes; new 100 does not and is dropped.
										if (( ( !effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks ) ||  ( ( effect.infiniteDuration && ! (effectGroup.best.infiniteDuration) ) ) )) 
										{
											// A nonzero result here means the new effect is weaker
											// and may be queued; zero means equal rank and is
											// handled by extending the best in the else branch.
											if (( priorityComparison != 0 )) 
											{
												// weaker but longer effect: queue it behind the best one
												applied = true;
												{
													// Each non-best entry is tested against the new
													// effect; continue moves to the next entry, while
													// any fall-through to the end of the body sets
													// applied to false and stops the scan, so the new
													// effect is not added.
													int appliedIndex = 0;
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
													while (( appliedIndex < appliedEffects.length ))
													{
														nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
														appliedIndex = ( appliedIndex + 1 );
														if (( appliedEffect == effectGroup.best )) 
														{
															continue;
														}
														
														// Compares from the entry's side: positive means the
														// entry outranks the new effect, negative means the
														// new effect outranks the entry, zero means equal
														// rank.
														int compareWithChecked = appliedEffect.compare(effect);
														if (( compareWithChecked > 0 )) 
														{
															// A stronger entry is passed over only when the new
															// effect lasts at least as long; otherwise that
															// entry covers the new one and the scan falls
															// through to reject it. Example: entry 60 ticks, new
															// 90 passes; entry 120, new 90 is rejected.
															if (( ( effect.infiniteDuration || appliedEffect.durationTicks <= effect.durationTicks ) &&  ( ( ! (appliedEffect.infiniteDuration) || effect.infiniteDuration ) ) )) 
															{
																continue;
															}
															
														}
														else if (( compareWithChecked < 0 )) 
														{
															// A weaker entry that the new effect outlasts is
															// marked for removal; a weaker entry that lasts as
															// long or longer stays, and the scan continues in
															// both cases.
															if (( ( !appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks ) ||  ( ( effect.infiniteDuration && ! (appliedEffect.infiniteDuration) ) ) )) 
															{
																if (( effectsToDelete == null )) 
																{
																	effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																}
																
																effectsToDelete.push(appliedEffect);
															}
															
															continue;
														}
														else 
														{
															// An equal-rank entry absorbs the new effect: its
															// duration is raised, with a prolonged event, when
															// the new one lasts longer, and in every equal-rank
															// case the new effect is then discarded.
															if (( ( !appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks ) ||  ( ( effect.infiniteDuration && ! (appliedEffect.infiniteDuration) ) ) )) 
															{
																appliedEffect.durationTicks = effect.durationTicks;
																appliedEffect.infiniteDuration = effect.infiniteDuration;
																if (( appliedEffect.owner.owner.battle.events._onEffectProlonged != null )) 
																{
																	appliedEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																
															}
															
														}
														
														applied = false;
														break;
													}
													
												}
												
												// Only an effect that passed every entry is appended
												// to the group.
												if (( applied )) 
												{
													effectGroup.appliedEffects.push(effect);
												}
												
												// Marked entries are removed even when a later entry
												// rejected the new effect, because marks made before
												// the break are kept.
												if (( effectsToDelete != null )) 
												{
													int deleteIndex = 0;
													while (( deleteIndex < effectsToDelete.length ))
													{
														nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
														deleteIndex = ( deleteIndex + 1 );
														effectGroup.appliedEffects.remove(effectToDelete);
													}
													
												}
												
											}
											else 
											{
												// Equal rank and longer: the best takes over the new
												// duration instead of a second copy being stored,
												// listeners get a prolonged event, and entries the
												// extended best now outlasts are pruned. The result
												// stays false, so the stats are not rebuilt.
												effectGroup.best.durationTicks = effect.durationTicks;
												effectGroup.best.infiniteDuration = effect.infiniteDuration;
												if (( effectGroup.best.owner.owner.battle.events._onEffectProlonged != null )) 
												{
													effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												if (( effectGroup.best != null )) 
												{
													int appliedIndex = 0;
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
													while (( appliedIndex < appliedEffects.length ))
													{
														nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
														appliedIndex = ( appliedIndex + 1 );
														// Same pruning test as after a replacement: the
														// extended best removes each entry it lasts at least
														// as long as, or all entries when it is infinite.
														if (( ( appliedEffect != effectGroup.best ) && ( ( effectGroup.best.infiniteDuration || ( !appliedEffect.infiniteDuration && effectGroup.best.durationTicks >= appliedEffect.durationTicks ) ) ) )) 
														{
															if (( effectsToDelete == null )) 
															{
																effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
															}
															
															effectsToDelete.push(appliedEffect);
														}
														
													}
													
													if (( effectsToDelete != null )) 
													{
														int deleteIndex = 0;
														while (( deleteIndex < effectsToDelete.length ))
														{
															nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
															deleteIndex = ( deleteIndex + 1 );
															effectGroup.appliedEffects.remove(effectToDelete);
														}
														
													}
													
												}
												
												applied = false;
											}
											
										}
										else 
										{
											// Neither stronger nor longer: the new effect is
											// discarded without any event.
											applied = false;
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					else 
					{
						// Non-building actors keep their groups in their own effects; the merge
						// below follows the same steps as the building branch, without the
						// defender queue.
						effects = target.effects;
						{
							int groupIndex = 0;
							haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groups = effects.groups;
							while (( groupIndex < groups.length ))
							{
								nortavo.haxe.battle.effects.EffectGroup group = groups.__get(groupIndex);
								groupIndex = ( groupIndex + 1 );
								if (( ( group.best.type == effect.type ) && ( group.best.group == effect.group ) )) 
								{
									effectGroup = group;
									break;
								}
								
							}
							
						}
						
						// Starting a new group here also counts as applied and leads to the
						// rebuild.
						if (( effectGroup == null )) 
						{
							effectGroup = new nortavo.haxe.battle.effects.EffectGroup(effect);
							effects.groups.push(effectGroup);
							applied = true;
						}
						else 
						{
							// Removals are gathered here and applied after each scan, as in the
							// building branch.
							haxe.root.Array<nortavo.haxe.battle.effects.Effect> effectsToDelete = null;
							// ungrouped and counter effects stack, one per owner
							if (( ( effectGroup.best.group < 0 ) || ( effectGroup.best.type == 5 ) )) 
							{
								boolean isFounded = false;
								{
									int appliedIndex = 0;
									haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
									while (( appliedIndex < appliedEffects.length ))
									{
										nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
										appliedIndex = ( appliedIndex + 1 );
										// Matching is by owner identity, so each owning actor has
										// at most one entry; a repeat from the same owner
										// overwrites that entry's duration.
										if (( appliedEffect.owner == effect.owner )) 
										{
											isFounded = true;
											appliedEffect.durationTicks = effect.durationTicks;
											appliedEffect.infiniteDuration = effect.infiniteDuration;
											if (( appliedEffect.owner.owner.battle.events._onEffectProlonged != null )) 
											{
												appliedEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											break;
										}
										
									}
									
								}
								
								if (( ! (isFounded) )) 
								{
									effectGroup.appliedEffects.push(effect);
									if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
									{
										effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
									{
										effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									applied = true;
								}
								else 
								{
									applied = false;
								}
								
							}
							else 
							{
								// An emptied group takes the new effect as its best directly and
								// announces it.
								if (( effectGroup.appliedEffects.length == 0 )) 
								{
									effectGroup.best = effect;
									effectGroup.appliedEffects.push(effect);
									if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
									{
										effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
									{
										effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									applied = true;
								}
								else 
								{
									// Same ranking as in the building branch: negative replaces
									// the best, zero may extend it, positive may queue the new
									// effect.
									int priorityComparison = effectGroup.best.compare(effect);
									if (( priorityComparison < 0 )) 
									{
										// the new effect replaces the current best one
										if (( ( effectGroup.best.target.life != null ) && ( effectGroup.best.target.life.hp > 0 ) )) 
										{
											if (( effectGroup.best.owner.owner.battle.events._onEffectRemoved != null )) 
											{
												effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
										}
										
										effectGroup.best = effect;
										if (( effectGroup.best != null )) 
										{
											int appliedIndex = 0;
											haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
											while (( appliedIndex < appliedEffects.length ))
											{
												nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
												appliedIndex = ( appliedIndex + 1 );
												// Prunes entries the new best outlasts, keeping
												// finite entries longer than it and infinite ones
												// unless it is infinite too.
												if (( ( appliedEffect != effectGroup.best ) && ( ( effectGroup.best.infiniteDuration || ( !appliedEffect.infiniteDuration && effectGroup.best.durationTicks >= appliedEffect.durationTicks ) ) ) )) 
												{
													if (( effectsToDelete == null )) 
													{
														effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
													}
													
													effectsToDelete.push(appliedEffect);
												}
												
											}
											
											if (( effectsToDelete != null )) 
											{
												int deleteIndex = 0;
												while (( deleteIndex < effectsToDelete.length ))
												{
													nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
													deleteIndex = ( deleteIndex + 1 );
													effectGroup.appliedEffects.remove(effectToDelete);
												}
												
											}
											
										}
										
										effectGroup.appliedEffects.push(effect);
										if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
										{
											effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										
										if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
										{
											effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										
										applied = true;
									}
									else 
									{
										// Kept only with a strictly longer or newly infinite
										// duration; otherwise it is dropped at the end of this
										// branch.
										if (( ( !effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks ) ||  ( ( effect.infiniteDuration && ! (effectGroup.best.infiniteDuration) ) ) )) 
										{
											if (( priorityComparison != 0 )) 
											{
												// weaker but longer effect: queue it behind the best one
												applied = true;
												{
													int appliedIndex = 0;
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
													while (( appliedIndex < appliedEffects.length ))
													{
														nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
														appliedIndex = ( appliedIndex + 1 );
														if (( appliedEffect == effectGroup.best )) 
														{
															continue;
														}
														
														// Each other entry can reject the new effect, be
														// marked for removal, or absorb its duration, with
														// the same tests as in the building branch.
														int compareWithChecked = appliedEffect.compare(effect);
														if (( compareWithChecked > 0 )) 
														{
															if (( ( effect.infiniteDuration || appliedEffect.durationTicks <= effect.durationTicks ) &&  ( ( ! (appliedEffect.infiniteDuration) || effect.infiniteDuration ) ) )) 
															{
																continue;
															}
															
														}
														else if (( compareWithChecked < 0 )) 
														{
															if (( ( !appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks ) ||  ( ( effect.infiniteDuration && ! (appliedEffect.infiniteDuration) ) ) )) 
															{
																if (( effectsToDelete == null )) 
																{
																	effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																}
																
																effectsToDelete.push(appliedEffect);
															}
															
															continue;
														}
														else 
														{
															if (( ( !appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks ) ||  ( ( effect.infiniteDuration && ! (appliedEffect.infiniteDuration) ) ) )) 
															{
																appliedEffect.durationTicks = effect.durationTicks;
																appliedEffect.infiniteDuration = effect.infiniteDuration;
																if (( appliedEffect.owner.owner.battle.events._onEffectProlonged != null )) 
																{
																	appliedEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																
															}
															
														}
														
														applied = false;
														break;
													}
													
												}
												
												if (( applied )) 
												{
													effectGroup.appliedEffects.push(effect);
												}
												
												if (( effectsToDelete != null )) 
												{
													int deleteIndex = 0;
													while (( deleteIndex < effectsToDelete.length ))
													{
														nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
														deleteIndex = ( deleteIndex + 1 );
														effectGroup.appliedEffects.remove(effectToDelete);
													}
													
												}
												
											}
											else 
											{
												// Extends the best to the new duration and prunes
												// what it now outlasts; the result is false, so no
												// rebuild follows.
												effectGroup.best.durationTicks = effect.durationTicks;
												effectGroup.best.infiniteDuration = effect.infiniteDuration;
												if (( effectGroup.best.owner.owner.battle.events._onEffectProlonged != null )) 
												{
													effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												if (( effectGroup.best != null )) 
												{
													int appliedIndex = 0;
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
													while (( appliedIndex < appliedEffects.length ))
													{
														nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
														appliedIndex = ( appliedIndex + 1 );
														if (( ( appliedEffect != effectGroup.best ) && ( ( effectGroup.best.infiniteDuration || ( !appliedEffect.infiniteDuration && effectGroup.best.durationTicks >= appliedEffect.durationTicks ) ) ) )) 
														{
															if (( effectsToDelete == null )) 
															{
																effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
															}
															
															effectsToDelete.push(appliedEffect);
														}
														
													}
													
													if (( effectsToDelete != null )) 
													{
														int deleteIndex = 0;
														while (( deleteIndex < effectsToDelete.length ))
														{
															nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
															deleteIndex = ( deleteIndex + 1 );
															effectGroup.appliedEffects.remove(effectToDelete);
														}
														
													}
													
												}
												
												applied = false;
											}
											
										}
										else 
										{
											// Dropped without any event.
											applied = false;
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
					// Only a change that was applied leads to the rebuild; a refresh, an extension
					// or a rejection ends here.
					if (( ! (applied) )) 
					{
						effectGroup = null;
					}
					
					if (( effectGroup != null )) 
					{
						// recompute the stats from all effects of the same type
						nortavo.haxe.battle.effects.Effect effectToAppend = effectGroup.best;
						// resetEffect runs on the best before any appendEffect call and
						// applyEffect after all of them, so the stats are rebuilt from every group
						// of this type rather than from the changed group alone.
						effectToAppend.resetEffect();
						{
							int groupIndex = 0;
							haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groups = effects.groups;
							while (( groupIndex < groups.length ))
							{
								nortavo.haxe.battle.effects.EffectGroup group = groups.__get(groupIndex);
								groupIndex = ( groupIndex + 1 );
								// Groups are matched by type only, so each group number of that
								// type contributes. Example: a stacking group with 3 entries and
								// an ordinary group of the same type lead to 4 appendEffect calls.
								if (( group.best.type == effectToAppend.type )) 
								{
									// Stacking groups, those with a negative group number or type
									// 5, contribute each entry; other groups contribute only their
									// best.
									if (( ( group.best.group < 0 ) || ( group.best.type == 5 ) )) 
									{
										int appliedIndex = 0;
										haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = group.appliedEffects;
										while (( appliedIndex < appliedEffects.length ))
										{
											nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
											appliedIndex = ( appliedIndex + 1 );
											appliedEffect.appendEffect();
										}
										
									}
									else 
									{
										if (( group.best != null )) 
										{
											group.best.appendEffect();
										}
										
									}
									
								}
								
							}
							
						}
						
						effectToAppend.applyEffect();
					}
					
				}
				
			}
			
			// The skill-applied event is raised only while the skill is alive and still has an
			// owner, and only within this first-attack block.
			if (( this.isAlive && ( this.owner != null ) )) 
			{
				if (( this.owner.owner.battle.events._onSkillApplied != null )) 
				{
					// Passes the skill id, the skill type, the owner's actor id and 0 to the
					// listener.
					this.owner.owner.battle.events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, ((double) (0) ), null);
				}
				
			}
			
		}
		
		// Math.round of a double yields a long that is narrowed to int, so a product beyond the
		// int range wraps rather than saturating; halves round up, so -2.5 becomes -2.
		return ((int) (Math.round(( ((double) (damage) ) * this.multiplier )) ) );
	}
	
	
	/**
	 * Advances one tick per call. Example with ticksInterval 50: configure leaves ticksPassed at
	 * 50, the first call raises it to 51 and runs a round, the counter drops to 0, and the next
	 * round comes on the 51st call after that. Once an attack has happened, the first call
	 * afterwards ends the skill.
	 */
	public  void onTick()
	{
		this.ticksPassed = ( this.ticksPassed + 1 );
		// The counter is reset after each crossing even when the attack has started, so crossings
		// keep their spacing although nothing is applied any more.
		if (( this.ticksPassed > this.ticksInterval )) 
		{
			// self effects are renewed every interval until the first attack
			if (( ! (this.isAttackStarted) )) 
			{
				// A skill configured without effects reaches this point with null and applies
				// nothing.
				if (( this.selfEffects != null )) 
				{
					int index = 0;
					haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> selfEffects = this.selfEffects;
					while (( index < selfEffects.length ))
					{
						// Each entry is read without a null check, so the array must not hold
						// nulls; an entry with an unknown effectType throws out of onTick and
						// leaves ticksPassed unreset.
						nortavo.haxe.battle.configs.effects.EffectConfig effectConfig = selfEffects.__get(index);
						index = ( index + 1 );
						nortavo.haxe.battle.actors.Actor owner = this.owner;
						nortavo.haxe.battle.actors.Actor target = this.owner;
						// A null owner skips every entry but still lets the counter reset.
						if (( ( owner != null )  && ( target != null ) )) 
						{
							nortavo.haxe.battle.effects.Effect effect;
							boolean applied;
							// A fresh effect is built per entry and per round, with the owner as
							// both source and target, so each round meets the copies left by
							// earlier rounds in the same groups.
							switch (((int) (effectConfig.effectType) ))
							{
								case 1:
								{
									effect = new nortavo.haxe.battle.effects.MovementSpeedEffect(owner, target);
									break;
								}
								
								
								case 2:
								{
									effect = new nortavo.haxe.battle.effects.AttackSpeedEffect(owner, target);
									break;
								}
								
								
								case 3:
								{
									effect = new nortavo.haxe.battle.effects.VisualEffect(owner, target);
									break;
								}
								
								
								case 4:
								{
									effect = new nortavo.haxe.battle.effects.InvisibilityEffect(owner, target);
									break;
								}
								
								
								case 5:
								{
									effect = new nortavo.haxe.battle.effects.CounterEffect(owner, target);
									break;
								}
								
								
								case 6:
								{
									effect = new nortavo.haxe.battle.effects.StunEffect(owner, target);
									break;
								}
								
								
								default:
								{
									throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.NotImplementedException(null, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{73.0})));
								}
								
							}
							
							// Configured from the shared config entry before the merge reads its
							// type, group and durations.
							effect.configure(effectConfig);
							nortavo.haxe.battle.effects.EffectGroup effectGroup = null;
							nortavo.haxe.battle.effects.Effects effects;
							// For a building owner, each round queues the building on its defender
							// again before merging into the building's groups.
							if (( haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building")) )) 
							{
								nortavo.haxe.battle.actors.Building building = ((nortavo.haxe.battle.actors.Building) (target) );
								nortavo.haxe.battle.participants.Defender defender = ((nortavo.haxe.battle.participants.Defender) (building.owner) );
								if (( defender.buildingsToActivate == null )) 
								{
									defender.buildingsToActivate = new haxe.root.Array<nortavo.haxe.battle.actors.Building>();
								}
								
								defender.buildingsToActivate.push(building);
								effects = building.effects;
								{
									int groupIndex = 0;
									haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groups = effects.groups;
									while (( groupIndex < groups.length ))
									{
										nortavo.haxe.battle.effects.EffectGroup group = groups.__get(groupIndex);
										groupIndex = ( groupIndex + 1 );
										if (( ( group.best.type == effect.type ) && ( group.best.group == effect.group ) )) 
										{
											effectGroup = group;
											break;
										}
										
									}
									
								}
								
								// A missing group is created and counted as applied, so the
								// rebuild runs for this entry.
								if (( effectGroup == null )) 
								{
									effectGroup = new nortavo.haxe.battle.effects.EffectGroup(effect);
									effects.groups.push(effectGroup);
									applied = true;
								}
								else 
								{
									haxe.root.Array<nortavo.haxe.battle.effects.Effect> effectsToDelete = null;
									// ungrouped and counter effects stack, one per owner
									if (( ( effectGroup.best.group < 0 ) || ( effectGroup.best.type == 5 ) )) 
									{
										// Stacking path: a later round from the same owner
										// refreshes its entry instead of adding another.
										boolean isFounded = false;
										{
											int appliedIndex = 0;
											haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
											while (( appliedIndex < appliedEffects.length ))
											{
												nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
												appliedIndex = ( appliedIndex + 1 );
												if (( appliedEffect.owner == effect.owner )) 
												{
													isFounded = true;
													appliedEffect.durationTicks = effect.durationTicks;
													appliedEffect.infiniteDuration = effect.infiniteDuration;
													if (( appliedEffect.owner.owner.battle.events._onEffectProlonged != null )) 
													{
														appliedEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													break;
												}
												
											}
											
										}
										
										if (( ! (isFounded) )) 
										{
											effectGroup.appliedEffects.push(effect);
											if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
											{
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
											{
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											applied = true;
										}
										else 
										{
											applied = false;
										}
										
									}
									else 
									{
										if (( effectGroup.appliedEffects.length == 0 )) 
										{
											effectGroup.best = effect;
											effectGroup.appliedEffects.push(effect);
											if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
											{
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
											{
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											applied = true;
										}
										else 
										{
											// Ranks the round's new effect against the current
											// best, read the same way as in onAttack.
											int priorityComparison = effectGroup.best.compare(effect);
											if (( priorityComparison < 0 )) 
											{
												// the new effect replaces the current best one
												if (( ( effectGroup.best.target.life != null ) && ( effectGroup.best.target.life.hp > 0 ) )) 
												{
													if (( effectGroup.best.owner.owner.battle.events._onEffectRemoved != null )) 
													{
														effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
												}
												
												effectGroup.best = effect;
												if (( effectGroup.best != null )) 
												{
													int appliedIndex = 0;
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
													while (( appliedIndex < appliedEffects.length ))
													{
														nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
														appliedIndex = ( appliedIndex + 1 );
														if (( ( appliedEffect != effectGroup.best ) && ( ( effectGroup.best.infiniteDuration || ( !appliedEffect.infiniteDuration && effectGroup.best.durationTicks >= appliedEffect.durationTicks ) ) ) )) 
														{
															if (( effectsToDelete == null )) 
															{
																effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
															}
															
															effectsToDelete.push(appliedEffect);
														}
														
													}
													
													if (( effectsToDelete != null )) 
													{
														int deleteIndex = 0;
														while (( deleteIndex < effectsToDelete.length ))
														{
															nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
															deleteIndex = ( deleteIndex + 1 );
															effectGroup.appliedEffects.remove(effectToDelete);
														}
														
													}
													
												}
												
												effectGroup.appliedEffects.push(effect);
												if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
												{
													effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
												{
													effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												applied = true;
											}
											else 
											{
												// Equal durations fail this test, so a round whose
												// effect lasts exactly as long as the current best
												// adds nothing.
												if (( ( !effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks ) ||  ( ( effect.infiniteDuration && ! (effectGroup.best.infiniteDuration) ) ) )) 
												{
													if (( priorityComparison != 0 )) 
													{
														// weaker but longer effect: queue it behind the best one
														applied = true;
														{
															int appliedIndex = 0;
															haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
															while (( appliedIndex < appliedEffects.length ))
															{
																nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
																appliedIndex = ( appliedIndex + 1 );
																if (( appliedEffect == effectGroup.best )) 
																{
																	continue;
																}
																
																// Each remaining entry may reject, lose to or absorb
																// the new effect, with the same tests as in
																// onAttack.
																int compareWithChecked = appliedEffect.compare(effect);
																if (( compareWithChecked > 0 )) 
																{
																	if (( ( effect.infiniteDuration || appliedEffect.durationTicks <= effect.durationTicks ) &&  ( ( ! (appliedEffect.infiniteDuration) || effect.infiniteDuration ) ) )) 
																	{
																		continue;
																	}
																	
																}
																else if (( compareWithChecked < 0 )) 
																{
																	if (( ( !appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks ) ||  ( ( effect.infiniteDuration && ! (appliedEffect.infiniteDuration) ) ) )) 
																	{
																		if (( effectsToDelete == null )) 
																		{
																			effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																		}
																		
																		effectsToDelete.push(appliedEffect);
																	}
																	
																	continue;
																}
																else 
																{
																	if (( ( !appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks ) ||  ( ( effect.infiniteDuration && ! (appliedEffect.infiniteDuration) ) ) )) 
																	{
																		appliedEffect.durationTicks = effect.durationTicks;
																		appliedEffect.infiniteDuration = effect.infiniteDuration;
																		if (( appliedEffect.owner.owner.battle.events._onEffectProlonged != null )) 
																		{
																			appliedEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		
																	}
																	
																}
																
																applied = false;
																break;
															}
															
														}
														
														if (( applied )) 
														{
															effectGroup.appliedEffects.push(effect);
														}
														
														if (( effectsToDelete != null )) 
														{
															int deleteIndex = 0;
															while (( deleteIndex < effectsToDelete.length ))
															{
																nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
																deleteIndex = ( deleteIndex + 1 );
																effectGroup.appliedEffects.remove(effectToDelete);
															}
															
														}
														
													}
													else 
													{
														// Equal rank: the best is extended to the new
														// duration, a prolonged event is raised, and no
														// rebuild follows.
														effectGroup.best.durationTicks = effect.durationTicks;
														effectGroup.best.infiniteDuration = effect.infiniteDuration;
														if (( effectGroup.best.owner.owner.battle.events._onEffectProlonged != null )) 
														{
															effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														if (( effectGroup.best != null )) 
														{
															int appliedIndex = 0;
															haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
															while (( appliedIndex < appliedEffects.length ))
															{
																nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
																appliedIndex = ( appliedIndex + 1 );
																if (( ( appliedEffect != effectGroup.best ) && ( ( effectGroup.best.infiniteDuration || ( !appliedEffect.infiniteDuration && effectGroup.best.durationTicks >= appliedEffect.durationTicks ) ) ) )) 
																{
																	if (( effectsToDelete == null )) 
																	{
																		effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																	}
																	
																	effectsToDelete.push(appliedEffect);
																}
																
															}
															
															if (( effectsToDelete != null )) 
															{
																int deleteIndex = 0;
																while (( deleteIndex < effectsToDelete.length ))
																{
																	nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
																	deleteIndex = ( deleteIndex + 1 );
																	effectGroup.appliedEffects.remove(effectToDelete);
																}
																
															}
															
														}
														
														applied = false;
													}
													
												}
												else 
												{
													applied = false;
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							else 
							{
								// Non-building owners merge each round into their own effect
								// groups using the same steps.
								effects = target.effects;
								{
									int groupIndex = 0;
									haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groups = effects.groups;
									while (( groupIndex < groups.length ))
									{
										nortavo.haxe.battle.effects.EffectGroup group = groups.__get(groupIndex);
										groupIndex = ( groupIndex + 1 );
										if (( ( group.best.type == effect.type ) && ( group.best.group == effect.group ) )) 
										{
											effectGroup = group;
											break;
										}
										
									}
									
								}
								
								if (( effectGroup == null )) 
								{
									effectGroup = new nortavo.haxe.battle.effects.EffectGroup(effect);
									effects.groups.push(effectGroup);
									applied = true;
								}
								else 
								{
									// Pending removals for this entry's merge.
									haxe.root.Array<nortavo.haxe.battle.effects.Effect> effectsToDelete = null;
									// ungrouped and counter effects stack, one per owner
									if (( ( effectGroup.best.group < 0 ) || ( effectGroup.best.type == 5 ) )) 
									{
										// Stacking path for non-building owners: one entry per
										// owning actor, refreshed on repeat.
										boolean isFounded = false;
										{
											int appliedIndex = 0;
											haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
											while (( appliedIndex < appliedEffects.length ))
											{
												nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
												appliedIndex = ( appliedIndex + 1 );
												if (( appliedEffect.owner == effect.owner )) 
												{
													isFounded = true;
													appliedEffect.durationTicks = effect.durationTicks;
													appliedEffect.infiniteDuration = effect.infiniteDuration;
													if (( appliedEffect.owner.owner.battle.events._onEffectProlonged != null )) 
													{
														appliedEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													break;
												}
												
											}
											
										}
										
										if (( ! (isFounded) )) 
										{
											effectGroup.appliedEffects.push(effect);
											if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
											{
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
											{
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											applied = true;
										}
										else 
										{
											applied = false;
										}
										
									}
									else 
									{
										if (( effectGroup.appliedEffects.length == 0 )) 
										{
											effectGroup.best = effect;
											effectGroup.appliedEffects.push(effect);
											if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
											{
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
											{
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											applied = true;
										}
										else 
										{
											// Negative replaces the best, zero may extend it,
											// positive may queue the new effect.
											int priorityComparison = effectGroup.best.compare(effect);
											if (( priorityComparison < 0 )) 
											{
												// the new effect replaces the current best one
												if (( ( effectGroup.best.target.life != null ) && ( effectGroup.best.target.life.hp > 0 ) )) 
												{
													if (( effectGroup.best.owner.owner.battle.events._onEffectRemoved != null )) 
													{
														effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
												}
												
												effectGroup.best = effect;
												if (( effectGroup.best != null )) 
												{
													int appliedIndex = 0;
													haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
													while (( appliedIndex < appliedEffects.length ))
													{
														nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
														appliedIndex = ( appliedIndex + 1 );
														if (( ( appliedEffect != effectGroup.best ) && ( ( effectGroup.best.infiniteDuration || ( !appliedEffect.infiniteDuration && effectGroup.best.durationTicks >= appliedEffect.durationTicks ) ) ) )) 
														{
															if (( effectsToDelete == null )) 
															{
																effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
															}
															
															effectsToDelete.push(appliedEffect);
														}
														
													}
													
													if (( effectsToDelete != null )) 
													{
														int deleteIndex = 0;
														while (( deleteIndex < effectsToDelete.length ))
														{
															nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
															deleteIndex = ( deleteIndex + 1 );
															effectGroup.appliedEffects.remove(effectToDelete);
														}
														
													}
													
												}
												
												effectGroup.appliedEffects.push(effect);
												if (( effect.owner.owner.battle.events._onEffectAdded != null )) 
												{
													effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												if (( effect.owner.owner.battle.events._onEffectApplied != null )) 
												{
													effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, ((double) (0) ), nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												applied = true;
											}
											else 
											{
												// Needs a strictly longer or newly infinite duration
												// to be kept.
												if (( ( !effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks ) ||  ( ( effect.infiniteDuration && ! (effectGroup.best.infiniteDuration) ) ) )) 
												{
													if (( priorityComparison != 0 )) 
													{
														// weaker but longer effect: queue it behind the best one
														applied = true;
														{
															int appliedIndex = 0;
															haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
															while (( appliedIndex < appliedEffects.length ))
															{
																nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
																appliedIndex = ( appliedIndex + 1 );
																if (( appliedEffect == effectGroup.best )) 
																{
																	continue;
																}
																
																int compareWithChecked = appliedEffect.compare(effect);
																if (( compareWithChecked > 0 )) 
																{
																	if (( ( effect.infiniteDuration || appliedEffect.durationTicks <= effect.durationTicks ) &&  ( ( ! (appliedEffect.infiniteDuration) || effect.infiniteDuration ) ) )) 
																	{
																		continue;
																	}
																	
																}
																else if (( compareWithChecked < 0 )) 
																{
																	if (( ( !appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks ) ||  ( ( effect.infiniteDuration && ! (appliedEffect.infiniteDuration) ) ) )) 
																	{
																		if (( effectsToDelete == null )) 
																		{
																			effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																		}
																		
																		effectsToDelete.push(appliedEffect);
																	}
																	
																	continue;
																}
																else 
																{
																	if (( ( !appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks ) ||  ( ( effect.infiniteDuration && ! (appliedEffect.infiniteDuration) ) ) )) 
																	{
																		appliedEffect.durationTicks = effect.durationTicks;
																		appliedEffect.infiniteDuration = effect.infiniteDuration;
																		if (( appliedEffect.owner.owner.battle.events._onEffectProlonged != null )) 
																		{
																			appliedEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		
																	}
																	
																}
																
																applied = false;
																break;
															}
															
														}
														
														if (( applied )) 
														{
															effectGroup.appliedEffects.push(effect);
														}
														
														if (( effectsToDelete != null )) 
														{
															int deleteIndex = 0;
															while (( deleteIndex < effectsToDelete.length ))
															{
																nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
																deleteIndex = ( deleteIndex + 1 );
																effectGroup.appliedEffects.remove(effectToDelete);
															}
															
														}
														
													}
													else 
													{
														effectGroup.best.durationTicks = effect.durationTicks;
														effectGroup.best.infiniteDuration = effect.infiniteDuration;
														if (( effectGroup.best.owner.owner.battle.events._onEffectProlonged != null )) 
														{
															effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														if (( effectGroup.best != null )) 
														{
															int appliedIndex = 0;
															haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = effectGroup.appliedEffects;
															while (( appliedIndex < appliedEffects.length ))
															{
																nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
																appliedIndex = ( appliedIndex + 1 );
																if (( ( appliedEffect != effectGroup.best ) && ( ( effectGroup.best.infiniteDuration || ( !appliedEffect.infiniteDuration && effectGroup.best.durationTicks >= appliedEffect.durationTicks ) ) ) )) 
																{
																	if (( effectsToDelete == null )) 
																	{
																		effectsToDelete = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																	}
																	
																	effectsToDelete.push(appliedEffect);
																}
																
															}
															
															if (( effectsToDelete != null )) 
															{
																int deleteIndex = 0;
																while (( deleteIndex < effectsToDelete.length ))
																{
																	nortavo.haxe.battle.effects.Effect effectToDelete = effectsToDelete.__get(deleteIndex);
																	deleteIndex = ( deleteIndex + 1 );
																	effectGroup.appliedEffects.remove(effectToDelete);
																}
																
															}
															
														}
														
														applied = false;
													}
													
												}
												else 
												{
													applied = false;
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
							// Outcomes that were not applied skip the rebuild for this entry only;
							// the loop goes on with the next self effect.
							if (( ! (applied) )) 
							{
								effectGroup = null;
							}
							
							if (( effectGroup != null )) 
							{
								// recompute the stats from all effects of the same type
								nortavo.haxe.battle.effects.Effect effectToAppend = effectGroup.best;
								// The rebuild runs per applied entry, so a round with two applied
								// self effects rebuilds twice, once for the type of each.
								effectToAppend.resetEffect();
								{
									int groupIndex = 0;
									haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groups = effects.groups;
									while (( groupIndex < groups.length ))
									{
										nortavo.haxe.battle.effects.EffectGroup group = groups.__get(groupIndex);
										groupIndex = ( groupIndex + 1 );
										// Every group number of the same type contributes to the
										// rebuild.
										if (( group.best.type == effectToAppend.type )) 
										{
											if (( ( group.best.group < 0 ) || ( group.best.type == 5 ) )) 
											{
												int appliedIndex = 0;
												haxe.root.Array<nortavo.haxe.battle.effects.Effect> appliedEffects = group.appliedEffects;
												while (( appliedIndex < appliedEffects.length ))
												{
													nortavo.haxe.battle.effects.Effect appliedEffect = appliedEffects.__get(appliedIndex);
													appliedIndex = ( appliedIndex + 1 );
													appliedEffect.appendEffect();
												}
												
											}
											else 
											{
												if (( group.best != null )) 
												{
													group.best.appendEffect();
												}
												
											}
											
										}
										
									}
									
								}
								
								effectToAppend.applyEffect();
							}
							
						}
						
					}
					
				}
				
			}
			
			// Reset only after a crossing; between crossings the counter keeps climbing.
			this.ticksPassed = 0;
		}
		
		// Runs on the first onTick after the first attack, not inside onAttack itself.
		if (( this.isAttackStarted && this.isAlive )) 
		{
			// clear is called while owner is still set; isAlive false then keeps this block from
			// running twice, and the null owner makes later rounds skip their entries.
			this.clear();
			this.isAlive = false;
			this.owner = null;
		}
		
	}
	
	
	/**
	 * Sets the three numeric fields by name from a double; the two int fields are narrowed with a
	 * cast, so 12.9 becomes 12 and -0.5 becomes 0. Other names, including isAttackStarted, go to
	 * Skill.
	 */
	@Override public   double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		// The hash code picks a case and equals confirms the name, so a different name with the
		// same hash breaks out and is passed to the base class below.
		switch (field.hashCode())
		{
			case 1265073601:
			{
				if (field.equals("multiplier")) 
				{
					this.multiplier = value;
					return value;
				}
				
				break;
			}
			
			
			case -1426631333:
			{
				if (field.equals("ticksInterval")) 
				{
					this.ticksInterval = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case -1127068026:
			{
				if (field.equals("ticksPassed")) 
				{
					this.ticksPassed = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
		// Reached after a hash matched but the name did not.
		return super.__hx_setField_f(field, value, handleProperties) ;
	}
	
	
	/**
	 * Returns the numeric fields as doubles; the int counters widen exactly, and other names are
	 * resolved by Skill.
	 */
	@Override public   double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 1265073601:
			{
				if (field.equals("multiplier")) 
				{
					return this.multiplier;
				}
				
				break;
			}
			
			
			case -1426631333:
			{
				if (field.equals("ticksInterval")) 
				{
					return ((double) (this.ticksInterval) );
				}
				
				break;
			}
			
			
			case -1127068026:
			{
				if (field.equals("ticksPassed")) 
				{
					return ((double) (this.ticksPassed) );
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties) ;
	}
	
	
	/**
	 * Covers six fields, including the flag and both config fields, and returns the value as given
	 * rather than the converted one; a value of the wrong class for selfEffects or
	 * visualEffectCofig fails the cast.
	 */
	@Override public   Object __hx_setField(java.lang.String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "selfEffects":
			{
				this.selfEffects = ((haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig>) (value) );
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
			
			
			case "multiplier":
			{
				this.multiplier = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "visualEffectCofig":
			{
				this.visualEffectCofig = ((nortavo.haxe.battle.configs.effects.EffectConfig) (value) );
				return value;
			}
			
			
			case "isAttackStarted":
			{
				this.isAttackStarted = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Method names return a Closure bound to this instance, so a caller can invoke onAttack,
	 * onTick or configure by name; field names return the current value, boxed for the numbers and
	 * the flag.
	 */
	@Override public   Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheckField, boolean handleProperties)
	{
		switch (field)
		{
			case "onAttack":
			{
				return new haxe.lang.Closure(this, "onAttack");
			}
			
			
			case "onTick":
			{
				return new haxe.lang.Closure(this, "onTick");
			}
			
			
			case "configure":
			{
				return new haxe.lang.Closure(this, "configure");
			}
			
			
			case "multiplier":
			{
				return this.multiplier;
			}
			
			
			case "ticksInterval":
			{
				return this.ticksInterval;
			}
			
			
			case "ticksPassed":
			{
				return this.ticksPassed;
			}
			
			
			case "selfEffects":
			{
				return this.selfEffects;
			}
			
			
			case "visualEffectCofig":
			{
				return this.visualEffectCofig;
			}
			
			
			case "isAttackStarted":
			{
				return this.isAttackStarted;
			}
			
			
			default:
			{
				// Unknown names, including those declared by Skill, are resolved by the base class
				// with the same flags.
				return super.__hx_getField(field, throwErrors, isCheckField, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Appends this class's six field names before those of Skill; method names are not listed.
	 */
	@Override public   void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("visualEffectCofig");
		baseArr.push("isAttackStarted");
		baseArr.push("ticksPassed");
		baseArr.push("ticksInterval");
		baseArr.push("selfEffects");
		baseArr.push("multiplier");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
