/*
 * Holds a grid position as two ints, col and row, and converts it to and from a delimited text
 * form. pack writes a version number, the two fields and a closing mark tagged with a nesting
 * depth. unpack reads the same layout from any offset and returns where reading stopped, so a
 * caller can read several records from one string in turn. The __hx_ methods give the Haxe runtime
 * name-based access: a read, write or call by string is matched on the name's hash, checked with
 * equals, and otherwise passed to HxObject.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.HxObject;

public  class CoordinateConfig extends HxObject implements IConfigPacker{
    /**
     * Does not run the init routine, so row and col keep the Java default of 0; __hx_createEmpty
     * builds objects this way.
     */
    public    CoordinateConfig(haxe.lang.EmptyObject empty){
    }
    
    
    /**
     * The init routine below turns a null col or row into 0, so new CoordinateConfig(null, 4)
     * gives col 0 and row 4.
     */
    public    CoordinateConfig(java.lang.Object col, java.lang.Object row){
        nortavo.haxe.battle.configs.CoordinateConfig.__hx_ctor_nortavo_haxe_battle_configs_CoordinateConfig(this, col, row);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_configs_CoordinateConfig(nortavo.haxe.battle.configs.CoordinateConfig config, java.lang.Object col, java.lang.Object row){
        config.row = 0;
        config.col = 0;
        int rowValue = ( haxe.lang.Runtime.eq(row, null) ? 0 : haxe.lang.Runtime.toInt(row) );
        config.col = ( haxe.lang.Runtime.eq(col, null) ? 0 : haxe.lang.Runtime.toInt(col) );
        config.row = rowValue;
    }
    
    
    public static  java.lang.Object __hx_createEmpty(){
        return new nortavo.haxe.battle.configs.CoordinateConfig(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr){
        // Element 0 becomes col and element 1 becomes row, the same order as the two-argument
        // constructor.
        return new nortavo.haxe.battle.configs.CoordinateConfig(arr.__get(0), arr.__get(1));
    }
    
    public  int row;
    
    public  int col;
    
    
    @Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties){
        switch (field.hashCode()) {
            // The case value is the String hash of the field name. The equals check catches a
            // different name with the same hash, which then breaks out and goes to the base class.
            case 98688:
            {
                if (field.equals("col")) {
                    // Runtime.toInt converts whatever dynamic value arrives, but the value passed
                    // in is what is returned, not the converted int.
                    this.col = haxe.lang.Runtime.toInt(value);
                    return value;
                }
                break;
            }
            
            
            case 113114:
            {
                if (field.equals("row")) {
                    this.row = haxe.lang.Runtime.toInt(value);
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
    
    
    /**
     * In the double setter the (int) cast truncates toward zero, so 2.9 stores 2 and -2.9 stores
     * -2, while the double passed in is returned unchanged.
     */
    @Override public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties){
        switch (field.hashCode()) {
            case 98688:
            {
                if (field.equals("col")) {
                    this.col = ((int) (value) );
                    return value;
                }
                break;
            }
            
            
            case 113114:
            {
                if (field.equals("row")) {
                    this.row = ((int) (value) );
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
            case 98688:
            {
                if (field.equals("col")) {
                    return this.col;
                }
                break;
            }
            
            
            case 113114:
            {
                if (field.equals("row")) {
                    return this.row;
                }
                break;
            }
            
            
            // pack and unpack are returned as closures bound to this object, so they can be stored
            // and called later through the dynamic path.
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
            
            
            default:
            {
                break;
            }
            
        }
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }
    
    
    @Override public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties){
        switch (field.hashCode()) {
            case 98688:
            {
                if (field.equals("col")) {
                    return ((double) (this.col) );
                }
                break;
            }
            
            
            case 113114:
            {
                if (field.equals("row")) {
                    return ((double) (this.row) );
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
                    // The arguments are positional: serialized text, offset, then nesting limit.
                    // Offset and limit may be null, and then count as 0.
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
        // Only the two data fields are listed, not the methods, before the base class adds its
        // own.
        baseArr.push("row");
        baseArr.push("col");
        super.__hx_getFields(baseArr);
    }
    
    
    // Reads "version^col`row`" starting at offset and skips past the "~limit~" end mark if present.
    public final int unpack(java.lang.String serialized, java.lang.Object offset, java.lang.Object limit){
        // Worked case: from offset 0, "1^3`5`~0~" gives version 1 and sets col 3 and row 5. The
        // code then finds "~0~" at index 6 and returns 9, the index just past it.
        int lim = ( haxe.lang.Runtime.eq(limit, null) ? 0 : haxe.lang.Runtime.toInt(limit) );
        int pos = ( haxe.lang.Runtime.eq(offset, null) ? 0 : haxe.lang.Runtime.toInt(offset) );
        int d = haxe.lang.StringExt.indexOf(serialized, "^", pos);
        int version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d)));
        pos = ( d + 1 );
        // A version of 0 or below sets neither field and leaves col and row as they were, so
        // reading goes straight to the end-mark search.
        if (version >= 1){
            int d1 = haxe.lang.StringExt.indexOf(serialized, "`", pos);
            this.col = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d1)));
            pos = ( d1 + 1 );
            int d2 = haxe.lang.StringExt.indexOf(serialized, "`", pos);
            this.row = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d2)));
            pos = ( d2 + 1 );
        }
        java.lang.String endMark = (("~" + lim) + "~");
        // The search runs forward from pos and takes the first later "~lim~". When there is none,
        // the result is the index after the last field read.
        int d3 = haxe.lang.StringExt.indexOf(serialized, endMark, pos);
        return ( (d3 >= 0) ? (endMark.length() + d3) : pos );
    }
    
    
    /**
     * Always writes version 1 with col before row, the order unpack expects. Col 3, row 5 and a
     * null limit give "1^3`5`~0~".
     */
    public final java.lang.String pack(java.lang.Object limit){
        int lim = ( haxe.lang.Runtime.eq(limit, null) ? 0 : haxe.lang.Runtime.toInt(limit) );
        java.lang.String pack = "1^";
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + this.col) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) "`")) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + this.row) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) "`")) );
        // Because the depth number is part of the mark, a record nested one level deeper closes
        // with a different mark than the record that holds it.
        java.lang.String endMark = (("~" + lim) + "~");
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) endMark)) );
        return pack;
    }
    
    
}
