/*
 * Keeps a stack of spare objects for reuse: push stores an item on top and pop hands back the most
 * recent one, or null when none are left. length is both the count of stored items and the index
 * of the next free slot in __pool. Both fields are public and can be set by name, so anything
 * writing them must keep that relation.
 */
package nortavo.haxe.utils;

import haxe.lang.HxObject;
import haxe.root.Array;

@SuppressWarnings(value={"rawtypes", "unchecked"})
public  class ObjectPool<T> extends HxObject
{
		public    ObjectPool()
		{
			nortavo.haxe.utils.ObjectPool.__hx_ctor_nortavo_haxe_utils_ObjectPool(this);
		}
		
		
		public   ObjectPool(haxe.lang.EmptyObject empty)
		{
		}
		
		
		// Starts empty with length 0 and a fresh Array. The EmptyObject constructor skips this,
		// leaving __pool null until it is set.
		public static <T_c> void __hx_ctor_nortavo_haxe_utils_ObjectPool(nortavo.haxe.utils.ObjectPool<T_c> pool)
		{
			pool.length = 0;
			pool.__pool = new Array<T_c>();
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_createEmpty()
		{
			return new nortavo.haxe.utils.ObjectPool<java.lang.Object>(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_create(Array arr)
		{
			return new nortavo.haxe.utils.ObjectPool<java.lang.Object>();
		}
		
		
		public   int length;
		
		public   haxe.root.Array<T> __pool;
		
		// Returns the top item in LIFO order: after push(A) and push(B), pop gives B and leaves
		// length 1. The slot is not cleared, so __pool keeps referencing the popped item until a
		// later push writes over that index.
		public final   java.lang.Object pop()
		{
			if (( this.length > 0 ))
			{
				this.length--;
				return this.__pool.__get(this.length);
			}
			
			return null;
		}
		
		
		// Writes at index length, so the backing Array grows by one when every earlier slot is in
		// use; null items are stored like any other and pop returns them as null.
		public final   void push(T item)
		{
			this.__pool.__set(this.length, item);
			this.length++;
		}
		
		
		// Nulls the slots below length, then resets length to 0; the Array keeps its size, so
		// later pushes reuse its slots.
		public final   void clear()
		{
			int index = 0;
			int count = this.length;
			while (( index < count ))
			{
				int i = index++;
				this.__pool.__set(i, ((T) (null) ));
			}
			
			this.length = 0;
		}
		
		
		// Numeric write of length by name; the double is truncated, so 2.9 sets length to 2.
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
		
		
		// Object write by name: length converts through Runtime.toInt and __pool is cast to Array;
		// other names go to HxObject.
		@SuppressWarnings(value="unchecked")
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
						this.__pool = ((haxe.root.Array) (value) );
						return value;
					}
					
					break;
				}
				
				
			}
			
			
			return super.__hx_setField(field, value, handleProperties);
		}
		
		
		// Read by name: length and __pool return their values, while pop, push and clear return
		// bound Closures.
		@SuppressWarnings(value="unchecked")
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
		
		
		@SuppressWarnings(value="unchecked")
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
		
		
		// Invokes pop, push or clear by name; push takes its item from dynargs index 0.
		@SuppressWarnings(value="unchecked")
		public   java.lang.Object __hx_invokeField(java.lang.String field, Array dynargs)
		{
			switch (field.hashCode())
			{
				case 111185:
				{
					if (field.equals("pop"))
					{
						return this.pop();
					}
					
					break;
				}
				
				
				case 3452698:
				{
					if (field.equals("push"))
					{
						this.push(((T) (dynargs.__get(0)) ));
						return null;
					}
					
					break;
				}
				
				
				case 94746189:
				{
					if (field.equals("clear"))
					{
						this.clear();
						return null;
					}
					
					break;
				}
				
				
			}
			
			
			return super.__hx_invokeField(field, dynargs);
		}
		
		
		public   void __hx_getFields(Array<java.lang.String> baseArr)
		{
			baseArr.push("__pool");
			baseArr.push("length");
			super.__hx_getFields(baseArr);
		}
		
		
}
