/*
 * Wraps a Unit so the ActorModel accessors read their values from it through the overridden
 * get_actor. Dynamic access adds only the "unit" field. Invoking "get_actor" by name still reaches
 * this override through ActorModel's dispatch.
 */
package nortavo.haxe.battle.client.model;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Unit;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class UnitModel extends ActorModel
{
    public Unit unit;

    /**
     * super(EMPTY) skips ActorModel's constructor body. The chained static ctor runs it and then
     * stores the unit.
     */
    public UnitModel(Unit unit) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_client_model_UnitModel(this, unit);
    }

    public UnitModel(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    /**
     * Returns null for an instance built by __hx_createEmpty until a unit is set.
     */
    @Override
    public Actor get_actor() {
        return this.unit;
    }

    public static void __hx_ctor_nortavo_haxe_battle_client_model_UnitModel(UnitModel model, Unit unit) {
        ActorModel.__hx_ctor_nortavo_haxe_battle_client_model_ActorModel(model);
        model.unit = unit;
    }

    public static Object __hx_create(Array arr) {
        return new UnitModel(((Unit) (arr.__get(0))));
    }

    public static Object __hx_createEmpty() {
        return new UnitModel(EmptyObject.EMPTY);
    }

    /**
     * Nothing is cached from the unit, so replacing it changes what every accessor reads straight
     * away.
     */
    @Override
    public Object __hx_setField(String field, Object _hx_value, boolean handleProperties) {
        switch(field) {
            case "unit":
                 this.unit = ((Unit) (_hx_value));
                 return _hx_value;
            default:
                 return super.__hx_setField(field, _hx_value, handleProperties);
        }
    }

    /**
     * "unit" comes back as a value and get_actor as a closure. Other names go on to ActorModel.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, 
                                             boolean handleProperties) {
        switch(field) {
            case "unit": 
                 return this.unit;
            case "get_actor": 
                 return (new Closure(this, "get_actor"));
            default:
                 return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
        }
    }

    @Override
    public void __hx_getFields(Array<String> baseArr) {
        baseArr.push("unit");
        super.__hx_getFields(baseArr);
    }


}
