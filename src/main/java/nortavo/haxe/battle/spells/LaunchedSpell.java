/*
 * Models one cast of a spell on the battle grid: it sits at a column and row, counts down the
 * spell's cast time, then hits the actors inside its radius once on arrival and again every repeat
 * interval until its life time runs out. tick drives that countdown and, whenever a hit is due,
 * runs the same area, targeting and effect-merging steps that apply holds. shouldBeRemoved reports
 * when both the arrival and life counters are spent, and remove then announces the end. The
 * covered cells are worked out on the first hit and kept in actorsInRange for every later hit.
 * Every step is announced through the battle's event dispatcher, and the string-keyed field
 * methods let the Haxe runtime read, write and call members by name.
 */
package nortavo.haxe.battle.spells;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.effects.AttackSpeedEffect;
import nortavo.haxe.battle.effects.CounterEffect;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects.InvisibilityEffect;
import nortavo.haxe.battle.effects.MovementSpeedEffect;
import nortavo.haxe.battle.effects.StunEffect;
import nortavo.haxe.battle.effects.VisualEffect;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.exceptions.NotImplementedException;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
 * A live spell instance. All instances share the static idAutoincrement counter and the static
 * BattleMap.cells cache, so two battles running side by side draw ids from the same sequence.
 */
public class LaunchedSpell extends HxObject
{
	/**
	 * All initialisation lives in the static __hx_ctor method below; this constructor only
	 * forwards its arguments there, with x becoming the column and y the row.
	 */
	public LaunchedSpell(Spell spell, int x, int y, int side)
	{
		__hx_ctor_nortavo_haxe_battle_spells_LaunchedSpell(this, spell, x, y, side);
	}
	
	/**
	 * Leaves every field at its Java default: counters at 0, and spell and actorsInRange null. An
	 * object built this way throws on tick, apply or remove until spell is assigned, because each
	 * of those reads spell.battle or spell fields.
	 */
	public LaunchedSpell(EmptyObject empty)
	{
	}
	
	/**
	 * Reflective factory. arr must hold the spell, x, y and side in that order; the three numbers
	 * go through Runtime.toInt, so a dynamic 3.0 arrives as 3.
	 */
	public static Object __hx_create(Array arr)
	{
		return new LaunchedSpell(((Spell) (arr.__get(0))), ((int) (haxe.lang.Runtime.toInt(arr.__get(1)))), ((int) (haxe.lang.Runtime.toInt(arr.__get(2)))), ((int) (haxe.lang.Runtime.toInt(arr.__get(3)))));
	}
	
	/**
	 * Reflective factory that skips initialisation by passing the EmptyObject marker to the
	 * do-nothing constructor.
	 */
	public static Object __hx_createEmpty()
	{
		return new LaunchedSpell(haxe.lang.EmptyObject.EMPTY);
	}
	
	/**
	 * Sets up a fresh instance and announces it. The counters start from the spell's own settings,
	 * so castTime and lifeTime are counted in the same ticks that tick decrements.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_spells_LaunchedSpell(LaunchedSpell __hx_this, Spell spell, int x, int y, int side)
	{
		// Zeroes every int field first; the lines after it overwrite all of them except
		// repeatTicksLeft, which stays 0 until the first hit sets it from repeatInterval.
		__hx_this.id = 0;
		__hx_this.repeatTicksLeft = 0;
		__hx_this.removeTicksLeft = 0;
		__hx_this.arrivalTicksLeft = 0;
		__hx_this.row = 0;
		__hx_this.col = 0;
		// Post-increment: the first spell launched gets id 1 and leaves the counter at 2, so ids
		// are unique for as long as nothing writes idAutoincrement or id directly.
		__hx_this.id = nortavo.haxe.battle.spells.LaunchedSpell.idAutoincrement++;
		__hx_this.spell = spell;
		__hx_this.col = x;
		__hx_this.row = y;
		// arrivalTicksLeft counts down to 0 before the first hit; with castTime 0 the very first
		// tick hits at once.
		__hx_this.arrivalTicksLeft = spell.castTime;
		// removeTicksLeft starts counting only once the spell has arrived; tick leaves it
		// untouched while arrivalTicksLeft is above 0.
		__hx_this.removeTicksLeft = spell.lifeTime;
		{
			// Each listener argument is passed as a double/Object pair, and Runtime.undefined in
			// the Object slot means the double is the value. The launch event carries the type,
			// position and side but no instance id.
			Dispatcher _dispatcher = spell.battle.events;
			if (_dispatcher._onSpellLaunched != null)
			{
				_dispatcher._onSpellLaunched.__hx_invoke4_o(spell.typeId, haxe.lang.Runtime.undefined, ((double) (x)), haxe.lang.Runtime.undefined, ((double) (y)), haxe.lang.Runtime.undefined, ((double) (side)), haxe.lang.Runtime.undefined);
			}
		}
		
		{
			// The started event adds this instance's id first, which lets listeners link the later
			// applied and ended events, both keyed by id, back to this launch. side reaches
			// listeners here but is not stored on the instance.
			Dispatcher _dispatcher1 = spell.battle.events;
			if (_dispatcher1._onSpellStarted != null)
			{
				_dispatcher1._onSpellStarted.__hx_invoke5_o(__hx_this.id, haxe.lang.Runtime.undefined, ((double) (spell.typeId)), haxe.lang.Runtime.undefined, ((double) (x)), haxe.lang.Runtime.undefined, ((double) (y)), haxe.lang.Runtime.undefined, ((double) (side)), haxe.lang.Runtime.undefined);
			}
		}
		
	}
	
	/**
	 * Unique per instance, taken from idAutoincrement; used as the key in the started, applied and
	 * ended events.
	 */
	public int id;
	
	/**
	 * Source of every setting read here: battle, castTime, lifeTime, repeatInterval, radius,
	 * target filters, target effects and the type id.
	 */
	public Spell spell;
	
	/**
	 * Grid column of the spell's centre; together with row it is the centre of the distance test
	 * and is reported in the applied and ended events.
	 */
	public int col;
	
	public int row;
	
	/**
	 * Ticks left until the next repeat hit; reset to spell.repeatInterval on every hit and
	 * decremented only in tick's lifetime branch.
	 */
	public int repeatTicksLeft;
	
	/**
	 * Ticks of life left after arrival; decremented once on the arrival tick and once per later
	 * tick while above 0.
	 */
	public int removeTicksLeft;
	
	/**
	 * Positive while the spell is still being cast, 0 on the tick it lands, and -1 afterwards; -1
	 * is the marker shouldBeRemoved and tick rely on.
	 */
	public int arrivalTicksLeft;
	
	/**
	 * One entry per covered cell, each the actor array the battle map holds for that cell. Null
	 * until the first hit builds it, and never rebuilt afterwards.
	 */
	public Array< Array<Actor> > actorsInRange;
	
	/**
	 * Name-based read used by the Haxe runtime. Method names return a Closure bound to this
	 * instance, field names return the current value boxed, and any other name is handed to
	 * HxObject.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheckField, boolean handleProperties)
	{
		{
			switch (field)
			{
				case "actorsInRange":
				{
					return this.actorsInRange;
				}
				
				
				case "apply":
				{
					return new Closure(this, "apply");
				}
				
				
				case "arrivalTicksLeft":
				{
					return this.arrivalTicksLeft;
				}
				
				
				case "col":
				{
					return this.col;
				}
				
				
				case "id":
				{
					return this.id;
				}
				
				
				case "remove":
				{
					return new Closure(this, "remove");
				}
				
				
				case "removeTicksLeft":
				{
					return this.removeTicksLeft;
				}
				
				
				case "repeatTicksLeft":
				{
					return this.repeatTicksLeft;
				}
				
				
				case "row":
				{
					return this.row;
				}
				
				
				case "shouldBeRemoved":
				{
					return new Closure(this, "shouldBeRemoved");
				}
				
				
				case "spell":
				{
					return this.spell;
				}
				
				
				case "tick":
				{
					return new Closure(this, "tick");
				}
				
				
				default:
				{
					return super.__hx_getField(field, throwErrors, isCheckField, handleProperties);
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Numeric read path: only the six int fields are answered, widened to double; spell,
	 * actorsInRange and method names fall through to the superclass.
	 */
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		{
			switch (field)
			{
				case "arrivalTicksLeft":
				{
					return ((double) (this.arrivalTicksLeft) );
				}
				
				
				case "col":
				{
					return ((double) (this.col) );
				}
				
				
				case "id":
				{
					return ((double) (this.id) );
				}
				
				
				case "removeTicksLeft":
				{
					return ((double) (this.removeTicksLeft) );
				}
				
				
				case "repeatTicksLeft":
				{
					return ((double) (this.repeatTicksLeft) );
				}
				
				
				case "row":
				{
					return ((double) (this.row) );
				}
				
				
				default:
				{
					return super.__hx_getField_f(field, throwErrors, handleProperties);
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Name-based call. dynargs is ignored because none of the four methods takes arguments; the
	 * void ones break out and yield null, while shouldBeRemoved returns its boolean boxed.
	 */
	@Override public Object __hx_invokeField(String field, Array dynargs)
	{
		{
			switch (field)
			{
				case "apply":
				{
					this.apply();
					break;
				}
				
				
				case "remove":
				{
					this.remove();
					break;
				}
				
				
				case "shouldBeRemoved":
				{
					return this.shouldBeRemoved();
				}
				
				
				case "tick":
				{
					this.tick();
					break;
				}
				
				
				default:
				{
					return super.__hx_invokeField(field, dynargs);
				}
				
			}
			
		}
		
		return null;
	}
	
	
	/**
	 * Lists the instance field names, not the methods, then lets the superclass append its own.
	 */
	@Override public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("id");
		baseArr.push("actorsInRange");
		baseArr.push("repeatTicksLeft");
		baseArr.push("removeTicksLeft");
		baseArr.push("arrivalTicksLeft");
		baseArr.push("spell");
		baseArr.push("row");
		baseArr.push("col");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Name-based write. Int fields go through Runtime.toInt, while spell and actorsInRange are
	 * plain casts, so a value of the wrong type throws ClassCastException. The return value is the
	 * argument as given, not the converted int.
	 */
	@Override public Object __hx_setField(String field, Object value, boolean throwErrors)
	{
		{
			switch (field)
			{
				case "actorsInRange":
				{
					this.actorsInRange = ((Array< Array<Actor> >) (((Array< Array<Actor> >) (value)) ));
					return value;
				}
				
				
				case "arrivalTicksLeft":
				{
					this.arrivalTicksLeft = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "col":
				{
					this.col = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "id":
				{
					this.id = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "removeTicksLeft":
				{
					this.removeTicksLeft = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "repeatTicksLeft":
				{
					this.repeatTicksLeft = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "row":
				{
					this.row = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "spell":
				{
					this.spell = ((Spell) (value) );
					return value;
				}
				
				
				default:
				{
					return super.__hx_setField(field, value, throwErrors);
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Numeric write path: the Java cast truncates toward zero, so 2.9 stores 2 and -2.9 stores -2;
	 * the unconverted double is returned.
	 */
	@Override public double __hx_setField_f(String field, double value, boolean throwErrors)
	{
		{
			switch (field)
			{
				case "arrivalTicksLeft":
				{
					this.arrivalTicksLeft = ((int) (value) );
					return value;
				}
				
				
				case "col":
				{
					this.col = ((int) (value) );
					return value;
				}
				
				
				case "id":
				{
					this.id = ((int) (value) );
					return value;
				}
				
				
				case "removeTicksLeft":
				{
					this.removeTicksLeft = ((int) (value) );
					return value;
				}
				
				
				case "repeatTicksLeft":
				{
					this.repeatTicksLeft = ((int) (value) );
					return value;
				}
				
				
				case "row":
				{
					this.row = ((int) (value) );
					return value;
				}
				
				
				default:
				{
					return super.__hx_setField_f(field, value, throwErrors);
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Performs one hit right now, with no countdown checks. It holds the same steps that tick runs
	 * inline on the arrival tick and on every repeat tick, so a change to one copy has to be made
	 * to all of them to keep direct calls and ticked hits in step.
	 */
	public final void apply()
	{
		// Restarting the repeat countdown here means a direct call also delays the next ticked
		// repeat: with repeatInterval 4, the next repeat comes after four more lifetime ticks.
		this.repeatTicksLeft = this.spell.repeatInterval;
		{
			// Fired on every hit and before any target is touched, so listeners always see it
			// ahead of the effect and damage events the hit causes.
			Dispatcher _dispatcher = spell.battle.events;
			if (_dispatcher._onSpellApplied != null)
			{
				_dispatcher._onSpellApplied.__hx_invoke4_o(((double) (this.id)), haxe.lang.Runtime.undefined, ((double) (this.spell.typeId)), haxe.lang.Runtime.undefined, ((double) (this.col)), haxe.lang.Runtime.undefined, ((double) (this.row)), haxe.lang.Runtime.undefined);
			}
		}
		
		// actorsInRange is null only before the first hit, so the arrived event and the area scan
		// below run once per instance, however many repeats follow.
		boolean _tmp = this.actorsInRange == null;
		if (_tmp)
		{
			{
				Dispatcher _dispatcher1 = spell.battle.events;
				if (_dispatcher1._onSpellArrived != null)
				{
					_dispatcher1._onSpellArrived.__hx_invoke3_o(((double) (this.spell.typeId)), haxe.lang.Runtime.undefined, ((double) (this.col)), haxe.lang.Runtime.undefined, ((double) (this.row)), haxe.lang.Runtime.undefined);
				}
			}
			
			// Created before the scan so that even an area covering no cells leaves a non-null
			// list and is not scanned again on the next hit.
			this.actorsInRange = new Array< Array<Actor> >();
			// collect the map cells inside the spell radius
			BattleMap map = this.spell.battle.map;
			// The scan box runs from centre minus radius to centre plus radius on both axes,
			// clipped to the map. Example: col 5, radius 2.5 on a 20-column map gives x from 2 to
			// 8. The start of 2.5 truncates to 2, and colMax is ceil(7.5 + 1) = 9, which the loop
			// excludes.
			double radius = this.spell.radius;
			double x_float = this.col - radius;
			double y_float = this.row - radius;
			// Negative lower bounds clip to 0, and positive fractions truncate down, so the box
			// never starts left of or above the map.
			int rowMin = (int) (y_float < 0 ? 0.0d : y_float);
			double x_float1 = this.col + radius;
			// When the far edge reaches past the map, colMax is map.cols, the first column outside
			// the map. Otherwise it is ceil(col + radius + 1), which also keeps the last column
			// inside the radius. With col 18 and radius 3 on 20 columns, colMax is 20.
			int colMax = (int) Math.ceil(x_float1 >= map.cols ? ((double) (map.cols)) : x_float1 + 1.0d);
			double y_float1 = this.row + radius;
			// Same clipping on the row axis: rowMax is map.rows when row + radius reaches the map
			// edge, otherwise ceil(row + radius + 1), and the inner loop stops before it.
			int rowMax = (int) Math.ceil(y_float1 >= map.rows ? ((double) (map.rows)) : y_float1 + 1.0d);
			Array arr = new Array();
			// Comparing squared distances avoids a square root. The box is square, so its corner
			// cells fail the test and the covered area is a disc.
			double radiusSqr = radius * radius;
			int x = (int) (x_float < 0 ? 0.0d : x_float);
			while (x < colMax)
			{
				int y = rowMin;
				while (y < rowMax)
				{
					double dx = x - (double) this.col;
					double dy = y - (double) this.row;
					// Integer cell coordinates are measured against the centre. With centre (5, 5)
					// and radius 2.5, cell (7, 6) gives 4 + 1 = 5 <= 6.25 and is kept, while (7,
					// 7) gives 8 and (2, 5) gives 9, and both are dropped.
					if (dx * dx + dy * dy <= radiusSqr)
					{
						// BattleMap.cells is a static cache filled on demand: a missing column
						// array, or a missing cell inside it, is created here, so one Cell object
						// per coordinate is reused by every spell that covers it.
						if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null)
						{
							BattleMap.cells.__set(x, new Array<>());
						}
						
						if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null)
						{
							BattleMap.cells.__get(x).__set(y, new Cell(x, y));
						}
						
						// Only Cell objects pass inside the radius; their col and row pick the
						// actor lists below.
						arr.push(((Cell) (BattleMap.cells.__get(x).__get(y)) ));
					}
					
					++y;
				}
				
				++x;
			}
			
			// Turns each covered cell into the battle map's actor array for it, indexed by column
			// then row. The list keeps those arrays rather than the actors themselves, so each
			// later hit reads whatever actors the arrays hold at that moment.
			if (arr.length > 0)
			{
				int _g = 0;
				while (_g < arr.length)
				{
					Cell cell = ((Cell) (arr.__get(_g)) );
					++_g;
					this.actorsInRange.push(this.spell.battle.map.actors.__get(cell.col).__get(cell.row));
				}
				
			}
			
		}
		
		// Rebuilt on every hit, so the check below only stops an actor listed in more than one
		// covered cell from being hit twice in one hit; the same actor is hit again on the next
		// repeat.
		Array affectedActors = new Array();
		Array< Array<Actor> > actors = this.actorsInRange;
		int _g1 = 0;
		while (_g1 < actors.length)
		{
			Array< Actor > a1 = ((Array< Actor >) (actors.__get(_g1)) );
			++_g1;
			int _g11 = 0;
			while (_g11 < a1.length)
			{
				Actor a = ((Actor) (a1.__get(_g11)) );
				++_g11;
				boolean b;
				// A targetTypes of 0 switches to matching by actor flags; any other value matches
				// by the kind of movement the actor has.
				if (this.spell.targetTypes == 0)
				{
					int flags = a.flags;
					// A bit in the mask must be equal on the actor and in targetFlags. So every
					// bit set in targetFlags must be set on the actor, and AFBoostBuilding,
					// AFSpell or AFBoostCustom set on the actor rule it out unless targetFlags
					// also has them. Bits outside the mask are ignored.
					b = ((flags ^ this.spell.targetFlags) & (this.spell.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFSpell | ActorFlags.AFBoostCustom)) == 0;
				}
				else
				{
					// Actors without a movement component count as kind 1. Any shared bit is
					// enough: targetTypes 3 accepts kinds 1 and 2 but not kind 4.
					int actorKind = 1;
					if (a.movement != null)
					actorKind = a.movement.kind;
					b = (this.spell.targetTypes & actorKind) != 0;
				}
				
				boolean b1 = b;
				if (b1)
				{
					boolean b2 = true;
					// Skips actors this hit has already handled; affectedActors gets an actor only
					// after its effects and damage are done.
					if (!(affectedActors.indexOf(((Actor) (a) ), ((java.lang.Object) (null)) ) < 0))
					{
						b2 = false;
					}
					
					if (b2)
					{
						// A spell with no target effects only deals damage; the effect loop below
						// is skipped.
						if (this.spell.targetEffects != null)
						{
							Array targetEffects = this.spell.targetEffects;
							EffectConfig type = null;
							int _g2 = 0;
							while (_g2 < targetEffects.length)
							{
								// Every config yields a fresh effect object per actor per hit, so
								// two actors never share an effect instance.
								type = ((EffectConfig) (targetEffects.__get(_g2)) );
								++_g2;
								if (a != null && a != null)
								{
									Effect effect;
									// Picks the effect class from the config's effectType code 1
									// to 6. Any other code throws NotImplementedException wrapped
									// in HaxeException, which ends the whole hit partway through:
									// actors handled earlier keep their effects and damage, later
									// ones get none.
									switch (type.effectType)
									{
										case 1:
										{
											effect = new MovementSpeedEffect(a, a);
											break;
										}
										
										
										case 2:
										{
											effect = new AttackSpeedEffect(a, a);
											break;
										}
										
										
										case 3:
										{
											effect = new VisualEffect(a, a);
											break;
										}
										
										
										case 4:
										{
											effect = new InvisibilityEffect(a, a);
											break;
										}
										
										
										case 5:
										{
											effect = new CounterEffect(a, a);
											break;
										}
										
										
										case 6:
										{
											effect = new StunEffect(a, a);
											break;
										}
										
										
										default:
										{
											throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{73.0})));
										}
										
									}
									
									// Configuring comes before grouping because the comparisons
									// below read the configured type, group, durations and
									// strength.
									effect.configure(type);
									// A building's owner is cast to Defender, so a building whose
									// owner is anything else throws ClassCastException here. The
									// building is queued on buildingsToActivate once per matching
									// effect config per hit, so one hit can queue the same
									// building several times.
									if (haxe.lang.Runtime.valEq(a.actorData.kind, haxe.lang.Runtime.toString("building")))
									{
										Building building = ((Building) (a) );
										Defender o = ((Defender) (building.owner) );
										if (o.buildingsToActivate == null)
										o.buildingsToActivate = new Array<Building>();
										o.buildingsToActivate.push(building);
										Effects effects = building.effects;
										EffectGroup effectGroup2 = null;
										// Looks for the first group on the actor whose best effect
										// has the same type and the same group number as the new
										// one; only that group takes part in the merge below.
										Array< EffectGroup > g = effects.groups;
										int _g4 = 0;
										while (_g4 < g.length)
										{
											EffectGroup _tmp1 = ((EffectGroup) (g.__get(_g4)) );
											++_g4;
											if (!(_tmp1.best.type != effect.type || _tmp1.best.group != effect.group))
											{
												effectGroup2 = _tmp1;
												break;
											}
											
										}
										
										// b3 records whether the actor's combined values for this
										// effect type must be rebuilt after the merge. Branches
										// that leave the active values unchanged clear it.
										boolean b3 = true;
										// No matching group: a new group seeded with this effect
										// is added, b3 stays true, and the rebuild at the end
										// applies it.
										if (effectGroup2 == null)
										{
											EffectGroup group = new EffectGroup(effect);
											effectGroup2 = group;
											effects.groups.push(group);
										}
										else
										{
											// A group is exclusive when its best has a group
											// number of 0 or more and a type other than 5. Only
											// its best effect counts, and the others are kept as
											// fallbacks. Negative groups and type 5 stack instead,
											// which the else branch handles.
											if (!(effectGroup2.best.group < 0 || effectGroup2.best.type == 5))
											{
												int compareResult;
												// A matching group with an empty appliedEffects list
												// takes the new effect as best without any
												// comparison, and both the added and applied events
												// fire.
												if (effectGroup2.appliedEffects.length == 0)
												{
													effectGroup2.best = effect;
													effectGroup2.appliedEffects.push(effect);
													{
														Dispatcher _dispatcher2 = effect.owner.owner.battle.events;
														if (_dispatcher2._onEffectAdded != null)
														{
															// The added event carries the effect id, its type
															// name and the target's actor-data id. The 0.0 in
															// the second pair is unused because the type string
															// fills the Object slot.
															_dispatcher2._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
														}
													}
													
													{
														Dispatcher _dispatcher3 = effect.owner.owner.battle.events;
														if (_dispatcher3._onEffectApplied != null)
														{
															_dispatcher3._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
														}
													}
													
												}
												else
												{
													// The branches treat a result of 0 or more as best
													// being at least as strong as the new effect, and a
													// negative result as the new effect outranking it.
													compareResult = effectGroup2.best.compare(effect);
													if (compareResult >= 0)
													{
														// Rejected when best already lasts at least as long:
														// best is infinite, or the new effect is finite with
														// no more ticks. Best finite at 50 ticks and new at
														// 40 is rejected; new at 80 goes on.
														if (effectGroup2.best.infiniteDuration || (!effect.infiniteDuration && effect.durationTicks <= effectGroup2.best.durationTicks))
														{
															b3 = false;
														}
														else
														{
															// Equal strength but longer: best simply takes over
															// the new duration and the new object is discarded,
															// so listeners see a prolonged event rather than an
															// add.
															if (compareResult == 0)
															{
																effectGroup2.best.durationTicks = effect.durationTicks;
																effectGroup2.best.infiniteDuration = effect.infiniteDuration;
																{
																	Effect effect1 = effectGroup2.best;
																	Dispatcher _dispatcher4 = effect1.owner.owner.battle.events;
																	if (_dispatcher4._onEffectProlonged != null)
																	{
																		_dispatcher4._onEffectProlonged.__hx_invoke2_o(((double) (effect1.id)), haxe.lang.Runtime.undefined, ((double) (effect1.target.actorData.id)), haxe.lang.Runtime.undefined);
																	}
																}
																
																if (effectGroup2.best != null)
																{
																	// Drops fallback effects that best now outlasts,
																	// meaning best is infinite, or the fallback is
																	// finite and no longer than best. Example: best
																	// extended to 80 removes a finite 60 but keeps an
																	// infinite fallback.
																	Array from = effectGroup2.appliedEffects;
																	Array< Effect > to = null;
																	int _g5 = 0;
																	while (_g5 < from.length)
																	{
																		Effect e = ((Effect) (from.__get(_g5)) );
																		++_g5;
																		if (e != effectGroup2.best && (effectGroup2.best.infiniteDuration || !e.infiniteDuration && effectGroup2.best.durationTicks >= e.durationTicks))
																		{
																			if (to == null)
																			to = new Array();
																			to.push(e);
																		}
																		
																	}
																	
																	if (to != null)
																	{
																		int _g6 = 0;
																		while (_g6 < to.length)
																		{
																			Effect e1 = ((Effect) (to.__get(_g6)) );
																			++_g6;
																			effectGroup2.appliedEffects.remove(e1);
																		}
																		
																	}
																	
																}
																
																// Strength did not change, only duration, so no
																// rebuild is needed.
																b3 = false;
															}
															else
															{
																// Best is stronger, but the new effect lasts longer,
																// so it may still be worth keeping as a fallback for
																// when best ends. It is checked against each other
																// applied effect before it is added.
																boolean b5 = true;
																Array from1 = effectGroup2.appliedEffects;
																Array< Effect > to1 = null;
																int _g7 = 0;
																while (_g7 < from1.length)
																{
																	Effect e2 = ((Effect) (from1.__get(_g7)) );
																	++_g7;
																	if (e2 != effectGroup2.best)
																	{
																		int compareResult1 = e2.compare(effect);
																		// A fallback stronger than the new effect makes it
																		// pointless unless the new one lasts at least as
																		// long. Otherwise the new effect is dropped and the
																		// scan stops.
																		if (compareResult1 > 0)
																		{
																			if (!(effect.infiniteDuration || e2.durationTicks <= effect.durationTicks && (!e2.infiniteDuration || effect.infiniteDuration)))
																			{
																				b5 = false;
																				break;
																			}
																			
																		}
																		else if (compareResult1 != 0)
																		{
																			// The new effect is stronger than this fallback: the
																			// fallback is queued for removal when it is finite
																			// and the new effect either is infinite or has more
																			// ticks. Example: fallback 60, new 80 queues the
																			// fallback.
																			if (!(e2.infiniteDuration || effect.durationTicks <= e2.durationTicks && (!effect.infiniteDuration || e2.infiniteDuration)))
																			{
																				if (to1 == null)
																				to1 = new Array();
																				to1.push(e2);
																			}
																			
																		}
																		else
																		{
																			// Equal strength: the existing fallback takes over
																			// the longer or infinite duration instead of a
																			// second copy being added, and the scan ends without
																			// adding the new effect.
																			if (!e2.infiniteDuration && effect.durationTicks > e2.durationTicks || effect.infiniteDuration && !e2.infiniteDuration)
																			{
																				e2.durationTicks = effect.durationTicks;
																				e2.infiniteDuration = effect.infiniteDuration;
																				{
																					Dispatcher _dispatcher5 = e2.owner.owner.battle.events;
																					if (_dispatcher5._onEffectProlonged != null)
																					{
																						_dispatcher5._onEffectProlonged.__hx_invoke2_o(((double) (e2.id)), haxe.lang.Runtime.undefined, ((double) (e2.target.actorData.id)), haxe.lang.Runtime.undefined);
																					}
																				}
																				
																			}
																			
																			b5 = false;
																			break;
																		}
																		
																	}
																	
																}
																
																// Example: best stronger at 50 ticks, fallback
																// weaker at 60, new effect in between at 80. The
																// fallback is queued, the new effect is pushed, and
																// the list ends as best plus the new effect.
																if (b5)
																effectGroup2.appliedEffects.push(effect);
																// Removal waits until the scan is over so
																// appliedEffects is not shortened while it is being
																// walked.
																if (to1 != null)
																{
																	int _g8 = 0;
																	while (_g8 < to1.length)
																	{
																		Effect e3 = ((Effect) (to1.__get(_g8)) );
																		++_g8;
																		effectGroup2.appliedEffects.remove(e3);
																	}
																	
																}
																
																// A fallback that was added or reshaped triggers a
																// rebuild even though best itself is unchanged.
																b3 = b5;
															}
															
														}
														
													}
													else
													{
														// The new effect outranks best. The old best's
														// removal is announced only if its target still has
														// a life component with hp above 0, so no removal
														// event is sent for a dead target.
														Effect effect2 = effectGroup2.best;
														Actor actor2 = effect2.target;
														boolean _tmp2 = false;
														if (actor2.life != null)
														_tmp2 = actor2.life.hp > 0;
														if (_tmp2)
														{
															Dispatcher _dispatcher6 = effect2.owner.owner.battle.events;
															if (_dispatcher6._onEffectRemoved != null)
															{
																_dispatcher6._onEffectRemoved.__hx_invoke2_o(((double) (effect2.id)), haxe.lang.Runtime.undefined, ((double) (effect2.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
															
														}
														
														effectGroup2.best = effect;
														if (effectGroup2.best != null)
														{
															// After the swap, the same duration rule as the
															// prolong case prunes fallbacks. A weaker fallback
															// with more ticks survives: with new best 40 and an
															// old best of 100 ticks, the old one stays listed.
															Array from2 = effectGroup2.appliedEffects;
															Array< Effect > to2 = null;
															int _g9 = 0;
															while (_g9 < from2.length)
															{
																Effect e4 = ((Effect) (from2.__get(_g9)) );
																++_g9;
																if (e4 != effectGroup2.best && (effectGroup2.best.infiniteDuration || !e4.infiniteDuration && effectGroup2.best.durationTicks >= e4.durationTicks))
																{
																	if (to2 == null)
																	to2 = new Array();
																	to2.push(e4);
																}
																
															}
															
															if (to2 != null)
															{
																int _g10 = 0;
																while (_g10 < to2.length)
																{
																	Effect e5 = ((Effect) (to2.__get(_g10)) );
																	++_g10;
																	effectGroup2.appliedEffects.remove(e5);
																}
																
															}
															
														}
														
														// The new best is appended to appliedEffects and
														// announced as added and applied, with its viewType
														// included in the applied event.
														effectGroup2.appliedEffects.push(effect);
														{
															Dispatcher _dispatcher7 = effect.owner.owner.battle.events;
															if (_dispatcher7._onEffectAdded != null)
															{
																_dispatcher7._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
														{
															Dispatcher _dispatcher8 = effect.owner.owner.battle.events;
															if (_dispatcher8._onEffectApplied != null)
															{
																_dispatcher8._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
													}
													
												}
												
											}
											else
											{
												// stackable group: prolong the effect of the same owner or stack a new one
												Array from0 = effectGroup2.appliedEffects;
												// Stackable groups keep one entry per owner,
												// compared by reference: an entry from the same
												// owner takes the new duration and a prolonged
												// event, and nothing is added.
												int _g22 = 0;
												while (_g22 < from0.length)
												{
													Effect e14 = ((Effect) (from0.__get(_g22)) );
													++_g22;
													if (e14.owner == effect.owner)
													{
														e14.durationTicks = effect.durationTicks;
														e14.infiniteDuration = effect.infiniteDuration;
														{
															Dispatcher _dispatcher16 = e14.owner.owner.battle.events;
															if (_dispatcher16._onEffectProlonged != null)
															{
																_dispatcher16._onEffectProlonged.__hx_invoke2_o(((double) (e14.id)), haxe.lang.Runtime.undefined, ((double) (e14.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
														b3 = false;
														break;
													}
													
												}
												
												// No entry from this owner yet: the effect becomes
												// one more stack entry, is announced, and b3 stays
												// true so the rebuild counts it.
												if (b3)
												{
													effectGroup2.appliedEffects.push(effect);
													{
														Dispatcher _dispatcher17 = effect.owner.owner.battle.events;
														if (_dispatcher17._onEffectAdded != null)
														{
															_dispatcher17._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
														}
													}
													
													{
														Dispatcher _dispatcher18 = effect.owner.owner.battle.events;
														if (_dispatcher18._onEffectApplied != null)
														{
															_dispatcher18._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
														}
													}
													
												}
												
											}
											
										}
										
										// Rebuild: best's contribution is reset first, then every
										// group on the actor whose best has the same type appends
										// its share, and best then applies the combined result.
										// Groups of the same type but different group numbers
										// therefore add up.
										if (b3)
										{
											effectGroup2.best.resetEffect();
											Array< EffectGroup > groups = effects.groups;
											int _g24 = 0;
											while (_g24 < groups.length)
											{
												EffectGroup e6 = ((EffectGroup) (groups.__get(_g24)) );
												++_g24;
												if (e6.best.type == effectGroup2.best.type)
												{
													// Stackable groups contribute every entry; exclusive
													// groups contribute only their best.
													if (e6.best.group < 0 || e6.best.type == 5)
													{
														Array< Effect > group3 = e6.appliedEffects;
														int _g12 = 0;
														while (_g12 < group3.length)
														{
															Effect ee = ((Effect) (group3.__get(_g12)) );
															++_g12;
															ee.appendEffect();
														}
														
													}
													else
													{
														Effect effect3 = e6.best;
														if (effect3 != null)
														effect3.appendEffect();
													}
													
												}
												
											}
											
											// Runs last, so it sees the contributions of every
											// same-type group appended just above.
											effectGroup2.best.applyEffect();
										}
										
									}
									else
									{
										// Non-building actors go through the same group merge on
										// their own effects, with no Defender queueing.
										Effects effects1 = a.effects;
										EffectGroup effectGroup5 = null;
										Array< EffectGroup > g13 = effects1.groups;
										int _g13 = 0;
										while (_g13 < g13.length)
										{
											EffectGroup _tmp3 = ((EffectGroup) (g13.__get(_g13)) );
											++_g13;
											// Same lookup as for buildings: a group matches only
											// when both its best's type and group number equal the
											// new effect's.
											if (!(_tmp3.best.type != effect.type || _tmp3.best.group != effect.group))
											{
												effectGroup5 = _tmp3;
												break;
											}
											
										}
										
										boolean b8 = true;
										if (effectGroup5 == null)
										{
											EffectGroup group4 = new EffectGroup(effect);
											effectGroup5 = group4;
											effects1.groups.push(group4);
										}
										else
										{
											if (!(effectGroup5.best.group < 0 || effectGroup5.best.type == 5))
											{
												int compareResult2;
												if (effectGroup5.appliedEffects.length == 0)
												{
													effectGroup5.best = effect;
													effectGroup5.appliedEffects.push(effect);
													{
														Dispatcher _dispatcher9 = effect.owner.owner.battle.events;
														if (_dispatcher9._onEffectAdded != null)
														{
															_dispatcher9._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
														}
													}
													
													{
														Dispatcher _dispatcher10 = effect.owner.owner.battle.events;
														if (_dispatcher10._onEffectApplied != null)
														{
															_dispatcher10._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
														}
													}
													
												}
												else
												{
													// Same ranking rule as for buildings: 0 or more
													// keeps the current best, and a negative result lets
													// the new effect take over.
													compareResult2 = effectGroup5.best.compare(effect);
													if (compareResult2 >= 0)
													{
														if (effectGroup5.best.infiniteDuration || (!effect.infiniteDuration && effect.durationTicks <= effectGroup5.best.durationTicks))
														{
															b8 = false;
														}
														else
														{
															if (compareResult2 == 0)
															{
																effectGroup5.best.durationTicks = effect.durationTicks;
																effectGroup5.best.infiniteDuration = effect.infiniteDuration;
																{
																	Effect effect4 = effectGroup5.best;
																	Dispatcher _dispatcher11 = effect4.owner.owner.battle.events;
																	if (_dispatcher11._onEffectProlonged != null)
																	{
																		_dispatcher11._onEffectProlonged.__hx_invoke2_o(((double) (effect4.id)), haxe.lang.Runtime.undefined, ((double) (effect4.target.actorData.id)), haxe.lang.Runtime.undefined);
																	}
																}
																
																if (effectGroup5.best != null)
																{
																	Array from3 = effectGroup5.appliedEffects;
																	Array< Effect > to3 = null;
																	int _g14 = 0;
																	while (_g14 < from3.length)
																	{
																		Effect e7 = ((Effect) (from3.__get(_g14)) );
																		++_g14;
																		if (e7 != effectGroup5.best && (effectGroup5.best.infiniteDuration || !e7.infiniteDuration && effectGroup5.best.durationTicks >= e7.durationTicks))
																		{
																			if (to3 == null)
																			to3 = new Array();
																			to3.push(e7);
																		}
																		
																	}
																	
																	if (to3 != null)
																	{
																		int _g15 = 0;
																		while (_g15 < to3.length)
																		{
																			Effect e8 = ((Effect) (to3.__get(_g15)) );
																			++_g15;
																			effectGroup5.appliedEffects.remove(e8);
																		}
																		
																	}
																	
																}
																
																b8 = false;
															}
															else
															{
																boolean b10 = true;
																Array from4 = effectGroup5.appliedEffects;
																Array< Effect > to4 = null;
																int _g16 = 0;
																while (_g16 < from4.length)
																{
																	Effect e9 = ((Effect) (from4.__get(_g16)) );
																	++_g16;
																	if (e9 != effectGroup5.best)
																	{
																		int compareResult3 = e9.compare(effect);
																		if (compareResult3 > 0)
																		{
																			// As in the building branch, a stronger fallback
																			// that lasts at least as long, or is infinite, stops
																			// the new effect from being kept.
																			if (!(effect.infiniteDuration || e9.durationTicks <= effect.durationTicks && (!e9.infiniteDuration || effect.infiniteDuration)))
																			{
																				b10 = false;
																				break;
																			}
																			
																		}
																		else if (compareResult3 != 0)
																		{
																			if (!(e9.infiniteDuration || effect.durationTicks <= e9.durationTicks && (!effect.infiniteDuration || e9.infiniteDuration)))
																			{
																				if (to4 == null)
																				to4 = new Array();
																				to4.push(e9);
																			}
																			
																		}
																		else
																		{
																			if (!e9.infiniteDuration && effect.durationTicks > e9.durationTicks || effect.infiniteDuration && !e9.infiniteDuration)
																			{
																				e9.durationTicks = effect.durationTicks;
																				e9.infiniteDuration = effect.infiniteDuration;
																				{
																					Dispatcher _dispatcher12 = e9.owner.owner.battle.events;
																					if (_dispatcher12._onEffectProlonged != null)
																					{
																						_dispatcher12._onEffectProlonged.__hx_invoke2_o(((double) (e9.id)), haxe.lang.Runtime.undefined, ((double) (e9.target.actorData.id)), haxe.lang.Runtime.undefined);
																					}
																				}
																				
																			}
																			
																			b10 = false;
																			break;
																		}
																		
																	}
																	
																}
																
																if (b10)
																effectGroup5.appliedEffects.push(effect);
																if (to4 != null)
																{
																	int _g17 = 0;
																	while (_g17 < to4.length)
																	{
																		Effect e10 = ((Effect) (to4.__get(_g17)) );
																		++_g17;
																		effectGroup5.appliedEffects.remove(e10);
																	}
																	
																}
																
																b8 = b10;
															}
															
														}
														
													}
													else
													{
														// Replacing best on a plain actor also sends the
														// removal event only while the old best's target is
														// alive.
														Effect effect5 = effectGroup5.best;
														Actor actor6 = effect5.target;
														boolean _tmp4 = false;
														if (actor6.life != null)
														_tmp4 = actor6.life.hp > 0;
														if (_tmp4)
														{
															Dispatcher _dispatcher13 = effect5.owner.owner.battle.events;
															if (_dispatcher13._onEffectRemoved != null)
															{
																_dispatcher13._onEffectRemoved.__hx_invoke2_o(((double) (effect5.id)), haxe.lang.Runtime.undefined, ((double) (effect5.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
															
														}
														
														effectGroup5.best = effect;
														if (effectGroup5.best != null)
														{
															Array from5 = effectGroup5.appliedEffects;
															Array< Effect > to5 = null;
															int _g18 = 0;
															while (_g18 < from5.length)
															{
																Effect e11 = ((Effect) (from5.__get(_g18)) );
																++_g18;
																if (e11 != effectGroup5.best && (effectGroup5.best.infiniteDuration || !e11.infiniteDuration && effectGroup5.best.durationTicks >= e11.durationTicks))
																{
																	if (to5 == null)
																	to5 = new Array();
																	to5.push(e11);
																}
																
															}
															
															if (to5 != null)
															{
																int _g19 = 0;
																while (_g19 < to5.length)
																{
																	Effect e12 = ((Effect) (to5.__get(_g19)) );
																	++_g19;
																	effectGroup5.appliedEffects.remove(e12);
																}
																
															}
															
														}
														
														effectGroup5.appliedEffects.push(effect);
														{
															Dispatcher _dispatcher14 = effect.owner.owner.battle.events;
															if (_dispatcher14._onEffectAdded != null)
															{
																_dispatcher14._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
														{
															Dispatcher _dispatcher15 = effect.owner.owner.battle.events;
															if (_dispatcher15._onEffectApplied != null)
															{
																_dispatcher15._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
													}
													
												}
												
											}
											else
											{
												// stackable group: prolong the effect of the same owner or stack a new one
												Array from6 = effectGroup5.appliedEffects;
												int _g25 = 0;
												while (_g25 < from6.length)
												{
													Effect e15 = ((Effect) (from6.__get(_g25)) );
													++_g25;
													// Same-owner entries are prolonged in place; an
													// actor hit by repeats of one source keeps a single
													// stack entry per owner.
													if (e15.owner == effect.owner)
													{
														e15.durationTicks = effect.durationTicks;
														e15.infiniteDuration = effect.infiniteDuration;
														{
															Dispatcher _dispatcher19 = e15.owner.owner.battle.events;
															if (_dispatcher19._onEffectProlonged != null)
															{
																_dispatcher19._onEffectProlonged.__hx_invoke2_o(((double) (e15.id)), haxe.lang.Runtime.undefined, ((double) (e15.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
														b8 = false;
														break;
													}
													
												}
												
												if (b8)
												{
													effectGroup5.appliedEffects.push(effect);
													{
														Dispatcher _dispatcher20 = effect.owner.owner.battle.events;
														if (_dispatcher20._onEffectAdded != null)
														{
															_dispatcher20._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
														}
													}
													
													{
														Dispatcher _dispatcher21 = effect.owner.owner.battle.events;
														if (_dispatcher21._onEffectApplied != null)
														{
															_dispatcher21._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
														}
													}
													
												}
												
											}
											
										}
										
										// The rebuild covers every same-type group on the actor,
										// not just the one that changed.
										if (b8)
										{
											effectGroup5.best.resetEffect();
											Array< EffectGroup > groups1 = effects1.groups;
											int _g20 = 0;
											while (_g20 < groups1.length)
											{
												EffectGroup e13 = ((EffectGroup) (groups1.__get(_g20)) );
												++_g20;
												if (e13.best.type == effectGroup5.best.type)
												{
													if (e13.best.group < 0 || e13.best.type == 5)
													{
														Array< Effect > group5 = e13.appliedEffects;
														int _g21 = 0;
														while (_g21 < group5.length)
														{
															Effect ee1 = ((Effect) (group5.__get(_g21)) );
															++_g21;
															ee1.appendEffect();
														}
														
													}
													else
													{
														Effect effect6 = e13.best;
														if (effect6 != null)
														effect6.appendEffect();
													}
													
												}
												
											}
											
											effectGroup5.best.applyEffect();
										}
										
									}
									
								}
								
							}
							
						}
						
						// Damage is dealt after all effects are merged, whether or not any effect
						// was added, and a.life is read without a null check. The amount comes
						// from BattleBoostMechanics for this spell and target, and "spellDamage"
						// labels the damage source.
						a.life.damage(BattleBoostMechanics.getSpellAttackPower(this.spell, a), haxe.lang.Runtime.toString("spellDamage"), null);
						affectedActors.push(((Actor) (a) ));
					}
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * True only after arrival, when arrivalTicksLeft is -1, and with no life left. Before arrival
	 * it stays false even with lifeTime 0. Example: castTime 0 and lifeTime 1 turn true right
	 * after the first tick, when remove drops 1 to 0 and arrival becomes -1.
	 */
	public final boolean shouldBeRemoved()
	{
		return this.removeTicksLeft <= 0 && this.arrivalTicksLeft < 0;
	}
	
	
	/**
	 * Only announces the end with this instance's id, type and position; nothing here clears state
	 * or detaches the spell from the battle.
	 */
	public final void remove()
	{
		{
			Dispatcher _dispatcher = spell.battle.events;
			if (_dispatcher._onSpellEnded != null)
			{
				_dispatcher._onSpellEnded.__hx_invoke4_o(((double) (this.id)), haxe.lang.Runtime.undefined, ((double) (this.spell.typeId)), haxe.lang.Runtime.undefined, ((double) (this.col)), haxe.lang.Runtime.undefined, ((double) (this.row)), haxe.lang.Runtime.undefined);
			}
			
		}
		
	}
	
	
	/**
	 * Advances one tick through three phases. While cast time remains it only counts down; on the
	 * tick it reaches 0 it lands and hits; afterwards it spends life ticks and hits again whenever
	 * the repeat countdown runs out. Example: castTime 2, lifeTime 3, repeatInterval 1 hits on
	 * ticks 3, 4 and 5, and shouldBeRemoved turns true after tick 5.
	 */
	public final void tick()
	{
		// Counting down: nothing else changes, so removeTicksLeft and repeatTicksLeft keep their
		// starting values until arrival.
		if (this.arrivalTicksLeft > 0)
		{
			this.arrivalTicksLeft = this.arrivalTicksLeft - 1;
		}
		else if (this.arrivalTicksLeft == 0)
		{
			// Landing tick: -1 marks the spell as arrived, and this tick already uses up one life
			// tick, so lifeTime includes the arrival tick.
			this.arrivalTicksLeft = -1;
			this.removeTicksLeft = this.removeTicksLeft - 1;
			// From here to the end of this branch the steps match apply: repeat reset, applied
			// event, the one-time area scan, then targeting, effect merge and damage.
			this.repeatTicksLeft = this.spell.repeatInterval;
			{
				Dispatcher _dispatcher = spell.battle.events;
				if (_dispatcher._onSpellApplied != null)
				{
					_dispatcher._onSpellApplied.__hx_invoke4_o(((double) (this.id)), haxe.lang.Runtime.undefined, ((double) (this.spell.typeId)), haxe.lang.Runtime.undefined, ((double) (this.col)), haxe.lang.Runtime.undefined, ((double) (this.row)), haxe.lang.Runtime.undefined);
				}
			}
			
			// First landing always finds actorsInRange null unless apply ran earlier, in which
			// case the arrived event and scan are skipped.
			boolean _tmp = this.actorsInRange == null;
			if (_tmp)
			{
				{
					Dispatcher _dispatcher1 = spell.battle.events;
					if (_dispatcher1._onSpellArrived != null)
					{
						_dispatcher1._onSpellArrived.__hx_invoke3_o(((double) (this.spell.typeId)), haxe.lang.Runtime.undefined, ((double) (this.col)), haxe.lang.Runtime.undefined, ((double) (this.row)), haxe.lang.Runtime.undefined);
					}
				}
				
				this.actorsInRange = new Array< Array<Actor> >();
				// collect the map cells inside the spell radius
				BattleMap map = this.spell.battle.map;
				double radius = this.spell.radius;
				double x_float = this.col - radius;
				double y_float = this.row - radius;
				int rowMin = (int) (y_float < 0 ? 0.0d : y_float);
				double x_float1 = this.col + radius;
				// Same clipped box as in apply: colMax is map.cols when col + radius reaches the
				// edge, else ceil(col + radius + 1).
				int colMax = (int) Math.ceil(x_float1 >= map.cols ? ((double) (map.cols)) : x_float1 + 1.0d);
				double y_float1 = this.row + radius;
				int rowMax = (int) Math.ceil(y_float1 >= map.rows ? ((double) (map.rows)) : y_float1 + 1.0d);
				Array arr = new Array();
				double radiusSqr = radius * radius;
				int x = (int) (x_float < 0 ? 0.0d : x_float);
				while (x < colMax)
				{
					int y = rowMin;
					while (y < rowMax)
					{
						double dx = x - (double) this.col;
						double dy = y - (double) this.row;
						// Disc test as in apply: squared offset from the centre against radius
						// squared.
						if (dx * dx + dy * dy <= radiusSqr)
						{
							if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null)
							{
								BattleMap.cells.__set(x, new Array<>());
							}
							
							if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null)
							{
								BattleMap.cells.__get(x).__set(y, new Cell(x, y));
							}
							
							arr.push(((Cell) (BattleMap.cells.__get(x).__get(y)) ));
						}
						
						++y;
					}
					
					++x;
				}
				
				if (arr.length > 0)
				{
					int _g = 0;
					while (_g < arr.length)
					{
						Cell cell = ((Cell) (arr.__get(_g)) );
						++_g;
						// Keeps the map's per-cell actor arrays, read afresh on each later hit.
						this.actorsInRange.push(this.spell.battle.map.actors.__get(cell.col).__get(cell.row));
					}
					
				}
				
			}
			
			// Per-hit record that stops an actor spanning several covered cells from being hit
			// twice in this landing.
			Array affectedActors = new Array();
			Array< Array<Actor> > actors = this.actorsInRange;
			int _g1 = 0;
			while (_g1 < actors.length)
			{
				Array< Actor > a1 = ((Array< Actor >) (actors.__get(_g1)) );
				++_g1;
				int _g11 = 0;
				while (_g11 < a1.length)
				{
					Actor a = ((Actor) (a1.__get(_g11)) );
					++_g11;
					boolean b;
					if (this.spell.targetTypes == 0)
					{
						int flags = a.flags;
						// Flag match: the actor must carry every targetFlags bit and must not
						// carry AFBoostBuilding, AFSpell or AFBoostCustom unless targetFlags has
						// them too.
						b = ((flags ^ this.spell.targetFlags) & (this.spell.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFSpell | ActorFlags.AFBoostCustom)) == 0;
					}
					else
					{
						int actorKind = 1;
						if (a.movement != null)
						actorKind = a.movement.kind;
						b = (this.spell.targetTypes & actorKind) != 0;
					}
					
					boolean b1 = b;
					if (b1)
					{
						boolean b2 = true;
						// An actor already in affectedActors gets neither effects nor damage a
						// second time in this hit.
						if (!(affectedActors.indexOf(((Actor) (a) ), ((java.lang.Object) (null)) ) < 0))
						{
							b2 = false;
						}
						
						if (b2)
						{
							if (this.spell.targetEffects != null)
							{
								Array targetEffects = this.spell.targetEffects;
								EffectConfig type = null;
								int _g2 = 0;
								while (_g2 < targetEffects.length)
								{
									type = ((EffectConfig) (targetEffects.__get(_g2)) );
									++_g2;
									if (a != null && a != null)
									{
										Effect effect;
										// Code 1 to 6 picks the effect class; any other code
										// throws and ends the landing partway, leaving
										// arrivalTicksLeft already at -1 and removeTicksLeft
										// already decremented.
										switch (type.effectType)
										{
											case 1:
											{
												effect = new MovementSpeedEffect(a, a);
												break;
											}
											
											
											case 2:
											{
												effect = new AttackSpeedEffect(a, a);
												break;
											}
											
											
											case 3:
											{
												effect = new VisualEffect(a, a);
												break;
											}
											
											
											case 4:
											{
												effect = new InvisibilityEffect(a, a);
												break;
											}
											
											
											case 5:
											{
												effect = new CounterEffect(a, a);
												break;
											}
											
											
											case 6:
											{
												effect = new StunEffect(a, a);
												break;
											}
											
											
											default:
											{
												throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{73.0})));
											}
											
										}
										
										effect.configure(type);
										if (haxe.lang.Runtime.valEq(a.actorData.kind, haxe.lang.Runtime.toString("building")))
										{
											Building building = ((Building) (a) );
											Defender o = ((Defender) (building.owner) );
											if (o.buildingsToActivate == null)
											o.buildingsToActivate = new Array<Building>();
											// Buildings hit by a spell effect are queued on their
											// Defender owner, once per effect config.
											o.buildingsToActivate.push(building);
											Effects effects = building.effects;
											EffectGroup effectGroup2 = null;
											Array< EffectGroup > g = effects.groups;
											int _g4 = 0;
											while (_g4 < g.length)
											{
												EffectGroup _tmp1 = ((EffectGroup) (g.__get(_g4)) );
												++_g4;
												if (!(_tmp1.best.type != effect.type || _tmp1.best.group != effect.group))
												{
													effectGroup2 = _tmp1;
													break;
												}
												
											}
											
											boolean b3 = true;
											if (effectGroup2 == null)
											{
												EffectGroup group = new EffectGroup(effect);
												effectGroup2 = group;
												effects.groups.push(group);
											}
											else
											{
												// Exclusive group when best.group is 0 or more and
												// type is not 5; otherwise stackable by owner.
												if (!(effectGroup2.best.group < 0 || effectGroup2.best.type == 5))
												{
													int compareResult;
													if (effectGroup2.appliedEffects.length == 0)
													{
														effectGroup2.best = effect;
														effectGroup2.appliedEffects.push(effect);
														{
															Dispatcher _dispatcher2 = effect.owner.owner.battle.events;
															if (_dispatcher2._onEffectAdded != null)
															{
																_dispatcher2._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
														{
															Dispatcher _dispatcher3 = effect.owner.owner.battle.events;
															if (_dispatcher3._onEffectApplied != null)
															{
																_dispatcher3._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
													}
													else
													{
														compareResult = effectGroup2.best.compare(effect);
														if (compareResult >= 0)
														{
															// Kept out when best is infinite or the new finite
															// effect has no more ticks than best.
															if (effectGroup2.best.infiniteDuration || (!effect.infiniteDuration && effect.durationTicks <= effectGroup2.best.durationTicks))
															{
																b3 = false;
															}
															else
															{
																if (compareResult == 0)
																{
																	effectGroup2.best.durationTicks = effect.durationTicks;
																	effectGroup2.best.infiniteDuration = effect.infiniteDuration;
																	{
																		Effect effect1 = effectGroup2.best;
																		Dispatcher _dispatcher4 = effect1.owner.owner.battle.events;
																		if (_dispatcher4._onEffectProlonged != null)
																		{
																			_dispatcher4._onEffectProlonged.__hx_invoke2_o(((double) (effect1.id)), haxe.lang.Runtime.undefined, ((double) (effect1.target.actorData.id)), haxe.lang.Runtime.undefined);
																		}
																	}
																	
																	if (effectGroup2.best != null)
																	{
																		Array from = effectGroup2.appliedEffects;
																		Array< Effect > to = null;
																		int _g5 = 0;
																		while (_g5 < from.length)
																		{
																			Effect e = ((Effect) (from.__get(_g5)) );
																			++_g5;
																			// Prune rule: a fallback goes when best is infinite,
																			// or the fallback is finite and best has at least as
																			// many ticks.
																			if (e != effectGroup2.best && (effectGroup2.best.infiniteDuration || !e.infiniteDuration && effectGroup2.best.durationTicks >= e.durationTicks))
																			{
																				if (to == null)
																				to = new Array();
																				to.push(e);
																			}
																			
																		}
																		
																		if (to != null)
																		{
																			int _g6 = 0;
																			while (_g6 < to.length)
																			{
																				Effect e1 = ((Effect) (to.__get(_g6)) );
																				++_g6;
																				effectGroup2.appliedEffects.remove(e1);
																			}
																			
																		}
																		
																	}
																	
																	b3 = false;
																}
																else
																{
																	boolean b5 = true;
																	Array from1 = effectGroup2.appliedEffects;
																	Array< Effect > to1 = null;
																	int _g7 = 0;
																	while (_g7 < from1.length)
																	{
																		Effect e2 = ((Effect) (from1.__get(_g7)) );
																		++_g7;
																		if (e2 != effectGroup2.best)
																		{
																			// Each fallback other than best is ranked against
																			// the new effect to decide whether the new one is
																			// redundant, replaces it, or just extends it.
																			int compareResult1 = e2.compare(effect);
																			if (compareResult1 > 0)
																			{
																				if (!(effect.infiniteDuration || e2.durationTicks <= effect.durationTicks && (!e2.infiniteDuration || effect.infiniteDuration)))
																				{
																					b5 = false;
																					break;
																				}
																				
																			}
																			else if (compareResult1 != 0)
																			{
																				if (!(e2.infiniteDuration || effect.durationTicks <= e2.durationTicks && (!effect.infiniteDuration || e2.infiniteDuration)))
																				{
																					if (to1 == null)
																					to1 = new Array();
																					to1.push(e2);
																				}
																				
																			}
																			else
																			{
																				if (!e2.infiniteDuration && effect.durationTicks > e2.durationTicks || effect.infiniteDuration && !e2.infiniteDuration)
																				{
																					e2.durationTicks = effect.durationTicks;
																					e2.infiniteDuration = effect.infiniteDuration;
																					{
																						Dispatcher _dispatcher5 = e2.owner.owner.battle.events;
																						if (_dispatcher5._onEffectProlonged != null)
																						{
																							_dispatcher5._onEffectProlonged.__hx_invoke2_o(((double) (e2.id)), haxe.lang.Runtime.undefined, ((double) (e2.target.actorData.id)), haxe.lang.Runtime.undefined);
																						}
																					}
																					
																				}
																				
																				b5 = false;
																				break;
																			}
																			
																		}
																		
																	}
																	
																	if (b5)
																	effectGroup2.appliedEffects.push(effect);
																	if (to1 != null)
																	{
																		int _g8 = 0;
																		while (_g8 < to1.length)
																		{
																			Effect e3 = ((Effect) (to1.__get(_g8)) );
																			++_g8;
																			effectGroup2.appliedEffects.remove(e3);
																		}
																		
																	}
																	
																	b3 = b5;
																}
																
															}
															
														}
														else
														{
															// New effect outranks best: announce the old best's
															// removal if its target lives, swap, prune, then add
															// and announce.
															Effect effect2 = effectGroup2.best;
															Actor actor2 = effect2.target;
															boolean _tmp2 = false;
															if (actor2.life != null)
															_tmp2 = actor2.life.hp > 0;
															if (_tmp2)
															{
																Dispatcher _dispatcher6 = effect2.owner.owner.battle.events;
																if (_dispatcher6._onEffectRemoved != null)
																{
																	_dispatcher6._onEffectRemoved.__hx_invoke2_o(((double) (effect2.id)), haxe.lang.Runtime.undefined, ((double) (effect2.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
																
															}
															
															effectGroup2.best = effect;
															if (effectGroup2.best != null)
															{
																Array from2 = effectGroup2.appliedEffects;
																Array< Effect > to2 = null;
																int _g9 = 0;
																while (_g9 < from2.length)
																{
																	Effect e4 = ((Effect) (from2.__get(_g9)) );
																	++_g9;
																	if (e4 != effectGroup2.best && (effectGroup2.best.infiniteDuration || !e4.infiniteDuration && effectGroup2.best.durationTicks >= e4.durationTicks))
																	{
																		if (to2 == null)
																		to2 = new Array();
																		to2.push(e4);
																	}
																	
																}
																
																if (to2 != null)
																{
																	int _g10 = 0;
																	while (_g10 < to2.length)
																	{
																		Effect e5 = ((Effect) (to2.__get(_g10)) );
																		++_g10;
																		effectGroup2.appliedEffects.remove(e5);
																	}
																	
																}
																
															}
															
															effectGroup2.appliedEffects.push(effect);
															{
																Dispatcher _dispatcher7 = effect.owner.owner.battle.events;
																if (_dispatcher7._onEffectAdded != null)
																{
																	_dispatcher7._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
															{
																Dispatcher _dispatcher8 = effect.owner.owner.battle.events;
																if (_dispatcher8._onEffectApplied != null)
																{
																	_dispatcher8._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
														}
														
													}
													
												}
												else
												{
													// stackable group: prolong the effect of the same owner or stack a new one
													Array from0 = effectGroup2.appliedEffects;
													int _g22 = 0;
													while (_g22 < from0.length)
													{
														Effect e14 = ((Effect) (from0.__get(_g22)) );
														++_g22;
														// Stack entry from the same owner: take the new
														// duration, announce the prolong, and skip the
														// rebuild.
														if (e14.owner == effect.owner)
														{
															e14.durationTicks = effect.durationTicks;
															e14.infiniteDuration = effect.infiniteDuration;
															{
																Dispatcher _dispatcher16 = e14.owner.owner.battle.events;
																if (_dispatcher16._onEffectProlonged != null)
																{
																	_dispatcher16._onEffectProlonged.__hx_invoke2_o(((double) (e14.id)), haxe.lang.Runtime.undefined, ((double) (e14.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
															b3 = false;
															break;
														}
														
													}
													
													if (b3)
													{
														effectGroup2.appliedEffects.push(effect);
														{
															Dispatcher _dispatcher17 = effect.owner.owner.battle.events;
															if (_dispatcher17._onEffectAdded != null)
															{
																_dispatcher17._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
														{
															Dispatcher _dispatcher18 = effect.owner.owner.battle.events;
															if (_dispatcher18._onEffectApplied != null)
															{
																_dispatcher18._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
													}
													
												}
												
											}
											
											// Reset, re-append every same-type group, then apply,
											// so stacked and exclusive groups of one type combine.
											if (b3)
											{
												effectGroup2.best.resetEffect();
												Array< EffectGroup > groups = effects.groups;
												int _g24 = 0;
												while (_g24 < groups.length)
												{
													EffectGroup e6 = ((EffectGroup) (groups.__get(_g24)) );
													++_g24;
													if (e6.best.type == effectGroup2.best.type)
													{
														if (e6.best.group < 0 || e6.best.type == 5)
														{
															Array< Effect > group3 = e6.appliedEffects;
															int _g12 = 0;
															while (_g12 < group3.length)
															{
																Effect ee = ((Effect) (group3.__get(_g12)) );
																++_g12;
																ee.appendEffect();
															}
															
														}
														else
														{
															Effect effect3 = e6.best;
															if (effect3 != null)
															effect3.appendEffect();
														}
														
													}
													
												}
												
												effectGroup2.best.applyEffect();
											}
											
										}
										else
										{
											// Plain actors merge into their own effect groups
											// without the Defender queue.
											Effects effects1 = a.effects;
											EffectGroup effectGroup5 = null;
											Array< EffectGroup > g13 = effects1.groups;
											int _g13 = 0;
											while (_g13 < g13.length)
											{
												EffectGroup _tmp3 = ((EffectGroup) (g13.__get(_g13)) );
												++_g13;
												if (!(_tmp3.best.type != effect.type || _tmp3.best.group != effect.group))
												{
													effectGroup5 = _tmp3;
													break;
												}
												
											}
											
											boolean b8 = true;
											if (effectGroup5 == null)
											{
												EffectGroup group4 = new EffectGroup(effect);
												effectGroup5 = group4;
												effects1.groups.push(group4);
											}
											else
											{
												if (!(effectGroup5.best.group < 0 || effectGroup5.best.type == 5))
												{
													int compareResult2;
													if (effectGroup5.appliedEffects.length == 0)
													{
														effectGroup5.best = effect;
														effectGroup5.appliedEffects.push(effect);
														{
															Dispatcher _dispatcher9 = effect.owner.owner.battle.events;
															if (_dispatcher9._onEffectAdded != null)
															{
																_dispatcher9._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
														{
															Dispatcher _dispatcher10 = effect.owner.owner.battle.events;
															if (_dispatcher10._onEffectApplied != null)
															{
																_dispatcher10._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
													}
													else
													{
														compareResult2 = effectGroup5.best.compare(effect);
														if (compareResult2 >= 0)
														{
															if (effectGroup5.best.infiniteDuration || (!effect.infiniteDuration && effect.durationTicks <= effectGroup5.best.durationTicks))
															{
																b8 = false;
															}
															else
															{
																if (compareResult2 == 0)
																{
																	effectGroup5.best.durationTicks = effect.durationTicks;
																	effectGroup5.best.infiniteDuration = effect.infiniteDuration;
																	{
																		Effect effect4 = effectGroup5.best;
																		Dispatcher _dispatcher11 = effect4.owner.owner.battle.events;
																		if (_dispatcher11._onEffectProlonged != null)
																		{
																			_dispatcher11._onEffectProlonged.__hx_invoke2_o(((double) (effect4.id)), haxe.lang.Runtime.undefined, ((double) (effect4.target.actorData.id)), haxe.lang.Runtime.undefined);
																		}
																	}
																	
																	if (effectGroup5.best != null)
																	{
																		Array from3 = effectGroup5.appliedEffects;
																		Array< Effect > to3 = null;
																		int _g14 = 0;
																		while (_g14 < from3.length)
																		{
																			Effect e7 = ((Effect) (from3.__get(_g14)) );
																			++_g14;
																			if (e7 != effectGroup5.best && (effectGroup5.best.infiniteDuration || !e7.infiniteDuration && effectGroup5.best.durationTicks >= e7.durationTicks))
																			{
																				if (to3 == null)
																				to3 = new Array();
																				to3.push(e7);
																			}
																			
																		}
																		
																		if (to3 != null)
																		{
																			int _g15 = 0;
																			while (_g15 < to3.length)
																			{
																				Effect e8 = ((Effect) (to3.__get(_g15)) );
																				++_g15;
																				effectGroup5.appliedEffects.remove(e8);
																			}
																			
																		}
																		
																	}
																	
																	b8 = false;
																}
																else
																{
																	boolean b10 = true;
																	Array from4 = effectGroup5.appliedEffects;
																	Array< Effect > to4 = null;
																	int _g16 = 0;
																	while (_g16 < from4.length)
																	{
																		Effect e9 = ((Effect) (from4.__get(_g16)) );
																		++_g16;
																		if (e9 != effectGroup5.best)
																		{
																			int compareResult3 = e9.compare(effect);
																			if (compareResult3 > 0)
																			{
																				if (!(effect.infiniteDuration || e9.durationTicks <= effect.durationTicks && (!e9.infiniteDuration || effect.infiniteDuration)))
																				{
																					b10 = false;
																					break;
																				}
																				
																			}
																			else if (compareResult3 != 0)
																			{
																				if (!(e9.infiniteDuration || effect.durationTicks <= e9.durationTicks && (!effect.infiniteDuration || e9.infiniteDuration)))
																				{
																					if (to4 == null)
																					to4 = new Array();
																					to4.push(e9);
																				}
																				
																			}
																			else
																			{
																				if (!e9.infiniteDuration && effect.durationTicks > e9.durationTicks || effect.infiniteDuration && !e9.infiniteDuration)
																				{
																					e9.durationTicks = effect.durationTicks;
																					e9.infiniteDuration = effect.infiniteDuration;
																					{
																						Dispatcher _dispatcher12 = e9.owner.owner.battle.events;
																						if (_dispatcher12._onEffectProlonged != null)
																						{
																							_dispatcher12._onEffectProlonged.__hx_invoke2_o(((double) (e9.id)), haxe.lang.Runtime.undefined, ((double) (e9.target.actorData.id)), haxe.lang.Runtime.undefined);
																						}
																					}
																					
																				}
																				
																				b10 = false;
																				break;
																			}
																			
																		}
																		
																	}
																	
																	if (b10)
																	effectGroup5.appliedEffects.push(effect);
																	if (to4 != null)
																	{
																		int _g17 = 0;
																		while (_g17 < to4.length)
																		{
																			Effect e10 = ((Effect) (to4.__get(_g17)) );
																			++_g17;
																			effectGroup5.appliedEffects.remove(e10);
																		}
																		
																	}
																	
																	b8 = b10;
																}
																
															}
															
														}
														else
														{
															Effect effect5 = effectGroup5.best;
															Actor actor6 = effect5.target;
															boolean _tmp4 = false;
															if (actor6.life != null)
															_tmp4 = actor6.life.hp > 0;
															if (_tmp4)
															{
																Dispatcher _dispatcher13 = effect5.owner.owner.battle.events;
																if (_dispatcher13._onEffectRemoved != null)
																{
																	_dispatcher13._onEffectRemoved.__hx_invoke2_o(((double) (effect5.id)), haxe.lang.Runtime.undefined, ((double) (effect5.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
																
															}
															
															effectGroup5.best = effect;
															if (effectGroup5.best != null)
															{
																Array from5 = effectGroup5.appliedEffects;
																Array< Effect > to5 = null;
																int _g18 = 0;
																while (_g18 < from5.length)
																{
																	Effect e11 = ((Effect) (from5.__get(_g18)) );
																	++_g18;
																	if (e11 != effectGroup5.best && (effectGroup5.best.infiniteDuration || !e11.infiniteDuration && effectGroup5.best.durationTicks >= e11.durationTicks))
																	{
																		if (to5 == null)
																		to5 = new Array();
																		to5.push(e11);
																	}
																	
																}
																
																if (to5 != null)
																{
																	int _g19 = 0;
																	while (_g19 < to5.length)
																	{
																		Effect e12 = ((Effect) (to5.__get(_g19)) );
																		++_g19;
																		effectGroup5.appliedEffects.remove(e12);
																	}
																	
																}
																
															}
															
															effectGroup5.appliedEffects.push(effect);
															{
																Dispatcher _dispatcher14 = effect.owner.owner.battle.events;
																if (_dispatcher14._onEffectAdded != null)
																{
																	_dispatcher14._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
															{
																Dispatcher _dispatcher15 = effect.owner.owner.battle.events;
																if (_dispatcher15._onEffectApplied != null)
																{
																	_dispatcher15._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
														}
														
													}
													
												}
												else
												{
													// stackable group: prolong the effect of the same owner or stack a new one
													Array from6 = effectGroup5.appliedEffects;
													int _g25 = 0;
													while (_g25 < from6.length)
													{
														Effect e15 = ((Effect) (from6.__get(_g25)) );
														++_g25;
														if (e15.owner == effect.owner)
														{
															e15.durationTicks = effect.durationTicks;
															e15.infiniteDuration = effect.infiniteDuration;
															{
																Dispatcher _dispatcher19 = e15.owner.owner.battle.events;
																if (_dispatcher19._onEffectProlonged != null)
																{
																	_dispatcher19._onEffectProlonged.__hx_invoke2_o(((double) (e15.id)), haxe.lang.Runtime.undefined, ((double) (e15.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
															b8 = false;
															break;
														}
														
													}
													
													if (b8)
													{
														effectGroup5.appliedEffects.push(effect);
														{
															Dispatcher _dispatcher20 = effect.owner.owner.battle.events;
															if (_dispatcher20._onEffectAdded != null)
															{
																_dispatcher20._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
														{
															Dispatcher _dispatcher21 = effect.owner.owner.battle.events;
															if (_dispatcher21._onEffectApplied != null)
															{
																_dispatcher21._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
															}
														}
														
													}
													
												}
												
											}
											
											if (b8)
											{
												effectGroup5.best.resetEffect();
												Array< EffectGroup > groups1 = effects1.groups;
												int _g20 = 0;
												while (_g20 < groups1.length)
												{
													EffectGroup e13 = ((EffectGroup) (groups1.__get(_g20)) );
													++_g20;
													if (e13.best.type == effectGroup5.best.type)
													{
														if (e13.best.group < 0 || e13.best.type == 5)
														{
															Array< Effect > group5 = e13.appliedEffects;
															int _g21 = 0;
															while (_g21 < group5.length)
															{
																Effect ee1 = ((Effect) (group5.__get(_g21)) );
																++_g21;
																ee1.appendEffect();
															}
															
														}
														else
														{
															Effect effect6 = e13.best;
															if (effect6 != null)
															effect6.appendEffect();
														}
														
													}
													
												}
												
												effectGroup5.best.applyEffect();
											}
											
										}
										
									}
									
								}
								
							}
							
							// Damage follows the effect merge for each accepted actor, which is
							// then recorded so this landing does not hit it again.
							a.life.damage(BattleBoostMechanics.getSpellAttackPower(this.spell, a), haxe.lang.Runtime.toString("spellDamage"), null);
							affectedActors.push(((Actor) (a) ));
						}
						
					}
					
				}
				
			}
			
		}
		else if (this.removeTicksLeft > 0)
		{
			// Lifetime phase: each tick spends one life tick and one repeat tick. Once
			// removeTicksLeft reaches 0 neither branch matches and the tick does nothing more.
			this.removeTicksLeft = this.removeTicksLeft - 1;
			this.repeatTicksLeft = this.repeatTicksLeft - 1;
			// A repeat is due when the countdown reaches 0 or below. With repeatInterval 0 or less
			// it is due on every lifetime tick.
			if (this.repeatTicksLeft <= 0)
			{
				// Restarted before the hit, matching apply. With repeatInterval 2 the hits fall on
				// every second lifetime tick after landing.
				this.repeatTicksLeft = this.spell.repeatInterval;
				{
					Dispatcher _dispatcher = spell.battle.events;
					if (_dispatcher._onSpellApplied != null)
					{
						_dispatcher._onSpellApplied.__hx_invoke4_o(((double) (this.id)), haxe.lang.Runtime.undefined, ((double) (this.spell.typeId)), haxe.lang.Runtime.undefined, ((double) (this.col)), haxe.lang.Runtime.undefined, ((double) (this.row)), haxe.lang.Runtime.undefined);
					}
				}
				
				// After landing, actorsInRange is already set, so this guard only matters if it
				// was cleared through __hx_setField, or if a negative cast time skipped the
				// landing branch; either way the arrived event fires on the first repeat.
				boolean _tmp = this.actorsInRange == null;
				if (_tmp)
				{
					{
						Dispatcher _dispatcher1 = spell.battle.events;
						if (_dispatcher1._onSpellArrived != null)
						{
							_dispatcher1._onSpellArrived.__hx_invoke3_o(((double) (this.spell.typeId)), haxe.lang.Runtime.undefined, ((double) (this.col)), haxe.lang.Runtime.undefined, ((double) (this.row)), haxe.lang.Runtime.undefined);
						}
					}
					
					this.actorsInRange = new Array< Array<Actor> >();
					// collect the map cells inside the spell radius
					BattleMap map = this.spell.battle.map;
					double radius = this.spell.radius;
					double x_float = this.col - radius;
					double y_float = this.row - radius;
					int rowMin = (int) (y_float < 0 ? 0.0d : y_float);
					double x_float1 = this.col + radius;
					// Clipped scan box, the same as in apply and the landing branch.
					int colMax = (int) Math.ceil(x_float1 >= map.cols ? ((double) (map.cols)) : x_float1 + 1.0d);
					double y_float1 = this.row + radius;
					int rowMax = (int) Math.ceil(y_float1 >= map.rows ? ((double) (map.rows)) : y_float1 + 1.0d);
					Array arr = new Array();
					double radiusSqr = radius * radius;
					int x = (int) (x_float < 0 ? 0.0d : x_float);
					while (x < colMax)
					{
						int y = rowMin;
						while (y < rowMax)
						{
							double dx = x - (double) this.col;
							double dy = y - (double) this.row;
							// Disc membership as before: cells with dx² + dy² above radius squared
							// are left out.
							if (dx * dx + dy * dy <= radiusSqr)
							{
								if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null)
								{
									BattleMap.cells.__set(x, new Array<>());
								}
								
								if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null)
								{
									BattleMap.cells.__get(x).__set(y, new Cell(x, y));
								}
								
								arr.push(((Cell) (BattleMap.cells.__get(x).__get(y)) ));
							}
							
							++y;
						}
						
						++x;
					}
					
					if (arr.length > 0)
					{
						int _g = 0;
						while (_g < arr.length)
						{
							Cell cell = ((Cell) (arr.__get(_g)) );
							++_g;
							// Per-cell actor arrays captured once and re-read on every repeat.
							this.actorsInRange.push(this.spell.battle.map.actors.__get(cell.col).__get(cell.row));
						}
						
					}
					
				}
				
				Array affectedActors = new Array();
				Array< Array<Actor> > actors = this.actorsInRange;
				int _g1 = 0;
				while (_g1 < actors.length)
				{
					Array< Actor > a1 = ((Array< Actor >) (actors.__get(_g1)) );
					++_g1;
					int _g11 = 0;
					while (_g11 < a1.length)
					{
						Actor a = ((Actor) (a1.__get(_g11)) );
						++_g11;
						boolean b;
						if (this.spell.targetTypes == 0)
						{
							int flags = a.flags;
							// Flag match, the same as in apply; a nonzero targetTypes switches to
							// movement kinds instead.
							b = ((flags ^ this.spell.targetFlags) & (this.spell.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFSpell | ActorFlags.AFBoostCustom)) == 0;
						}
						else
						{
							int actorKind = 1;
							if (a.movement != null)
							actorKind = a.movement.kind;
							b = (this.spell.targetTypes & actorKind) != 0;
						}
						
						boolean b1 = b;
						if (b1)
						{
							boolean b2 = true;
							// Guards against double hits within this repeat only; the same actors
							// are hit again on the next one.
							if (!(affectedActors.indexOf(((Actor) (a) ), ((java.lang.Object) (null)) ) < 0))
							{
								b2 = false;
							}
							
							if (b2)
							{
								if (this.spell.targetEffects != null)
								{
									Array targetEffects = this.spell.targetEffects;
									EffectConfig type = null;
									int _g2 = 0;
									while (_g2 < targetEffects.length)
									{
										type = ((EffectConfig) (targetEffects.__get(_g2)) );
										++_g2;
										if (a != null && a != null)
										{
											Effect effect;
											switch (type.effectType)
											{
												case 1:
												{
													effect = new MovementSpeedEffect(a, a);
													break;
												}
												
												
												case 2:
												{
													effect = new AttackSpeedEffect(a, a);
													break;
												}
												
												
												case 3:
												{
													effect = new VisualEffect(a, a);
													break;
												}
												
												
												case 4:
												{
													effect = new InvisibilityEffect(a, a);
													break;
												}
												
												
												case 5:
												{
													effect = new CounterEffect(a, a);
													break;
												}
												
												
												case 6:
												{
													effect = new StunEffect(a, a);
													break;
												}
												
												
												default:
												{
													// Unknown effect codes throw here and abort the
													// repeat after removeTicksLeft and repeatTicksLeft
													// have already been updated.
													throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{73.0})));
												}
												
											}
											
											effect.configure(type);
											if (haxe.lang.Runtime.valEq(a.actorData.kind, haxe.lang.Runtime.toString("building")))
											{
												Building building = ((Building) (a) );
												Defender o = ((Defender) (building.owner) );
												if (o.buildingsToActivate == null)
												o.buildingsToActivate = new Array<Building>();
												// Repeats also queue hit buildings on their Defender
												// owner each time.
												o.buildingsToActivate.push(building);
												Effects effects = building.effects;
												EffectGroup effectGroup2 = null;
												Array< EffectGroup > g = effects.groups;
												int _g4 = 0;
												while (_g4 < g.length)
												{
													EffectGroup _tmp1 = ((EffectGroup) (g.__get(_g4)) );
													++_g4;
													if (!(_tmp1.best.type != effect.type || _tmp1.best.group != effect.group))
													{
														effectGroup2 = _tmp1;
														break;
													}
													
												}
												
												boolean b3 = true;
												if (effectGroup2 == null)
												{
													EffectGroup group = new EffectGroup(effect);
													effectGroup2 = group;
													effects.groups.push(group);
												}
												else
												{
													if (!(effectGroup2.best.group < 0 || effectGroup2.best.type == 5))
													{
														int compareResult;
														if (effectGroup2.appliedEffects.length == 0)
														{
															effectGroup2.best = effect;
															effectGroup2.appliedEffects.push(effect);
															{
																Dispatcher _dispatcher2 = effect.owner.owner.battle.events;
																if (_dispatcher2._onEffectAdded != null)
																{
																	_dispatcher2._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
															{
																Dispatcher _dispatcher3 = effect.owner.owner.battle.events;
																if (_dispatcher3._onEffectApplied != null)
																{
																	_dispatcher3._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
														}
														else
														{
															// Ranking the current best against the new effect
															// decides between keeping, prolonging and replacing.
															compareResult = effectGroup2.best.compare(effect);
															if (compareResult >= 0)
															{
																if (effectGroup2.best.infiniteDuration || (!effect.infiniteDuration && effect.durationTicks <= effectGroup2.best.durationTicks))
																{
																	b3 = false;
																}
																else
																{
																	if (compareResult == 0)
																	{
																		effectGroup2.best.durationTicks = effect.durationTicks;
																		effectGroup2.best.infiniteDuration = effect.infiniteDuration;
																		{
																			Effect effect1 = effectGroup2.best;
																			Dispatcher _dispatcher4 = effect1.owner.owner.battle.events;
																			if (_dispatcher4._onEffectProlonged != null)
																			{
																				_dispatcher4._onEffectProlonged.__hx_invoke2_o(((double) (effect1.id)), haxe.lang.Runtime.undefined, ((double) (effect1.target.actorData.id)), haxe.lang.Runtime.undefined);
																			}
																		}
																		
																		if (effectGroup2.best != null)
																		{
																			Array from = effectGroup2.appliedEffects;
																			Array< Effect > to = null;
																			int _g5 = 0;
																			while (_g5 < from.length)
																			{
																				Effect e = ((Effect) (from.__get(_g5)) );
																				++_g5;
																				if (e != effectGroup2.best && (effectGroup2.best.infiniteDuration || !e.infiniteDuration && effectGroup2.best.durationTicks >= e.durationTicks))
																				{
																					if (to == null)
																					to = new Array();
																					to.push(e);
																				}
																				
																			}
																			
																			if (to != null)
																			{
																				int _g6 = 0;
																				while (_g6 < to.length)
																				{
																					Effect e1 = ((Effect) (to.__get(_g6)) );
																					++_g6;
																					effectGroup2.appliedEffects.remove(e1);
																				}
																				
																			}
																			
																		}
																		
																		b3 = false;
																	}
																	else
																	{
																		boolean b5 = true;
																		Array from1 = effectGroup2.appliedEffects;
																		Array< Effect > to1 = null;
																		int _g7 = 0;
																		while (_g7 < from1.length)
																		{
																			Effect e2 = ((Effect) (from1.__get(_g7)) );
																			++_g7;
																			if (e2 != effectGroup2.best)
																			{
																				int compareResult1 = e2.compare(effect);
																				if (compareResult1 > 0)
																				{
																					if (!(effect.infiniteDuration || e2.durationTicks <= effect.durationTicks && (!e2.infiniteDuration || effect.infiniteDuration)))
																					{
																						b5 = false;
																						break;
																					}
																					
																				}
																				else if (compareResult1 != 0)
																				{
																					if (!(e2.infiniteDuration || effect.durationTicks <= e2.durationTicks && (!effect.infiniteDuration || e2.infiniteDuration)))
																					{
																						if (to1 == null)
																						to1 = new Array();
																						to1.push(e2);
																					}
																					
																				}
																				else
																				{
																					if (!e2.infiniteDuration && effect.durationTicks > e2.durationTicks || effect.infiniteDuration && !e2.infiniteDuration)
																					{
																						e2.durationTicks = effect.durationTicks;
																						e2.infiniteDuration = effect.infiniteDuration;
																						{
																							Dispatcher _dispatcher5 = e2.owner.owner.battle.events;
																							if (_dispatcher5._onEffectProlonged != null)
																							{
																								_dispatcher5._onEffectProlonged.__hx_invoke2_o(((double) (e2.id)), haxe.lang.Runtime.undefined, ((double) (e2.target.actorData.id)), haxe.lang.Runtime.undefined);
																							}
																						}
																						
																					}
																					
																					b5 = false;
																					break;
																				}
																				
																			}
																			
																		}
																		
																		if (b5)
																		effectGroup2.appliedEffects.push(effect);
																		if (to1 != null)
																		{
																			int _g8 = 0;
																			while (_g8 < to1.length)
																			{
																				Effect e3 = ((Effect) (to1.__get(_g8)) );
																				++_g8;
																				effectGroup2.appliedEffects.remove(e3);
																			}
																			
																		}
																		
																		b3 = b5;
																	}
																	
																}
																
															}
															else
															{
																Effect effect2 = effectGroup2.best;
																Actor actor2 = effect2.target;
																boolean _tmp2 = false;
																if (actor2.life != null)
																_tmp2 = actor2.life.hp > 0;
																if (_tmp2)
																{
																	Dispatcher _dispatcher6 = effect2.owner.owner.battle.events;
																	if (_dispatcher6._onEffectRemoved != null)
																	{
																		_dispatcher6._onEffectRemoved.__hx_invoke2_o(((double) (effect2.id)), haxe.lang.Runtime.undefined, ((double) (effect2.target.actorData.id)), haxe.lang.Runtime.undefined);
																	}
																	
																}
																
																effectGroup2.best = effect;
																if (effectGroup2.best != null)
																{
																	Array from2 = effectGroup2.appliedEffects;
																	Array< Effect > to2 = null;
																	int _g9 = 0;
																	while (_g9 < from2.length)
																	{
																		Effect e4 = ((Effect) (from2.__get(_g9)) );
																		++_g9;
																		// Prune after replacing best: fallbacks that the new
																		// best outlasts are dropped.
																		if (e4 != effectGroup2.best && (effectGroup2.best.infiniteDuration || !e4.infiniteDuration && effectGroup2.best.durationTicks >= e4.durationTicks))
																		{
																			if (to2 == null)
																			to2 = new Array();
																			to2.push(e4);
																		}
																		
																	}
																	
																	if (to2 != null)
																	{
																		int _g10 = 0;
																		while (_g10 < to2.length)
																		{
																			Effect e5 = ((Effect) (to2.__get(_g10)) );
																			++_g10;
																			effectGroup2.appliedEffects.remove(e5);
																		}
																		
																	}
																	
																}
																
																effectGroup2.appliedEffects.push(effect);
																{
																	Dispatcher _dispatcher7 = effect.owner.owner.battle.events;
																	if (_dispatcher7._onEffectAdded != null)
																	{
																		_dispatcher7._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																	}
																}
																
																{
																	Dispatcher _dispatcher8 = effect.owner.owner.battle.events;
																	if (_dispatcher8._onEffectApplied != null)
																	{
																		_dispatcher8._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																	}
																}
																
															}
															
														}
														
													}
													else
													{
														// stackable group: prolong the effect of the same owner or stack a new one
														Array from0 = effectGroup2.appliedEffects;
														int _g22 = 0;
														while (_g22 < from0.length)
														{
															Effect e14 = ((Effect) (from0.__get(_g22)) );
															++_g22;
															// A repeat from the same owner on a stackable group
															// just refreshes that entry's duration.
															if (e14.owner == effect.owner)
															{
																e14.durationTicks = effect.durationTicks;
																e14.infiniteDuration = effect.infiniteDuration;
																{
																	Dispatcher _dispatcher16 = e14.owner.owner.battle.events;
																	if (_dispatcher16._onEffectProlonged != null)
																	{
																		_dispatcher16._onEffectProlonged.__hx_invoke2_o(((double) (e14.id)), haxe.lang.Runtime.undefined, ((double) (e14.target.actorData.id)), haxe.lang.Runtime.undefined);
																	}
																}
																
																b3 = false;
																break;
															}
															
														}
														
														if (b3)
														{
															effectGroup2.appliedEffects.push(effect);
															{
																Dispatcher _dispatcher17 = effect.owner.owner.battle.events;
																if (_dispatcher17._onEffectAdded != null)
																{
																	_dispatcher17._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
															{
																Dispatcher _dispatcher18 = effect.owner.owner.battle.events;
																if (_dispatcher18._onEffectApplied != null)
																{
																	_dispatcher18._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
														}
														
													}
													
												}
												
												if (b3)
												{
													effectGroup2.best.resetEffect();
													Array< EffectGroup > groups = effects.groups;
													int _g24 = 0;
													while (_g24 < groups.length)
													{
														EffectGroup e6 = ((EffectGroup) (groups.__get(_g24)) );
														++_g24;
														if (e6.best.type == effectGroup2.best.type)
														{
															// Stackable groups append every entry and exclusive
															// groups only their best.
															if (e6.best.group < 0 || e6.best.type == 5)
															{
																Array< Effect > group3 = e6.appliedEffects;
																int _g12 = 0;
																while (_g12 < group3.length)
																{
																	Effect ee = ((Effect) (group3.__get(_g12)) );
																	++_g12;
																	ee.appendEffect();
																}
																
															}
															else
															{
																Effect effect3 = e6.best;
																if (effect3 != null)
																effect3.appendEffect();
															}
															
														}
														
													}
													
													effectGroup2.best.applyEffect();
												}
												
											}
											else
											{
												Effects effects1 = a.effects;
												EffectGroup effectGroup5 = null;
												Array< EffectGroup > g13 = effects1.groups;
												int _g13 = 0;
												while (_g13 < g13.length)
												{
													EffectGroup _tmp3 = ((EffectGroup) (g13.__get(_g13)) );
													++_g13;
													// Group lookup on a plain actor matches type and
													// group number of the current best.
													if (!(_tmp3.best.type != effect.type || _tmp3.best.group != effect.group))
													{
														effectGroup5 = _tmp3;
														break;
													}
													
												}
												
												boolean b8 = true;
												if (effectGroup5 == null)
												{
													EffectGroup group4 = new EffectGroup(effect);
													effectGroup5 = group4;
													effects1.groups.push(group4);
												}
												else
												{
													if (!(effectGroup5.best.group < 0 || effectGroup5.best.type == 5))
													{
														int compareResult2;
														if (effectGroup5.appliedEffects.length == 0)
														{
															effectGroup5.best = effect;
															effectGroup5.appliedEffects.push(effect);
															{
																Dispatcher _dispatcher9 = effect.owner.owner.battle.events;
																if (_dispatcher9._onEffectAdded != null)
																{
																	_dispatcher9._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
															{
																Dispatcher _dispatcher10 = effect.owner.owner.battle.events;
																if (_dispatcher10._onEffectApplied != null)
																{
																	_dispatcher10._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
														}
														else
														{
															compareResult2 = effectGroup5.best.compare(effect);
															if (compareResult2 >= 0)
															{
																// Kept out when the current best lasts at least as
																// long as the new effect.
																if (effectGroup5.best.infiniteDuration || (!effect.infiniteDuration && effect.durationTicks <= effectGroup5.best.durationTicks))
																{
																	b8 = false;
																}
																else
																{
																	if (compareResult2 == 0)
																	{
																		effectGroup5.best.durationTicks = effect.durationTicks;
																		effectGroup5.best.infiniteDuration = effect.infiniteDuration;
																		{
																			Effect effect4 = effectGroup5.best;
																			Dispatcher _dispatcher11 = effect4.owner.owner.battle.events;
																			if (_dispatcher11._onEffectProlonged != null)
																			{
																				_dispatcher11._onEffectProlonged.__hx_invoke2_o(((double) (effect4.id)), haxe.lang.Runtime.undefined, ((double) (effect4.target.actorData.id)), haxe.lang.Runtime.undefined);
																			}
																		}
																		
																		if (effectGroup5.best != null)
																		{
																			Array from3 = effectGroup5.appliedEffects;
																			Array< Effect > to3 = null;
																			int _g14 = 0;
																			while (_g14 < from3.length)
																			{
																				Effect e7 = ((Effect) (from3.__get(_g14)) );
																				++_g14;
																				if (e7 != effectGroup5.best && (effectGroup5.best.infiniteDuration || !e7.infiniteDuration && effectGroup5.best.durationTicks >= e7.durationTicks))
																				{
																					if (to3 == null)
																					to3 = new Array();
																					to3.push(e7);
																				}
																				
																			}
																			
																			if (to3 != null)
																			{
																				int _g15 = 0;
																				while (_g15 < to3.length)
																				{
																					Effect e8 = ((Effect) (to3.__get(_g15)) );
																					++_g15;
																					effectGroup5.appliedEffects.remove(e8);
																				}
																				
																			}
																			
																		}
																		
																		b8 = false;
																	}
																	else
																	{
																		boolean b10 = true;
																		Array from4 = effectGroup5.appliedEffects;
																		Array< Effect > to4 = null;
																		int _g16 = 0;
																		while (_g16 < from4.length)
																		{
																			Effect e9 = ((Effect) (from4.__get(_g16)) );
																			++_g16;
																			if (e9 != effectGroup5.best)
																			{
																				int compareResult3 = e9.compare(effect);
																				if (compareResult3 > 0)
																				{
																					if (!(effect.infiniteDuration || e9.durationTicks <= effect.durationTicks && (!e9.infiniteDuration || effect.infiniteDuration)))
																					{
																						b10 = false;
																						break;
																					}
																					
																				}
																				else if (compareResult3 != 0)
																				{
																					if (!(e9.infiniteDuration || effect.durationTicks <= e9.durationTicks && (!effect.infiniteDuration || e9.infiniteDuration)))
																					{
																						if (to4 == null)
																						to4 = new Array();
																						to4.push(e9);
																					}
																					
																				}
																				else
																				{
																					if (!e9.infiniteDuration && effect.durationTicks > e9.durationTicks || effect.infiniteDuration && !e9.infiniteDuration)
																					{
																						e9.durationTicks = effect.durationTicks;
																						e9.infiniteDuration = effect.infiniteDuration;
																						{
																							Dispatcher _dispatcher12 = e9.owner.owner.battle.events;
																							if (_dispatcher12._onEffectProlonged != null)
																							{
																								_dispatcher12._onEffectProlonged.__hx_invoke2_o(((double) (e9.id)), haxe.lang.Runtime.undefined, ((double) (e9.target.actorData.id)), haxe.lang.Runtime.undefined);
																							}
																						}
																						
																					}
																					
																					b10 = false;
																					break;
																				}
																				
																			}
																			
																		}
																		
																		if (b10)
																		effectGroup5.appliedEffects.push(effect);
																		if (to4 != null)
																		{
																			int _g17 = 0;
																			while (_g17 < to4.length)
																			{
																				Effect e10 = ((Effect) (to4.__get(_g17)) );
																				++_g17;
																				effectGroup5.appliedEffects.remove(e10);
																			}
																			
																		}
																		
																		b8 = b10;
																	}
																	
																}
																
															}
															else
															{
																Effect effect5 = effectGroup5.best;
																Actor actor6 = effect5.target;
																boolean _tmp4 = false;
																if (actor6.life != null)
																_tmp4 = actor6.life.hp > 0;
																if (_tmp4)
																{
																	Dispatcher _dispatcher13 = effect5.owner.owner.battle.events;
																	if (_dispatcher13._onEffectRemoved != null)
																	{
																		_dispatcher13._onEffectRemoved.__hx_invoke2_o(((double) (effect5.id)), haxe.lang.Runtime.undefined, ((double) (effect5.target.actorData.id)), haxe.lang.Runtime.undefined);
																	}
																	
																}
																
																effectGroup5.best = effect;
																if (effectGroup5.best != null)
																{
																	Array from5 = effectGroup5.appliedEffects;
																	Array< Effect > to5 = null;
																	int _g18 = 0;
																	while (_g18 < from5.length)
																	{
																		Effect e11 = ((Effect) (from5.__get(_g18)) );
																		++_g18;
																		// Fallbacks outlasted by the new best are removed
																		// after the scan.
																		if (e11 != effectGroup5.best && (effectGroup5.best.infiniteDuration || !e11.infiniteDuration && effectGroup5.best.durationTicks >= e11.durationTicks))
																		{
																			if (to5 == null)
																			to5 = new Array();
																			to5.push(e11);
																		}
																		
																	}
																	
																	if (to5 != null)
																	{
																		int _g19 = 0;
																		while (_g19 < to5.length)
																		{
																			Effect e12 = ((Effect) (to5.__get(_g19)) );
																			++_g19;
																			effectGroup5.appliedEffects.remove(e12);
																		}
																		
																	}
																	
																}
																
																effectGroup5.appliedEffects.push(effect);
																{
																	Dispatcher _dispatcher14 = effect.owner.owner.battle.events;
																	if (_dispatcher14._onEffectAdded != null)
																	{
																		_dispatcher14._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																	}
																}
																
																{
																	Dispatcher _dispatcher15 = effect.owner.owner.battle.events;
																	if (_dispatcher15._onEffectApplied != null)
																	{
																		_dispatcher15._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																	}
																}
																
															}
															
														}
														
													}
													else
													{
														// stackable group: prolong the effect of the same owner or stack a new one
														Array from6 = effectGroup5.appliedEffects;
														int _g25 = 0;
														while (_g25 < from6.length)
														{
															Effect e15 = ((Effect) (from6.__get(_g25)) );
															++_g25;
															// A repeat from the same owner refreshes the
															// existing stack entry instead of adding one.
															if (e15.owner == effect.owner)
															{
																e15.durationTicks = effect.durationTicks;
																e15.infiniteDuration = effect.infiniteDuration;
																{
																	Dispatcher _dispatcher19 = e15.owner.owner.battle.events;
																	if (_dispatcher19._onEffectProlonged != null)
																	{
																		_dispatcher19._onEffectProlonged.__hx_invoke2_o(((double) (e15.id)), haxe.lang.Runtime.undefined, ((double) (e15.target.actorData.id)), haxe.lang.Runtime.undefined);
																	}
																}
																
																b8 = false;
																break;
															}
															
														}
														
														if (b8)
														{
															effectGroup5.appliedEffects.push(effect);
															{
																Dispatcher _dispatcher20 = effect.owner.owner.battle.events;
																if (_dispatcher20._onEffectAdded != null)
																{
																	_dispatcher20._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
															{
																Dispatcher _dispatcher21 = effect.owner.owner.battle.events;
																if (_dispatcher21._onEffectApplied != null)
																{
																	_dispatcher21._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
																}
															}
															
														}
														
													}
													
												}
												
												if (b8)
												{
													effectGroup5.best.resetEffect();
													Array< EffectGroup > groups1 = effects1.groups;
													int _g20 = 0;
													while (_g20 < groups1.length)
													{
														EffectGroup e13 = ((EffectGroup) (groups1.__get(_g20)) );
														++_g20;
														// Every same-type group re-appends before best
														// applies the combined result.
														if (e13.best.type == effectGroup5.best.type)
														{
															if (e13.best.group < 0 || e13.best.type == 5)
															{
																Array< Effect > group5 = e13.appliedEffects;
																int _g21 = 0;
																while (_g21 < group5.length)
																{
																	Effect ee1 = ((Effect) (group5.__get(_g21)) );
																	++_g21;
																	ee1.appendEffect();
																}
																
															}
															else
															{
																Effect effect6 = e13.best;
																if (effect6 != null)
																effect6.appendEffect();
															}
															
														}
														
													}
													
													effectGroup5.best.applyEffect();
												}
												
											}
											
										}
										
									}
									
								}
								
								// Repeat damage is computed per hit from the spell and target, so
								// repeats deal damage on each hit even when every effect was
								// rejected.
								a.life.damage(BattleBoostMechanics.getSpellAttackPower(this.spell, a), haxe.lang.Runtime.toString("spellDamage"), null);
								affectedActors.push(((Actor) (a) ));
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Static and shared by every instance; only the constructor's post-increment changes it.
	 */
	public static int idAutoincrement = 1;
	
	
}
