/*
 * Represents one node of a doubly linked list, holding an item and references to the previous and
 * next nodes. linkNext and linkPrevious set this node's reference and the matching back reference
 * on the other node, so a pair of nodes stays consistent. unlink clears only this node's own two
 * references. The __hx_ overrides expose item, previous, next and the methods to the runtime's
 * dynamic field access and to calls by name, and pass any other name to the base class.
 */
package nortavo.haxe.utils._LinkedList;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class LinkedNode<T> extends HxObject {
	/**
	 * Builds a node without running the initializer, leaving item, previous and next null;
	 * __hx_createEmpty uses this constructor.
	 */
	public    LinkedNode(EmptyObject empty) {
	}
	
	
	public    LinkedNode(T item) {
		LinkedNode.__hx_ctor_nortavo_haxe_utils__LinkedList_LinkedNode(this, item);
	}
	
	
	public static  <T_c> void __hx_ctor_nortavo_haxe_utils__LinkedList_LinkedNode(nortavo.haxe.utils._LinkedList.LinkedNode<T_c> node, T_c item) {
		node.item = item;
	}
	
	
	public static   java.lang.Object __hx_create(Array arr) {
		// Takes the item from element 0 of the argument array; the new node is not linked to any
		// other.
		return new nortavo.haxe.utils._LinkedList.LinkedNode<java.lang.Object>(((java.lang.Object) (arr.__get(0)) ));
	}
	
	
	public static   java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.utils._LinkedList.LinkedNode<java.lang.Object>(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Dispatches dynamic method calls by name. The two link methods read their node from dynargs
	 * element 0, and methods without a result return null.
	 */
	@Override public   java.lang.Object __hx_invokeField(java.lang.String field, Array dynargs) {
		switch (field) {
			case "unlink":
			{
				this.unlink();
				return null;
			}
			
			
			case "isLinked":
			{
				return this.isLinked();
			}
			
			
			case "linkPrevious":
			{
				this.linkPrevious(((nortavo.haxe.utils._LinkedList.LinkedNode) (dynargs.__get(0)) ));
				return null;
			}
			
			
			case "isChained":
			{
				return this.isChained();
			}
			
			
			case "linkNext":
			{
				this.linkNext(((nortavo.haxe.utils._LinkedList.LinkedNode) (dynargs.__get(0)) ));
				return null;
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
	}
	
	
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
			case "previous":
			{
				return this.previous;
			}
			
			
			case "unlink":
			{
				// A method name yields a Closure bound to this node, so the value can be called
				// later through the runtime.
				return new Closure(this, "unlink");
			}
			
			
			case "isLinked":
			{
				return new Closure(this, "isLinked");
			}
			
			
			case "linkPrevious":
			{
				return new Closure(this, "linkPrevious");
			}
			
			
			case "item":
			{
				return this.item;
			}
			
			
			case "next":
			{
				return this.next;
			}
			
			
			case "isChained":
			{
				return new Closure(this, "isChained");
			}
			
			
			case "linkNext":
			{
				return new Closure(this, "linkNext");
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	@Override public   double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties) {
		switch (field) {
			case "item":
			{
				return haxe.lang.Runtime.toDouble(((java.lang.Object) (this.item) ));
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Lists only the three data fields, ahead of the base class's fields; the methods are not
	 * included.
	 */
	@Override public   void __hx_getFields(Array<java.lang.String> baseArr) {
		baseArr.push("item");
		baseArr.push("previous");
		baseArr.push("next");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	@Override public   java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean throwErrors) {
		switch (field) {
			case "next":
			{
				this.next = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (value) );
				return value;
			}
			
			
			case "previous":
			{
				this.previous = ((nortavo.haxe.utils._LinkedList.LinkedNode<T>) (value) );
				return value;
			}
			
			
			case "item":
			{
				this.item = ((T) (value) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, throwErrors);
			}
			
		}
		
	}
	
	
	@Override public   double __hx_setField_f(java.lang.String field, double value, boolean throwErrors) {
		switch (field) {
			case "item":
			{
				// Stores a float item boxed as a Double, whatever T is.
				this.item = ((T) (java.lang.Double.valueOf(value)) );
				return haxe.lang.Runtime.toDouble(value);
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, throwErrors);
			}
			
		}
		
	}
	
	
	public final  void unlink() {
		// The former neighbours keep their references to this node, so joining them around it
		// takes a separate linkNext call.
		this.previous = null;
		this.next = null;
	}
	
	
	public final  boolean isChained() {
		{
			// True only for a node in the middle of a chain, with both neighbours set; a node at
			// either end is linked but not chained.
			boolean chained = (((this.next != null)) && (this.previous != null));
			if (chained) {
				return true;
			}
			 else {
				return false;
			}
			
		}
		
	}
	
	
	public final  boolean isLinked() {
		{
			// True when at least one neighbour is set; only a new or unlinked node gives false.
			boolean linked = (this.next != null);
			if (!linked)linked = (this.previous != null);
			if (linked) {
				return true;
			}
			 else {
				return false;
			}
			
		}
		
	}
	
	
	public final   void linkNext(nortavo.haxe.utils._LinkedList.LinkedNode<T> node) {
		// The old next node keeps its previous reference to this node; only the new node is
		// pointed back here.
		this.next = node;
		// Passing null only clears this node's next reference.
		if (((node != null))) {
			node.previous = this;
		}
		
	}
	
	
	public final   void linkPrevious(nortavo.haxe.utils._LinkedList.LinkedNode<T> node) {
		// As with linkNext, the old previous node keeps its next reference to this node.
		this.previous = node;
		if (((node != null))) {
			node.next = this;
		}
		
	}
	
	
	public T item;
	
	/**
	 * null for a new node and at the head of a chain.
	 */
	public nortavo.haxe.utils._LinkedList.LinkedNode<T> previous;
	
	/**
	 * null for a new node and at the tail of a chain.
	 */
	public nortavo.haxe.utils._LinkedList.LinkedNode<T> next;
	
	
}
