/*
 * Turns an animated skill into a repeating one: after each use, a tick counter brings it back to
 * ready and makes a new start attempt. configure derives the counter limit from the interval minus
 * the cast time, so the cast plus the wait add up to the interval. onTick runs the parent's cast
 * and retry logic first. Only when the skill is not ready does it advance the counter, so the
 * timer is paused while the skill waits to start or is casting.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.configs.SkillConfig;

import haxe.lang.EmptyObject;
import haxe.root.Array;

/**
 * Animated skill that becomes ready again every configured interval.
 */
@SuppressWarnings(value = "unchecked")
public class AnimatedTickSkill extends AnimatedSkill
{
	/**
	 * Zeroes the counter and limit, then runs the AnimatedSkill setup.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_AnimatedTickSkill(AnimatedTickSkill skill, Actor owner)
	{
		skill.ticksPassed = 0;
		skill.ticksInterval = 0;
		AnimatedSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedSkill(skill, owner);
	}
	
	
	/**
	 * Ticks counted since the skill last lost readiness; it resets to 0 each time readiness is
	 * restored.
	 */
	public int ticksPassed;
	/**
	 * For example, interval 5 s and castTime 1 s give round(4000/50) = 80 ticks.
	 */
	public int ticksInterval;
	
	@Override
	public SkillStartData configure(SkillConfig config)
	{
		SkillStartData data = super.configure(config);
		this.ticksInterval = ((int) (Math.round((  ((config.interval - config.castTime) * 1000.0) / 50.0 )) ));
		this.ticksPassed = 0;
		this.actions = ( this.actions | 1 );
		// The parent may return no start data, so one is created here to carry the interval, in
		// seconds.
		if (data == null)
			data = new SkillStartData();
		data.interval = config.interval;
		return data;
	}
	
	
	/**
	 * Because the parent runs first, an effect applied on this tick clears skillReady, and
	 * counting starts on this same tick.
	 */
	@Override
	public  void onTick()
	{
		super.onTick();
		if (!this.skillReady)
		{
			int ticksPassed = ++this.ticksPassed;
			// The test is strictly greater, so with a limit of 80 the skill becomes ready on the
			// 81st counted tick.
			if (ticksPassed > this.ticksInterval)
			{
				this.wait = 0;
				this.castTicks = 0;
				this.skillReady = true;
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
							this.wait = ATTACK_CHECK_INTERVAL;
							this.startSkill();
						}
						else
							this.wait = ATTACK_CHECK_INTERVAL;
						
					}
					else if (this.owner.actionDelay < ATTACK_CHECK_INTERVAL)
						this.wait = this.owner.actionDelay;
					else
						this.wait = ATTACK_CHECK_INTERVAL;
					
				}
				else
					this.wait = ATTACK_CHECK_INTERVAL;
				// Unlike skillIsReady, no branch returns early, so the counter is reset whatever
				// the start attempt did.
				this.ticksPassed = 0;
			}
		}
		
	}
	
	
	public AnimatedTickSkill(Actor owner)
	{
		super(EmptyObject.EMPTY);
		AnimatedTickSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedTickSkill(this, owner);
	}
	
	
	public AnimatedTickSkill(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new AnimatedTickSkill(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static Object __hx_create(Array arr)
	{
		return new AnimatedTickSkill(((Actor) (arr.__get(0)) ));
	}
	
	
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			// The switch matches on the name's hash and then confirms it with equals; any other
			// name with the same hash falls through to AnimatedSkill.
			case -1426631333:
			{
				if (field.equals("ticksInterval"))
				{
					this.ticksInterval = haxe.lang.Runtime.toInt(value);
					return value;
				}
				
				break;
			}
			
			
			case -1127068026:
			{
				if (field.equals("ticksPassed"))
				{
					this.ticksPassed = haxe.lang.Runtime.toInt(value);
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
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
				break;
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1426631333:
			{
				if (field.equals("ticksInterval"))
				{
					return this.ticksInterval;
				}
				
				break;
			}
			
			
			case -1127068026:
			{
				if (field.equals("ticksPassed"))
				{
					return this.ticksPassed;
				}
				
				break;
			}
			
			
			// Exposes the overridden onTick as a closure bound to this skill.
			case -1012937700:
			{
				if (field.equals("onTick"))
				{
					return (new haxe.lang.Closure(this, "onTick") );
				}
				
				break;
			}
			
			
			case -804429082:
			{
				if (field.equals("configure"))
				{
					return (new haxe.lang.Closure(this, "configure") );
				}
				
				break;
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
		switch (field.hashCode())
		{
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
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("ticksPassed");
		baseArr.push("ticksInterval");
		super.__hx_getFields(baseArr);
	}
	
	
}
