/*
 * Holds four numbers for a drop entry (amount, stars, counter and a fractional baseChanceModifier)
 * and converts them to and from the same versioned text layout that the other config records use.
 * pack writes the fields in a fixed order, and unpack reads them back in that order. unpack
 * returns the index after the record, so a caller can continue with the next one. The __hx_
 * methods let the Haxe runtime read, write and call members by name.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.HxObject;

public  class CustomDropConfig extends HxObject implements IConfigPacker{
    /**
     * Skips the init routine, so the fields keep their Java defaults, which are the same zeros the
     * init routine sets.
     */
    public    CustomDropConfig(haxe.lang.EmptyObject empty){
    }
    
    
    public    CustomDropConfig(){
        nortavo.haxe.battle.configs.CustomDropConfig.__hx_ctor_nortavo_haxe_battle_configs_CustomDropConfig(this);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_configs_CustomDropConfig(nortavo.haxe.battle.configs.CustomDropConfig config){
        config.stars = 0;
        config.amount = 0;
        config.counter = 0;
        config.baseChanceModifier = 0.0;
    }
    
    
    public static  java.lang.Object __hx_createEmpty(){
        return new nortavo.haxe.battle.configs.CustomDropConfig(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr){
        // Ignores the array and builds a zeroed object through the default constructor.
        return new nortavo.haxe.battle.configs.CustomDropConfig();
    }
    
    public  int amount;
    
    public  int stars;
    
    public  int counter;
    
    /**
     * The only fractional field. It is written as text with Runtime.toString and read back with
     * Std.parseFloat, so its round trip depends on those two conversions.
     */
    public  double baseChanceModifier;
    
    
    @Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties){
        switch (field.hashCode()) {
            case 1438193500:
            {
                if (field.equals("baseChanceModifier")) {
                    this.baseChanceModifier = haxe.lang.Runtime.toDouble(value);
                    return value;
                }
                break;
            }
            
            
            case -1413853096:
            {
                if (field.equals("amount")) {
                    this.amount = haxe.lang.Runtime.toInt(value);
                    return value;
                }
                break;
            }
            
            
            case 109757537:
            {
                if (field.equals("stars")) {
                    this.stars = haxe.lang.Runtime.toInt(value);
                    return value;
                }
                break;
            }
            
            
            case 957830652:
            {
                if (field.equals("counter")) {
                    this.counter = haxe.lang.Runtime.toInt(value);
                    return value;
                }
                break;
            }
            
            
            default:
            {
                break;
            }
            
        }
        return super.__hx_setField(field, value, handleProperties);
    }
    
    
    @Override public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties){
        switch (field.hashCode()) {
            case 1438193500:
            {
                if (field.equals("baseChanceModifier")) {
                    // Stored as given, with no cast. The int fields in this method are truncated
                    // toward zero, so 4.8 stores 4.
                    this.baseChanceModifier = value;
                    return value;
                }
                break;
            }
            
            
            case -1413853096:
            {
                if (field.equals("amount")) {
                    this.amount = ((int) (value) );
                    return value;
                }
                break;
            }
            
            
            case 109757537:
            {
                if (field.equals("stars")) {
                    this.stars = ((int) (value) );
                    return value;
                }
                break;
            }
            
            
            case 957830652:
            {
                if (field.equals("counter")) {
                    this.counter = ((int) (value) );
                    return value;
                }
                break;
            }
            
            
            default:
            {
                break;
            }
            
        }
        return super.__hx_setField_f(field, value, handleProperties);
    }
    
    
    @Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties){
        switch (field.hashCode()) {
            case 1438193500:
            {
                if (field.equals("baseChanceModifier")) {
                    // The double is boxed to a Double through the Object return type.
                    return this.baseChanceModifier;
                }
                break;
            }
            
            
            // pack and unpack are returned as closures bound to this object, so they can be called
            // later through the dynamic path.
            case -840336334:
            {
                if (field.equals("unpack")) {
                    return new haxe.lang.Closure(this, "unpack");
                }
                break;
            }
            
            
            case 3432985:
            {
                if (field.equals("pack")) {
                    return new haxe.lang.Closure(this, "pack");
                }
                break;
            }
            
            
            case -1413853096:
            {
                if (field.equals("amount")) {
                    return this.amount;
                }
                break;
            }
            
            
            case 109757537:
            {
                if (field.equals("stars")) {
                    return this.stars;
                }
                break;
            }
            
            
            case 957830652:
            {
                if (field.equals("counter")) {
                    return this.counter;
                }
                break;
            }
            
            
            default:
            {
                break;
            }
            
        }
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }
    
    
    @Override public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties){
        switch (field.hashCode()) {
            case 1438193500:
            {
                if (field.equals("baseChanceModifier")) {
                    return this.baseChanceModifier;
                }
                break;
            }
            
            
            case -1413853096:
            {
                if (field.equals("amount")) {
                    return ((double) (this.amount) );
                }
                break;
            }
            
            
            case 109757537:
            {
                if (field.equals("stars")) {
                    return ((double) (this.stars) );
                }
                break;
            }
            
            
            case 957830652:
            {
                if (field.equals("counter")) {
                    return ((double) (this.counter) );
                }
                break;
            }
            
            
            default:
            {
                break;
            }
            
        }
        return super.__hx_getField_f(field, throwErrors, handleProperties);
    }
    
    
    @Override public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs){
        switch (field.hashCode()) {
            case -840336334:
            {
                if (field.equals("unpack")) {
                    // The arguments are positional: text, offset, then nesting limit.
                    return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
                }
                break;
            }
            
            
            case 3432985:
            {
                if (field.equals("pack")) {
                    return this.pack(dynargs.__get(0));
                }
                break;
            }
            
            
            default:
            {
                break;
            }
            
        }
        return super.__hx_invokeField(field, dynargs);
    }
    
    
    @Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr){
        // Lists the fields in a different order from the packed layout; the packed order is set by
        // pack and unpack alone.
        baseArr.push("stars");
        baseArr.push("amount");
        baseArr.push("counter");
        baseArr.push("baseChanceModifier");
        super.__hx_getFields(baseArr);
    }
    
    
    public final int unpack(java.lang.String serialized, java.lang.Object offset, java.lang.Object limit){
        int lim = ( haxe.lang.Runtime.eq(limit, null) ? 0 : haxe.lang.Runtime.toInt(limit) );
        // A null offset or limit counts as 0.
        int pos = ( haxe.lang.Runtime.eq(offset, null) ? 0 : haxe.lang.Runtime.toInt(offset) );
        int d = haxe.lang.StringExt.indexOf(serialized, "^", pos);
        int version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d)));
        pos = ( d + 1 );
        // A version below 1 leaves all four fields unchanged, and only the end mark is searched
        // for.
        if (version >= 1){
            int d1 = haxe.lang.StringExt.indexOf(serialized, "`", pos);
            // Fields are read in the order amount, baseChanceModifier, counter, stars, which
            // matches pack. Changing the order on one side requires the same change on the other.
            this.amount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d1)));
            pos = ( d1 + 1 );
            int d2 = haxe.lang.StringExt.indexOf(serialized, "`", pos);
            // Uses parseFloat, not parseInt, so a value such as 0.5 keeps its fraction.
            this.baseChanceModifier = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(serialized, pos, d2));
            pos = ( d2 + 1 );
            int d3 = haxe.lang.StringExt.indexOf(serialized, "`", pos);
            this.counter = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d3)));
            pos = ( d3 + 1 );
            int d4 = haxe.lang.StringExt.indexOf(serialized, "`", pos);
            this.stars = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d4)));
            pos = ( d4 + 1 );
        }
        java.lang.String endMark = (("~" + lim) + "~");
        // This d4 is a new variable, since the block's d4 is out of scope. Worked case:
        // "1^2`0.5`0`3`~0~" leaves pos at 12, finds "~0~" there and returns 15, the length of the
        // string.
        int d4 = haxe.lang.StringExt.indexOf(serialized, endMark, pos);
        return ( (d4 >= 0) ? (endMark.length() + d4) : pos );
    }
    
    
    /**
     * Always writes version 1. Amount 2, modifier 0.5, counter 0, stars 3 and limit 0 give
     * "1^2`0.5`0`3`~0~".
     */
    public final java.lang.String pack(java.lang.Object limit){
        int lim = ( haxe.lang.Runtime.eq(limit, null) ? 0 : haxe.lang.Runtime.toInt(limit) );
        java.lang.String pack = "1^";
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + this.amount) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) "`")) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) haxe.lang.Runtime.toString(this.baseChanceModifier))) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) "`")) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + this.counter) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) "`")) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + this.stars) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) "`")) );
        // Because the depth is part of the mark, a search for one depth's mark does not match the
        // mark of a record nested one level deeper.
        java.lang.String endMark = (("~" + lim) + "~");
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) endMark)) );
        return pack;
    }
    
    
}
