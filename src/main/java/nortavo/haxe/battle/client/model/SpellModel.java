/*
 * Read-only client view of a Spell. Most accessors read one field. paidAmount and totalAmount
 * first choose where the paid count comes from: spell.paid, or the spell itself, or nowhere. The
 * __hx_ methods expose the spell and these accessors to dynamic Haxe access by name.
 */
package nortavo.haxe.battle.client.model;

import nortavo.haxe.battle.spells.Spell;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class SpellModel extends HxObject
{
    /**
     * Set by the constructor or by __hx_setField("spell"). Every accessor dereferences it.
     */
    protected Spell spell;

    public SpellModel(Spell spell) {
        __hx_ctor_nortavo_haxe_battle_client_model_SpellModel(this, spell);
    }

    /**
     * Leaves spell null, so the accessors throw until a spell is set through __hx_setField.
     */
    public SpellModel(EmptyObject empty) {
    }

    public int typeId() { return this.spell.typeId; }

    public int level() { return this.spell.level; }

    public int radius() { return this.spell.radius; }

    public int amount() { return this.spell.amount; }

    /**
     * The source is spell.paid when it is non-null, otherwise the spell itself when consumablePaid
     * is true; the chosen source's paidAmount is returned. With no source the result is 0. For
     * example, paid null, consumablePaid true and spell.paidAmount 3 give 3.
     */
    public int paidAmount() { return ((this.spell.paid != null)
        ? this.spell.paid
        : (this.spell.consumablePaid ? this.spell : null))
        != null 
            ? ((this.spell.paid != null)
                ? this.spell.paid
                : (this.spell.consumablePaid ? this.spell : null)).paidAmount 
            : 0; }

    /**
     * Adds amount to the same paid count. For example, amount 5 with a paid source holding
     * paidAmount 2 gives 7; with no paid source it gives 5.
     */
    public int totalAmount() { return this.spell.amount + (((this.spell.paid != null)
        ? this.spell.paid
        : (this.spell.consumablePaid ? this.spell : null))
        != null 
            ? ((this.spell.paid != null)
                ? this.spell.paid
                : (this.spell.consumablePaid ? this.spell : null)).paidAmount
            : 0); }

    public static void __hx_ctor_nortavo_haxe_battle_client_model_SpellModel(SpellModel model, Spell spell) {
        model.spell = spell;
    }

    public static Object __hx_create(Array arr) {
        return new SpellModel(((Spell) (arr.__get(0))));
    }

    public static Object __hx_createEmpty() {
        return new SpellModel(EmptyObject.EMPTY);
    }

    /**
     * Only "spell" is writable here. Other names go on to HxObject.
     */
    @Override
    public Object __hx_setField(String field, Object _hx_value, boolean handleProperties) {
        switch(field) {
            case "spell":
                 this.spell = ((Spell) (_hx_value));
                 return _hx_value;
            default:
                 return super.__hx_setField(field, _hx_value, handleProperties);
        }
    }

    /**
     * "spell" comes back as a value and the accessors as closures bound to this.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, 
                                             boolean handleProperties) {
        switch(field) {
            case "amount": 
                 return (new Closure(this, "amount"));
            case "level": 
                 return (new Closure(this, "level"));
            case "spell": 
                 return this.spell;
            case "totalAmount": 
                 return (new Closure(this, "totalAmount"));
            case "radius": 
                 return (new Closure(this, "radius"));
            case "paidAmount": 
                 return (new Closure(this, "paidAmount"));
            case "typeId": 
                 return (new Closure(this, "typeId"));
            default:
                 return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
        }
    }

    /**
     * None of these accessors take arguments, so dynargs is used only when passing unknown names
     * on.
     */
    @Override
    public Object __hx_invokeField(String field, Array dynargs) {
        switch(field) {
            case "amount": 
                 return this.amount();
            case "level": 
                 return this.level();
            case "totalAmount": 
                 return this.totalAmount();
            case "radius": 
                 return this.radius();
            case "paidAmount": 
                 return this.paidAmount();
            case "typeId": 
                 return this.typeId();
            default:
                 return super.__hx_invokeField(field, dynargs);
        }
    }

    /**
     * Lists spell as the only data field.
     */
    @Override
    public void __hx_getFields(Array<String> baseArr) {
        baseArr.push("spell");
        super.__hx_getFields(baseArr);
    }


}
