/*
 * Drives a skill that waits for a chance to start, casts for a set number of ticks and then
 * applies its effect. Once skillIsReady sets skillReady, each start attempt checks stun, the
 * owner's action delay and, optionally, whether the owner's attack is busy; if it is blocked, wait
 * is set to a countdown that onTick retries at zero. startSkill raises the owner's action delay,
 * loads castTicks, and fires the skill-applied event. onTick then counts the cast down to
 * applySkillEffect, which subclasses override. The remaining methods read, set and call fields by
 * name.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.events.Dispatcher;

import haxe.lang.EmptyObject;
import haxe.root.Array;

@SuppressWarnings(value = "unchecked")
public class AnimatedSkill extends Skill
{
	/**
	 * Sets the defaults before Skill's own setup runs, so that setup sees both wait flags already
	 * true.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_AnimatedSkill(AnimatedSkill skill, Actor owner)
	{
		skill.wait = 0;
		skill.castTicks = 0;
		skill.skillCast = 0;
		skill.skillDuration = 0;
		skill.waitForDelay = true;
		skill.waitForAttack = true;
		skill.skillReady = false;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
	}
	
	
	/**
	 * Countdown in ticks to the next start attempt. A retry happens only when onTick brings it
	 * from a positive value to exactly 0; startSkill zeroes it, so it goes negative during a cast
	 * and triggers nothing.
	 */
	public int wait;
	
	/**
	 * Cast ticks left. onTick applies the effect when the decrement lands on exactly 0; while the
	 * skill is only waiting it drifts below zero harmlessly.
	 */
	public int castTicks;
	
	/**
	 * True from skillIsReady until the effect is applied or a stun cancels the cast; onTick does
	 * nothing while it is false.
	 */
	public boolean skillReady;
	
	/**
	 * Cast time in ticks; 0 or less makes startSkill apply the effect at once.
	 */
	public int skillCast;
	
	/**
	 * Action delay in ticks forced on the owner when the skill starts.
	 */
	public int skillDuration;
	
	/**
	 * When true, a start attempt waits until owner.actionDelay is 0 or less.
	 */
	public boolean waitForDelay;
	
	/**
	 * When true, a start attempt waits while the owner's attack has a target or recharge or
	 * start-delay ticks left; configure also sets action bit 4 for it.
	 */
	public boolean waitForAttack;
	
	/**
	 * Does the same work as startSkill, except that it raises no skill-applied event.
	 */
	public final void applied()
	{
		// Only lengthens the owner's delay, never shortens it, and skips this when there is no
		// owner.
		if (this.owner != null && this.skillDuration > this.owner.actionDelay)
		{
			Actor actor = this.owner;
			int duration = this.skillDuration;
			actor.actionDelay = duration;
			Dispatcher dispatcher = actor.owner.battle.events;
			// The delay goes out in milliseconds, e.g. 30 ticks are reported as 1500.
			if (dispatcher._onActionDelay != null)
				dispatcher._onActionDelay.__hx_invoke2_o(((double) (actor.actorData.id) ), haxe.lang.Runtime.undefined, ((double) (( duration * 50 )) ), haxe.lang.Runtime.undefined);
			if (duration > 0 && actor.movement != null)
				actor.movement.eventOnNextTick = true;
		}
		
		this.wait = 0;
		int cast = this.skillCast;
		// A cast of 0 or less finishes the skill in this same call and leaves skillReady false.
		if (cast > 0)
			this.castTicks = cast;
		else
		{
			this.applySkillEffect();
			this.wait = 0;
			this.castTicks = 0;
			this.skillReady = false;
		}
		
	}
	
	
	public  void applySkillEffect() {}
	
	
	@Override
	public SkillStartData configure(SkillConfig config)
	{
		SkillStartData data = super.configure(config);
		// Seconds are converted to 50 ms ticks
		this.skillDuration = ((int) (Math.round(( ( config.duration * 1000.0 ) / 50.0 )) ));
		// For example, castTime 0.4 s gives round(400/50) = 8 ticks and duration 1.5 s gives 30
		// ticks.
		this.skillCast = ((int) (Math.round(( ( config.castTime * 1000.0 ) / 50.0 )) ));
		// Bits 1 and 128 are always set; bit 4 is added only when waitForAttack is true.
		this.actions = ( ( this.actions | 1 ) | 128 );
		if (this.waitForAttack)
			this.actions = ( this.actions | 4 );
		return data;
	}
	
	
	/**
	 * Retries a pending start when an attack begins, but only while the skill is ready and waiting
	 * with wait > 0. Unlike the other start attempts, it ignores whether the attack is busy.
	 */
	@Override
	public int onAttackStart(Actor target)
	{
		if (this.skillReady && this.wait > 0)
		{
			if (this.owner == null || !this.owner.isStunned)
			{
				// An action delay shorter than the interval becomes the wait itself, e.g. 7 ticks
				// instead of 20.
				if (!this.waitForDelay || this.owner == null || this.owner.actionDelay <= 0)
				{
					this.wait = AnimatedSkill.ATTACK_CHECK_INTERVAL;
					this.startSkill();
				}
				else if (this.owner.actionDelay < AnimatedSkill.ATTACK_CHECK_INTERVAL)
					this.wait = this.owner.actionDelay;
				else
					this.wait = AnimatedSkill.ATTACK_CHECK_INTERVAL;
				
			}
			else
				this.wait = AnimatedSkill.ATTACK_CHECK_INTERVAL;
			
			// A cast in progress gets one extra tick.
			int ticks = this.castTicks;
			if (ticks > 0)
				this.castTicks = ( ticks + 1 );
			// startSkill zeroes wait, so this returns 1 exactly when this call started the skill.
			if (this.wait <= 0)
				return 1;
			
		}
		return 0;
	}
	
	
	/**
	 * If a stun lands mid-cast, the cast is dropped and the skill loses readiness. If the owner is
	 * not stunned, a ready skill makes a fresh start attempt.
	 */
	@Override
	public  void onStun()
	{
		if (this.owner != null)
		{
			if (this.owner.isStunned)
			{
				// A skill that is ready but still waiting (castTicks not positive) stays ready;
				// its next retry sees the stun and reschedules.
				if (this.skillReady && this.castTicks > 0)
				{
					this.wait = 0;
					this.castTicks = 0;
					this.skillReady = false;
				}
				
			}
			else if (this.skillReady)
			{
				if (this.owner == null || !this.owner.isStunned)
				{
					if (!this.waitForDelay || this.owner == null || this.owner.actionDelay <= 0)
					{
						// The skill is held back while the owner is busy attacking
						boolean attackBusy;
						if (this.waitForAttack)
						{
							boolean hasOwner;
							if (this.owner != null)
								hasOwner = true;
							else
								hasOwner = false;
							
							if (hasOwner && this.owner.attack != null)
							{
								boolean hasTarget;
								if (this.owner.attack.target != null)
									hasTarget = true;
								else
									hasTarget = false;
								
								attackBusy = hasTarget || this.owner.attack.rechargeTicksLeft > 0 || this.owner.attack.startDelayTicksLeft > 0;
							}
							else
								attackBusy = false;
							
						}
						else
							attackBusy = false;
						
						if (!attackBusy)
						{
							this.wait = AnimatedSkill.ATTACK_CHECK_INTERVAL;
							this.startSkill();
							return;
						}
						
					}
					else if (this.owner.actionDelay < AnimatedSkill.ATTACK_CHECK_INTERVAL)
					{
						this.wait = this.owner.actionDelay;
						return;
					}
					
				}
				
				// Reached when the attack is busy, so the next retry comes after the full
				// interval.
				this.wait = AnimatedSkill.ATTACK_CHECK_INTERVAL;
			}
			
		}
		
	}
	
	
	/**
	 * Advances the cast first, so an effect applied on this tick leaves wait at 0, and its
	 * decrement to -1 cannot trigger a retry.
	 */
	@Override
	public  void onTick()
	{
		if (this.skillReady)
		{
			// With skillCast 8, the eighth tick after startSkill brings this to 0 and applies the
			// effect.
			int ticks = ( ( this.castTicks - 1 ) );
			this.castTicks = ticks;
			if (ticks == 0)
			{
				this.applySkillEffect();
				this.wait = 0;
				this.castTicks = 0;
				this.skillReady = false;
			}
			
			// Reaching exactly 0 means a scheduled wait has expired, so the start attempt repeats.
			int waitLeft = ( ( this.wait - 1 ) );
			this.wait = waitLeft;
			if (waitLeft == 0)
			{
				if (this.owner == null || !this.owner.isStunned)
				{
					if (!this.waitForDelay || this.owner == null || this.owner.actionDelay <= 0)
					{
						boolean attackBusy;
						if (this.waitForAttack)
						{
							boolean hasOwner;
							if (this.owner != null)
								hasOwner = true;
							else
								hasOwner = false;
							
							if (hasOwner && this.owner.attack != null)
							{
								boolean hasTarget;
								if (this.owner.attack.target != null)
									hasTarget = true;
								else
									hasTarget = false;
								
								attackBusy = hasTarget || this.owner.attack.rechargeTicksLeft > 0 || this.owner.attack.startDelayTicksLeft > 0;
							}
							else
								attackBusy = false;
							
						}
						else
							attackBusy = false;
						
						if (!attackBusy)
						{
							this.wait = AnimatedSkill.ATTACK_CHECK_INTERVAL;
							this.startSkill();
							return;
						}
						
					}
					else if (this.owner.actionDelay < AnimatedSkill.ATTACK_CHECK_INTERVAL)
					{
						this.wait = this.owner.actionDelay;
						return;
					}
					
				}
				
				this.wait = AnimatedSkill.ATTACK_CHECK_INTERVAL;
			}
		}
		
	}
	
	
	/**
	 * Applies the effect at once and clears the cast state, without touching the owner's delay or
	 * raising events.
	 */
	public final void skillApplied()
	{
		this.applySkillEffect();
		this.wait = 0;
		this.castTicks = 0;
		this.skillReady = false;
	}
	
	
	/**
	 * Marks the skill ready and makes the first start attempt immediately. Any blocked case leaves
	 * wait set, so onTick, onAttackStart or onStun can retry later.
	 */
	public final void skillIsReady()
	{
		this.wait = 0;
		this.castTicks = 0;
		this.skillReady = true;
		if (this.owner == null || !this.owner.isStunned)
		{
			if (!this.waitForDelay || this.owner == null || this.owner.actionDelay <= 0)
			{
				boolean attackBusy;
				if (this.waitForAttack)
				{
					boolean hasOwner;
					if (this.owner != null)
						hasOwner = true;
					else
						hasOwner = false;
					
					if (hasOwner && this.owner.attack != null)
					{
						boolean hasTarget;
						if (this.owner.attack.target != null)
							hasTarget = true;
						else
							hasTarget = false;
						
						attackBusy = hasTarget || this.owner.attack.rechargeTicksLeft > 0 || this.owner.attack.startDelayTicksLeft > 0;
					}
					else
						attackBusy = false;
					
				}
				else
					attackBusy = false;
				
				if (!attackBusy)
				{
					this.wait = AnimatedSkill.ATTACK_CHECK_INTERVAL;
					this.startSkill();
					return;
				}
				
			}
			else if (this.owner.actionDelay < AnimatedSkill.ATTACK_CHECK_INTERVAL)
			{
				// For example, actionDelay 7 makes onTick retry after 7 ticks rather than 20.
				this.wait = this.owner.actionDelay;
				return;
			}
			
		}
		
		this.wait = AnimatedSkill.ATTACK_CHECK_INTERVAL;
	}
	
	
	/**
	 * Begins the skill. The skill-applied event fires here, on start, even when a nonzero cast
	 * means the effect comes later.
	 */
	public  void startSkill()
	{
		if (this.owner != null && this.skillDuration > this.owner.actionDelay)
		{
			Actor actor = this.owner;
			int duration = this.skillDuration;
			actor.actionDelay = duration;
			Dispatcher dispatcher = actor.owner.battle.events;
			if (dispatcher._onActionDelay != null)
				dispatcher._onActionDelay.__hx_invoke2_o(((double) (actor.actorData.id) ), haxe.lang.Runtime.undefined, ((double) (( duration * 50 )) ), haxe.lang.Runtime.undefined);
			if (duration > 0 && actor.movement != null)
				actor.movement.eventOnNextTick = true;
		}
		
		this.wait = 0;
		int cast = this.skillCast;
		if (cast > 0)
			this.castTicks = cast;
		else
		{
			this.applySkillEffect();
			this.wait = 0;
			this.castTicks = 0;
			this.skillReady = false;
		}
		
		// The last event argument is always 0.
		if (this.isAlive && this.owner != null)
		{
			Dispatcher dispatcher1 = this.owner.owner.battle.events;
			if (dispatcher1._onSkillApplied != null)
				dispatcher1._onSkillApplied.__hx_invoke4_o(((double) (this.skillId) ), haxe.lang.Runtime.undefined, ((double) (this.type) ), haxe.lang.Runtime.undefined, ((double) (this.owner.actorData.id) ), haxe.lang.Runtime.undefined, ( (double) ( 0 ) ), null);
		}
		
	}
	
	
	/**
	 * Retry period in ticks (20 × 50 ms = 1 s); it is static, so every skill shares it.
	 */
	public static int ATTACK_CHECK_INTERVAL = 20;
	
	/**
	 * Cancels readiness only while a retry is pending (wait > 0); a running cast has wait ≤ 0 and
	 * is left alone.
	 */
	public final void stopWaiting()
	{
		if (this.wait > 0)
		{
			this.wait = 0;
			this.skillReady = false;
		}
		
	}
	
	
	/**
	 * force skips only the busy-attack check; stun and waitForDelay still block the start and set
	 * wait.
	 */
	public final void tryStartSkill(boolean force)
	{
		if (this.owner == null || !this.owner.isStunned)
		{
			if (!this.waitForDelay || this.owner == null || this.owner.actionDelay <= 0)
			{
				boolean attackBusy;
				if (force)
					attackBusy = false;
				else if (this.waitForAttack)
				{
					boolean hasOwner;
					if (this.owner != null)
						hasOwner = true;
					else
						hasOwner = false;
					
					if (hasOwner && this.owner.attack != null)
					{
						boolean hasTarget;
						if (this.owner.attack.target != null)
							hasTarget = true;
						else
							hasTarget = false;
						
						attackBusy = hasTarget || this.owner.attack.rechargeTicksLeft > 0 || this.owner.attack.startDelayTicksLeft > 0;
					}
					else
						attackBusy = false;
					
				}
				else
					attackBusy = false;
				
				if (!attackBusy)
				{
					this.wait = AnimatedSkill.ATTACK_CHECK_INTERVAL;
					this.startSkill();
					return;
				}
				
			}
			else if (this.owner.actionDelay < AnimatedSkill.ATTACK_CHECK_INTERVAL)
			{
				this.wait = this.owner.actionDelay;
				return;
			}
			
		}
		
		this.wait = AnimatedSkill.ATTACK_CHECK_INTERVAL;
	}
	
	
	/**
	 * Passing EMPTY skips the superclass's own setup, and the helper then runs the whole chain
	 * once.
	 */
	public AnimatedSkill(Actor owner)
	{
		super(EmptyObject.EMPTY);
		AnimatedSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedSkill(this, owner);
	}
	
	
	/**
	 * Leaves every field at its Java default; used by __hx_createEmpty.
	 */
	public AnimatedSkill(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new AnimatedSkill(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * The first array element must be the owning Actor.
	 */
	public static Object __hx_create(Array arr)
	{
		return new AnimatedSkill(((Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Sets a field by name, converting the value with the runtime's toBool or toInt; unknown names
	 * go to Skill.
	 */
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "waitForDelay":
			{
				this.waitForDelay = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "skillCast":
			{
				this.skillCast = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "waitForAttack":
			{
				this.waitForAttack = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "skillReady":
			{
				this.skillReady = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "wait":
			{
				this.wait = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "skillDuration":
			{
				this.skillDuration = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "castTicks":
			{
				this.castTicks = haxe.lang.Runtime.toInt(value);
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
	 * The numeric setter truncates, so 2.9 stores 2. The boolean fields fall through to Skill
	 * here.
	 */
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "skillCast":
			{
				this.skillCast = ((int) (value) );
				return value;
			}
			
			
			case "wait":
			{
				this.wait = ((int) (value) );
				return value;
			}
			
			
			case "skillDuration":
			{
				this.skillDuration = ((int) (value) );
				return value;
			}
			
			
			case "castTicks":
			{
				this.castTicks = ((int) (value) );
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
	 * Fields come back as values and methods as closures bound to this skill.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "applied":
			{
				return (new haxe.lang.Closure(this, "applied") );
			}
			
			
			case "startSkill":
			{
				return (new haxe.lang.Closure(this, "startSkill") );
			}
			
			
			case "waitForAttack":
			{
				return this.waitForAttack;
			}
			
			
			case "stopWaiting":
			{
				return (new haxe.lang.Closure(this, "stopWaiting") );
			}
			
			
			case "skillApplied":
			{
				return (new haxe.lang.Closure(this, "skillApplied") );
			}
			
			
			case "onAttackStart":
			{
				return (new haxe.lang.Closure(this, "onAttackStart") );
			}
			
			
			case "skillReady":
			{
				return this.skillReady;
			}
			
			
			case "wait":
			{
				return this.wait;
			}
			
			
			case "onTick":
			{
				return (new haxe.lang.Closure(this, "onTick") );
			}
			
			
			case "skillIsReady":
			{
				return (new haxe.lang.Closure(this, "skillIsReady") );
			}
			
			
			case "skillDuration":
			{
				return this.skillDuration;
			}
			
			
			case "tryStartSkill":
			{
				return (new haxe.lang.Closure(this, "tryStartSkill") );
			}
			
			
			case "applySkillEffect":
			{
				return (new haxe.lang.Closure(this, "applySkillEffect") );
			}
			
			
			case "configure":
			{
				return (new haxe.lang.Closure(this, "configure") );
			}
			
			
			case "onStun":
			{
				return (new haxe.lang.Closure(this, "onStun") );
			}
			
			
			case "waitForDelay":
			{
				return this.waitForDelay;
			}
			
			
			case "castTicks":
			{
				return this.castTicks;
			}
			
			
			case "skillCast":
			{
				return this.skillCast;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "wait":
			{
				return ((double) (this.wait) );
			}
			
			
			case "skillDuration":
			{
				return ((double) (this.skillDuration) );
			}
			
			
			case "castTicks":
			{
				return ((double) (this.castTicks) );
			}
			
			
			case "skillCast":
			{
				return ((double) (this.skillCast) );
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Methods with no arguments are called directly and yield null; those that take arguments or
	 * return values go through slowCallField.
	 */
	@Override public Object __hx_invokeField(String field, Array dynamicArgs)
	{
		switch (field)
		{
			case "applied":
			{
				this.applied();
				break;
			}
			
			
			case "startSkill":
			{
				this.startSkill();
				break;
			}
			
			
			case "stopWaiting":
			{
				this.stopWaiting();
				break;
			}
			
			
			case "skillApplied":
			{
				this.skillApplied();
				break;
			}
			
			
			case "onAttackStart":
			{
				return haxe.lang.Runtime.slowCallField(this,field,dynamicArgs);
			}
			
			
			case "onTick":
			{
				return haxe.lang.Runtime.slowCallField(this,field,dynamicArgs);
			}
			
			
			case "skillIsReady":
			{
				this.skillIsReady();
				break;
			}
			
			
			case "tryStartSkill":
			{
				this.tryStartSkill(haxe.lang.Runtime.toBool(dynamicArgs.__get(0)));
				break;
			}
			
			
			case "applySkillEffect":
			{
				this.applySkillEffect();
				break;
			}
			
			
			case "configure":
			{
				return haxe.lang.Runtime.slowCallField(this,field,dynamicArgs);
			}
			
			
			case "onStun":
			{
				return haxe.lang.Runtime.slowCallField(this,field,dynamicArgs);
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynamicArgs);
			}
			
		}
		
		return null;
	}
	
	
	/**
	 * Adds this class's field names before those of its parents.
	 */
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("wait");
		baseArr.push("castTicks");
		baseArr.push("skillCast");
		baseArr.push("skillDuration");
		baseArr.push("waitForDelay");
		baseArr.push("waitForAttack");
		baseArr.push("skillReady");
		super.__hx_getFields(baseArr);
	}
	
	
}
