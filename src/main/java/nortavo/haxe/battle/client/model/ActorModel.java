/*
 * Read-only client view of a battle Actor. Each accessor calls get_actor() and reads the actor's
 * data, life or attack. The base get_actor returns null, so the accessors only give values in
 * subclasses that override it, as BuildingModel and UnitModel do. The __hx_ methods let dynamic
 * Haxe code read these members and call them by name.
 */
package nortavo.haxe.battle.client.model;

import nortavo.haxe.battle.actors.Actor;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class ActorModel extends HxObject
{
    /**
     * Runs the Haxe-style constructor body. The EmptyObject constructor below skips it, so
     * subclasses can call super(EMPTY) and then run their own constructor chain.
     */
    public ActorModel() {
        __hx_ctor_nortavo_haxe_battle_client_model_ActorModel(this);
    }

    public ActorModel(EmptyObject empty) {
    }

    /**
     * The argument array is ignored because this class takes no constructor arguments.
     */
    public static Object __hx_create(Array arr) {
        return new ActorModel();
    }

    public static Object __hx_createEmpty() {
        return new ActorModel(EmptyObject.EMPTY);
    }

    public static void __hx_ctor_nortavo_haxe_battle_client_model_ActorModel(ActorModel model) {
    }

    /**
     * Every accessor below goes through this call. On a plain ActorModel it returns null, so each
     * accessor throws NullPointerException when it dereferences the result.
     */
    public Actor get_actor() {
        return null;
    }

    public int id() { return get_actor().actorData.id; }

    public int typeId() { return get_actor().actorData.typeId; }

    public int row() { return this.get_actor().actorData.row; }

    public int col() { return this.get_actor().actorData.col; }

    public int width() { return this.get_actor().actorData.width; }

    public int height() { return this.get_actor().actorData.height; }

    /**
     * Divides the life hp by 1000 and rounds up. For example, 1500 gives 1.5, which becomes 2;
     * 1000 gives 1; 0 gives 0.
     */
    public int hp() { return (int) Math.ceil(this.get_actor().life.hp / 1000.0); }

    /**
     * An actor with no attack reports 0 for both the minimum and the maximum radius.
     */
    public int attackRadiusMin() {
        if(this.get_actor().attack == null) return 0;
        return this.get_actor().attack.radiusMin;
    }

    public int attackRadiusMax() {
        if(this.get_actor().attack == null) return 0;
        return this.get_actor().attack.radiusMax;
    }

    /**
     * Methods come back as a Closure bound to this, so they can be called later. "actor" is read
     * as a property and returns get_actor()'s value directly. Unknown names go on to HxObject.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck,
                                             boolean handleProperties) {
        switch(field) {
            case "height":
                 return (new Closure(this, "height"));
            case "typeId":
                 return (new Closure(this, "typeId"));
            case "hp":
                 return (new Closure(this, "hp"));
            case "id":
                 return (new Closure(this, "id"));
            case "col":
                 return (new Closure(this, "col"));
            case "row":
                 return (new Closure(this, "row"));
            case "actor":
                 return this.get_actor();
            case "width":
                 return (new Closure(this, "width"));
            case "get_actor":
                 return (new Closure(this, "get_actor"));
            case "attackRadiusMax":
                 return (new Closure(this, "attackRadiusMax"));
            case "attackRadiusMin":
                 return (new Closure(this, "attackRadiusMin"));
            default:
                 return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
        }
    }

    /**
     * Only "actor" is listed as a data field. Methods are not listed here.
     */
    @Override
    public void __hx_getFields(Array<String> baseArr) {
        baseArr.push("actor");
        super.__hx_getFields(baseArr);
    }

    /**
     * None of these methods take arguments, so dynargs is passed on only in the default case.
     */
    @Override
    public Object __hx_invokeField(String field, Array dynargs) {
        switch(field) {
            case "height":
                 return this.height();
            case "typeId":
                 return this.typeId();
            case "hp":
                 return this.hp();
            case "id":
                 return this.id();
            case "col":
                 return this.col();
            case "row":
                 return this.row();
            case "width":
                 return this.width();
            case "get_actor":
                 return this.get_actor();
            case "attackRadiusMax":
                 return this.attackRadiusMax();
            case "attackRadiusMin":
                 return this.attackRadiusMin();
            default:
                 return super.__hx_invokeField(field, dynargs);
        }
    }
}
