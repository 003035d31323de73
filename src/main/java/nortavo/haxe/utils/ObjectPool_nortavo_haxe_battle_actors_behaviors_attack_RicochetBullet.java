/*
 * Maintains a last-in, first-out stash of RicochetBullet instances from
 * nortavo.haxe.battle.actors.behaviors.attack so callers can reuse them instead of building new
 * ones. push writes at index length, pop steps length back and returns that slot, and clear nulls
 * the used slots and zeroes the count. Because length is both the item count and the next write
 * index, the two fields must change together; the reflective setters can write either one on its
 * own.
 */
package nortavo.haxe.utils;

import haxe.lang.HxObject;
import haxe.root.Array;

public  class ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet extends HxObject
{
		public    ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet()
		{
			nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet.__hx_ctor_nortavo_haxe_utils_ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet(this);
		}
		
		
		public   ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet(haxe.lang.EmptyObject empty)
		{
		}
		
		
		/**
		 * A fresh pool has length 0 and an empty Array; instances made through __hx_createEmpty
		 * skip this and start with __pool null.
		 */
		public static   void __hx_ctor_nortavo_haxe_utils_ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet(nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet pool)
		{
			pool.length = 0;
			pool.__pool = new Array<nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet>();
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_createEmpty()
		{
			return new nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_create(Array arr)
		{
			return new nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet();
		}
		
		
		/**
		 * Count of stored items and index of the next slot push writes; pop and push keep it in
		 * step with __pool.
		 */
		public   int length;
		
		public   Array<nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet> __pool;
		
		/**
		 * Example: after pushing R1 then R2, length is 2; pop lowers it to 1 and returns R2 from
		 * slot 1, and the next pop returns R1. Returns null once length reaches 0.
		 */
		public final   nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet pop()
		{
			if (( this.length > 0 ))
			{
				this.length--;
				return this.__pool.__get(this.length);
			}
			
			return null;
		}
		
		
		/**
		 * Writing at index length extends the Array when the pool is full, e.g. length 3 over a
		 * 3-slot Array writes slot 3 and makes it 4 long.
		 */
		public final   void push(nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet item)
		{
			this.__pool.__set(this.length, item);
			this.length++;
		}
		
		
		/**
		 * Counts from 0 up to the length captured before the loop, nulling each used slot, and
		 * only then resets length; the Array's size is unchanged.
		 */
		public final   void clear()
		{
			{
				int index = 0;
				int count = this.length;
				while (( index < count ))
				{
					int i = index++;
					this.__pool.__set(i, ((nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet) (null) ));
				}
				
			}
			
			this.length = 0;
		}
		
		
		/**
		 * Truncating double write for length, e.g. 1.5 stores 1.
		 */
		public   double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
		{
			switch (field.hashCode())
			{
				case -1106363674:
				{
					if (field.equals("length"))
					{
						this.length = ((int) (value) );
						return value;
					}
					
					break;
				}
				
				
			}
			
			
			return super.__hx_setField_f(field, value, handleProperties);
		}
		
		
		/**
		 * Writes length after Runtime.toInt conversion or swaps in a new __pool; both bypass push
		 * and pop, so the caller must keep the two consistent.
		 */
		public   java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
		{
			switch (field.hashCode())
			{
				case -1106363674:
				{
					if (field.equals("length"))
					{
						this.length = ((int) (haxe.lang.Runtime.toInt(value)) );
						return value;
					}
					
					break;
				}
				
				
				case -1484016644:
				{
					if (field.equals("__pool"))
					{
						this.__pool = ((Array<nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet>) (((Object) (value) )) );
						return value;
					}
					
					break;
				}
				
				
			}
			
			
			return super.__hx_setField(field, value, handleProperties);
		}
		
		
		/**
		 * Returns length or __pool directly, or a Closure for pop, push and clear; anything else
		 * is resolved by HxObject.
		 */
		public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
		{
			switch (field.hashCode())
			{
				case -1106363674:
				{
					if (field.equals("length"))
					{
						return this.length;
					}
					
					break;
				}
				
				
				case 111185:
				{
					if (field.equals("pop"))
					{
						return new haxe.lang.Closure(this, "pop");
					}
					
					break;
				}
				
				
				case 3452698:
				{
					if (field.equals("push"))
					{
						return new haxe.lang.Closure(this, "push");
					}
					
					break;
				}
				
				
				case -1484016644:
				{
					if (field.equals("__pool"))
					{
						return this.__pool;
					}
					
					break;
				}
				
				
				case 94746189:
				{
					if (field.equals("clear"))
					{
						return new haxe.lang.Closure(this, "clear");
					}
					
					break;
				}
				
				
			}
			
			
			return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
		
		
		/**
		 * Numeric read of length as a double; no other name is handled here.
		 */
		public   double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
		{
			switch (field.hashCode())
			{
				case -1106363674:
				{
					if (field.equals("length"))
					{
						return ((double) (this.length) );
					}
					
					break;
				}
				
				
			}
			
			
			return super.__hx_getField_f(field, throwErrors, handleProperties);
		}
		
		
		/**
		 * Dispatches pop, push and clear by name; push reads its item from dynargs index 0 and
		 * casts it to RicochetBullet.
		 */
		public   java.lang.Object __hx_invokeField(java.lang.String field, Array dynargs)
		{
			switch (field.hashCode())
			{
				case 111185:
				{
					if (field.equals("pop"))
					{
						return (( (nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet) (this) )).pop();
					}
					
					break;
				}
				
				
				case 3452698:
				{
					if (field.equals("push"))
					{
						(( (nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet) (this) )).push(((nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet) (dynargs.__get(0)) ));
						return null;
					}
					
					break;
				}
				
				
				case 94746189:
				{
					if (field.equals("clear"))
					{
						(( (nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet) (this) )).clear();
						return null;
					}
					
					break;
				}
				
				
			}
			
			
			return super.__hx_invokeField(field, dynargs);
		}
		
		
		/**
		 * Adds __pool and length to the name list before the inherited fields.
		 */
		public   void __hx_getFields(Array<java.lang.String> baseArr)
		{
			baseArr.push("__pool");
			baseArr.push("length");
			super.__hx_getFields(baseArr);
		}
		
		
}
