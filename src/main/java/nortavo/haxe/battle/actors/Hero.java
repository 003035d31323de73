/*
 * A unit that keeps a UsedHero battle-result record in step with its state. configure marks the
 * unit as a hero, die marks the record dead with 0 hp, and updateResultHp copies the scaled hp
 * into it. Each of these casts the inherited result field to UsedHero, so that field must hold a
 * UsedHero before they run.
 */
package nortavo.haxe.battle.actors;

public class Hero extends Unit
{
	public    Hero(nortavo.haxe.battle.participants.Participant owner)
	{
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		nortavo.haxe.battle.actors.Hero.__hx_ctor_nortavo_haxe_battle_actors_Hero(this, owner);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_actors_Hero(nortavo.haxe.battle.actors.Hero __hx_this, nortavo.haxe.battle.participants.Participant owner)
	{
		nortavo.haxe.battle.actors.Unit.__hx_ctor_nortavo_haxe_battle_actors_Unit(__hx_this, owner);
	}
	
	
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.actors.Hero(((nortavo.haxe.battle.participants.Participant) (arr.__get(0)) ));
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.actors.Hero(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public    Hero(haxe.lang.EmptyObject empty)
	{
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public final   nortavo.haxe.battle.result.UsedHero get_heroResult()
	{
		return ((nortavo.haxe.battle.result.UsedHero) (this.result) );
	}
	
	
	/**
	 * "heroResult" is exposed as a read-only reflective property backed by get_heroResult; the
	 * method names return bound closures.
	 */
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "die":
			{
				return new haxe.lang.Closure(this, "die");
			}
			
			
			case "get_heroResult":
			{
				return new haxe.lang.Closure(this, "get_heroResult");
			}
			
			
			case "configure":
			{
				return new haxe.lang.Closure(this, "configure");
			}
			
			
			case "heroResult":
			{
				return this.get_heroResult();
			}
			
			
			case "updateResultHp":
			{
				return new haxe.lang.Closure(this, "updateResultHp");
			}
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
	
	
	@Override public   void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("heroResult");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	/**
	 * die and configure are dispatched through Runtime.slowCallField instead of being called
	 * directly.
	 */
	@Override public   java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "die":
			{
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			}
			
			
			case "updateResultHp":
			{
				this.updateResultHp();
				return null;
			}
			
			
			case "configure":
			{
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			}
			
			
			case "get_heroResult":
			{
				return this.get_heroResult();
			}
			
			
		}
		
		return super.__hx_invokeField(field, dynargs);
		}
	
	
	/**
	 * isHero is set before super.configure, so the base setup already sees the unit as a hero.
	 */
	@Override public   void configure(nortavo.haxe.battle.actors.UnitsReserve set)
	{
		this.isHero = true;
		super.configure(set);
	}
	
	
	/**
	 * Runs the base death handling first, then marks the hero record dead with 0 hp.
	 */
	@Override public   void die()
	{
		super.die();
		nortavo.haxe.battle.result.UsedHero usedHero = ((nortavo.haxe.battle.result.UsedHero) (this.result) );
		usedHero.dead = true;
		usedHero.hp = 0;
	}
	
	
	public final   void updateResultHp()
	{
		nortavo.haxe.battle.result.UsedHero usedHero = ((nortavo.haxe.battle.result.UsedHero) (this.result) );
		int hp = this.life.hp;
		// life.hp is divided by 1000 with integer division: 12345 reports 12 and 999 reports 0.
		// Zero or negative hp reports 0.
		usedHero.hp = ( (( hp <= 0 )) ? (0) : (( (( (hp) ) / 1000) )) );
	}
	
	
}
