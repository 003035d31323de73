/*
 * Holds a crystal's effect text, level and id, converts them to and from a versioned delimited
 * string, and computes a chance value against an enemy town hall level. unpack accepts version 1
 * records without an id and version 2 records with one, while pack always writes version 2.
 * calculateChance caches its last result in two fields and recomputes only when the enemy level
 * passed in differs from the last one, so those fields are state shared between calls. The __hx_
 * methods expose the fields and the three methods to the Haxe runtime by name.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.HxObject;

public  class CrystalConfig extends HxObject implements IConfigPacker{
    static {
        nortavo.haxe.battle.configs.CrystalConfig.K1 = 1;
        nortavo.haxe.battle.configs.CrystalConfig.K2 = 1;
        nortavo.haxe.battle.configs.CrystalConfig.K3 = 1.3;
        nortavo.haxe.battle.configs.CrystalConfig.K4 = 0.28;
    }
    
    
    public    CrystalConfig(){
        nortavo.haxe.battle.configs.CrystalConfig.__hx_ctor_nortavo_haxe_battle_configs_CrystalConfig(this);
    }
    
    
    public    CrystalConfig(haxe.lang.EmptyObject empty){
    }
    
    
    /**
     * Both cache fields start at -1 to mark that no chance has been computed yet. The cache check
     * compares levels only, so a first call with enemy level -1 returns this -1 without computing
     * anything. level starts at 1 and id at 0, while effect stays null until it is set or
     * unpacked.
     */
    public static  void __hx_ctor_nortavo_haxe_battle_configs_CrystalConfig(nortavo.haxe.battle.configs.CrystalConfig config){
        config.lastCalculatedChance = -1;
        config.lastEnemyTownHalllevel = -1;
        config.id = 0;
        config.level = 1;
    }
    
    
    public static  java.lang.Object __hx_createEmpty(){
        return new nortavo.haxe.battle.configs.CrystalConfig(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr){
        // Ignores the array and runs the default constructor, so the new object has level 1 and id
        // 0.
        return new nortavo.haxe.battle.configs.CrystalConfig();
    }
    
    public static   int K1;
    
    public static   int K2;
    
    public static   double K3;
    
    public static   double K4;
    
    /**
     * Result of the most recent calculateChance call, in units of 1/10000.
     */
    public   int lastCalculatedChance;
    
    /**
     * The enemy level that the cached chance belongs to; -1 until the first computation.
     */
    public   int lastEnemyTownHalllevel;
    
    /**
     * Packed and unpacked as raw text, so it must not contain a backquote, because unpack ends the
     * value at the first one.
     */
    public   java.lang.String effect;
    
    public   int id;
    
    public   int level;
    
    
    @Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties){
        switch (field.hashCode()) {
            case 102865796:
            {
                if (field.equals("level")) {
                    this.level = haxe.lang.Runtime.toInt(value);
                    return value;
                }
                break;
            }
            
            
            case 3355:
            {
                if (field.equals("id")) {
                    this.id = haxe.lang.Runtime.toInt(value);
                    return value;
                }
                break;
            }
            
            
            case 1298632008:
            {
                if (field.equals("lastCalculatedChance")) {
                    this.lastCalculatedChance = haxe.lang.Runtime.toInt(value);
                    return value;
                }
                break;
            }
            
            
            case -1306084975:
            {
                if (field.equals("effect")) {
                    // Runtime.toString converts the dynamic value to text before it is stored.
                    this.effect = haxe.lang.Runtime.toString(value);
                    return value;
                }
                break;
            }
            
            
            case 1382384391:
            {
                if (field.equals("lastEnemyTownHalllevel")) {
                    this.lastEnemyTownHalllevel = haxe.lang.Runtime.toInt(value);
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
        // effect has no case here because it is text, so a double write to that name goes to the
        // base class. The int fields truncate, so 3.7 stores 3.
        switch (field.hashCode()) {
            case 102865796:
            {
                if (field.equals("level")) {
                    this.level = ((int) (value) );
                    return value;
                }
                break;
            }
            
            
            case 3355:
            {
                if (field.equals("id")) {
                    this.id = ((int) (value) );
                    return value;
                }
                break;
            }
            
            
            case 1298632008:
            {
                if (field.equals("lastCalculatedChance")) {
                    this.lastCalculatedChance = ((int) (value) );
                    return value;
                }
                break;
            }
            
            
            case 1382384391:
            {
                if (field.equals("lastEnemyTownHalllevel")) {
                    this.lastEnemyTownHalllevel = ((int) (value) );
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
            case 3355:
            {
                if (field.equals("id")) {
                    return this.id;
                }
                break;
            }
            
            
            // calculateChance is handed out as a closure bound to this object, so calls through it
            // read and update this object's cache fields.
            case -1603903942:
            {
                if (field.equals("calculateChance")) {
                    return new haxe.lang.Closure(this, "calculateChance");
                }
                break;
            }
            
            
            case 1298632008:
            {
                if (field.equals("lastCalculatedChance")) {
                    return this.lastCalculatedChance;
                }
                break;
            }
            
            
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
            
            
            case 102865796:
            {
                if (field.equals("level")) {
                    return this.level;
                }
                break;
            }
            
            
            case -1306084975:
            {
                if (field.equals("effect")) {
                    return this.effect;
                }
                break;
            }
            
            
            case 1382384391:
            {
                if (field.equals("lastEnemyTownHalllevel")) {
                    return this.lastEnemyTownHalllevel;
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
            case 3355:
            {
                if (field.equals("id")) {
                    return ((double) (this.id) );
                }
                break;
            }
            
            
            case 1298632008:
            {
                if (field.equals("lastCalculatedChance")) {
                    return ((double) (this.lastCalculatedChance) );
                }
                break;
            }
            
            
            case 102865796:
            {
                if (field.equals("level")) {
                    return ((double) (this.level) );
                }
                break;
            }
            
            
            case 1382384391:
            {
                if (field.equals("lastEnemyTownHalllevel")) {
                    return ((double) (this.lastEnemyTownHalllevel) );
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
            
            
            case -1603903942:
            {
                if (field.equals("calculateChance")) {
                    // The single argument is converted with Runtime.toInt before the call.
                    return this.calculateChance(haxe.lang.Runtime.toInt(dynargs.__get(0)));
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
        // The two cache fields are listed together with the data fields, so any code that
        // enumerates fields sees them too.
        baseArr.push("lastCalculatedChance");
        baseArr.push("lastEnemyTownHalllevel");
        baseArr.push("id");
        baseArr.push("level");
        baseArr.push("effect");
        super.__hx_getFields(baseArr);
    }
    
    
    // Version 1 holds effect and level; version 2 adds id.
    public final int unpack(java.lang.String serialized, java.lang.Object offset, java.lang.Object limit){
        int lim = ( haxe.lang.Runtime.eq(limit, null) ? 0 : haxe.lang.Runtime.toInt(limit) );
        // A null offset or limit counts as 0.
        int pos = ( haxe.lang.Runtime.eq(offset, null) ? 0 : haxe.lang.Runtime.toInt(offset) );
        int d = haxe.lang.StringExt.indexOf(serialized, "^", pos);
        int version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d)));
        pos = ( d + 1 );
        // A version below 1 changes no field. Version 1 data sets effect and level but leaves id
        // as it was. Worked case for version 2: "2^E`3`7`~1~" sets effect "E", level 3 and id 7,
        // then finds "~1~" at index 8 and returns 11.
        if (version >= 1){
            int d1 = haxe.lang.StringExt.indexOf(serialized, "`", pos);
            // effect is stored as the raw substring, with no number parsing.
            this.effect = haxe.lang.StringExt.substring(serialized, pos, d1);
            pos = ( d1 + 1 );
            int d2 = haxe.lang.StringExt.indexOf(serialized, "`", pos);
            this.level = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d2)));
            pos = ( d2 + 1 );
            if (version >= 2){
                int d3 = haxe.lang.StringExt.indexOf(serialized, "`", pos);
                this.id = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d3)));
                pos = ( d3 + 1 );
            }
        }
        java.lang.String endMark = (("~" + lim) + "~");
        // This d3 is a new variable, since the one above is scoped to the inner block. If no
        // "~lim~" follows pos, the index after the last field read is returned.
        int d3 = haxe.lang.StringExt.indexOf(serialized, endMark, pos);
        return ( (d3 >= 0) ? (endMark.length() + d3) : pos );
    }
    
    
    /**
     * Writes version 2 with effect, level and id in that order, each followed by a backquote.
     * Effect "E", level 3, id 7 and limit 1 give "2^E`3`7`~1~".
     */
    public final java.lang.String pack(java.lang.Object limit){
        int lim = ( haxe.lang.Runtime.eq(limit, null) ? 0 : haxe.lang.Runtime.toInt(limit) );
        java.lang.String pack = "2^";
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) this.effect)) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) "`")) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + this.level) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) "`")) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + this.id) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) "`")) );
        java.lang.String endMark = (("~" + lim) + "~");
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) endMark)) );
        return pack;
    }
    
    
    // Cached per enemy town hall level; result is the chance scaled by 10000.
    public final int calculateChance(int enemyTownHalllevel){
        // The cache key is the enemy level alone. After level changes, a call with the same enemy
        // level still returns the old result until a different enemy level is passed.
        if (this.lastEnemyTownHalllevel != enemyTownHalllevel){
            this.lastEnemyTownHalllevel = enemyTownHalllevel;
            double chance = 0;
            // This branch handles enemies at most 4 levels above the crystal. Here the first
            // divisor is between 2 and 7 and the multiplier at most 6, so chance lies between 0.14
            // and 0.24 before the level bonus. Example: level 5 against enemy 7 gives 1/(1+3) =
            // 0.25, times (1+2) = 0.75, times 0.28 = 0.21.
            if (this.level >= enemyTownHalllevel - 4){
                chance = ( 1 / ( 1 + java.lang.Math.max(-4.0, java.lang.Math.min(6, ( ( ( this.level + 1 ) - enemyTownHalllevel ) + 4 ))) ));
                chance = ( chance * ( 1 + java.lang.Math.max(-5.0, java.lang.Math.min(5, ( ( this.level - enemyTownHalllevel ) + 4 ))) ) );
                chance = ( chance * 0.28 );
            }
            else {
                // This branch handles enemies more than 4 levels above. The gap beyond 4 is
                // clamped to 5, so the divisor runs from 2 to 6 and chance falls from about 0.108
                // to about 0.036. Example: level 1 against enemy 10 has gap 5, and 1/6 / 1.3 ×
                // 0.28 ≈ 0.0359.
                chance = ( 1 / ( 1 + java.lang.Math.max(-5.0, java.lang.Math.min(5, ( ( enemyTownHalllevel - 4 ) - this.level ))) ) );
                chance = ( chance / 1.3 );
                chance = ( chance * 0.28 );
            }
            // Adds level/100 as a flat bonus, scales by 10000 and rounds half up. Level 5 against
            // enemy 7 gives (0.21 + 0.05) × 10000 = 2600; level 1 against enemy 10 gives about
            // 459.
            this.lastCalculatedChance = ((int) (java.lang.Math.round(( ( chance + ( ( (double) (this.level) ) / 100 ) ) * 10000.0 ))) );
        }
        return this.lastCalculatedChance;
    }
    
    
}
