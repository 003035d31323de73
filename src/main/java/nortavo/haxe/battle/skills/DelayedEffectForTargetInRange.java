/*
 * Runs a skill that waits for a target, casts at it and then hands the target a set of delayed
 * effects. While it has no target, it scans the grid cells within a configured radius of its owner
 * and picks the nearest actor whose flags and aiming mode qualify. It then starts a cast aimed at
 * the cell of that actor nearest to the owner. When the cast resolves, applySkillEffect gives the
 * target a new delayed-effect skill carrying the configured effects, either at once or after a
 * projectile flight time derived from distance and bullet speed, and then retires this skill.
 * configure must run first: it converts the config into tick counts, builds the two visual effect
 * configs, puts the start visual on the owner and tries one scan. onTick then counts down to
 * further scans and keeps refreshing the start visual until startSkill applies it a last time. The
 * string-keyed __hx_ methods expose the fields and methods to the Haxe runtime's dynamic access.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.configs.EffectsConfig;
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
 * Keeps the search state (lastCol, lastRow, ticksTillScan, target) and the effect configs that
 * configure, onTick, startSkill and applySkillEffect share. target stays null until a scan picks
 * an actor, and each copy of the scan runs only while it is null.
 */
public class DelayedEffectForTargetInRange extends AnimatedSkill
{
	/**
	 * Builds an instance without running this class's initializer; __hx_createEmpty uses it, so
	 * every field of this class keeps its Java default, zero or null with rangeCells null, until
	 * something assigns it.
	 */
	public DelayedEffectForTargetInRange(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}

	/**
	 * Passes EmptyObject.EMPTY up the chain and then runs the static initializer below, which sets
	 * this class's defaults and performs AnimatedSkill's initialization with the owner.
	 */
	public DelayedEffectForTargetInRange(Actor owner)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_DelayedEffectForTargetInRange(this, owner);
	}

	/**
	 * Sets this class's defaults, then runs AnimatedSkill's initializer, then creates the range
	 * cache. lastCol and lastRow start at -1, which differs from any non-negative column or row,
	 * so the first scan sees the owner as moved. ticksTillScan 0 makes the first onTick decrement
	 * it to -1 and scan at once. vusualUpInterval -1 keeps the visual refresh off until configure
	 * sets it.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_DelayedEffectForTargetInRange(DelayedEffectForTargetInRange __hx_this, Actor owner)
	{
		__hx_this.vusualUpPassed = 0;
		__hx_this.vusualUpInterval = -1;
		__hx_this.ticksTillScan = 0;
		__hx_this.lastCol = -1;
		__hx_this.lastRow = -1;
		__hx_this.bulletSpeed = 0;
		__hx_this.scanInterval = 0;
		__hx_this.targetFlags = 0;
		// The parent initializer runs after the defaults above are written, and rangeCells is
		// created after it, so on this path rangeCells is set before configure calls
		// rangeCells.configure.
		AnimatedSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedSkill(__hx_this, owner);
		__hx_this.rangeCells = new RangeCells();
	}

	/**
	 * Reflective factory: the first element of arr is cast to Actor and passed to the normal
	 * constructor, so a first element of another type throws ClassCastException.
	 */
	public static Object __hx_create(Array arr)
	{
		return new DelayedEffectForTargetInRange((Actor) arr.__get(0));
	}

	/**
	 * Reflective factory for an uninitialized instance, built through the EmptyObject constructor.
	 */
	public static Object __hx_createEmpty()
	{
		return new DelayedEffectForTargetInRange(EmptyObject.EMPTY);
	}

	/**
	 * Visual effect put on the owner when the cast starts. configure builds it only when the owner
	 * is set and the config's spawnId is positive; otherwise it stays null and startSkill skips
	 * it.
	 */
	public EffectConfig selfVisualEffect;

	/**
	 * Flag bits an actor must carry to be chosen, copied from the config's targetTypes; the scan's
	 * XOR mask test reads it.
	 */
	public int targetFlags;

	/**
	 * Cache of the per-cell actor lists around the owner. The scan rebuilds it only when it is
	 * empty or when the owner's position differs from the oldCol and oldRow stored at the last
	 * rebuild.
	 */
	public RangeCells rangeCells;

	/**
	 * Number of ticks between scans, computed once by configure; ticksTillScan is reloaded from it
	 * after each try that chooses no target.
	 */
	public int scanInterval;

	/**
	 * Actor chosen by the last successful scan. Every copy of the scan is skipped while it is
	 * non-null, and startSkill and applySkillEffect read it.
	 */
	public Actor target;

	/**
	 * Ticks between refreshes of the start visual effect; -1 turns refreshing off. configure sets
	 * it, and startSkill puts it back to -1 once it has applied the effect.
	 */
	public int vusualUpInterval;

	/**
	 * Countdown that onTick decrements while no target is set; a scan runs when it drops below
	 * zero.
	 */
	public int ticksTillScan;

	/**
	 * Effect configs taken from the skill config and handed to the target inside a new
	 * delayed-effect skill; while it is null the target receives nothing, but the skill still
	 * retires.
	 */
	public Array<EffectConfig> targetEffects;

	/**
	 * Visual effect put on the owner from configure onwards, refreshed by onTick and applied a
	 * last time by startSkill; built only when the config's value is positive.
	 */
	public EffectConfig startVisualEffect;

	/**
	 * Row of the owner at the last scan try. startSkill overwrites it with the row of the aimed
	 * cell, which applySkillEffect then uses as the shot's end point.
	 */
	public int lastRow;

	/**
	 * Column counterpart of lastRow, with the same two roles.
	 */
	public int lastCol;

	/**
	 * Ticks counted since the start visual effect was last applied; onTick sets it back to 0 after
	 * each refresh.
	 */
	public int vusualUpPassed;

	/**
	 * Projectile speed derived from the config's factor; zero or less makes applySkillEffect hand
	 * the effects over with no delay.
	 */
	public int bulletSpeed;

	/**
	 * Reflective read by name. Plain fields return their value, and the six methods listed return
	 * a Closure bound to this instance. Any other name is passed to the parent, so inherited
	 * fields and methods stay reachable.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
				return targetFlags;
			case "rangeCells":
				return rangeCells;
			case "startSkill":
				return new Closure(this, "startSkill");
			case "applySkillEffect":
				return new Closure(this, "applySkillEffect");
			case "bulletSpeed":
				return bulletSpeed;
			case "onTick":
				return new Closure(this, "onTick");
			case "target":
				return target;
			case "configure":
				return new Closure(this, "configure");
			case "vusualUpPassed":
				return vusualUpPassed;
			case "lastCol":
				return lastCol;
			case "lastRow":
				return lastRow;
			case "ticksTillScan":
				return ticksTillScan;
			case "targetEffects":
				return targetEffects;
			case "scanForTarget":
				return new Closure(this, "scanForTarget");
			case "vusualUpInterval":
				return vusualUpInterval;
			case "selfVisualEffect":
				return selfVisualEffect;
			case "applyTargetEffects":
				return new Closure(this, "applyTargetEffects");
			case "scanInterval":
				return scanInterval;
			case "startVisualEffect":
				return startVisualEffect;
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	/**
	 * Numeric reflective read for the int fields, widened to double; any other name, object-valued
	 * fields of this class included, goes to the parent.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
				return targetFlags;
			case "bulletSpeed":
				return bulletSpeed;
			case "vusualUpPassed":
				return vusualUpPassed;
			case "lastCol":
				return lastCol;
			case "lastRow":
				return lastRow;
			case "ticksTillScan":
				return ticksTillScan;
			case "vusualUpInterval":
				return vusualUpInterval;
			case "scanInterval":
				return scanInterval;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	/**
	 * Appends this class's field names to baseArr and then lets the parent append its own, so this
	 * class's names come first in the list.
	 */
	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("vusualUpPassed");
		baseArr.push("vusualUpInterval");
		baseArr.push("ticksTillScan");
		baseArr.push("target");
		baseArr.push("lastRow");
		baseArr.push("lastCol");
		baseArr.push("bulletSpeed");
		baseArr.push("scanInterval");
		baseArr.push("rangeCells");
		baseArr.push("targetFlags");
		baseArr.push("startVisualEffect");
		baseArr.push("selfVisualEffect");
		baseArr.push("targetEffects");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "onTick":
			case "startSkill":
			case "applySkillEffect":
			case "configure":
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			case "scanForTarget":
				scanForTarget();
				return null;
			case "applyTargetEffects":
				applyTargetEffects(haxe.lang.Runtime.toDouble(dynargs.__get(0)));
				return null;
			default:
				return super.__hx_invokeField(field, dynargs);
		}
	}

	/**
	 * Reflective write by name. Int fields take the value through Runtime.toInt, and object fields
	 * are cast to their declared type, so a value of the wrong class throws ClassCastException.
	 * The value passed in is returned unchanged, and other names go to the parent.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
				targetFlags = haxe.lang.Runtime.toInt(value);
				return value;
			case "rangeCells":
				rangeCells = (RangeCells) value;
				return value;
			case "bulletSpeed":
				bulletSpeed = haxe.lang.Runtime.toInt(value);
				return value;
			case "target":
				target = (Actor) value;
				return value;
			case "vusualUpPassed":
				vusualUpPassed = haxe.lang.Runtime.toInt(value);
				return value;
			case "lastCol":
				lastCol = haxe.lang.Runtime.toInt(value);
				return value;
			case "lastRow":
				lastRow = haxe.lang.Runtime.toInt(value);
				return value;
			case "ticksTillScan":
				ticksTillScan = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetEffects":
				// The cast to Array<EffectConfig> is unchecked, so the elements' type is not
				// verified at this point.
				targetEffects = (Array<EffectConfig>) value;
				return value;
			case "vusualUpInterval":
				vusualUpInterval = haxe.lang.Runtime.toInt(value);
				return value;
			case "selfVisualEffect":
				selfVisualEffect = (EffectConfig) value;
				return value;
			case "scanInterval":
				scanInterval = haxe.lang.Runtime.toInt(value);
				return value;
			case "startVisualEffect":
				startVisualEffect = (EffectConfig) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	/**
	 * Numeric reflective write: the int cast truncates toward zero, so 2.9 stores 2 and -2.9
	 * stores -2, while the original double is still returned.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
				targetFlags = (int) value;
				return value;
			case "bulletSpeed":
				bulletSpeed = (int) value;
				return value;
			case "vusualUpPassed":
				vusualUpPassed = (int) value;
				return value;
			case "lastCol":
				lastCol = (int) value;
				return value;
			case "lastRow":
				lastRow = (int) value;
				return value;
			case "ticksTillScan":
				ticksTillScan = (int) value;
				return value;
			case "vusualUpInterval":
				vusualUpInterval = (int) value;
				return value;
			case "scanInterval":
				scanInterval = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	/**
	 * Resolves the cast. With an owner, its battle owner, an attack behaviour and a chosen target,
	 * it gives the target a delayed-effect skill carrying targetEffects and then retires this
	 * skill. The delay is zero when bulletSpeed is not positive or the owner stands on the aimed
	 * cell; otherwise a fire event is sent and the delay is the flight time. With no target the
	 * call changes nothing and the skill stays alive.
	 */
	@Override
	public void applySkillEffect()
	{
		// Returns early, changing nothing, when the owner, its battle owner or its attack
		// behaviour is missing.
		if (this.owner == null || this.owner.owner == null || this.owner.attack == null)
		{
			return;
		}
		Actor tMainTarget = this.target;
		if (tMainTarget != null)
		{
			// With no bullet speed there is no flight, so the effects go over with duration 0 and
			// no fire event is sent.
			if (this.bulletSpeed <= 0)
			{
				if (tMainTarget != null && this.targetEffects != null)
				{
					// The new skill has id -1 and type STDelayedEffectSkill. Its effects holder is
					// created only when the new SkillConfig does not already have one, and it
					// receives the same targetEffects array object rather than a copy.
					SkillConfig tNewSkill = new SkillConfig();
					tNewSkill.skillId = -1;
					tNewSkill.type = SkillType.STDelayedEffectSkill;
					tNewSkill.duration = 0;
					if (tNewSkill.effects == null)
					{
						tNewSkill.effects = new EffectsConfig();
					}
					tNewSkill.effects.effects = this.targetEffects;
					this.target.addSkill(tNewSkill);
				}
				// Bit 256 of actions, or a skill that is already dead, prevents retirement.
				// Otherwise clear() runs before isAlive is set false and owner is dropped, so
				// clear still sees the owner.
				if ((this.actions & 256) != 0 || !this.isAlive)
				{
					return;
				}
				this.clear();
				this.isAlive = false;
				this.owner = null;
				return;
			}
			else
			{
				// Cell distance from the owner's current cell to the aimed cell that startSkill
				// stored in lastCol and lastRow; an offset of 3 columns and 4 rows gives 5.
				int tDeltaX = (this.owner.actorData.col - this.lastCol);
				int tDeltaY = (this.owner.actorData.row - this.lastRow);
				double tTargetDistance = Math.sqrt((tDeltaX * tDeltaX) + (tDeltaY * tDeltaY));
				// Zero distance means the owner stands on the aimed cell and would give a zero
				// flight time, so the effects go over at once without a fire event.
				if (tTargetDistance <= 0)
				{
					if (tMainTarget != null && this.targetEffects != null)
					{
						SkillConfig tNewSkill = new SkillConfig();
						tNewSkill.skillId = -1;
						tNewSkill.type = SkillType.STDelayedEffectSkill;
						tNewSkill.duration = 0;
						if (tNewSkill.effects == null)
						{
							tNewSkill.effects = new EffectsConfig();
						}
						tNewSkill.effects.effects = this.targetEffects;
						this.target.addSkill(tNewSkill);
					}
					if ((this.actions & 256) != 0 || !this.isAlive)
					{
						return;
					}
					this.clear();
					this.isAlive = false;
					this.owner = null;
					return;
				}
				// flight time of the projectile in milliseconds
				int tFlightTime = (int) Math.ceil(tTargetDistance * 10000 * 50 / this.bulletSpeed);
				// configure makes bulletSpeed factor × 5000, so the flight time above equals
				// ceil(distance × 100 / factor) ms. For example, factor 2 and distance 5 give
				// bulletSpeed 10000 and ceil(5 × 500000 / 10000) = 250 ms.
				Dispatcher tEvents = this.owner.owner.battle.events;
				// Takes the next id from the counter shared with AttackBehavior and advances it,
				// so shots taken from that counter get distinct ids.
				int tShotId = AttackBehavior.idAutoIncrement++;
				// The fire event carries the owner id, flight time, aimed column and row, and shot
				// id, each followed by a Runtime.undefined placeholder; it is skipped when no
				// listener is set.
				if (tEvents._onFireCell != null)
				{
					tEvents._onFireCell.__hx_invoke5_o(this.owner.actorData.id, haxe.lang.Runtime.undefined, tFlightTime, haxe.lang.Runtime.undefined, this.lastCol, haxe.lang.Runtime.undefined, this.lastRow, haxe.lang.Runtime.undefined, tShotId, haxe.lang.Runtime.undefined);
				}
				if (tMainTarget != null && this.targetEffects != null)
				{
					SkillConfig tNewSkill = new SkillConfig();
					tNewSkill.skillId = -1;
					tNewSkill.type = SkillType.STDelayedEffectSkill;
					// The flight time becomes the delay in seconds, 250 ms giving 0.25, so the
					// target receives the effects after the same span that the fire event reports.
					tNewSkill.duration = ((double) tFlightTime) / 1000;
					if (tNewSkill.effects == null)
					{
						tNewSkill.effects = new EffectsConfig();
					}
					tNewSkill.effects.effects = this.targetEffects;
					this.target.addSkill(tNewSkill);
				}
				// Same retirement rule as in the instant branch above.
				if ((this.actions & 256) != 0 || !this.isAlive)
				{
					return;
				}
				this.clear();
				this.isAlive = false;
				this.owner = null;
				return;
			}
		}
	}

	/**
	 * Performs the same hand-over and retirement as applySkillEffect, but with the delay passed in
	 * by the caller, in the same unit as SkillConfig.duration. It does not read the owner chain,
	 * and __hx_invokeField reaches it by name.
	 */
	public final void applyTargetEffects(double duration)
	{
		if (this.target != null && this.targetEffects != null)
		{
			SkillConfig tNewSkill = new SkillConfig();
			tNewSkill.skillId = -1;
			tNewSkill.type = SkillType.STDelayedEffectSkill;
			tNewSkill.duration = duration;
			if (tNewSkill.effects == null)
			{
				tNewSkill.effects = new EffectsConfig();
			}
			tNewSkill.effects.effects = this.targetEffects;
			this.target.addSkill(tNewSkill);
		}
		// Retires only while bit 256 of actions is clear and the skill is still alive, so a second
		// call still adds another skill to the target but does not clear the skill again.
		if ((this.actions & 256) == 0 && this.isAlive)
		{
			this.clear();
			this.isAlive = false;
			this.owner = null;
		}
	}

	/**
	 * Applies the parent configuration, then turns the skill config into this skill's tick-based
	 * settings and builds the visual effect configs. It puts the start visual effect on the owner
	 * and tries one scan at once. The parent's SkillStartData is returned on every path, and when
	 * the scan finds a target the cast may start inside this call.
	 */
	@Override
	public SkillStartData configure(SkillConfig data)
	{
		SkillStartData tStartData = super.configure(data);
		// targetTypes becomes the flag set that the scan compares actors against.
		this.targetFlags = data.targetTypes;
		// The range goes to the cache, and the cell search reads it back as rangeCells.range.
		this.rangeCells.configure(data.range);
		// Multiplies the interval by 1000, divides by 50 and rounds to the nearest tick count. An
		// interval of 1.5 gives 30 ticks; 0.01 gives 0, which makes onTick scan on every tick that
		// has no target.
		this.scanInterval = (int) Math.round(data.interval * 1000.0 / 50.0);
		// bulletSpeed is factor × 5000 rounded, so factor 2 gives 10000 and factor 0 gives 0, the
		// instant case in applySkillEffect.
		this.bulletSpeed = (int) Math.round(data.factor * 10.0 * 50.0 * 10.0);
		// Without an effects config, targetEffects keeps its current value, which is null on a
		// fresh instance.
		if (data.effects != null)
		{
			this.targetEffects = data.effects.effects;
		}
		// Both visual configs are built only when there is an owner, because they are applied to
		// the owner itself.
		if (this.owner != null)
		{
			// A positive spawnId builds an effect config of type 3, which the factory switch below
			// maps to VisualEffect. spawnId serves as both its group and its view type, and the
			// skill's duration becomes its duration.
			if (data.spawnId > 0)
			{
				this.selfVisualEffect = new EffectConfig();
				this.selfVisualEffect.effectType = 3;
				this.selfVisualEffect.duration = data.duration;
				this.selfVisualEffect.group = data.spawnId;
				this.selfVisualEffect.viewType = data.spawnId;
			}
			// A positive value builds the start visual effect in the same way, with value as its
			// group and view type.
			if (data.value > 0)
			{
				this.startVisualEffect = new EffectConfig();
				this.startVisualEffect.effectType = 3;
				// The duration is the cast time with a floor of 0.2, so a cast time of 0.1 still
				// yields 0.2 and 0.5 stays 0.5.
				if (data.castTime > 0.2)
				{
					this.startVisualEffect.duration = data.castTime;
				}
				else
				{
					this.startVisualEffect.duration = 0.2;
				}
				this.startVisualEffect.group = data.value;
				this.startVisualEffect.viewType = data.value;
				// ticks between refreshes of the start visual effect
				this.vusualUpInterval = (int) (this.startVisualEffect.duration * 1000.0 / 50.0) - 1;
				// The refresh interval above is duration × 1000 / 50, truncated, minus one: 0.2
				// gives 3 and 1.0 gives 19. The effect is now put on the owner, which serves as
				// both its parent and its target.
				EffectConfig tEffectData = this.startVisualEffect;
				Actor tParent = this.owner;
				Actor tTarget = this.owner;
				if (tParent != null && tTarget != null)
				{
					Effect tEffect;
					// Maps effectType 1 to 6 onto the six effect classes. Any other value throws a
					// wrapped NotImplementedException that names EffectConfig's createEffect.
					switch (tEffectData.effectType)
					{
						case 1:
							tEffect = new MovementSpeedEffect(tParent, tTarget);
							break;
						case 2:
							tEffect = new AttackSpeedEffect(tParent, tTarget);
							break;
						case 3:
							tEffect = new VisualEffect(tParent, tTarget);
							break;
						case 4:
							tEffect = new InvisibilityEffect(tParent, tTarget);
							break;
						case 5:
							tEffect = new CounterEffect(tParent, tTarget);
							break;
						case 6:
							tEffect = new StunEffect(tParent, tTarget);
							break;
						default:
							throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
					}
					// The new effect takes its settings from the config before the merge below
					// compares its type, group and duration with the effects already present.
					tEffect.configure(tEffectData);
					// A building owner is also queued in its owner's buildingsToActivate list,
					// which is created on first use. The cast to Defender throws
					// ClassCastException when the building's owner is of another class.
					if (haxe.lang.Runtime.valEq(tTarget.actorData.kind, "building"))
					{
						Building tBuilding = (Building) tTarget;
						Defender tDefender = (Defender) tBuilding.owner;
						if (tDefender.buildingsToActivate == null)
						{
							tDefender.buildingsToActivate = new Array<>();
						}
						tDefender.buildingsToActivate.push(tBuilding);
						Effects tEffects = tBuilding.effects;
						EffectGroup tGroup = null;
						// Finds the first group whose best effect has the same type and group
						// number as the new effect.
						for (int i = 0; i < tEffects.groups.length; i++)
						{
							EffectGroup tCandidate = (EffectGroup) tEffects.groups.__get(i);
							if (tCandidate.best.type == tEffect.type && tCandidate.best.group == tEffect.group)
							{
								tGroup = tCandidate;
								break;
							}
						}
						// No matching group: the new effect founds one, and because tGroup stays
						// non-null the type's total is recomputed below.
						if (tGroup == null)
						{
							tGroup = new EffectGroup(tEffect);
							tEffects.groups.push(tGroup);
						}
						else
						{
							boolean tNeedAdd;
							if (tGroup.best.group < 0 || tGroup.best.type == 5)
							{
								// ungrouped and counter effects stack, one per owner
								tNeedAdd = true;
								// An entry from the same owner takes the new duration and infinite
								// flag even when they are shorter, a prolonged event is sent, and
								// tNeedAdd false later skips the recompute.
								for (int i = 0; i < tGroup.appliedEffects.length; i++)
								{
									Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
									if (tStored.owner == tEffect.owner)
									{
										tStored.durationTicks = tEffect.durationTicks;
										tStored.infiniteDuration = tEffect.infiniteDuration;
										Dispatcher tEvents = tStored.owner.owner.battle.events;
										if (tEvents._onEffectProlonged != null)
										{
											tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										tNeedAdd = false;
										break;
									}
								}
								// An effect from an owner not yet present is appended and
								// announced with added and applied events; its type name comes
								// from EffectType_Impl_.toString.
								if (tNeedAdd)
								{
									tGroup.appliedEffects.push(tEffect);
									Dispatcher tEvents = tEffect.owner.owner.battle.events;
									String tTypeName = EffectType_Impl_.toString(tEffect.type);
									if (tEvents._onEffectAdded != null)
									{
										tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									if (tEvents._onEffectApplied != null)
									{
										tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
							}
							else if (tGroup.appliedEffects.length == 0)
							{
								// A group whose entries have all gone takes the new effect as its
								// best and only entry.
								tGroup.best = tEffect;
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								tNeedAdd = true;
							}
							else
							{
								// A non-negative compare result keeps the current best. The new
								// effect then counts only if it outlasts the best, by more ticks
								// while the best is finite or by being infinite while the best is
								// not; otherwise it is dropped. A negative result makes the new
								// effect the best.
								int tCompareResult = tGroup.best.compare(tEffect);
								if (tCompareResult >= 0)
								{
									Effect tBest = tGroup.best;
									if (!tBest.infiniteDuration && tEffect.durationTicks > tBest.durationTicks || (tEffect.infiniteDuration && !tBest.infiniteDuration))
									{
										// With a non-zero result, the new effect is weighed
										// against every entry other than the best before it may
										// join.
										if (tCompareResult != 0)
										{
											tNeedAdd = true;
											Array<Effect> tRemoved = null;
											// An entry with a positive result that outlasts the
											// new effect stops the loop and drops it. An entry
											// with a negative result that the new effect outlasts
											// is queued for removal. An entry with result 0 takes
											// the longer duration, if the new one has it, and also
											// drops the new effect.
											for (int i = 0; i < tGroup.appliedEffects.length; i++)
											{
												Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
												if (tStored == tGroup.best)
												{
													continue;
												}
												int tResult = tStored.compare(tEffect);
												// Example: the new effect has 90 ticks and an entry
												// has 120 with a positive result; the entry outlasts
												// it, so the check fails and the code below the
												// chain ends the loop with the new effect dropped.
												// An equal tick count passes the check, and the loop
												// moves on.
												if (tResult > 0)
												{
													if (tEffect.infiniteDuration || tStored.durationTicks <= tEffect.durationTicks && (!tStored.infiniteDuration || tEffect.infiniteDuration))
													{
														continue;
													}
												}
												else if (tResult != 0)
												{
													// The mirror test: an entry with a negative result
													// that lasts at least as long as the new effect
													// stays, so an entry at 80 ticks against a new one
													// at 90 is queued for removal.
													if (tStored.infiniteDuration || tEffect.durationTicks <= tStored.durationTicks && (!tEffect.infiniteDuration || tStored.infiniteDuration))
													{
														continue;
													}
													if (tRemoved == null)
													{
														tRemoved = new Array<>();
													}
													tRemoved.push(tStored);
													continue;
												}
												else if (!tStored.infiniteDuration && tEffect.durationTicks > tStored.durationTicks || (tEffect.infiniteDuration && !tStored.infiniteDuration))
												{
													tStored.durationTicks = tEffect.durationTicks;
													tStored.infiniteDuration = tEffect.infiniteDuration;
													Dispatcher tEvents = tStored.owner.owner.battle.events;
													if (tEvents._onEffectProlonged != null)
													{
														tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												// Reached for a result-0 entry, after any extension,
												// or for a positive entry that outlasts the new
												// effect; in either case the new effect is not
												// added.
												tNeedAdd = false;
												break;
											}
											// The new effect joins only if no entry stopped the
											// loop. Queued entries are removed after the loop so
											// that the indices stay valid while it runs.
											if (tNeedAdd)
											{
												tGroup.appliedEffects.push(tEffect);
											}
											if (tRemoved != null)
											{
												for (int i = 0; i < tRemoved.length; i++)
												{
													tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
												}
											}
										}
										else
										{
											// A result of 0 with a longer duration extends the
											// best in place and reports it as prolonged. Every
											// other entry the extended best now outlasts is then
											// pruned, and nothing new is added.
											tBest.durationTicks = tEffect.durationTicks;
											tBest.infiniteDuration = tEffect.infiniteDuration;
											Dispatcher tEvents = tBest.owner.owner.battle.events;
											if (tEvents._onEffectProlonged != null)
											{
												tEvents._onEffectProlonged.__hx_invoke2_o(tBest.id, haxe.lang.Runtime.undefined, tBest.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											if (tGroup.best != null)
											{
												Array<Effect> tRemoved = null;
												for (int i = 0; i < tGroup.appliedEffects.length; i++)
												{
													Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
													// An entry counts as outlasted when the best is
													// infinite, or when the entry is finite and has no
													// more ticks than the best: with the best at 100, an
													// entry at 100 goes and one at 120 stays.
													if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
													{
														if (tRemoved == null)
														{
															tRemoved = new Array<>();
														}
														tRemoved.push(tStored);
													}
												}
												if (tRemoved != null)
												{
													for (int i = 0; i < tRemoved.length; i++)
													{
														tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
													}
												}
											}
											tNeedAdd = false;
										}
									}
									else
									{
										// A new effect that does not outlast the kept best is
										// discarded, and nothing is recomputed.
										tNeedAdd = false;
									}
								}
								else
								{
									// A negative result replaces the best. The old best is
									// reported removed only while its target has a life with hp
									// above zero, and it is not deleted on its own; it leaves the
									// group only if the pruning below finds that the new best
									// outlasts it.
									Effect tOldBest = tGroup.best;
									if (tOldBest.target.life != null && tOldBest.target.life.hp > 0)
									{
										Dispatcher tEvents = tOldBest.owner.owner.battle.events;
										if (tEvents._onEffectRemoved != null)
										{
											tEvents._onEffectRemoved.__hx_invoke2_o(tOldBest.id, haxe.lang.Runtime.undefined, tOldBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									// The new best is not yet in appliedEffects during this
									// pruning, so the identity check only spares it once it has
									// been pushed below.
									tGroup.best = tEffect;
									if (tGroup.best != null)
									{
										Array<Effect> tRemoved = null;
										for (int i = 0; i < tGroup.appliedEffects.length; i++)
										{
											Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
											if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
											{
												if (tRemoved == null)
												{
													tRemoved = new Array<>();
												}
												tRemoved.push(tStored);
											}
										}
										if (tRemoved != null)
										{
											for (int i = 0; i < tRemoved.length; i++)
											{
												tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
											}
										}
									}
									tGroup.appliedEffects.push(tEffect);
									Dispatcher tEvents = tEffect.owner.owner.battle.events;
									String tTypeName = EffectType_Impl_.toString(tEffect.type);
									if (tEvents._onEffectAdded != null)
									{
										tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									if (tEvents._onEffectApplied != null)
									{
										tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									tNeedAdd = true;
								}
							}
							// Paths that only prolonged an entry or discarded the new effect leave
							// tGroup null, which skips the recompute.
							if (!tNeedAdd)
							{
								tGroup = null;
							}
						}
						// Recomputes the combined result for this effect type. The touched group's
						// best is reset first. Then every group of the same type contributes: a
						// grouped group that is not type 5 appends its best only, while ungrouped
						// and type 5 groups append every entry. Finally the touched best applies
						// the total. The touched group is visited too, so its best is appended
						// after its own reset.
						if (tGroup != null)
						{
							tGroup.best.resetEffect();
							for (int i = 0; i < tEffects.groups.length; i++)
							{
								EffectGroup tOtherGroup = (EffectGroup) tEffects.groups.__get(i);
								if (tOtherGroup.best.type == tGroup.best.type)
								{
									if (tOtherGroup.best.group >= 0 && tOtherGroup.best.type != 5)
									{
										if (tOtherGroup.best != null)
										{
											tOtherGroup.best.appendEffect();
										}
										continue;
									}
									for (int j = 0; j < tOtherGroup.appliedEffects.length; j++)
									{
										((Effect) tOtherGroup.appliedEffects.__get(j)).appendEffect();
									}
								}
							}
							tGroup.best.applyEffect();
						}
					}
					else
					{
						// Actors that are not buildings go through the same search and merge on
						// their own effects, without the activation queue.
						Effects tEffects = tTarget.effects;
						EffectGroup tGroup = null;
						for (int i = 0; i < tEffects.groups.length; i++)
						{
							EffectGroup tCandidate = (EffectGroup) tEffects.groups.__get(i);
							if (tCandidate.best.type == tEffect.type && tCandidate.best.group == tEffect.group)
							{
								tGroup = tCandidate;
								break;
							}
						}
						// As for buildings, a group is created when none shares the new effect's
						// type and group number.
						if (tGroup == null)
						{
							tGroup = new EffectGroup(tEffect);
							tEffects.groups.push(tGroup);
						}
						else
						{
							boolean tNeedAdd;
							// For example, one owner applying a type 5 effect twice leaves a
							// single entry carrying the second effect's duration, even a shorter
							// one, while a second owner adds an entry of its own.
							if (tGroup.best.group < 0 || tGroup.best.type == 5)
							{
								// ungrouped and counter effects stack, one per owner
								tNeedAdd = true;
								for (int i = 0; i < tGroup.appliedEffects.length; i++)
								{
									Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
									if (tStored.owner == tEffect.owner)
									{
										tStored.durationTicks = tEffect.durationTicks;
										tStored.infiniteDuration = tEffect.infiniteDuration;
										Dispatcher tEvents = tStored.owner.owner.battle.events;
										if (tEvents._onEffectProlonged != null)
										{
											tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										tNeedAdd = false;
										break;
									}
								}
								if (tNeedAdd)
								{
									tGroup.appliedEffects.push(tEffect);
									Dispatcher tEvents = tEffect.owner.owner.battle.events;
									String tTypeName = EffectType_Impl_.toString(tEffect.type);
									if (tEvents._onEffectAdded != null)
									{
										tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									if (tEvents._onEffectApplied != null)
									{
										tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
							}
							else if (tGroup.appliedEffects.length == 0)
							{
								// The first entry after the group emptied becomes the best without
								// any comparison.
								tGroup.best = tEffect;
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								tNeedAdd = true;
							}
							else
							{
								// For example, with the best kept at 100 ticks, a new effect at
								// 150 ticks goes on to the checks below, while one at 80 or 100 is
								// dropped.
								int tCompareResult = tGroup.best.compare(tEffect);
								if (tCompareResult >= 0)
								{
									Effect tBest = tGroup.best;
									if (!tBest.infiniteDuration && tEffect.durationTicks > tBest.durationTicks || (tEffect.infiniteDuration && !tBest.infiniteDuration))
									{
										if (tCompareResult != 0)
										{
											tNeedAdd = true;
											Array<Effect> tRemoved = null;
											// Only entries other than the best are weighed here;
											// the best was already compared above.
											for (int i = 0; i < tGroup.appliedEffects.length; i++)
											{
												Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
												if (tStored == tGroup.best)
												{
													continue;
												}
												int tResult = tStored.compare(tEffect);
												if (tResult > 0)
												{
													if (tEffect.infiniteDuration || tStored.durationTicks <= tEffect.durationTicks && (!tStored.infiniteDuration || tEffect.infiniteDuration))
													{
														continue;
													}
												}
												else if (tResult != 0)
												{
													// An entry with a negative result that the new
													// effect outlasts is queued here and removed after
													// the loop.
													if (tStored.infiniteDuration || tEffect.durationTicks <= tStored.durationTicks && (!tEffect.infiniteDuration || tStored.infiniteDuration))
													{
														continue;
													}
													if (tRemoved == null)
													{
														tRemoved = new Array<>();
													}
													tRemoved.push(tStored);
													continue;
												}
												else if (!tStored.infiniteDuration && tEffect.durationTicks > tStored.durationTicks || (tEffect.infiniteDuration && !tStored.infiniteDuration))
												{
													tStored.durationTicks = tEffect.durationTicks;
													tStored.infiniteDuration = tEffect.infiniteDuration;
													Dispatcher tEvents = tStored.owner.owner.battle.events;
													if (tEvents._onEffectProlonged != null)
													{
														tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												tNeedAdd = false;
												break;
											}
											if (tNeedAdd)
											{
												tGroup.appliedEffects.push(tEffect);
											}
											if (tRemoved != null)
											{
												for (int i = 0; i < tRemoved.length; i++)
												{
													tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
												}
											}
										}
										else
										{
											// The best is extended instead of adding an
											// equal-ranked copy, and entries it now covers are
											// pruned.
											tBest.durationTicks = tEffect.durationTicks;
											tBest.infiniteDuration = tEffect.infiniteDuration;
											Dispatcher tEvents = tBest.owner.owner.battle.events;
											if (tEvents._onEffectProlonged != null)
											{
												tEvents._onEffectProlonged.__hx_invoke2_o(tBest.id, haxe.lang.Runtime.undefined, tBest.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											if (tGroup.best != null)
											{
												Array<Effect> tRemoved = null;
												for (int i = 0; i < tGroup.appliedEffects.length; i++)
												{
													Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
													if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
													{
														if (tRemoved == null)
														{
															tRemoved = new Array<>();
														}
														tRemoved.push(tStored);
													}
												}
												if (tRemoved != null)
												{
													for (int i = 0; i < tRemoved.length; i++)
													{
														tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
													}
												}
											}
											tNeedAdd = false;
										}
									}
									else
									{
										tNeedAdd = false;
									}
								}
								else
								{
									// The outgoing best gets a removed event only while its target
									// still has hp above zero.
									Effect tOldBest = tGroup.best;
									if (tOldBest.target.life != null && tOldBest.target.life.hp > 0)
									{
										Dispatcher tEvents = tOldBest.owner.owner.battle.events;
										if (tEvents._onEffectRemoved != null)
										{
											tEvents._onEffectRemoved.__hx_invoke2_o(tOldBest.id, haxe.lang.Runtime.undefined, tOldBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									tGroup.best = tEffect;
									if (tGroup.best != null)
									{
										Array<Effect> tRemoved = null;
										for (int i = 0; i < tGroup.appliedEffects.length; i++)
										{
											Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
											if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
											{
												if (tRemoved == null)
												{
													tRemoved = new Array<>();
												}
												tRemoved.push(tStored);
											}
										}
										if (tRemoved != null)
										{
											for (int i = 0; i < tRemoved.length; i++)
											{
												tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
											}
										}
									}
									tGroup.appliedEffects.push(tEffect);
									Dispatcher tEvents = tEffect.owner.owner.battle.events;
									String tTypeName = EffectType_Impl_.toString(tEffect.type);
									if (tEvents._onEffectAdded != null)
									{
										tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									if (tEvents._onEffectApplied != null)
									{
										tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									tNeedAdd = true;
								}
							}
							// Without a change that needs recomputing, tGroup becomes null here.
							if (!tNeedAdd)
							{
								tGroup = null;
							}
						}
						// Same recompute over the actor's groups of this type as for buildings
						// above.
						if (tGroup != null)
						{
							tGroup.best.resetEffect();
							for (int i = 0; i < tEffects.groups.length; i++)
							{
								EffectGroup tOtherGroup = (EffectGroup) tEffects.groups.__get(i);
								if (tOtherGroup.best.type == tGroup.best.type)
								{
									if (tOtherGroup.best.group >= 0 && tOtherGroup.best.type != 5)
									{
										if (tOtherGroup.best != null)
										{
											tOtherGroup.best.appendEffect();
										}
										continue;
									}
									for (int j = 0; j < tOtherGroup.appliedEffects.length; j++)
									{
										((Effect) tOtherGroup.appliedEffects.__get(j)).appendEffect();
									}
								}
							}
							// The touched best applies the combined total after every same-type
							// effect has appended itself.
							tGroup.best.applyEffect();
						}
					}
				}
			}
		}
		// Tries one target search during configure, with the same steps as scanForTarget and
		// onTick; it runs only while there is an owner and no target.
		if (this.owner != null && this.target == null)
		{
			int tCol = this.owner.actorData.col;
			int tRow = this.owner.actorData.row;
			// The search repeats only when the owner's cell differs from lastCol and lastRow,
			// which are updated before it runs. After a cast, those fields hold the aimed cell, so
			// the comparison is then against that cell.
			if (this.lastCol != tCol || this.lastRow != tRow)
			{
				this.lastCol = tCol;
				this.lastRow = tRow;
				// Collects actors already judged, so an actor listed in more than one cell is
				// examined once.
				Array<Actor> tScanned = new Array<Actor>();
				RangeCells tPassedCells = this.rangeCells;
				Actor tOwner = this.owner;
				// The cache is rebuilt when it is missing or when fuzzyEqual reports that the
				// owner's column or row differs from the one stored at the last rebuild; with no
				// battle map the rebuild is skipped.
				if (tOwner != null && tOwner.owner.battle.map != null && (tPassedCells.actorsInRange == null || !tPassedCells.fuzzyEqual(tPassedCells.oldCol, tOwner.actorData.col) || !tPassedCells.fuzzyEqual(tPassedCells.oldRow, tOwner.actorData.row)))
				{
					// rebuild the cached actor lists of all cells within range
					BattleMap tMap = tOwner.owner.battle.map;
					double tRange = tPassedCells.range;
					double tCenterX;
					double tCenterY;
					// The search centre is the middle of the owner's footprint: width 3 at column
					// 10 gives 10 + (3 − 1) × 0.5 = 11, while width 0 or 1 keeps column 10.
					if (tOwner.actorData.width == 0)
					{
						tCenterX = tOwner.actorData.col;
					}
					else
					{
						tCenterX = tOwner.actorData.col + (tOwner.actorData.width - 1) * 0.5;
					}
					// The row centre follows the same rule.
					if (tOwner.actorData.width == 0)
					{
						tCenterY = tOwner.actorData.row;
					}
					else
					{
						tCenterY = tOwner.actorData.row + (tOwner.actorData.width - 1) * 0.5;
					}
					// The cell window is the square around the circle, clipped to the map. Its
					// start is floored and at least 0, and its exclusive end is ceil(centre +
					// range + 1) or the map size. Centre 5 with range 2 covers columns 3 to 7, and
					// centre 1 with range 2 starts at 0.
					double tMinCenterX = tCenterX - tRange;
					int tXStart = (int) Math.floor(tMinCenterX > 0 ? tMinCenterX : 0);
					double tMinCenterY = tCenterY - tRange;
					int tYStart = (int) Math.floor(tMinCenterY > 0 ? tMinCenterY : 0);
					double tMaxCenterX = tCenterX + tRange;
					int tXEnd = (int) Math.ceil(tMaxCenterX < tMap.cols ? tMaxCenterX + 1 : tMap.cols);
					double tMaxCenterY = tCenterY + tRange;
					int tYEnd = (int) Math.ceil(tMaxCenterY < tMap.rows ? tMaxCenterY + 1 : tMap.rows);
					Array<Cell> tCells = new Array<Cell>();
					// Squared distances avoid a square root per cell. A cell counts when its
					// squared distance from the centre is at most range², so from centre (5,5)
					// with range 2, cell (7,5) at 4 is kept and (7,6) at 5 is not.
					double tRangeSquared = tRange * tRange;
					for (int x = tXStart; x < tXEnd; x++)
					{
						for (int y = tYStart; y < tYEnd; y++)
						{
							double tDeltaX = x - tCenterX;
							double tDeltaY = y - tCenterY;
							double tCellDistance = tDeltaX * tDeltaX + tDeltaY * tDeltaY;
							if (0 <= tCellDistance && tCellDistance <= tRangeSquared)
							{
								// Cells are created lazily in the shared static grid
								// BattleMap.cells, one column array per x and one Cell per y, so
								// later searches reuse each position's Cell object.
								if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null)
								{
									BattleMap.cells.__set(x, new Array<>());
								}
								if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null)
								{
									BattleMap.cells.__get(x).__set(y, new Cell(x, y));
								}
								tCells.push((Cell) BattleMap.cells.__get(x).__get(y));
							}
						}
					}
					// The cache stores the map's own per-cell actor lists, one per in-range cell,
					// in the order the cells were visited.
					tPassedCells.actorsInRange = new Array<>();
					for (int i = 0; i < tCells.length; i++)
					{
						Cell tCell = tCells.__get(i);
						tPassedCells.actorsInRange.push(tOwner.owner.battle.map.actors.__get(tCell.col).__get(tCell.row));
					}
					// Records where the owner stood at this rebuild, so the next search can tell
					// whether the cache still matches.
					tPassedCells.oldCol = tOwner.actorData.col;
					tPassedCells.oldRow = tOwner.actorData.row;
				}
				// The starting value of 0 is never used as a bound, because the first qualifying
				// actor is taken while target is still null.
				double tMinDistSquared = 0;
				Array<Array<Actor>> tActorsInRange = this.rangeCells.actorsInRange;
				for (int i = 0; i < tActorsInRange.length; i++)
				{
					Array<Actor> tCellActors = tActorsInRange.__get(i);
					for (int j = 0; j < tCellActors.length; j++)
					{
						Actor actor = tCellActors.__get(j);
						if (tScanned.indexOf(actor, null) >= 0)
						{
							continue;
						}
						tScanned.push(actor);
						// The mask covers the target flags plus AFSpell, AFBoostBuilding and
						// AFBoostCustom. XOR then AND rejects any actor whose bits differ under
						// the mask, so it must carry every target flag and lack those three unless
						// they are target flags themselves. Bits outside the mask are ignored.
						final int mask = this.targetFlags | ActorFlags.AFSpell | ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom;
						if (((actor.flags ^ this.targetFlags) & mask) != 0)
						{
							continue;
						}
						// A trap owner needs the 4 bit of the actor's aimingMode to be clear; any
						// other owner needs the 1 bit clear. Actors without a life are skipped, so
						// aimingMode 4 blocks traps but not other owners.
						boolean tTrap = this.owner.attack != null && this.owner.attack.isTrap();
						if (actor.life == null || !(tTrap ? (actor.life.aimingMode & 4) == 0 : (actor.life.aimingMode & 1) == 0))
						{
							continue;
						}
						// Squared distance in whole cells between owner and actor. Only a strictly
						// smaller value replaces the target, so among equally near actors the
						// first one met stays.
						int tDeltaX = this.owner.actorData.col - actor.actorData.col;
						int tDeltaY = this.owner.actorData.row - actor.actorData.row;
						int tDistanceSquared = tDeltaX * tDeltaX + tDeltaY * tDeltaY;
						if (this.target == null || tMinDistSquared > tDistanceSquared)
						{
							this.target = actor;
							tMinDistSquared = tDistanceSquared;
						}
					}
				}
				// With a target found, wait and castTicks are reset and the skill is marked ready
				// before deciding whether to start now.
				if (this.target != null)
				{
					this.wait = 0;
					this.castTicks = 0;
					this.skillReady = true;
					// A stunned owner starts nothing here; the code below sets wait to 20.
					if (this.owner == null || !this.owner.isStunned)
					{
						// When the skill waits for the owner's action delay and one is pending, a
						// delay under 20 becomes the wait and the method returns; a delay of 20 or
						// more falls through to a wait of 20.
						if (this.waitForDelay && this.owner != null && this.owner.actionDelay > 0)
						{
							if (this.owner.actionDelay < 20)
							{
								this.wait = this.owner.actionDelay;
								return tStartData;
							}
						}
						else
						{
							// When waitForAttack is set, the start is held back while the owner's
							// attack has a target, is recharging or still has start-delay ticks.
							// With nothing blocking, wait becomes 20 and the cast starts within
							// this call.
							boolean tBlocked = this.waitForAttack && this.owner != null && this.owner.attack != null && (this.owner.attack.target != null || this.owner.attack.rechargeTicksLeft > 0 || this.owner.attack.startDelayTicksLeft > 0);
							if (!tBlocked)
							{
								this.wait = 20;
								this.startSkill();
								return tStartData;
							}
						}
					}
					// Paths that did not start the skill end with a wait of 20. ticksTillScan is
					// not reloaded, because no scan runs while a target is set.
					this.wait = 20;
					return tStartData;
				}
			}
		}
		// Reached when no search ran or nothing qualified: the countdown restarts, so the next try
		// comes scanInterval ticks later.
		this.ticksTillScan = this.scanInterval;
		return tStartData;
	}

	/**
	 * Begins the cast. It runs the parent start, puts the self and start visual effects on the
	 * owner, stops the start-effect refresh, picks the aimed cell and announces it. owner and
	 * target must both be set, because their positions are read without a check; each shown caller
	 * invokes it only after a scan has chosen a target.
	 */
	@Override
	public void startSkill()
	{
		super.startSkill();
		// The self visual effect, built only for a positive spawnId, is merged into the owner's
		// effects by the same rules as in configure.
		if (this.selfVisualEffect != null)
		{
			EffectConfig tEffectData = this.selfVisualEffect;
			Actor tParent = this.owner;
			Actor tTarget = this.owner;
			if (tParent != null && tTarget != null)
			{
				Effect tEffect;
				// Unknown effect types throw here, as in configure, so a bad config stops the cast
				// before any effect is merged.
				switch (tEffectData.effectType)
				{
					case 1:
						tEffect = new MovementSpeedEffect(tParent, tTarget);
						break;
					case 2:
						tEffect = new AttackSpeedEffect(tParent, tTarget);
						break;
					case 3:
						tEffect = new VisualEffect(tParent, tTarget);
						break;
					case 4:
						tEffect = new InvisibilityEffect(tParent, tTarget);
						break;
					case 5:
						tEffect = new CounterEffect(tParent, tTarget);
						break;
					case 6:
						tEffect = new StunEffect(tParent, tTarget);
						break;
					default:
						throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
				}
				tEffect.configure(tEffectData);
				// A building owner is queued for activation once more each time an effect is
				// merged into it here.
				if (haxe.lang.Runtime.valEq(tTarget.actorData.kind, "building"))
				{
					Building tBuilding = (Building) tTarget;
					Defender tDefender = (Defender) tBuilding.owner;
					if (tDefender.buildingsToActivate == null)
					{
						tDefender.buildingsToActivate = new Array<>();
					}
					tDefender.buildingsToActivate.push(tBuilding);
					Effects tEffects = tBuilding.effects;
					EffectGroup tGroup = null;
					// The group search matches on type and group number; for these visual effects
					// the group is spawnId, so two skills with the same spawnId share one group.
					for (int i = 0; i < tEffects.groups.length; i++)
					{
						EffectGroup tCandidate = (EffectGroup) tEffects.groups.__get(i);
						if (tCandidate.best.type == tEffect.type && tCandidate.best.group == tEffect.group)
						{
							tGroup = tCandidate;
							break;
						}
					}
					if (tGroup == null)
					{
						tGroup = new EffectGroup(tEffect);
						tEffects.groups.push(tGroup);
					}
					else
					{
						boolean tNeedAdd;
						// Only a negative group number or type 5 selects the per-owner path;
						// visual effects built from a positive spawnId have group numbers above
						// zero.
						if (tGroup.best.group < 0 || tGroup.best.type == 5)
						{
							// ungrouped and counter effects stack, one per owner
							tNeedAdd = true;
							for (int i = 0; i < tGroup.appliedEffects.length; i++)
							{
								Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
								if (tStored.owner == tEffect.owner)
								{
									tStored.durationTicks = tEffect.durationTicks;
									tStored.infiniteDuration = tEffect.infiniteDuration;
									Dispatcher tEvents = tStored.owner.owner.battle.events;
									if (tEvents._onEffectProlonged != null)
									{
										tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									tNeedAdd = false;
									break;
								}
							}
							if (tNeedAdd)
							{
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
						}
						else if (tGroup.appliedEffects.length == 0)
						{
							tGroup.best = tEffect;
							tGroup.appliedEffects.push(tEffect);
							Dispatcher tEvents = tEffect.owner.owner.battle.events;
							String tTypeName = EffectType_Impl_.toString(tEffect.type);
							if (tEvents._onEffectAdded != null)
							{
								tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							if (tEvents._onEffectApplied != null)
							{
								tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							tNeedAdd = true;
						}
						else
						{
							// Ranking follows the compare result and the duration test described
							// in configure: with the best kept, the new effect has to outlast it
							// to matter.
							int tCompareResult = tGroup.best.compare(tEffect);
							if (tCompareResult >= 0)
							{
								Effect tBest = tGroup.best;
								if (!tBest.infiniteDuration && tEffect.durationTicks > tBest.durationTicks || (tEffect.infiniteDuration && !tBest.infiniteDuration))
								{
									if (tCompareResult != 0)
									{
										tNeedAdd = true;
										Array<Effect> tRemoved = null;
										// Losers are collected in tRemoved and removed only after
										// the loop has finished.
										for (int i = 0; i < tGroup.appliedEffects.length; i++)
										{
											Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
											if (tStored == tGroup.best)
											{
												continue;
											}
											int tResult = tStored.compare(tEffect);
											if (tResult > 0)
											{
												if (tEffect.infiniteDuration || tStored.durationTicks <= tEffect.durationTicks && (!tStored.infiniteDuration || tEffect.infiniteDuration))
												{
													continue;
												}
											}
											else if (tResult != 0)
											{
												if (tStored.infiniteDuration || tEffect.durationTicks <= tStored.durationTicks && (!tEffect.infiniteDuration || tStored.infiniteDuration))
												{
													continue;
												}
												if (tRemoved == null)
												{
													tRemoved = new Array<>();
												}
												tRemoved.push(tStored);
												continue;
											}
											else if (!tStored.infiniteDuration && tEffect.durationTicks > tStored.durationTicks || (tEffect.infiniteDuration && !tStored.infiniteDuration))
											{
												tStored.durationTicks = tEffect.durationTicks;
												tStored.infiniteDuration = tEffect.infiniteDuration;
												Dispatcher tEvents = tStored.owner.owner.battle.events;
												if (tEvents._onEffectProlonged != null)
												{
													tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
											tNeedAdd = false;
											break;
										}
										if (tNeedAdd)
										{
											tGroup.appliedEffects.push(tEffect);
										}
										if (tRemoved != null)
										{
											for (int i = 0; i < tRemoved.length; i++)
											{
												tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
											}
										}
									}
									else
									{
										// With an equal rank, a longer duration extends the stored
										// best instead of adding a second entry.
										tBest.durationTicks = tEffect.durationTicks;
										tBest.infiniteDuration = tEffect.infiniteDuration;
										Dispatcher tEvents = tBest.owner.owner.battle.events;
										if (tEvents._onEffectProlonged != null)
										{
											tEvents._onEffectProlonged.__hx_invoke2_o(tBest.id, haxe.lang.Runtime.undefined, tBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										if (tGroup.best != null)
										{
											Array<Effect> tRemoved = null;
											for (int i = 0; i < tGroup.appliedEffects.length; i++)
											{
												Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
												if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
												{
													if (tRemoved == null)
													{
														tRemoved = new Array<>();
													}
													tRemoved.push(tStored);
												}
											}
											if (tRemoved != null)
											{
												for (int i = 0; i < tRemoved.length; i++)
												{
													tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
												}
											}
										}
										tNeedAdd = false;
									}
								}
								else
								{
									tNeedAdd = false;
								}
							}
							else
							{
								// A stronger new effect becomes the best, and the entries it
								// outlasts are pruned before it is pushed.
								Effect tOldBest = tGroup.best;
								if (tOldBest.target.life != null && tOldBest.target.life.hp > 0)
								{
									Dispatcher tEvents = tOldBest.owner.owner.battle.events;
									if (tEvents._onEffectRemoved != null)
									{
										tEvents._onEffectRemoved.__hx_invoke2_o(tOldBest.id, haxe.lang.Runtime.undefined, tOldBest.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
								tGroup.best = tEffect;
								if (tGroup.best != null)
								{
									Array<Effect> tRemoved = null;
									for (int i = 0; i < tGroup.appliedEffects.length; i++)
									{
										Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
										if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
										{
											if (tRemoved == null)
											{
												tRemoved = new Array<>();
											}
											tRemoved.push(tStored);
										}
									}
									if (tRemoved != null)
									{
										for (int i = 0; i < tRemoved.length; i++)
										{
											tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
										}
									}
								}
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								tNeedAdd = true;
							}
						}
						if (!tNeedAdd)
						{
							tGroup = null;
						}
					}
					// The touched type's total is rebuilt: reset, every same-type group appends,
					// then apply.
					if (tGroup != null)
					{
						tGroup.best.resetEffect();
						for (int i = 0; i < tEffects.groups.length; i++)
						{
							EffectGroup tOtherGroup = (EffectGroup) tEffects.groups.__get(i);
							if (tOtherGroup.best.type == tGroup.best.type)
							{
								if (tOtherGroup.best.group >= 0 && tOtherGroup.best.type != 5)
								{
									if (tOtherGroup.best != null)
									{
										tOtherGroup.best.appendEffect();
									}
									continue;
								}
								for (int j = 0; j < tOtherGroup.appliedEffects.length; j++)
								{
									((Effect) tOtherGroup.appliedEffects.__get(j)).appendEffect();
								}
							}
						}
						tGroup.best.applyEffect();
					}
				}
				else
				{
					// A non-building owner holds the self visual effect in its own effects list.
					Effects tEffects = tTarget.effects;
					EffectGroup tGroup = null;
					for (int i = 0; i < tEffects.groups.length; i++)
					{
						EffectGroup tCandidate = (EffectGroup) tEffects.groups.__get(i);
						if (tCandidate.best.type == tEffect.type && tCandidate.best.group == tEffect.group)
						{
							tGroup = tCandidate;
							break;
						}
					}
					if (tGroup == null)
					{
						tGroup = new EffectGroup(tEffect);
						tEffects.groups.push(tGroup);
					}
					else
					{
						boolean tNeedAdd;
						// Per-owner stacking: an existing entry from this owner is prolonged,
						// while an effect from a new owner is added and announced.
						if (tGroup.best.group < 0 || tGroup.best.type == 5)
						{
							// ungrouped and counter effects stack, one per owner
							tNeedAdd = true;
							for (int i = 0; i < tGroup.appliedEffects.length; i++)
							{
								Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
								if (tStored.owner == tEffect.owner)
								{
									tStored.durationTicks = tEffect.durationTicks;
									tStored.infiniteDuration = tEffect.infiniteDuration;
									Dispatcher tEvents = tStored.owner.owner.battle.events;
									if (tEvents._onEffectProlonged != null)
									{
										tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									tNeedAdd = false;
									break;
								}
							}
							if (tNeedAdd)
							{
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
						}
						else if (tGroup.appliedEffects.length == 0)
						{
							tGroup.best = tEffect;
							tGroup.appliedEffects.push(tEffect);
							Dispatcher tEvents = tEffect.owner.owner.battle.events;
							String tTypeName = EffectType_Impl_.toString(tEffect.type);
							if (tEvents._onEffectAdded != null)
							{
								tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							if (tEvents._onEffectApplied != null)
							{
								tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							tNeedAdd = true;
						}
						else
						{
							// For example, with the best at 40 ticks kept by a non-negative
							// result, a new effect at 60 ticks goes on, while one at 40 is dropped
							// because equal ticks do not count as outlasting.
							int tCompareResult = tGroup.best.compare(tEffect);
							if (tCompareResult >= 0)
							{
								Effect tBest = tGroup.best;
								if (!tBest.infiniteDuration && tEffect.durationTicks > tBest.durationTicks || (tEffect.infiniteDuration && !tBest.infiniteDuration))
								{
									if (tCompareResult != 0)
									{
										tNeedAdd = true;
										Array<Effect> tRemoved = null;
										// Every non-best entry is weighed against the new effect;
										// see the rules written out in configure.
										for (int i = 0; i < tGroup.appliedEffects.length; i++)
										{
											Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
											if (tStored == tGroup.best)
											{
												continue;
											}
											int tResult = tStored.compare(tEffect);
											if (tResult > 0)
											{
												if (tEffect.infiniteDuration || tStored.durationTicks <= tEffect.durationTicks && (!tStored.infiniteDuration || tEffect.infiniteDuration))
												{
													continue;
												}
											}
											else if (tResult != 0)
											{
												if (tStored.infiniteDuration || tEffect.durationTicks <= tStored.durationTicks && (!tEffect.infiniteDuration || tStored.infiniteDuration))
												{
													continue;
												}
												if (tRemoved == null)
												{
													tRemoved = new Array<>();
												}
												tRemoved.push(tStored);
												continue;
											}
											else if (!tStored.infiniteDuration && tEffect.durationTicks > tStored.durationTicks || (tEffect.infiniteDuration && !tStored.infiniteDuration))
											{
												tStored.durationTicks = tEffect.durationTicks;
												tStored.infiniteDuration = tEffect.infiniteDuration;
												Dispatcher tEvents = tStored.owner.owner.battle.events;
												if (tEvents._onEffectProlonged != null)
												{
													tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
											tNeedAdd = false;
											break;
										}
										if (tNeedAdd)
										{
											tGroup.appliedEffects.push(tEffect);
										}
										if (tRemoved != null)
										{
											for (int i = 0; i < tRemoved.length; i++)
											{
												tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
											}
										}
									}
									else
									{
										// An equally ranked, longer effect refreshes the best's
										// duration, and the prolonged event reports the best's own
										// id.
										tBest.durationTicks = tEffect.durationTicks;
										tBest.infiniteDuration = tEffect.infiniteDuration;
										Dispatcher tEvents = tBest.owner.owner.battle.events;
										if (tEvents._onEffectProlonged != null)
										{
											tEvents._onEffectProlonged.__hx_invoke2_o(tBest.id, haxe.lang.Runtime.undefined, tBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										if (tGroup.best != null)
										{
											Array<Effect> tRemoved = null;
											for (int i = 0; i < tGroup.appliedEffects.length; i++)
											{
												Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
												if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
												{
													if (tRemoved == null)
													{
														tRemoved = new Array<>();
													}
													tRemoved.push(tStored);
												}
											}
											if (tRemoved != null)
											{
												for (int i = 0; i < tRemoved.length; i++)
												{
													tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
												}
											}
										}
										tNeedAdd = false;
									}
								}
								else
								{
									tNeedAdd = false;
								}
							}
							else
							{
								// The replaced best is announced as removed only while its target
								// is alive with hp above zero.
								Effect tOldBest = tGroup.best;
								if (tOldBest.target.life != null && tOldBest.target.life.hp > 0)
								{
									Dispatcher tEvents = tOldBest.owner.owner.battle.events;
									if (tEvents._onEffectRemoved != null)
									{
										tEvents._onEffectRemoved.__hx_invoke2_o(tOldBest.id, haxe.lang.Runtime.undefined, tOldBest.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
								tGroup.best = tEffect;
								if (tGroup.best != null)
								{
									Array<Effect> tRemoved = null;
									for (int i = 0; i < tGroup.appliedEffects.length; i++)
									{
										Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
										if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
										{
											if (tRemoved == null)
											{
												tRemoved = new Array<>();
											}
											tRemoved.push(tStored);
										}
									}
									if (tRemoved != null)
									{
										for (int i = 0; i < tRemoved.length; i++)
										{
											tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
										}
									}
								}
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								tNeedAdd = true;
							}
						}
						if (!tNeedAdd)
						{
							tGroup = null;
						}
					}
					// Recompute over the owner's groups of this type, ending with the touched
					// best's applyEffect.
					if (tGroup != null)
					{
						tGroup.best.resetEffect();
						for (int i = 0; i < tEffects.groups.length; i++)
						{
							EffectGroup tOtherGroup = (EffectGroup) tEffects.groups.__get(i);
							if (tOtherGroup.best.type == tGroup.best.type)
							{
								if (tOtherGroup.best.group >= 0 && tOtherGroup.best.type != 5)
								{
									if (tOtherGroup.best != null)
									{
										tOtherGroup.best.appendEffect();
									}
									continue;
								}
								for (int j = 0; j < tOtherGroup.appliedEffects.length; j++)
								{
									((Effect) tOtherGroup.appliedEffects.__get(j)).appendEffect();
								}
							}
						}
						tGroup.best.applyEffect();
					}
				}
			}
		}
		// The start visual effect is applied once more here; the vusualUpInterval reset at the end
		// of this block then stops onTick from refreshing it.
		if (this.startVisualEffect != null)
		{
			EffectConfig tEffectData = this.startVisualEffect;
			Actor tParent = this.owner;
			Actor tTarget = this.owner;
			if (tParent != null && tTarget != null)
			{
				Effect tEffect;
				// The start visual config is always of type 3 when configure built it, so this
				// switch creates a VisualEffect.
				switch (tEffectData.effectType)
				{
					case 1:
						tEffect = new MovementSpeedEffect(tParent, tTarget);
						break;
					case 2:
						tEffect = new AttackSpeedEffect(tParent, tTarget);
						break;
					case 3:
						tEffect = new VisualEffect(tParent, tTarget);
						break;
					case 4:
						tEffect = new InvisibilityEffect(tParent, tTarget);
						break;
					case 5:
						tEffect = new CounterEffect(tParent, tTarget);
						break;
					case 6:
						tEffect = new StunEffect(tParent, tTarget);
						break;
					default:
						throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
				}
				tEffect.configure(tEffectData);
				// For a building owner this queues it again in the Defender's activation list
				// before merging.
				if (haxe.lang.Runtime.valEq(tTarget.actorData.kind, "building"))
				{
					Building tBuilding = (Building) tTarget;
					Defender tDefender = (Defender) tBuilding.owner;
					if (tDefender.buildingsToActivate == null)
					{
						tDefender.buildingsToActivate = new Array<>();
					}
					tDefender.buildingsToActivate.push(tBuilding);
					Effects tEffects = tBuilding.effects;
					EffectGroup tGroup = null;
					for (int i = 0; i < tEffects.groups.length; i++)
					{
						EffectGroup tCandidate = (EffectGroup) tEffects.groups.__get(i);
						if (tCandidate.best.type == tEffect.type && tCandidate.best.group == tEffect.group)
						{
							tGroup = tCandidate;
							break;
						}
					}
					if (tGroup == null)
					{
						tGroup = new EffectGroup(tEffect);
						tEffects.groups.push(tGroup);
					}
					else
					{
						boolean tNeedAdd;
						// The per-owner path applies only to ungrouped or type 5 effects; the
						// group number here is the config's positive value.
						if (tGroup.best.group < 0 || tGroup.best.type == 5)
						{
							// ungrouped and counter effects stack, one per owner
							tNeedAdd = true;
							for (int i = 0; i < tGroup.appliedEffects.length; i++)
							{
								Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
								if (tStored.owner == tEffect.owner)
								{
									tStored.durationTicks = tEffect.durationTicks;
									tStored.infiniteDuration = tEffect.infiniteDuration;
									Dispatcher tEvents = tStored.owner.owner.battle.events;
									if (tEvents._onEffectProlonged != null)
									{
										tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									tNeedAdd = false;
									break;
								}
							}
							if (tNeedAdd)
							{
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
						}
						else if (tGroup.appliedEffects.length == 0)
						{
							tGroup.best = tEffect;
							tGroup.appliedEffects.push(tEffect);
							Dispatcher tEvents = tEffect.owner.owner.battle.events;
							String tTypeName = EffectType_Impl_.toString(tEffect.type);
							if (tEvents._onEffectAdded != null)
							{
								tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							if (tEvents._onEffectApplied != null)
							{
								tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							tNeedAdd = true;
						}
						else
						{
							// A renewed start visual effect that ranks equal and lasts longer
							// prolongs the stored best rather than adding a duplicate.
							int tCompareResult = tGroup.best.compare(tEffect);
							if (tCompareResult >= 0)
							{
								Effect tBest = tGroup.best;
								if (!tBest.infiniteDuration && tEffect.durationTicks > tBest.durationTicks || (tEffect.infiniteDuration && !tBest.infiniteDuration))
								{
									if (tCompareResult != 0)
									{
										tNeedAdd = true;
										Array<Effect> tRemoved = null;
										// The loop stops at the first entry that keeps the new
										// effect out, so entries after it are not examined.
										for (int i = 0; i < tGroup.appliedEffects.length; i++)
										{
											Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
											if (tStored == tGroup.best)
											{
												continue;
											}
											int tResult = tStored.compare(tEffect);
											if (tResult > 0)
											{
												if (tEffect.infiniteDuration || tStored.durationTicks <= tEffect.durationTicks && (!tStored.infiniteDuration || tEffect.infiniteDuration))
												{
													continue;
												}
											}
											else if (tResult != 0)
											{
												if (tStored.infiniteDuration || tEffect.durationTicks <= tStored.durationTicks && (!tEffect.infiniteDuration || tStored.infiniteDuration))
												{
													continue;
												}
												if (tRemoved == null)
												{
													tRemoved = new Array<>();
												}
												tRemoved.push(tStored);
												continue;
											}
											else if (!tStored.infiniteDuration && tEffect.durationTicks > tStored.durationTicks || (tEffect.infiniteDuration && !tStored.infiniteDuration))
											{
												tStored.durationTicks = tEffect.durationTicks;
												tStored.infiniteDuration = tEffect.infiniteDuration;
												Dispatcher tEvents = tStored.owner.owner.battle.events;
												if (tEvents._onEffectProlonged != null)
												{
													tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
											tNeedAdd = false;
											break;
										}
										if (tNeedAdd)
										{
											tGroup.appliedEffects.push(tEffect);
										}
										if (tRemoved != null)
										{
											for (int i = 0; i < tRemoved.length; i++)
											{
												tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
											}
										}
									}
									else
									{
										// The extended best then prunes every entry it now
										// outlasts, infinite bests pruning all others.
										tBest.durationTicks = tEffect.durationTicks;
										tBest.infiniteDuration = tEffect.infiniteDuration;
										Dispatcher tEvents = tBest.owner.owner.battle.events;
										if (tEvents._onEffectProlonged != null)
										{
											tEvents._onEffectProlonged.__hx_invoke2_o(tBest.id, haxe.lang.Runtime.undefined, tBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										if (tGroup.best != null)
										{
											Array<Effect> tRemoved = null;
											for (int i = 0; i < tGroup.appliedEffects.length; i++)
											{
												Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
												if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
												{
													if (tRemoved == null)
													{
														tRemoved = new Array<>();
													}
													tRemoved.push(tStored);
												}
											}
											if (tRemoved != null)
											{
												for (int i = 0; i < tRemoved.length; i++)
												{
													tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
												}
											}
										}
										tNeedAdd = false;
									}
								}
								else
								{
									tNeedAdd = false;
								}
							}
							else
							{
								// When the new effect ranks higher, the old best's removed event
								// depends on its target still having hp above zero.
								Effect tOldBest = tGroup.best;
								if (tOldBest.target.life != null && tOldBest.target.life.hp > 0)
								{
									Dispatcher tEvents = tOldBest.owner.owner.battle.events;
									if (tEvents._onEffectRemoved != null)
									{
										tEvents._onEffectRemoved.__hx_invoke2_o(tOldBest.id, haxe.lang.Runtime.undefined, tOldBest.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
								tGroup.best = tEffect;
								if (tGroup.best != null)
								{
									Array<Effect> tRemoved = null;
									for (int i = 0; i < tGroup.appliedEffects.length; i++)
									{
										Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
										if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
										{
											if (tRemoved == null)
											{
												tRemoved = new Array<>();
											}
											tRemoved.push(tStored);
										}
									}
									if (tRemoved != null)
									{
										for (int i = 0; i < tRemoved.length; i++)
										{
											tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
										}
									}
								}
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								tNeedAdd = true;
							}
						}
						if (!tNeedAdd)
						{
							tGroup = null;
						}
					}
					// Rebuilds this type's combined result on the building owner.
					if (tGroup != null)
					{
						tGroup.best.resetEffect();
						for (int i = 0; i < tEffects.groups.length; i++)
						{
							EffectGroup tOtherGroup = (EffectGroup) tEffects.groups.__get(i);
							if (tOtherGroup.best.type == tGroup.best.type)
							{
								if (tOtherGroup.best.group >= 0 && tOtherGroup.best.type != 5)
								{
									if (tOtherGroup.best != null)
									{
										tOtherGroup.best.appendEffect();
									}
									continue;
								}
								for (int j = 0; j < tOtherGroup.appliedEffects.length; j++)
								{
									((Effect) tOtherGroup.appliedEffects.__get(j)).appendEffect();
								}
							}
						}
						tGroup.best.applyEffect();
					}
				}
				else
				{
					// A non-building owner takes the start visual effect into its own effects.
					Effects tEffects = tTarget.effects;
					EffectGroup tGroup = null;
					for (int i = 0; i < tEffects.groups.length; i++)
					{
						EffectGroup tCandidate = (EffectGroup) tEffects.groups.__get(i);
						if (tCandidate.best.type == tEffect.type && tCandidate.best.group == tEffect.group)
						{
							tGroup = tCandidate;
							break;
						}
					}
					if (tGroup == null)
					{
						tGroup = new EffectGroup(tEffect);
						tEffects.groups.push(tGroup);
					}
					else
					{
						boolean tNeedAdd;
						// An entry from the same owner is refreshed with the new duration instead
						// of adding a second one.
						if (tGroup.best.group < 0 || tGroup.best.type == 5)
						{
							// ungrouped and counter effects stack, one per owner
							tNeedAdd = true;
							for (int i = 0; i < tGroup.appliedEffects.length; i++)
							{
								Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
								if (tStored.owner == tEffect.owner)
								{
									tStored.durationTicks = tEffect.durationTicks;
									tStored.infiniteDuration = tEffect.infiniteDuration;
									Dispatcher tEvents = tStored.owner.owner.battle.events;
									if (tEvents._onEffectProlonged != null)
									{
										tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									tNeedAdd = false;
									break;
								}
							}
							if (tNeedAdd)
							{
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
						}
						else if (tGroup.appliedEffects.length == 0)
						{
							tGroup.best = tEffect;
							tGroup.appliedEffects.push(tEffect);
							Dispatcher tEvents = tEffect.owner.owner.battle.events;
							String tTypeName = EffectType_Impl_.toString(tEffect.type);
							if (tEvents._onEffectAdded != null)
							{
								tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							if (tEvents._onEffectApplied != null)
							{
								tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							tNeedAdd = true;
						}
						else
						{
							// Ranking uses the current best's compare against the new effect; the
							// sign selects between keeping and replacing the best.
							int tCompareResult = tGroup.best.compare(tEffect);
							if (tCompareResult >= 0)
							{
								Effect tBest = tGroup.best;
								if (!tBest.infiniteDuration && tEffect.durationTicks > tBest.durationTicks || (tEffect.infiniteDuration && !tBest.infiniteDuration))
								{
									if (tCompareResult != 0)
									{
										tNeedAdd = true;
										Array<Effect> tRemoved = null;
										// Entries that outlast the new effect keep it out; entries
										// it outlasts with a lower rank are queued for removal.
										for (int i = 0; i < tGroup.appliedEffects.length; i++)
										{
											Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
											if (tStored == tGroup.best)
											{
												continue;
											}
											int tResult = tStored.compare(tEffect);
											if (tResult > 0)
											{
												if (tEffect.infiniteDuration || tStored.durationTicks <= tEffect.durationTicks && (!tStored.infiniteDuration || tEffect.infiniteDuration))
												{
													continue;
												}
											}
											else if (tResult != 0)
											{
												if (tStored.infiniteDuration || tEffect.durationTicks <= tStored.durationTicks && (!tEffect.infiniteDuration || tStored.infiniteDuration))
												{
													continue;
												}
												if (tRemoved == null)
												{
													tRemoved = new Array<>();
												}
												tRemoved.push(tStored);
												continue;
											}
											else if (!tStored.infiniteDuration && tEffect.durationTicks > tStored.durationTicks || (tEffect.infiniteDuration && !tStored.infiniteDuration))
											{
												tStored.durationTicks = tEffect.durationTicks;
												tStored.infiniteDuration = tEffect.infiniteDuration;
												Dispatcher tEvents = tStored.owner.owner.battle.events;
												if (tEvents._onEffectProlonged != null)
												{
													tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
											tNeedAdd = false;
											break;
										}
										if (tNeedAdd)
										{
											tGroup.appliedEffects.push(tEffect);
										}
										if (tRemoved != null)
										{
											for (int i = 0; i < tRemoved.length; i++)
											{
												tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
											}
										}
									}
									else
									{
										// The prolonged event is sent with the best's id and its
										// target's actor id.
										tBest.durationTicks = tEffect.durationTicks;
										tBest.infiniteDuration = tEffect.infiniteDuration;
										Dispatcher tEvents = tBest.owner.owner.battle.events;
										if (tEvents._onEffectProlonged != null)
										{
											tEvents._onEffectProlonged.__hx_invoke2_o(tBest.id, haxe.lang.Runtime.undefined, tBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										if (tGroup.best != null)
										{
											Array<Effect> tRemoved = null;
											for (int i = 0; i < tGroup.appliedEffects.length; i++)
											{
												Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
												if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
												{
													if (tRemoved == null)
													{
														tRemoved = new Array<>();
													}
													tRemoved.push(tStored);
												}
											}
											if (tRemoved != null)
											{
												for (int i = 0; i < tRemoved.length; i++)
												{
													tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
												}
											}
										}
										tNeedAdd = false;
									}
								}
								else
								{
									tNeedAdd = false;
								}
							}
							else
							{
								// The new best replaces the old one before pruning, so the old
								// best leaves the group only if it is outlasted.
								Effect tOldBest = tGroup.best;
								if (tOldBest.target.life != null && tOldBest.target.life.hp > 0)
								{
									Dispatcher tEvents = tOldBest.owner.owner.battle.events;
									if (tEvents._onEffectRemoved != null)
									{
										tEvents._onEffectRemoved.__hx_invoke2_o(tOldBest.id, haxe.lang.Runtime.undefined, tOldBest.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
								tGroup.best = tEffect;
								if (tGroup.best != null)
								{
									Array<Effect> tRemoved = null;
									for (int i = 0; i < tGroup.appliedEffects.length; i++)
									{
										Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
										if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
										{
											if (tRemoved == null)
											{
												tRemoved = new Array<>();
											}
											tRemoved.push(tStored);
										}
									}
									if (tRemoved != null)
									{
										for (int i = 0; i < tRemoved.length; i++)
										{
											tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
										}
									}
								}
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								tNeedAdd = true;
							}
						}
						if (!tNeedAdd)
						{
							tGroup = null;
						}
					}
					// Rebuilds the owner's total for this effect type.
					if (tGroup != null)
					{
						tGroup.best.resetEffect();
						for (int i = 0; i < tEffects.groups.length; i++)
						{
							EffectGroup tOtherGroup = (EffectGroup) tEffects.groups.__get(i);
							if (tOtherGroup.best.type == tGroup.best.type)
							{
								if (tOtherGroup.best.group >= 0 && tOtherGroup.best.type != 5)
								{
									if (tOtherGroup.best != null)
									{
										tOtherGroup.best.appendEffect();
									}
									continue;
								}
								for (int j = 0; j < tOtherGroup.appliedEffects.length; j++)
								{
									((Effect) tOtherGroup.appliedEffects.__get(j)).appendEffect();
								}
							}
						}
						tGroup.best.applyEffect();
					}
				}
			}
			// Turns the refresh in onTick off; only configure sets the interval again.
			this.vusualUpInterval = -1;
		}
		// aim at the target cell nearest to the owner
		int tCol = this.owner.actorData.col;
		// On each axis the aimed index is the owner's own index when it lies within the target's
		// span, otherwise the nearest end of the span. A target at column 4 with width 3 spans 4
		// to 6, so owner column 10 aims at 6, column 2 at 4 and column 5 at 5; width 0 reduces the
		// span to the target's column.
		int tACol = this.target.actorData.col;
		int tWidth = this.target.actorData.width;
		if (tCol >= tACol)
		{
			if (tCol < tACol + tWidth)
			{
				this.lastCol = tCol;
			}
			else if (tWidth > 0)
			{
				this.lastCol = tACol + tWidth - 1;
			}
			else
			{
				this.lastCol = tACol;
			}
		}
		else
		{
			this.lastCol = tACol;
		}
		// Rows use the target's height in the same way, and these values become the shot's end
		// point in applySkillEffect.
		int tRow = this.owner.actorData.row;
		int tARow = this.target.actorData.row;
		int tHeight = this.target.actorData.height;
		if (tRow >= tARow)
		{
			if (tRow < tARow + tHeight)
			{
				this.lastRow = tRow;
			}
			else if (tHeight > 0)
			{
				this.lastRow = tARow + tHeight - 1;
			}
			else
			{
				this.lastRow = tARow;
			}
		}
		else
		{
			this.lastRow = tARow;
		}
		// The start-attack event carries the owner id and the aimed cell, and it is skipped when
		// no listener is set.
		Dispatcher tEvents = this.owner.owner.battle.events;
		if (tEvents._onStartAttack != null)
		{
			tEvents._onStartAttack.__hx_invoke3_o(this.owner.actorData.id, haxe.lang.Runtime.undefined, this.lastCol, haxe.lang.Runtime.undefined, this.lastRow, haxe.lang.Runtime.undefined);
		}
	}

	/**
	 * Runs one target search from the owner's position with the same steps as in configure; it can
	 * also be reached through __hx_invokeField. It returns as soon as a target is chosen, and
	 * otherwise reloads ticksTillScan.
	 */
	public final void scanForTarget()
	{
		if (this.owner != null && this.target == null)
		{
			int tCol = this.owner.actorData.col;
			int tRow = this.owner.actorData.row;
			// An owner still on the cell recorded in lastCol and lastRow is not searched again,
			// and the countdown is simply reloaded.
			if (this.lastCol != tCol || this.lastRow != tRow)
			{
				this.lastCol = tCol;
				this.lastRow = tRow;
				// Fresh for each search, so the duplicate check covers this search only.
				Array<Actor> tScanned = new Array<Actor>();
				RangeCells tPassedCells = this.rangeCells;
				Actor tOwner = this.owner;
				// The cached cell lists are reused while the owner has not moved since the last
				// rebuild.
				if (tOwner != null && tOwner.owner.battle.map != null && (tPassedCells.actorsInRange == null || !tPassedCells.fuzzyEqual(tPassedCells.oldCol, tOwner.actorData.col) || !tPassedCells.fuzzyEqual(tPassedCells.oldRow, tOwner.actorData.row)))
				{
					// rebuild the cached actor lists of all cells within range
					BattleMap tMap = tOwner.owner.battle.map;
					double tRange = tPassedCells.range;
					double tCenterX;
					double tCenterY;
					// The footprint centre is used for the window, while the distance ranking
					// below uses the owner's corner cell.
					if (tOwner.actorData.width == 0)
					{
						tCenterX = tOwner.actorData.col;
					}
					else
					{
						tCenterX = tOwner.actorData.col + (tOwner.actorData.width - 1) * 0.5;
					}
					if (tOwner.actorData.width == 0)
					{
						tCenterY = tOwner.actorData.row;
					}
					else
					{
						tCenterY = tOwner.actorData.row + (tOwner.actorData.width - 1) * 0.5;
					}
					// Window bounds clipped to 0 and to the map's size; with range 0 only the
					// centre cell can qualify.
					double tMinCenterX = tCenterX - tRange;
					int tXStart = (int) Math.floor(tMinCenterX > 0 ? tMinCenterX : 0);
					double tMinCenterY = tCenterY - tRange;
					int tYStart = (int) Math.floor(tMinCenterY > 0 ? tMinCenterY : 0);
					double tMaxCenterX = tCenterX + tRange;
					int tXEnd = (int) Math.ceil(tMaxCenterX < tMap.cols ? tMaxCenterX + 1 : tMap.cols);
					double tMaxCenterY = tCenterY + tRange;
					int tYEnd = (int) Math.ceil(tMaxCenterY < tMap.rows ? tMaxCenterY + 1 : tMap.rows);
					Array<Cell> tCells = new Array<Cell>();
					// A cell is in range when its squared offset from the centre is at most
					// range².
					double tRangeSquared = tRange * tRange;
					for (int x = tXStart; x < tXEnd; x++)
					{
						for (int y = tYStart; y < tYEnd; y++)
						{
							double tDeltaX = x - tCenterX;
							double tDeltaY = y - tCenterY;
							double tCellDistance = tDeltaX * tDeltaX + tDeltaY * tDeltaY;
							if (0 <= tCellDistance && tCellDistance <= tRangeSquared)
							{
								// Fills gaps in the static cell grid so that every in-range
								// position has a Cell object.
								if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null)
								{
									BattleMap.cells.__set(x, new Array<>());
								}
								if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null)
								{
									BattleMap.cells.__get(x).__set(y, new Cell(x, y));
								}
								tCells.push((Cell) BattleMap.cells.__get(x).__get(y));
							}
						}
					}
					// Replaces the old cache entirely rather than editing it.
					tPassedCells.actorsInRange = new Array<>();
					for (int i = 0; i < tCells.length; i++)
					{
						Cell tCell = tCells.__get(i);
						tPassedCells.actorsInRange.push(tOwner.owner.battle.map.actors.__get(tCell.col).__get(tCell.row));
					}
					tPassedCells.oldCol = tOwner.actorData.col;
					tPassedCells.oldRow = tOwner.actorData.row;
				}
				// The first actor that qualifies becomes the target whatever its distance; later
				// ones need a strictly smaller squared distance.
				double tMinDistSquared = 0;
				Array<Array<Actor>> tActorsInRange = this.rangeCells.actorsInRange;
				for (int i = 0; i < tActorsInRange.length; i++)
				{
					Array<Actor> tCellActors = tActorsInRange.__get(i);
					for (int j = 0; j < tCellActors.length; j++)
					{
						Actor actor = tCellActors.__get(j);
						if (tScanned.indexOf(actor, null) >= 0)
						{
							continue;
						}
						tScanned.push(actor);
						// The same flag test as in configure: every target flag present, and the
						// three extra flags absent unless requested.
						final int mask = this.targetFlags | ActorFlags.AFSpell | ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom;
						if (((actor.flags ^ this.targetFlags) & mask) != 0)
						{
							continue;
						}
						// The aiming-mode bit checked depends on whether the owner's attack is a
						// trap, 4 for traps and 1 otherwise.
						boolean tTrap = this.owner.attack != null && this.owner.attack.isTrap();
						if (actor.life == null || !(tTrap ? (actor.life.aimingMode & 4) == 0 : (actor.life.aimingMode & 1) == 0))
						{
							continue;
						}
						// For example, an owner at (10,10) prefers an actor at (12,10), 4, over
						// one at (11,12), 5.
						int tDeltaX = this.owner.actorData.col - actor.actorData.col;
						int tDeltaY = this.owner.actorData.row - actor.actorData.row;
						int tDistanceSquared = tDeltaX * tDeltaX + tDeltaY * tDeltaY;
						if (this.target == null || tMinDistSquared > tDistanceSquared)
						{
							this.target = actor;
							tMinDistSquared = tDistanceSquared;
						}
					}
				}
				// A chosen target stops further searches until something clears target.
				if (this.target != null)
				{
					this.wait = 0;
					this.castTicks = 0;
					this.skillReady = true;
					if (this.owner == null || !this.owner.isStunned)
					{
						// Holding for an action delay under 20 ticks uses that delay as the wait
						// and leaves the cast unstarted.
						if (this.waitForDelay && this.owner != null && this.owner.actionDelay > 0)
						{
							if (this.owner.actionDelay < 20)
							{
								this.wait = this.owner.actionDelay;
								return;
							}
						}
						else
						{
							// A busy attack holds the start back only when waitForAttack is set.
							boolean tBlocked = this.waitForAttack && this.owner != null && this.owner.attack != null && (this.owner.attack.target != null || this.owner.attack.rechargeTicksLeft > 0 || this.owner.attack.startDelayTicksLeft > 0);
							if (!tBlocked)
							{
								this.wait = 20;
								this.startSkill();
								return;
							}
						}
					}
					// Every return with a target and no cast started leaves wait at 20.
					this.wait = 20;
					return;
				}
			}
		}
		// Reached when no search ran or nothing qualified.
		this.ticksTillScan = this.scanInterval;
	}

	/**
	 * Runs the parent tick, then, while no target is set, counts ticksTillScan down and searches
	 * when it drops below zero; it then advances the start-visual refresh. With scanInterval 30, a
	 * search runs on every 31st tick while none succeeds, because the countdown passes from 30
	 * down to -1.
	 */
	@Override
	public void onTick()
	{
		// The parent tick runs first, so everything below sees its updated state.
		super.onTick();
		// Countdown and search happen only while no target has been chosen.
		if (this.target == null)
		{
			this.ticksTillScan--;
			// The search starts once the countdown goes negative; the first tick after
			// construction goes from 0 to -1 and searches.
			if (this.ticksTillScan < 0)
			{
				if (this.owner != null && this.target == null)
				{
					int tCol = this.owner.actorData.col;
					int tRow = this.owner.actorData.row;
					// An unmoved owner skips the search, and the branch further down reloads the
					// countdown.
					if (this.lastCol != tCol || this.lastRow != tRow)
					{
						this.lastCol = tCol;
						this.lastRow = tRow;
						Array<Actor> tScanned = new Array<Actor>();
						RangeCells tPassedCells = this.rangeCells;
						Actor tOwner = this.owner;
						// Rebuild test for the cached lists, as in configure.
						if (tOwner != null && tOwner.owner.battle.map != null && (tPassedCells.actorsInRange == null || !tPassedCells.fuzzyEqual(tPassedCells.oldCol, tOwner.actorData.col) || !tPassedCells.fuzzyEqual(tPassedCells.oldRow, tOwner.actorData.row)))
						{
							// rebuild the cached actor lists of all cells within range
							BattleMap tMap = tOwner.owner.battle.map;
							double tRange = tPassedCells.range;
							double tCenterX;
							double tCenterY;
							// Footprint centre of the owner, as in configure.
							if (tOwner.actorData.width == 0)
							{
								tCenterX = tOwner.actorData.col;
							}
							else
							{
								tCenterX = tOwner.actorData.col + (tOwner.actorData.width - 1) * 0.5;
							}
							if (tOwner.actorData.width == 0)
							{
								tCenterY = tOwner.actorData.row;
							}
							else
							{
								tCenterY = tOwner.actorData.row + (tOwner.actorData.width - 1) * 0.5;
							}
							// Window bounds clipped to the map, as in configure.
							double tMinCenterX = tCenterX - tRange;
							int tXStart = (int) Math.floor(tMinCenterX > 0 ? tMinCenterX : 0);
							double tMinCenterY = tCenterY - tRange;
							int tYStart = (int) Math.floor(tMinCenterY > 0 ? tMinCenterY : 0);
							double tMaxCenterX = tCenterX + tRange;
							int tXEnd = (int) Math.ceil(tMaxCenterX < tMap.cols ? tMaxCenterX + 1 : tMap.cols);
							double tMaxCenterY = tCenterY + tRange;
							int tYEnd = (int) Math.ceil(tMaxCenterY < tMap.rows ? tMaxCenterY + 1 : tMap.rows);
							Array<Cell> tCells = new Array<Cell>();
							// Same circular filter by squared distance.
							double tRangeSquared = tRange * tRange;
							for (int x = tXStart; x < tXEnd; x++)
							{
								for (int y = tYStart; y < tYEnd; y++)
								{
									double tDeltaX = x - tCenterX;
									double tDeltaY = y - tCenterY;
									double tCellDistance = tDeltaX * tDeltaX + tDeltaY * tDeltaY;
									if (0 <= tCellDistance && tCellDistance <= tRangeSquared)
									{
										// Lazy creation in the shared static cell grid.
										if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null)
										{
											BattleMap.cells.__set(x, new Array<>());
										}
										if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null)
										{
											BattleMap.cells.__get(x).__set(y, new Cell(x, y));
										}
										tCells.push((Cell) BattleMap.cells.__get(x).__get(y));
									}
								}
							}
							// The rebuilt cache holds each in-range cell's actor list from the
							// map.
							tPassedCells.actorsInRange = new Array<>();
							for (int i = 0; i < tCells.length; i++)
							{
								Cell tCell = tCells.__get(i);
								tPassedCells.actorsInRange.push(tOwner.owner.battle.map.actors.__get(tCell.col).__get(tCell.row));
							}
							tPassedCells.oldCol = tOwner.actorData.col;
							tPassedCells.oldRow = tOwner.actorData.row;
						}
						// Nearest-actor selection starts here; ties keep the first actor met.
						double tMinDistSquared = 0;
						Array<Array<Actor>> tActorsInRange = this.rangeCells.actorsInRange;
						for (int i = 0; i < tActorsInRange.length; i++)
						{
							Array<Actor> tCellActors = tActorsInRange.__get(i);
							for (int j = 0; j < tCellActors.length; j++)
							{
								Actor actor = tCellActors.__get(j);
								if (tScanned.indexOf(actor, null) >= 0)
								{
									continue;
								}
								tScanned.push(actor);
								// Flag test under the combined mask, as in configure.
								final int mask = this.targetFlags | ActorFlags.AFSpell | ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom;
								if (((actor.flags ^ this.targetFlags) & mask) != 0)
								{
									continue;
								}
								// Aiming-mode test that depends on whether the attack is a trap.
								boolean tTrap = this.owner.attack != null && this.owner.attack.isTrap();
								if (actor.life == null || !(tTrap ? (actor.life.aimingMode & 4) == 0 : (actor.life.aimingMode & 1) == 0))
								{
									continue;
								}
								int tDeltaX = this.owner.actorData.col - actor.actorData.col;
								int tDeltaY = this.owner.actorData.row - actor.actorData.row;
								// Integer squared distance between the owner's and the actor's
								// cells.
								int tDistanceSquared = tDeltaX * tDeltaX + tDeltaY * tDeltaY;
								if (this.target == null || tMinDistSquared > tDistanceSquared)
								{
									this.target = actor;
									tMinDistSquared = tDistanceSquared;
								}
							}
						}
						// Start decision, written here with explicit else branches: each path that
						// does not start the cast sets wait, mostly to 20.
						if (this.target != null)
						{
							this.wait = 0;
							this.castTicks = 0;
							this.skillReady = true;
							if (this.owner == null || !this.owner.isStunned)
							{
								// A pending action delay gives a wait of min(actionDelay, 20) when
								// the skill waits for delays; 7 gives 7 and 25 gives 20.
								if (this.waitForDelay && this.owner != null && this.owner.actionDelay > 0)
								{
									if (this.owner.actionDelay < 20)
									{
										this.wait = this.owner.actionDelay;
									}
									else
									{
										this.wait = 20;
									}
								}
								else
								{
									// Starts the cast at once unless waitForAttack is set and the
									// attack is busy, recharging or still in its start delay.
									boolean tBlocked = this.waitForAttack && this.owner != null && this.owner.attack != null && (this.owner.attack.target != null || this.owner.attack.rechargeTicksLeft > 0 || this.owner.attack.startDelayTicksLeft > 0);
									if (!tBlocked)
									{
										this.wait = 20;
										this.startSkill();
									}
									else
									{
										this.wait = 20;
									}
								}
							}
							else
							{
								// A stunned owner gets a wait of 20 and no start.
								this.wait = 20;
							}
						}
						else
						{
							// Nothing qualified: reload the countdown and try again later.
							this.ticksTillScan = this.scanInterval;
						}
					}
					else
					{
						// The owner has not moved since the last try, so the countdown is reloaded
						// without searching.
						this.ticksTillScan = this.scanInterval;
					}
				}
				else
				{
					// No owner, or a target appeared meanwhile: reload the countdown.
					this.ticksTillScan = this.scanInterval;
				}
			}
		}
		// The refresh runs only while vusualUpInterval is non-negative, that is between configure
		// building the start visual and startSkill applying it. With interval 3 the effect is
		// re-applied on every third tick.
		if (this.vusualUpInterval >= 0)
		{
			this.vusualUpPassed++;
			// The counter reaches the interval after that many ticks, because it starts from 0 and
			// grows before the check.
			if (this.vusualUpPassed >= this.vusualUpInterval)
			{
				// refresh the start visual effect while the cast lasts
				EffectConfig tEffectData = this.startVisualEffect;
				// Re-applies the start visual effect to the owner as a fresh effect object, which
				// the merge below treats like any other newcomer.
				Actor tParent = this.owner;
				Actor tTarget = this.owner;
				if (tParent != null && tTarget != null)
				{
					Effect tEffect;
					// The factory switch throws for unknown types here too, which would abort this
					// tick after the parent tick had already run.
					switch (tEffectData.effectType)
					{
						case 1:
							tEffect = new MovementSpeedEffect(tParent, tTarget);
							break;
						case 2:
							tEffect = new AttackSpeedEffect(tParent, tTarget);
							break;
						case 3:
							tEffect = new VisualEffect(tParent, tTarget);
							break;
						case 4:
							tEffect = new InvisibilityEffect(tParent, tTarget);
							break;
						case 5:
							tEffect = new CounterEffect(tParent, tTarget);
							break;
						case 6:
							tEffect = new StunEffect(tParent, tTarget);
							break;
						default:
							throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
					}
					tEffect.configure(tEffectData);
					// A building owner is queued for activation on each refresh.
					if (haxe.lang.Runtime.valEq(tTarget.actorData.kind, "building"))
					{
						Building tBuilding = (Building) tTarget;
						Defender tDefender = (Defender) tBuilding.owner;
						if (tDefender.buildingsToActivate == null)
						{
							tDefender.buildingsToActivate = new Array<>();
						}
						tDefender.buildingsToActivate.push(tBuilding);
						Effects tEffects = tBuilding.effects;
						EffectGroup tGroup = null;
						for (int i = 0; i < tEffects.groups.length; i++)
						{
							EffectGroup tCandidate = (EffectGroup) tEffects.groups.__get(i);
							if (tCandidate.best.type == tEffect.type && tCandidate.best.group == tEffect.group)
							{
								tGroup = tCandidate;
								break;
							}
						}
						if (tGroup == null)
						{
							tGroup = new EffectGroup(tEffect);
							tEffects.groups.push(tGroup);
						}
						else
						{
							boolean tNeedAdd;
							// For the refresh, the group is found by the config's type and value,
							// so earlier applications of the same config land in the same group.
							if (tGroup.best.group < 0 || tGroup.best.type == 5)
							{
								// ungrouped and counter effects stack, one per owner
								tNeedAdd = true;
								for (int i = 0; i < tGroup.appliedEffects.length; i++)
								{
									Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
									if (tStored.owner == tEffect.owner)
									{
										tStored.durationTicks = tEffect.durationTicks;
										tStored.infiniteDuration = tEffect.infiniteDuration;
										Dispatcher tEvents = tStored.owner.owner.battle.events;
										if (tEvents._onEffectProlonged != null)
										{
											tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										tNeedAdd = false;
										break;
									}
								}
								if (tNeedAdd)
								{
									tGroup.appliedEffects.push(tEffect);
									Dispatcher tEvents = tEffect.owner.owner.battle.events;
									String tTypeName = EffectType_Impl_.toString(tEffect.type);
									if (tEvents._onEffectAdded != null)
									{
										tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									if (tEvents._onEffectApplied != null)
									{
										tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
							}
							else if (tGroup.appliedEffects.length == 0)
							{
								tGroup.best = tEffect;
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								tNeedAdd = true;
							}
							else
							{
								// Whether the refresh replaces, prolongs or is dropped depends on
								// compare and on the duration test, as described in configure.
								int tCompareResult = tGroup.best.compare(tEffect);
								if (tCompareResult >= 0)
								{
									Effect tBest = tGroup.best;
									if (!tBest.infiniteDuration && tEffect.durationTicks > tBest.durationTicks || (tEffect.infiniteDuration && !tBest.infiniteDuration))
									{
										if (tCompareResult != 0)
										{
											tNeedAdd = true;
											Array<Effect> tRemoved = null;
											// Non-best entries are weighed against the refreshed
											// effect before it may join.
											for (int i = 0; i < tGroup.appliedEffects.length; i++)
											{
												Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
												if (tStored == tGroup.best)
												{
													continue;
												}
												int tResult = tStored.compare(tEffect);
												if (tResult > 0)
												{
													if (tEffect.infiniteDuration || tStored.durationTicks <= tEffect.durationTicks && (!tStored.infiniteDuration || tEffect.infiniteDuration))
													{
														continue;
													}
												}
												else if (tResult != 0)
												{
													if (tStored.infiniteDuration || tEffect.durationTicks <= tStored.durationTicks && (!tEffect.infiniteDuration || tStored.infiniteDuration))
													{
														continue;
													}
													if (tRemoved == null)
													{
														tRemoved = new Array<>();
													}
													tRemoved.push(tStored);
													continue;
												}
												else if (!tStored.infiniteDuration && tEffect.durationTicks > tStored.durationTicks || (tEffect.infiniteDuration && !tStored.infiniteDuration))
												{
													tStored.durationTicks = tEffect.durationTicks;
													tStored.infiniteDuration = tEffect.infiniteDuration;
													Dispatcher tEvents = tStored.owner.owner.battle.events;
													if (tEvents._onEffectProlonged != null)
													{
														tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												tNeedAdd = false;
												break;
											}
											if (tNeedAdd)
											{
												tGroup.appliedEffects.push(tEffect);
											}
											if (tRemoved != null)
											{
												for (int i = 0; i < tRemoved.length; i++)
												{
													tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
												}
											}
										}
										else
										{
											// An equally ranked refresh with more ticks prolongs
											// the stored best and prunes what it now outlasts.
											tBest.durationTicks = tEffect.durationTicks;
											tBest.infiniteDuration = tEffect.infiniteDuration;
											Dispatcher tEvents = tBest.owner.owner.battle.events;
											if (tEvents._onEffectProlonged != null)
											{
												tEvents._onEffectProlonged.__hx_invoke2_o(tBest.id, haxe.lang.Runtime.undefined, tBest.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											if (tGroup.best != null)
											{
												Array<Effect> tRemoved = null;
												for (int i = 0; i < tGroup.appliedEffects.length; i++)
												{
													Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
													if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
													{
														if (tRemoved == null)
														{
															tRemoved = new Array<>();
														}
														tRemoved.push(tStored);
													}
												}
												if (tRemoved != null)
												{
													for (int i = 0; i < tRemoved.length; i++)
													{
														tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
													}
												}
											}
											tNeedAdd = false;
										}
									}
									else
									{
										tNeedAdd = false;
									}
								}
								else
								{
									// A higher-ranked refresh replaces the best, with a removed
									// event for the old one while its target lives.
									Effect tOldBest = tGroup.best;
									if (tOldBest.target.life != null && tOldBest.target.life.hp > 0)
									{
										Dispatcher tEvents = tOldBest.owner.owner.battle.events;
										if (tEvents._onEffectRemoved != null)
										{
											tEvents._onEffectRemoved.__hx_invoke2_o(tOldBest.id, haxe.lang.Runtime.undefined, tOldBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									tGroup.best = tEffect;
									if (tGroup.best != null)
									{
										Array<Effect> tRemoved = null;
										for (int i = 0; i < tGroup.appliedEffects.length; i++)
										{
											Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
											if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
											{
												if (tRemoved == null)
												{
													tRemoved = new Array<>();
												}
												tRemoved.push(tStored);
											}
										}
										if (tRemoved != null)
										{
											for (int i = 0; i < tRemoved.length; i++)
											{
												tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
											}
										}
									}
									tGroup.appliedEffects.push(tEffect);
									Dispatcher tEvents = tEffect.owner.owner.battle.events;
									String tTypeName = EffectType_Impl_.toString(tEffect.type);
									if (tEvents._onEffectAdded != null)
									{
										tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									if (tEvents._onEffectApplied != null)
									{
										tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									tNeedAdd = true;
								}
							}
							if (!tNeedAdd)
							{
								tGroup = null;
							}
						}
						// Recomputes the building owner's total for this type after a change.
						if (tGroup != null)
						{
							tGroup.best.resetEffect();
							for (int i = 0; i < tEffects.groups.length; i++)
							{
								EffectGroup tOtherGroup = (EffectGroup) tEffects.groups.__get(i);
								if (tOtherGroup.best.type == tGroup.best.type)
								{
									if (tOtherGroup.best.group >= 0 && tOtherGroup.best.type != 5)
									{
										if (tOtherGroup.best != null)
										{
											tOtherGroup.best.appendEffect();
										}
										continue;
									}
									for (int j = 0; j < tOtherGroup.appliedEffects.length; j++)
									{
										((Effect) tOtherGroup.appliedEffects.__get(j)).appendEffect();
									}
								}
							}
							tGroup.best.applyEffect();
						}
					}
					else
					{
						// A non-building owner holds the refreshed effect in its own effects list.
						Effects tEffects = tTarget.effects;
						EffectGroup tGroup = null;
						for (int i = 0; i < tEffects.groups.length; i++)
						{
							EffectGroup tCandidate = (EffectGroup) tEffects.groups.__get(i);
							if (tCandidate.best.type == tEffect.type && tCandidate.best.group == tEffect.group)
							{
								tGroup = tCandidate;
								break;
							}
						}
						if (tGroup == null)
						{
							tGroup = new EffectGroup(tEffect);
							tEffects.groups.push(tGroup);
						}
						else
						{
							boolean tNeedAdd;
							// Per-owner handling applies only to ungrouped or type 5 groups.
							if (tGroup.best.group < 0 || tGroup.best.type == 5)
							{
								// ungrouped and counter effects stack, one per owner
								tNeedAdd = true;
								for (int i = 0; i < tGroup.appliedEffects.length; i++)
								{
									Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
									if (tStored.owner == tEffect.owner)
									{
										tStored.durationTicks = tEffect.durationTicks;
										tStored.infiniteDuration = tEffect.infiniteDuration;
										Dispatcher tEvents = tStored.owner.owner.battle.events;
										if (tEvents._onEffectProlonged != null)
										{
											tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										tNeedAdd = false;
										break;
									}
								}
								if (tNeedAdd)
								{
									tGroup.appliedEffects.push(tEffect);
									Dispatcher tEvents = tEffect.owner.owner.battle.events;
									String tTypeName = EffectType_Impl_.toString(tEffect.type);
									if (tEvents._onEffectAdded != null)
									{
										tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									if (tEvents._onEffectApplied != null)
									{
										tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
							}
							else if (tGroup.appliedEffects.length == 0)
							{
								tGroup.best = tEffect;
								tGroup.appliedEffects.push(tEffect);
								Dispatcher tEvents = tEffect.owner.owner.battle.events;
								String tTypeName = EffectType_Impl_.toString(tEffect.type);
								if (tEvents._onEffectAdded != null)
								{
									tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								if (tEvents._onEffectApplied != null)
								{
									tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								tNeedAdd = true;
							}
							else
							{
								// The rank comparison decides whether the refreshed effect can
								// stand beside or replace the current best.
								int tCompareResult = tGroup.best.compare(tEffect);
								if (tCompareResult >= 0)
								{
									Effect tBest = tGroup.best;
									if (!tBest.infiniteDuration && tEffect.durationTicks > tBest.durationTicks || (tEffect.infiniteDuration && !tBest.infiniteDuration))
									{
										if (tCompareResult != 0)
										{
											tNeedAdd = true;
											Array<Effect> tRemoved = null;
											// The loop may stop early; queued removals happen only
											// after it ends.
											for (int i = 0; i < tGroup.appliedEffects.length; i++)
											{
												Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
												if (tStored == tGroup.best)
												{
													continue;
												}
												int tResult = tStored.compare(tEffect);
												if (tResult > 0)
												{
													if (tEffect.infiniteDuration || tStored.durationTicks <= tEffect.durationTicks && (!tStored.infiniteDuration || tEffect.infiniteDuration))
													{
														continue;
													}
												}
												else if (tResult != 0)
												{
													if (tStored.infiniteDuration || tEffect.durationTicks <= tStored.durationTicks && (!tEffect.infiniteDuration || tStored.infiniteDuration))
													{
														continue;
													}
													if (tRemoved == null)
													{
														tRemoved = new Array<>();
													}
													tRemoved.push(tStored);
													continue;
												}
												else if (!tStored.infiniteDuration && tEffect.durationTicks > tStored.durationTicks || (tEffect.infiniteDuration && !tStored.infiniteDuration))
												{
													tStored.durationTicks = tEffect.durationTicks;
													tStored.infiniteDuration = tEffect.infiniteDuration;
													Dispatcher tEvents = tStored.owner.owner.battle.events;
													if (tEvents._onEffectProlonged != null)
													{
														tEvents._onEffectProlonged.__hx_invoke2_o(tStored.id, haxe.lang.Runtime.undefined, tStored.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												tNeedAdd = false;
												break;
											}
											if (tNeedAdd)
											{
												tGroup.appliedEffects.push(tEffect);
											}
											if (tRemoved != null)
											{
												for (int i = 0; i < tRemoved.length; i++)
												{
													tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
												}
											}
										}
										else
										{
											// Prolongs the best and clears entries that it covers
											// by duration.
											tBest.durationTicks = tEffect.durationTicks;
											tBest.infiniteDuration = tEffect.infiniteDuration;
											Dispatcher tEvents = tBest.owner.owner.battle.events;
											if (tEvents._onEffectProlonged != null)
											{
												tEvents._onEffectProlonged.__hx_invoke2_o(tBest.id, haxe.lang.Runtime.undefined, tBest.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											if (tGroup.best != null)
											{
												Array<Effect> tRemoved = null;
												for (int i = 0; i < tGroup.appliedEffects.length; i++)
												{
													Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
													if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
													{
														if (tRemoved == null)
														{
															tRemoved = new Array<>();
														}
														tRemoved.push(tStored);
													}
												}
												if (tRemoved != null)
												{
													for (int i = 0; i < tRemoved.length; i++)
													{
														tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
													}
												}
											}
											tNeedAdd = false;
										}
									}
									else
									{
										tNeedAdd = false;
									}
								}
								else
								{
									// The outgoing best is announced as removed only while its
									// target has hp above zero.
									Effect tOldBest = tGroup.best;
									if (tOldBest.target.life != null && tOldBest.target.life.hp > 0)
									{
										Dispatcher tEvents = tOldBest.owner.owner.battle.events;
										if (tEvents._onEffectRemoved != null)
										{
											tEvents._onEffectRemoved.__hx_invoke2_o(tOldBest.id, haxe.lang.Runtime.undefined, tOldBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									tGroup.best = tEffect;
									if (tGroup.best != null)
									{
										Array<Effect> tRemoved = null;
										for (int i = 0; i < tGroup.appliedEffects.length; i++)
										{
											Effect tStored = (Effect) tGroup.appliedEffects.__get(i);
											if (tStored != tGroup.best && (tGroup.best.infiniteDuration || !tStored.infiniteDuration && tGroup.best.durationTicks >= tStored.durationTicks))
											{
												if (tRemoved == null)
												{
													tRemoved = new Array<>();
												}
												tRemoved.push(tStored);
											}
										}
										if (tRemoved != null)
										{
											for (int i = 0; i < tRemoved.length; i++)
											{
												tGroup.appliedEffects.remove((Effect) tRemoved.__get(i));
											}
										}
									}
									tGroup.appliedEffects.push(tEffect);
									Dispatcher tEvents = tEffect.owner.owner.battle.events;
									String tTypeName = EffectType_Impl_.toString(tEffect.type);
									if (tEvents._onEffectAdded != null)
									{
										tEvents._onEffectAdded.__hx_invoke3_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									if (tEvents._onEffectApplied != null)
									{
										tEvents._onEffectApplied.__hx_invoke4_o(tEffect.id, haxe.lang.Runtime.undefined, 0.0, tTypeName, tEffect.viewType, haxe.lang.Runtime.undefined, tEffect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									tNeedAdd = true;
								}
							}
							if (!tNeedAdd)
							{
								tGroup = null;
							}
						}
						// Rebuilds the owner's combined result for this type.
						if (tGroup != null)
						{
							tGroup.best.resetEffect();
							for (int i = 0; i < tEffects.groups.length; i++)
							{
								EffectGroup tOtherGroup = (EffectGroup) tEffects.groups.__get(i);
								if (tOtherGroup.best.type == tGroup.best.type)
								{
									if (tOtherGroup.best.group >= 0 && tOtherGroup.best.type != 5)
									{
										if (tOtherGroup.best != null)
										{
											tOtherGroup.best.appendEffect();
										}
										continue;
									}
									for (int j = 0; j < tOtherGroup.appliedEffects.length; j++)
									{
										((Effect) tOtherGroup.appliedEffects.__get(j)).appendEffect();
									}
								}
							}
							// Applies the rebuilt total through the touched group's best.
							tGroup.best.applyEffect();
						}
					}
				}
				// The counter restarts after every refresh try, even when the owner was gone and
				// nothing was applied.
				this.vusualUpPassed = 0;
			}
		}
	}

}
