/*
 * Gives an actor an attack-speed boost, triggered by damage, that grows as its remaining health
 * falls. configure reads the skill config once: it builds a private attack-speed EffectConfig and
 * turns the config's chance and interval fractions of max HP into the hpMax and hpMin thresholds,
 * so onDamage must only run after it. On each qualifying hit, onDamage computes a factor from the
 * HP left after the damage. When that factor changes, it creates an effect from the shared config,
 * merges it into the owner's effect groups, merges each extra configured effect the same way, and
 * then raises the skill-applied event. The __hx_ methods expose the fields and the two methods to
 * Haxe's reflective field access.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Subclass of Skill whose fields hold the thresholds, factor and effect configs read by onDamage;
 * they stay at the constructor defaults until configure runs.
 */
public class FrenzySkill extends Skill {
	/**
	 * Constructor used by __hx_createEmpty: it skips both this class's defaults and Skill's
	 * initializer, so fields keep Java defaults (maxSpeedFactor is 0., not 1.) until they are set
	 * reflectively.
	 */
	public FrenzySkill(EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}
	/**
	 * Passes the empty marker up and then does all of its setup through the static initializer,
	 * which lets the reflective path share the same initialisation code.
	 */
	public FrenzySkill(Actor _owner){
		super(EmptyObject.EMPTY);
		FrenzySkill.__hx_ctor_nortavo_haxe_battle_skills_FrenzySkill(this, _owner);
	}
	/**
	 * Sets this class's defaults before Skill's initializer runs: zero thresholds and a neutral
	 * factor of 1. With hpMin and hpMax both 0, onDamage always lands in its hp >= hpMax branch
	 * and does nothing until configure sets them.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_FrenzySkill(FrenzySkill skill, Actor _owner){
		skill.visualTypeLow = 0;
		skill.visualTypeMid = 0;
		skill.hpMin = 0;
		skill.hpMax = 0;
		skill.maxSpeedFactor = 1.;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, _owner);
	}
	/**
	 * Reflective factory that builds an instance without running any initializer.
	 */
	public static Object __hx_createEmpty() {
		return new FrenzySkill(EmptyObject.EMPTY);
	}

	/**
	 * Reflective factory: element 0 of arr must be the owning Actor, and any other elements are
	 * ignored.
	 */
	public static Object __hx_create(Array arr) {
		return new FrenzySkill(((Actor) arr.__get(0)));
	}

	/**
	 * Visual type used at or below hpMin, copied from config.range; a value of 0 or less falls
	 * back to visualTypeMid.
	 */
	public int visualTypeLow;
	/**
	 * Visual type used between the thresholds, and the fallback below hpMin; copied from
	 * config.value.
	 */
	public int visualTypeMid;
	/**
	 * HP at or below which the full maxSpeedFactor applies; set to round(maxHp * config.interval).
	 */
	public int hpMin;
	/**
	 * HP at or above which no boost is applied; set to round(maxHp * config.chance).
	 */
	public int hpMax;
	/**
	 * Factor reached at hpMin, taken from config.factor; the interpolation in onDamage starts from
	 * 1 at hpMax.
	 */
	public double maxSpeedFactor;
	/**
	 * Extra effect configs merged each time the speed factor changes; null when the config carries
	 * none.
	 */
	public Array<EffectConfig> effects;
	/**
	 * Config for the speed effect, rebuilt by configure and then mutated in place by onDamage; its
	 * factor field also records the last factor applied, which is what the change check compares
	 * against.
	 */
	public EffectConfig attackSpeedEffect;
	/**
	 * Reflective read: data fields return their values, with numbers boxed, and the two method
	 * names each return a new Closure bound to this object on every call; other names fall through
	 * to Skill.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch(field){
			case "effects": return this.effects;
			case "configure": return new Closure(this, "configure");
			case "visualTypeLow": return this.visualTypeLow;
			case "visualTypeMid": return this.visualTypeMid;
			case "maxSpeedFactor": return this.maxSpeedFactor;
			case "hpMax": return this.hpMax;
			case "hpMin": return this.hpMin;
			case "onDamage": return new Closure(this, "onDamage");
			case "attackSpeedEffect": return this.attackSpeedEffect;
			default: break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	/**
	 * Unboxed numeric read: only the five numeric fields are handled here, with the int fields
	 * widened to double.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		switch(field){
			case "visualTypeLow": return this.visualTypeLow;
			case "visualTypeMid": return this.visualTypeMid;
			case "maxSpeedFactor": return this.maxSpeedFactor;
			case "hpMax": return this.hpMax;
			case "hpMin": return this.hpMin;
			default: break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	/**
	 * Adds this class's field names before Skill adds its own; the method names are not listed.
	 */
	@Override
	public void __hx_getFields(Array<String> fields) {
		fields.push("visualTypeLow");
		fields.push("visualTypeMid");
		fields.push("hpMin");
		fields.push("hpMax");
		fields.push("maxSpeedFactor");
		fields.push("attackSpeedEffect");
		fields.push("effects");
		super.__hx_getFields(fields);
	}
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties) {
		switch(field){
			case "effects": this.effects = (Array<EffectConfig>) value; return value;
			case "visualTypeLow": this.visualTypeLow = Runtime.toInt(value); return value;
			case "visualTypeMid": this.visualTypeMid = Runtime.toInt(value); return value;
			case "maxSpeedFactor": this.maxSpeedFactor = Runtime.toDouble(value); return value;
			case "hpMax": this.hpMax = Runtime.toInt(value); return value;
			case "hpMin": this.hpMin = Runtime.toInt(value); return value;
			case "attackSpeedEffect": this.attackSpeedEffect = (EffectConfig) value; return value;
			default: break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	/**
	 * Unboxed numeric write: the int fields take (int) value, which truncates toward zero, so 2.9
	 * becomes 2 and -2.9 becomes -2.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties) {
		switch(field){
			case "visualTypeLow": this.visualTypeLow = (int) value; return value;
			case "visualTypeMid": this.visualTypeMid = (int) value; return value;
			case "maxSpeedFactor": this.maxSpeedFactor = value; return value;
			case "hpMax": this.hpMax = (int) value; return value;
			case "hpMin": this.hpMin = (int) value; return value;
			default: break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	@Override
	public SkillStartData configure(SkillConfig config) {
		// Superclass configuration runs first and its result is returned unchanged; owner, read
		// further down, is only used after it.
		SkillStartData result = super.configure(config);
		// Only the inner effects array is kept; when config.effects is null, any list set earlier
		// stays in place.
		if(config.effects != null) this.effects = config.effects.effects;
		// A fresh config on every configure call, so a reconfigured skill starts again from factor
		// 1 and onDamage's change check starts over.
		this.attackSpeedEffect = new EffectConfig();
		// 2: attack speed effect
		this.attackSpeedEffect.effectType = 2;
		// onDamage compares against this starting factor of 1, so the first computed factor that
		// differs from 1 triggers an application.
		this.attackSpeedEffect.factor = 1.;
		// Duration, group and view type all start at -1; onDamage overwrites viewType on each
		// application but never touches duration or group.
		this.attackSpeedEffect.duration = -1.;
		this.attackSpeedEffect.group = -1;
		this.attackSpeedEffect.viewType = -1;
		// The mapping crosses over: config.value feeds the middle visual type and config.range
		// feeds the low one.
		this.visualTypeMid = config.value;
		this.visualTypeLow = config.range;
		this.maxSpeedFactor = config.factor;
		// The thresholds need an owner with a life component; without one they keep their previous
		// values, and with the constructor's zeros onDamage never boosts.
		if(this.owner != null && this.owner.life != null){
			// Example: maxHp 10000 and chance 0.6 give hpMax 6000. A chance of 0 or less leaves
			// hpMax as it was.
			if(config.chance > 0.) this.hpMax = (int) Math.round(this.owner.life.maxHp * config.chance);
			// Example: maxHp 10000 and interval 0.2 give hpMin 2000. hpMin is only set once hpMax
			// is positive.
			if(this.hpMax > 0 && config.interval > 0.) this.hpMin = (int) Math.round(this.owner.life.maxHp * config.interval);
		}
		// Sets the bit with value 8 in the inherited actions mask and leaves the other bits as
		// they were.
		this.actions |= 8;
		return result;
	}
	@Override
	public void onDamage(int dmg,Actor source) {
		// Returns for non-positive damage, a missing or dead owner, or a missing battle, and also
		// unless current HP exceeds the damage by more than 1000: hp 1500 with dmg 600 gives 1600
		// >= 1500, so it returns.
		if(dmg <= 0 || this.owner == null || this.owner.life == null || this.owner.life.hp <= 0 || dmg + 1000 >= this.owner.life.hp || this.owner.owner == null || this.owner.owner.battle == null) return;
		double factor;
		int type;
		// Because of the guard above, this value is always greater than 1000.
		int hp = this.owner.life.hp - dmg;
		// Three bands: at or below hpMin gives the full boost, at or above hpMax gives none, and
		// the range in between is linear. If hpMin >= hpMax the middle band cannot be reached, so
		// its division never sees zero.
		if(hp <= this.hpMin){
			factor = this.maxSpeedFactor;
			type = this.visualTypeLow > 0?this.visualTypeLow:this.visualTypeMid;
		} else if(hp >= this.hpMax){
			// A factor of 0 skips everything below; an effect applied earlier is not removed by
			// this method.
			factor = 0;
			type = 0;
		} else{
			// factor grows linearly from 1 at hpMax to maxSpeedFactor at hpMin
			factor = 1. + (1. - (double)(hp - this.hpMin) / (double)(this.hpMax - this.hpMin)) * (this.maxSpeedFactor - 1.);
			type = this.visualTypeMid;
		}
		// Reapplies only when the factor differs from the last one stored, so a repeated hit
		// landing on the same factor does nothing; the extra effects and the skill event further
		// down are also inside this block.
		if(factor > 0. && this.attackSpeedEffect.factor != factor){
			// The shared config is changed before createEffect so that the new Effect carries the
			// current factor and view type.
			this.attackSpeedEffect.factor = factor;
			this.attackSpeedEffect.viewType =type;
			// The owner is passed as both arguments of createEffect.
			Effect e = this.attackSpeedEffect.createEffect(this.owner,this.owner);
			// Buildings go through their Building cast and the Defender that owns them, while
			// other actors use owner.effects directly; both paths run the same merge.
			if(Runtime.valEq(this.owner.actorData.kind, "building")){
				Building building = ((Building) this.owner);
				// Creates the list on first use, then queues the building on every application;
				// the casts require a building's owner to be a Defender.
				if(((Defender) building.owner).buildingsToActivate == null) ((Defender) building.owner).buildingsToActivate = new Array<>();
				((Defender) building.owner).buildingsToActivate.push(building);
				Effects effects = building.effects;
				EffectGroup group = null;
				// A group matches when its best effect has the same type and the same group number
				// as e; the first match in list order wins.
				for(int k = 0; k < effects.groups.length; k++){
					EffectGroup g = (EffectGroup) effects.groups.__get(k);
					if(g.best.type == e.type && g.best.group == e.group){
						group = g;
						break;
					}
				}
				// b stays true while e still needs the totals recomputed; each path that only
				// refreshes a duration or rejects e clears it.
				boolean b = true;
				if(group == null){
					// With no matching group, e seeds a new group and is recomputed below; this
					// method raises no added or applied event on this path.
					group = new EffectGroup(e);
					effects.groups.push(group);
				} else{
					// 5: counter effect
					if(group.best.group < 0 || group.best.type == 5){
						for(int k = 0; k < group.appliedEffects.length; k++){
							Effect e1 = (Effect) group.appliedEffects.__get(k);
							if(e1.owner == e.owner){
								e1.durationTicks = e.durationTicks;
								e1.infiniteDuration = e.infiniteDuration;
								// Event arguments go in number/object pairs: numeric values use
								// the number slot with Runtime.undefined as the object, and
								// strings use the object slot with 0. as the number. Prolonged
								// receives the effect id and the target actor id.
								if(e1.owner.owner.battle.events._onEffectProlonged != null) e1.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e1.id, Runtime.undefined, e1.target.actorData.id, Runtime.undefined);
								b = false;
								break;
							}
						}
						if(b){
							group.appliedEffects.push(e);
							// Added receives the effect id, the type name and the target id;
							// Applied carries the view type as well.
							if(e.owner.owner.battle.events._onEffectAdded != null) e.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.target.actorData.id, Runtime.undefined);
							if(e.owner.owner.battle.events._onEffectApplied != null) e.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
						}
					} else{
						// Exclusive groups hold one best effect plus further entries in
						// appliedEffects; when the list is empty, e simply becomes best.
						if(group.appliedEffects.length == 0){
							group.best = e;
							group.appliedEffects.push(e);
							if(e.owner.owner.battle.events._onEffectAdded != null) e.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.target.actorData.id, Runtime.undefined);
							if(e.owner.owner.battle.events._onEffectApplied != null) e.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
						} else{
							// A result of zero or more keeps the current best; a negative result
							// lets e replace it.
							int i = group.best.compare(e);
							if(i >= 0){
								// Against an equal or stronger best, e only counts if it lasts
								// longer: best is finite and e has more ticks, or e is infinite
								// and best is not. Otherwise b is cleared and e is dropped.
								if(!group.best.infiniteDuration && e.durationTicks > group.best.durationTicks || e.infiniteDuration && !group.best.infiniteDuration){
									// At equal strength, e's duration is copied onto the best
									// instead of adding e, and the entries the best now outlasts
									// are pruned.
									if(i == 0){
										group.best.durationTicks = e.durationTicks;
										group.best.infiniteDuration = e.infiniteDuration;
										if(group.best.owner.owner.battle.events._onEffectProlonged != null) group.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(group.best.id, Runtime.undefined, group.best.target.actorData.id, Runtime.undefined);
										if(group.best != null){
											Array<Effect> toRemove = null;
											for(int k = 0; k < group.appliedEffects.length; k++){
												Effect e1 = (Effect) group.appliedEffects.__get(k);
												// Marks every non-best entry that the best outlasts:
												// all of them when the best is infinite, otherwise
												// the finite ones whose ticks are at or below the
												// best's.
												if(e1 != group.best) if(group.best.infiniteDuration || !e1.infiniteDuration && group.best.durationTicks >= e1.durationTicks){
													if(toRemove == null) toRemove = new Array<>();
													toRemove.push(e1);
												}
											}
											// Removal waits until the scan ends so that the index
											// loop does not skip entries as the array shrinks.
											if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
										}
										b = false;
									} else{
										// A weaker e that outlasts the best is checked against
										// each other entry. A stronger entry that outlasts e
										// rejects it, a weaker entry that e outlasts is dropped,
										// and an equal entry inherits e's longer duration while e
										// is not added.
										Array<Effect> toRemove = null;
										for(int k = 0; k < group.appliedEffects.length; k++){
											Effect e1 = (Effect) group.appliedEffects.__get(k);
											if(e1 != group.best){
												int i1 = e1.compare(e);
												if(i1 > 0){
													if(!e.infiniteDuration && e1.durationTicks > e.durationTicks || e1.infiniteDuration && !e.infiniteDuration){
														b = false;
														break;
													}
												} else if(i1 < 0){
													if(!e1.infiniteDuration && e.durationTicks > e1.durationTicks || e.infiniteDuration && !e1.infiniteDuration){
														if(toRemove == null) toRemove = new Array<>();
														toRemove.push(e1);
													}
												} else{
													if(!e1.infiniteDuration && e.durationTicks > e1.durationTicks || e.infiniteDuration && !e1.infiniteDuration){
														e1.durationTicks = e.durationTicks;
														e1.infiniteDuration = e.infiniteDuration;
														if(e1.owner.owner.battle.events._onEffectProlonged != null) e1.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e1.id, Runtime.undefined, e1.target.actorData.id, Runtime.undefined);
													}
													b = false;
													break;
												}
											}
										}
										// e is pushed as a waiting entry with no added or applied
										// event, and b stays true so the totals are recomputed.
										if(b) group.appliedEffects.push(e);
										if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
									}
								} else b = false;
							} else{
								// e is stronger: removal of the old best is announced only while
								// its target is alive, then e takes over, prunes what it outlasts
								// and is announced.
								if(group.best.target.life != null && group.best.target.life.hp > 0 && group.best.owner.owner.battle.events._onEffectRemoved != null) group.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(group.best.id, Runtime.undefined, group.best.target.actorData.id, Runtime.undefined);
								group.best = e;
								if(group.best != null){
									Array<Effect> toRemove = null;
									for(int k = 0; k < group.appliedEffects.length; k++){
										Effect e1 = (Effect) group.appliedEffects.__get(k);
										if(e1 != group.best) if(group.best.infiniteDuration || !e1.infiniteDuration && group.best.durationTicks >= e1.durationTicks){
											if(toRemove == null) toRemove = new Array<>();
											toRemove.push(e1);
										}
									}
									if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
								}
								group.appliedEffects.push(e);
								if(e.owner.owner.battle.events._onEffectAdded != null) e.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.target.actorData.id, Runtime.undefined);
								if(e.owner.owner.battle.events._onEffectApplied != null) e.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
							}
						}
					}
					// Each path that cleared b skips the recomputation below.
					if(!b) group = null;
				}
				// Recomputation calls resetEffect on the changed group's best, then appendEffect
				// for every group of the same type (each entry in stacking groups, only the best
				// otherwise), then applyEffect on the changed group's best; it covers all
				// same-type groups, not just the one touched.
				if(group != null){
					group.best.resetEffect();
					for(int k = 0; k < effects.groups.length; k++){
						EffectGroup g = (EffectGroup) effects.groups.__get(k);
						if(g.best.type == group.best.type){
							if(g.best.group < 0 || g.best.type == 5) for(int j = 0; j < g.appliedEffects.length; j++) ((Effect) g.appliedEffects.__get(j)).appendEffect();
							else if(g.best != null) g.best.appendEffect();
						}
					}
					group.best.applyEffect();
				}
			} else{
				// Owner that is not a building: the same merge against the owner's own Effects,
				// without queuing anything on a Defender.
				Effects effects = this.owner.effects;
				EffectGroup group = null;
				for(int k = 0; k < effects.groups.length; k++){
					EffectGroup g = (EffectGroup) effects.groups.__get(k);
					// Type and group number must both match; an effect of the same type with
					// another group number starts a group of its own.
					if(g.best.type == e.type && g.best.group == e.group){
						group = g;
						break;
					}
				}
				boolean b = true;
				if(group == null){
					group = new EffectGroup(e);
					effects.groups.push(group);
				} else{
					// In a stacking group, a second effect from the same owner is never added
					// beside the first; only its duration is copied over.
					if(group.best.group < 0 || group.best.type == 5){
						for(int k = 0; k < group.appliedEffects.length; k++){
							Effect e1 = (Effect) group.appliedEffects.__get(k);
							if(e1.owner == e.owner){
								e1.durationTicks = e.durationTicks;
								e1.infiniteDuration = e.infiniteDuration;
								if(e1.owner.owner.battle.events._onEffectProlonged != null) e1.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e1.id, Runtime.undefined, e1.target.actorData.id, Runtime.undefined);
								b = false;
								break;
							}
						}
						if(b){
							group.appliedEffects.push(e);
							if(e.owner.owner.battle.events._onEffectAdded != null) e.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.target.actorData.id, Runtime.undefined);
							if(e.owner.owner.battle.events._onEffectApplied != null) e.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
						}
					} else{
						// The first effect after the list has emptied becomes best without any
						// compare.
						if(group.appliedEffects.length == 0){
							group.best = e;
							group.appliedEffects.push(e);
							if(e.owner.owner.battle.events._onEffectAdded != null) e.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.target.actorData.id, Runtime.undefined);
							if(e.owner.owner.battle.events._onEffectApplied != null) e.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
						} else{
							// The sign of the result picks the branch: negative replaces the best,
							// zero may extend its duration, and positive may queue e behind it.
							int i = group.best.compare(e);
							if(i >= 0){
								// Example: with the best finite at 100 ticks, e finite at 150
								// outlasts it and the checks inside run, while e at 80 ticks is
								// dropped.
								if(!group.best.infiniteDuration && e.durationTicks > group.best.durationTicks || e.infiniteDuration && !group.best.infiniteDuration){
									if(i == 0){
										group.best.durationTicks = e.durationTicks;
										group.best.infiniteDuration = e.infiniteDuration;
										if(group.best.owner.owner.battle.events._onEffectProlonged != null) group.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(group.best.id, Runtime.undefined, group.best.target.actorData.id, Runtime.undefined);
										if(group.best != null){
											Array<Effect> toRemove = null;
											for(int k = 0; k < group.appliedEffects.length; k++){
												Effect e1 = (Effect) group.appliedEffects.__get(k);
												if(e1 != group.best) if(group.best.infiniteDuration || !e1.infiniteDuration && group.best.durationTicks >= e1.durationTicks){
													if(toRemove == null) toRemove = new Array<>();
													toRemove.push(e1);
												}
											}
											if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
										}
										b = false;
									} else{
										Array<Effect> toRemove = null;
										for(int k = 0; k < group.appliedEffects.length; k++){
											Effect e1 = (Effect) group.appliedEffects.__get(k);
											if(e1 != group.best){
												// Each non-best entry is compared with e in list
												// order; the first entry that is both stronger and
												// longer, or of equal strength, stops the scan.
												int i1 = e1.compare(e);
												if(i1 > 0){
													if(!e.infiniteDuration && e1.durationTicks > e.durationTicks || e1.infiniteDuration && !e.infiniteDuration){
														b = false;
														break;
													}
												} else if(i1 < 0){
													if(!e1.infiniteDuration && e.durationTicks > e1.durationTicks || e.infiniteDuration && !e1.infiniteDuration){
														if(toRemove == null) toRemove = new Array<>();
														toRemove.push(e1);
													}
												} else{
													// An equal entry takes e's duration only when that
													// duration is longer, but e is skipped in both
													// cases.
													if(!e1.infiniteDuration && e.durationTicks > e1.durationTicks || e.infiniteDuration && !e1.infiniteDuration){
														e1.durationTicks = e.durationTicks;
														e1.infiniteDuration = e.infiniteDuration;
														if(e1.owner.owner.battle.events._onEffectProlonged != null) e1.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e1.id, Runtime.undefined, e1.target.actorData.id, Runtime.undefined);
													}
													b = false;
													break;
												}
											}
										}
										// Removals come after the push, and e itself is never in
										// toRemove.
										if(b) group.appliedEffects.push(e);
										if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
									}
								} else b = false;
							} else{
								// The event fires before group.best changes, so it names the
								// outgoing effect.
								if(group.best.target.life != null && group.best.target.life.hp > 0 && group.best.owner.owner.battle.events._onEffectRemoved != null) group.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(group.best.id, Runtime.undefined, group.best.target.actorData.id, Runtime.undefined);
								group.best = e;
								if(group.best != null){
									Array<Effect> toRemove = null;
									for(int k = 0; k < group.appliedEffects.length; k++){
										Effect e1 = (Effect) group.appliedEffects.__get(k);
										// Example: a new best that is finite at 200 ticks removes
										// a finite entry at 150 but keeps an infinite one.
										if(e1 != group.best) if(group.best.infiniteDuration || !e1.infiniteDuration && group.best.durationTicks >= e1.durationTicks){
											if(toRemove == null) toRemove = new Array<>();
											toRemove.push(e1);
										}
									}
									if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
								}
								group.appliedEffects.push(e);
								if(e.owner.owner.battle.events._onEffectAdded != null) e.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.target.actorData.id, Runtime.undefined);
								if(e.owner.owner.battle.events._onEffectApplied != null) e.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0., EffectType_Impl_.toString(e.type), e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
							}
						}
					}
					if(!b) group = null;
				}
				// Skipped whenever b was cleared, including on the branches that only updated
				// durations.
				if(group != null){
					group.best.resetEffect();
					for(int k = 0; k < effects.groups.length; k++){
						EffectGroup g = (EffectGroup) effects.groups.__get(k);
						if(g.best.type == group.best.type){
							if(g.best.group < 0 || g.best.type == 5) for(int j = 0; j < g.appliedEffects.length; j++) ((Effect) g.appliedEffects.__get(j)).appendEffect();
							else if(g.best != null) g.best.appendEffect();
						}
					}
					group.best.applyEffect();
				}
			}
			// Each extra configured effect is created fresh and merged the same way, but only on
			// calls where the speed factor changed. Inside the loop a local named effects hides
			// the field, which is why the bound reads this.effects.
			if(this.effects != null) for(int n = 0; n < this.effects.length; n++) {
				EffectConfig c = this.effects.__get(n);
				Effect ef = c.createEffect(this.owner,this.owner);
				// The kind test repeats for each extra effect, so a building is pushed onto
				// buildingsToActivate once more for each of them.
				if(Runtime.valEq(this.owner.actorData.kind, "building")){
					Building building = ((Building) this.owner);
					if(((Defender) building.owner).buildingsToActivate == null) ((Defender) building.owner).buildingsToActivate = new Array<>();
					((Defender) building.owner).buildingsToActivate.push(building);
					Effects effects = building.effects;
					EffectGroup group = null;
					for(int k = 0; k < effects.groups.length; k++){
						EffectGroup g = (EffectGroup) effects.groups.__get(k);
						// Matching uses ef's own type and group, so extra effects form groups
						// separate from the speed effect's unless both numbers agree.
						if(g.best.type == ef.type && g.best.group == ef.group){
							group = g;
							break;
						}
					}
					boolean b = true;
					// A new group for ef; as with the speed effect, creating a group raises no
					// added or applied event here.
					if(group == null){
						group = new EffectGroup(ef);
						effects.groups.push(group);
					} else{
						if(group.best.group < 0 || group.best.type == 5){
							for(int k = 0; k < group.appliedEffects.length; k++){
								Effect e1 = (Effect) group.appliedEffects.__get(k);
								if(e1.owner == ef.owner){
									e1.durationTicks = ef.durationTicks;
									e1.infiniteDuration = ef.infiniteDuration;
									if(e1.owner.owner.battle.events._onEffectProlonged != null) e1.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e1.id, Runtime.undefined, e1.target.actorData.id, Runtime.undefined);
									b = false;
									break;
								}
							}
							if(b){
								group.appliedEffects.push(ef);
								if(ef.owner.owner.battle.events._onEffectAdded != null) ef.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.target.actorData.id, Runtime.undefined);
								if(ef.owner.owner.battle.events._onEffectApplied != null) ef.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.viewType, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
							}
						} else{
							if(group.appliedEffects.length == 0){
								group.best = ef;
								group.appliedEffects.push(ef);
								if(ef.owner.owner.battle.events._onEffectAdded != null) ef.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.target.actorData.id, Runtime.undefined);
								if(ef.owner.owner.battle.events._onEffectApplied != null) ef.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.viewType, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
							} else{
								// The same strength and duration rules as for the speed effect
								// decide whether ef replaces, extends, queues behind or loses to
								// the best.
								int i = group.best.compare(ef);
								if(i >= 0){
									if(!group.best.infiniteDuration && ef.durationTicks > group.best.durationTicks || ef.infiniteDuration && !group.best.infiniteDuration){
										if(i == 0){
											group.best.durationTicks = ef.durationTicks;
											group.best.infiniteDuration = ef.infiniteDuration;
											if(group.best.owner.owner.battle.events._onEffectProlonged != null) group.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(group.best.id, Runtime.undefined, group.best.target.actorData.id, Runtime.undefined);
											if(group.best != null){
												Array<Effect> toRemove = null;
												for(int k = 0; k < group.appliedEffects.length; k++){
													Effect e1 = (Effect) group.appliedEffects.__get(k);
													if(e1 != group.best) if(group.best.infiniteDuration || !e1.infiniteDuration && group.best.durationTicks >= e1.durationTicks){
														if(toRemove == null) toRemove = new Array<>();
														toRemove.push(e1);
													}
												}
												if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
											}
											b = false;
										} else{
											Array<Effect> toRemove = null;
											for(int k = 0; k < group.appliedEffects.length; k++){
												Effect e1 = (Effect) group.appliedEffects.__get(k);
												if(e1 != group.best){
													int i1 = e1.compare(ef);
													if(i1 > 0){
														if(!ef.infiniteDuration && e1.durationTicks > ef.durationTicks || e1.infiniteDuration && !ef.infiniteDuration){
															b = false;
															break;
														}
													} else if(i1 < 0){
														if(!e1.infiniteDuration && ef.durationTicks > e1.durationTicks || ef.infiniteDuration && !e1.infiniteDuration){
															if(toRemove == null) toRemove = new Array<>();
															toRemove.push(e1);
														}
													} else{
														if(!e1.infiniteDuration && ef.durationTicks > e1.durationTicks || ef.infiniteDuration && !e1.infiniteDuration){
															e1.durationTicks = ef.durationTicks;
															e1.infiniteDuration = ef.infiniteDuration;
															if(e1.owner.owner.battle.events._onEffectProlonged != null) e1.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e1.id, Runtime.undefined, e1.target.actorData.id, Runtime.undefined);
														}
														b = false;
														break;
													}
												}
											}
											if(b) group.appliedEffects.push(ef);
											if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
										}
									} else b = false;
								} else{
									// The outgoing best is announced as removed only if its target
									// still has life and positive HP.
									if(group.best.target.life != null && group.best.target.life.hp > 0 && group.best.owner.owner.battle.events._onEffectRemoved != null) group.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(group.best.id, Runtime.undefined, group.best.target.actorData.id, Runtime.undefined);
									group.best = ef;
									if(group.best != null){
										Array<Effect> toRemove = null;
										for(int k = 0; k < group.appliedEffects.length; k++){
											Effect e1 = (Effect) group.appliedEffects.__get(k);
											if(e1 != group.best) if(group.best.infiniteDuration || !e1.infiniteDuration && group.best.durationTicks >= e1.durationTicks){
												if(toRemove == null) toRemove = new Array<>();
												toRemove.push(e1);
											}
										}
										if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
									}
									group.appliedEffects.push(ef);
									if(ef.owner.owner.battle.events._onEffectAdded != null) ef.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.target.actorData.id, Runtime.undefined);
									if(ef.owner.owner.battle.events._onEffectApplied != null) ef.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.viewType, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
								}
							}
						}
						if(!b) group = null;
					}
					if(group != null){
						group.best.resetEffect();
						for(int k = 0; k < effects.groups.length; k++){
							EffectGroup g = (EffectGroup) effects.groups.__get(k);
							if(g.best.type == group.best.type){
								if(g.best.group < 0 || g.best.type == 5) for(int j = 0; j < g.appliedEffects.length; j++) ((Effect) g.appliedEffects.__get(j)).appendEffect();
								else if(g.best != null) g.best.appendEffect();
							}
						}
						group.best.applyEffect();
					}
				} else{
					// Extra effect on an owner that is not a building, merged into the owner's own
					// Effects.
					Effects effects = this.owner.effects;
					EffectGroup group = null;
					for(int k = 0; k < effects.groups.length; k++){
						EffectGroup g = (EffectGroup) effects.groups.__get(k);
						if(g.best.type == ef.type && g.best.group == ef.group){
							group = g;
							break;
						}
					}
					boolean b = true;
					if(group == null){
						group = new EffectGroup(ef);
						effects.groups.push(group);
					} else{
						if(group.best.group < 0 || group.best.type == 5){
							for(int k = 0; k < group.appliedEffects.length; k++){
								Effect e1 = (Effect) group.appliedEffects.__get(k);
								if(e1.owner == ef.owner){
									e1.durationTicks = ef.durationTicks;
									e1.infiniteDuration = ef.infiniteDuration;
									if(e1.owner.owner.battle.events._onEffectProlonged != null) e1.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e1.id, Runtime.undefined, e1.target.actorData.id, Runtime.undefined);
									b = false;
									break;
								}
							}
							if(b){
								group.appliedEffects.push(ef);
								if(ef.owner.owner.battle.events._onEffectAdded != null) ef.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.target.actorData.id, Runtime.undefined);
								if(ef.owner.owner.battle.events._onEffectApplied != null) ef.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.viewType, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
							}
						} else{
							if(group.appliedEffects.length == 0){
								group.best = ef;
								group.appliedEffects.push(ef);
								if(ef.owner.owner.battle.events._onEffectAdded != null) ef.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.target.actorData.id, Runtime.undefined);
								if(ef.owner.owner.battle.events._onEffectApplied != null) ef.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.viewType, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
							} else{
								int i = group.best.compare(ef);
								if(i >= 0){
									if(!group.best.infiniteDuration && ef.durationTicks > group.best.durationTicks || ef.infiniteDuration && !group.best.infiniteDuration){
										if(i == 0){
											group.best.durationTicks = ef.durationTicks;
											group.best.infiniteDuration = ef.infiniteDuration;
											if(group.best.owner.owner.battle.events._onEffectProlonged != null) group.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(group.best.id, Runtime.undefined, group.best.target.actorData.id, Runtime.undefined);
											if(group.best != null){
												Array<Effect> toRemove = null;
												for(int k = 0; k < group.appliedEffects.length; k++){
													Effect e1 = (Effect) group.appliedEffects.__get(k);
													if(e1 != group.best) if(group.best.infiniteDuration || !e1.infiniteDuration && group.best.durationTicks >= e1.durationTicks){
														if(toRemove == null) toRemove = new Array<>();
														toRemove.push(e1);
													}
												}
												if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
											}
											b = false;
										} else{
											Array<Effect> toRemove = null;
											for(int k = 0; k < group.appliedEffects.length; k++){
												Effect e1 = (Effect) group.appliedEffects.__get(k);
												if(e1 != group.best){
													int i1 = e1.compare(ef);
													if(i1 > 0){
														if(!ef.infiniteDuration && e1.durationTicks > ef.durationTicks || e1.infiniteDuration && !ef.infiniteDuration){
															b = false;
															break;
														}
													} else if(i1 < 0){
														// An entry is dropped only when ef is stronger and
														// also outlasts it; a stronger ef with a shorter
														// duration leaves that entry in place.
														if(!e1.infiniteDuration && ef.durationTicks > e1.durationTicks || ef.infiniteDuration && !e1.infiniteDuration){
															if(toRemove == null) toRemove = new Array<>();
															toRemove.push(e1);
														}
													} else{
														if(!e1.infiniteDuration && ef.durationTicks > e1.durationTicks || ef.infiniteDuration && !e1.infiniteDuration){
															e1.durationTicks = ef.durationTicks;
															e1.infiniteDuration = ef.infiniteDuration;
															if(e1.owner.owner.battle.events._onEffectProlonged != null) e1.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e1.id, Runtime.undefined, e1.target.actorData.id, Runtime.undefined);
														}
														b = false;
														break;
													}
												}
											}
											if(b) group.appliedEffects.push(ef);
											if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
										}
									} else b = false;
								} else{
									if(group.best.target.life != null && group.best.target.life.hp > 0 && group.best.owner.owner.battle.events._onEffectRemoved != null) group.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(group.best.id, Runtime.undefined, group.best.target.actorData.id, Runtime.undefined);
									group.best = ef;
									if(group.best != null){
										Array<Effect> toRemove = null;
										for(int k = 0; k < group.appliedEffects.length; k++){
											Effect e1 = (Effect) group.appliedEffects.__get(k);
											if(e1 != group.best) if(group.best.infiniteDuration || !e1.infiniteDuration && group.best.durationTicks >= e1.durationTicks){
												if(toRemove == null) toRemove = new Array<>();
												toRemove.push(e1);
											}
										}
										if(toRemove != null) for(int k = 0; k < toRemove.length; k++) group.appliedEffects.remove(toRemove.__get(k));
									}
									group.appliedEffects.push(ef);
									if(ef.owner.owner.battle.events._onEffectAdded != null) ef.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.target.actorData.id, Runtime.undefined);
									if(ef.owner.owner.battle.events._onEffectApplied != null) ef.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(ef.id, Runtime.undefined, 0., EffectType_Impl_.toString(ef.type), ef.viewType, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
								}
							}
						}
						if(!b) group = null;
					}
					// Same-type groups are recomputed after ef is merged, once for each extra
					// effect that got through.
					if(group != null){
						group.best.resetEffect();
						for(int k = 0; k < effects.groups.length; k++){
							EffectGroup g = (EffectGroup) effects.groups.__get(k);
							if(g.best.type == group.best.type){
								if(g.best.group < 0 || g.best.type == 5) for(int j = 0; j < g.appliedEffects.length; j++) ((Effect) g.appliedEffects.__get(j)).appendEffect();
								else if(g.best != null) g.best.appendEffect();
							}
						}
						group.best.applyEffect();
					}
				}
			}
			// Raised once per call that changed the factor, after all merges; it needs the
			// inherited isAlive flag and an owner.
			if(this.isAlive && this.owner != null) {
				// Arguments are the skill id, the skill type and the owner actor id as numbers,
				// with null as the fourth.
				if(this.owner.owner.battle.events._onSkillApplied != null) this.owner.owner.battle.events._onSkillApplied.__hx_invoke4_o(this.skillId, Runtime.undefined, this.type, Runtime.undefined, this.owner.actorData.id, Runtime.undefined, 0., null);
			}
		}
	}
}
