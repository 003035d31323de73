/*
 * Configuring this skill lets the base Skill build its start data first. Then, for a positive
 * spawnId, it files a short VisualEffect on the skill's owner, gathers the actors in the circular
 * range around that owner, and files one effect per configured EffectConfig into each live actor
 * that passes the flag test. Last, it reports the skill as applied. Both placements use the same
 * merge: find the EffectGroup with the same type and group id, then add, replace, prolong or drop
 * the new effect, and rebuild every same-type group when the group changed. Each event goes
 * through the Dispatcher of the effect owner's battle, and only when that listener is set.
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

/*
On configure, shows the spawn visual on the owner and applies the configured effects
to every alive actor in range that matches the skill's target types.
*/
public class OnSpawnEffectInRangeSkill extends Skill {
	
	/**
	 * Passes EMPTY to the base constructor so no Skill setup runs there. The real setup is done by
	 * the static constructor helper below, which forwards the actor to Skill's own helper.
	 */
	public OnSpawnEffectInRangeSkill(Actor x) {
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_OnSpawnEffectInRangeSkill(this,x);
	}
	
	
	/**
	 * Builds an instance with no setup at all. __hx_createEmpty uses it, and its fields must be
	 * filled in afterwards.
	 */
	public OnSpawnEffectInRangeSkill(EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Creates a fully set-up skill from an argument array whose element 0 must be an Actor.
	 * Anything else there fails the cast with ClassCastException.
	 */
	public static Object __hx_create(Array arr) {
		return new OnSpawnEffectInRangeSkill(((Actor) (arr.__get(0))));
	}
	
	
	/**
	 * Counterpart of __hx_create that skips setup by taking the EMPTY path.
	 */
	public static Object __hx_createEmpty() {
		return new OnSpawnEffectInRangeSkill(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Holds the constructor body so both the actor constructor and subclasses can share it. This
	 * class adds nothing beyond Skill's setup for the given actor.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_OnSpawnEffectInRangeSkill(OnSpawnEffectInRangeSkill __temp_me6, Actor x) {
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__temp_me6, x);
	}
	
	
	/**
	 * Reflective field lookup. Only the name configure is handled here, returning a Closure bound
	 * to this instance so a dynamic call reaches the override below. Every other name falls
	 * through to Skill.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		// The hash only narrows the search. The equals check is still needed because different
		// strings can share a hash code.
		switch (field.hashCode()) {
			case -804429082:
			if (field.equals("configure")) {
				return new Closure(this, "configure");
			}
			break;
			
			default:
			break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Calls super.configure first and returns its SkillStartData unchanged; everything after that
	 * only changes effect state and fires events. It expects owner.owner.battle to be reachable,
	 * since both effect blocks and the final event read the dispatcher through that chain.
	 */
	@Override public SkillStartData configure(SkillConfig config) {
		SkillStartData sd = super.configure(config);
		// The spawn visual is made only for a positive spawnId. Zero or a negative id goes
		// straight to the range effects.
		if (config.spawnId > 0) {
			if (this.owner != null) {
				EffectConfig config1 = new EffectConfig();
				// short visual effect marking the spawn
				config1.effectType = 3;
				config1.duration = 0.1;
				// The same spawnId serves as both group id and view type. A later effect of the
				// same type with this id therefore meets this group in the merge below.
				config1.group = config.spawnId;
				config1.viewType = config.spawnId;
				Actor target = this.owner;
				Actor owner = this.owner;
				// Target and owner are the same actor here, so the visual is filed in the owner's
				// own Effects and every event reports the owner's id.
				if (target != null && owner != null) {
					Effect effect;
					// Maps effectType to an Effect class: 1 movement speed, 2 attack speed, 3
					// visual, 4 invisibility, 5 counter, 6 stun. The config above fixes it at 3,
					// so only the VisualEffect branch is taken in this block.
					switch (config1.effectType) {
						
						case 1:
						
						{
							effect = new MovementSpeedEffect(target, owner);
						}
						
						break;
						
						
						case 2:
						
						{
							effect = new AttackSpeedEffect(target, owner);
						}
						
						break;
						
						
						case 3:
						
						{
							effect = new VisualEffect(target, owner);
						}
						
						break;
						
						
						case 4:
						
						{
							effect = new InvisibilityEffect(target, owner);
						}
						
						break;
						
						
						case 5:
						
						{
							effect = new CounterEffect(target, owner);
						}
						
						break;
						
						
						case 6:
						
						{
							effect = new StunEffect(target, owner);
						}
						
						break;
						
						
						// Any other effectType throws NotImplementedException wrapped in
						// HaxeException. This aborts configure before any group is touched.
						default:
						
						{
							throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
						}
						
					}
					
					// The merge below reads the effect's type, group, durationTicks and
					// infiniteDuration, so the effect is configured before it.
					effect.configure(config1);
					
					Effects effects;
					// A building's effect goes into the Building's Effects, and the building is
					// queued on its Defender's buildingsToActivate list. The casts assume any
					// actor of kind building is a Building owned by a Defender.
					if (haxe.lang.Runtime.valEq(owner.actorData.kind, haxe.lang.Runtime.toString("building"))) {
						Building b = ((Building) (owner) );
						Defender defender = ((Defender) (b.owner) );
						// The list is created on first use. Each pass pushes the building again
						// without a presence check, so it can appear more than once.
						if (defender.buildingsToActivate == null) {
							defender.buildingsToActivate = new Array<>();
						}
						
						defender.buildingsToActivate.push(b);
						effects = b.effects;
					}
					 else {
						effects = owner.effects;
					}
					
					// Linear search for the first group whose best effect has the same type and
					// the same group id. A new group is only added when none is found, so each
					// pair normally has at most one group.
					EffectGroup existingGroup = null;
					int _g = 0;
					Array<EffectGroup> _g1 = effects.groups;
					while (_g < _g1.length) {
						EffectGroup g = _g1.__get(_g);
						++_g;
						if ((g.best.type == effect.type) && (g.best.group == ( effect.group ))) {
							existingGroup = g;
							break;
						}
						
					}
					
					EffectGroup group = existingGroup;
					// With no matching group, the effect starts a new one. That group is appended
					// to the actor's groups and then goes through the rebuild step at the end.
					if (group == null) {
						group = new EffectGroup(effect);
						effects.groups.push(group);
					}
					 else if (( group.best.group < 0 ) || (group.best.type == 5 )) {
						// Groups with a negative group id, or of type 5, stack one effect per
						// owner instead of keeping a single best. A second effect from an owner
						// already present only refreshes that owner's entry.
						boolean applyEffect = true;
						{
							Array<Effect> _g2 = group.appliedEffects;
							Array<Effect> _g3 = ((Array<Effect>) (_g2) );
							int _g4 = 0;
							while (_g4 < _g3.length) {
								Effect ef = _g3.__get(_g4);
								 ++_g4;
								if (ef.owner == ( effect.owner )) {
									applyEffect = false;
									// The duration is overwritten, not added, so a shorter new
									// duration shortens the existing effect. The prolonged event
									// still fires.
									ef.durationTicks = effect.durationTicks;
									ef.infiniteDuration = effect.infiniteDuration;
									Dispatcher this1 = ef.owner.owner.battle.events;
									if (( this1._onEffectProlonged != null )) {
										this1._onEffectProlonged.__hx_invoke2_o(((double) (ef.id) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (ef.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
									}
									
									break;
								}
								
							}
							
						}
						
						// An effect from a new owner is appended and announced with an added
						// event. An applied event follows, which also carries its viewType.
						if (applyEffect) {
							group.appliedEffects.push(effect);
							Dispatcher this2 = effect.owner.owner.battle.events;
							if (( this2._onEffectAdded != null )) {
								this2._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
							}
							
							Dispatcher this3 = effect.owner.owner.battle.events;
							if (( this3._onEffectApplied != null )) {
								this3._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (effect.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
							}
							
						}
						 else {
							// Nulling the group marks that nothing was added, so the rebuild and
							// applyEffect step at the end is skipped.
							group = null;
						}
						
					}
					 else if (( group.appliedEffects.length == 0 )) {
						// An existing group with no applied effects is reused: the new effect
						// becomes its best and its only member, with no comparison.
						group.best = effect;
						group.appliedEffects.push(effect);
						Dispatcher this4 = effect.owner.owner.battle.events;
						if (( this4._onEffectAdded != null )) {
							this4._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
						}
						
						Dispatcher this5 = effect.owner.owner.battle.events;
						if (( this5._onEffectApplied != null )) {
							this5._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (effect.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
						}
						
					}
					 else {
						boolean applyEffect1 = true;
						// compare is taken from the best's side. Zero is handled as equal strength
						// and positive as the best being stronger. A negative value makes the new
						// effect replace the best outright.
						int compare = group.best.compare(effect);
						if (compare >= 0) {
							// only a longer-lasting effect can affect a group whose best is at least as strong
							if ((( !group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks )?true:( effect.infiniteDuration?(!group.best.infiniteDuration):false ))) {
								// Outlasting means a finite best with fewer ticks than the new
								// effect, or an infinite new effect against a finite best. A best
								// of 30 ticks lets a 50-tick effect through; an infinite best lets
								// nothing through. A non-zero compare here means the best is
								// stronger, so the new effect is weighed against the other
								// members.
								if (compare != 0) {
									// Members are gathered for removal instead of being removed
									// during the scan. Removing from appliedEffects while indexing
									// through it would skip the next element.
									Array<Effect> toRemove1 = null;
									{
										Array<Effect> _g17 = group.appliedEffects;
										Array<Effect> _g18 = ((Array<Effect>) (_g17) );
										int _g19 = 0;
										while (_g19 < _g18.length) {
											Effect ef1 = _g18.__get(_g19);
											 ++_g19;
											// The best was already weighed above, so the scan
											// skips it.
											if (ef1 == ( group.best )) {
												continue;
											}
											
											int compare1 = ef1.compare(effect);
											// A stronger member that outlasts the new effect
											// leaves it nothing to add. The new effect is rejected
											// and the scan stops.
											if (compare1 > 0) {
												if ((( !effect.infiniteDuration && ef1.durationTicks > effect.durationTicks )?true:( ef1.infiniteDuration?(!effect.infiniteDuration):false ))) {
													applyEffect1 = false;
													break;
												}
												
											}
											 else if (( compare1 == 0 )) {
												// A member of equal strength absorbs the new effect.
												// The member is prolonged only if the new effect
												// outlasts it, and the new effect is never added as
												// a second copy.
												if ((( !ef1.infiniteDuration && effect.durationTicks > ef1.durationTicks )?true:( effect.infiniteDuration?(!ef1.infiniteDuration):false ))) {
													ef1.durationTicks = effect.durationTicks;
													ef1.infiniteDuration = effect.infiniteDuration;
													Dispatcher this10 = ef1.owner.owner.battle.events;
													if (( this10._onEffectProlonged != null )) {
														this10._onEffectProlonged.__hx_invoke2_o(((double) (ef1.id) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (ef1.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
													}
													
												}
												
												applyEffect1 = false;
												break;
											}
											 else if ((( !ef1.infiniteDuration && effect.durationTicks > ef1.durationTicks )?true:( effect.infiniteDuration?(!ef1.infiniteDuration):false ))) {
												// A weaker member that the new effect outlasts is
												// queued for removal. For example, a weaker 20-tick
												// member goes when a 40-tick effect arrives.
												if (( toRemove1 == null )) {
													toRemove1 = new Array<Effect>();
												}
												
												toRemove1.push(ef1);
											}
											
										}
										
									}
									
									// applyEffect1 is still true here when no member rejected the
									// effect, which also keeps the group non-null for the rebuild.
									// Queued removals below are carried out whether or not the new
									// effect was added.
									if (applyEffect1) {
										group.appliedEffects.push(effect);
									}
									
									if (( toRemove1 != null )) {
										int _g11 = 0;
										Array<Effect> _g22 = ((Array<Effect>) (toRemove1) );
										while (_g11 < _g22.length) {
											Effect el3 = _g22.__get(_g11);
											 ++_g11;
											group.appliedEffects.remove(el3);
										}
										
									}
									
								}
								 else {
									// Equal strength with a longer duration: the best itself takes
									// the new duration, and the new effect object is not stored.
									Effect best = group.best;
									best.durationTicks = effect.durationTicks;
									best.infiniteDuration = effect.infiniteDuration;
									Dispatcher this23 = best.owner.owner.battle.events;
									if (( this23._onEffectProlonged != null )) {
										this23._onEffectProlonged.__hx_invoke2_o(((double) (best.id) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (best.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
									}
									
									// After prolonging, members that the best now outlasts or ties
									// are dropped. An infinite best drops all the others. A finite
									// best of 50 ticks drops finite members of 50 ticks or fewer
									// but keeps an infinite one.
									if (( group.best != null )) {
										Array<Effect> _g13 = group.appliedEffects;
										Array<Effect> toRemove5 = null;
										int _g14 = 0;
										while (_g14 < _g13.length) {
											Effect el8 = _g13.__get(_g14);
											 ++_g14;
											if ((el8 != group.best)) {
												if ((group.best.infiniteDuration?true:( !el8.infiniteDuration && group.best.durationTicks >= el8.durationTicks ))) {
													if (( toRemove5 == null )) {
														toRemove5 = new Array<Effect>();
													}
													
													toRemove5.push(el8);
												}
												
											}
											
										}
										
										if (( toRemove5 != null )) {
											int _g15 = 0;
											while (_g15 < toRemove5.length) {
												Effect el9 = toRemove5.__get(_g15);
												 ++_g15;
												group.appliedEffects.remove(el9);
											}
											
										}
										
									}
									
									// A pure prolongation counts as no change, so no rebuild runs.
									applyEffect1 = false;
								}
								
							}
							 else {
								// The new effect is not stronger and does not outlast the best, so
								// it is dropped without any event.
								applyEffect1 = false;
							}
							
						}
						 else {
							// The new effect is stronger. The old best is announced as removed
							// only while its target is alive, meaning it has a life component with
							// hp above zero.
							Actor this6 = group.best.target;
							if (( ( ( this6.life != null ) && (this6.life.hp > 0) ) )) {
								Dispatcher this7 = group.best.owner.owner.battle.events;
								if (( this7._onEffectRemoved != null )) {
									this7._onEffectRemoved.__hx_invoke2_o(((double) (group.best.id) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (group.best.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
								}
								
							}
							
							// The new best then clears out members it outlasts or ties, by the
							// same rule used after a prolongation, and only then is it appended to
							// the group.
							group.best = effect;
							if (( group.best != null )) {
								Array<Effect> _g5 = group.appliedEffects;
								Array<Effect> _g6 = ((Array<Effect>) (_g5) );
								Array<Effect> toRemove = null;
								int _g7 = 0;
								while (_g7 < _g6.length) {
									Effect el = _g6.__get(_g7);
									 ++_g7;
									if ((el != group.best)) {
										if ((group.best.infiniteDuration?true:( !el.infiniteDuration && group.best.durationTicks >= el.durationTicks ))) {
											if (( toRemove == null )) {
												toRemove = new Array<Effect>();
											}
											
											toRemove.push(el);
										}
										
									}
									
								}
								
								if (( toRemove != null )) {
									int _g8 = 0;
									Array<Effect> _g16 = ((Array<Effect>) (toRemove) );
									while (_g8 < _g16.length) {
										Effect el1 = _g16.__get(_g8);
										 ++_g8;
										group.appliedEffects.remove(el1);
									}
									
								}
								
							}
							
							// The added event and then the applied event follow for the new best,
							// in that order.
							group.appliedEffects.push(effect);
							Dispatcher this8 = effect.owner.owner.battle.events;
							if (( this8._onEffectAdded != null )) {
								this8._onEffectAdded.__hx_invoke3_o(((double) (effect.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
							}
							
							Dispatcher this9 = effect.owner.owner.battle.events;
							if (( this9._onEffectApplied != null )) {
								this9._onEffectApplied.__hx_invoke4_o(((double) (effect.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (effect.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
							}
							
							applyEffect1 = true;
						}
						
						// Every rejecting or prolong-only path leaves applyEffect1 false. That
						// nulls the group and skips the rebuild.
						if (!applyEffect1) {
							group = null;
						}
						
					}
					
					// The rebuild runs only after a change. resetEffect on the changed group's
					// best comes first, then every same-type group in this Effects contributes
					// through appendEffect, and applyEffect on the changed best runs last.
					if (( group != null )) {
						group.best.resetEffect();
						int _g12 = 0;
						Array<EffectGroup> _g26 = effects.groups;
						while (_g12 < _g26.length) {
							EffectGroup g1 = _g26.__get(_g12);
							 ++_g12;
							if (( g1.best.type == ( group.best.type ) )) {
								// Groups with a non-negative id and a type other than 5 contribute
								// only their best. Per-owner groups, with a negative id or type 5,
								// contribute every applied member, matching how they stack.
								if ((( g1.best.group >= 0 )?(g1.best.type != 5):false)) {
									if (( g1.best != null )) {
										g1.best.appendEffect();
									}
									
								}
								 else {
									Array<Effect> _g27 = g1.appliedEffects;
									Array<Effect> _g28 = ((Array<Effect>) (_g27) );
									int _g29 = 0;
									while (_g29 < _g28.length) {
										Effect ef3 = _g28.__get(_g29);
										 ++_g29;
										ef3.appendEffect();
									}
									
								}
								
							}
							
						}
						
						Effect eff = group.best;
						eff.applyEffect();
					}
					
				}
				
			}
			
		}
		
		// Range effects need an owner, a config.effects holder and its effects list. Without them,
		// only the skill-applied event below remains.
		if ((( this.owner != null ) && (config.effects != null))) {
			if (( ( config.effects.effects != null ) )) {
				Array<EffectConfig> effects1 = config.effects.effects;
				// A new RangeCells is built on each call and configured from config.range. Its
				// actorsInRange, oldCol and oldRow fields decide whether the cell scan runs.
				RangeCells rangeCells = new RangeCells();
				rangeCells.configure(config.range);
				Actor owner1 = this.owner;
				// The scan runs when the battle has a map and either no actor lists are cached or
				// the owner's col or row differs from the cached value under fuzzyEqual.
				if (((( owner1 != null ) && (owner1.owner.battle.map != null))?(( ( rangeCells.actorsInRange == null ) || (!rangeCells.fuzzyEqual(rangeCells.oldCol, owner1.actorData.col)) ))?true:(!rangeCells.fuzzyEqual(rangeCells.oldRow, owner1.actorData.row)):false)) {
					BattleMap map = owner1.owner.battle.map;
					double range = rangeCells.range;
					// The centre shifts by half of width minus one for wider actors, and width is
					// used for both axes. A width of 0 or 1 leaves the origin cell as the centre.
					// For example, col 4 with width 2 gives c = 4.5.
					double c = ( owner1.actorData.width == 0 ? owner1.actorData.col : ( owner1.actorData.col + ((( owner1.actorData.width - 1 )) * 0.5) ) );
					double r = ( owner1.actorData.width == 0 ? owner1.actorData.row : ( owner1.actorData.row + ((( owner1.actorData.width - 1 )) * 0.5) ) );
					double val = ( c - range );
					// The low edges of the bounding box are clamped at 0 before flooring. With c =
					// 4.5 and range 2, c1 = floor(2.5) = 2.
					int c1 = ((int) (Math.floor(( ( val > 0 ) ? val : 0 ))) );
					double val1 = ( r - range );
					int r1 = ((int) (Math.floor(( ( val1 > 0 ) ? val1 : 0 ))) );
					double val2 = ( c + range );
					// The high edges are exclusive: one past centre plus range, or cols and rows
					// when the reach hits the map edge. With c = 4.5 and range 2 on a wide map, c2
					// = ceil(7.5) = 8, so columns 2 to 7 are tried.
					int c2 = ((int) (Math.ceil(( ( val2 < map.cols ) ? ( val2 + 1 ) : map.cols ))) );
					double val3 = ( r + range );
					int r2 = ((int) (Math.ceil(( ( val3 < map.rows ) ? ( val3 + 1 ) : map.rows ))) );
					Array<Cell> cells = new Array<Cell>();
					// Comparing the squared distance with the squared range avoids a square root.
					// With c = 4.5 and range 2, column 2 gives 2.5² = 6.25 > 4, so that column is
					// left out on every row.
					double range1 = ( range * range );
					int i = c1;
					while (( i < c2 )) {
						int i1 = i++;
						int j = r1;
						while (( j < r2 )) {
							int j1 = j++;
							double diffc = ( i1 - c );
							double diffr = ( j1 - r );
							double s = ( diffc * diffc ) + ( diffr * diffr );
							if (( ( 0 <= s ) && (s <= range1) )) {
								// BattleMap.cells is a static grid of Cell objects filled lazily.
								// A missing row array or Cell is created on first use and then
								// reused, so each col/row pair maps to one Cell instance.
								if (( ( BattleMap.cells.length <= i1 ) || (BattleMap.cells.__get(i1) == null) )) {
									BattleMap.cells.__set(i1, new Array<Cell>());
								}
								
								if (( ( BattleMap.cells.__get(i1).length <= j1 ) || (BattleMap.cells.__get(i1).__get(j1) == null) )) {
									BattleMap.cells.__get(i1).__set(j1, new Cell(i1, j1));
								}
								
								cells.push(BattleMap.cells.__get(i1).__get(j1));
							}
							
						}
						
					}
					
					// Each in-range cell contributes the map's actor list for that col/row. The
					// lists are stored as they are, so one actor covering several cells appears in
					// several of them.
					rangeCells.actorsInRange = new Array<Array<Actor>>();
					int _g30 = 0;
					Array<Cell> _g210 = ((Array<Cell>) (cells) );
					while (_g30 < _g210.length) {
						Cell cell = _g210.__get(_g30);
						 ++_g30;
						rangeCells.actorsInRange.push(owner1.owner.battle.map.actors.__get(cell.col).__get(cell.row));
					}
					
					// The owner's position is cached beside the lists, so a later check on the
					// same RangeCells can skip the scan while the owner stays put.
					rangeCells.oldCol = owner1.actorData.col;
					rangeCells.oldRow = owner1.actorData.row;
				}
				
				// actors2 collects each actor once, via indexOf, so an actor spread over several
				// cells gets one set of effects. The actor is recorded before the filter, so a
				// rejected actor is not rechecked from another cell.
				Array<Actor> actors2 = new Array<Actor>();
				int _g31 = 0;
				Array<Array<Actor>> _g211 = rangeCells.actorsInRange;
				while (_g31 < _g211.length) {
					Array<Actor> arr = _g211.__get(_g31);
					 ++_g31;
					int _g42 = 0;
					Array<Actor> _g5 = ((Array<Actor>) (arr) );
					while (_g42 < _g5.length) {
						Actor a = _g5.__get(_g42);
						 ++_g42;
						if (( actors2.indexOf(a, null) < 0 )) {
							actors2.push(a);
							boolean fieldSet = ( arr != null );
							boolean alivePlayer = ( fieldSet && ( ( ( a.life != null ) && (a.life.hp > 0) ) ) );
							// The flag test passes only when the actor has every bit of
							// targetTypes and matches targetTypes on AFSpell, AFBoostBuilding and
							// AFBoostCustom. If targetTypes holds some bit T but not AFSpell, an
							// actor with T and AFSpell fails. Bits outside that mask are ignored.
							boolean playerKindIsSuitable = ( alivePlayer && ( ( ( config.targetTypes ^ a.flags ) & ( ( ( ActorFlags.AFSpell | config.targetTypes ) | ActorFlags.AFBoostBuilding ) | ActorFlags.AFBoostCustom ) ) == 0 ) );
							// Only live actors that pass the flag test receive effects. An hp of
							// zero or a missing life component excludes an actor.
							boolean predicate = ( fieldSet && ( alivePlayer && playerKindIsSuitable ) );
							if (predicate) {
								int _g110 = 0;
								Array<EffectConfig> _g212 = ((Array<EffectConfig>) (effects1) );
								while (_g110 < _g212.length) {
									EffectConfig config2 = _g212.__get(_g110);
									 ++_g110;
									// Each EffectConfig builds a separate effect, constructed with
									// this.owner as first argument and the in-range actor a as
									// second. It is filed in a's Effects, or a's building Effects,
									// so a's groups are the ones merged.
									Actor target1 = this.owner;
									if ((( target1 != null )?(a != null):false)) {
										Effect effect1;
										// The type mapping is the same as in the spawn block, but
										// here the configured effectType decides. An unknown type
										// throws out of configure and leaves effects already filed
										// for earlier actors or configs in place.
										switch (config2.effectType) {
											
											case 1:
											
											{
												effect1 = new MovementSpeedEffect(target1, a);
											}
											
											break;
											
											
											case 2:
											
											{
												effect1 = new AttackSpeedEffect(target1, a);
											}
											
											break;
											
											
											case 3:
											
											{
												effect1 = new VisualEffect(target1, a);
											}
											
											break;
											
											
											case 4:
											
											{
												effect1 = new InvisibilityEffect(target1, a);
											}
											
											break;
											
											
											case 5:
											
											{
												effect1 = new CounterEffect(target1, a);
											}
											
											break;
											
											
											case 6:
											
											{
												effect1 = new StunEffect(target1, a);
											}
											
											break;
											
											
											default:
											
											{
												throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
											}
											
										}
										
										effect1.configure(config2);
										
										Effects effects2;
										// A building in range is queued on its Defender once per
										// effect config, so one building can be pushed several
										// times in a single call.
										if (haxe.lang.Runtime.valEq(a.actorData.kind, haxe.lang.Runtime.toString("building"))) {
											Building b1 = ((Building) (a) );
											Defender defender1 = ((Defender) (b1.owner) );
											if (defender1.buildingsToActivate == null) {
												defender1.buildingsToActivate = new Array<>();
											}
											
											defender1.buildingsToActivate.push(b1);
											effects2 = b1.effects;
										}
										 else {
											effects2 = a.effects;
										}
										
										EffectGroup existingGroup1 = null;
										int _g43 = 0;
										Array<EffectGroup> _g6 = effects2.groups;
										while (_g43 < _g6.length) {
											EffectGroup g2 = _g6.__get(_g43);
											 ++_g43;
											// The same lookup by type and group id, now run
											// against actor a's groups.
											if ((g2.best.type == effect1.type) && (g2.best.group == ( effect1.group ))) {
												existingGroup1 = g2;
												break;
											}
											
										}
										
										EffectGroup group2 = existingGroup1;
										// From here the merge follows the spawn block step for
										// step: new group, per-owner stacking, reuse of an empty
										// group, then the strength and duration comparison.
										if (group2 == null) {
											group2 = new EffectGroup(effect1);
											effects2.groups.push(group2);
										}
										 else if (( group2.best.group < 0 ) || (group2.best.type == 5 )) {
											boolean applyEffect3 = true;
											{
												Array<Effect> _g7 = group2.appliedEffects;
												Array<Effect> _g8 = ((Array<Effect>) (_g7) );
												int _g9 = 0;
												while (_g9 < _g8.length) {
													Effect ef4 = _g8.__get(_g9);
													 ++_g9;
													// One entry per owner. A repeat from the same owner
													// overwrites that entry's duration and is not added
													// again.
													if (ef4.owner == ( effect1.owner )) {
														applyEffect3 = false;
														ef4.durationTicks = effect1.durationTicks;
														ef4.infiniteDuration = effect1.infiniteDuration;
														Dispatcher this11 = ef4.owner.owner.battle.events;
														if (( this11._onEffectProlonged != null )) {
															this11._onEffectProlonged.__hx_invoke2_o(((double) (ef4.id) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (ef4.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
														}
														
														break;
													}
													
												}
												
											}
											
											if (applyEffect3) {
												group2.appliedEffects.push(effect1);
												Dispatcher this12 = effect1.owner.owner.battle.events;
												if (( this12._onEffectAdded != null )) {
													this12._onEffectAdded.__hx_invoke3_o(((double) (effect1.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect1.type), ((double) (effect1.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
												}
												
												Dispatcher this13 = effect1.owner.owner.battle.events;
												if (( this13._onEffectApplied != null )) {
													this13._onEffectApplied.__hx_invoke4_o(((double) (effect1.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect1.type), ((double) (effect1.viewType) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (effect1.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
												}
												
											}
											 else {
												group2 = null;
											}
											
										}
										 else if (( group2.appliedEffects.length == 0 )) {
											// An emptied group takes the new effect as best
											// without any comparison.
											group2.best = effect1;
											group2.appliedEffects.push(effect1);
											Dispatcher this14 = effect1.owner.owner.battle.events;
											if (( this14._onEffectAdded != null )) {
												this14._onEffectAdded.__hx_invoke3_o(((double) (effect1.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect1.type), ((double) (effect1.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
											}
											
											Dispatcher this15 = effect1.owner.owner.battle.events;
											if (( this15._onEffectApplied != null )) {
												this15._onEffectApplied.__hx_invoke4_o(((double) (effect1.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect1.type), ((double) (effect1.viewType) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (effect1.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
											}
											
										}
										 else {
											boolean applyEffect4 = true;
											// A non-negative compare keeps the current best unless
											// the new effect outlasts it. A negative compare makes
											// the new effect the best.
											int compare2 = group2.best.compare(effect1);
											if (compare2 >= 0) {
												// only a longer-lasting effect can affect a group whose best is at least as strong
												if ((( !group2.best.infiniteDuration && effect1.durationTicks > group2.best.durationTicks )?true:( effect1.infiniteDuration?(!group2.best.infiniteDuration):false ))) {
													// Example: the best is stronger with 30 ticks and
													// the new weaker effect has 50 ticks. The new effect
													// passes the duration check and compare2 is
													// positive, so it is weighed against the other
													// members before joining.
													if (compare2 != 0) {
														Array<Effect> toRemove3 = null;
														{
															Array<Effect> _g45 = group2.appliedEffects;
															Array<Effect> _g52 = ((Array<Effect>) (_g45) );
															int _g62 = 0;
															while (_g62 < _g52.length) {
																Effect ef5 = _g52.__get(_g62);
																 ++_g62;
																if (ef5 == ( group2.best )) {
																	continue;
																}
																
																int compare3 = ef5.compare(effect1);
																// A stronger member that outlasts the new effect
																// rejects it. A member of equal strength prolongs or
																// absorbs it. Weaker members that it outlasts are
																// queued for removal.
																if (compare3 > 0) {
																	if ((( !effect1.infiniteDuration && ef5.durationTicks > effect1.durationTicks )?true:( ef5.infiniteDuration?(!effect1.infiniteDuration):false ))) {
																		applyEffect4 = false;
																		break;
																	}
																	
																}
																 else if (( compare3 == 0 )) {
																	if ((( !ef5.infiniteDuration && effect1.durationTicks > ef5.durationTicks )?true:( effect1.infiniteDuration?(!ef5.infiniteDuration):false ))) {
																		ef5.durationTicks = effect1.durationTicks;
																		ef5.infiniteDuration = effect1.infiniteDuration;
																		Dispatcher this20 = ef5.owner.owner.battle.events;
																		if (( this20._onEffectProlonged != null )) {
																			this20._onEffectProlonged.__hx_invoke2_o(((double) (ef5.id) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (ef5.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
																		}
																		
																	}
																	
																	applyEffect4 = false;
																	break;
																}
																 else if ((( !ef5.infiniteDuration && effect1.durationTicks > ef5.durationTicks )?true:( effect1.infiniteDuration?(!ef5.infiniteDuration):false ))) {
																	if (( toRemove3 == null )) {
																		toRemove3 = new Array<Effect>();
																	}
																	
																	toRemove3.push(ef5);
																}
																
															}
															
														}
														
														// Queued removals apply even if the scan broke out
														// early after queuing some members.
														if (applyEffect4) {
															group2.appliedEffects.push(effect1);
														}
														
														if (( toRemove3 != null )) {
															int _g72 = 0;
															Array<Effect> _g82 = ((Array<Effect>) (toRemove3) );
															while (_g72 < _g82.length) {
																Effect el7 = _g82.__get(_g72);
																 ++_g72;
																group2.appliedEffects.remove(el7);
															}
															
														}
														
													}
													 else {
														// Equal-strength prolongation of the best, followed
														// by pruning of the members it now outlasts or ties,
														// with no rebuild afterwards.
														Effect best1 = group2.best;
														best1.durationTicks = effect1.durationTicks;
														best1.infiniteDuration = effect1.infiniteDuration;
														Dispatcher this22 = best1.owner.owner.battle.events;
														if (( this22._onEffectProlonged != null )) {
															this22._onEffectProlonged.__hx_invoke2_o(((double) (best1.id) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (best1.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
														}
														
														if (( group2.best != null )) {
															Array<Effect> _g56 = group2.appliedEffects;
															Array<Effect> toRemove4 = null;
															int _g57 = 0;
															while (_g57 < _g56.length) {
																Effect el8 = _g56.__get(_g57);
																 ++_g57;
																if ((el8 != group2.best)) {
																	if ((group2.best.infiniteDuration?true:( !el8.infiniteDuration && group2.best.durationTicks >= el8.durationTicks ))) {
																		if (( toRemove4 == null )) {
																			toRemove4 = new Array<Effect>();
																		}
																		
																		toRemove4.push(el8);
																	}
																	
																}
																
															}
															
															if (( toRemove4 != null )) {
																int _g58 = 0;
																while (_g58 < toRemove4.length) {
																	Effect el9 = toRemove4.__get(_g58);
																	 ++_g58;
																	group2.appliedEffects.remove(el9);
																}
																
															}
															
														}
														
														applyEffect4 = false;
													}
													
												}
												 else {
													applyEffect4 = false;
												}
												
											}
											 else {
												// The new effect is stronger. The old best's removal
												// is reported only for a live target. The new effect
												// then becomes best, prunes what it outlasts or
												// ties, and is appended with added and applied
												// events.
												Actor this16 = group2.best.target;
												if (( ( ( this16.life != null ) && (this16.life.hp > 0) ) )) {
													Dispatcher this17 = group2.best.owner.owner.battle.events;
													if (( this17._onEffectRemoved != null )) {
														this17._onEffectRemoved.__hx_invoke2_o(((double) (group2.best.id) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (group2.best.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
													}
													
												}
												
												group2.best = effect1;
												if (( group2.best != null )) {
													Array<Effect> _g44 = group2.appliedEffects;
													Array<Effect> _g51 = ((Array<Effect>) (_g44) );
													Array<Effect> toRemove2 = null;
													int _g53 = 0;
													while (_g53 < _g51.length) {
														Effect el4 = _g51.__get(_g53);
														 ++_g53;
														if ((el4 != group2.best)) {
															if ((group2.best.infiniteDuration?true:( !el4.infiniteDuration && group2.best.durationTicks >= el4.durationTicks ))) {
																if (( toRemove2 == null )) {
																	toRemove2 = new Array<Effect>();
																}
																
																toRemove2.push(el4);
															}
															
														}
														
													}
													
													if (( toRemove2 != null )) {
														int _g54 = 0;
														Array<Effect> _g61 = ((Array<Effect>) (toRemove2) );
														while (_g54 < _g61.length) {
															Effect el5 = _g61.__get(_g54);
															 ++_g54;
															group2.appliedEffects.remove(el5);
														}
														
													}
													
												}
												
												group2.appliedEffects.push(effect1);
												Dispatcher this18 = effect1.owner.owner.battle.events;
												if (( this18._onEffectAdded != null )) {
													this18._onEffectAdded.__hx_invoke3_o(((double) (effect1.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect1.type), ((double) (effect1.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
												}
												
												Dispatcher this19 = effect1.owner.owner.battle.events;
												if (( this19._onEffectApplied != null )) {
													this19._onEffectApplied.__hx_invoke4_o(((double) (effect1.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, EffectType_Impl_.toString(effect1.type), ((double) (effect1.viewType) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (effect1.target.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ));
												}
												
												applyEffect4 = true;
											}
											
											// A null group2 skips the rebuild below for this actor
											// and config.
											if (!applyEffect4) {
												group2 = null;
											}
											
										}
										
										if (( group2 != null )) {
											group2.best.resetEffect();
											int _g73 = 0;
											Array<EffectGroup> _g83 = effects2.groups;
											while (_g73 < _g83.length) {
												EffectGroup g3 = _g83.__get(_g73);
												 ++_g73;
												if (( g3.best.type == ( group2.best.type ) )) {
													// Best-only contribution for groups with a
													// non-negative id that are not type 5, and every
													// member otherwise.
													if ((( g3.best.group >= 0 )?(g3.best.type != 5):false)) {
														if (( g3.best != null )) {
															g3.best.appendEffect();
														}
														
													}
													 else {
														Array<Effect> _g9 = g3.appliedEffects;
														Array<Effect> _g10 = ((Array<Effect>) (_g9) );
														int _g11 = 0;
														while (_g11 < _g10.length) {
															Effect ef7 = _g10.__get(_g11);
															 ++_g11;
															ef7.appendEffect();
														}
														
													}
													
												}
												
											}
											
											Effect eff1 = group2.best;
											// Applying happens per actor and per config, so an
											// actor in range gets one full rebuild for each
											// EffectConfig that changed its groups.
											eff1.applyEffect();
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		// Reported whenever the skill is alive and has an owner, even if no effect was filed. The
		// last two arguments are sent as 0.0 and null.
		if (( this.isAlive && (this.owner != null) )) {
			Dispatcher this21 = this.owner.owner.battle.events;
			if (( this21._onSkillApplied != null )) {
				this21._onSkillApplied.__hx_invoke4_o(((double) (this.skillId) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (this.type) ), ((Object) (haxe.lang.Runtime.undefined) ), ((double) (this.owner.actorData.id) ), ((Object) (haxe.lang.Runtime.undefined) ), 0.0, null);
			}
			
		}
		
		// The base start data is returned as is; nothing in this method alters it.
		return sd;
	}
	
	
}
