/*
 * Tracks an actor's hit points and targeting flags for a battle and reports changes through the
 * battle's event dispatcher. Hit points are stored as integers scaled by 1000: configure converts
 * whole values, and damage, heal, addHp, boostHp and multiplyHp adjust them. Those mutators fire
 * _onBoostHp when the maximum changes and _onActorHpChanged when current hp changes. aimingMode is
 * a bit set of the LifeBehavior_TargetAimingMode flags; setAimingMode may re-activate turrets when
 * the actor becomes targetable again. The __hx_ methods let the haxe.lang runtime read, write and
 * call members by name.
 */
package nortavo.haxe.battle.actors.behaviors;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

@SuppressWarnings(value={"rawtypes"})
public class LifeBehavior extends Behavior
{
	// Leaves every field at its Java default (all zero) and skips the Behavior setup;
	// __hx_createEmpty uses this path.
	public LifeBehavior(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	
	// Runs the full setup through the static ctor helper, which zeroes the hp fields before
	// delegating to Behavior's own setup with the actor.
	public LifeBehavior(Actor actor)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_LifeBehavior(this, actor);
	}
	
	
	// Builds an instance from a runtime argument array whose element 0 must be the Actor.
	public static Object __hx_create(Array arr)
	{
		return new LifeBehavior(((Actor) (arr.__get(0))));
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new LifeBehavior(((EmptyObject) (EmptyObject.EMPTY)));
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_LifeBehavior(LifeBehavior behavior, Actor actor)
	{
		behavior.aimingMode = 0;
		behavior.maxHp = 0;
		behavior.baseHp = 0;
		behavior.hp = 0;
		Behavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_Behavior(behavior, actor);
	}
	
	
	// Bit set of LifeBehavior_TargetAimingMode flags; 0 means none are set.
	public int aimingMode;
	
	// Scaled by 1000 like hp; heal never raises hp above it.
	public int maxHp;
	
	// Set only by configure or reflection; nothing else in this class reads it.
	public int baseHp;
	
	// Current hit points ×1000; any value of 0 or below makes addHp, damage and heal do nothing.
	public int hp;
	
	// Raises the maximum and the current value by the same amount, so missing health is unchanged:
	// hp 3000 of 5000 plus 1000 gives 4000 of 6000. Dead actors and non-positive amounts are
	// ignored. _onBoostHp fires before _onActorHpChanged.
	public final void addHp(int hp)
	{
		if (( this.hp > 0 ) && ( hp > 0 ))
		{
			int amount = hp;
			int newMaxHp = this.maxHp;
			newMaxHp += amount;
			this.maxHp = newMaxHp;
			int newHp = this.hp;
			newHp += hp;
			this.hp = newHp;
			Dispatcher events = this.actor.owner.battle.events;
			if (events._onBoostHp != null)
			{
				double id = this.actor.actorData.id;
				int currentMaxHp = this.maxHp;
				int currentHp = this.hp;
				events._onBoostHp.__hx_invoke3_o(id, haxe.lang.Runtime.undefined, currentMaxHp, haxe.lang.Runtime.undefined, currentHp, haxe.lang.Runtime.undefined);
			}
			
			Dispatcher events1 = this.actor.owner.battle.events;
			if (events1._onActorHpChanged != null)
			{
				double id1 = this.actor.actorData.id;
				int changedHp = this.hp;
				events1._onActorHpChanged.__hx_invoke2_o(id1, haxe.lang.Runtime.undefined, changedHp, haxe.lang.Runtime.undefined);
			}
			
		}
		
	}
	
	
	// Unlike addHp, there is no alive or sign check, and hp is neither changed nor clamped. A
	// negative amount can therefore leave hp above maxHp. Only _onBoostHp fires.
	public final void addMaxHp(int hp)
	{
		int amount = hp;
		int newMaxHp = this.maxHp;
		newMaxHp += amount;
		this.maxHp = newMaxHp;
		Dispatcher events = this.actor.owner.battle.events;
		if (events._onBoostHp != null)
		{
			double id = this.actor.actorData.id;
			int currentMaxHp = this.maxHp;
			int currentHp = this.hp;
			events._onBoostHp.__hx_invoke3_o(id, haxe.lang.Runtime.undefined, currentMaxHp, haxe.lang.Runtime.undefined, currentHp, haxe.lang.Runtime.undefined);
		}
		
	}
	
	
	// Sets current hp to the given value and scales maxHp by the same ratio, so the fill fraction
	// is kept. For example, hp 4000 and maxHp 5000 with boostHp(6000) gives ratio 1.5, so maxHp
	// becomes 7500 and hp 6000. The int casts truncate toward zero.
	public final void boostHp(int hp)
	{
		double ratio = ( ( ( (( double )(hp) )) / ( (( double )(this.hp) )) ) );
		this.maxHp = ( ( (int) ( ( ( (( double )(this.maxHp) )) * ratio ) ) ) );
		this.hp = ( (int) ( ( ( (( double )(this.hp) )) * ratio ) ) );
		Dispatcher events = this.actor.owner.battle.events;
		if (events._onBoostHp != null)
		{
			double id = this.actor.actorData.id;
			int currentMaxHp = this.maxHp;
			int currentHp = this.hp;
			events._onBoostHp.__hx_invoke3_o(id, haxe.lang.Runtime.undefined, currentMaxHp, haxe.lang.Runtime.undefined, currentHp, haxe.lang.Runtime.undefined);
		}
		
	}
	
	
	// Returns true when the TargetableByTraps bit is clear in aimingMode.
	public final boolean canTriggerTraps()
	{
		return ( (LifeBehavior_TargetAimingMode.TargetableByTraps & this.aimingMode) == 0 );
	}
	
	
	// Resets aimingMode and converts whole hit points to the ×1000 scale, starting at full health.
	// For example, configure(2.5, 3.2) gives maxHp 3200, hp 3200 and baseHp 2500. A double-to-int
	// cast saturates at Integer.MAX_VALUE for very large inputs.
	public final void configure(double baseHp, double hp)
	{
		this.aimingMode = 0;
		this.maxHp = ( (int) ( 1000 * hp ) );
		this.hp = this.maxHp;
		this.baseHp = ( (int) ( 1000 * baseHp ) );
	}
	
	
	// Ignored for dead actors, non-positive amounts and actors with the Invulnerable bit.
	public void damage(int hp, String element, Actor source)
	{
		if (( ( this.hp > 0 ) && ( hp > 0 ) ) && ( (LifeBehavior_TargetAimingMode.Invulnerable & this.aimingMode) == 0 ))
		{
			{
				// Each live damage-change skill receives the amount returned by the previous one,
				// so their order in the array matters. Live damage skills are then told the final
				// amount. If the skills bring it to zero or below, the method returns before hp
				// changes and no event fires.
				Skills skills = this.actor.skills;
				if (null != skills)
				{
					if (skills.damageChangeSkills != null)
					{
						Array damageChangeSkills = skills.damageChangeSkills;
						int index = 0;
						{
							while (( index < damageChangeSkills.length ))
							{
								Skill skill = ((Skill) (damageChangeSkills.__get(index)) );
								index = ( index + 1 );
								if (skill.isAlive)
								{
									hp = skill.changeDamage(hp, source);
								}
								
							}
							
						}
						
					}
					
					if (skills.damageSkills != null)
					{
						Array damageSkills = skills.damageSkills;
						int index1 = 0;
						{
							while (( index1 < damageSkills.length ))
							{
								Skill skill1 = ((Skill) (damageSkills.__get(index1)) );
								index1 = ( index1 + 1 );
								if (skill1.isAlive)
								{
									skill1.onDamage(hp, source);
								}
								
							}
							
						}
						
					}
					
					if (( hp <= 0 ))
					{
						return;
					}
					
				}
				
			}
			
			// For example, hp 1800 taking 900 leaves 900, which is below 1000. hp is then zeroed
			// and die() runs before _onActorHpChanged reports 0.
			int amount = hp;
			int newHp = this.hp;
			newHp -= amount;
			this.hp = newHp;
			// hp is kept in thousandths; less than one whole point means death
			if (( this.hp < 1000 ))
			{
				this.hp = 0;
				this.actor.die();
			}
			
			Dispatcher events = this.actor.owner.battle.events;
			if (events._onActorHpChanged != null)
			{
				double id = this.actor.actorData.id;
				int changedHp = this.hp;
				events._onActorHpChanged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, changedHp, haxe.lang.Runtime.undefined);
			}
			
		}
		
	}
	
	
	// Only a live actor below its maximum is healed, and the result is clamped. For example, hp
	// 4500 of 5000 healed by 1000 ends at 5000. When already at full health, no event fires.
	public final void heal(int hp)
	{
		if (( ( this.hp > 0 ) && ( hp > 0 ) ))
		{
			if (( this.hp < this.maxHp ))
			{
				if (( this.hp < this.maxHp ))
				{
					int newHp = this.hp;
					int amount = hp;
					newHp += amount;
					this.hp = newHp;
					if (( this.hp > this.maxHp ))
					{
						this.hp = this.maxHp;
					}
					
				}
				
				Dispatcher events = this.actor.owner.battle.events;
				if (events._onActorHpChanged != null)
				{
					double id = this.actor.actorData.id;
					int changedHp = this.hp;
					events._onActorHpChanged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, changedHp, haxe.lang.Runtime.undefined);
				}
				
			}
			
		}
		
	}
	
	
	// Visible means the Invisible bit is clear.
	public final boolean isVisible()
	{
		return ( (LifeBehavior_TargetAimingMode.Invisible & this.aimingMode) == 0 );
	}
	
	
	// Scales maxHp and hp by the same factor and fires both events. For example, factor 1.2 on
	// 3000 of 5000 gives 3600 of 6000. A factor of 1 or any non-positive factor does nothing.
	public final void multiplyHp(double multiplier)
	{
		if (( ( multiplier > 0 ) && ( multiplier != 1 ) ))
		{
			this.maxHp = ( ( (int) ( ( ( (( double )(this.maxHp) )) * multiplier ) ) ) );
			this.hp = ( ( (int) ( ( ( (( double )(this.hp) )) * multiplier ) ) ) );
			Dispatcher events = this.actor.owner.battle.events;
			if (events._onBoostHp != null)
			{
				double id = this.actor.actorData.id;
				int currentMaxHp = this.maxHp;
				int currentHp = this.hp;
				events._onBoostHp.__hx_invoke3_o(id, haxe.lang.Runtime.undefined, currentMaxHp, haxe.lang.Runtime.undefined, currentHp, haxe.lang.Runtime.undefined);
			}
			
			Dispatcher events1 = this.actor.owner.battle.events;
			if (events1._onActorHpChanged != null)
			{
				double id1 = this.actor.actorData.id;
				int changedHp = this.hp;
				events1._onActorHpChanged.__hx_invoke2_o(id1, haxe.lang.Runtime.undefined, changedHp, haxe.lang.Runtime.undefined);
			}
			
		}
		
	}
	
	
	// Returns at once when the mode is unchanged, so turrets are activated only on a real change.
	public final void setAimingMode(int aimingMode)
	{
		if (( this.aimingMode == aimingMode ))
		{
			return;
		}
		
		// True only when the Invisible or Untargetable bit goes from set to clear. For example,
		// moving from 5 (Invisible|Untargetable) to 4 clears Invisible, so it is true. Setting a
		// bit never triggers it.
		boolean becameTargetable = ( ( ( (LifeBehavior_TargetAimingMode.Invisible & this.aimingMode) != 0 ) && ( (LifeBehavior_TargetAimingMode.Invisible & aimingMode) == 0 ) ) || ( ( (LifeBehavior_TargetAimingMode.Untargetable & this.aimingMode) != 0 ) && ( (LifeBehavior_TargetAimingMode.Untargetable & aimingMode) == 0 ) ) );
		// Stored before turrets are activated so that activateTurret sees the new mode.
		this.aimingMode = aimingMode;
		if (becameTargetable)
		{
			// turrets covering this cell get the chance to target the actor again
			BattleMap map = this.actor.owner.battle.map;
			Actor actor = this.actor;
			// map.turrets is indexed by column and then row, giving the turret buildings that
			// cover that cell. Each building's owner is cast to Defender.
			if (( map.turrets.__get(actor.actorData.col).__get(actor.actorData.row).length > 0 ))
			{
				Array<nortavo.haxe.battle.actors.Building> array;
				array = map.turrets.__get(actor.actorData.col).__get(actor.actorData.row);
				int index = 0;
				{
					while (( index < array.length ))
					{
						Building building = ((Building) (array.__get(index)) );
						index = ( index + 1 );
						Defender defender = ((Defender) (building.owner) );
						defender.activateTurret(building, ((nortavo.haxe.battle.actors.Actor) (actor) ));
					}
					
				}
				
			}
			
		}
		
	}
	
	
	// Raw assignment: no clamp to maxHp, no death check and no event.
	public final void setHp(int hp)
	{
		this.hp = hp;
	}
	
	
	// Always kills, whatever hp was. die() runs before the event, and silent=true suppresses the
	// _onActorHpChanged notification.
	public final void suicide(boolean silent)
	{
		this.hp = 0;
		this.actor.die();
		if ( false == silent )
		{
			Dispatcher events = this.actor.owner.battle.events;
			if (events._onActorHpChanged != null)
			{
				double id = this.actor.actorData.id;
				int changedHp = this.hp;
				events._onActorHpChanged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, changedHp, haxe.lang.Runtime.undefined);
			}
			
		}
		
	}
	
	
	// Numeric fields are returned boxed. Method names return a Closure bound to this instance for
	// later dynamic calls. Unknown names fall through to Behavior.
	@Override public  Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		{
			switch (field)
			{
				case "hp":
				{
					return this.hp;
				}
				
				
				case "addHp":
				{
					return new Closure(this, "addHp");
				}
				
				
				case "isVisible":
				{
					return new Closure(this, "isVisible");
				}
				
				
				case "aimingMode":
				{
					return this.aimingMode;
				}
				
				
				case "boostHp":
				{
					return new Closure(this, "boostHp");
				}
				
				
				case "damage":
				{
					return new Closure(this, "damage");
				}
				
				
				case "addMaxHp":
				{
					return new Closure(this, "addMaxHp");
				}
				
				
				case "setHp":
				{
					return new Closure(this, "setHp");
				}
				
				
				case "canTriggerTraps":
				{
					return new Closure(this, "canTriggerTraps");
				}
				
				
				case "setAimingMode":
				{
					return new Closure(this, "setAimingMode");
				}
				
				
				case "heal":
				{
					return new Closure(this, "heal");
				}
				
				
				case "suicide":
				{
					return new Closure(this, "suicide");
				}
				
				
				case "multiplyHp":
				{
					return new Closure(this, "multiplyHp");
				}
				
				
				case "configure":
				{
					return new Closure(this, "configure");
				}
				
				
				case "maxHp":
				{
					return this.maxHp;
				}
				
				
				case "baseHp":
				{
					return this.baseHp;
				}
				
				
				default:
					break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	// The switch on String.hashCode only narrows the candidates; equals confirms the name. A
	// matching hash with a different name breaks out to the superclass lookup.
	@Override public  double __hx_getField_f(String field, boolean throwErrors, boolean isCheck)
	{
		{
			String name = field;
			int hash = name.hashCode();
			switch (hash)
			{
				case 3336:
				{
					if (name.equals("hp"))
					{
						return ( ( (double) (this.hp) ) );
					}
					
					break;
				}
				
				
				case 247006144:
				{
					if (name.equals("aimingMode"))
					{
						return ( ( (double) (this.aimingMode) ) );
					}
					
					break;
				}
				
				
				case 103671180:
				{
					if (name.equals("maxHp"))
					{
						return ( ( (double) (this.maxHp) ) );
					}
					
					break;
				}
				
				
				case -1396203591:
				{
					if (name.equals("baseHp"))
					{
						return ( ( (double) (this.baseHp) ) );
					}
					
					break;
				}
				
				
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, isCheck);
	}
	
	
	// Writes the field directly after runtime int conversion. This bypasses the events, clamping
	// and death handling of the typed mutators.
	@Override public  Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		{
			String name = field;
			int hash = name.hashCode();
			switch (hash)
			{
				case 3336:
				{
					if (name.equals("hp"))
					{
						this.hp = haxe.lang.Runtime.toInt(value);
						return value;
					}
					
					break;
				}
				
				
				case 247006144:
				{
					if (name.equals("aimingMode"))
					{
						this.aimingMode = haxe.lang.Runtime.toInt(value);
						return value;
					}
					
					break;
				}
				
				
				case 103671180:
				{
					if (name.equals("maxHp"))
					{
						this.maxHp = haxe.lang.Runtime.toInt(value);
						return value;
					}
					
					break;
				}
				
				
				case -1396203591:
				{
					if (name.equals("baseHp"))
					{
						this.baseHp = haxe.lang.Runtime.toInt(value);
						return value;
					}
					
					break;
				}
				
				
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	// Same as __hx_setField, but the double is truncated with a plain int cast.
	@Override public  double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		{
			String name = field;
			int hash = name.hashCode();
			switch (hash)
			{
				case 3336:
				{
					if (name.equals("hp"))
					{
						this.hp = ( (int) (value) );
						return value;
					}
					
					break;
				}
				
				
				case 247006144:
				{
					if (name.equals("aimingMode"))
					{
						this.aimingMode = ( (int) (value) );
						return value;
					}
					
					break;
				}
				
				
				case 103671180:
				{
					if (name.equals("maxHp"))
					{
						this.maxHp = ( (int) (value) );
						return value;
					}
					
					break;
				}
				
				
				case -1396203591:
				{
					if (name.equals("baseHp"))
					{
						this.baseHp = ( (int) (value) );
						return value;
					}
					
					break;
				}
				
				
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	// Appends this class's four data fields before the superclass adds its own.
	@Override public  void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("aimingMode");
		baseArr.push("maxHp");
		baseArr.push("baseHp");
		baseArr.push("hp");
		super.__hx_getFields(baseArr);
	}
	
	
	// Converts each runtime argument to the parameter type and calls the typed method. Void
	// methods return null, and the two boolean queries return boxed results.
	@Override public  Object __hx_invokeField(String field, Array dynargs)
	{
		{
			switch (field)
			{
				case "configure":
				{
					this.configure(haxe.lang.Runtime.toDouble(dynargs.__get(0)), haxe.lang.Runtime.toDouble(dynargs.__get(1)));
					return null;
				}
				
				
				case "addMaxHp":
				{
					this.addMaxHp(haxe.lang.Runtime.toInt(dynargs.__get(0)));
					return null;
				}
				
				
				case "setHp":
				{
					this.setHp(haxe.lang.Runtime.toInt(dynargs.__get(0)));
					return null;
				}
				
				
				case "setAimingMode":
				{
					this.setAimingMode(haxe.lang.Runtime.toInt(dynargs.__get(0)));
					return null;
				}
				
				
				case "suicide":
				{
					this.suicide(haxe.lang.Runtime.toBool(dynargs.__get(0)));
					return null;
				}
				
				
				case "damage":
				{
					this.damage(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toString(dynargs.__get(1)), ((Actor) ((dynargs.__get(2))) ));
					return null;
				}
				
				
				case "isVisible":
				{
					return this.isVisible();
				}
				
				
				case "multiplyHp":
				{
					this.multiplyHp(haxe.lang.Runtime.toDouble(dynargs.__get(0)));
					return null;
				}
				
				
				case "addHp":
				{
					this.addHp(haxe.lang.Runtime.toInt(dynargs.__get(0)));
					return null;
				}
				
				
				case "canTriggerTraps":
				{
					return this.canTriggerTraps();
				}
				
				
				case "heal":
				{
					this.heal(haxe.lang.Runtime.toInt(dynargs.__get(0)));
					return null;
				}
				
				
				case "boostHp":
				{
					this.boostHp(haxe.lang.Runtime.toInt(dynargs.__get(0)));
					return null;
				}
				
				
				default:
					break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}


/**
 * Bit values combined with | into aimingMode and tested with & by the query and setter methods.
 */
class  LifeBehavior_TargetAimingMode {
	public final static int Invisible = 1;
	

	public final static int Invulnerable = 2;
	

	public final static int Untargetable = 4;
	

	public final static int TargetableByTraps = 4;
	

}
