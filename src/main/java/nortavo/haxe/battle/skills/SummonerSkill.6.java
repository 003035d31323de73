package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import haxe.lang.Runtime;
import haxe.root.Array;

public class SummonerSkill extends AnimatedTickSkill {
	public int range;
	public int summonDelay;
	public Array<EffectConfig> summonEffects;
	public Array<Actor> summons;
	
	public void setSummonEffects( Array<EffectConfig> effects ) {
		// The freshly made array is replaced on the next line, so the field ends up holding the
		// given effects, even when that is null.
		if(this.summonEffects == null) this.summonEffects = new Array<>();
		this.summonEffects = effects;
		return;
	}
	@Override
	public void startSkill() {
		// The skill does nothing without an owner, with a dead owner, or while a positive summon
		// delay is set.
		boolean noOwner = this.owner == null || this.owner.owner == null;
		boolean ownerDead = !noOwner && !(this.owner.life != null && this.owner.life.hp > 0);
		boolean cannotStart = noOwner || ownerDead;
		boolean delayed = !cannotStart && this.summonDelay > 0;
		boolean skip = cannotStart || delayed;
		if(skip) {
			return;
		}
		// Every summon slot is scanned; if all hold living actors the call returns without
		// starting the cast.
		if(this.owner.owner.battle.map != null && this.owner.owner.battle != null) {
			// the skill only starts while at least one summon slot is empty or dead
			boolean hasFreeSlot = false;
			Array<Actor> summons = this.summons;
			int i = 0;
			while(i < summons.length) {
				Actor summon = summons.__get(i);
				i = i + 1;
				if(summon == null || summon.life == null || summon.life.hp <= 0) {
					hasFreeSlot = true;
					break;
				}
			}
			if(hasFreeSlot) {
				if(this.owner != null) {
					Actor owner = this.owner;
					int duration = this.skillDuration;
					// The owner's action delay is only ever raised, never shortened, and the event
					// reports it as the duration times 50.
					if(duration > owner.actionDelay) {
						owner.actionDelay = duration;
						Dispatcher e = owner.owner.battle.events;
						if(e._onActionDelay != null) {
							e._onActionDelay.__hx_invoke2_o(owner.actorData.id, Runtime.undefined, duration * 50, Runtime.undefined);
						}
						if(duration > 0 && owner.movement != null) {
							owner.movement.eventOnNextTick = true;
						}
					}
				}
				this.wait = 0;
				// With no cast time the effect applies at once and the skill is marked not ready;
				// otherwise the cast ticks are armed and the effect comes later.
				if(this.skillCast > 0) {
					this.castTicks = this.skillCast;
				}
				else {
					this.applySkillEffect();
					this.wait = 0;
					this.castTicks = 0;
					this.skillReady = false;
				}
				if(this.isAlive && this.owner != null) {
					Dispatcher e1 = this.owner.owner.battle.events;
					if(e1._onSkillApplied != null) {
						e1._onSkillApplied.__hx_invoke4_o(this.skillId, Runtime.undefined, this.type, Runtime.undefined, this.owner.actorData.id, Runtime.undefined, 0.0, null);
					}
					return;
				}
			}
			return;
		}
	}
	
	public final Cell pickTargetCell() {
		if(this.owner == null) return null;
		Cell cell = new Cell(this.owner.actorData.col, this.owner.actorData.row);
		// With no target the owner's own cell is returned; the owner is assumed to be a Unit here.
		if(((Unit)this.owner).target == null) return cell;
		Building b = ((Unit)this.owner).target;
		// nearest cell of the target's footprint to the owner
		int targetCellCol = this.owner.actorData.col;
		if(targetCellCol < b.actorData.col) targetCellCol = b.actorData.col;
		else if(targetCellCol >= b.actorData.col + b.actorData.width) targetCellCol = b.actorData.width > 0 ? b.actorData.col + b.actorData.width - 1 : b.actorData.col;
		int targetCellRow = this.owner.actorData.row;
		if(targetCellRow < b.actorData.row) targetCellRow = b.actorData.row;
		else if(targetCellRow >= b.actorData.row + b.actorData.height) targetCellRow = b.actorData.height > 0 ? b.actorData.row + b.actorData.height - 1 : b.actorData.row;
		// The clamped footprint cell is stepped one cell toward the owner, so the aim point sits
		// beside the building rather than on it.
		if(targetCellCol > this.owner.actorData.col) targetCellCol--;
		else if(targetCellCol < this.owner.actorData.col) targetCellCol++;
		if(targetCellRow > this.owner.actorData.row) targetCellRow--;
		else if(targetCellRow < this.owner.actorData.row) targetCellRow++;
		int dx = targetCellCol - this.owner.actorData.col;
		int dy = targetCellRow - this.owner.actorData.row;
		int dist2 = dx * dx + dy * dy;
		// Squared distances are compared against range squared, so no square root is needed unless
		// the point must be pulled back.
		int range2 = this.range * this.range;
		// An out-of-range point is scaled onto the range circle along the same direction; for
		// range 3 and offset (6,8), distance 10 gives scale 0.3 and a cell at offset (2,2).
		if(dist2 > range2) {
			double distance = Math.sqrt((double)dist2);
			double s = (double)this.range / distance;
			targetCellCol = (int) Math.round(dx * s) + this.owner.actorData.col;
			targetCellRow = (int) Math.round(dy * s) + this.owner.actorData.row;
		}
		BattleMap map = this.owner.owner.battle.map;
		Building found = null;
		// The actor list is read only when the map data cell is unmarked or out of bounds; with an
		// out-of-bounds column or row the lookup itself still runs.
		boolean cellMarked = targetCellCol >= 0 && targetCellCol < map.cols && targetCellRow >= 0 && targetCellRow < map.rows
				&& Runtime.toBool(map.data.__get(targetCellCol).__get(targetCellRow));
		if(!cellMarked) {
			Array a = map.actors.__get(targetCellCol).__get(targetCellRow);
			int index = 0;
			while(index < a.length) {
				Actor b1 = (Actor)a.__get(index);
				index = index + 1;
				if(!Runtime.valEq(b1.actorData.kind, "building")) continue;
				// only the first building on the cell is considered
				Building b2 = (Building) b1;
				if(b2.life != null && b2.life.hp > 0 && !Runtime.valEq(b2.data.buildingKind, "trap") && !Runtime.valEq(b2.data.buildingKind, "wall")) {
					found = b2;
				}
				break;
			}
		}
		if(found != null) {
			// A negative best distance means no candidate has been accepted yet; ties keep the
			// earlier candidate, so top row, bottom row, left column and right column are
			// preferred in that order.
			int bestDist2 = -1;
			int bestCol = 0;
			int bestRow = 0;
			int topRow = found.actorData.row - 1;
			int col1 = found.actorData.col - 1;
			// The top and bottom rows span one cell past each side of the footprint, so the
			// corners are covered; the side columns span only the footprint rows.
			int endCol1 = found.actorData.col + found.actorData.width + 1;
			while(col1 < endCol1) {
				int col2 = col1++;
				int dist21;
				int dx1 = col2 - this.owner.actorData.col;
				int dy1 = topRow - this.owner.actorData.row;
				// A ring cell counts only if it lies within range of the owner; its score is its
				// squared distance to the aim point, not to the owner.
				if(dx1 * dx1 + dy1 * dy1 <= range2) {
					int dx2 = targetCellCol - col2;
					int dy2 = targetCellRow - topRow;
					dist21 = dx2 * dx2 + dy2 * dy2;
				}
				else {
					dist21 = -1;
				}
				if(dist21 >= 0) {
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
			// A best distance of zero, or no ring cell in range, leaves the owner's own cell as
			// the result.
			if(bestDist2 > 0) {
				cell = new Cell(bestCol, bestRow);
			}
		}
		else cell = new Cell(targetCellCol, targetCellRow);
		return cell;
	}
}
