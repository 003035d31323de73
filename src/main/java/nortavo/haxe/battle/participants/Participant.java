/*
 * Acts as the base for one side of a battle, holding its town hall level, skill configs by id,
 * hidden-spell reserves, summon reserves, death listeners and an optional custom drop counter.
 * configureParticipant fills these from a ParticipantConfig. After that, summonUnit,
 * summonUnitWithReplace and castHiddenSpell find reserves by type id and level and pass them to
 * the overridable placeUnitFromReserve and addLaunchedSpell. In this class those hooks, along with
 * init, isWinner and isLoser, only return null, false or nothing, so the real behavior comes from
 * overrides.
 */
package nortavo.haxe.battle.participants;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.CustomDropCounter;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.listeners.ActorDieListener;
import nortavo.haxe.battle.configs.CustomDropConfig;
import nortavo.haxe.battle.configs.ParticipantConfig;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.configs.SpellConfig;
import nortavo.haxe.battle.configs.UnitConfig;
import nortavo.haxe.battle.spells.HiddenSpell;
import nortavo.haxe.battle.spells.LaunchedSpell;

import haxe.ds.IntMap;
import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class Participant extends HxObject
{
	public Participant(EmptyObject empty)
	{
	}
	
	public Participant(Battle battle)
	{
		__hx_ctor_nortavo_haxe_battle_participants_Participant(this, battle);
	}
	
	/**
	 * All collections are created before init runs, so an overriding init can already add to them.
	 * townHallLevel stays 1 until configureParticipant overwrites it.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_participants_Participant(Participant participant, Battle battle)
	{
		participant.townHallLevel = 1;
		participant.battle = battle;
		participant.skills = new IntMap();
		participant.castReserves = new Array();
		participant.summonReserves = new Array();
		participant.actorDieListeners = new Array();
		participant.init();
	}
	
	public static Object __hx_createEmpty()
	{
		return new Participant(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	public static Object __hx_create(Array arr)
	{
		return new Participant(((Battle) (arr.__get(0)) ));
	}
	
	
	/**
	 * Name lookup for the haxe.lang runtime: field names return their values, method names return
	 * a Closure bound to this participant, and other names go to HxObject.
	 */
	public @Override Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "placeUnitFromReserve":
				return new Closure(this, "placeUnitFromReserve");
			case "addLaunchedSpell":
				return new Closure(this, "addLaunchedSpell");
			case "removeDieListener":
				return new Closure(this, "removeDieListener");
			case "battle":
				return this.battle;
			case "configureSummonUnit":
				return new Closure(this, "configureSummonUnit");
			case "townHallLevel":
				return this.townHallLevel;
			case "summonReserves":
				return this.summonReserves;
			case "summonUnitWithReplace":
				return new Closure(this, "summonUnitWithReplace");
			case "skills":
				return this.skills;
			case "isWinner":
				return new Closure(this, "isWinner");
			case "init":
				return new Closure(this, "init");
			case "summonUnit":
				return new Closure(this, "summonUnit");
			case "configureParticipant":
				return new Closure(this, "configureParticipant");
			case "castHiddenSpell":
				return new Closure(this, "castHiddenSpell");
			case "castReserves":
				return this.castReserves;
			case "onActorDie":
				return new Closure(this, "onActorDie");
			case "getSkillConfig":
				return new Closure(this, "getSkillConfig");
			case "addDieListener":
				return new Closure(this, "addDieListener");
			case "actorDieListeners":
				return this.actorDieListeners;
			case "customDropCounter":
				return this.customDropCounter;
			case "isLoser":
				return new Closure(this, "isLoser");
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	public @Override double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		if (field.equals("townHallLevel"))
		{
			return this.townHallLevel;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	public @Override void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("customDropCounter");
		baseArr.push("actorDieListeners");
		baseArr.push("summonReserves");
		baseArr.push("castReserves");
		baseArr.push("skills");
		baseArr.push("battle");
		baseArr.push("townHallLevel");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Unpacks positional arguments from dynargs by casting the objects and converting numbers with
	 * Runtime.toInt and flags with Runtime.toBool; void methods answer null.
	 */
	public @Override Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "placeUnitFromReserve":
				return this.placeUnitFromReserve(((UnitsReserve) (dynargs.__get(0)) ), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)));
			case "addLaunchedSpell":
				this.addLaunchedSpell(((LaunchedSpell) (dynargs.__get(0)) ));
				return null;
			case "removeDieListener":
				this.removeDieListener(((ActorDieListener) (dynargs.__get(0)) ));
				return null;
			case "configureSummonUnit":
				this.configureSummonUnit(((UnitConfig) (dynargs.__get(0)) ));
				return null;
			case "summonUnitWithReplace":
				return this.summonUnitWithReplace(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), ((Actor) (dynargs.__get(2)) ), haxe.lang.Runtime.toBool(dynargs.__get(3)));
			case "isWinner":
				return this.isWinner();
			case "init":
				this.init();
				return null;
			case "summonUnit":
				return this.summonUnit(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)));
			case "configureParticipant":
				this.configureParticipant(((ParticipantConfig) (dynargs.__get(0)) ));
				return null;
			case "castHiddenSpell":
				this.castHiddenSpell(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)));
				return null;
			case "onActorDie":
				this.onActorDie(((Actor) (dynargs.__get(0)) ));
				return null;
			case "getSkillConfig":
				return this.getSkillConfig(haxe.lang.Runtime.toInt(dynargs.__get(0)));
			case "addDieListener":
				this.addDieListener(((ActorDieListener) (dynargs.__get(0)) ));
				return null;
			case "isLoser":
				return this.isLoser();
			default:
				return super.__hx_invokeField(field, dynargs);
		}
	}
	
	
	public @Override Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "battle":
				this.battle = ((Battle) (value) );
				return value;
			case "townHallLevel":
				this.townHallLevel = haxe.lang.Runtime.toInt(value);
				return value;
			case "summonReserves":
				this.summonReserves = ((Array) (value) );
				return value;
			case "skills":
				this.skills = ((IntMap) (value) );
				return value;
			case "castReserves":
				this.castReserves = ((Array) (value) );
				return value;
			case "actorDieListeners":
				this.actorDieListeners = ((Array) (value) );
				return value;
			case "customDropCounter":
				this.customDropCounter = ((CustomDropCounter) (value) );
				return value;
			default:
				break;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	public @Override double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		if (field.equals("townHallLevel"))
		{
			// The int cast truncates, so 3.9 stores level 3.
			this.townHallLevel = ((int) (value) );
			return value;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Hook called last by the constructor; it is empty here.
	 */
	public void init()
	{
	}
	
	
	public boolean isWinner()
	{
		return false;
	}
	
	
	public boolean isLoser()
	{
		return false;
	}
	
	
	/**
	 * Hook that receives spells from castHiddenSpell, which passes null when a reserve could not
	 * be consumed; the base version ignores both cases.
	 */
	public void addLaunchedSpell(LaunchedSpell launchedSpell)
	{
	}
	
	
	/**
	 * Duplicates are not checked, so a listener added twice is notified twice for each death.
	 */
	public final void addDieListener(ActorDieListener dieListener)
	{
		this.actorDieListeners.push(dieListener);
	}
	
	
	/**
	 * Array.remove drops only the first matching entry.
	 */
	public final void removeDieListener(ActorDieListener dieListener)
	{
		this.actorDieListeners.remove(dieListener);
	}
	
	
	/**
	 * Returns null when no skill with this id was configured; ids come from SkillConfig.skillId in
	 * configureParticipant.
	 */
	public final SkillConfig getSkillConfig(int id)
	{
		return ((SkillConfig) (this.skills.get(id)) );
	}
	
	
	/**
	 * Notifies listeners in insertion order. The length is read again on each pass, so a listener
	 * pushed during dispatch is also called in that same pass.
	 */
	public void onActorDie(Actor actor)
	{
		{
			int index = 0;
			Array<ActorDieListener> listeners = this.actorDieListeners;
			while (( index < listeners.length ))
			{
				ActorDieListener listener = listeners.__get(index);
				index = ( index + 1 );
				listener.onActorDie(actor);
			}
			
		}
		
	}
	
	
	/**
	 * Uses the first reserve whose typeId and level both match, forces its amount to 1 and places
	 * one unit with formation id 0. Returns null when no reserve matches or when
	 * placeUnitFromReserve returns null, which the base version always does. Reserves are
	 * registered by configureSummonUnit.
	 */
	public final Unit summonUnit(int typeId, int level, int col, int row)
	{
		{
			int index = 0;
			Array<UnitsReserve> reserves = this.summonReserves;
			while (( index < reserves.length ))
			{
				UnitsReserve reserve = reserves.__get(index);
				index = ( index + 1 );
				if (( ( reserve.typeId == typeId ) && ( reserve.level == level ) ))
				{
					reserve.amount = 1;
					return this.placeUnitFromReserve(reserve, col, row, 0);
				}
				
				
			}
			
		}
		
		return null;
	}
	
	
	/**
	 * A null actor makes this return null with no other effect.
	 */
	public final Unit summonUnitWithReplace(int typeId, int level, Actor actor, boolean killReplaceTarget)
	{
		Unit summonUnit = null;
		if (( actor != null ))
		{
			// the summoned unit is placed at the center of the replaced actor
			double value;
			// Center is col + (width - 1) * 0.5 rounded with Math.round: col 10 with width 3 gives
			// 11, width 2 gives 10.5, which rounds up to 11, and width 0 keeps col 10.
			if (( actor.actorData.width == 0 ))
			{
				value = ((double) (actor.actorData.col) );
			}
			 else
			{
				double start = ((double) (actor.actorData.col) );
				double value1 = ( actor.actorData.width - 1 );
				value = ( start + ((double) (value1) ) * 0.5 );
			}
			
			int col = ((int) (Math.round(value)) );
			// The row center is derived the same way and also from width: row 5 with width 3 gives
			// 6.
			double value2;
			if (( actor.actorData.width == 0 ))
			{
				value2 = ((double) (actor.actorData.row) );
			}
			 else
			{
				double start1 = ((double) (actor.actorData.row) );
				double value3 = ( actor.actorData.width - 1 );
				value2 = ( start1 + ((double) (value3) ) * 0.5 );
			}
			
			int row = ((int) (Math.round(value2)) );
			{
				// Same first-match lookup as summonUnit; it stops at the first match even when
				// placement returns null.
				int index = 0;
				Array<UnitsReserve> reserves = this.summonReserves;
				while (( index < reserves.length ))
				{
					UnitsReserve reserve = reserves.__get(index);
					index = ( index + 1 );
					if (( ( reserve.typeId == typeId ) && ( reserve.level == level ) ))
					{
						reserve.amount = 1;
						summonUnit = this.placeUnitFromReserve(reserve, col, row, 0);
						break;
					}
					
					
				}
				
			}
			
			// The replaced event fires only after a successful placement. It passes the new unit
			// id, the replaced actor id, 0 and the kill flag.
			if (( summonUnit != null ))
			{
				if (( this.battle.events._onUnitReplaced != null ))
				{
					((haxe.lang.Function) (this.battle.events._onUnitReplaced) ).__hx_invoke3_o(((double) (summonUnit.actorData.id) ), haxe.lang.Runtime.undefined, ((double) (actor.actorData.id) ), haxe.lang.Runtime.undefined, 0.0, killReplaceTarget);
				}
				
			}
			
			// The kill runs whether or not the summon succeeded. An actor without life data, or
			// with hp already at 0 or below, is left alone, so this path never calls die twice on
			// the same actor.
			if (( ( killReplaceTarget && ( actor.life != null ) ) && ( actor.life != null ) ))
			{
				if (( actor.life.hp > 0 ))
				{
					actor.life.hp = 0;
					actor.life.actor.die();
				}
				
			}
			
		}
		 else
		{
			return summonUnit;
		}
		
		return summonUnit;
	}
	
	
	/**
	 * Tries only the first reserve that matches typeId and level. If consume() succeeds, a
	 * LaunchedSpell is built at col and row with the reserve's armyId. If it fails, null is still
	 * handed to addLaunchedSpell and no later matching reserve is tried.
	 */
	public final void castHiddenSpell(int typeId, int level, int col, int row)
	{
		{
			int index = 0;
			Array<HiddenSpell> reserves = this.castReserves;
			while (( index < reserves.length ))
			{
				HiddenSpell reserve = reserves.__get(index);
				index = ( index + 1 );
				if (( ( reserve.typeId == typeId ) && ( reserve.level == level ) ))
				{
					LaunchedSpell spell = ( reserve.consume() ? new LaunchedSpell(reserve, col, row, reserve.armyId) : null );
					this.addLaunchedSpell(spell);
					break;
				}
				
				
			}
			
		}
		
	}
	
	
	public Unit placeUnitFromReserve(UnitsReserve reserve, int col, int row, int formationId)
	{
		return null;
	}
	
	
	/**
	 * Keeps one summon reserve per distinct typeId and level pair; a repeated pair is ignored and
	 * fires no event.
	 */
	public void configureSummonUnit(UnitConfig config)
	{
		boolean found = false;
		{
			int index = 0;
			Array<UnitsReserve> reserves = this.summonReserves;
			while (( index < reserves.length ))
			{
				UnitsReserve reserve = reserves.__get(index);
				index = ( index + 1 );
				if (( ( reserve.typeId == config.typeId ) && ( reserve.level == config.level ) ))
				{
					found = true;
					break;
				}
				
				
			}
			
		}
		
		if (!( found ))
		{
			UnitsReserve reserve1 = config.createReserve();
			// A new reserve is flagged isSummon and announced through _onSummonTypeAdded with its
			// type id and level, but only when that callback is set.
			reserve1.isSummon = true;
			this.summonReserves.push(reserve1);
			if (( this.battle.events._onSummonTypeAdded != null ))
			{
				((haxe.lang.Function) (this.battle.events._onSummonTypeAdded) ).__hx_invoke2_o(((double) (reserve1.typeId) ), haxe.lang.Runtime.undefined, ((double) (reserve1.level) ), haxe.lang.Runtime.undefined);
			}
			
		}
		
	}
	
	
	/**
	 * Applies the config in this order: town hall level, optional custom drop counter, summon
	 * units, skills, hidden spells. Existing reserves are kept, so a second call adds only pairs
	 * not already present, while skills with a reused id replace the earlier entry.
	 */
	public void configureParticipant(ParticipantConfig participantConfig)
	{
		this.townHallLevel = participantConfig.townHallLevel;
		if (( participantConfig.customDropConfig != null ))
		{
			CustomDropCounter d = ( this.customDropCounter = new CustomDropCounter(this.battle) );
			CustomDropConfig config = participantConfig.customDropConfig;
			d.baseChanceModifier = config.baseChanceModifier;
			d.counter = config.counter;
			d.stars = config.stars;
			d.amount = config.amount;
			// chanceModifier is baseChanceModifier raised to counter squared, times 10000: base
			// 0.5 with counter 2 gives 0.5^4 * 10000 = 625, and counter 0 gives 10000 for any
			// base.
			d.chanceModifier = ( java.lang.Math.pow(d.baseChanceModifier, ( d.counter * d.counter )) * 10000 );
			// Dropping requires chanceModifier above 0.4, a non-null battle on the counter and a
			// positive amount.
			d.canDrop = ( ( ( d.chanceModifier > 0.40000 ) && ( d.battle != null ) ) && ( d.amount > 0 ) );
		}
		
		{
			int unitIndex = 0;
			Array<UnitConfig> units = participantConfig.summonUnits.units;
			while (( unitIndex < units.length ))
			{
				UnitConfig config1 = units.__get(unitIndex);
				unitIndex = ( unitIndex + 1 );
				this.configureSummonUnit(config1);
			}
			
		}
		
		{
			int skillIndex = 0;
			Array<SkillConfig> skillConfigs = participantConfig.skills;
			while (( skillIndex < skillConfigs.length ))
			{
				SkillConfig config2 = skillConfigs.__get(skillIndex);
				skillIndex = ( skillIndex + 1 );
				// IntMap.set overwrites, so the last config with a given skillId wins.
				this.skills.set(config2.skillId, config2);
			}
			
		}
		
		{
			int spellIndex = 0;
			Array<SpellConfig> spells = participantConfig.hiddenSpells.spells;
			while (( spellIndex < spells.length ))
			{
				SpellConfig config3 = spells.__get(spellIndex);
				spellIndex = ( spellIndex + 1 );
				// Hidden spells are deduplicated by typeId and level, as summon units are; each
				// new HiddenSpell is configured with a null second argument and appended.
				boolean found = false;
				{
					int reserveIndex = 0;
					Array<HiddenSpell> reserves = this.castReserves;
					while (( reserveIndex < reserves.length ))
					{
						HiddenSpell reserve = reserves.__get(reserveIndex);
						reserveIndex = ( reserveIndex + 1 );
						if (( ( reserve.typeId == config3.typeId ) && ( reserve.level == config3.level ) ))
						{
							found = true;
							break;
						}
						
						
					}
					
				}
				
				if (!( found ))
				{
					HiddenSpell reserve1 = new HiddenSpell(this.battle);
					reserve1.configure(config3, null);
					this.castReserves.push(reserve1);
				}
				
				
			}
			
		}
		
	}
	
	
	public Battle battle;
	
	public int townHallLevel;
	
	public IntMap<SkillConfig> skills;
	
	public Array<HiddenSpell> castReserves;
	
	public Array<UnitsReserve> summonReserves;
	
	public Array<ActorDieListener> actorDieListeners;
	
	/**
	 * Stays null unless configureParticipant received a customDropConfig.
	 */
	public CustomDropCounter customDropCounter;
	
	
}
