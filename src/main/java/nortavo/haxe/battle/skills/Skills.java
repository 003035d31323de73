/*
 * Keeps one actor's skills sorted into lists by the events each skill answers, and fans those
 * events out to the skills that are still alive. addSkill turns a config's type code into a
 * concrete skill, configures it, and files it under every list whose bit is set in its actions
 * mask. The on* methods walk one list each, and onDamage and onAttack thread a damage value
 * through the skills in turn. clear retires every skill without the 256 bit and rebuilds the lists
 * from undyingSkills, so those survive a reset. The __hx_* members give the haxe.lang runtime
 * access to the fields and methods by name.
 */
package nortavo.haxe.battle.skills;

@SuppressWarnings(value={"rawtypes", "unchecked"})
public class Skills extends haxe.lang.HxObject
{
	// Runs the static constructor, which sets nothing, so every list starts as null and is only
	// created when a first skill needs it.
	public Skills()
	{
		nortavo.haxe.battle.skills.Skills.__hx_ctor_nortavo_haxe_battle_skills_Skills(this);
	}
	
	
	// Builds an instance without running the static constructor; here the result is the same,
	// since that constructor is empty.
	public Skills(haxe.lang.EmptyObject empty)
	{
	}
	
	
	// Has no body, so a new Skills holds no lists until addSkill, AddMortalSkill, clear or
	// __hx_setField fills them.
	public static void __hx_ctor_nortavo_haxe_battle_skills_Skills(nortavo.haxe.battle.skills.Skills me)
	{
	}
	
	
	// Lets the runtime make a blank instance by going through the EmptyObject constructor.
	public static java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.skills.Skills(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	// Ignores arr, since the only constructor with logic takes no arguments.
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.skills.Skills();
	}
	
	
	// Gets every skill carrying the 256 bit, alive or not at the time it was added; clear reads
	// this list but never nulls or trims it.
	public haxe.root.Array<nortavo.haxe.battle.skills.Skill> undyingSkills;
	
	// Gets skills with the 512 bit; onBulletLanded walks it.
	public haxe.root.Array<nortavo.haxe.battle.skills.Skill> bulletLandedSkills;
	
	// Gets skills whose actions mask is exactly 0, so no event method ever calls them; only clear
	// and reflection touch this list.
	public haxe.root.Array<nortavo.haxe.battle.skills.Skill> customSkills;
	
	// Gets skills with the 4 bit; onAttackStart walks it.
	public haxe.root.Array<nortavo.haxe.battle.skills.Skill> attackStartSkills;
	
	// Gets skills with the 1 bit; onTick walks it and haveTickSkills tests it for null.
	public haxe.root.Array<nortavo.haxe.battle.skills.Skill> tickSkills;
	
	// Gets skills with the 32 bit; onMove walks it.
	public haxe.root.Array<nortavo.haxe.battle.skills.Skill> moveSkills;
	
	// Gets skills with the 8 bit; onDamage notifies them after the damage value is final.
	public haxe.root.Array<nortavo.haxe.battle.skills.Skill> damageSkills;
	
	// Gets skills with the 16 bit; onDamage lets them rewrite the damage value one after another.
	public haxe.root.Array<nortavo.haxe.battle.skills.Skill> damageChangeSkills;
	
	// Gets skills with the 128 bit; onStun walks it.
	public haxe.root.Array<nortavo.haxe.battle.skills.Skill> stunSkills;
	
	// Gets skills with the 2 bit; onAttack lets them rewrite outgoing damage in turn.
	public haxe.root.Array<nortavo.haxe.battle.skills.Skill> attackSkills;
	
	// Gets skills with the 64 bit; onTarget walks it.
	public haxe.root.Array<nortavo.haxe.battle.skills.Skill> targetSkills;
	
	// Returns the new skill, or null when owner is null or data.type matches no case. A returned
	// skill may be in none of the lists if it is not alive after configure, and it still lands in
	// undyingSkills if its 256 bit is set.
	public final nortavo.haxe.battle.skills.Skill addSkill(nortavo.haxe.battle.configs.SkillConfig data, nortavo.haxe.battle.actors.Actor owner)
	{
		// Stays null unless a case below matches, and that null is what reaches the caller.
		nortavo.haxe.battle.skills.Skill skill = null;
		// A null owner skips everything, data included, so data may be null only then; with a
		// non-null owner, data.type is read at once.
		if (owner != null)
		{
			// Each case builds one concrete skill bound to owner; any code with no case, such as
			// 40 or anything above 46, leaves skill null and nothing is registered or announced.
			switch (data.type)
			{
				case 1:
				{
					skill = new nortavo.haxe.battle.skills.CannonBallSkill(owner);
					break;
				}
				
				
				case 2:
				{
					skill = new nortavo.haxe.battle.skills.CritSkill(owner);
					break;
				}
				
				
				case 3:
				{
					skill = new nortavo.haxe.battle.skills.SpeedCircleSkill(owner);
					break;
				}
				
				
				case 4:
				{
					skill = new nortavo.haxe.battle.skills.HideSkill(owner);
					break;
				}
				
				
				case 5:
				{
					skill = new nortavo.haxe.battle.skills.FrenzySkill(owner);
					break;
				}
				
				
				case 6:
				{
					skill = new nortavo.haxe.battle.skills.AggroSkill(owner);
					break;
				}
				
				
				case 7:
				{
					skill = new nortavo.haxe.battle.skills.AnimateDeadSkill(owner);
					break;
				}
				
				
				case 8:
				{
					skill = new nortavo.haxe.battle.skills.EmpowerDeadSkill(owner);
					break;
				}
				
				
				case 9:
				{
					skill = new nortavo.haxe.battle.skills.AntifreezeCircleSkill(owner);
					break;
				}
				
				
				case 10:
				{
					skill = new nortavo.haxe.battle.skills.AntifreezeSkill(owner);
					break;
				}
				
				
				case 11:
				{
					skill = new nortavo.haxe.battle.skills.AggroIllusionSkill(owner);
					break;
				}
				
				
				case 12:
				{
					skill = new nortavo.haxe.battle.skills.TowerRushSkill(owner);
					break;
				}
				
				
				case 13:
				{
					skill = new nortavo.haxe.battle.skills.RunCircleSkill(owner);
					break;
				}
				
				
				case 14:
				{
					skill = new nortavo.haxe.battle.skills.RebornSkill(owner);
					break;
				}
				
				
				case 15:
				{
					skill = new nortavo.haxe.battle.skills.WallCrushSkill(owner);
					break;
				}
				
				
				case 16:
				{
					skill = new nortavo.haxe.battle.skills.HealCircleSkill(owner);
					break;
				}
				
				
				case 17:
				{
					skill = new nortavo.haxe.battle.skills.ResurrectSkill(owner);
					break;
				}
				
				
				case 18:
				{
					skill = new nortavo.haxe.battle.skills.TransferPainSkill(owner);
					break;
				}
				
				
				case 19:
				{
					skill = new nortavo.haxe.battle.skills.PainKillerSkill(owner);
					break;
				}
				
				
				case 20:
				{
					skill = new nortavo.haxe.battle.skills.StunTurretSkill(owner);
					break;
				}
				
				
				case 21:
				{
					skill = new nortavo.haxe.battle.skills.SuccubusDispatcherSkill(owner);
					break;
				}
				
				
				case 22:
				{
					skill = new nortavo.haxe.battle.skills.RushEffectSkill(owner);
					break;
				}
				
				
				case 23:
				{
					skill = new nortavo.haxe.battle.skills.GnomeDispatcherSkill(owner);
					break;
				}
				
				
				case 24:
				{
					skill = new nortavo.haxe.battle.skills.PainDispatcherSkill(owner);
					break;
				}
				
				
				case 25:
				{
					skill = new nortavo.haxe.battle.skills.CustomDropSkill(owner);
					break;
				}
				
				
				case 26:
				{
					skill = new nortavo.haxe.battle.skills.OnSpawnSelfEffect(owner);
					break;
				}
				
				
				case 27:
				{
					skill = new nortavo.haxe.battle.skills.FirstAttackBoostSkill(owner);
					break;
				}
				
				
				case 28:
				{
					skill = new nortavo.haxe.battle.skills.OnDeathEffect(owner);
					break;
				}
				
				
				case 29:
				{
					skill = new nortavo.haxe.battle.skills.SummonOnSpawnSkill(owner);
					break;
				}
				
				
				case 30:
				{
					skill = new nortavo.haxe.battle.skills.SuicideAfterAttackSkill(owner);
					break;
				}
				
				
				case 31:
				{
					skill = new nortavo.haxe.battle.skills.DecreaseAttackSkill(owner);
					break;
				}
				
				
				case 32:
				{
					skill = new nortavo.haxe.battle.skills.TemporaryRangeSkill(owner);
					break;
				}
				
				
				case 33:
				{
					skill = new nortavo.haxe.battle.skills.OnDeathBullet(owner);
					break;
				}
				
				
				case 34:
				{
					skill = new nortavo.haxe.battle.skills.BuffBrothersSkill(owner);
					break;
				}
				
				
				case 35:
				{
					skill = new nortavo.haxe.battle.skills.OnDeathSpell(owner);
					break;
				}
				
				
				case 36:
				{
					skill = new nortavo.haxe.battle.skills.RicochetSkill(owner);
					break;
				}
				
				
				case 37:
				{
					skill = new nortavo.haxe.battle.skills.SummonerSkill(owner);
					break;
				}
				
				
				case 38:
				{
					skill = new nortavo.haxe.battle.skills.OnSpawnEffectInRangeSkill(owner);
					break;
				}
				
				
				case 39:
				{
					skill = new nortavo.haxe.battle.skills.NymphDispatcherSkill(owner);
					break;
				}
				
				
				case 41:
				{
					skill = new nortavo.haxe.battle.skills.ReduceDamageSkill(owner);
					break;
				}
				
				
				case 42:
				{
					skill = new nortavo.haxe.battle.skills.AttackPowerSkill(owner);
					break;
				}
				
				
				case 43:
				{
					skill = new nortavo.haxe.battle.skills.SpiderDispatcherSkill(owner);
					break;
				}
				
				
				case 44:
				{
					skill = new nortavo.haxe.battle.skills.DelayedEffectForTargetInRange(owner);
					break;
				}
				
				
				case 45:
				{
					skill = new nortavo.haxe.battle.skills.DelayedEffectSkill(owner);
					break;
				}
				
				
				case 46:
				{
					skill = new nortavo.haxe.battle.skills.BonusDamageSkill(owner);
					break;
				}
				
				
			}
			
			
			// Nothing is configured, registered or announced for an unknown type.
			if (skill != null)
			{
				// configure runs before the isAlive and actions checks below, so those checks see
				// the skill as configuration leaves it.
				nortavo.haxe.battle.skills.SkillStartData startData = skill.configure(data);
				// register the skill in every list whose action flag it carries
				if (skill.isAlive)
				{
					// The bits are tested one by one, so a skill can sit in several lists; for
					// example actions 10 (8 + 2) puts it in damageSkills and attackSkills and
					// nowhere else.
					if ((skill.actions & 1) != 0)
					{
						if (this.tickSkills == null)
						{
							this.tickSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
						}
						
						
						this.tickSkills.push(skill);
					}
					
					
					if ((skill.actions & 2) != 0)
					{
						if (this.attackSkills == null)
						{
							this.attackSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
						}
						
						
						this.attackSkills.push(skill);
					}
					
					
					if ((skill.actions & 4) != 0)
					{
						if (this.attackStartSkills == null)
						{
							this.attackStartSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
						}
						
						
						this.attackStartSkills.push(skill);
					}
					
					
					if ((skill.actions & 8) != 0)
					{
						if (this.damageSkills == null)
						{
							this.damageSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
						}
						
						
						this.damageSkills.push(skill);
					}
					
					
					if ((skill.actions & 16) != 0)
					{
						if (this.damageChangeSkills == null)
						{
							this.damageChangeSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
						}
						
						
						this.damageChangeSkills.push(skill);
					}
					
					
					if ((skill.actions & 32) != 0)
					{
						if (this.moveSkills == null)
						{
							this.moveSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
						}
						
						
						this.moveSkills.push(skill);
					}
					
					
					if ((skill.actions & 64) != 0)
					{
						if (this.targetSkills == null)
						{
							this.targetSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
						}
						
						
						this.targetSkills.push(skill);
					}
					
					
					if ((skill.actions & 128) != 0)
					{
						if (this.stunSkills == null)
						{
							this.stunSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
						}
						
						
						this.stunSkills.push(skill);
					}
					
					
					if ((skill.actions & 512) != 0)
					{
						if (this.bulletLandedSkills == null)
						{
							this.bulletLandedSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
						}
						
						
						this.bulletLandedSkills.push(skill);
					}
					
					
					// Only a mask of exactly 0 goes here; a skill whose only bit is 256 lands in
					// no event list and sits only in undyingSkills.
					if (skill.actions == 0)
					{
						if (this.customSkills == null)
						{
							this.customSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
						}
						
						
						this.customSkills.push(skill);
					}
					
					
				}
				
				
				// flag 256 marks skills that survive clear()
				if ((skill.actions & 256) != 0)
				{
					if (this.undyingSkills == null)
					{
						this.undyingSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
					}
					
					
					this.undyingSkills.push(skill);
				}
				
				
				// This check sits outside the isAlive block, so a skill that is not alive still
				// reports its start whenever configure returned data.
				if (startData != null)
				{
					// Reaches the battle's event hub through the owner's own owner, so owner.owner
					// and its battle must be set by this point.
					nortavo.haxe.battle.events.Dispatcher events = owner.owner.battle.events;
					
					{
						// Having no listener is a normal case and just skips the report.
						if (events._onSkillStarted != null)
						{
							// Sends skillId, type, the owner's actor id, 0.0 and startData; each
							// of the first four goes as a double with Runtime.undefined in its
							// paired object slot.
							events._onSkillStarted.__hx_invoke4_o(((double) (skill.skillId) ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ), ((double) (skill.type) ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ), ((double) (owner.actorData.id) ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ), ((double) (0.0) ), startData);
						}
						
						
					}
					
					
				}
				
				
			}
			
			
		}
		
		
		// The caller gets the skill object even when it was not put into any list.
		return skill;
	}
	
	
	// Files an already built skill by its action bits, the same way addSkill does, but it never
	// touches undyingSkills, never calls configure and sends no start event. A later clear will
	// therefore retire it unless its 256 bit is set and it is also in undyingSkills.
	public final void AddMortalSkill(nortavo.haxe.battle.skills.Skill skill)
	{
		// A skill that is not alive is ignored and ends up in no list.
		if (skill.isAlive)
		{
			if ((skill.actions & 1) != 0)
			{
				if (this.tickSkills == null)
				{
					this.tickSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
				}
				
				
				this.tickSkills.push(skill);
			}
			
			
			if ((skill.actions & 2) != 0)
			{
				if (this.attackSkills == null)
				{
					this.attackSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
				}
				
				
				this.attackSkills.push(skill);
			}
			
			
			if ((skill.actions & 4) != 0)
			{
				if (this.attackStartSkills == null)
				{
					this.attackStartSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
				}
				
				
				this.attackStartSkills.push(skill);
			}
			
			
			if ((skill.actions & 8) != 0)
			{
				if (this.damageSkills == null)
				{
					this.damageSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
				}
				
				
				this.damageSkills.push(skill);
			}
			
			
			if ((skill.actions & 16) != 0)
			{
				if (this.damageChangeSkills == null)
				{
					this.damageChangeSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
				}
				
				
				this.damageChangeSkills.push(skill);
			}
			
			
			if ((skill.actions & 32) != 0)
			{
				if (this.moveSkills == null)
				{
					this.moveSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
				}
				
				
				this.moveSkills.push(skill);
			}
			
			
			if ((skill.actions & 64) != 0)
			{
				if (this.targetSkills == null)
				{
					this.targetSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
				}
				
				
				this.targetSkills.push(skill);
			}
			
			
			if ((skill.actions & 128) != 0)
			{
				if (this.stunSkills == null)
				{
					this.stunSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
				}
				
				
				this.stunSkills.push(skill);
			}
			
			
			if ((skill.actions & 512) != 0)
			{
				if (this.bulletLandedSkills == null)
				{
					this.bulletLandedSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
				}
				
				
				this.bulletLandedSkills.push(skill);
			}
			
			
			// As in addSkill, only a mask of exactly 0 counts as custom.
			if (skill.actions == 0)
			{
				if (this.customSkills == null)
				{
					this.customSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
				}
				
				
				this.customSkills.push(skill);
			}
			
			
		}
		
		
	}
	
	
	// Reports whether a tick list exists, not whether it holds live skills; it stays true after
	// its skills die, until clear rebuilds the lists without any live undying tick skill.
	public final boolean haveTickSkills()
	{
		return this.tickSkills != null;
	}
	
	
	// Passes the incoming damage through each live damage-change skill in order, each one taking
	// the previous result. The damage skills are then told the final figure, and that figure is
	// returned. For example 100 halved by one skill to 50 and cut by 10 by the next gives 40,
	// which damage skills see and the caller gets back.
	public final int onDamage(int damage, nortavo.haxe.battle.actors.Actor attacker)
	{
		if (this.damageChangeSkills != null)
		{
			{
				// The list is held in a local, so if the field is swapped while the loop runs, the
				// loop finishes over the old list.
				int _g = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g1 = this.damageChangeSkills;
				
				
				// length is read again on each pass, so a skill pushed onto this list during the
				// loop is visited in the same call.
				while (_g < _g1.length)
				{
					nortavo.haxe.battle.skills.Skill skill = _g1.__get(_g);
					
					++_g;
					// Dead skills stay in the lists until clear, so each handler skips them here.
					if (skill.isAlive)
					{
						// Order matters: the list order is the registration order, and each skill
						// works on the damage as the ones before it left it.
						damage = skill.changeDamage(damage, attacker);
					}
					
					
				}
				
				
			}
			
			
		}
		
		
		// Runs only after every change has been applied, so these skills never see the raw input.
		if (this.damageSkills != null)
		{
			{
				int _g2 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g3 = this.damageSkills;
				
				
				while (_g2 < _g3.length)
				{
					nortavo.haxe.battle.skills.Skill skill1 = _g3.__get(_g2);
					
					++_g2;
					if (skill1.isAlive)
					{
						// The return value of onDamage on the skill is not used; these skills can
						// react but cannot change the damage.
						skill1.onDamage(damage, attacker);
					}
					
					
				}
				
				
			}
			
			
		}
		
		
		// With no damage-change skills, the input value comes back unchanged.
		return damage;
	}
	
	
	// Threads outgoing damage through each live attack skill in order and returns the last result,
	// or the input unchanged when the list is null or holds no live skills.
	public final int onAttack(int damage, nortavo.haxe.battle.actors.Actor target)
	{
		if (this.attackSkills != null)
		{
			{
				int _g = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g1 = this.attackSkills;
				
				
				while (_g < _g1.length)
				{
					nortavo.haxe.battle.skills.Skill skill = _g1.__get(_g);
					
					++_g;
					if (skill.isAlive)
					{
						damage = skill.onAttack(damage, target);
					}
					
					
				}
				
				
			}
			
			
		}
		
		
		return damage;
	}
	
	
	// Asks the attack-start skills for a time value and returns the first one above 0. With skills
	// that return 0, 300 and 500, the first is asked and gives 0, the second gives 300, and the
	// third is never called, so the result is 300.
	public final int onAttackStart(nortavo.haxe.battle.actors.Actor target)
	{
		if (this.attackStartSkills != null)
		{
			int time = 0;
			{
				int _g1 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g11 = this.attackStartSkills;
				
				
				while (_g1 < _g11.length)
				{
					nortavo.haxe.battle.skills.Skill skill = _g11.__get(_g1);
					
					++_g1;
					if (skill.isAlive)
					{
						// Once time is above 0, later skills are not called at all, so their
						// attack-start effects do not happen; a zero or negative answer lets the
						// next live skill overwrite it.
						if (time <= 0)
						{
							time = skill.onAttackStart(target);
						}
						
						
					}
					
					
				}
				
				
			}
			
			
			return time;
		}
		
		
		// Nothing registered means no delay.
		return 0;
	}
	
	
	// Tells each live move skill that the owner moved; nothing is returned or combined.
	public final void onMove()
	{
		if (this.moveSkills != null)
		{
			{
				int _g = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g1 = this.moveSkills;
				
				
				while (_g < _g1.length)
				{
					nortavo.haxe.battle.skills.Skill skill = _g1.__get(_g);
					
					++_g;
					if (skill.isAlive)
					{
						skill.onMove();
					}
					
					
				}
				
				
			}
			
			
		}
		
		
	}
	
	
	// Hands the chosen target to each live target skill in list order.
	public final void onTarget(nortavo.haxe.battle.actors.Actor target)
	{
		if (this.targetSkills != null)
		{
			{
				int _g = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g1 = this.targetSkills;
				
				
				while (_g < _g1.length)
				{
					nortavo.haxe.battle.skills.Skill skill = _g1.__get(_g);
					
					++_g;
					if (skill.isAlive)
					{
						skill.onTarget(target);
					}
					
					
				}
				
				
			}
			
			
		}
		
		
	}
	
	
	// Tells each live stun skill about the stun; skills that died in an earlier call stay skipped.
	public final void onStun()
	{
		if (this.stunSkills != null)
		{
			{
				int _g = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g1 = this.stunSkills;
				
				
				while (_g < _g1.length)
				{
					nortavo.haxe.battle.skills.Skill skill = _g1.__get(_g);
					
					++_g;
					if (skill.isAlive)
					{
						skill.onStun();
					}
					
					
				}
				
				
			}
			
			
		}
		
		
	}
	
	
	// Calls onTick on each live tick skill once per call; haveTickSkills lets a caller skip this
	// when no tick list exists.
	public final void onTick()
	{
		if (this.tickSkills != null)
		{
			{
				int _g = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g1 = this.tickSkills;
				
				
				while (_g < _g1.length)
				{
					nortavo.haxe.battle.skills.Skill skill = _g1.__get(_g);
					
					++_g;
					if (skill.isAlive)
					{
						skill.onTick();
					}
					
					
				}
				
				
			}
			
			
		}
		
		
	}
	
	
	// Passes the landed bullet to each live skill holding the 512 bit.
	public final void onBulletLanded(nortavo.haxe.battle.actors.behaviors.attack.Bullet bullet)
	{
		if (this.bulletLandedSkills != null)
		{
			{
				int _g = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g1 = this.bulletLandedSkills;
				
				
				while (_g < _g1.length)
				{
					nortavo.haxe.battle.skills.Skill skill = _g1.__get(_g);
					
					++_g;
					if (skill.isAlive)
					{
						skill.onBulletLanded(bullet);
					}
					
					
				}
				
				
			}
			
			
		}
		
		
	}
	
	
	// kills every mortal skill, drops all lists and then re-registers the undying skills
	public final void clear()
	{
		// The tick list is handled first; a skill found in several lists is retired the first time
		// it is met, and its isAlive being false then makes every later pass skip it.
		if (this.tickSkills != null)
		{
			{
				int _g = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g1 = this.tickSkills;
				
				
				while (_g < _g1.length)
				{
					nortavo.haxe.battle.skills.Skill skill = _g1.__get(_g);
					
					++_g;
					// Skills with the 256 bit are left untouched here and get put back into the
					// new lists at the end; skills already dead are not cleared twice.
					if ((skill.actions & 256) == 0 && skill.isAlive)
					{
						// The skill's own clear runs while its owner is still set, before the
						// owner link is dropped.
						skill.clear();
						skill.isAlive = false;
						// Cutting the owner link, together with isAlive false, means a skill that
						// something else still holds can no longer act for this actor.
						skill.owner = null;
					}
					
					
				}
				
				
			}
			
			
			// The list is dropped whole, dead and undying entries too; undying ones come back in
			// the last step.
			this.tickSkills = null;
		}
		
		
		// The other nine lists go through the same retire-and-drop pass in a fixed order; only the
		// variable names change.
		if (this.attackSkills != null)
		{
			{
				int _g2 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g3 = this.attackSkills;
				
				
				while (_g2 < _g3.length)
				{
					nortavo.haxe.battle.skills.Skill skill1 = _g3.__get(_g2);
					
					++_g2;
					if ((skill1.actions & 256) == 0 && skill1.isAlive)
					{
						skill1.clear();
						skill1.isAlive = false;
						skill1.owner = null;
					}
					
					
				}
				
				
			}
			
			
			this.attackSkills = null;
		}
		
		
		if (this.attackStartSkills != null)
		{
			{
				int _g4 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g5 = this.attackStartSkills;
				
				
				while (_g4 < _g5.length)
				{
					nortavo.haxe.battle.skills.Skill skill2 = _g5.__get(_g4);
					
					++_g4;
					if ((skill2.actions & 256) == 0 && skill2.isAlive)
					{
						skill2.clear();
						skill2.isAlive = false;
						skill2.owner = null;
					}
					
					
				}
				
				
			}
			
			
			this.attackStartSkills = null;
		}
		
		
		if (this.damageSkills != null)
		{
			{
				int _g6 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g7 = this.damageSkills;
				
				
				while (_g6 < _g7.length)
				{
					nortavo.haxe.battle.skills.Skill skill3 = _g7.__get(_g6);
					
					++_g6;
					if ((skill3.actions & 256) == 0 && skill3.isAlive)
					{
						skill3.clear();
						skill3.isAlive = false;
						skill3.owner = null;
					}
					
					
				}
				
				
			}
			
			
			this.damageSkills = null;
		}
		
		
		if (this.damageChangeSkills != null)
		{
			{
				int _g8 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g9 = this.damageChangeSkills;
				
				
				while (_g8 < _g9.length)
				{
					nortavo.haxe.battle.skills.Skill skill4 = _g9.__get(_g8);
					
					++_g8;
					if ((skill4.actions & 256) == 0 && skill4.isAlive)
					{
						skill4.clear();
						skill4.isAlive = false;
						skill4.owner = null;
					}
					
					
				}
				
				
			}
			
			
			this.damageChangeSkills = null;
		}
		
		
		if (this.moveSkills != null)
		{
			{
				int _g10 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g11 = this.moveSkills;
				
				
				while (_g10 < _g11.length)
				{
					nortavo.haxe.battle.skills.Skill skill5 = _g11.__get(_g10);
					
					++_g10;
					if ((skill5.actions & 256) == 0 && skill5.isAlive)
					{
						skill5.clear();
						skill5.isAlive = false;
						skill5.owner = null;
					}
					
					
				}
				
				
			}
			
			
			this.moveSkills = null;
		}
		
		
		if (this.targetSkills != null)
		{
			{
				int _g12 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g13 = this.targetSkills;
				
				
				while (_g12 < _g13.length)
				{
					nortavo.haxe.battle.skills.Skill skill6 = _g13.__get(_g12);
					
					++_g12;
					if ((skill6.actions & 256) == 0 && skill6.isAlive)
					{
						skill6.clear();
						skill6.isAlive = false;
						skill6.owner = null;
					}
					
					
				}
				
				
			}
			
			
			this.targetSkills = null;
		}
		
		
		if (this.stunSkills != null)
		{
			{
				int _g14 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g15 = this.stunSkills;
				
				
				while (_g14 < _g15.length)
				{
					nortavo.haxe.battle.skills.Skill skill7 = _g15.__get(_g14);
					
					++_g14;
					if ((skill7.actions & 256) == 0 && skill7.isAlive)
					{
						skill7.clear();
						skill7.isAlive = false;
						skill7.owner = null;
					}
					
					
				}
				
				
			}
			
			
			this.stunSkills = null;
		}
		
		
		if (this.customSkills != null)
		{
			{
				int _g16 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g17 = this.customSkills;
				
				
				while (_g16 < _g17.length)
				{
					nortavo.haxe.battle.skills.Skill skill8 = _g17.__get(_g16);
					
					++_g16;
					if ((skill8.actions & 256) == 0 && skill8.isAlive)
					{
						skill8.clear();
						skill8.isAlive = false;
						skill8.owner = null;
					}
					
					
				}
				
				
			}
			
			
			this.customSkills = null;
		}
		
		
		if (this.bulletLandedSkills != null)
		{
			{
				int _g18 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g19 = this.bulletLandedSkills;
				
				
				while (_g18 < _g19.length)
				{
					nortavo.haxe.battle.skills.Skill skill9 = _g19.__get(_g18);
					
					++_g18;
					if ((skill9.actions & 256) == 0 && skill9.isAlive)
					{
						skill9.clear();
						skill9.isAlive = false;
						skill9.owner = null;
					}
					
					
				}
				
				
			}
			
			
			this.bulletLandedSkills = null;
		}
		
		
		// Runs after every event list is null, so each list is rebuilt from only the live undying
		// skills, in their order within undyingSkills.
		if (this.undyingSkills != null)
		{
			{
				int _g20 = 0;
				haxe.root.Array<nortavo.haxe.battle.skills.Skill> _g21 = this.undyingSkills;
				
				
				while (_g20 < _g21.length)
				{
					nortavo.haxe.battle.skills.Skill skill10 = _g21.__get(_g20);
					
					++_g20;
					// An undying skill that died between resets is not put back, though it stays
					// in undyingSkills for later calls.
					if (skill10.isAlive)
					{
						if ((skill10.actions & 1) != 0)
						{
							if (this.tickSkills == null)
							{
								this.tickSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
							}
							
							
							this.tickSkills.push(skill10);
						}
						
						
						if ((skill10.actions & 2) != 0)
						{
							if (this.attackSkills == null)
							{
								this.attackSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
							}
							
							
							this.attackSkills.push(skill10);
						}
						
						
						if ((skill10.actions & 4) != 0)
						{
							if (this.attackStartSkills == null)
							{
								this.attackStartSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
							}
							
							
							this.attackStartSkills.push(skill10);
						}
						
						
						if ((skill10.actions & 8) != 0)
						{
							if (this.damageSkills == null)
							{
								this.damageSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
							}
							
							
							this.damageSkills.push(skill10);
						}
						
						
						if ((skill10.actions & 16) != 0)
						{
							if (this.damageChangeSkills == null)
							{
								this.damageChangeSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
							}
							
							
							this.damageChangeSkills.push(skill10);
						}
						
						
						if ((skill10.actions & 32) != 0)
						{
							if (this.moveSkills == null)
							{
								this.moveSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
							}
							
							
							this.moveSkills.push(skill10);
						}
						
						
						if ((skill10.actions & 64) != 0)
						{
							if (this.targetSkills == null)
							{
								this.targetSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
							}
							
							
							this.targetSkills.push(skill10);
						}
						
						
						if ((skill10.actions & 128) != 0)
						{
							if (this.stunSkills == null)
							{
								this.stunSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
							}
							
							
							this.stunSkills.push(skill10);
						}
						
						
						if ((skill10.actions & 512) != 0)
						{
							if (this.bulletLandedSkills == null)
							{
								this.bulletLandedSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
							}
							
							
							this.bulletLandedSkills.push(skill10);
						}
						
						
						if (skill10.actions == 0)
						{
							if (this.customSkills == null)
							{
								this.customSkills = new haxe.root.Array<nortavo.haxe.battle.skills.Skill>();
							}
							
							
							this.customSkills.push(skill10);
						}
						
						
					}
					
					
				}
				
				
			}
			
			
		}
		
		
	}
	
	
	// Sets one list field by name for the runtime; the value is cast straight to the list type
	// with no check of the skills in it or of their action bits.
	public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "undyingSkills":
			{
				this.undyingSkills = ((haxe.root.Array<nortavo.haxe.battle.skills.Skill>) (((haxe.root.Array) (value) )) );
				return value;
			}
			
			
			case "damageSkills":
			{
				this.damageSkills = ((haxe.root.Array<nortavo.haxe.battle.skills.Skill>) (((haxe.root.Array) (value) )) );
				return value;
			}
			
			
			case "targetSkills":
			{
				this.targetSkills = ((haxe.root.Array<nortavo.haxe.battle.skills.Skill>) (((haxe.root.Array) (value) )) );
				return value;
			}
			
			
			case "attackSkills":
			{
				this.attackSkills = ((haxe.root.Array<nortavo.haxe.battle.skills.Skill>) (((haxe.root.Array) (value) )) );
				return value;
			}
			
			
			case "stunSkills":
			{
				this.stunSkills = ((haxe.root.Array<nortavo.haxe.battle.skills.Skill>) (((haxe.root.Array) (value) )) );
				return value;
			}
			
			
			case "moveSkills":
			{
				this.moveSkills = ((haxe.root.Array<nortavo.haxe.battle.skills.Skill>) (((haxe.root.Array) (value) )) );
				return value;
			}
			
			
			case "bulletLandedSkills":
			{
				this.bulletLandedSkills = ((haxe.root.Array<nortavo.haxe.battle.skills.Skill>) (((haxe.root.Array) (value) )) );
				return value;
			}
			
			
			case "customSkills":
			{
				this.customSkills = ((haxe.root.Array<nortavo.haxe.battle.skills.Skill>) (((haxe.root.Array) (value) )) );
				return value;
			}
			
			
			case "tickSkills":
			{
				this.tickSkills = ((haxe.root.Array<nortavo.haxe.battle.skills.Skill>) (((haxe.root.Array) (value) )) );
				return value;
			}
			
			
			case "attackStartSkills":
			{
				this.attackStartSkills = ((haxe.root.Array<nortavo.haxe.battle.skills.Skill>) (((haxe.root.Array) (value) )) );
				return value;
			}
			
			
			case "damageChangeSkills":
			{
				this.damageChangeSkills = ((haxe.root.Array<nortavo.haxe.battle.skills.Skill>) (((haxe.root.Array) (value) )) );
				return value;
			}
			
			
		}
		
		
		// Names that are not list fields, method names included, go to the HxObject handling.
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	// Returns a list field as it is, null included, and for each method name a new Closure that
	// invokes that method on this instance.
	public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "undyingSkills":
			{
				return this.undyingSkills;
			}
			
			
			case "damageSkills":
			{
				return this.damageSkills;
			}
			
			
			case "onBulletLanded":
			{
				// A fresh Closure is built on each lookup, so two lookups of one name give two
				// different objects.
				return new haxe.lang.Closure(this, "onBulletLanded");
			}
			
			
			case "haveTickSkills":
			{
				return new haxe.lang.Closure(this, "haveTickSkills");
			}
			
			
			case "targetSkills":
			{
				return this.targetSkills;
			}
			
			
			case "attackSkills":
			{
				return this.attackSkills;
			}
			
			
			case "onStun":
			{
				return new haxe.lang.Closure(this, "onStun");
			}
			
			
			case "stunSkills":
			{
				return this.stunSkills;
			}
			
			
			case "moveSkills":
			{
				return this.moveSkills;
			}
			
			
			case "bulletLandedSkills":
			{
				return this.bulletLandedSkills;
			}
			
			
			case "onDamage":
			{
				return new haxe.lang.Closure(this, "onDamage");
			}
			
			
			case "onTarget":
			{
				return new haxe.lang.Closure(this, "onTarget");
			}
			
			
			case "clear":
			{
				return new haxe.lang.Closure(this, "clear");
			}
			
			
			case "onAttack":
			{
				return new haxe.lang.Closure(this, "onAttack");
			}
			
			
			case "addSkill":
			{
				return new haxe.lang.Closure(this, "addSkill");
			}
			
			
			case "customSkills":
			{
				return this.customSkills;
			}
			
			
			case "AddMortalSkill":
			{
				return new haxe.lang.Closure(this, "AddMortalSkill");
			}
			
			
			case "tickSkills":
			{
				return this.tickSkills;
			}
			
			
			case "onAttackStart":
			{
				return new haxe.lang.Closure(this, "onAttackStart");
			}
			
			
			case "attackStartSkills":
			{
				return this.attackStartSkills;
			}
			
			
			case "onTick":
			{
				return new haxe.lang.Closure(this, "onTick");
			}
			
			
			case "damageChangeSkills":
			{
				return this.damageChangeSkills;
			}
			
			
			case "onMove":
			{
				return new haxe.lang.Closure(this, "onMove");
			}
			
			
		}
		
		
		// Unknown names go to the HxObject handling with the same flags.
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	// Calls a method by name with its arguments taken in order from dynargs; void methods give
	// null and int or boolean results come back as boxed objects.
	public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "onBulletLanded":
			{
				this.onBulletLanded(((nortavo.haxe.battle.actors.behaviors.attack.Bullet) (dynargs.__get(0)) ));
				return null;
			}
			
			
			case "haveTickSkills":
			{
				return this.haveTickSkills();
			}
			
			
			case "onStun":
			{
				this.onStun();
				return null;
			}
			
			
			case "onDamage":
			{
				// Runtime.toInt converts the first argument, which a dynamic call may pass as
				// another numeric type; the second is cast to Actor.
				return this.onDamage(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((nortavo.haxe.battle.actors.Actor) (dynargs.__get(1)) ));
			}
			
			
			case "onTarget":
			{
				this.onTarget(((nortavo.haxe.battle.actors.Actor) (dynargs.__get(0)) ));
				return null;
			}
			
			
			case "clear":
			{
				this.clear();
				return null;
			}
			
			
			case "onAttack":
			{
				return this.onAttack(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((nortavo.haxe.battle.actors.Actor) (dynargs.__get(1)) ));
			}
			
			
			case "addSkill":
			{
				return this.addSkill(((nortavo.haxe.battle.configs.SkillConfig) (dynargs.__get(0)) ), ((nortavo.haxe.battle.actors.Actor) (dynargs.__get(1)) ));
			}
			
			
			case "AddMortalSkill":
			{
				this.AddMortalSkill(((nortavo.haxe.battle.skills.Skill) (dynargs.__get(0)) ));
				return null;
			}
			
			
			case "onAttackStart":
			{
				return this.onAttackStart(((nortavo.haxe.battle.actors.Actor) (dynargs.__get(0)) ));
			}
			
			
			case "onTick":
			{
				this.onTick();
				return null;
			}
			
			
			case "onMove":
			{
				this.onMove();
				return null;
			}
			
			
		}
		
		
		// Names not matched here, list fields included, go to the HxObject handling.
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	// Adds the names of all eleven list fields and none of the methods, and leaves the base class
	// to append its own.
	public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("undyingSkills");
		baseArr.push("bulletLandedSkills");
		baseArr.push("customSkills");
		baseArr.push("stunSkills");
		baseArr.push("targetSkills");
		baseArr.push("moveSkills");
		baseArr.push("damageChangeSkills");
		baseArr.push("damageSkills");
		baseArr.push("attackStartSkills");
		baseArr.push("attackSkills");
		baseArr.push("tickSkills");
		{
			super.__hx_getFields(baseArr);
		}
		
		
	}
	
	
}
