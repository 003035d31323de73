/*
 * Keeps a list of bullets and advances each one whenever tick is called. A bullet counts down its
 * delay, is deployed, then travels at its speed until its remaining distance runs out and it hits.
 * Finished bullets stay in the list until at least 100 are present at the end of a tick; then only
 * live bullets are kept and the rest are released. The __hx_ methods expose bullets, add and tick
 * by name.
 */
package nortavo.haxe.battle.actors.behaviors.attack;

import haxe.lang.Closure;
import haxe.lang.HxObject;

public  class BulletManager extends HxObject
{
	public    BulletManager()
	{
		BulletManager.__hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_BulletManager(this);
	}
	
	
	public static  void __hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_BulletManager(BulletManager manager)
	{
		manager.bullets = new haxe.root.Array<Bullet>();
	}
	
	
	/**
	 * Uses the empty-object constructor, which skips the shared constructor body, so bullets stays
	 * null until it is set.
	 */
	public static   Object __hx_createEmpty()
	{
		return new BulletManager(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static   Object __hx_create(haxe.root.Array arr)
	{
		return new BulletManager();
	}
	
	
	public    BulletManager(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public   haxe.root.Array<Bullet> bullets;
	
	
	public final   void add(Bullet bullet)
	{
		this.bullets.push(bullet);
	}
	
	
	public final   void tick()
	{
		haxe.root.Array<Bullet> current = this.bullets;
		int finishedCount = 0;
		int index = 0;
		// length is re-read each pass so bullets added during this tick are processed too
		while (( index < current.length ))
		{
			Bullet b = current.__get(index);
			++ index;
			// With delayTicksLeft 2, the bullet waits two ticks and deploys on the third as the
			// count reaches -1. It starts moving on the fourth.
			if (( b.delayTicksLeft >= 0 ))
			{
				if (( b.delayTicksLeft == 0 ))
				{
					b.deploy();
				}
				-- b.delayTicksLeft;
			}
			else
			{
				// With distanceLeft 10 and speed 4, the distance goes 6, 2, -2, so hit runs on the
				// third moving tick; the > 0 guard stops later calls.
				if (( b.distanceLeft > 0 ))
				{
					b.distanceLeft -= b.speed;
					if (( b.distanceLeft <= 0 ))
					{
						b.hit();
					}
				}
			}
			// Bullets that finished on earlier ticks are counted again, so this totals every
			// finished bullet still in the list.
			if (( b.distanceLeft <= 0 ))
			{
				finishedCount += 1;
			}
		}
		// once enough bullets have finished, rebuild the list and release the finished ones
		if (( finishedCount >= 100 ))
		{
			haxe.root.Array<Bullet> deadBullets = this.bullets;
			// Building a new array means the old one can be walked without shifting indices.
			this.bullets = new haxe.root.Array<Bullet>();
			haxe.root.Array<Bullet> oldBullets = deadBullets;
			int oldIndex = 0;
			while (( oldIndex < oldBullets.length ))
			{
				Bullet b1 = oldBullets.__get(oldIndex);
				++ oldIndex;
				if (( b1.distanceLeft > 0 ))
				{
					this.bullets.push(b1);
				}
				else
				{
					b1.release();
				}
			}
		}
	}
	
	
	@Override public   Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// The hash picks a case and equals confirms the name, since different names can share a
		// hash.
		switch (field.hashCode())
		{
			case 233716657:
			{
				if (field.equals("bullets"))
				{
					return this.bullets;
				}
				
				break;
			}
			
			
			case 96417:
			{
				if (field.equals("add"))
				{
					return new Closure(this, "add");
				}
				
				break;
			}
			
			
			case 3559837:
			{
				if (field.equals("tick"))
				{
					return new Closure(this, "tick");
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public   Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 233716657:
			{
				if (field.equals("bullets"))
				{
					this.bullets = ((haxe.root.Array<Bullet>) (value) );
					return value;
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public   Object __hx_invokeField(String field, haxe.root.Array dynargs)
	{
		switch (field.hashCode())
		{
			case 96417:
			{
				if (field.equals("add"))
				{
					this.add(((Bullet) (dynargs.__get(0)) ));
					// After the call, the break falls through to return null.
					break;
				}
				
				return super.__hx_invokeField(field, dynargs);
			}
			
			
			case 3559837:
			{
				if (field.equals("tick"))
				{
					this.tick();
					break;
				}
				
				return super.__hx_invokeField(field, dynargs);
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
		return null;
	}
	
	
	@Override public   void __hx_getFields(haxe.root.Array<String> baseArr)
	{
		baseArr.push("bullets");
		super.__hx_getFields(baseArr);
	}
	
	
}
