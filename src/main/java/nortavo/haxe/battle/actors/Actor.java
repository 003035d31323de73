/*
 * Models one actor on the battle grid, a participant's piece whose kind string is compared with
 * "unit" and "building", by tying its position and size data to optional movement, attack and life
 * behaviours, plus skills, crystals and effects. The constructor creates empty effects and
 * attacker lists and then calls init; configureActor turns skill keys into Skill objects through
 * addSkill, which files each skill into per-event lists on Skills by its action bits, and die
 * releases the non-undying skills and removes the actor from every map cell it covers. Other
 * actors share targeting state with it through the attackers list and the incoming damage totals
 * they adjust. Crit and evasion rolls advance a seed held on the shared Battle, so the order of
 * those calls across all actors decides later outcomes. Events go out through the battle's
 * Dispatcher, each one only when a listener is set, and the __hx_ methods give name-based access
 * to fields and methods.
 */
package nortavo.haxe.battle.actors;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.actors.behaviors.MovementBehavior;
import nortavo.haxe.battle.actors.behaviors.states.StateBehavior;
import nortavo.haxe.battle.actors.data.ActorData;
import nortavo.haxe.battle.boosts.BoostLimit;
import nortavo.haxe.battle.configs.ActorConfig;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.configs.CrystalConfig;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.configs.states.StateConfig;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.map.Path;
import nortavo.haxe.battle.map.PathNode;
import nortavo.haxe.battle.participants.Participant;
import nortavo.haxe.battle.skills.AggroIllusionSkill;
import nortavo.haxe.battle.skills.AggroSkill;
import nortavo.haxe.battle.skills.AnimateDeadSkill;
import nortavo.haxe.battle.skills.AntifreezeCircleSkill;
import nortavo.haxe.battle.skills.AntifreezeSkill;
import nortavo.haxe.battle.skills.AttackPowerSkill;
import nortavo.haxe.battle.skills.BonusDamageSkill;
import nortavo.haxe.battle.skills.BuffBrothersSkill;
import nortavo.haxe.battle.skills.CannonBallSkill;
import nortavo.haxe.battle.skills.CritSkill;
import nortavo.haxe.battle.skills.CustomDropSkill;
import nortavo.haxe.battle.skills.DecreaseAttackSkill;
import nortavo.haxe.battle.skills.DelayedEffectForTargetInRange;
import nortavo.haxe.battle.skills.DelayedEffectSkill;
import nortavo.haxe.battle.skills.EmpowerDeadSkill;
import nortavo.haxe.battle.skills.FirstAttackBoostSkill;
import nortavo.haxe.battle.skills.FrenzySkill;
import nortavo.haxe.battle.skills.GnomeDispatcherSkill;
import nortavo.haxe.battle.skills.HealCircleSkill;
import nortavo.haxe.battle.skills.HideSkill;
import nortavo.haxe.battle.skills.NymphDispatcherSkill;
import nortavo.haxe.battle.skills.OnDeathBullet;
import nortavo.haxe.battle.skills.OnDeathEffect;
import nortavo.haxe.battle.skills.OnDeathSpell;
import nortavo.haxe.battle.skills.OnSpawnEffectInRangeSkill;
import nortavo.haxe.battle.skills.OnSpawnSelfEffect;
import nortavo.haxe.battle.skills.PainDispatcherSkill;
import nortavo.haxe.battle.skills.PainKillerSkill;
import nortavo.haxe.battle.skills.RebornSkill;
import nortavo.haxe.battle.skills.ReduceDamageSkill;
import nortavo.haxe.battle.skills.ResurrectSkill;
import nortavo.haxe.battle.skills.RicochetSkill;
import nortavo.haxe.battle.skills.RunCircleSkill;
import nortavo.haxe.battle.skills.RushEffectSkill;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.SkillStartData;
import nortavo.haxe.battle.skills.Skills;
import nortavo.haxe.battle.skills.SpeedCircleSkill;
import nortavo.haxe.battle.skills.SpiderDispatcherSkill;
import nortavo.haxe.battle.skills.StunTurretSkill;
import nortavo.haxe.battle.skills.SuccubusDispatcherSkill;
import nortavo.haxe.battle.skills.SuicideAfterAttackSkill;
import nortavo.haxe.battle.skills.SummonOnSpawnSkill;
import nortavo.haxe.battle.skills.SummonerSkill;
import nortavo.haxe.battle.skills.TemporaryRangeSkill;
import nortavo.haxe.battle.skills.TowerRushSkill;
import nortavo.haxe.battle.skills.TransferPainSkill;
import nortavo.haxe.battle.skills.WallCrushSkill;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
 * Fields are public so behaviours, skills and the name-based accessors below read and write them
 * directly; the constructor creates none of state, skills, movement, attack, life, crystals,
 * situational boosts or the boost limit.
 */
public class Actor extends HxObject
{
	/**
	 * Delegates to the static body below, which takes the instance as a parameter so the same
	 * steps can run on an already allocated actor.
	 */
	public Actor(Participant owner) {
		__hx_ctor_nortavo_haxe_battle_actors_Actor(this, owner);
	}
	
	
	/**
	 * Counters and flags are zeroed, the owner stored and empty attackers and effects created
	 * before init runs; init is public and non-final, so an override already sees those fields
	 * set. In this class init only makes sure actorData exists.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_Actor(Actor actor, Participant owner){
		actor.isStunned = false;
		actor.actionDelay = 0;
		actor.incomingDptCount = 0;
		actor.incomingDpt = 0;
		actor.xpEarned = 0;
		actor.flags = 0;
		actor.owner = owner;
		
		actor.attackers = new Array<Actor>();
		actor.effects = new Effects();
		actor.flags = 0;
		
		actor.init();
	}
	
	
	/**
	 * Leaves every field at its Java default (null, 0, false), so owner, attackers and actorData
	 * must be assigned before the methods here are used.
	 */
	public Actor(EmptyObject empty){
	}
	
	
	/**
	 * Returns an actor built through the empty constructor, with no field set.
	 */
	public static Object __hx_createEmpty(){
		return new Actor(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Takes the owner from the first element of arr and runs the full constructor; any further
	 * elements are ignored.
	 */
	public static Object __hx_create(Array arr){
		return new Actor(((Participant) (arr.__get(0)) ));
	}
	
	
	//region properties
	
	public StateBehavior state;
	
	/**
	 * Written only by setStuned and the name-based setter; stun() reports this value in its event
	 * but does not change it.
	 */
	public boolean isStunned;
	
	/**
	 * Only grows through setActionDelay, which ignores any value not above the current one; apart
	 * from the name-based setters nothing here lowers it.
	 */
	public int actionDelay;
	
	/**
	 * Null until addSkill first runs with a non-null config; stun, die and addSkill each check it
	 * for null before use.
	 */
	public Skills skills;
	
	public Effects effects;
	
	/**
	 * Number of attacks currently summed into incomingDpt, kept in step by addIncomingDpt and
	 * decreaseIncomingDpt.
	 */
	public int incomingDptCount;
	
	/**
	 * Sum of attack.dpt over the counted attackers. Example: adding attackers with dpt 12.5 and
	 * 7.5 gives 20.0 with a count of 2; removing the first leaves 7.5 and 1.
	 */
	public double incomingDpt;
	
	public int xpEarned;
	
	/**
	 * Each attacker appears at most once because addAttacker checks indexOf first;
	 * hasActiveAttackers scans this list.
	 */
	public Array<Actor> attackers;
	
	/**
	 * Not created by the constructor; tryCrit, tryEvasion and dispatchCrystals read its length
	 * without a null check, so it must be assigned, even if empty, before they run.
	 */
	public Array<CrystalConfig> crystals;
	
	public int flags;
	
	/**
	 * Filled by configureDefaultBoostLimit with the battle's limit object, or through the
	 * name-based setter.
	 */
	public BoostLimit boostLimit;
	
	/**
	 * Not created by the constructor; addSituationalBoost pushes into it directly, so it must be
	 * set first.
	 */
	public Array<BoostFlagsConfig> situationalBoosts;
	
	/**
	 * Reaches the map through the owner's battle, so owner and its battle must be set.
	 */
	public final BattleMap get_map() {
		return owner.battle.map;
	}
	
	
	/**
	 * Every position, size, kind, level and id getter reads from this object; init creates it when
	 * missing.
	 */
	public ActorData actorData;
	
	/**
	 * movement, attack and life are each optional, and the methods here treat a null behaviour as
	 * absent, for example getMovementKind returns 1 and isDead returns true.
	 */
	public MovementBehavior movement;
	
	public AttackBehavior attack;
	
	public LifeBehavior life;
	
	/**
	 * stun, die, setActionDelay, the crystal methods and get_map reach the battle, its events and
	 * its map through this field without a null check.
	 */
	public Participant owner;
	
	public final int get_level() {
		return actorData.level;
	}
	
	
	/**
	 * A width of 0 is treated as a point at row; otherwise the center is row + (width - 1) * 0.5,
	 * so row 4 with width 3 gives 5.0 and with width 2 gives 4.5.
	 */
	public final double get_centerY() {
		if ((actorData.width == 0)) {
			return  actorData.row;
		}
		else {
			return  ((double) (actorData.row) + (((double) (actorData.width - 1)) * 0.5));
		}
	}
	
	
	/**
	 * Same rule on the column axis: col 10 with width 3 gives 11.0, while width 0 and width 1 both
	 * give the column itself.
	 */
	public final double get_centerX() {
		if ((actorData.width == 0)) {
			return  actorData.col;
		}
		else {
			return  ((double) (actorData.col) + (((double) (actorData.width - 1)) * 0.5));
		}
	}
	
	
	public final int get_height() {
		return actorData.height;
	}
	
	
	public final int get_width() {
		return actorData.width;
	}
	
	
	public final int get_row() {
		return actorData.row;
	}
	
	
	public final int get_col() {
		return actorData.col;
	}
	
	
	public final String get_kind() {
		return actorData.kind;
	}
	
	
	public final int get_typeId() {
		return actorData.typeId;
	}
	
	
	public final int get_id() {
		return actorData.id;
	}
	
	
	//endregion
	
	
	// Cells are cached in the shared map grid and created on first access.
	public final  Cell getCell(){
		// Column and row index a static grid on BattleMap, so every actor at the same coordinates
		// gets the same Cell instance back, whatever BattleMap object it belongs to.
		int col = this.get_col();
		int row = this.get_row();
		// Creates the column array when the column lies past the grid's end or its slot is empty,
		// which guarantees __get(col) is non-null for the row check below.
		if ((BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null)) {
			BattleMap.cells.__set(col, new Array<Cell>());
		}
		
		// Same lazy step for the row inside that column, creating the Cell with this actor's
		// coordinates.
		if ((BattleMap.cells.__get(col).length <= row || BattleMap.cells.__get(col).__get(row) == null)) {
			BattleMap.cells.__get(col).__set(row, new Cell(col, row));
		}
		
		
		return BattleMap.cells.__get(col).__get(row);
	}
	
	
	public final void configureActor( ActorConfig config){
		// Each key is converted to an int and resolved through the owner's skill configs by
		// appendSkill; a key that yields no config, or a config of an unrecognised type, adds
		// nothing, and keys are processed in list order, which is the order skills land in the
		// per-event lists.
		Array skillKeys = config.skills;
		int skillIndex = 0;
		while ((skillIndex < skillKeys.length)){
			int skillKey = haxe.lang.Runtime.toInt(skillKeys.__get(skillIndex));
			++ skillIndex;
			this.appendSkill(skillKey, this.owner);
		}
		
		// A StateBehavior is only created when the config lists states; with none, state keeps
		// whatever it held before. Each StateConfig is stored under its stateId.
		if ((config.states.length > 0)) {
			StateBehavior behavior = (this.state = new StateBehavior(this));
			Array states = config.states;
			int stateIndex = 0;
			while ((stateIndex < states.length)){
				StateConfig stateConfig = ((StateConfig) (states.__get(stateIndex)) );
				++ stateIndex;
				behavior.states.set(stateConfig.stateId, stateConfig);
			}
			
		}
		
	}
	
	
	/**
	 * Only records the flag; the effects on attack, movement and skills come from stun().
	 */
	public void setStuned( boolean isStuned){
		this.isStunned = isStuned;
	}
	
	
	public final  BoostLimit getBoostLimit(){
		return this.boostLimit;
	}
	
	
	public final  Array<BoostFlagsConfig> getSituationalBoosts(){
		return this.situationalBoosts;
	}
	
	
	/**
	 * Returns false in this class and is non-final; hasActiveAttackers skips any attacker for
	 * which it returns true.
	 */
	public boolean isBomber(){
		return false;
	}
	
	
	public final  boolean isBuilding(){
		// Kind is compared by value, so an actor whose kind is neither string is neither a
		// building nor a unit.
		return haxe.lang.Runtime.valEq(this.get_kind(), "building");
	}
	
	
	public final  boolean isUnit(){
		return haxe.lang.Runtime.valEq(this.get_kind(), "unit");
	}
	
	
	public final  boolean isAlive(){
		// Without a life behaviour the actor is not alive and isDead returns true, so isAlive and
		// isDead always give opposite answers.
		if ((this.life != null)) {
			return (this.life.hp > 0);
		}
		else {
			return false;
		}
		
	}
	
	
	public final  boolean isDead(){
		if ((this.life != null)) {
			return (this.life.hp <= 0);
		}
		else {
			return true;
		}
		
	}
	
	
	public final  boolean isDetectableByAttacker( boolean useSecondaryMask){
		// Without life the actor is never detectable. Bit 4 of aimingMode hides it from
		// secondary-mask checks and bit 1 from the others, so aimingMode 5 hides it from both
		// while 4 hides it only from the secondary check.
		if ((this.life == null)) {
			return false;
		}
		
		if (useSecondaryMask) {
			return ((this.life.aimingMode & 4) == 0);
		}
		else {
			return ((this.life.aimingMode & 1) == 0);
		}
		
	}
	
	
	public final  boolean is( String kind){
		return haxe.lang.Runtime.valEq(this.get_kind(), kind);
	}
	
	
	public final  Array<CrystalConfig> getCrystals(){
		return this.crystals;
	}
	
	
	public final  int getMovementKind(){
		// A missing movement behaviour reports kind 1.
		if ((this.movement == null)) {
			return 1;
		}
		else {
			return this.movement.kind;
		}
		
	}
	
	
	public final  boolean hasActiveAttackers(){
		// An attacker counts when it has life with positive hp, an attack behaviour whose target
		// is this actor and whose supporting flag is false, and isBomber returns false. The loop
		// scans the whole list, but the result only tells whether any attacker matched.
		boolean found = false;
		Array<Actor> attackers = this.attackers;
		int i = 0;
		while ((i < attackers.length)){
			Actor attacker = (attackers.__get(i) );
			++ i;
			if ((((attacker.life != null) && (attacker.life.hp > 0) ) && ((((attacker.attack != null) && (attacker.attack.target == this) ) && !attacker.attack.supporting ) && !attacker.isBomber() ))) {
				found = true;
			}
			
		}
		
		return found;
	}
	
	
	// Offset from this actor's center towards its attack target or its next path node.
	public Cell getDirection(){
		// The actor counts as attacking while it has a target or a recharge or start delay is
		// still counting down; an attacking actor with no target skips the path branch and ends at
		// (0, 0).
		boolean attacking = (this.attack != null) && ((this.attack.target != null) || ((this.attack.rechargeTicksLeft > 0) || (this.attack.startDelayTicksLeft > 0) ) );
		if (attacking) {
			if ((this.attack.target != null)) {
				Actor target = this.attack.target;
				// Differences are floored, so a target center of 11.5 against an own center of
				// 10.0 gives 1, and a difference of -0.5 gives -1.
				double cellX = Math.floor(target.get_centerX() - this.get_centerX());
				double cellY = Math.floor(target.get_centerY() - this.get_centerY());
				return new Cell(((int) (cellX) ), ((int) (cellY) ));
			}
			
		}
		else {
			if (((this.movement != null) && this.movement.get_followingPath() )) {
				Path path = this.movement.path;
				// Nodes are read from the end of the array: with 5 nodes and nextIndex 0 this
				// picks index 4, and once nextIndex reaches 5 the index is -1 and no node is used.
				int index = ((path.nodes.length - path.nextIndex) - 1);
				PathNode node = null;
				if (!((index < 0))) {
					node = path.nodes.__get(index);
				}
				
				if ((node != null)) {
					int col = ((int) (Math.floor(((double) (node.col) ) - this.get_centerX())) );
					int row = ((int) (Math.floor(((double) (node.row) ) - this.get_centerY())) );
					return new Cell(col, row);
				}
				
			}
			
		}
		
		// Reached when there is no target, no followed path or no node left.
		return new Cell(0, 0);
	}
	
	
	public  void stun(){
		// Attack and movement are notified first, then each stun skill that is still alive, and
		// finally onStun fires with this actor's id and the current isStunned value, so a caller
		// that wants the event to carry the new state must call setStuned before stun.
		if ((this.attack != null)) {
			this.attack.onStun();
		}
		
		if ((this.movement != null)) {
			this.movement.onStun();
		}
		
		if (!((this.skills == null))) {
			if (!((this.skills.stunSkills == null))) {
				Array<Skill> stunSkills = this.skills.stunSkills;
				int i = 0;
				while ((i < stunSkills.length)){
					Skill skill = (stunSkills.__get(i) );
					++ i;
					if (skill.isAlive) {
						skill.onStun();
					}
					
				}
				
			}
			
		}
		
		Dispatcher events = this.owner.battle.events;
		if (!((events._onStun == null))) {
			// Arguments travel as number and object pairs; Runtime.undefined and 0.0 fill the half
			// of each pair that is not used.
			events._onStun.__hx_invoke2_o(this.actorData.id, haxe.lang.Runtime.undefined, ((double) (0.0) ), this.isStunned);
		}
		
	}
	
	
	/**
	 * Does nothing in this class; it is public and non-final.
	 */
	public void killed( Actor otherActor){
	}
	
	
	// Releases every skill that isn't undying, then re-registers the undying ones that are still alive.
	public  void die(){
		// A skill whose actions include bit 256 is undying, as addSkill files such skills in
		// undyingSkills; each other live skill in the lists below is cleared, marked dead and
		// detached from this actor, and the list reference is then dropped.
		Skills skills = this.skills;
		if (!((skills == null))) {
			if (!((skills.tickSkills == null))) {
				Array<Skill> tickSkills = skills.tickSkills;
				int i = 0;
				while ((i < tickSkills.length)){
					Skill skill = (tickSkills.__get(i) );
					++ i;
					// A skill already marked dead is skipped, so within this call clear() runs at
					// most once per skill even when the skill sits in several lists.
					if ((!((( skill.actions & ((int) (256) )) != 0)) && skill.isAlive)) {
						skill.clear();
						skill.isAlive = false;
						skill.owner = null;
					}
					
				}
				
				skills.tickSkills = null;
			}
			
			if (!((skills.attackSkills == null))) {
				Array<Skill> attackSkills = skills.attackSkills;
				int i = 0;
				while ((i < attackSkills.length)){
					Skill skill = (attackSkills.__get(i) );
					++ i;
					if ((!((( skill.actions & ((int) (256) )) != 0)) && skill.isAlive)) {
						skill.clear();
						skill.isAlive = false;
						skill.owner = null;
					}
					
				}
				
				skills.attackSkills = null;
			}
			
			if (!((skills.attackStartSkills == null))) {
				Array<Skill> attackStartSkills = skills.attackStartSkills;
				int i = 0;
				while ((i < attackStartSkills.length)){
					Skill skill = (attackStartSkills.__get(i) );
					++ i;
					if ((!((( skill.actions & ((int) (256) )) != 0)) && skill.isAlive)) {
						skill.clear();
						skill.isAlive = false;
						skill.owner = null;
					}
					
				}
				
				skills.attackStartSkills = null;
			}
			
			if (!((skills.damageSkills == null))) {
				Array<Skill> damageSkills = skills.damageSkills;
				int i = 0;
				while ((i < damageSkills.length)){
					Skill skill = (damageSkills.__get(i) );
					++ i;
					if ((!((( skill.actions & ((int) (256) )) != 0)) && skill.isAlive)) {
						skill.clear();
						skill.isAlive = false;
						skill.owner = null;
					}
					
				}
				
				skills.damageSkills = null;
			}
			
			if (!((skills.damageChangeSkills == null))) {
				Array<Skill> damageChangeSkills = skills.damageChangeSkills;
				int i = 0;
				while ((i < damageChangeSkills.length)){
					Skill skill = (damageChangeSkills.__get(i) );
					++ i;
					if ((!((( skill.actions & ((int) (256) )) != 0)) && skill.isAlive)) {
						skill.clear();
						skill.isAlive = false;
						skill.owner = null;
					}
					
				}
				
				skills.damageChangeSkills = null;
			}
			
			if (!((skills.moveSkills == null))) {
				Array<Skill> moveSkills = skills.moveSkills;
				int i = 0;
				while ((i < moveSkills.length)){
					Skill skill = (moveSkills.__get(i) );
					++ i;
					if ((!((( skill.actions & ((int) (256) )) != 0)) && skill.isAlive)) {
						skill.clear();
						skill.isAlive = false;
						skill.owner = null;
					}
					
				}
				
				skills.moveSkills = null;
			}
			
			if (!((skills.targetSkills == null))) {
				Array<Skill> targetSkills = skills.targetSkills;
				int i = 0;
				while ((i < targetSkills.length)){
					Skill skill = (targetSkills.__get(i) );
					++ i;
					if ((!((( skill.actions & ((int) (256) )) != 0)) && skill.isAlive)) {
						skill.clear();
						skill.isAlive = false;
						skill.owner = null;
					}
					
				}
				
				skills.targetSkills = null;
			}
			
			if (!((skills.stunSkills == null))) {
				Array<Skill> stunSkills = skills.stunSkills;
				int i = 0;
				while ((i < stunSkills.length)){
					Skill skill = (stunSkills.__get(i) );
					++ i;
					if ((!((( skill.actions & ((int) (256) )) != 0)) && skill.isAlive)) {
						skill.clear();
						skill.isAlive = false;
						skill.owner = null;
					}
					
				}
				
			}
			
			if (!((skills.customSkills == null))) {
				Array<Skill> customSkills = skills.customSkills;
				int i = 0;
				while ((i < customSkills.length)){
					Skill skill = (customSkills.__get(i) );
					++ i;
					if ((!((( skill.actions & ((int) (256) )) != 0)) && skill.isAlive)) {
						skill.clear();
						skill.isAlive = false;
						skill.owner = null;
					}
					
				}
				
				skills.customSkills = null;
			}
			
			if (!((skills.bulletLandedSkills == null))) {
				Array<Skill> bulletLandedSkills = skills.bulletLandedSkills;
				int i = 0;
				while ((i < bulletLandedSkills.length)){
					Skill skill = (bulletLandedSkills.__get(i) );
					++ i;
					if ((!((( skill.actions & ((int) (256) )) != 0)) && skill.isAlive)) {
						skill.clear();
						skill.isAlive = false;
						skill.owner = null;
					}
					
				}
				
				skills.bulletLandedSkills = null;
			}
			
			// Undying skills were left untouched above, so each one still alive is pushed back
			// into the lists its action bits select, using the same bit-to-list mapping as
			// addSkill; a dead undying skill is not put back.
			if (!((skills.undyingSkills == null))) {
				Array<Skill> undyingSkills = skills.undyingSkills;
				int i = 0;
				while ((i < undyingSkills.length)){
					Skill skill = (undyingSkills.__get(i) );
					++ i;
					if (skill.isAlive) {
						if ((( skill.actions & ((int) (1) )) != 0)) {
							if ((skills.tickSkills == null)) {
								skills.tickSkills = new Array<Skill>();
							}
							
							skills.tickSkills.push(skill);
						}
						
						if ((( skill.actions & ((int) (2) )) != 0)) {
							if ((skills.attackSkills == null)) {
								skills.attackSkills = new Array<Skill>();
							}
							
							skills.attackSkills.push(skill);
						}
						
						if ((( skill.actions & ((int) (4) )) != 0)) {
							if ((skills.attackStartSkills == null)) {
								skills.attackStartSkills = new Array<Skill>();
							}
							
							skills.attackStartSkills.push(skill);
						}
						
						if ((( skill.actions & ((int) (8) )) != 0)) {
							if ((skills.damageSkills == null)) {
								skills.damageSkills = new Array<Skill>();
							}
							
							skills.damageSkills.push(skill);
						}
						
						if ((( skill.actions & ((int) (16) )) != 0)) {
							if ((skills.damageChangeSkills == null)) {
								skills.damageChangeSkills = new Array<Skill>();
							}
							
							skills.damageChangeSkills.push(skill);
						}
						
						if ((( skill.actions & ((int) (32) )) != 0)) {
							if ((skills.moveSkills == null)) {
								skills.moveSkills = new Array<Skill>();
							}
							
							skills.moveSkills.push(skill);
						}
						
						if ((( skill.actions & ((int) (64) )) != 0)) {
							if ((skills.targetSkills == null)) {
								skills.targetSkills = new Array<Skill>();
							}
							
							skills.targetSkills.push(skill);
						}
						
						if ((( skill.actions & ((int) (128) )) != 0)) {
							if ((skills.stunSkills == null)) {
								skills.stunSkills = new Array<Skill>();
							}
							
							skills.stunSkills.push(skill);
						}
						
						if ((( skill.actions & ((int) (512) )) != 0)) {
							if ((skills.bulletLandedSkills == null)) {
								skills.bulletLandedSkills = new Array<Skill>();
							}
							
							skills.bulletLandedSkills.push(skill);
						}
						
						if ((skill.actions == 0)) {
							if ((skills.customSkills == null)) {
								skills.customSkills = new Array<Skill>();
							}
							
							skills.customSkills.push(skill);
						}
						
					}
					
				}
				
			}
			
		}
		
		// Removes the actor from the map's per-cell actor lists: a 0 by 0 actor from the single
		// cell at col and row, any other actor from every cell of its rectangle; col 4, row 6,
		// width 2 and height 3 cover columns 4 to 5 and rows 6 to 8, six cells. The rectangle uses
		// the current width and height, so flip() changes which cells are cleared.
		BattleMap map = this.owner.battle.map;
		if ((((this.actorData.width == 0) && (this.actorData.height == 0) ))) {
			map.actors.__get(this.actorData.col).__get(this.actorData.row).remove(this);
		}
		else {
			int colEnd = (this.actorData.col + this.actorData.width);
			int rowEnd = (this.actorData.row + this.actorData.height);
			for (int col = this.actorData.col; col < colEnd; col++) {
				for (int row = this.actorData.row; row < rowEnd; row++) {
					map.actors.__get(col).__get(row).remove(this);
				}
				
			}
			
		}
		
	}
	
	
	public  void init(){
		// Keeps any existing actorData and only creates an empty one when none is present.
		if ((this.actorData == null)) {
			this.actorData = new ActorData();
		}
		
	}
	
	
	public Skill appendSkill( int skillKey,  Participant ownerParticipant){
		Skill skill;
		
		// The config is looked up in the given participant's skill table by key and handed to
		// addSkill; a null participant yields null without touching skills.
		if (!((ownerParticipant == null))) {
			skill = this.addSkill( ((SkillConfig) (ownerParticipant.skills.get(skillKey)) ));
		}
		else {
			skill = null;
		}
		
		
		return skill;
	}
	
	
	public final  void addSituationalBoost( BoostFlagsConfig boost){
		// No duplicate check: the same boost pushed twice is stored twice.
		this.situationalBoosts.push(boost);
	}
	
	
	public final  void configureDefaultBoostLimit(){
		// Stores a reference to the battle's BoostLimit object, so every actor configured this way
		// shares that one instance.
		this.boostLimit = this.owner.battle.boostLimit;
	}
	
	
	public Skill addSkill( SkillConfig skillConfig) {
		// A null config returns null without creating Skills; otherwise Skills is created first,
		// so even an unrecognised type leaves an empty Skills object behind.
		if ((skillConfig != null)) {
			if ((this.skills == null)) {
				this.skills = new Skills();
			}
			
			Skills skills = this.skills;
			Skill skill = null;
			// Maps the config type to a skill class; a type with no case, such as 40, leaves skill
			// null, and nothing is registered or announced.
			switch (skillConfig.type) {
			case 1:
				skill = new CannonBallSkill(this);
				break;
			case 2:
				skill = new CritSkill(this);
				break;
			case 3:
				skill = new SpeedCircleSkill(this);
				break;
			case 4:
				skill = new HideSkill(this);
				break;
			case 5:
				skill = new FrenzySkill(this);
				break;
			case 6:
				skill = new AggroSkill(this);
				break;
			case 7:
				skill = new AnimateDeadSkill(this);
				break;
			case 8:
				skill = new EmpowerDeadSkill(this);
				break;
			case 9:
				skill = new AntifreezeCircleSkill(this);
				break;
			case 10:
				skill = new AntifreezeSkill(this);
				break;
			case 11:
				skill = new AggroIllusionSkill(this);
				break;
			case 12:
				skill = new TowerRushSkill(this);
				break;
			case 13:
				skill = new RunCircleSkill(this);
				break;
			case 14:
				skill = new RebornSkill(this);
				break;
			case 15:
				skill = new WallCrushSkill(this);
				break;
			case 16:
				skill = new HealCircleSkill(this);
				break;
			case 17:
				skill = new ResurrectSkill(this);
				break;
			case 18:
				skill = new TransferPainSkill(this);
				break;
			case 19:
				skill = new PainKillerSkill(this);
				break;
			case 20:
				skill = new StunTurretSkill(this);
				break;
			case 21:
				skill = new SuccubusDispatcherSkill(this);
				break;
			case 22:
				skill = new RushEffectSkill(this);
				break;
			case 23:
				skill = new GnomeDispatcherSkill(this);
				break;
			case 24:
				skill = new PainDispatcherSkill(this);
				break;
			case 25:
				skill = new CustomDropSkill(this);
				break;
			case 26:
				skill = new OnSpawnSelfEffect(this);
				break;
			case 27:
				skill = new FirstAttackBoostSkill(this);
				break;
			case 28:
				skill = new OnDeathEffect(this);
				break;
			case 29:
				skill = new SummonOnSpawnSkill(this);
				break;
			case 30:
				skill = new SuicideAfterAttackSkill(this);
				break;
			case 31:
				skill = new DecreaseAttackSkill(this);
				break;
			case 32:
				skill = new TemporaryRangeSkill(this);
				break;
			case 33:
				skill = new OnDeathBullet(this);
				break;
			case 34:
				skill = new BuffBrothersSkill(this);
				break;
			case 35:
				skill = new OnDeathSpell(this);
				break;
			case 36:
				skill = new RicochetSkill(this);
				break;
			case 37:
				skill = new SummonerSkill(this);
				break;
			case 38:
				skill = new OnSpawnEffectInRangeSkill(this);
				break;
			case 39:
				skill = new NymphDispatcherSkill(this);
				break;
			case 41:
				skill = new ReduceDamageSkill(this);
				break;
			case 42:
				skill = new AttackPowerSkill(this);
				break;
			case 43:
				skill = new SpiderDispatcherSkill(this);
				break;
			case 44:
				skill = new DelayedEffectForTargetInRange(this);
				break;
			case 45:
				skill = new DelayedEffectSkill(this);
				break;
			case 46:
				skill = new BonusDamageSkill(this);
				break;
			}
			if (!((skill == null))) {
				// isAlive is read only after configure returns, so the skill's state after
				// configuring decides whether it is filed into the event lists.
				SkillStartData skillStartData = skill.configure(skillConfig);
				if (skill.isAlive) {
					// Each set action bit adds the skill to one list, so a skill can sit in
					// several: actions 9 (1 + 8) goes to tickSkills and damageSkills. Only actions
					// equal to 0 put a skill in customSkills.
					if ((( skill.actions & ((int) (1) )) != 0)) {
						if ((skills.tickSkills == null)) {
							skills.tickSkills = new Array<Skill>();
						}
						
						skills.tickSkills.push(skill);
					}
					
					if ((( skill.actions & ((int) (2) )) != 0)) {
						if ((skills.attackSkills == null)) {
							skills.attackSkills = new Array<Skill>();
						}
						
						skills.attackSkills.push(skill);
					}
					
					if ((( skill.actions & ((int) (4) )) != 0)) {
						if ((skills.attackStartSkills == null)) {
							skills.attackStartSkills = new Array<Skill>();
						}
						
						skills.attackStartSkills.push(skill);
					}
					
					if ((( skill.actions & ((int) (8) )) != 0)) {
						if ((skills.damageSkills == null)) {
							skills.damageSkills = new Array<Skill>();
						}
						
						skills.damageSkills.push(skill);
					}
					
					if ((( skill.actions & ((int) (16) )) != 0)) {
						if ((skills.damageChangeSkills == null)) {
							skills.damageChangeSkills = new Array<Skill>();
						}
						
						skills.damageChangeSkills.push(skill);
					}
					
					if ((( skill.actions & ((int) (32) )) != 0)) {
						if ((skills.moveSkills == null)) {
							skills.moveSkills = new Array<Skill>();
						}
						
						skills.moveSkills.push(skill);
					}
					
					if ((( skill.actions & ((int) (64) )) != 0)) {
						if ((skills.targetSkills == null)) {
							skills.targetSkills = new Array<Skill>();
						}
						
						skills.targetSkills.push(skill);
					}
					
					if ((( skill.actions & ((int) (128) )) != 0)) {
						if ((skills.stunSkills == null)) {
							skills.stunSkills = new Array<Skill>();
						}
						
						skills.stunSkills.push(skill);
					}
					
					if ((( skill.actions & ((int) (512) )) != 0)) {
						if ((skills.bulletLandedSkills == null)) {
							skills.bulletLandedSkills = new Array<Skill>();
						}
						
						skills.bulletLandedSkills.push(skill);
					}
					
					if ((skill.actions == 0)) {
						if ((skills.customSkills == null)) {
							skills.customSkills = new Array<Skill>();
						}
						
						skills.customSkills.push(skill);
					}
					
				}
				
				// Undying registration does not check isAlive, so a skill that is dead after
				// configure is still kept here, and die() later re-files it only if it is alive by
				// then. Example: actions 258 (256 + 2) goes to undyingSkills and, when alive, to
				// attackSkills.
				if ((( skill.actions & ((int) (256) )) != 0)) {
					if ((skills.undyingSkills == null)) {
						skills.undyingSkills = new Array<Skill>();
					}
					
					skills.undyingSkills.push(skill);
				}
				
				// The start event is sent only when configure returned start data, carrying the
				// skill id, skill type, this actor's id and that data.
				if (!((skillStartData == null))) {
					Dispatcher events = this.owner.battle.events;
					if (!((events._onSkillStarted == null))) {
						events._onSkillStarted.__hx_invoke4_o(skill.skillId, haxe.lang.Runtime.undefined, skill.type, haxe.lang.Runtime.undefined, this.actorData.id, haxe.lang.Runtime.undefined, ((double) (0.0) ), skillStartData);
					}
					
				}
				
			}
			
			return skill;
		}
		
		return null;
	}
	
	
	public final  void decreaseIncomingDpt( Actor attacker){
		// Subtracts the attacker's attack.dpt as it is at this moment, so the total returns to its
		// earlier value only if that dpt is unchanged since the matching addIncomingDpt; a call
		// without a matching add drives the count below its earlier value.
		this.incomingDpt = (this.incomingDpt - attacker.attack.dpt);
		-- this.incomingDptCount;
	}
	
	
	public final  double getIncomingDpt( Actor attacker){
		// Returns the total over all counted attackers; the attacker argument is not used.
		return this.incomingDpt;
	}
	
	
	public final  void addIncomingDpt( Actor attacker){
		// Adds the attacker's current attack.dpt and counts it; attacker.attack must be non-null,
		// and unlike addAttacker there is no check against adding the same attacker twice.
		this.incomingDpt = (this.incomingDpt + attacker.attack.dpt);
		++ this.incomingDptCount;
	}
	
	
	public final  void addAttacker( Actor attacker){
		// The indexOf check keeps each attacker once; adding an attacker already present leaves
		// the list unchanged.
		if ((this.attackers.indexOf(attacker, null) < 0)) {
			this.attackers.push(attacker);
		}
		
	}
	
	
	public final  void removeAttacker( Actor attacker){
		this.attackers.remove(attacker);
	}
	
	
	public  boolean distanceInRange( Actor to,  double range){
		// Both centers use the same rule as get_centerX and get_centerY, computed inline for the
		// other actor and for this one.
		double xFrom = (to.actorData.width == 0) ? (double) (to.actorData.col) : (((double) (to.actorData.col) + ((double) (to.actorData.width - 1) * 0.5)));
		double yFrom = (to.actorData.width == 0) ? (double) (to.actorData.row) : (((double) (to.actorData.row) + ((double) (to.actorData.width - 1) * 0.5)));
		double xTo = (actorData.width == 0) ? (double) (actorData.col) : (((double) (actorData.col) + ((double) (actorData.width - 1) * 0.5)));
		double yTo = (actorData.width == 0) ? (double) (actorData.row) : (((double) (actorData.row) + ((double) (actorData.width - 1) * 0.5)));
		double dx = Math.abs(xFrom - xTo);
		double dy = Math.abs(yFrom - yTo);
		// Rejects when either axis alone exceeds range, then accepts at once when dx + dy fits,
		// since the straight-line distance is never larger than that sum; only the remaining cases
		// need the squared test. With range 5: dx 6 fails here, dx 2 and dy 3 pass on the sum, and
		// dx 3 with dy 4 reaches the last test and passes because 25 >= 25.
		if (((dx > range) || (dy > range))) {
			return false;
		}
		
		if (((dx + dy) <= range)) {
			return true;
		}
		
		return ((range * range) >= ((dx * dx) + (dy * dy)));
	}
	
	
	public  void flip(){
		// Swaps width and height while col and row stay put, so a 2 by 3 actor becomes 3 by 2, and
		// centerX and centerY, which depend on width, shift with it.
		int temp = this.actorData.width;
		this.actorData.width = this.actorData.height;
		this.actorData.height = temp;
	}
	
	
	public final  void setActionDelay( int delay){
		// Only raises the delay: with actionDelay 3, a call with 2 or 3 does nothing, while a call
		// with 5 stores 5 and fires onActionDelay with 250, the delay times 50. A positive new
		// delay also sets eventOnNextTick on movement when movement exists.
		if ((delay > this.actionDelay)) {
			this.actionDelay = delay;
			Dispatcher events = this.owner.battle.events;
			if (!((events._onActionDelay == null))) {
				events._onActionDelay.__hx_invoke2_o(this.actorData.id, haxe.lang.Runtime.undefined, delay * 50, haxe.lang.Runtime.undefined);
			}
			
			if ((delay > 0)) {
				if ((this.movement != null)) {
					this.movement.eventOnNextTick = true;
				}
				
			}
			
		}
		
	}
	
	
	public final  boolean tryCrit(Actor attacker) {
		// Crystals are scanned in order and each one whose effect is criticalHitChance rolls; the
		// first successful roll fires onCrystalEvent and returns true, other effects are skipped,
		// and false means no crystal succeeded.
		Array<CrystalConfig> crystals = this.crystals;
		int i = 0;
		while ((i < crystals.length)){
			CrystalConfig crystal = (crystals.__get(i) );
			++ i;
			String effect = haxe.lang.Runtime.toString(crystal.effect);
			switch (effect) {
			case "criticalHitChance": {
				// The enemy level comes from the attacker's owner when an attacker is given; with
				// none, a unit uses the battle defender's level and anything else the battle
				// attacker's level.
				int enemyTownHallLevel;
				if ((attacker != null)) {
					enemyTownHallLevel = attacker.owner.townHallLevel;
				}
				else if (haxe.lang.Runtime.valEq(this.actorData.kind, "unit")) {
					enemyTownHallLevel = this.owner.battle.defender.townHallLevel;
				}
				else {
					enemyTownHallLevel = this.owner.battle.attacker.townHallLevel;
				}
				
				// A level of 0 or below skips the roll, leaving the shared seed untouched.
				if ((enemyTownHallLevel > 0)) {
					// The chance only depends on the enemy town hall level, so it is cached per level.
					if ((crystal.lastEnemyTownHalllevel != enemyTownHallLevel)) {
						crystal.lastEnemyTownHalllevel = enemyTownHallLevel;
						// Trace for crystal level 5 against enemy level 8: baseLevel 4, first
						// factor 1 / (min(6, 2) + 1) = 1/3, second factor min(5, 1) + 1 = 2,
						// chance 2/3 * 0.28 ≈ 0.1867, plus 5/100 gives 0.2367, stored as 2367.
						// Level 2 against 8 takes the other branch: 1 / 3 / 1.3 * 0.28 ≈ 0.0718,
						// plus 0.02, stored as 918.
						int baseLevel = (enemyTownHallLevel - 4);
						double chance = (crystal.level >= baseLevel)
								? 1.0 / (Math.max(-4.0, Math.min(6.0, (crystal.level + 1) - baseLevel)) + 1.0)
								* (Math.max(-5.0, Math.min(5.0, crystal.level - baseLevel)) + 1.0) * 0.28
								: 1.0 / (Math.max(-5.0, Math.min(5.0, baseLevel - crystal.level)) + 1.0) / 1.3 * 0.28;
						crystal.lastCalculatedChance = ((int) (Math.round((chance + ((double) (crystal.level) ) / 100.0) * 10000.0)) );
					}
					
					// The roll succeeds when the new seed is below this stored value, so a larger
					// value means more successes.
					int cmpValue = crystal.lastCalculatedChance;
					// Advance the battle's deterministic random seed.
					Battle battle = this.owner.battle;
					// The seed is multiplied, reduced modulo 10000 and bumped by one when the
					// result is a multiple of 25; without the bump a seed of 0 would stay 0
					// forever. Example: seed 3 becomes 393213, then 3213, which is kept because
					// 3213 % 25 is 13.
					battle.rndSeed = (battle.rndSeed * 131071);
					battle.rndSeed = (battle.rndSeed % 10000);
					if (((battle.rndSeed % 25) == 0)) {
						++ battle.rndSeed;
					}
					
					// Each crit crystal that reaches this point advances the seed, hit or not, so
					// the number of crystals and the order of calls across all actors shape later
					// rolls.
					if ((battle.rndSeed < cmpValue)) {
						Dispatcher events = this.owner.battle.events;
						if (!((events._onCrystalEvent == null))) {
							events._onCrystalEvent.__hx_invoke2_o(this.actorData.id, haxe.lang.Runtime.undefined, ((double) (0.0) ), crystal.effect);
						}
						
						return true;
					}
					
				}
				
				break;
			}
			default:
				break;
			}
		}
		
		return false;
	}
	
	
	public final  boolean tryEvasion( Actor attacker){
		// A dead actor, or one without life, returns true without rolling or advancing the seed.
		// Otherwise each evasionChance crystal rolls as in tryCrit, except that the enemy level
		// always comes from attacker, which must therefore be non-null.
		boolean dead = ((this.life == null) || (this.life.hp <= 0) );
		if (!dead) {
			Array<CrystalConfig> crystals = this.crystals;
			int i = 0;
			while ((i < crystals.length)){
				CrystalConfig crystal = (crystals.__get(i) );
				++ i;
				String effect = haxe.lang.Runtime.toString(crystal.effect);
				switch (effect) {
				case "evasionChance": {
					int enemyTownHallLevel = attacker.owner.townHallLevel;
					// The chance only depends on the enemy town hall level, so it is cached per level.
					if ((crystal.lastEnemyTownHalllevel != enemyTownHallLevel)) {
						crystal.lastEnemyTownHalllevel = enemyTownHallLevel;
						// Same chance formula and per-level cache as tryCrit, so the same crystal
						// level against the same enemy level yields the same stored value.
						int baseLevel = (enemyTownHallLevel - 4);
						double chance = (crystal.level >= baseLevel)
								? 1.0 / (Math.max(-4.0, Math.min(6.0, (crystal.level + 1) - baseLevel)) + 1.0)
								* (Math.max(-5.0, Math.min(5.0, crystal.level - baseLevel)) + 1.0) * 0.28
								: 1.0 / (Math.max(-5.0, Math.min(5.0, baseLevel - crystal.level)) + 1.0) / 1.3 * 0.28;
						crystal.lastCalculatedChance = ((int) (Math.round((chance + ((double) (crystal.level) ) / 100.0) * 10000.0)) );
					}
					
					int cmpValue = crystal.lastCalculatedChance;
					// Advance the battle's deterministic random seed.
					Battle battle = this.owner.battle;
					battle.rndSeed = (battle.rndSeed * 131071);
					battle.rndSeed = (battle.rndSeed % 10000);
					if (((battle.rndSeed % 25) == 0)) {
						++ battle.rndSeed;
					}
					
					// The first successful crystal fires onCrystalEvent and returns true; if none
					// succeeds the loop ends and the method returns dead, which is false on this
					// path.
					if ((battle.rndSeed < cmpValue)) {
						Dispatcher events = this.owner.battle.events;
						if (!((events._onCrystalEvent == null))) {
							events._onCrystalEvent.__hx_invoke2_o(this.actorData.id, haxe.lang.Runtime.undefined, ((double) (0.0) ), crystal.effect);
						}
						
						return true;
					}
					
					break;
				}
				default:
					break;
				}
			}
			
		}
		
		return dead;
	}
	
	
	public final  void dispatchCrystals(){
		// Sends one onCrystalAdded event per crystal, in list order, carrying the actor id,
		// crystal id, effect and level; an empty list sends nothing.
		Array<CrystalConfig> crystals = this.crystals;
		int i = 0;
		while ((i < crystals.length)){
			CrystalConfig crystal = (crystals.__get(i) );
			++ i;
			Dispatcher events = this.owner.battle.events;
			if (!((events._onCrystalAdded == null))) {
				events._onCrystalAdded.__hx_invoke4_o(this.actorData.id, haxe.lang.Runtime.undefined, crystal.id, haxe.lang.Runtime.undefined, ((double) (0.0) ), crystal.effect, crystal.level, haxe.lang.Runtime.undefined);
			}
			
		}
		
	}
	
	
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties) {
		// Numeric writes by field name; int fields take the double through a cast that truncates,
		// so 2.9 written to flags stores 2. Any other name goes to the superclass.
		switch (field) {
		case "incomingDpt":
			this.incomingDpt = value;
			return value;
		case "flags":
			this.flags = ((int) (value) );
			return value;
		case "xpEarned":
			this.xpEarned = ((int) (value) );
			return value;
		case "actionDelay":
			this.actionDelay = ((int) (value) );
			return value;
		case "incomingDptCount":
			this.incomingDptCount = ((int) (value) );
			return value;
		default:
			break;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties) {
		// Object writes by name for the stored fields, converting numbers and booleans through
		// Runtime; computed names such as col, centerX or map have no case here and go to the
		// superclass.
		switch (field) {
		case "crystals":
			this.crystals = ((Array) (value) );
			return value;
		case "effects":
			this.effects = ((Effects) (value) );
			return value;
		case "incomingDpt":
			this.incomingDpt = haxe.lang.Runtime.toDouble(value);
			return value;
		case "attack":
			this.attack = ((AttackBehavior) (value) );
			return value;
		case "skills":
			this.skills = ((Skills) (value) );
			return value;
		case "attackers":
			this.attackers = ((Array) (value) );
			return value;
		case "movement":
			this.movement = ((MovementBehavior) (value) );
			return value;
		case "life":
			this.life = ((LifeBehavior) (value) );
			return value;
		case "flags":
			this.flags = haxe.lang.Runtime.toInt(value);
			return value;
		case "owner":
			this.owner = ((Participant) (value) );
			return value;
		case "state":
			this.state = ((StateBehavior) (value) );
			return value;
		case "actorData":
			this.actorData = ((ActorData) (value) );
			return value;
		case "xpEarned":
			this.xpEarned = haxe.lang.Runtime.toInt(value);
			return value;
		case "actionDelay":
			this.actionDelay = haxe.lang.Runtime.toInt(value);
			return value;
		case "incomingDptCount":
			this.incomingDptCount = haxe.lang.Runtime.toInt(value);
			return value;
		case "boostLimit":
			this.boostLimit = ((BoostLimit) (value) );
			return value;
		case "situationalBoosts":
			this.situationalBoosts = ((Array) (value) );
			return value;
		case "isStunned":
			this.isStunned = haxe.lang.Runtime.toBool(value);
			return value;
		default:
			break;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		// Reads by name: stored fields return their value, computed names such as col, centerX or
		// map call their getter, and method names return a Closure bound to this actor.
		switch (field) {
		case "hasActiveAttackers":
			return new Closure(this, "hasActiveAttackers");
		case "configureDefaultBoostLimit":
			return new Closure(this, "configureDefaultBoostLimit");
		case "getIncomingDpt":
			return new Closure(this, "getIncomingDpt");
		case "appendSkill":
			return new Closure(this, "appendSkill");
		case "crystals":
			return this.crystals;
		case "effects":
			return this.effects;
		case "incomingDpt":
			return this.incomingDpt;
		case "attack":
			return this.attack;
		case "get_id":
			return new Closure(this, "get_id");
		case "addSkill":
			return new Closure(this, "addSkill");
		case "height":
			return this.get_height();
		case "isDead":
			return new Closure(this, "isDead");
		case "isUnit":
			return new Closure(this, "isUnit");
		case "getSituationalBoosts":
			return new Closure(this, "getSituationalBoosts");
		case "killed":
			return new Closure(this, "killed");
		case "removeAttacker":
			return new Closure(this, "removeAttacker");
		case "tryCrit":
			return new Closure(this, "tryCrit");
		case "getDirection":
			return new Closure(this, "getDirection");
		case "skills":
			return this.skills;
		case "decreaseIncomingDpt":
			return new Closure(this, "decreaseIncomingDpt");
		case "typeId":
			return this.get_typeId();
		case "setActionDelay":
			return new Closure(this, "setActionDelay");
		case "addIncomingDpt":
			return new Closure(this, "addIncomingDpt");
		case "isBomber":
			return new Closure(this, "isBomber");
		case "addSituationalBoost":
			return new Closure(this, "addSituationalBoost");
		case "tryEvasion":
			return new Closure(this, "tryEvasion");
		case "attackers":
			return this.attackers;
		case "addAttacker":
			return new Closure(this, "addAttacker");
		case "distanceInRange":
			return new Closure(this, "distanceInRange");
		case "configureActor":
			return new Closure(this, "configureActor");
		case "movement":
			return this.movement;
		case "getCell":
			return new Closure(this, "getCell");
		case "get_col":
			return new Closure(this, "get_col");
		case "get_map":
			return new Closure(this, "get_map");
		case "get_row":
			return new Closure(this, "get_row");
		case "id":
			return this.get_id();
		case "is":
			return new Closure(this, "is");
		case "col":
			return this.get_col();
		case "die":
			return new Closure(this, "die");
		case "map":
			return this.get_map();
		case "row":
			return this.get_row();
		case "flip":
			return new Closure(this, "flip");
		case "init":
			return new Closure(this, "init");
		case "kind":
			return this.get_kind();
		case "life":
			return this.life;
		case "stun":
			return new Closure(this, "stun");
		case "flags":
			return this.flags;
		case "level":
			return this.get_level();
		case "owner":
			return this.owner;
		case "state":
			return this.state;
		case "width":
			return this.get_width();
		case "getCrystals":
			return new Closure(this, "getCrystals");
		case "actorData":
			return this.actorData;
		case "setStuned":
			return new Closure(this, "setStuned");
		case "centerX":
			return this.get_centerX();
		case "centerY":
			return this.get_centerY();
		case "getMovementKind":
			return new Closure(this, "getMovementKind");
		case "get_centerX":
			return new Closure(this, "get_centerX");
		case "get_centerY":
			return new Closure(this, "get_centerY");
		case "get_height":
			return new Closure(this, "get_height");
		case "get_level":
			return new Closure(this, "get_level");
		case "get_width":
			return new Closure(this, "get_width");
		case "get_typeId":
			return new Closure(this, "get_typeId");
		case "xpEarned":
			return this.xpEarned;
		case "getBoostLimit":
			return new Closure(this, "getBoostLimit");
		case "actionDelay":
			return this.actionDelay;
		case "incomingDptCount":
			return this.incomingDptCount;
		case "boostLimit":
			return this.boostLimit;
		case "situationalBoosts":
			return this.situationalBoosts;
		case "isDetectableByAttacker":
			return new Closure(this, "isDetectableByAttacker");
		case "isStunned":
			return this.isStunned;
		case "dispatchCrystals":
			return new Closure(this, "dispatchCrystals");
		case "get_kind":
			return new Closure(this, "get_kind");
		case "isAlive":
			return new Closure(this, "isAlive");
		case "isBuilding":
			return new Closure(this, "isBuilding");
		default:
			break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		// Numeric-only reads covering the int and double fields and the computed position and size
		// values.
		switch (field) {
		case "incomingDpt":
			return this.incomingDpt;
		case "height":
			return this.get_height();
		case "typeId":
			return this.get_typeId();
		case "id":
			return this.get_id();
		case "col":
			return this.get_col();
		case "row":
			return this.get_row();
		case "flags":
			return this.flags;
		case "level":
			return this.get_level();
		case "width":
			return this.get_width();
		case "centerX":
			return this.get_centerX();
		case "centerY":
			return this.get_centerY();
		case "xpEarned":
			return this.xpEarned;
		case "actionDelay":
			return this.actionDelay;
		case "incomingDptCount":
			return this.incomingDptCount;
		default:
			break;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public Object __hx_invokeField(String field, Array dynargs) {
		// Calls a method by name, taking arguments from dynargs by position and converting them
		// through Runtime; methods without a result return null, and names not listed go to the
		// superclass.
		switch (field) {
		case "hasActiveAttackers":
			return this.hasActiveAttackers();
		case "configureDefaultBoostLimit":
			this.configureDefaultBoostLimit();
			return null;
		case "getIncomingDpt":
			return this.getIncomingDpt(((Actor) (dynargs.__get(0)) ));
		case "appendSkill":
			return this.appendSkill(haxe.lang.Runtime.toInt(dynargs.__get(0)), ((Participant) (dynargs.__get(1)) ));
		case "get_id":
			return this.get_id();
		case "addSkill":
			return this.addSkill(((SkillConfig) (dynargs.__get(0)) ));
		case "isDead":
			return this.isDead();
		case "isUnit":
			return this.isUnit();
		case "getSituationalBoosts":
			return this.getSituationalBoosts();
		case "killed":
			this.killed(((Actor) (dynargs.__get(0)) ));
			return null;
		case "removeAttacker":
			this.removeAttacker(((Actor) (dynargs.__get(0)) ));
			return null;
		case "tryCrit":
			return this.tryCrit(((Actor) (dynargs.__get(0)) ));
		case "getDirection":
			return this.getDirection();
		case "decreaseIncomingDpt":
			this.decreaseIncomingDpt(((Actor) (dynargs.__get(0)) ));
			return null;
		case "setActionDelay":
			this.setActionDelay(haxe.lang.Runtime.toInt(dynargs.__get(0)));
			return null;
		case "addIncomingDpt":
			this.addIncomingDpt(((Actor) (dynargs.__get(0)) ));
			return null;
		case "isBomber":
			return this.isBomber();
		case "addSituationalBoost":
			this.addSituationalBoost(((BoostFlagsConfig) (dynargs.__get(0)) ));
			return null;
		case "tryEvasion":
			return this.tryEvasion(((Actor) (dynargs.__get(0)) ));
		case "addAttacker":
			this.addAttacker(((Actor) (dynargs.__get(0)) ));
			return null;
		case "distanceInRange":
			return this.distanceInRange(((Actor) (dynargs.__get(0)) ), haxe.lang.Runtime.toDouble(dynargs.__get(1)));
		case "configureActor":
			this.configureActor(((ActorConfig) (dynargs.__get(0)) ));
			return null;
		case "getCell":
			return this.getCell();
		case "get_col":
			return this.get_col();
		case "get_map":
			return this.get_map();
		case "get_row":
			return this.get_row();
		case "is":
			return this.is(haxe.lang.Runtime.toString(dynargs.__get(0)));
		case "die":
			this.die();
			return null;
		case "flip":
			this.flip();
			return null;
		case "init":
			this.init();
			return null;
		case "stun":
			this.stun();
			return null;
		case "getCrystals":
			return this.getCrystals();
		case "setStuned":
			this.setStuned(haxe.lang.Runtime.toBool(dynargs.__get(0)));
			return null;
		case "getMovementKind":
			return this.getMovementKind();
		case "get_centerX":
			return this.get_centerX();
		case "get_centerY":
			return this.get_centerY();
		case "get_height":
			return this.get_height();
		case "get_level":
			return this.get_level();
		case "get_width":
			return this.get_width();
		case "get_typeId":
			return this.get_typeId();
		case "getBoostLimit":
			return this.getBoostLimit();
		case "isDetectableByAttacker":
			return this.isDetectableByAttacker(haxe.lang.Runtime.toBool(dynargs.__get(0)));
		case "dispatchCrystals":
			this.dispatchCrystals();
			return null;
		case "get_kind":
			return this.get_kind();
		case "isAlive":
			return this.isAlive();
		case "isBuilding":
			return this.isBuilding();
		default:
			break;
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public void __hx_getFields(Array<String> baseArr) {
		// Appends the stored and computed names this class exposes, including map, centerX and
		// centerY, before the superclass appends its own.
		baseArr.push("isStunned");
		baseArr.push("state");
		baseArr.push("actionDelay");
		baseArr.push("skills");
		baseArr.push("effects");
		baseArr.push("incomingDptCount");
		baseArr.push("incomingDpt");
		baseArr.push("xpEarned");
		baseArr.push("attackers");
		baseArr.push("crystals");
		baseArr.push("flags");
		baseArr.push("boostLimit");
		baseArr.push("situationalBoosts");
		baseArr.push("map");
		baseArr.push("actorData");
		baseArr.push("movement");
		baseArr.push("attack");
		baseArr.push("life");
		baseArr.push("owner");
		baseArr.push("level");
		baseArr.push("centerY");
		baseArr.push("centerX");
		baseArr.push("height");
		baseArr.push("width");
		baseArr.push("row");
		baseArr.push("col");
		baseArr.push("kind");
		baseArr.push("typeId");
		baseArr.push("id");
		super.__hx_getFields(baseArr);
	}
	
	
}
