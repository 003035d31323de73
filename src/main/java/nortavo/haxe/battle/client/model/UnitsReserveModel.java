/*
 * Read-only client view of a UnitsReserve that exposes the reserve's type id and amount. The __hx_
 * methods let dynamic Haxe code read the reserve field and call both accessors by name.
 */
package nortavo.haxe.battle.client.model;

import nortavo.haxe.battle.actors.UnitsReserve;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class UnitsReserveModel extends HxObject
{
    /**
     * Set by the constructor or by __hx_setField("reserve"). Both accessors dereference it.
     */
    protected UnitsReserve reserve;

    public UnitsReserveModel(UnitsReserve reserve) {
        __hx_ctor_nortavo_haxe_battle_client_model_UnitsReserveModel(this, reserve);
    }

    /**
     * Leaves reserve null, so typeId and amount throw until a reserve is assigned.
     */
    public UnitsReserveModel(EmptyObject empty) {
    }

    public int typeId() { return this.reserve.typeId; }

    public int amount() { return this.reserve.amount; }

    public static void __hx_ctor_nortavo_haxe_battle_client_model_UnitsReserveModel(UnitsReserveModel model,
            UnitsReserve reserve) {
        model.reserve = reserve;
    }

    /**
     * Expects the UnitsReserve at index 0 of the argument array.
     */
    public static Object __hx_create(Array arr) {
        return new UnitsReserveModel(((UnitsReserve) (arr.__get(0))));
    }

    public static Object __hx_createEmpty() {
        return new UnitsReserveModel(EmptyObject.EMPTY);
    }

    /**
     * Only "reserve" is writable here. Other names go on to HxObject.
     */
    @Override
    public Object __hx_setField(String field, Object _hx_value, boolean handleProperties) {
        switch(field) {
            case "reserve":
                 this.reserve = ((UnitsReserve) (_hx_value));
                 return _hx_value;
            default:
                 return super.__hx_setField(field, _hx_value, handleProperties);
        }
    }

    /**
     * typeId and amount come back as closures bound to this, and "reserve" as the object itself.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, 
                                             boolean handleProperties) {
        switch(field) {
            case "typeId": 
                 return (new Closure(this, "typeId"));
            case "amount": 
                 return (new Closure(this, "amount"));
            case "reserve": 
                 return this.reserve;
            default:
                 return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
        }
    }

    /**
     * Both accessors take no arguments, so dynargs matters only for names passed on to HxObject.
     */
    @Override
    public Object __hx_invokeField(String field, Array dynargs) {
        switch(field) {
            case "typeId": 
                 return this.typeId();
            case "amount": 
                 return this.amount();
            default:
                 return super.__hx_invokeField(field, dynargs);
        }
    }

    /**
     * Lists reserve as the only data field before adding the parent's fields.
     */
    @Override
    public void __hx_getFields(Array<String> baseArr) {
        baseArr.push("reserve");
        super.__hx_getFields(baseArr);
    }


}
