/*
 * Holds the settings of one attack and converts them to and from a compact text record. pack
 * writes a version header, backtick-terminated fields, an optional nested block of target effects
 * and a closing '~depth~' marker. unpack reads the same layout from a given position and returns
 * where it stopped, so enclosing records can continue from there. The header number lets unpack
 * accept older records with fewer fields, leaving the missing ones at their current values.
 * addTargetType builds the targetTypes bitmask, getTargetEffects creates the effects container on
 * first use, and the __hx_ methods give the Haxe runtime access to fields and methods by name.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.battle.actors.behaviors._MovementKind.TargetMovementKinds_Impl_;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Std;

public class AttackConfig extends HxObject implements IConfigPacker
{
	/**
	 * Runs none of the default setup, so every field keeps its Java default (0, false, null);
	 * suicideAfterHitDelay is then 0.0 and rechargeTime 0.0 rather than the values the other
	 * constructor assigns.
	 */
	public AttackConfig(haxe.lang.EmptyObject empty) {
	}
	
	
	public AttackConfig() {
		__hx_ctor_nortavo_haxe_battle_configs_AttackConfig(this);
	}
	
	
	/**
	 * Sets the defaults a fresh config relies on: dotCount 1, a radius range of 0 to 1,
	 * rechargeTime 1.0, suicideAfterHitDelay -1.0 and bulletSpeed 0, so isRanged is false until
	 * bulletSpeed is set.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_configs_AttackConfig(nortavo.haxe.battle.configs.AttackConfig config) {
		{
			config.attackViewId = ((int) (0) );
			config.dotCount = ((int) (1) );
			config.suicideAfterHitDelay = -1.0;
			config.unaffectedTargetPriority = false;
			config.startDelay = 0.0;
			config.targetTypes = ((int) (0) );
			config.splashRadius = 0.0;
			config.bulletSpeed = 0.0;
			config.rechargeTime = 1.0;
			config.radiusMin = ((int) (0) );
			config.radiusMax = ((int) (1) );
			config.originalPower = 0.0;
			config.power = 0.0;
			// Replaces the 0 assigned above with the mask that TargetMovementKinds_Impl_._new
			// builds from null.
			config.targetTypes = TargetMovementKinds_Impl_._new(null);
		}
		
	}
	
	
	public static java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.battle.configs.AttackConfig(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Ignores the argument array and builds a config with the normal defaults.
	 */
	public static java.lang.Object __hx_create(haxe.root.Array arr) {
		return new nortavo.haxe.battle.configs.AttackConfig();
	}
	
	
	/**
	 * Created lazily by getTargetEffects or by unpack; while it is null, pack writes a lone
	 * backtick in its place.
	 */
	public nortavo.haxe.battle.configs.EffectsConfig targetEffects;
	
	/**
	 * Bitmask of target kinds as set by addTargetType: 1 staticObject, 2 airUnit, 4 groundUnit.
	 */
	public int targetTypes;
	
	public int dotCount;
	
	public boolean unaffectedTargetPriority;
	
	public double suicideAfterHitDelay;
	
	public double startDelay;
	
	public double splashRadius;
	
	public double rechargeTime;
	
	public int radiusMin;
	
	public int radiusMax;
	
	public int attackViewId;
	
	/**
	 * Neither pack writes it nor unpack reads it, so a pack/unpack round trip leaves it at
	 * whatever the receiving object already holds.
	 */
	public double originalPower;
	
	public double power;
	
	/**
	 * Any value above 0 makes isRanged true.
	 */
	public double bulletSpeed;
	
	/**
	 * ORs one kind's bit onto the value _new returns for the current mask, so repeated calls
	 * accumulate and a bit already set stays set. Example: if that value is 1, adding "groundUnit"
	 * stores 1 | 4 = 5. Any other string throws InvalidMovementKindException wrapped in a
	 * HaxeException, and targetTypes is left untouched.
	 */
	public void addTargetType(java.lang.String movementKind) {
		int kinds = TargetMovementKinds_Impl_._new(this.targetTypes);
		{
			switch (movementKind) {
				case "staticObject":
				{
					this.targetTypes = kinds | 1;
					break;
				}
				
				
				case "airUnit":
				{
					this.targetTypes = kinds | 2;
					break;
				}
				
				
				case "groundUnit":
				{
					this.targetTypes = kinds | 4;
					break;
				}
				
				
				default:
				{
					throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.InvalidMovementKindException(movementKind, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.actors.behaviors._MovementKind.MovementKind_Impl_", "MovementKind.hx", "code"}, new java.lang.String[]{"lineNumber"}, new double[]{33})));
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Creates an empty EffectsConfig on the first call and returns that same instance afterwards,
	 * so callers can add effects without a null check; from then on pack writes the effects block
	 * instead of the absent marker.
	 */
	public nortavo.haxe.battle.configs.EffectsConfig getTargetEffects() {
		if (( this.targetEffects == null )) {
			this.targetEffects = new nortavo.haxe.battle.configs.EffectsConfig();
		}
		
		return this.targetEffects;
	}
	
	
	public final int getTargetTypes() {
		return TargetMovementKinds_Impl_._new(this.targetTypes);
	}
	
	
	public final boolean isRanged() {
		return (this.bulletSpeed > 0);
	}
	
	
	/**
	 * Writes version 8 of the record. The field order here must match the order unpack reads them
	 * in, and tabs is the nesting depth placed in the closing '~depth~' marker, so a parent can
	 * find where this record ends.
	 */
	public final java.lang.String pack(java.lang.Object tabs) {
		// A null depth means a top-level record, depth 0.
		int offset = ( ( ( (tabs == null) ) ) ? (0) : (haxe.lang.Runtime.toInt(tabs)) );
		{
			java.lang.String result = "8^";
			result += ( haxe.lang.Runtime.toString(this.bulletSpeed) + "`" );
			result += ( haxe.lang.Runtime.toString(this.power) + "`" );
			result += ( this.radiusMax + "`" );
			result += ( this.radiusMin + "`" );
			result += ( haxe.lang.Runtime.toString(this.rechargeTime) + "`" );
			result += ( haxe.lang.Runtime.toString(this.splashRadius) + "`" );
			result += ( this.targetTypes + "`" );
			result += ( haxe.lang.Runtime.toString(this.startDelay) + "`" );
			nortavo.haxe.battle.configs.EffectsConfig effectsConfig = this.targetEffects;
			// With startDelay's terminator just before it, absent effects appear as two backticks
			// in a row, which unpack detects from the first character at the current position.
			if (( effectsConfig == null )) {
				result += "`";
			}
			else {
				int effectsDepth = ( offset + 1 );
				// The effects block has its own version 1, the entry count followed by '!', each
				// entry, and a closing marker one level deeper. With tabs 0 and two effects, the
				// block is 1^2! followed by both entries packed at depth 2, then ~1~.
				java.lang.String effectsResult = ( "1^" + effectsConfig.effects.length + "!" );
				haxe.root.Array effects = effectsConfig.effects;
				int index = 0;
				while (( index < effects.length )) {
					EffectConfig effect = ((EffectConfig) (effects.__get(index)) );
					index++;
					if (( effect == null )) {
						effectsResult += "`";
					}
					else {
						effectsResult += effect.pack(effectsDepth + 1);
					}
					
				}
				
				effectsResult += ( "~" + effectsDepth + "~" );
				result += effectsResult;
			}
			
			result += ( ( this.unaffectedTargetPriority ? "1" : "0" ) + "`" );
			result += ( haxe.lang.Runtime.toString(this.suicideAfterHitDelay) + "`" );
			result += ( this.dotCount + "`" );
			result += ( this.attackViewId + "`" );
			// The closing marker carries the caller's depth, which is the marker unpack searches
			// for to skip to the end of this record.
			result += ( "~" + offset + "~" );
			return result;
		}
		
	}
	
	
	/**
	 * Reads a record starting at offset and returns the index just after its closing '~depth~'
	 * marker, so a parent unpacking nested records continues from there. Fields come in pack's
	 * order. Any field newer than the record's version keeps the value this object already has,
	 * which is the constructor default on a new object. depth must equal the tabs value used when
	 * the record was packed.
	 */
	public final int unpack(java.lang.String packed, java.lang.Object offset, java.lang.Object tabs) {
		int depth = ( ( ( (tabs == null) ) ) ? (0) : (haxe.lang.Runtime.toInt(tabs)) );
		int pos = ( ( ( (offset == null) ) ) ? (0) : (haxe.lang.Runtime.toInt(offset)) );
		{
			// The version is the number before the first '^' at or after pos.
			int versionEnd = StringExt.indexOf(packed, "^", pos);
			int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packed, pos, versionEnd)));
			pos = versionEnd + 1;
			// each format version appends further fields
			if ((version >= 1)) {
				{
					// Each field runs up to the next backtick, and pos then moves past it.
					// Example: for "8^2.5`..." read from 0, the version is 8, pos becomes 2,
					// bulletSpeed reads "2.5" and pos becomes 6.
					int bulletSpeedEnd = StringExt.indexOf(packed, "`", pos);
					this.bulletSpeed = Std.parseFloat(StringExt.substring(packed, pos, bulletSpeedEnd));
					pos = bulletSpeedEnd + 1;
					int powerEnd = StringExt.indexOf(packed, "`", pos);
					this.power = Std.parseFloat(StringExt.substring(packed, pos, powerEnd));
					pos = powerEnd + 1;
					int radiusMaxEnd = StringExt.indexOf(packed, "`", pos);
					this.radiusMax = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packed, pos, radiusMaxEnd)));
					pos = radiusMaxEnd + 1;
					int radiusMinEnd = StringExt.indexOf(packed, "`", pos);
					this.radiusMin = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packed, pos, radiusMinEnd)));
					pos = radiusMinEnd + 1;
					int rechargeTimeEnd = StringExt.indexOf(packed, "`", pos);
					this.rechargeTime = Std.parseFloat(StringExt.substring(packed, pos, rechargeTimeEnd));
					pos = rechargeTimeEnd + 1;
					int splashRadiusEnd = StringExt.indexOf(packed, "`", pos);
					this.splashRadius = Std.parseFloat(StringExt.substring(packed, pos, splashRadiusEnd));
					pos = splashRadiusEnd + 1;
					if ((version >= 2)) {
						{
							int targetTypesEnd = StringExt.indexOf(packed, "`", pos);
							this.targetTypes = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packed, pos, targetTypesEnd)));
							pos = targetTypesEnd + 1;
							if ((version >= 3)) {
								{
									int startDelayEnd = StringExt.indexOf(packed, "`", pos);
									this.startDelay = Std.parseFloat(StringExt.substring(packed, pos, startDelayEnd));
									pos = startDelayEnd + 1;
									if ((version >= 4)) {
										{
											// a lone '`' (96) marks absent target effects
											if ((( pos < packed.length() ? ( (int) (( (double) (packed.charAt(pos)) )) ) : -1 ) == 96)) {
												this.targetEffects = null;
												pos++;
											}
											else {
												// An existing container is reused, and the effects
												// read below are pushed onto its array, so unpacking
												// into an object that already has effects appends to
												// them.
												if (( this.targetEffects == null )) {
													this.targetEffects = new nortavo.haxe.battle.configs.EffectsConfig();
												}
												
												nortavo.haxe.battle.configs.EffectsConfig effectsConfig = this.targetEffects;
												int effectsDepth = ( depth + 1 );
												int effectsVersionEnd = StringExt.indexOf(packed, "^", pos);
												int effectsVersion = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packed, pos, effectsVersionEnd)));
												int effectsPos = effectsVersionEnd + 1;
												// For an effects version below 1, no count or
												// entries are read, and the search below jumps
												// straight to the block's closing marker.
												if ((effectsVersion >= 1)) {
													{
														if (( effectsConfig.effects == null )) {
															effectsConfig.effects = new haxe.root.Array<EffectConfig>();
														}
														
														int counterEnd = StringExt.indexOf(packed, "!", effectsPos);
														int counter = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packed, effectsPos, counterEnd)));
														effectsPos = counterEnd + 1;
														{
															int index = 0;
															while (( index < counter )) {
																{
																	index++;
																	EffectConfig effect = new EffectConfig();
																	// Each entry reads from the shared position and
																	// returns where it ended, which is where the next
																	// entry starts; entries sit one level below the
																	// block, matching pack.
																	effectsPos = effect.unpack(packed, effectsPos, effectsDepth + 1);
																	effectsConfig.effects.push(effect);
																}
																
															}
															
														}
														
													}
													
												}
												
												// Skips to just past the effects block's marker.
												// Both sides of the number carry '~', so ~1~ cannot
												// match inside ~12~ or a deeper entry's ~2~. If the
												// marker is missing, reading resumes where the last
												// entry stopped.
												java.lang.String tabStr = ( "~" + effectsDepth + "~" );
												int end = StringExt.indexOf(packed, tabStr, effectsPos);
												pos = ( (end >= 0) ? ( end + tabStr.length() ) : effectsPos );
											}
											
											if ((version >= 5)) {
												{
													int valueEnd = StringExt.indexOf(packed, "`", pos);
													// Any text other than exactly "1" reads as false.
													this.unaffectedTargetPriority = haxe.lang.Runtime.valEq(StringExt.substring(packed, pos, valueEnd), "1");
													pos = valueEnd + 1;
													if ((version >= 6)) {
														{
															int suicideAfterHitDelayEnd = StringExt.indexOf(packed, "`", pos);
															this.suicideAfterHitDelay = Std.parseFloat(StringExt.substring(packed, pos, suicideAfterHitDelayEnd));
															pos = suicideAfterHitDelayEnd + 1;
															if ((version >= 7)) {
																{
																	int dotAmountEnd = StringExt.indexOf(packed, "`", pos);
																	this.dotCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packed, pos, dotAmountEnd)));
																	pos = dotAmountEnd + 1;
																	if ((version >= 8)) {
																		{
																			int attackViewIdEnd = StringExt.indexOf(packed, "`", pos);
																			this.attackViewId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packed, pos, attackViewIdEnd)));
																			pos = attackViewIdEnd + 1;
																		}
																		
																	}
																	
																}
																
															}
															
														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
			// Jumping past this record's own closing marker also skips any fields written after
			// attackViewId by a newer format that this reader does not know. If no marker follows,
			// the returned position is just after the last field read.
			java.lang.String endTabStr = ( "~" + depth + "~" );
			int endPos = StringExt.indexOf(packed, endTabStr, pos);
			if ((endPos >= 0)) {
				pos = ( endPos + endTabStr.length() );
			}
			
			return pos;
		}
		
	}
	
	
	@Override
	public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
			case "pack":
			{
				return new haxe.lang.Closure(this, "pack");
			}
			
			
			case "bulletSpeed":
			{
				return this.bulletSpeed;
			}
			
			
			case "originalPower":
			{
				return this.originalPower;
			}
			
			
			case "isRanged":
			{
				return new haxe.lang.Closure(this, "isRanged");
			}
			
			
			case "dotCount":
			{
				return this.dotCount;
			}
			
			
			case "power":
			{
				return this.power;
			}
			
			
			case "radiusMax":
			{
				return this.radiusMax;
			}
			
			
			case "attackViewId":
			{
				return this.attackViewId;
			}
			
			
			case "startDelay":
			{
				return this.startDelay;
			}
			
			
			case "getTargetEffects":
			{
				return new haxe.lang.Closure(this, "getTargetEffects");
			}
			
			
			case "radiusMin":
			{
				return this.radiusMin;
			}
			
			
			case "unpack":
			{
				return new haxe.lang.Closure(this, "unpack");
			}
			
			
			case "splashRadius":
			{
				return this.splashRadius;
			}
			
			
			case "addTargetType":
			{
				return new haxe.lang.Closure(this, "addTargetType");
			}
			
			
			case "unaffectedTargetPriority":
			{
				return this.unaffectedTargetPriority;
			}
			
			
			case "suicideAfterHitDelay":
			{
				return this.suicideAfterHitDelay;
			}
			
			
			case "getTargetTypes":
			{
				return new haxe.lang.Closure(this, "getTargetTypes");
			}
			
			
			case "targetTypes":
			{
				return this.targetTypes;
			}
			
			
			case "targetEffects":
			{
				return this.targetEffects;
			}
			
			
			case "rechargeTime":
			{
				return this.rechargeTime;
			}
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override
	public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties) {
		switch (field) {
			case "bulletSpeed":
			{
				return this.bulletSpeed;
			}
			
			
			case "originalPower":
			{
				return this.originalPower;
			}
			
			
			case "dotCount":
			{
				return ((double) (this.dotCount) );
			}
			
			
			case "power":
			{
				return this.power;
			}
			
			
			case "radiusMax":
			{
				return ((double) (this.radiusMax) );
			}
			
			
			case "attackViewId":
			{
				return ((double) (this.attackViewId) );
			}
			
			
			case "startDelay":
			{
				return this.startDelay;
			}
			
			
			case "radiusMin":
			{
				return ((double) (this.radiusMin) );
			}
			
			
			case "splashRadius":
			{
				return this.splashRadius;
			}
			
			
			case "suicideAfterHitDelay":
			{
				return this.suicideAfterHitDelay;
			}
			
			
			case "targetTypes":
			{
				return ((double) (this.targetTypes) );
			}
			
			
			case "rechargeTime":
			{
				return this.rechargeTime;
			}
			
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override
	public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties) {
		switch (field) {
			case "bulletSpeed":
			{
				this.bulletSpeed = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			case "originalPower":
			{
				this.originalPower = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			case "dotCount":
			{
				this.dotCount = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "power":
			{
				this.power = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			case "radiusMax":
			{
				this.radiusMax = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "attackViewId":
			{
				this.attackViewId = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "startDelay":
			{
				this.startDelay = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			case "radiusMin":
			{
				this.radiusMin = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "splashRadius":
			{
				this.splashRadius = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			case "unaffectedTargetPriority":
			{
				this.unaffectedTargetPriority = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "suicideAfterHitDelay":
			{
				this.suicideAfterHitDelay = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			case "targetTypes":
			{
				this.targetTypes = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "targetEffects":
			{
				this.targetEffects = ((nortavo.haxe.battle.configs.EffectsConfig) (value) );
				return value;
			}
			
			
			case "rechargeTime":
			{
				this.rechargeTime = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override
	public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties) {
		switch (field) {
			case "bulletSpeed":
			{
				this.bulletSpeed = ((double) (value) );
				return value;
			}
			
			
			case "originalPower":
			{
				this.originalPower = ((double) (value) );
				return value;
			}
			
			
			case "dotCount":
			{
				this.dotCount = ((int) (value) );
				return value;
			}
			
			
			case "power":
			{
				this.power = ((double) (value) );
				return value;
			}
			
			
			case "radiusMax":
			{
				this.radiusMax = ((int) (value) );
				return value;
			}
			
			
			case "attackViewId":
			{
				this.attackViewId = ((int) (value) );
				return value;
			}
			
			
			case "startDelay":
			{
				this.startDelay = ((double) (value) );
				return value;
			}
			
			
			case "radiusMin":
			{
				this.radiusMin = ((int) (value) );
				return value;
			}
			
			
			case "splashRadius":
			{
				this.splashRadius = ((double) (value) );
				return value;
			}
			
			
			case "suicideAfterHitDelay":
			{
				this.suicideAfterHitDelay = ((double) (value) );
				return value;
			}
			
			
			case "targetTypes":
			{
				this.targetTypes = ((int) (value) );
				return value;
			}
			
			
			case "rechargeTime":
			{
				this.rechargeTime = ((double) (value) );
				return value;
			}
			
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override
	public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr) {
		baseArr.push("attackViewId");
		baseArr.push("dotCount");
		baseArr.push("suicideAfterHitDelay");
		baseArr.push("unaffectedTargetPriority");
		baseArr.push("targetEffects");
		baseArr.push("startDelay");
		baseArr.push("targetTypes");
		baseArr.push("splashRadius");
		baseArr.push("bulletSpeed");
		baseArr.push("rechargeTime");
		baseArr.push("radiusMin");
		baseArr.push("radiusMax");
		baseArr.push("originalPower");
		baseArr.push("power");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override
	public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs) {
		switch (field) {
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			
			case "isRanged":
			{
				return this.isRanged();
			}
			
			
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			
			case "getTargetEffects":
			{
				return this.getTargetEffects();
			}
			
			
			case "addTargetType":
			{
				this.addTargetType(haxe.lang.Runtime.toString(dynargs.__get(0)));
				return null;
			}
			
			
			case "getTargetTypes":
			{
				return this.getTargetTypes();
			}
			
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}
