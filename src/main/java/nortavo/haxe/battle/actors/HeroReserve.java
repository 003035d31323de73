/*
 * A unit reserve for heroes. It creates Hero units and updates the owner's spawned capacity and
 * hero list for each one. It records a UsedHero in the battle result and wraps the parent's
 * serialization in a "1^~id~" header. isHero is set after the base constructor has run, so this
 * value is the one that remains.
 */
package nortavo.haxe.battle.actors;

import haxe.lang.StringExt;
import haxe.root.Std;

public class HeroReserve extends UnitsReserve
{
	public    HeroReserve()
	{
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		nortavo.haxe.battle.actors.HeroReserve.__hx_ctor_nortavo_haxe_battle_actors_HeroReserve(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_actors_HeroReserve(nortavo.haxe.battle.actors.HeroReserve __hx_this)
	{
		nortavo.haxe.battle.actors.UnitsReserve.__hx_ctor_nortavo_haxe_battle_actors_UnitsReserve(__hx_this);
		__hx_this.isHero = true;
	}
	
	
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.actors.HeroReserve();
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.actors.HeroReserve(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public    HeroReserve(haxe.lang.EmptyObject empty)
	{
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * When the owner has a fixed hero capacity of 0 or more, spawnedCapacity moves by that
	 * capacity minus this reserve's slot size: fixed 5 with slots 8 lowers it by 3. A negative
	 * capacity leaves it unchanged. The hero is added to owner.spawnedHeroes before it is
	 * returned.
	 */
	@Override public   nortavo.haxe.battle.actors.Unit createEmptyUnit(nortavo.haxe.battle.participants.Attacker owner)
	{
		nortavo.haxe.battle.actors.Hero hero = new nortavo.haxe.battle.actors.Hero(((nortavo.haxe.battle.participants.Participant) (owner) ));
		if (( owner.fixedHeroCapacity >= 0 ))
		{
			owner.spawnedCapacity += owner.fixedHeroCapacity - this.slots;
		}
		
		owner.spawnedHeroes.push(hero);
		return hero;
	}
	
	
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "pack":
			{
				return new haxe.lang.Closure(this, "pack");
			}
			
			
			case "unpack":
			{
				return new haxe.lang.Closure(this, "unpack");
			}
			
			
			case "createEmptyUnit":
			{
				return new haxe.lang.Closure(this, "createEmptyUnit");
			}
			
			
			case "hookBattleResult":
			{
				return new haxe.lang.Closure(this, "hookBattleResult");
			}
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
	
	
	/**
	 * Unlike ClanUnitReserve, this adds the record to battle.result.usedHeroes and copies no
	 * level. The same object is returned, so later changes to it show in the result list.
	 */
	@Override public   nortavo.haxe.battle.result.UsedUnit hookBattleResult(nortavo.haxe.battle.Battle battle)
	{
		nortavo.haxe.battle.result.UsedHero res = new nortavo.haxe.battle.result.UsedHero();
		res.typeId = this.typeId;
		res.slotsPerUnit = this.slots;
		battle.result.usedHeroes.push(res);
		return res;
	}
	
	
	/**
	 * A null id counts as 0. Id 2 yields "1^~2~", followed by the parent's packed text.
	 */
	@Override public   java.lang.String pack(java.lang.Object id_)
	{
		int id = ( (( id_ == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(id_)) )));
		java.lang.String result = "1^~" + id + "~";
		java.lang.String result1 = super.pack(id);
		return result + result1;
	}
	
	
	@Override public   int unpack(java.lang.String serialized, java.lang.Object position, java.lang.Object id_)
	{
		int id = ( (( id_ == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(id_)) )));
		int offset = ( (( position == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(position)) )));
		int caretPos = StringExt.indexOf(serialized, "^", offset);
		// format version: parsed but not used
		haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(serialized, offset, caretPos)));
		offset = ( (caretPos + 1) );
		java.lang.String marker = "~" + id + "~";
		// Skips the "~id~" marker when it is found after the caret: "1^~2~..." read from position
		// 0 resumes at index 5. Without the marker, the parent reads from just after the caret.
		int markerPos = StringExt.indexOf(serialized, marker, offset);
		if (( (( markerPos >= 0 )) ))
		{
			offset = ( (marker.length() + markerPos) );
		}
		
		return super.unpack(serialized, offset, id);
	}
	
	
}
