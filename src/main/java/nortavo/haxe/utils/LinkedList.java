/*
 * Keeps an ordered sequence that changes at both ends: push and pop work at the back, unshift and
 * shift at the front, and remove drops the first matching item anywhere. Every insertion takes its
 * node from allocateNode and every removal passes the node to recycleNode, so nodes are reused
 * instead of reallocated. The scratch field tmp is shared by push, unshift, allocateNode and
 * remove, so each call overwrites what another left there. The __hx_ methods expose fields and
 * methods by name to Haxe runtime reflection.
 */
package nortavo.haxe.utils;

import haxe.lang.HxObject;
import haxe.root.Array;

// Circular doubly linked list: firstNode.previous is the last node.
// Removed nodes are kept in a singly linked pool (via next) for reuse.
public  class LinkedList<T> extends HxObject
{
		public    LinkedList()
		{
			nortavo.haxe.utils.LinkedList.__hx_ctor_nortavo_haxe_utils_LinkedList(this);
		}
		
		
		public   LinkedList(haxe.lang.EmptyObject empty)
		{
		}
		
		
		public static <T_c> void __hx_ctor_nortavo_haxe_utils_LinkedList(nortavo.haxe.utils.LinkedList<T_c> list)
		{
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_createEmpty()
		{
			return new nortavo.haxe.utils.LinkedList<java.lang.Object>(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_create(Array arr)
		{
			return new nortavo.haxe.utils.LinkedList<java.lang.Object>();
		}
		
		
		/**
		 * Front of the ring, or null when the list is empty; isEmpty and every accessor test only
		 * this field.
		 */
		public   nortavo.haxe.utils._LinkedList.LinkedNode<T> firstNode;
		
		/**
		 * Scratch reference reused by several methods; it means nothing between calls and is
		 * overwritten by allocateNode whenever a node comes from the pool.
		 */
		public   nortavo.haxe.utils._LinkedList.LinkedNode<T> tmp;
		
		/**
		 * Head of the free-node chain; null means allocateNode must construct a new node. Nodes
		 * here have item set to null.
		 */
		public   nortavo.haxe.utils._LinkedList.LinkedNode<T> pool;
		
		/**
		 * Removes and returns the back item, firstNode.previous; returns null on an empty list,
		 * which callers cannot tell apart from a stored null item.
		 */
		@SuppressWarnings(value="unchecked")
		public final   java.lang.Object pop()
		{
			if (( this.firstNode == null ))
			{
				return null;
			}
			
			// Read the item before recycling, because recycleNode clears node.item.
			T content = ((T) (this.firstNode.previous.item) );
			this.recycleNode(this.firstNode.previous);
			return content;
		}
		
		
		/**
		 * Appends at the back. Example: with [A, B], pushing C links B.next and C.previous, then
		 * closes the ring with C.next = A and A.previous = C, giving [A, B, C].
		 */
		@SuppressWarnings(value="unchecked")
		public   void push(T item)
		{
			nortavo.haxe.utils._LinkedList.LinkedNode<T> node = this.allocateNode(item);
			// tmp is set only after allocateNode returns, since allocateNode itself uses tmp as
			// scratch when it reuses a pooled node.
			this.tmp = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node) );
			// An empty list becomes a one-node ring whose next and previous both point to the node
			// itself.
			if (( this.firstNode == null ))
			{
				this.firstNode = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node) );
				this.firstNode.next = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node) );
				if (( node != null ))
				{
					node.previous = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node) );
				}
				
			}
			else
			{
				nortavo.haxe.utils._LinkedList.LinkedNode<T> last = this.firstNode.previous;
				last.next = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (this.tmp) );
				if (( this.tmp != null ))
				{
					this.tmp.previous = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (last) );
				}
				
				// Updating firstNode.previous makes the new node the back, which pop and get_last
				// read.
				this.firstNode.previous = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (this.tmp) );
				if (( this.tmp != null ))
				{
					this.tmp.next = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (this.firstNode) );
				}
				
			}
			
		}
		
		
		/**
		 * Removes and returns the front item; recycleNode moves firstNode on to the next node, or
		 * to null if this was the only one.
		 */
		@SuppressWarnings(value="unchecked")
		public final   java.lang.Object shift()
		{
			if (( this.firstNode == null ))
			{
				return null;
			}
			
			T content = ((T) (this.firstNode.item) );
			this.recycleNode(this.firstNode);
			return content;
		}
		
		
		/**
		 * Prepends at the front. Example: with [A, B], unshifting C sets C.previous = B and C.next
		 * = A, then makes C the firstNode, giving [C, A, B].
		 */
		@SuppressWarnings(value="unchecked")
		public   void unshift(T item)
		{
			nortavo.haxe.utils._LinkedList.LinkedNode<T> node = this.allocateNode(item);
			this.tmp = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node) );
			if (( this.firstNode == null ))
			{
				this.firstNode = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node) );
				this.firstNode.next = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node) );
				if (( node != null ))
				{
					node.previous = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node) );
				}
				
			}
			else
			{
				// Insert between the last node and the current first one
				nortavo.haxe.utils._LinkedList.LinkedNode<T> last = this.firstNode.previous;
				node.previous = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (last) );
				if (( last != null ))
				{
					last.next = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node) );
				}
				
				this.tmp.next = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (this.firstNode) );
				if (( this.firstNode != null ))
				{
					this.firstNode.previous = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (this.tmp) );
				}
				
				// firstNode moves last so the old front stays reachable while the links above are
				// written.
				this.firstNode = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (this.tmp) );
			}
			
		}
		
		
		/**
		 * Peeks at the front item without removing it; null on an empty list.
		 */
		@SuppressWarnings(value="unchecked")
		public final   java.lang.Object get_first()
		{
			if (( this.firstNode == null ))
			{
				return null;
			}
			
			return this.firstNode.item;
		}
		
		
		/**
		 * Peeks at the back item through firstNode.previous; null on an empty list.
		 */
		@SuppressWarnings(value="unchecked")
		public final   java.lang.Object get_last()
		{
			if (( this.firstNode == null ))
			{
				return null;
			}
			
			return this.firstNode.previous.item;
		}
		
		
		public final   boolean isEmpty()
		{
			return ( this.firstNode == null ) ;
		}
		
		
		/**
		 * Exposes the internal front node so callers can walk the ring; following next from it
		 * arrives back at it after every node has been visited.
		 */
		@SuppressWarnings(value="unchecked")
		public final   nortavo.haxe.utils._LinkedList.LinkedNode<T> __getFirstNode()
		{
			return this.firstNode;
		}
		
		
		/**
		 * Takes the head of the pool when there is one, otherwise builds a new node; either way
		 * the node carries item but is not yet linked into the list.
		 */
		@SuppressWarnings(value="unchecked")
		public   nortavo.haxe.utils._LinkedList.LinkedNode<T> allocateNode(T item)
		{
			if (( this.pool == null ))
			{
				return new nortavo.haxe.utils._LinkedList.LinkedNode<T>(item);
			}
			else
			{
				this.tmp = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (this.pool) );
				// Advance pool before clearing tmp.next, since that next link is what chains the
				// rest of the pool.
				this.pool = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (this.pool.next) );
				// previous is left as it was; push and unshift overwrite it when they link the
				// node.
				this.tmp.next = null;
				this.tmp.item = item;
				return this.tmp;
			}
			
		}
		
		
		/**
		 * Unlinks node from the ring and pushes it onto the pool; node must be a member of this
		 * list, since node.next is dereferenced without a check.
		 */
		@SuppressWarnings(value="unchecked")
		public   void recycleNode(nortavo.haxe.utils._LinkedList.LinkedNode<T> node)
		{
			// Joins the two neighbours; for a one-node ring both neighbours are the node itself,
			// so these writes leave it pointing at itself.
			node.next.previous = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node.previous) );
			if (( node.previous != null ))
			{
				node.previous.next = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node.next) );
			}
			
			// If the front is removed, the next node becomes the front; when next wraps back to
			// the front the node was the only one and the list becomes empty.
			if (( node == this.firstNode ))
			{
				if (( node.next == this.firstNode ))
				{
					this.firstNode = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (null) );
				}
				else
				{
					this.firstNode = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node.next) );
				}
				
			}
			
			// Clearing item drops the list's reference to the stored value while the node sits in
			// the pool.
			node.item = ((T) (null) );
			// The node becomes the new pool head, linked to the previous head through next.
			node.next = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (this.pool) );
			if (( this.pool != null ))
			{
				this.pool.previous = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node) );
			}
			
			node.previous = null;
			this.pool = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (node) );
		}
		
		
		/**
		 * Scans from the front once around the ring, comparing with haxe.lang.Runtime.eq, and
		 * recycles only the first matching node; returns false if nothing matches or the list is
		 * empty.
		 */
		@SuppressWarnings(value="unchecked")
		public   boolean remove(T item)
		{
			if (( this.firstNode == null ))
			{
				return false;
			}
			
			this.tmp = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (this.firstNode) );
			// A do-while is needed because the loop ends when tmp comes back to firstNode, which
			// is also where it starts.
			do 
			{
				if (haxe.lang.Runtime.eq(this.tmp.item, item))
				{
					// Returning right after recycling matters: the removed node's next now points
					// into the pool, so continuing the walk would leave the ring.
					this.recycleNode(this.tmp);
					return true;
				}
				
				this.tmp = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (this.tmp.next) );
			}
			while (( this.tmp != this.firstNode ));
			
			return false;
		}
		
		
		/**
		 * Sets a field by name for Haxe reflection: the switch matches the name's String.hashCode,
		 * then equals confirms the name, since different names can share a hash; unmatched names
		 * go to HxObject.
		 */
		@SuppressWarnings(value="unchecked")
		public   java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
		{
			switch (field.hashCode())
			{
				case 114967:
				{
					if (field.equals("tmp"))
					{
						this.tmp = ((nortavo.haxe.utils._LinkedList.LinkedNode) (value) );
						return value;
					}
					
					break;
				}
				
				
				case 3446812:
				{
					if (field.equals("pool"))
					{
						this.pool = ((nortavo.haxe.utils._LinkedList.LinkedNode) (value) );
						return value;
					}
					
					break;
				}
				
				
				case 132848850:
				{
					if (field.equals("firstNode"))
					{
						this.firstNode = ((nortavo.haxe.utils._LinkedList.LinkedNode) (value) );
						return value;
					}
					
					break;
				}
				
				
			}
			
			
			return super.__hx_setField(field, value, handleProperties);
		}
		
		
		/**
		 * Reads a member by name: fields return their value, first and last call their getters,
		 * and each method name returns a new Closure bound to this list.
		 */
		@SuppressWarnings(value="unchecked")
		public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
		{
			switch (field.hashCode())
			{
				case 1976426975:
				{
					if (field.equals("get_last"))
					{
						return new haxe.lang.Closure(this, "get_last");
					}
					
					break;
				}
				
				
				case 1134390407:
				{
					if (field.equals("get_first"))
					{
						return new haxe.lang.Closure(this, "get_first");
					}
					
					break;
				}
				
				
				case 3446812:
				{
					if (field.equals("pool"))
					{
						return this.pool;
					}
					
					break;
				}
				
				
				case 1371476789:
				{
					if (field.equals("recycleNode"))
					{
						return new haxe.lang.Closure(this, "recycleNode");
					}
					
					break;
				}
				
				
				case 3314326:
				{
					if (field.equals("last"))
					{
						return this.get_last();
					}
					
					break;
				}
				
				
				case -934610812:
				{
					if (field.equals("remove"))
					{
						return new haxe.lang.Closure(this, "remove");
					}
					
					break;
				}
				
				
				case 2058039875:
				{
					if (field.equals("isEmpty"))
					{
						return new haxe.lang.Closure(this, "isEmpty");
					}
					
					break;
				}
				
				
				case 1531300348:
				{
					if (field.equals("__getFirstNode"))
					{
						return new haxe.lang.Closure(this, "__getFirstNode");
					}
					
					break;
				}
				
				
				case -277637751:
				{
					if (field.equals("unshift"))
					{
						return new haxe.lang.Closure(this, "unshift");
					}
					
					break;
				}
				
				
				case 109407362:
				{
					if (field.equals("shift"))
					{
						return new haxe.lang.Closure(this, "shift");
					}
					
					break;
				}
				
				
				case 97440432:
				{
					if (field.equals("first"))
					{
						return this.get_first();
					}
					
					break;
				}
				
				
				case 376064735:
				{
					if (field.equals("allocateNode"))
					{
						return new haxe.lang.Closure(this, "allocateNode");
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
				
				
				case 111185:
				{
					if (field.equals("pop"))
					{
						return new haxe.lang.Closure(this, "pop");
					}
					
					break;
				}
				
				
				case 114967:
				{
					if (field.equals("tmp"))
					{
						return this.tmp;
					}
					
					break;
				}
				
				
				case 132848850:
				{
					if (field.equals("firstNode"))
					{
						return this.firstNode;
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
				case 3314326:
				{
					if (field.equals("last"))
					{
						return ((double) (haxe.lang.Runtime.toDouble(this.get_last())) );
					}
					
					break;
				}
				
				
				case 97440432:
				{
					if (field.equals("first"))
					{
						return ((double) (haxe.lang.Runtime.toDouble(this.get_first())) );
					}
					
					break;
				}
				
				
			}
			
			
			return super.__hx_getField_f(field, throwErrors, handleProperties);
		}
		
		
		/**
		 * Calls a method by name; each method here takes at most one argument, read from dynargs
		 * index 0, and void methods return null.
		 */
		@SuppressWarnings(value="unchecked")
		public   java.lang.Object __hx_invokeField(java.lang.String field, Array dynargs)
		{
			switch (field.hashCode())
			{
				case 1976426975:
				{
					if (field.equals("get_last"))
					{
						return (( (nortavo.haxe.utils.LinkedList<java.lang.Object>) (this) )).get_last();
					}
					
					break;
				}
				
				
				case 1134390407:
				{
					if (field.equals("get_first"))
					{
						return (( (nortavo.haxe.utils.LinkedList<java.lang.Object>) (this) )).get_first();
					}
					
					break;
				}
				
				
				case 1371476789:
				{
					if (field.equals("recycleNode"))
					{
						(( (nortavo.haxe.utils.LinkedList<java.lang.Object>) (this) )).recycleNode(( (nortavo.haxe.utils._LinkedList.LinkedNode) (dynargs.__get(0)) ));
						return null;
					}
					
					break;
				}
				
				
				case -934610812:
				{
					if (field.equals("remove"))
					{
						return (( (nortavo.haxe.utils.LinkedList<java.lang.Object>) (this) )).remove(dynargs.__get(0));
					}
					
					break;
				}
				
				
				case 2058039875:
				{
					if (field.equals("isEmpty"))
					{
						return (( (nortavo.haxe.utils.LinkedList<java.lang.Object>) (this) )).isEmpty();
					}
					
					break;
				}
				
				
				case 1531300348:
				{
					if (field.equals("__getFirstNode"))
					{
						return (( (nortavo.haxe.utils.LinkedList<java.lang.Object>) (this) )).__getFirstNode();
					}
					
					break;
				}
				
				
				case -277637751:
				{
					if (field.equals("unshift"))
					{
						(( (nortavo.haxe.utils.LinkedList<java.lang.Object>) (this) )).unshift(dynargs.__get(0));
						return null;
					}
					
					break;
				}
				
				
				case 109407362:
				{
					if (field.equals("shift"))
					{
						return (( (nortavo.haxe.utils.LinkedList<java.lang.Object>) (this) )).shift();
					}
					
					break;
				}
				
				
				case 376064735:
				{
					if (field.equals("allocateNode"))
					{
						return (( (nortavo.haxe.utils.LinkedList<java.lang.Object>) (this) )).allocateNode(dynargs.__get(0));
					}
					
					break;
				}
				
				
				case 3452698:
				{
					if (field.equals("push"))
					{
						(( (nortavo.haxe.utils.LinkedList<java.lang.Object>) (this) )).push(dynargs.__get(0));
						return null;
					}
					
					break;
				}
				
				
				case 111185:
				{
					if (field.equals("pop"))
					{
						return (( (nortavo.haxe.utils.LinkedList<java.lang.Object>) (this) )).pop();
					}
					
					break;
				}
				
				
			}
			
			
			return super.__hx_invokeField(field, dynargs);
		}
		
		
		/**
		 * Lists the reflective names, including the first and last properties, before the
		 * inherited ones.
		 */
		public   void __hx_getFields(Array<java.lang.String> baseArr)
		{
			baseArr.push("tmp");
			baseArr.push("pool");
			baseArr.push("firstNode");
			baseArr.push("last");
			baseArr.push("first");
			super.__hx_getFields(baseArr);
		}
		
		
		public static  void fnName()
		{
		}
		
		
}
