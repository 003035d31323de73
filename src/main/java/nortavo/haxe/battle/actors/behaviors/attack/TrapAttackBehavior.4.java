package nortavo.haxe.battle.actors.behaviors.attack;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.configs.CrystalConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet;
import haxe.lang.Runtime;
import haxe.root.Array;

@SuppressWarnings("rawtypes")
public class TrapAttackBehavior extends TurretAttackBehavior  {
	public Array<Actor> affectedActors;
	public int dotCount;
	public boolean isWaitingForDotInit;

	@Override
	public void startAttack() {
		if (this.target != null) {
			// A positive result of the attack start skills delays the attack by that many ticks.
			int delay;
			if (this.actor.skills != null) {
				Skills skills = this.actor.skills;
				Actor skillTarget = this.target;
				if (skills.attackStartSkills != null) {
					Array attackStartSkills = skills.attackStartSkills;
					int index = 0;
					delay = 0;
					while (index < attackStartSkills.length) {
						Skill skill = (Skill) attackStartSkills.__get(index);
						index++;
						// Once a skill returns a positive delay, later skills are no longer asked.
						if (skill.isAlive && delay <= 0) {
							delay = skill.onAttackStart(skillTarget);
						}
					}
				} else {
					delay = 0;
				}
			} else {
				delay = 0;
			}
			if (delay <= 0) {
				this.actor.owner.battle.result.activatedTraps.push(this.turret.buildingId);
				
				Dispatcher d = this.actor.owner.battle.events;
				if (d._onChangeVisible != null) {
					d._onChangeVisible.__hx_invoke2_o(this.turret.actorData.id, Runtime.undefined, 0.0, true);
				}
				// Start delay scaled by the speed factor.
				this.startDelayTicksLeft = (int) Math
						.round(this.startDelayTicksInterval / this.speedFactor);

				// Clamp the own cell into the target's area.
				Actor target = this.target;
				int col = this.actor.actorData.col;
				int targetCol = target.actorData.col;
				int targetWidth = target.actorData.width;
				// This clamps the column into the target's footprint. For a target at column 5
				// with width 3, column 2 becomes 5 and column 9 becomes 7. A zero width keeps the
				// target's own column.
				if (col >= targetCol) {
					if (col >= targetCol + targetWidth) {
						col = targetWidth > 0 ? targetCol + targetWidth - 1 : targetCol;
					}
				} else {
					col = targetCol;
				}
				int row = this.actor.actorData.row;
				int targetRow = target.actorData.row;
				int targetHeight = target.actorData.height;
				if (row >= targetRow) {
					if (row >= targetRow + targetHeight) {
						row = targetHeight > 0 ? targetRow + targetHeight - 1 : targetRow;
					}
				} else {
					row = targetRow;
				}
				
				Dispatcher startEvents = this.actor.owner.battle.events;
				if (startEvents._onStartAttack != null) {
					startEvents._onStartAttack.__hx_invoke3_o(this.actor.actorData.id, Runtime.undefined, 
							col, Runtime.undefined, row, Runtime.undefined);
				}

				if (this.startDelayTicksLeft <= 0 && this.target != null) {
					// With more than one damage tick, hits only collect targets in affectedActors,
					// and this flag marks that the tick sequence still has to start.
					this.isWaitingForDotInit = this.dotCount > 1;
					if (!this.isRanged) {
						Actor attacker = this.actor;
						Actor hitTarget = this.target;
						Array crystals = attacker.crystals;
						boolean crystalEvent = false;
						int index = 0;
						crystalLoop:
						while (index < crystals.length) {
							CrystalConfig config = (CrystalConfig) crystals.__get(index);
							index++;
							switch (Runtime.toString(config.effect)) {
								case "criticalHitChance": {
									int townHallLevel;
									if (hitTarget != null) {
										townHallLevel = hitTarget.owner.townHallLevel;
									} else if (Runtime.valEq(attacker.actorData.kind, Runtime.toString("unit"))) {
										townHallLevel = attacker.owner.battle.defender.townHallLevel;
									} else {
										townHallLevel = attacker.owner.battle.attacker.townHallLevel;
									}
									if (townHallLevel > 0) {
										// The chance is cached and only recalculated when the
										// enemy town hall level differs from the last one seen.
										if (config.lastEnemyTownHalllevel != townHallLevel) {
											config.lastEnemyTownHalllevel = townHallLevel;
											int nextLevel = config.level + 1;
											// Worked example: level 5 against town hall 8 gives an
											// adjusted level of 4. The chance is 1/(2+1) * (1+1) *
											// 0.28 + 0.05 ≈ 0.2367, stored as 2367 out of 10000.
											townHallLevel -= 4;
											double baseChance = config.level >= townHallLevel
													? 1.0 / (Math.max(-4.0, Math.min(6.0, nextLevel - townHallLevel)) + 1.0)
													* (Math.max(-5.0, Math.min(5.0, config.level - townHallLevel)) + 1.0)
													* 0.28
													: 1.0 / (Math.max(-5.0, Math.min(5.0, townHallLevel - config.level))
													+ 1.0) / 1.3 * 0.28;
											double level = config.level;
											config.lastCalculatedChance = (int) Math.round((baseChance + level / 100.0) * 10000.0);
										}
										int chance = config.lastCalculatedChance;
										Battle battle = attacker.owner.battle;
										// The seed steps to seed * 131071 mod 10000, so it lands
										// in 0..9999 on the same scale as the chance. Multiples of
										// 25 map to multiples of 25, and 0 maps to itself, so a
										// seed divisible by 25 is bumped by one to keep it out of
										// that cycle.
										battle.rndSeed = battle.rndSeed * 131071 % 10000;
										if (battle.rndSeed % 25 == 0) {
											battle.rndSeed++;
										}
										// A roll below the chance is a critical hit. It reports
										// the crystal event and stops scanning the remaining
										// crystals.
										if (battle.rndSeed < chance) {
											Dispatcher crystalEvents = attacker.owner.battle.events;
											if (crystalEvents._onCrystalEvent != null) {
												crystalEvents._onCrystalEvent.__hx_invoke2_o(attacker.actorData.id,
														Runtime.undefined, 0.0, config.effect);
											}
											crystalEvent = true;
											break crystalLoop;
										}
									}
									break;
								}
								case "evasionChance":
									break;
								default:
									break;
							}
						}
						this.targetHitDamage(this.target, crystalEvent);
						this.triggerFireEvent(this.target, null);
					} else {
						// Reuses a pooled bullet when one is available, taking the last pooled
						// entry.
						ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet pool = Bullet.pool;
						Bullet b;
						if (pool.length > 0) {
							pool.length--;
							b = pool.__pool.__get(pool.length);
						} else {
							b = null;
						}
						if (b == null) {
							b = new Bullet();
						}
						b.id = AttackBehavior.idAutoIncrement++;
						b.attack = this;
						b.sendFireEvent = true;
						b.initialize(this.bulletSpeed, this.bulletSplashRadius);
						b.delayTicksLeft = 0;
						b.target = this.target;
						this.actor.owner.battle.bullets.bullets.push(b);
					}
					
					if (!this.checkTarget(this.target)) {
						this.lastTarget = this.target;
						this.target = null;
						this.supporting = false;
					}
					if (this.target != null && Runtime.valEq(this.target.actorData.kind, Runtime.toString("building"))
							&& Runtime.valEq(((Building) this.target).data.buildingKind, Runtime.toString("wall"))) {
						// This cast assumes the attacking actor is a Unit whenever the target is a
						// wall.
						Unit unit = (Unit) this.actor;
						// A unit that is not a bomber and is following an invalid path drops both
						// the path and the wall target.
						if (unit.movement.get_followingPath() && !unit.isBomber() && !unit.movement.pathIsValid()) {
							unit.movement.clearPath();
							this.lastTarget = this.target;
							this.target = null;
						}
					}
					this.rechargeTicksLeft = (int) Math
							.round(this.rechargeTicksInterval / this.speedFactor);
					this.attackedTarget = null;
					
					// A pending suicide delay that has not started is armed at zero ticks.
					if (this.suicideAfterHitDelay >= 0 && this.suicideTicks <= 0) {
						this.suicideTicks = 0;
					}
				}
			} else {
				// A delayed start is handled as a recharge of that many ticks, so the attack is
				// tried again afterwards.
				this.rechargeTicksLeft = delay;
			}
		}
	}

	/**
	 * With unaffectedTargetPriority the target is always dropped and searched again. Otherwise a
	 * still-valid target is kept and no search happens.
	 */
	public final void startNextAttack() {
		if (this.unaffectedTargetPriority) {
			this.lastTarget = this.target;
			this.target = null;
		} else {
			if (!this.checkTarget(this.target)) {
				this.lastTarget = this.target;
				this.target = null;
				this.supporting = false;
			}
			if (this.target != null) return;
		}
		
		this.findTarget();
	}

	@Override
	public void targetDamage(Actor target, Object self_crystalEvent) {
		boolean crystalEvent = Runtime.eq(self_crystalEvent, null) ? false : Runtime.toBool((self_crystalEvent));
		// Each target is added at most once, so repeated hits within one attack do not stack.
		if (this.dotCount > 1) {
			
			// Collect the target in the affected actors instead of damaging it directly
			if (this.affectedActors == null) {
				this.affectedActors = new Array<>();
			}
			
			if (this.affectedActors.indexOf(target, null) == -1) {
				this.affectedActors.push(target);
			}
		} else {
			// With at most one damage tick the target is damaged immediately, as a turret would.
			super.targetDamage(target, crystalEvent);
		}
	}
}
