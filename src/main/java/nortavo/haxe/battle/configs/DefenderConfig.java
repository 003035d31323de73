/*
 * Extends the participant config with a list of building configs and packs both parts into one
 * string. pack writes this class's version, the building count, each building packed one nesting
 * level deeper, and this level's end mark, then appends the participant part packed at the same
 * level. unpack reads in the same order and passes the position it reached to the participant
 * part. createBuilding and getBuildings work on the same list that pack and unpack use.
 */
package nortavo.haxe.battle.configs;

public  class DefenderConfig extends nortavo.haxe.battle.configs.ParticipantConfig{
    /**
     * The base constructor gets EMPTY so it skips its own setup. The init routine below then runs
     * the participant setup explicitly before it creates the list.
     */
    public    DefenderConfig(){
        super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
        nortavo.haxe.battle.configs.DefenderConfig.__hx_ctor_nortavo_haxe_battle_configs_DefenderConfig(this);
    }
    
    
    /**
     * Nothing is set up here, so buildings stays null until unpack creates it; createBuilding and
     * pack both need the list to exist.
     */
    public    DefenderConfig(haxe.lang.EmptyObject empty){
        super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_configs_DefenderConfig(nortavo.haxe.battle.configs.DefenderConfig config){
        nortavo.haxe.battle.configs.ParticipantConfig.__hx_ctor_nortavo_haxe_battle_configs_ParticipantConfig(config);
        // The list starts empty; buildings are added through createBuilding or unpack.
        config.buildings = new haxe.root.Array<nortavo.haxe.battle.configs.BuildingConfig>();
    }
    
    
    public static  java.lang.Object __hx_createEmpty(){
        return new nortavo.haxe.battle.configs.DefenderConfig(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr){
        return new nortavo.haxe.battle.configs.DefenderConfig();
    }
    
    public  haxe.root.Array<nortavo.haxe.battle.configs.BuildingConfig> buildings;
    
    
    @Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties){
        switch (field.hashCode()) {
            case -1400355777:
            {
                if (field.equals("buildings")) {
                    // The cast does not check the element type, since Java erases generic
                    // parameters.
                    this.buildings = ((haxe.root.Array<nortavo.haxe.battle.configs.BuildingConfig>) (((haxe.root.Array) (value) )) );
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
    
    
    @Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties){
        switch (field.hashCode()) {
            case -1409960567:
            {
                if (field.equals("getBuildings")) {
                    return new haxe.lang.Closure(this, "getBuildings");
                }
                break;
            }
            
            
            case -1400355777:
            {
                if (field.equals("buildings")) {
                    return this.buildings;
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
            
            
            case -508077104:
            {
                if (field.equals("createBuilding")) {
                    return new haxe.lang.Closure(this, "createBuilding");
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
    
    
    @Override public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs){
        switch (field.hashCode()) {
            case -840336334:
            {
                if (field.equals("unpack")) {
                    // pack and unpack go through Runtime.slowCallField rather than a direct call,
                    // unlike createBuilding and getBuildings.
                    return haxe.lang.Runtime.slowCallField(this, field, dynargs);
                }
                break;
            }
            
            
            case -508077104:
            {
                if (field.equals("createBuilding")) {
                    // The kind argument is converted to text before the call.
                    return this.createBuilding(haxe.lang.Runtime.toString(dynargs.__get(0)));
                }
                break;
            }
            
            
            case 3432985:
            {
                if (field.equals("pack")) {
                    return haxe.lang.Runtime.slowCallField(this, field, dynargs);
                }
                break;
            }
            
            
            case -1409960567:
            {
                if (field.equals("getBuildings")) {
                    return this.getBuildings();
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
        // Adds buildings first, then the participant fields through the base class.
        baseArr.push("buildings");
        super.__hx_getFields(baseArr);
    }
    
    
    /**
     * Needs buildings to be non-null, as the normal constructor leaves it. The new building gets
     * its kind, is appended to the list, and is returned so the caller can fill in its other
     * fields.
     */
    public  nortavo.haxe.battle.configs.BuildingConfig createBuilding(java.lang.String kind){
        nortavo.haxe.battle.configs.BuildingConfig tempKind = new nortavo.haxe.battle.configs.BuildingConfig();
        tempKind.setKind(kind);
        this.buildings.push(tempKind);
        return tempKind;
    }
    
    
    /**
     * Returns the list itself, so changes made through it show up in a later pack.
     */
    public  haxe.root.Array<nortavo.haxe.battle.configs.BuildingConfig> getBuildings(){
        return this.buildings;
    }
    
    
    // Reads the building list, then hands the rest of the string to the participant part.
    @Override public  int unpack(java.lang.String serialized, java.lang.Object offset, java.lang.Object limit){
        int lim = ( haxe.lang.Runtime.eq(limit, null) ? 0 : haxe.lang.Runtime.toInt(limit) );
        int pos = ( haxe.lang.Runtime.eq(offset, null) ? 0 : haxe.lang.Runtime.toInt(offset) );
        int d = haxe.lang.StringExt.indexOf(serialized, "^", pos);
        int version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d)));
        pos = ( d + 1 );
        if (version >= 1){
            // An object made through the EMPTY constructor has no list yet, so one is created
            // here. Existing entries are kept, and the items read below are appended after them.
            if (this.buildings == null){
                this.buildings = new haxe.root.Array<nortavo.haxe.battle.configs.BuildingConfig>();
            }
            int d1 = haxe.lang.StringExt.indexOf(serialized, "!", pos);
            int i = 0;
            // The count is the number before "!". For "1^2!..." it is 2, and two items are read.
            int len = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(serialized, pos, d1)));
            pos = ( d1 + 1 );
            while (i < len){
                i++;
                nortavo.haxe.battle.configs.BuildingConfig buildingsItem = new nortavo.haxe.battle.configs.BuildingConfig();
                // Each item is read one level deeper, at lim + 1, and returns the index after its
                // own record, which becomes the start of the next item.
                pos = buildingsItem.unpack(serialized, pos, ( lim + 1 ));
                this.buildings.push(buildingsItem);
            }
        }
        // After the items, this level's mark is skipped if it is found; if it is absent, reading
        // continues from where the last item stopped.
        java.lang.String endMark = (("~" + lim) + "~");
        int d1 = haxe.lang.StringExt.indexOf(serialized, endMark, pos);
        if (d1 >= 0){
            pos = ( d1 + endMark.length() );
        }
        // The participant part is read at the same depth, and the index it returns is the result
        // of the whole call.
        return super.unpack(serialized, pos, lim);
    }
    
    
    @Override public  java.lang.String pack(java.lang.Object limit){
        int lim = ( haxe.lang.Runtime.eq(limit, null) ? 0 : haxe.lang.Runtime.toInt(limit) );
        java.lang.String pack = "1^";
        // Reads buildings.length, so pack needs a non-null list.
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + this.buildings.length) );
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) "!")) );
        {
            haxe.root.Array<nortavo.haxe.battle.configs.BuildingConfig> list = this.buildings;
            {
                int index = 0;
                int count = ((int) (list.length) );
                while (index < count){
                    nortavo.haxe.battle.configs.BuildingConfig building = ( list.__get(index) );
                    index++;
                    // A null entry is written as a single backquote in place of a packed building.
                    if (building == null){
                        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) "`")) );
                    }
                    else {
                        // Each building is packed at lim + 1, so its end mark differs from this
                        // level's mark.
                        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) building.pack(( lim + 1 )))) );
                    }
                }
            }
        }
        java.lang.String endMark = (("~" + lim) + "~");
        pack = ((java.lang.String) (((java.lang.String)(java.lang.Object) pack) + ((java.lang.String)(java.lang.Object) endMark)) );
        // The participant part goes after this level's mark, the order in which unpack reads it.
        // With two buildings and limit 0 the result is "1^2!" followed by both packed buildings,
        // then "~0~", then the participant text.
        return pack + super.pack(lim);
    }
    
    
}
