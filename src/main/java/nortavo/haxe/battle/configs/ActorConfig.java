/*
 * Holds one actor's battle setup and turns it into, and back from, a compact versioned text
 * string. The setup covers attack parameters, crystals, skill ids, states, hp, level, type id and
 * two boosts. The builder methods fill the fields. pack writes the whole tree at a given nesting
 * depth, and unpack reads that text back into this same instance, handing effect and state entries
 * to their own unpack. Both sides must agree on field order and on the "~depth~" end markers, so a
 * change to one needs the matching change to the other. The remaining members let the Haxe runtime
 * reach fields and methods by name.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.configs.states.GlobalStateConfig;
import nortavo.haxe.battle.configs.states.StateConfig;
import nortavo.haxe.battle.configs.states.StateConfigurator;
import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

/**
 * Implements IConfigPacker through pack and unpack, which read and write the nine public data
 * fields declared at the end of the class.
 */
public class ActorConfig extends haxe.lang.HxObject implements IConfigPacker
{
	/**
	 * Leaves every field at its Java default: the arrays and attack are null, and level and hp are
	 * 0. unpack creates any missing array for exactly this case.
	 */
	public    ActorConfig(haxe.lang.EmptyObject empty){
	}
	
	
	/**
	 * Runs the static initializer below, so a normally built config starts with its defaults.
	 */
	public    ActorConfig(){
		nortavo.haxe.battle.configs.ActorConfig.__hx_ctor_nortavo_haxe_battle_configs_ActorConfig(this);
	}
	
	
	/**
	 * Level and hp start at 1, the boosts and typeId at 0, and the three lists empty. attack stays
	 * null, so pack writes a lone '`' for it until one is set.
	 */
	public static   void __hx_ctor_nortavo_haxe_battle_configs_ActorConfig(nortavo.haxe.battle.configs.ActorConfig __hx_this){
		__hx_this.attackBoost = 0;
		__hx_this.hpBoost = 0;
		__hx_this.level = 1;
		__hx_this.hp = 1;
		__hx_this.typeId = 0;
		__hx_this.crystals = new haxe.root.Array<nortavo.haxe.battle.configs.CrystalConfig>();
		__hx_this.skills = new haxe.root.Array<java.lang.Object>();
		__hx_this.states = new haxe.root.Array<nortavo.haxe.battle.configs.states.StateConfig>();
	}
	
	
	/**
	 * Appends a new crystal and returns it, so the caller can go on setting fields on the object
	 * now in the list. Ids are not checked: two calls with id 5 give two entries.
	 */
	public  nortavo.haxe.battle.configs.CrystalConfig addCrystal(int id, java.lang.String effect, int level){
		nortavo.haxe.battle.configs.CrystalConfig c = new nortavo.haxe.battle.configs.CrystalConfig();
		c.id = id;
		c.effect = effect;
		c.level = level;
		this.crystals.push(c);
		return c;
	}
	
	
	/**
	 * Skill ids go into an untyped array as boxed values, and pack reads each back with toInt, so
	 * only integers belong here.
	 */
	public  void addSkillConfig(int id){
		this.skills.push(id);
	}
	
	
	/**
	 * Boosts accumulate: AFBoostAttack with 0.1, then again with 0.2, leaves attackBoost near 0.3.
	 * Any flag other than the two checked ones changes nothing.
	 */
	public  void addActorBoost(int actorflag, double value){
		if ( (actorflag == nortavo.haxe.battle.actors.ActorFlags.AFBoostAttack) ){
			this.attackBoost += value;
		}
		else if ( (actorflag == nortavo.haxe.battle.actors.ActorFlags.AFBoostHealth) ){
			this.hpBoost += value;
		}
	}
	
	
	/**
	 * Keeps the StateConfig that StateConfigurator.pack builds from the global config, not the
	 * global config itself.
	 */
	public  void addState(GlobalStateConfig config){
		this.states.push(StateConfigurator.pack(config));
	}
	
	
	/**
	 * Returns the live list, so changes made by the caller show up in this config and in the next
	 * pack.
	 */
	public  haxe.root.Array<nortavo.haxe.battle.configs.CrystalConfig> getCrystals(){
		return this.crystals;
	}
	
	
	// Reads the layout written by pack: "version^" header, '`'-terminated fields, "count!" lists,
	// '`' alone for a null entry and "~depth~" closing each entry. Returns the index after this entry.
	public  int unpack(java.lang.String data, java.lang.Object pos, java.lang.Object depth){
		// A null depth or position means 0, so a top-level call can pass only the data.
		int deep = ( haxe.lang.Runtime.eq(depth, null) ? 0 : haxe.lang.Runtime.toInt(depth) );
		int index = ( haxe.lang.Runtime.eq(pos, null) ? 0 : haxe.lang.Runtime.toInt(pos) );
		// Header: the digits up to '^' give the format version. For example, "4^..." sets version
		// 4 and moves index past the caret.
		int end = StringExt.indexOf(data, "^", index);
		int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
		index = (end + 1);
		// Below version 1 no field is read; only the closing marker is sought.
		if ( (version >= 1) ){
			// A '`' right after the header means the writer had no attack. The length check yields
			// -1 instead of reading past the end.
			if ( ( (index < data.length()) ? ((int) data.charAt(index)) : -1 ) == '`' ){
				this.attack = null;
				index++;
			}
			else {
				// An existing attack object is reused, so fields that an older attack version
				// lacks keep whatever value they already had.
				if ( (this.attack == null) ){
					this.attack = new nortavo.haxe.battle.configs.AttackConfig();
				}
				AttackConfig attack = this.attack;
				int attackDepth = (deep + 1);
				end = StringExt.indexOf(data, "^", index);
				int attackVersion = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
				index = (end + 1);
				// Each nested "attackVersion >= n" test reads the fields added in version n, in
				// the same order pack writes them. Version 8 is the one pack emits.
				if ( (attackVersion >= 1) ){
					end = StringExt.indexOf(data, "`", index);
					attack.bulletSpeed = Std.parseFloat(StringExt.substring(data, index, end));
					index = (end + 1);
					end = StringExt.indexOf(data, "`", index);
					attack.power = Std.parseFloat(StringExt.substring(data, index, end));
					index = (end + 1);
					end = StringExt.indexOf(data, "`", index);
					attack.radiusMax = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
					index = (end + 1);
					end = StringExt.indexOf(data, "`", index);
					attack.radiusMin = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
					index = (end + 1);
					end = StringExt.indexOf(data, "`", index);
					attack.rechargeTime = Std.parseFloat(StringExt.substring(data, index, end));
					index = (end + 1);
					end = StringExt.indexOf(data, "`", index);
					attack.splashRadius = Std.parseFloat(StringExt.substring(data, index, end));
					index = (end + 1);
					if ( (attackVersion >= 2) ){
						end = StringExt.indexOf(data, "`", index);
						attack.targetTypes = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
						index = (end + 1);
						if ( (attackVersion >= 3) ){
							end = StringExt.indexOf(data, "`", index);
							attack.startDelay = Std.parseFloat(StringExt.substring(data, index, end));
							index = (end + 1);
							if ( (attackVersion >= 4) ){
								// The same null test applies to target effects: a lone '`' clears
								// them, and anything else is an effects block.
								if ( ( (index < data.length()) ? ((int) data.charAt(index)) : -1 ) == '`' ){
									attack.targetEffects = null;
									index++;
								}
								else {
									if ( (attack.targetEffects == null) ){
										attack.targetEffects = new EffectsConfig();
									}
									EffectsConfig targetEffects = attack.targetEffects;
									int effectsDepth = (attackDepth + 1);
									end = StringExt.indexOf(data, "^", index);
									int effectsVersion = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
									index = (end + 1);
									if ( (effectsVersion >= 1) ){
										// Effects are pushed onto the existing list, not a cleared
										// one, so unpacking into an object that already holds
										// effects appends to them. Each EffectConfig parses itself
										// at depth effectsDepth + 1 and returns the index where it
										// stopped.
										if ( (targetEffects.effects == null) ){
											targetEffects.effects = new haxe.root.Array<>();
										}
										end = StringExt.indexOf(data, "!", index);
										int count = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
										index = (end + 1);
										for (int i = 0; (i < count); i++){
											EffectConfig v = new EffectConfig();
											index = v.unpack(data, index, (effectsDepth + 1));
											targetEffects.effects.push(v);
										}
									}
									// Jumping just past "~effectsDepth~" skips anything not
									// consumed, such as fields from a newer effects version. If
									// the marker is absent, index stays where it is.
									String marker = ("~" + effectsDepth + "~");
									int markerPos = StringExt.indexOf(data, marker, index);
									if ( (markerPos >= 0) ){
										index = (markerPos + marker.length());
									}
								}
								if ( (attackVersion >= 5) ){
									end = StringExt.indexOf(data, "`", index);
									// Only the exact text "1" gives true; "0" or anything else
									// gives false.
									attack.unaffectedTargetPriority = haxe.lang.Runtime.valEq(StringExt.substring(data, index, end), "1");
									index = (end + 1);
									if ( (attackVersion >= 6) ){
										end = StringExt.indexOf(data, "`", index);
										attack.suicideAfterHitDelay = Std.parseFloat(StringExt.substring(data, index, end));
										index = (end + 1);
										if ( (attackVersion >= 7) ){
											end = StringExt.indexOf(data, "`", index);
											attack.dotCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
											index = (end + 1);
											if ( (attackVersion >= 8) ){
												end = StringExt.indexOf(data, "`", index);
												attack.attackViewId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
												index = (end + 1);
											}
										}
									}
								}
							}
						}
					}
				}
				// With deep 0, the attack marker is "~1~", the effects marker is "~2~" and each
				// effect closes at depth 3, matching the depths pack uses.
				String marker = ("~" + attackDepth + "~");
				int markerPos = StringExt.indexOf(data, marker, index);
				if ( (markerPos >= 0) ){
					index = (markerPos + marker.length());
				}
			}
			// The list is null only on an instance made through the empty constructor. Otherwise
			// decoded crystals are appended after any already present.
			if ( (this.crystals == null) ){
				this.crystals = new haxe.root.Array<nortavo.haxe.battle.configs.CrystalConfig>();
			}
			// Lists are written as a count followed by '!'. For example, "2!" is followed by two
			// crystal entries.
			end = StringExt.indexOf(data, "!", index);
			int crystalCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
			index = (end + 1);
			for (int i = 0; (i < crystalCount); i++){
				nortavo.haxe.battle.configs.CrystalConfig v1 = new nortavo.haxe.battle.configs.CrystalConfig();
				end = StringExt.indexOf(data, "^", index);
				int crystalVersion = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
				index = (end + 1);
				// Crystal wire order is effect, level, then id, with id added in crystal version
				// 2. This differs from the addCrystal parameter order. A version 1 crystal leaves
				// id as the new CrystalConfig has it.
				if ( (crystalVersion >= 1) ){
					end = StringExt.indexOf(data, "`", index);
					v1.effect = StringExt.substring(data, index, end);
					index = (end + 1);
					end = StringExt.indexOf(data, "`", index);
					v1.level = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
					index = (end + 1);
					if ( (crystalVersion >= 2) ){
						end = StringExt.indexOf(data, "`", index);
						v1.id = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
						index = (end + 1);
					}
				}
				// Each crystal closes with the marker one level deeper than the actor, the same
				// "~(pos+1)~" that pack writes.
				String marker = ("~" + (deep + 1) + "~");
				int markerPos = StringExt.indexOf(data, marker, index);
				if ( (markerPos >= 0) ){
					index = (markerPos + marker.length());
				}
				this.crystals.push(v1);
			}
			// hp, level and typeId follow the crystals in every version from 1 on.
			end = StringExt.indexOf(data, "`", index);
			this.hp = Std.parseFloat(StringExt.substring(data, index, end));
			index = (end + 1);
			end = StringExt.indexOf(data, "`", index);
			this.level = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
			index = (end + 1);
			end = StringExt.indexOf(data, "`", index);
			this.typeId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
			index = (end + 1);
			// Version 2 adds skills, version 3 states and version 4 the two boosts. An older
			// string leaves the later fields untouched; for example, a "3^" string keeps
			// attackBoost and hpBoost as they were (0 on a fresh object).
			if ( (version >= 2) ){
				if ( (this.skills == null) ){
					this.skills = new haxe.root.Array<java.lang.Object>();
				}
				end = StringExt.indexOf(data, "!", index);
				int skillCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
				index = (end + 1);
				// Each skill id ends with its own '`', so "2!7`9`" yields 7 and then 9.
				for (int i = 0; (i < skillCount); i++){
					end = StringExt.indexOf(data, "`", index);
					int v2 = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
					this.skills.push(v2);
					index = (end + 1);
				}
				if ( (version >= 3) ){
					if ( (this.states == null) ){
						this.states = new haxe.root.Array<nortavo.haxe.battle.configs.states.StateConfig>();
					}
					end = StringExt.indexOf(data, "!", index);
					int stateCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, index, end)));
					index = (end + 1);
					for (int i = 0; (i < stateCount); i++){
						StateConfig v3 = new StateConfig();
						// Each StateConfig parses its own entry at depth deep + 1 and returns the
						// index after it.
						index = v3.unpack(data, index, (deep + 1));
						this.states.push(v3);
					}
					if ( (version >= 4) ){
						end = StringExt.indexOf(data, "`", index);
						this.attackBoost = Std.parseFloat(StringExt.substring(data, index, end));
						index = (end + 1);
						end = StringExt.indexOf(data, "`", index);
						this.hpBoost = Std.parseFloat(StringExt.substring(data, index, end));
						index = (end + 1);
					}
				}
			}
		}
		// The closing "~deep~" is searched forward from index, so trailing fields from a newer
		// actor version are skipped. Without a marker, the current index is returned.
		String marker = ("~" + deep + "~");
		int markerPos = StringExt.indexOf(data, marker, index);
		return ( (markerPos >= 0) ? (markerPos + marker.length()) : index );
	}
	
	
	// Writes version 4: attack (version 8 or '`' when null), crystals, hp, level, typeId, skills, states and boosts
	public  java.lang.String pack(java.lang.Object deep){
		// A null depth means top level 0. Nested blocks use pos + 1 and pos + 2, so a config
		// packed inside another entry gets correspondingly higher markers.
		int pos = ( haxe.lang.Runtime.eq(deep, null) ? 0 : haxe.lang.Runtime.toInt(deep) );
		AttackConfig attack = this.attack;
		String s;
		if ( (attack == null) ){
			// Writes the version 4 header plus a '`' for no attack, which unpack reads as attack =
			// null.
			s = "4^`";
		}
		else {
			int attackDepth = (pos + 1);
			// The attack always goes out as version 8, with every field through attackViewId, so a
			// reader of any attack version finds its fields in place.
			String a = "8^";
			a += (haxe.lang.Runtime.toString(attack.bulletSpeed) + "`");
			a += (haxe.lang.Runtime.toString(attack.power) + "`");
			a += (attack.radiusMax + "`");
			a += (attack.radiusMin + "`");
			a += (haxe.lang.Runtime.toString(attack.rechargeTime) + "`");
			a += (haxe.lang.Runtime.toString(attack.splashRadius) + "`");
			a += (attack.targetTypes + "`");
			a += (haxe.lang.Runtime.toString(attack.startDelay) + "`");
			if ( (attack.targetEffects == null) ){
				a += ("`");
			}
			else {
				EffectsConfig targetEffects = attack.targetEffects;
				int effectsDepth = (attackDepth + 1);
				// Writes the effects block as version 1. For example, two effects with pos 0 give
				// "1^2!", then each packed effect, then "~2~".
				String e = ("1^" + targetEffects.effects.length + "!");
				for (int i = 0; (i < targetEffects.effects.length); i++){
					EffectConfig effect = ((EffectConfig) (targetEffects.effects.__get(i)) );
					// A null effect is written as a lone '`' in place of its entry.
					if ( (effect == null) ){
						e += ("`");
					}
					else {
						e += (effect.pack((effectsDepth + 1)));
					}
				}
				e += ("~" + effectsDepth + "~");
				a += e;
			}
			// Booleans go out as "1" or "0", the form unpack compares against.
			a += ((attack.unaffectedTargetPriority ? "1" : "0") + "`");
			a += (haxe.lang.Runtime.toString(attack.suicideAfterHitDelay) + "`");
			a += (attack.dotCount + "`");
			a += (attack.attackViewId + "`");
			a += ("~" + attackDepth + "~");
			s = ("4^" + a);
		}
		// s already ends with the attack block or its '`', so the crystal count follows directly.
		String res = (s + this.crystals.length + "!");
		for (int i = 0; (i < this.crystals.length); i++){
			nortavo.haxe.battle.configs.CrystalConfig crystal = this.crystals.__get(i);
			if ( (crystal == null) ){
				res += ("`");
			}
			else {
				// Crystals are written as version 2, so id is included. The effect text goes in as
				// is, so it must not contain '`', or unpack would split it early.
				res += ("2^" + crystal.effect);
				res += ("`");
				res += (crystal.level);
				res += ("`");
				res += (crystal.id);
				res += ("`");
				res += ("~" + (pos + 1) + "~");
			}
		}
		res += (haxe.lang.Runtime.toString(this.hp));
		res += ("`");
		res += (this.level);
		res += ("`");
		res += (this.typeId);
		res += ("`");
		// Skill ids are written in list order, each as an integer followed by '`'.
		res += (this.skills.length + "!");
		for (int i1 = 0; (i1 < this.skills.length); i1++){
			res += (haxe.lang.Runtime.toInt(this.skills.__get(i1)));
			res += ("`");
		}
		res += (this.states.length + "!");
		for (int i2 = 0; (i2 < this.states.length); i2++){
			StateConfig state = this.states.__get(i2);
			if ( (state == null) ){
				res += ("`");
			}
			else {
				// States nest one level deeper, matching the deep + 1 that unpack passes to
				// StateConfig.
				res += (state.pack((pos + 1)));
			}
		}
		res += (haxe.lang.Runtime.toString(this.attackBoost));
		res += ("`");
		res += (haxe.lang.Runtime.toString(this.hpBoost));
		res += ("`");
		// This final "~pos~" is the marker unpack seeks to find the end of this entry.
		res += ("~" + pos + "~");
		return res;
	}
	
	
	/**
	 * Builds an instance without running the defaults; see the empty constructor.
	 */
	public static   java.lang.Object __hx_createEmpty(){
		return new nortavo.haxe.battle.configs.ActorConfig(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Ignores the argument array and uses the default constructor.
	 */
	public static   java.lang.Object __hx_create(haxe.root.Array arr){
		return new nortavo.haxe.battle.configs.ActorConfig();
	}
	
	
	/**
	 * Sets a data field by name, converting the dynamic value for the numeric fields, and returns
	 * the value as given. Names not listed fall through to the parent class.
	 */
	@Override public   java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties){
		switch (field){
			case "typeId":
			{
				this.typeId = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "skills":
			{
				this.skills = ((haxe.root.Array<  java.lang.Object > ) (value) );
				return value;
			}
			
			
			case "attackBoost":
			{
				this.attackBoost = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "hpBoost":
			{
				this.hpBoost = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "hp":
			{
				this.hp = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "attack":
			{
				this.attack = ((nortavo.haxe.battle.configs.AttackConfig) (value) );
				return value;
			}
			
			
			case "states":
			{
				this.states = ((haxe.root.Array<  nortavo.haxe.battle.configs.states.StateConfig > ) (value) );
				return value;
			}
			
			
			case "level":
			{
				this.level = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "crystals":
			{
				this.crystals = ((haxe.root.Array<  nortavo.haxe.battle.configs.CrystalConfig > ) (value) );
				return value;
			}
			
			
			default:
				break;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Numeric variant: int fields truncate the double, so 2.9 stores 2 in level.
	 */
	@Override public   double __hx_setField_f(java.lang.String field, double value, boolean handleProperties){
		switch (field){
			case "typeId":
			{
				this.typeId = ((int) (value) );
				return value;
			}
			
			
			case "attackBoost":
			{
				this.attackBoost = value;
				return value;
			}
			
			
			case "hpBoost":
			{
				this.hpBoost = value;
				return value;
			}
			
			
			case "hp":
			{
				this.hp = value;
				return value;
			}
			
			
			case "level":
			{
				this.level = ((int) (value) );
				return value;
			}
			
			
			default:
				break;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Data names return the current value, with numbers boxed. Method names return a Closure bound
	 * to this instance, so the method can be called later through it.
	 */
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties){
		switch (field){
			case "typeId":
			{
				return this.typeId;
			}
			
			
			case "addActorBoost":
			{
				return new Closure(this, "addActorBoost");
			}
			
			
			case "getCrystals":
			{
				return new Closure(this, "getCrystals");
			}
			
			
			case "skills":
			{
				return this.skills;
			}
			
			
			case "attackBoost":
			{
				return this.attackBoost;
			}
			
			
			case "hpBoost":
			{
				return this.hpBoost;
			}
			
			
			case "addState":
			{
				return new Closure(this, "addState");
			}
			
			
			case "hp":
			{
				return this.hp;
			}
			
			
			case "pack":
			{
				return new Closure(this, "pack");
			}
			
			
			case "attack":
			{
				return this.attack;
			}
			
			
			case "level":
			{
				return this.level;
			}
			
			
			case "unpack":
			{
				return new Closure(this, "unpack");
			}
			
			
			case "addCrystal":
			{
				return new Closure(this, "addCrystal");
			}
			
			
			case "crystals":
			{
				return this.crystals;
			}
			
			
			case "states":
			{
				return this.states;
			}
			
			
			case "addSkillConfig":
			{
				return new Closure(this, "addSkillConfig");
			}
			
			
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Reads a numeric field unboxed; int fields widen to double.
	 */
	@Override public   double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties){
		switch (field){
			case "typeId":
			{
				return ((double) (this.typeId) );
			}
			
			
			case "attackBoost":
			{
				return this.attackBoost;
			}
			
			
			case "hp":
			{
				return this.hp;
			}
			
			
			case "level":
			{
				return ((double) (this.level) );
			}
			
			
			case "hpBoost":
			{
				return this.hpBoost;
			}
			
			
			default:
				break;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Calls a method by name with positional arguments taken from dynargs. Void methods return
	 * null. pack and unpack receive their depth and position arguments unchanged, so a null there
	 * means 0.
	 */
	@Override public   java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs){
		switch (field){
			case "addSkillConfig":
			{
				this.addSkillConfig(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			}
			
			
			case "getCrystals":
			{
				return this.getCrystals();
			}
			
			
			case "addState":
			{
				this.addState(((GlobalStateConfig) (dynargs.__get(0)) ));
				return null;
			}
			
			
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			
			case "addCrystal":
			{
				return this.addCrystal(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toString(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)));
			}
			
			
			case "addActorBoost":
			{
				this.addActorBoost(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toDouble(dynargs.__get(1)));
				return null;
			}
			
			
			default:
				break;
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Adds the nine data field names, but no method names, ahead of those the parent class adds.
	 */
	@Override public   void __hx_getFields(haxe.root.Array<java.lang.String> baseArr){
		baseArr.push("attackBoost");
		baseArr.push("hpBoost");
		baseArr.push("states");
		baseArr.push("skills");
		baseArr.push("crystals");
		baseArr.push("attack");
		baseArr.push("level");
		baseArr.push("hp");
		baseArr.push("typeId");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Entries come from addState or from StateConfig.unpack; a null entry is packed as a lone '`'.
	 */
	public  haxe.root.Array<nortavo.haxe.battle.configs.states.StateConfig> states;
	
	/**
	 * Boxed integer skill ids, in the order added or decoded.
	 */
	public  haxe.root.Array<java.lang.Object> skills;
	
	/**
	 * addActorBoost adds to this value, while unpack of version 4 data overwrites it.
	 */
	public  double attackBoost;
	
	public  double hpBoost;
	
	public  int typeId;
	
	/**
	 * Stored as a double; pack writes it with the runtime's toString and unpack reads it with
	 * parseFloat.
	 */
	public  double hp;
	
	/**
	 * The live list returned by getCrystals; addCrystal and unpack both append to it.
	 */
	public  haxe.root.Array<nortavo.haxe.battle.configs.CrystalConfig> crystals;
	
	public  int level;
	
	/**
	 * Null means no attack. pack writes a lone '`' for it, and unpack sets null when it reads one.
	 */
	public  nortavo.haxe.battle.configs.AttackConfig attack;
	
}
