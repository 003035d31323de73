package nortavo.haxe.battle.actors.behaviors.attack;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
import nortavo.haxe.battle.configs.CrystalConfig;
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
import nortavo.haxe.battle.skills.Skill;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Trap turret that also runs a damage-over-time (DoT): each tick deals 1/dotCount of the attack to
 * every actor in affectedActors, with the crit state fixed when the DoT started.
 */
public class TrapAttackBehavior extends TurretAttackBehavior  {
	
	public boolean isWaitingForDotInit;
	public Array<Actor> affectedActors;
	public int dotCount;
	public int dotCountLeft;
	public int dotDelay;
	public int dotDelayLeft;
	public boolean isCrit;
	
	
	/**
	 * Called once per bullet hit and also once per tick while a DoT is running. The reset block
	 * runs first, the splash damage next and the DoT tick last, so a fresh hit settles the old DoT
	 * before the new one starts.
	 */
	@Override
	public void splashDamage(Bullet bullet) {
		isWaitingForDotInit = false;
		
		// With dotCount of 0 or 1 there is no DoT to restart. The tick below still divides by
		// dotCount, so dotCountLeft must stay 0 in that case.
		if (dotCount > 1) {
			// a new hit deals the remaining part of the running damage-over-time at once
			if (dotCountLeft > 1) {
				if (affectedActors != null && affectedActors.length > 0) {
					for (int a = 0; a < affectedActors.length; a++) {
						Actor actor = affectedActors.__get(a);
						boolean isEvaded;
						final LifeBehavior damageable = actor.life;
						final Actor target     = damageable.actor;
						final Actor self       = this.actor;
						
						// Dead actors, or actors without life, count as evaded, so they take no
						// damage and draw no random number.
						isEvaded = target.life == null || target.life.hp <= 0;
						if (!isEvaded) {
							Array crystals = target.crystals;
							for (int k = 0; k < crystals.length; k++) {
								CrystalConfig crystal = (CrystalConfig) crystals.__get(k);
								// Only evasion crystals are rolled. The first one that evades
								// stops the loop, and each rolled crystal moves the shared seed
								// forward.
								if (haxe.lang.Runtime.toString(crystal.effect).equals("evasionChance")) {
									final int ownerTownHallLevel = self.owner.townHallLevel;
									// The chance is cached per crystal and only worked out again
									// when the attacking owner's town hall level changes.
									if (crystal.lastEnemyTownHalllevel != ownerTownHallLevel) {
										crystal.lastEnemyTownHalllevel = ownerTownHallLevel;
										final int townHallLevel      = ownerTownHallLevel;
										final int crystalLevel       = crystal.level;
										final int levelDiff          = (townHallLevel - 4);
										final int crystalLevelY1     = crystal.level + 1;
										
										double diff = 0.;
										// Example: town hall 8 gives levelDiff 4. A crystal at
										// level 5 gives y1 = 2 and y2 = 1, so diff = 1/3 * 2 *
										// 0.28 ≈ 0.1867. The chance is then round((0.1867 + 0.05)
										// * 10000) = 2367, read on a 0..9999 scale.
										if (crystalLevel >= levelDiff) {
											int y1 = crystalLevelY1 - levelDiff;
											if (y1 > 6) {
												y1 = 6;
											} else {
												if (y1 < -4) {
													y1 = -4;
												}
											}
											int y2 = crystalLevel - levelDiff;
											if (y2 > 5) {
												y2 = 5;
											} else {
												if (y2 < -5) {
													y2 = -5;
												}
											}
											// Java evaluates this left to right, as (1/(y1+1)) *
											// (y2+1) * 0.28, not 1/((y1+1)*(y2+1)). The clamps
											// keep y1+1 at -3 or above and never 0, so the
											// division cannot fail.
											diff = 1.0 / (y1 + 1) * (y2 + 1) * 0.28;
										} else {
											int x1 = levelDiff - crystalLevel;
											if (x1 > 5) {
												x1 = 5;
											} else {
												if (x1 < -5) {
													x1 = -5;
												}
											}
											// In this branch x1 is at least 1, so diff falls from
											// 0.14/1.3 as the crystal lags further behind, capped
											// at x1 = 5.
											diff = 1.0 / (x1 + 1) / 1.3 * 0.28;
										}
										
										crystal.lastCalculatedChance = (int) Math.round((diff + crystalLevel / 100.0) * 10000.0);
									}
									final int chance = crystal.lastCalculatedChance;
									Battle battle = target.owner.battle;
									// Deterministic battle random number in 0..9999 that all
									// crystals share. The order of rolls must stay the same, or
									// replays will not match. A result divisible by 25 is bumped
									// by one, which keeps the seed away from 0, where it would
									// stay stuck at 0 forever.
									battle.rndSeed = battle.rndSeed * 131071 % 10000;
									if (battle.rndSeed % 25 == 0) {
										battle.rndSeed++;
									}
									// Evasion happens when the roll is below the chance. For
									// example, a chance of 2367 evades on rolls 0..2366.
									isEvaded = battle.rndSeed < chance;
									if (isEvaded) {
										if (battle.events._onCrystalEvent != null) {
											battle.events._onCrystalEvent.__hx_invoke2_o(target.actorData.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect);
										}
										break;
									}
								}
							}
						}
						if (!isEvaded) {
							// Skills may change or cancel the attack. A negative value skips the
							// damage entirely, while 0 still deals 0 damage.
							int attack  = BattleBoostMechanics.getFinalAttackPower(self, target);
							if (self.skills != null && self.skills.attackSkills != null) {
								Array attackSkills = self.skills.attackSkills;
								for (int k = 0; k < attackSkills.length; k++) { 
									Skill skill = (Skill) attackSkills.__get(k);
									if(skill.isAlive) {
										attack = skill.onAttack(attack, target);
									}
								}
							}
							if (attack >= 0) {
								if(isCrit) {
									// The crit doubling applies to the whole attack before the
									// share is taken, and uses the crit flag of the previous hit.
									attack *= 2;
								}
								damageable.damage((int) Math.round(attack * ((double) dotCountLeft / dotCount)), damageType, self);
							}
						}
					}
				}
			}
			// Starts a new DoT: an empty target list, the full count, a first tick with no delay,
			// and the crit state of this bullet.
			affectedActors = new Array<Actor>();
			dotCountLeft   = dotCount;
			dotDelayLeft   = 0;
			isCrit         = bullet.criticalHit;
		}
		
		// When building skill bit 1 is set, the trap hits every matching unit in a circle around
		// itself instead of using the parent splash damage.
		if ((turret.buildingSkills & 1) != 0) {
			final boolean isCritted = bullet.criticalHit;
			final BattleMap map     = actor.owner.battle.map;
			// For a building, col and row are its centre. Example: width 3 at col 10 gives a
			// centre of 11.0. Width 0 means the actor sits at its own cell.
			final double col       = actor.actorData.width == 0 ? actor.actorData.col : actor.actorData.col + (actor.actorData.width - 1) * 0.5;
			final double row       = actor.actorData.width == 0 ? actor.actorData.row : actor.actorData.row + (actor.actorData.width - 1) * 0.5;
			int minCol  = (int) Math.floor((col - bulletSplashRadius > 0) ? col - bulletSplashRadius : 0);
			int minRow  = (int) Math.floor((row - bulletSplashRadius > 0) ? row - bulletSplashRadius : 0);
			// The upper bounds are exclusive (+1) and clamped to the map size. The lower bounds
			// are clamped to 0.
			int maxCol  = (int) Math.ceil((col + bulletSplashRadius < map.cols) ? col + bulletSplashRadius + 1 : map.cols);
			int maxRow  = (int) Math.ceil((row + bulletSplashRadius < map.rows) ? row + bulletSplashRadius + 1 : map.rows);
			final Array<Cell> area  = new Array<Cell>();
			final double c     = bulletSplashRadius * bulletSplashRadius;
			for (int x = minCol; x < maxCol; x++) {
				for (int y = minRow; y < maxRow; y++) {
					final double r2 = (x - col) * (x - col) + (y - row) * (y - row);
					// Cells inside the radius, edges included, are cached lazily in the static
					// BattleMap.cells grid and reused between calls.
					if (0 <= r2 && r2 <= c) {
						if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null) {
							BattleMap.cells.__set(x, new Array<>());
						}
						if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null) {
							BattleMap.cells.__get(x).__set(y, new Cell(x, y));
						}
						area.push((Cell) BattleMap.cells.__get(x).__get(y));
					}
				}
			}
			for (int k = 0; k < area.length; k++) {
				Cell cell = area.__get(k);
				final Array mapActors = actor.owner.battle.map.actors.__get(cell.col).__get(cell.row);
				int i = mapActors.length;
				int j = 0;
				while (j < i) {
					final Actor mapActor = (Actor) mapActors.__get(j);
					// Only units whose movement kind matches the targetTypes bitmask are hit.
					// Buildings in the area are never hit.
					if (haxe.lang.Runtime.valEq(mapActor.actorData.kind, "unit") && (targetTypes & mapActor.movement.kind) != 0) {
						targetDamage(mapActor, isCritted);
					}
					// an actor removed by the damage shortens the list; stay on the same index
					if (i > mapActors.length) {
						i = mapActors.length;
					} else {
						j++;
					}
				}
			}
		} else {
			super.splashDamage(bullet);
		}
		// damage-over-time tick
		if (dotCountLeft > 0) {
			if (dotDelayLeft > 0) {
				dotDelayLeft--;
			} else {
				// With no targets the DoT ends at once. Nothing refills affectedActors here, so it
				// must be filled elsewhere before this tick.
				if (affectedActors == null || affectedActors.length <= 0) {
					dotCountLeft = 0;
					return;
				}
				
				for (int a = 0; a < affectedActors.length; a++) {
				Actor actor = affectedActors.__get(a);
				boolean isEvaded;
				final LifeBehavior damageable = actor.life;
				final Actor target     = damageable.actor;
				final Actor self       = this.actor;
				
				isEvaded = target.life == null || target.life.hp <= 0;
				if (!isEvaded) {
					Array crystals = target.crystals;
					for (int k = 0; k < crystals.length; k++) {
						CrystalConfig crystal = (CrystalConfig) crystals.__get(k);
						if (haxe.lang.Runtime.toString(crystal.effect).equals("evasionChance")) {
							final int ownerTownHallLevel = self.owner.townHallLevel;
							if (crystal.lastEnemyTownHalllevel != ownerTownHallLevel) {
								crystal.lastEnemyTownHalllevel = ownerTownHallLevel;
								final int townHallLevel      = ownerTownHallLevel;
								final int crystalLevel       = crystal.level;
								final int levelDiff          = (townHallLevel - 4);
								final int crystalLevelY1     = crystal.level + 1;
								
								double diff = 0.;
								if (crystalLevel >= levelDiff) {
									int y1 = crystalLevelY1 - levelDiff;
									if (y1 > 6) {
										y1 = 6;
									} else {
										if (y1 < -4) {
											y1 = -4;
										}
									}
									int y2 = crystalLevel - levelDiff;
									if (y2 > 5) {
										y2 = 5;
									} else {
										if (y2 < -5) {
											y2 = -5;
										}
									}
									diff = 1.0 / (y1 + 1) * (y2 + 1) * 0.28;
								} else {
									int x1 = levelDiff - crystalLevel;
									if (x1 > 5) {
										x1 = 5;
									} else {
										if (x1 < -5) {
											x1 = -5;
										}
									}
									diff = 1.0 / (x1 + 1) / 1.3 * 0.28;
								}
								
								crystal.lastCalculatedChance = (int) Math.round((diff + crystalLevel / 100.0) * 10000.0);
							}
							final int chance = crystal.lastCalculatedChance;
							Battle battle = target.owner.battle;
							battle.rndSeed = battle.rndSeed * 131071 % 10000;
							if (battle.rndSeed % 25 == 0) {
								battle.rndSeed++;
							}
							isEvaded = battle.rndSeed < chance;
							if (isEvaded) {
								if (battle.events._onCrystalEvent != null) {
									battle.events._onCrystalEvent.__hx_invoke2_o(target.actorData.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect);
								}
								break;
							}
						}
					}
				}
				if (!isEvaded) {
					int attack  = BattleBoostMechanics.getFinalAttackPower(self, target);
					if (self.skills != null && self.skills.attackSkills != null) {
						Array attackSkills = self.skills.attackSkills;
						for (int k = 0; k < attackSkills.length; k++) { 
							Skill skill = (Skill) attackSkills.__get(k);
							if(skill.isAlive) {
								attack = skill.onAttack(attack, target);
							}
						}
					}
					if (attack >= 0) {
						if (isCrit) {
							attack *= 2;
						}
						// Each tick deals an equal share of round(attack / dotCount). Example:
						// attack 100 with dotCount 3 gives 33 per tick. Effects are only applied
						// when damage is dealt.
						damageable.damage((int) Math.round(attack * (1.0/dotCount)), damageType, self);
						if (targetEffects != null) {
							Array confs = targetEffects;
							for (int n = 0; n < confs.length; n++) {
								EffectConfig conf = (EffectConfig) confs.__get(n);
								if (self != null && target != null) {
									Effect effect;
									switch(conf.effectType) {
										case 1: effect = new MovementSpeedEffect(self, target); break;
										case 2: effect = new AttackSpeedEffect(self, target); break;
										case 3: effect = new VisualEffect(self, target); break;
										case 4: effect = new InvisibilityEffect(self, target); break;
										case 5: effect = new CounterEffect(self, target); break;
										case 6: effect = new StunEffect(self, target); break;
										// Only the effect types 1..6 can be created. Any other
										// config type throws and stops this call.
										default: throw HaxeException.wrap(new NotImplementedException(null,
												new DynamicObject(new String[]{"className", "fileName", "methodName"},
												new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
												new String[]{"lineNumber"}, new double[]{73.0})));
									}
									effect.configure(conf);
									EffectGroup effectGroup = null;
									boolean result = false;
									Effects effects;
									if (haxe.lang.Runtime.valEq(target.actorData.kind, "building")) {
										Building building = (Building) target;
										Defender owner = (Defender) building.owner;
										// A building hit by an effect is queued for activation
										// each time, so the same building can be queued more than
										// once.
										if (owner.buildingsToActivate == null) {
											owner.buildingsToActivate = new Array<>();
										}
										owner.buildingsToActivate.push(building);
										
										effects = building.effects;
										Array groups = effects.groups;
										for (int g = 0; g < groups.length; g++) {
											EffectGroup group = (EffectGroup) groups.__get(g);
											// Effects are grouped by the pair of type and group.
											// Only the first matching group is used.
											if (group.best.type == effect.type 
												&& group.best.group == effect.group) 
											{
												effectGroup = group;
												break;
											}
										}
										if (effectGroup == null) {
											effectGroup = new EffectGroup(effect);
											effects.groups.push(effectGroup);
											result = true;
										} else if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
											// ungrouped and counter effects are kept one per owner
											boolean found = false;
											Array applied = effectGroup.appliedEffects;
											for (int e = 0; e < applied.length; e++) {
												Effect eff = (Effect) applied.__get(e);
												if (eff.owner == effect.owner) {
													eff.durationTicks    = effect.durationTicks;
													eff.infiniteDuration = effect.infiniteDuration;
													if (eff.owner.owner.battle.events._onEffectProlonged != null) {
														eff.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													found = true;
													break;
												}
											}
											if (!found) {
												effectGroup.appliedEffects.push(effect);
												if (effect.owner.owner.battle.events._onEffectAdded != null) {
														effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												if (effect.owner.owner.battle.events._onEffectApplied != null) {
													effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}

											}
											result = !found;
										} else if (effectGroup.appliedEffects.length == 0) {
											effectGroup.best = effect;
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null) {
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null) {
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											result = true;
										} else {
											// A stronger effect (cmp < 0) takes over as best.
											// Older effects that it outlasts are then dropped, and
											// the removal event fires only while the old target is
											// still alive.
											int cmp = effectGroup.best.compare(effect);
											if (cmp < 0) {
												if (effectGroup.best.target.life != null && effectGroup.best.target.life.hp > 0) {
													if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null) {
														effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												effectGroup.best = effect;
												if (effectGroup.best != null) {
													Array toRemove = null;
													Array applied = effectGroup.appliedEffects;
													for (int e = 0; e < applied.length; e++) {
														Effect eff = (Effect) applied.__get(e);
														if (eff != effectGroup.best 
															&& (effectGroup.best.infiniteDuration || effectGroup.best.durationTicks >= eff.durationTicks)
														) {
															if (toRemove == null) {
																toRemove = new Array<>();
															}
															toRemove.push(eff);
														}
													}
													if (toRemove != null) {
														for (int e = 0; e < toRemove.length; e++) {
															effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
														}
													}
												}
												effectGroup.appliedEffects.push(effect);
												if (effect.owner.owner.battle.events._onEffectAdded != null) {
													effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												if (effect.owner.owner.battle.events._onEffectApplied != null) {
													effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}

												result = true;
											} else if (effect.durationTicks   > effectGroup.best.durationTicks 
												|| (effect.infiniteDuration && !effectGroup.best.infiniteDuration)
											) {
												// With equal strength and a longer duration, the
												// best effect is extended in place, and the same
												// effect is never added twice.
												if (cmp == 0) {
													effectGroup.best.durationTicks    = effect.durationTicks;
													effectGroup.best.infiniteDuration = effect.infiniteDuration;
													
													if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null) {
														effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													if (effectGroup.best != null) {
														Array toRemove = null;
														Array applied = effectGroup.appliedEffects;
														for (int e = 0; e < applied.length; e++) {
															Effect eff = (Effect) applied.__get(e);
															if (eff != effectGroup.best 
																&& (effectGroup.best.infiniteDuration || effectGroup.best.durationTicks >= eff.durationTicks)
															) {
																if (toRemove == null) {
																	toRemove = new Array<>();
																}
																toRemove.push(eff);
															}
														}
														if (toRemove != null) {
															for (int e = 0; e < toRemove.length; e++) {
																effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
															}
														}
													}
												} else {
													// A weaker but longer effect is kept beside the best
													// one, unless a stronger or equal one already covers
													// it. Weaker and shorter effects that it outlasts
													// are dropped.
													Array toRemove = null;
													boolean found = false;
													Array applied = effectGroup.appliedEffects;
													for (int e = 0; e < applied.length; e++) {
														Effect eff = (Effect) applied.__get(e);
														if (eff != effectGroup.best) {
															cmp = eff.compare(effect);
															if (cmp > 0) {
																if (eff.durationTicks   > effect.durationTicks 
																	|| (eff.infiniteDuration && !effect.infiniteDuration)
																) {
																	found = true;
																	break;
																}
															} else if (cmp == 0) {
																if (effect.durationTicks   > eff.durationTicks 
																	|| (effect.infiniteDuration && !eff.infiniteDuration)
																) {
																	eff.durationTicks    = effect.durationTicks;
																	eff.infiniteDuration = effect.infiniteDuration;
																	if (eff.owner.owner.battle.events._onEffectProlonged != null) {
																		eff.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																}
																found = true;
																break;
															} else if (effect.durationTicks > eff.durationTicks 
																|| (effect.infiniteDuration && !eff.infiniteDuration)) 
															{
																if (toRemove == null) {
																	toRemove = new Array<>();
																}
																toRemove.push(eff);
															}
														}
													}
													if (!found) {
														effectGroup.appliedEffects.push(effect);
													}
													if (toRemove != null) {
														for (int e = 0; e < toRemove.length; e++) {
															effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
														}
													}
													result = !found;
												}
											}
										}
										// A null group means nothing changed, so the stat
										// recalculation below is skipped for this config.
										if(!result){
											effectGroup = null;
										}
									} else {
										effects = target.effects;
										Array groups = effects.groups;
										for (int g = 0; g < groups.length; g++) {
											EffectGroup group = (EffectGroup) groups.__get(g);
											if (group.best.type == effect.type 
												&& group.best.group == effect.group) 
											{
												effectGroup = group;
												break;
											}
										}
										if (effectGroup == null) {
											effectGroup = new EffectGroup(effect);
											effects.groups.push(effectGroup);
											result = true;
										} else if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
											// ungrouped and counter effects are kept one per owner
											boolean found = false;
											Array applied = effectGroup.appliedEffects;
											for (int e = 0; e < applied.length; e++) {
												Effect eff = (Effect) applied.__get(e);
												if (eff.owner == effect.owner) {
													eff.durationTicks    = effect.durationTicks;
													eff.infiniteDuration = effect.infiniteDuration;
													if (eff.owner.owner.battle.events._onEffectProlonged != null) {
														eff.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													found = true;
													break;
												}
											}
											if (!found) {
												effectGroup.appliedEffects.push(effect);
												if (effect.owner.owner.battle.events._onEffectAdded != null) {
														effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												if (effect.owner.owner.battle.events._onEffectApplied != null) {
													effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}

											}
											result = !found;
										} else if (effectGroup.appliedEffects.length == 0) {
											effectGroup.best = effect;
											effectGroup.appliedEffects.push(effect);
											if (effect.owner.owner.battle.events._onEffectAdded != null) {
												effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											if (effect.owner.owner.battle.events._onEffectApplied != null) {
												effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											result = true;
										} else {
											int cmp = effectGroup.best.compare(effect);
											if (cmp < 0) {
												if (effectGroup.best.target.life != null && effectGroup.best.target.life.hp > 0) {
													if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null) {
														effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												effectGroup.best = effect;
												if (effectGroup.best != null) {
													Array toRemove = null;
													Array applied = effectGroup.appliedEffects;
													for (int e = 0; e < applied.length; e++) {
														Effect eff = (Effect) applied.__get(e);
														if (eff != effectGroup.best 
															&& (effectGroup.best.infiniteDuration || effectGroup.best.durationTicks >= eff.durationTicks)
														) {
															if (toRemove == null) {
																toRemove = new Array<>();
															}
															toRemove.push(eff);
														}
													}
													if (toRemove != null) {
														for (int e = 0; e < toRemove.length; e++) {
															effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
														}
													}
												}
												effectGroup.appliedEffects.push(effect);
												if (effect.owner.owner.battle.events._onEffectAdded != null) {
													effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												if (effect.owner.owner.battle.events._onEffectApplied != null) {
													effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}

												result = true;
											} else if (effect.durationTicks   > effectGroup.best.durationTicks 
												|| (effect.infiniteDuration && !effectGroup.best.infiniteDuration)
											) {
												if (cmp == 0) {
													effectGroup.best.durationTicks    = effect.durationTicks;
													effectGroup.best.infiniteDuration = effect.infiniteDuration;
													if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null) {
														effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													if (effectGroup.best != null) {
														Array toRemove = null;
														Array applied = effectGroup.appliedEffects;
														for (int e = 0; e < applied.length; e++) {
															Effect eff = (Effect) applied.__get(e);
															if (eff != effectGroup.best 
																&& (effectGroup.best.infiniteDuration || effectGroup.best.durationTicks >= eff.durationTicks)
															) {
																if (toRemove == null) {
																	toRemove = new Array<>();
																}
																toRemove.push(eff);
															}
														}
														if (toRemove != null) {
															for (int e = 0; e < toRemove.length; e++) {
																effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
															}
														}
													}
												} else {
													Array toRemove = null;
													boolean found = false;
													Array applied = effectGroup.appliedEffects;
													for (int e = 0; e < applied.length; e++) {
														Effect eff = (Effect) applied.__get(e);
														if (eff != effectGroup.best) {
															cmp = eff.compare(effect);
															if (cmp > 0) {
																if (eff.durationTicks   > effect.durationTicks 
																	|| (eff.infiniteDuration && !effect.infiniteDuration)
																) {
																	found = true;
																	break;
																}
															} else if (cmp == 0) {
																if (effect.durationTicks   > eff.durationTicks 
																	|| (effect.infiniteDuration && !eff.infiniteDuration)
																) {
																	eff.durationTicks    = effect.durationTicks;
																	eff.infiniteDuration = effect.infiniteDuration;
																	if (eff.owner.owner.battle.events._onEffectProlonged != null) {
																		eff.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																}
																found = true;
																break;
															} else if (effect.durationTicks > eff.durationTicks 
																|| (effect.infiniteDuration && !eff.infiniteDuration)) 
															{
																if (toRemove == null) {
																	toRemove = new Array<>();
																}
																toRemove.push(eff);
															}
														}
													}
													if (!found) {
														effectGroup.appliedEffects.push(effect);
													}
													if (toRemove != null) {
														for (int e = 0; e < toRemove.length; e++) {
															effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
														}
													}
													result = !found;
												}
											}
										}
										if(!result){
											effectGroup = null;
										}
									}
									if (effectGroup == null) {
										continue;
									}
									// Stats are rebuilt in a fixed order: reset, then append every
									// group of the same type (the best effect only, or every
									// applied effect for ungrouped and counter effects), then
									// apply.
									effectGroup.best.resetEffect();
									Array groups = effects.groups;
									for (int g = 0; g < groups.length; g++) {
										EffectGroup group = (EffectGroup) groups.__get(g);
										if (group.best.type == effectGroup.best.type) {
											if (group.best.group >= 0 && group.best.type != 5) {
												if (group.best != null) {
													group.best.appendEffect();
												}
											} else {
												Array applied = group.appliedEffects;
												for (int e = 0; e < applied.length; e++) {
													((Effect) applied.__get(e)).appendEffect();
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
				}
				// A tick uses up one count only when damage was actually processed, not when the
				// tick was delayed.
				dotCountLeft--;
				dotDelayLeft = dotDelay;
			}
		}
	}
}
