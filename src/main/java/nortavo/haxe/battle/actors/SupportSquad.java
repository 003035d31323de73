/*
 * Picks an enemy target for a squad of support units and sends each unit either to attack it or to
 * walk toward it. Candidates come from unit.owner.battle.attacker.units, filtered by the unit's
 * attack.targetTypes bitmask. They are ranked by hurt state, by being inside the attack radius or
 * the visible range, by maxHp and by squared tile distance. readyForOrders and validateTargetActor
 * let only the squad leader, set by updateLeader, write the shared targetActor; every member then
 * reads it, and readyForOrders or updateUnitTargetActor chooses between attack.setTarget and
 * movement.moveTo with a tile-footprint range test. The __hx_ methods expose the three fields and
 * the public methods by name for dynamic get, set and invoke calls.
 */
package nortavo.haxe.battle.actors;

import haxe.lang.Closure;
import haxe.root.Array;

public class SupportSquad extends Squad
{
	/**
	 * Squared tile distance around the last attack target inside which other enemies count as near
	 * in the near-target scans. The constructor sets it to 4, so offsets (2,0) and (1,1) qualify
	 * while (2,1), giving 5, does not.
	 */
	public int changeTargetRangeSquare;

	/**
	 * Squared distance from a unit to its hurt, living last target beyond which that target is no
	 * longer kept and a fresh scan runs instead; set by the constructor helper from the unit's
	 * radiusMax.
	 */
	public int dropTargetRangeSquare;

	/**
	 * Squad-wide target, written only in the leader branches of readyForOrders and
	 * validateTargetActor and read by every member in readyForOrders; while it is null,
	 * readyForOrders gives a member no attack or move order.
	 */
	public Actor targetActor;

	/**
	 * Full constructor: the parent receives the EMPTY marker and the real setup is left to the
	 * static helper, which runs the parent's helper and fills this class's fields. unit must be
	 * non-null and have an attack, because its radiusMax sizes dropTargetRangeSquare.
	 */
	public SupportSquad(final Unit unit)
	{
		super((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY));
		SupportSquad.__hx_ctor_nortavo_haxe_battle_actors_SupportSquad(
			(SupportSquad)(this), (Unit)(unit));
	}


	/**
	 * Constructor that runs none of the field setup, so both range fields stay 0 and targetActor
	 * null until they are written, for example through __hx_setField.
	 */
	public SupportSquad(final haxe.lang.EmptyObject empty)
	{
		super((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY));
	}


	/**
	 * Reflective factory taking the unit from index 0 of the argument array and running the full
	 * constructor; an element that is not a Unit fails the cast with ClassCastException.
	 */
	public static Object __hx_create(final Array arr)
	{
		return new SupportSquad((Unit) (arr.__get(0)));
	}


	/**
	 * Reflective factory for the form without setup, giving zeroed range fields and a null target.
	 */
	public static Object __hx_createEmpty()
	{
		return new SupportSquad((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY));
	}


	/**
	 * Field setup shared by the full constructor; it must run on an object built through the EMPTY
	 * path so that the parent helper runs exactly once per object.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_SupportSquad(
		final SupportSquad squad, final Unit unit)
	{
		// A fixed 4 makes the near zone reach two tiles in a straight line or one diagonal step
		// from the last target.
		squad.changeTargetRangeSquare = 4;
		// The parent helper runs between the two assignments: changeTargetRangeSquare is already 4
		// while it runs and dropTargetRangeSquare is still 0.
		Squad.__hx_ctor_nortavo_haxe_battle_actors_Squad(squad);
		// Two tiles beyond the unit's maximum attack radius; radiusMax 4 gives r = 6, and only the
		// square, 36, stays in the field once the next two lines have run.
		int r = unit.attack.radiusMax + 2;
		squad.dropTargetRangeSquare = r;
		squad.dropTargetRangeSquare = r * r;
	}


	/**
	 * Reads a field or method by name. The switch narrows by String.hashCode and the equals check
	 * inside each case rejects a different name that shares the hash. Fields give their current
	 * value, with ints boxed; method names give a Closure holding this squad and the name. Any
	 * name not matched here goes to the parent with the same flags.
	 */
	@Override public Object __hx_getField(final String field, 
		final boolean throwErrors, final boolean isCheck, 
		final boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -2112775452:
			{
				if (field.equals("targetActor"))
				{
					return (Actor) (this.targetActor);
				}

				break;
			}


			case -2063810578:
			{
				if (field.equals("validateTargetActor"))
				{
					// Each method-name lookup builds a new Closure object, so two lookups of the
					// same name do not return the same instance.
					return new Closure(this, "validateTargetActor");
				}

				break;
			}


			case -1896955209:
			{
				if (field.equals("updateUnitTargetActor"))
				{
					return new Closure(this, "updateUnitTargetActor");
				}

				break;
			}


			case -369832277:
			{
				if (field.equals("readyForOrders"))
				{
					return new Closure(this, "readyForOrders");
				}

				break;
			}


			case -876782035:
			{
				if (field.equals("findInjuredFattyTargetForSupport"))
				{
					return new Closure(this, "findInjuredFattyTargetForSupport");
				}

				break;
			}


			case -1155010766:
			{
				if (field.equals("updateLeader"))
				{
					return new Closure(this, "updateLeader");
				}

				break;
			}


			case -928621348:
			{
				if (field.equals("checkChangeBest"))
				{
					return new Closure(this, "checkChangeBest");
				}

				break;
			}


			case 1481242268:
			{
				if (field.equals("checkChangeBestInRange"))
				{
					return new Closure(this, "checkChangeBestInRange");
				}

				break;
			}


			case 122436368:
			{
				if (field.equals("findTargetForSupport"))
				{
					return new Closure(this, "findTargetForSupport");
				}

				break;
			}


			case -576386246:
			{
				if (field.equals("dropTargetRangeSquare"))
				{
					return (int) (this.dropTargetRangeSquare);
				}

				break;
			}


			case -1858264935:
			{
				if (field.equals("changeTargetRangeSquare"))
				{
					return (int) (this.changeTargetRangeSquare);
				}

				break;
			}


			case 709193589:
			{
				if (field.equals("findInjuredFattyNearTargetForSupport"))
				{
					return new Closure(this, "findInjuredFattyNearTargetForSupport");
				}

				break;
			}

		}



		// Reached for names this class does not declare and for hash matches whose text differs,
		// such as leader or units, which are read in the parent.
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}


	/**
	 * Numeric read path: only the two range fields answer here, widened from int to double;
	 * targetActor and the method names go to the parent, which decides what a non-numeric name
	 * gives.
	 */
	@Override public double __hx_getField_f(final String field, 
		final boolean throwErrors, final boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -576386246:
			{
				if (field.equals("dropTargetRangeSquare"))
				{
					return (double) (this.dropTargetRangeSquare);
				}

				break;
			}


			case -1858264935:
			{
				if (field.equals("changeTargetRangeSquare"))
				{
					return (double) (this.changeTargetRangeSquare);
				}

				break;
			}

		}



		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}


	/**
	 * Pushes this class's three field names before the parent appends its own, so in the resulting
	 * array these three come ahead of the parent's.
	 */
	@Override public void __hx_getFields(final Array<String> baseArr)
	{
		baseArr.push("changeTargetRangeSquare");
		baseArr.push("dropTargetRangeSquare");
		baseArr.push("targetActor");
		super.__hx_getFields(baseArr);
	}


	/**
	 * Calls a method by name with arguments taken by position from dynargs. validateTargetActor
	 * and updateUnitTargetActor return nothing, so they break out of the switch and the call
	 * yields null. Boolean results are boxed, and int arguments go through Runtime.toInt so any
	 * numeric value is accepted. A name whose hash matches but whose text differs goes to the
	 * parent, as does any other name.
	 */
	@Override public Object __hx_invokeField(final String field, 
		final Array dynargs)
	{
		switch (field.hashCode())
		{
			case -2063810578:
			{
				if (field.equals("validateTargetActor"))
				{
					// The unit argument is cast at position 0; a missing or wrongly typed argument
					// fails here before the method body runs.
					this.validateTargetActor((Unit) (dynargs.__get(0)));
					break;
				}


				return super.__hx_invokeField(field, dynargs);
			}


			case -369832277:
			{
				if (field.equals("readyForOrders"))
				{
					// readyForOrders and updateLeader are not called directly here but handed to
					// Runtime.slowCallField with this object, the name and the same argument
					// array.
					return haxe.lang.Runtime.slowCallField(this, "readyForOrders", dynargs);
				}


				return super.__hx_invokeField(field, dynargs);
			}


			case -1155010766:
			{
				if (field.equals("updateLeader"))
				{
					return haxe.lang.Runtime.slowCallField(this, "updateLeader", dynargs);
				}


				return super.__hx_invokeField(field, dynargs);
			}


			case -1896955209:
			{
				if (field.equals("updateUnitTargetActor"))
				{
					// Arguments in order: the unit at position 0 and the target actor at position
					// 1.
					this.updateUnitTargetActor((Unit) (dynargs.__get(0)), (Actor) (dynargs.__get(1)));
					break;
				}


				return super.__hx_invokeField(field, dynargs);
			}


			case -928621348:
			{
				if (field.equals("checkChangeBest"))
				{
					// Arguments in order: best, bestDist, cand, candDist; positions 1 and 3 are
					// converted to int.
					return (boolean)(this.checkChangeBest(dynargs.__get(0), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1)))), dynargs.__get(2), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(3))))));
				}


				return super.__hx_invokeField(field, dynargs);
			}


			case 1481242268:
			{
				if (field.equals("checkChangeBestInRange"))
				{
					// Six arguments: best, bestDist, cand, candDist, then the squared attack
					// radius and the squared visible range, all four numbers converted to int.
					return (boolean)(this.checkChangeBestInRange(dynargs.__get(0), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1)))), dynargs.__get(2), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(3)))), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(4)))), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(5))))));
				}


				return super.__hx_invokeField(field, dynargs);
			}


			case -876782035:
			{
				if (field.equals("findInjuredFattyTargetForSupport"))
				{
					// The three finder methods take only the unit and return the chosen Actor,
					// which may be null.
					return this.findInjuredFattyTargetForSupport((Unit) (dynargs.__get(0)));
				}


				return super.__hx_invokeField(field, dynargs);
			}


			case 122436368:
			{
				if (field.equals("findTargetForSupport"))
				{
					return this.findTargetForSupport((Unit) (dynargs.__get(0)));
				}


				return super.__hx_invokeField(field, dynargs);
			}


			case 709193589:
			{
				if (field.equals("findInjuredFattyNearTargetForSupport"))
				{
					return this.findInjuredFattyNearTargetForSupport((Unit) (dynargs.__get(0)));
				}


				return super.__hx_invokeField(field, dynargs);
			}


			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}

		}



		// Reached only after a void method ran and broke out of the switch; every other path
		// returns inside it.
		return null;
	}


	/**
	 * Writes a field by name and returns the value passed in. targetActor is cast to Actor, so a
	 * value of another type throws ClassCastException; the range fields go through Runtime.toInt.
	 * Names not matched, method names included, are passed to the parent.
	 */
	@Override public Object __hx_setField(final String field, final Object value, 
		final boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -2112775452:
			{
				if (field.equals("targetActor"))
				{
					this.targetActor = (Actor) (value);
					return value;
				}

				break;
			}


			case -576386246:
			{
				if (field.equals("dropTargetRangeSquare"))
				{
					this.dropTargetRangeSquare = ((int) (haxe.lang.Runtime.toInt(value)));
					return value;
				}

				break;
			}


			case -1858264935:
			{
				if (field.equals("changeTargetRangeSquare"))
				{
					this.changeTargetRangeSquare = ((int) (haxe.lang.Runtime.toInt(value)));
					return value;
				}

				break;
			}

		}



		return super.__hx_setField(field, value, handleProperties);
	}


	/**
	 * Numeric write path: the double is narrowed with a Java int cast, which truncates toward
	 * zero, so 4.9 stores 4 and -4.9 stores -4, while the double that came in is returned
	 * unchanged.
	 */
	@Override public double __hx_setField_f(final String field, final double value, 
		final boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -576386246:
			{
				if (field.equals("dropTargetRangeSquare"))
				{
					this.dropTargetRangeSquare = ((int) (value));
					return value;
				}

				break;
			}


			case -1858264935:
			{
				if (field.equals("changeTargetRangeSquare"))
				{
					this.changeTargetRangeSquare = ((int) (value));
					return value;
				}

				break;
			}

		}



		return super.__hx_setField_f(field, value, handleProperties);
	}


	/**
	 * Decides whether cand should replace best, reading life.hp and life.maxHp of both through
	 * Runtime. A unit counts as hurt when hp < maxHp. When only one of the two is hurt, the answer
	 * is whether cand is the hurt one; when both share a state, the higher maxHp wins, and on
	 * equal maxHp cand wins only if strictly closer, so full ties keep best. Distances are
	 * compared as given and no range limit applies. Example: best 50/100 at 9 and cand 80/80 at 1
	 * gives false, since only best is hurt.
	 */
	public final boolean checkChangeBest(final Object best, final int bestDist, 
		final Object cand, final int candDist)
	{
		boolean bestIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(best, "life", true), "hp", true), (int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(best, "life", true), "maxHp", true)) < 0;

		boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(cand, "life", true), "hp", true), (int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(cand, "life", true), "maxHp", true)) < 0;

		if (candIsHurt == bestIsHurt)
		{
			// The maxHp values differ inside the first test, so >= acts as >: best maxHp 120
			// against cand 100 keeps best, while 100 against 100 falls to distance, where 4
			// against 4 keeps best and 4 against 3 switches.
			if (((int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(best, "life", true), "maxHp", true) != (int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(cand, "life", true), "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(best, "life", true), "maxHp", true), (int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(cand, "life", true), "maxHp", true)) >= 0) : (bestDist <= candDist))
			{
				return false;
			}

			else
			{
				return true;
			}

		}


		// Hurt states differ here, so candIsHurt alone answers: a hurt cand always replaces an
		// unhurt best, whatever the distances and maxHp.
		return candIsHurt;
	}


	// Priority: injured in attack range, then visible, then injured, then highest max HP, then closest.
	public final boolean checkChangeBestInRange(final Object best, final int bestDist, 
		final Object cand, final int candDist, final int radiusSq, final int visibleSq)
	{
		// A null best is always replaced, which lets a scan take its first candidate without
		// comparing. Otherwise cand is looked at first: if it is hurt and within radiusSq it wins,
		// unless best is also hurt and in range and best holds on maxHp or distance.
		if (best != null)
		{
			boolean bestIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(best, "life", true), "hp", true), (int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(best, "life", true), "maxHp", true)) < 0;

			boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(cand, "life", true), "hp", true), (int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(cand, "life", true), "maxHp", true)) < 0;

			if (( (candIsHurt) && ( (candDist <= radiusSq) ) ))
			{
				// Example with radiusSq 9: a hurt cand at 8 against a hurt best at 16 returns true
				// at once, because best lies outside the attack radius.
				if (( (bestIsHurt) && ( (bestDist <= radiusSq) ) ))
				{
					if (((int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(best, "life", true), "maxHp", true) != (int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(cand, "life", true), "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(best, "life", true), "maxHp", true), (int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(cand, "life", true), "maxHp", true)) >= 0) : (bestDist <= candDist))
					{
						return false;
					}

					else
					{
						return true;
					}

				}
				else
				{
					return true;
				}

			}
			else
			{
				// Here cand is not a hurt unit inside the attack radius. Being inside visibleSq is
				// checked first, so a visible cand beats an unseen best even if only best is hurt.
				boolean candInVision = candDist <= visibleSq;

				boolean bestInVision = bestDist <= visibleSq;

				if (candInVision != bestInVision)
				{
					return candInVision;
				}


				if (candIsHurt != bestIsHurt)
				{
					return candIsHurt;
				}


				// Reached only when both share vision and hurt state. A best that is hurt and
				// inside the radius is kept even against a larger maxHp; example radiusSq 9,
				// visibleSq 25, best hurt at 4 and cand hurt at 16 with more maxHp gives false.
				if (( (bestIsHurt) && ( (bestDist <= radiusSq) ) ) || (((int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(best, "life", true), "maxHp", true) != (int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(cand, "life", true), "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(best, "life", true), "maxHp", true), (int) haxe.lang.Runtime.getField_f(haxe.lang.Runtime.getField(cand, "life", true), "maxHp", true)) >= 0) : (bestDist <= candDist)))
				{
					return false;
				}

				else
				{
					return true;
				}

			}

		}


		return true;
	}


	/**
	 * Chooses a target around the unit's last attack target. Without one, every eligible enemy is
	 * ranked by the same rules as checkChangeBestInRange, computed inline against the unit's
	 * radiusMaxSquare and visibleRangeSquare. With one, enemies within changeTargetRangeSquare of
	 * that target are preferred over all others. Returns null when no enemy passes the targetTypes
	 * filter.
	 */
	public final Actor findInjuredFattyNearTargetForSupport(final Unit unit)
	{
		Actor finalCandidate = null;

		// Holds the squared distance the current candidate was ranked with; it is read only once
		// finalCandidate is non-null, so the starting 0 never enters a comparison.
		int finalCandidateDist = 0;

		if (( unit.attack.lastTarget == null ))
		{
			Array<Unit> units = unit.owner.battle.attacker.units;

			int i = 0;

			while (( i < units.length ))
			{
				Unit enemyUnit = ((Unit) (units.__get(i)));

				i++;

				// Eligibility test: the enemy's movement kind is masked with targetTypes, and 1
				// stands in for an enemy without movement. targetTypes 3 accepts kinds 1 and 2,
				// while kind 4 gives 3 & 4 = 0 and the enemy is skipped.
				if (( unit.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
				{
					int rowDiff = unit.actorData.row - enemyUnit.actorData.row;

					int colDiff = unit.actorData.col - enemyUnit.actorData.col;

					// Squared Euclidean tile distance, left squared so it compares directly with
					// the squared radius fields; offsets 3 and 4 give 25.
					int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

					// Starts true so the first eligible enemy always becomes the candidate.
					boolean changeBest = true;

					if (( finalCandidate != null ))
					{
						int radiusSq = unit.attack.radiusMaxSquare;

						int visibleSq = unit.visibleRangeSquare;

						boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "hp", true), (int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true)) < 0;

						boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

						// An enemy that is hurt and inside the attack radius replaces the
						// candidate, unless the candidate is also hurt in range and holds on maxHp
						// or distance.
						if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
						{
							if (( (candIsHurt) && ( (finalCandidateDist <= radiusSq) ) ))
							{
								if (((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist))
								{
									changeBest = false;
								}

							}

						}
						else
						{
							// Otherwise the lower branch of checkChangeBestInRange is followed
							// step by step, with the candidate in the role of best and enemyUnit
							// as cand.
							boolean candInVision = finalCandidateDist <= visibleSq;

							boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

							if (candInVision != enemyUnitInVision)
							{
								changeBest = enemyUnitInVision;
							}
							else if (candIsHurt != enemyUnitIsHurt)
							{
								changeBest = enemyUnitIsHurt;
							}
							else if ((( candIsHurt ) && ( (finalCandidateDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist) ))
							{
								changeBest = false;
							}

						}

					}


					// Candidate and distance are updated together so the next comparison uses the
					// distance that belongs to the held candidate.
					if (changeBest)
					{
						finalCandidate = enemyUnit;

						finalCandidateDist = enemyUnitDist;
					}

				}

			}

		}
		else
		{
			Array<Unit> units = unit.owner.battle.attacker.units;

			// Once a unit near the last target is found, units farther away are ignored.
			boolean foundNearTarget = false;

			int i = 0;

			while (( i < units.length ))
			{
				Unit enemyUnit = ((Unit) (units.__get(i)));

				i++;

				if (( unit.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
				{
					// Distance here is measured from the last target, not from the unit, so the
					// last target itself, if it is in the list and eligible, scores 0.
					int targetRowDiff = unit.attack.lastTarget.actorData.row - enemyUnit.actorData.row;

					int targetColDiff = unit.attack.lastTarget.actorData.col - enemyUnit.actorData.col;

					int targetDist = (( targetRowDiff * targetRowDiff ) + ( targetColDiff * targetColDiff ));

					// With changeTargetRangeSquare 4, enemies at offsets (1,1) = 2 and (2,0) = 4
					// from the last target count as near, (2,1) = 5 does not.
					if (( targetDist <= changeTargetRangeSquare ))
					{
						boolean changeBest = true;

						// The first near enemy replaces any far candidate held so far without
						// comparison. Later near enemies must win on hurt state, then on larger
						// maxHp, then on strictly smaller distance to the last target.
						if (( foundNearTarget && finalCandidate != null ))
						{
							boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "hp", true), (int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true)) < 0;

							boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

							changeBest = enemyUnitIsHurt;

							if (candIsHurt == enemyUnitIsHurt)
							{
								// With equal hurt state, < makes a larger enemy maxHp win, and on
								// equal maxHp only a strictly closer enemy wins; e.g. 8 against 8
								// keeps the candidate.
								changeBest = ((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0) : (finalCandidateDist > targetDist);
							}

						}


						if (changeBest)
						{
							finalCandidate = enemyUnit;

							// From here finalCandidateDist stores distance to the last target, the
							// measure the next near enemy is compared against.
							finalCandidateDist = targetDist;

							foundNearTarget = true;
						}

					}
					else if (( !foundNearTarget ))
					{
						// Far enemies are measured from the unit itself and ranked by the full
						// attack-range and vision rules, as in the branch without a last target.
						int rowDiff = unit.actorData.row - enemyUnit.actorData.row;

						int colDiff = unit.actorData.col - enemyUnit.actorData.col;

						int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

						boolean changeBest = true;

						if (( finalCandidate != null ))
						{
							int radiusSq = unit.attack.radiusMaxSquare;

							int visibleSq = unit.visibleRangeSquare;

							boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "hp", true), (int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true)) < 0;

							boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

							if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
							{
								if (( (candIsHurt) && ( (finalCandidateDist <= radiusSq) ) ))
								{
									if (((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist))
									{
										changeBest = false;
									}

								}

							}
							else
							{
								boolean candInVision = finalCandidateDist <= visibleSq;

								boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

								if (candInVision != enemyUnitInVision)
								{
									changeBest = enemyUnitInVision;
								}
								else if (candIsHurt != enemyUnitIsHurt)
								{
									changeBest = enemyUnitIsHurt;
								}
								else if ((( candIsHurt ) && ( (finalCandidateDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist) ))
								{
									changeBest = false;
								}

							}

						}


						if (changeBest)
						{
							finalCandidateDist = enemyUnitDist;

							finalCandidate = enemyUnit;
						}

					}

				}

			}

		}


		// Null when the attacker list is empty or no enemy passes the targetTypes mask.
		return finalCandidate;
	}


	/**
	 * Ranks every eligible enemy by its distance from unit and ignores any last target. The
	 * outcome matches a scan with checkChangeBestInRange using the unit's radiusMaxSquare and
	 * visibleRangeSquare, and it is null when nobody qualifies. When all keys tie, the earlier
	 * enemy in the list is kept because distance ties favour the current candidate.
	 */
	public final Actor findInjuredFattyTargetForSupport(final Unit unit)
	{
		Array<Unit> units = unit.owner.battle.attacker.units;

		Actor finalCandidate = null;
		int finalCandidateDist = 0;

		int i = 0;

		while (( i < units.length ))
		{
			Unit enemyUnit = ((Unit) (units.__get(i)));

			i++;

			if (( unit.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
			{
				int rowDiff = unit.actorData.row - enemyUnit.actorData.row;

				int colDiff = unit.actorData.col - enemyUnit.actorData.col;

				int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

				boolean changeBest = true;

				if (( finalCandidate != null ))
				{
					int radiusSq = unit.attack.radiusMaxSquare;

					int visibleSq = unit.visibleRangeSquare;

					boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "hp", true), (int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true)) < 0;

					boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

					// The hurt-in-range test is applied to enemyUnit first; a hurt enemy in range
					// beats any candidate that is not itself hurt in range.
					if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
					{
						if (( (candIsHurt) && ( (finalCandidateDist <= radiusSq) ) ))
						{
							if (((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist))
							{
								changeBest = false;
							}

						}

					}
					else
					{
						boolean candInVision = finalCandidateDist <= visibleSq;

						boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

						// A vision mismatch settles the choice outright: the enemy wins only if it
						// is the one inside visibleSq.
						if (candInVision != enemyUnitInVision)
						{
							changeBest = enemyUnitInVision;
						}

						else if (candIsHurt != enemyUnitIsHurt)
						{
							changeBest = enemyUnitIsHurt;
						}
						else
						{
							// All earlier keys are equal here: a candidate that is hurt and inside
							// the attack radius is kept outright, and otherwise maxHp and then
							// distance decide.
							if ((( candIsHurt ) && ( (finalCandidateDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist) ))
							{
								changeBest = false;
							}
							else
							{
								changeBest = true;
							}

						}

					}

				}

				if (changeBest)
				{
					finalCandidate = enemyUnit;

					finalCandidateDist = enemyUnitDist;
				}

			}

		}


		// The result is an enemy unit from the attacker list or null; no check of its hp is made
		// beyond the hurt comparisons.
		return finalCandidate;
	}


	/**
	 * Decides whether the unit keeps its last target or needs a fresh pick. A last target that is
	 * hurt, has hp above 0 and lies within dropTargetRangeSquare of the unit is returned as it is.
	 * A hurt last target farther away, one with hp at or below 0, no last target at all, or one at
	 * full hp each lead to a full ranking scan like findInjuredFattyTargetForSupport.
	 */
	public final Actor findTargetForSupport(final Unit unit)
	{
		Actor finalCandidate = null;

		int finalCandidateDist = 0;

		// Only a damaged last target can be kept; one at full hp, such as 100 of 100, is dropped
		// for a scan even when it stands next to the unit.
		if (( ( ( unit.attack.lastTarget != null ) ) && ( unit.attack.lastTarget.life.hp < unit.attack.lastTarget.life.maxHp ) ))
		{
			int lastTargetRowDiff = unit.actorData.row - unit.attack.lastTarget.actorData.row;

			int lastTargetColDiff = unit.actorData.col - unit.attack.lastTarget.actorData.col;

			// Example with dropTargetRangeSquare 25: a last target 4 rows and 3 columns away gives
			// 25, not above 25, so it can be kept; 4 and 4 gives 32 and forces a rescan.
			if (( lastTargetRowDiff * lastTargetRowDiff + lastTargetColDiff * lastTargetColDiff > dropTargetRangeSquare ))
			{
				Array<Unit> units = unit.owner.battle.attacker.units;

				int i = 0;

				while (( i < units.length ))
				{
					Unit enemyUnit = ((Unit) (units.__get(i)));

					i++;

					// The scan uses the unit's own targetTypes, so a rescan never returns an enemy
					// the unit could not attack.
					if (( unit.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
					{
						int rowDiff = unit.actorData.row - enemyUnit.actorData.row;

						int colDiff = unit.actorData.col - enemyUnit.actorData.col;

						int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

						boolean changeBest = true;

						if (( finalCandidate != null ))
						{
							int radiusSq = unit.attack.radiusMaxSquare;

							int visibleSq = unit.visibleRangeSquare;

							boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "hp", true), (int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true)) < 0;

							boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

							if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
							{
								if (( (candIsHurt) && ( (finalCandidateDist <= radiusSq) ) ))
								{
									if (((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist))
									{
										changeBest = false;
									}

								}

							}
							else
							{
								boolean candInVision = finalCandidateDist <= visibleSq;

								boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

								if (candInVision != enemyUnitInVision)
								{
									changeBest = enemyUnitInVision;
								}

								else if (candIsHurt != enemyUnitIsHurt)
								{
									changeBest = enemyUnitIsHurt;
								}
								else
								{
									if ((( candIsHurt ) && ( (finalCandidateDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist) ))
									{
										changeBest = false;
									}
									else
									{
										changeBest = true;
									}

								}

							}

						}

						if (changeBest)
						{
							finalCandidate = enemyUnit;

							finalCandidateDist = enemyUnitDist;
						}

					}

				}

			}
			else if (( unit.attack.lastTarget.life.hp <= 0 ))
			{
				// A last target with hp at or below 0 inside the drop range is replaced through
				// the same full ranking scan as in the far case.
				if (( unit.attack.lastTarget != null ))
				{
					Array<Unit> units = unit.owner.battle.attacker.units;

					int i = 0;

					while (( i < units.length ))
					{
						Unit enemyUnit = ((Unit) (units.__get(i)));

						i++;

						if (( unit.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
						{
							int rowDiff = unit.actorData.row - enemyUnit.actorData.row;

							int colDiff = unit.actorData.col - enemyUnit.actorData.col;

							int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

							boolean changeBest = true;

							if (( finalCandidate != null ))
							{
								int radiusSq = unit.attack.radiusMaxSquare;

								int visibleSq = unit.visibleRangeSquare;

								boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "hp", true), (int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true)) < 0;

								boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

								if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
								{
									if (( (candIsHurt) && ( (finalCandidateDist <= radiusSq) ) ))
									{
										if (((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist))
										{
											changeBest = false;
										}

									}

								}
								else
								{
									boolean candInVision = finalCandidateDist <= visibleSq;

									boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

									if (candInVision != enemyUnitInVision)
									{
										changeBest = enemyUnitInVision;
									}
									else if (candIsHurt != enemyUnitIsHurt)
									{
										changeBest = enemyUnitIsHurt;
									}
									else
									{
										if ((( candIsHurt ) && ( (finalCandidateDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist) ))
										{
											changeBest = false;
										}

									}

								}

							}

							if (changeBest)
							{
								finalCandidate = enemyUnit;

								finalCandidateDist = enemyUnitDist;
							}

						}

					}

				}
				else
				{
					// Applies the near-last-target preference of
					// findInjuredFattyNearTargetForSupport, using changeTargetRangeSquare as the
					// near limit and the last target as the centre.
					Array<Unit> units = unit.owner.battle.attacker.units;

					boolean foundNearTarget = false;

					int i = 0;

					while (( i < units.length ))
					{
						Unit enemyUnit = ((Unit) (units.__get(i)));

						i++;

						if (( unit.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
						{
							int targetRowDiff = unit.attack.lastTarget.actorData.row - enemyUnit.actorData.row;

							int targetColDiff = unit.attack.lastTarget.actorData.col - enemyUnit.actorData.col;

							int targetDist = (( targetRowDiff * targetRowDiff ) + ( targetColDiff * targetColDiff ));

							if (( targetDist <= changeTargetRangeSquare ))
							{
								boolean changeBest = true;

								if (( foundNearTarget && finalCandidate != null ))
								{
									boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "hp", true), (int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true)) < 0;

									boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

									changeBest = enemyUnitIsHurt;

									if (candIsHurt == enemyUnitIsHurt)
									{
										changeBest = ((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0) : (finalCandidateDist > targetDist);
									}

								}


								if (changeBest)
								{
									finalCandidate = enemyUnit;

									finalCandidateDist = targetDist;

									foundNearTarget = true;
								}

							}
							else if (( !foundNearTarget ))
							{
								int rowDiff = unit.actorData.row - enemyUnit.actorData.row;

								int colDiff = unit.actorData.col - enemyUnit.actorData.col;

								int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

								boolean changeBest = true;

								if (( finalCandidate != null ))
								{
									int radiusSq = unit.attack.radiusMaxSquare;

									int visibleSq = unit.visibleRangeSquare;

									boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "hp", true), (int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true)) < 0;

									boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

									if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
									{
										if (( (candIsHurt) && ( (finalCandidateDist <= radiusSq) ) ))
										{
											if (((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist))
											{
												changeBest = false;
											}

										}

									}
									else
									{
										boolean candInVision = finalCandidateDist <= visibleSq;

										boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

										if (candInVision != enemyUnitInVision)
										{
											changeBest = enemyUnitInVision;
										}
										else if (candIsHurt != enemyUnitIsHurt)
										{
											changeBest = enemyUnitIsHurt;
										}
										else
										{
											if ((( candIsHurt ) && ( (finalCandidateDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist) ))
											{
												changeBest = false;
											}
											else
											{
												changeBest = true;
											}

										}

									}

								}

								if (changeBest)
								{
									finalCandidateDist = enemyUnitDist;

									finalCandidate = enemyUnit;
								}

							}

						}

					}

				}

			}
			else
			{
				// A hurt, living last target inside the drop range is kept without looking at
				// other enemies, so the unit stays on it until its hp reaches 0 or maxHp or it
				// moves beyond the drop range.
				finalCandidate = unit.attack.lastTarget;
			}

		}
		else
		{
			// With no last target, or one at full hp, the choice comes only from the ranking scan
			// over the whole attacker list.
			Array<Unit> units = unit.owner.battle.attacker.units;

			int i = 0;

			while (( i < units.length ))
			{
				Unit enemyUnit = ((Unit) (units.__get(i)));

				i++;

				if (( unit.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
				{
					int rowDiff = unit.actorData.row - enemyUnit.actorData.row;

					int colDiff = unit.actorData.col - enemyUnit.actorData.col;

					int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

					boolean changeBest = true;

					if (( finalCandidate != null ))
					{
						int radiusSq = unit.attack.radiusMaxSquare;

						int visibleSq = unit.visibleRangeSquare;

						boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "hp", true), (int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true)) < 0;

						boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

						if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
						{
							if (( (candIsHurt) && ( (finalCandidateDist <= radiusSq) ) ))
							{
								if (((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist))
								{
									changeBest = false;
								}

							}

						}
						else
						{
							boolean candInVision = finalCandidateDist <= visibleSq;

							boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

							if (candInVision != enemyUnitInVision)
							{
								changeBest = enemyUnitInVision;
							}

							else if (candIsHurt != enemyUnitIsHurt)
							{
								changeBest = enemyUnitIsHurt;
							}
							else
							{
								if ((( candIsHurt ) && ( (finalCandidateDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(finalCandidate.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (finalCandidateDist <= enemyUnitDist) ))
								{
									changeBest = false;
								}
								else
								{
									changeBest = true;
								}

							}

						}

					}

					if (changeBest)
					{
						finalCandidate = enemyUnit;

						finalCandidateDist = enemyUnitDist;
					}

				}

			}

		}


		return finalCandidate;
	}


	/**
	 * Reissues orders to one squad member. It stops the unit's movement and attack and makes sure
	 * a leader exists. If this unit is the leader, it recomputes targetActor by the rules of
	 * findTargetForSupport applied to the leader and resets lockTarget when the target changes.
	 * Every member then, if targetActor is set and the unit has no path and no attack target,
	 * attacks it when in range or walks toward it.
	 */
	@Override public void readyForOrders(final Unit unit)
	{
		// Both stops come first, so the path and attack-target checks further down see the unit's
		// state after stopping.
		unit.movement.stopMovement();

		unit.attack.stopAttack();

		// updateLeader must run before the comparison below; with the leader still null no unit
		// would match and no target would be chosen.
		this.updateLeader();

		// Only the leader chooses the squad's target.
		if (( unit == this.leader ))
		{
			Actor nextTarget = null;

			int nextTargetDist = 0;

			Unit leader = this.leader;

			// The ranking uses the leader's position, attack radius, targetTypes and visibility;
			// since the caller is the leader these are the caller's own values.
			if (( ( ( leader.attack.lastTarget != null ) ) && ( leader.attack.lastTarget.life.hp < leader.attack.lastTarget.life.maxHp ) ))
			{
				int lastTargetRowDiff = leader.actorData.row - leader.attack.lastTarget.actorData.row;

				int lastTargetColDiff = leader.actorData.col - leader.attack.lastTarget.actorData.col;

				// Same drop test as in findTargetForSupport, here on the leader's squared distance
				// to its last target.
				if (( lastTargetRowDiff * lastTargetRowDiff + lastTargetColDiff * lastTargetColDiff > dropTargetRangeSquare ))
				{
					Array<Unit> units = leader.owner.battle.attacker.units;

					int i = 0;

					while (( i < units.length ))
					{
						Unit enemyUnit = ((Unit) (units.__get(i)));

						i++;

						if (( leader.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
						{
							int rowDiff = leader.actorData.row - enemyUnit.actorData.row;

							int colDiff = leader.actorData.col - enemyUnit.actorData.col;

							int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

							boolean changeBest = true;

							// nextTarget and nextTargetDist play the roles of finalCandidate and
							// finalCandidateDist in the finder methods, with identical comparison
							// steps.
							if (( nextTarget != null ))
							{
								int radiusSq = leader.attack.radiusMaxSquare;

								int visibleSq = leader.visibleRangeSquare;

								boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "hp", true), (int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true)) < 0;

								boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

								if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
								{
									if (( (candIsHurt) && ( (nextTargetDist <= radiusSq) ) ))
									{
										if (((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist))
										{
											changeBest = false;
										}

									}

								}
								else
								{
									boolean candInVision = nextTargetDist <= visibleSq;

									boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

									if (candInVision != enemyUnitInVision)
									{
										changeBest = enemyUnitInVision;
									}

									else if (candIsHurt != enemyUnitIsHurt)
									{
										changeBest = enemyUnitIsHurt;
									}
									else
									{
										if ((( candIsHurt ) && ( (nextTargetDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist) ))
										{
											changeBest = false;
										}
										else
										{
											changeBest = true;
										}

									}

								}

							}

							if (changeBest)
							{
								nextTarget = enemyUnit;

								nextTargetDist = enemyUnitDist;
							}

						}

					}

				}
				else if (( leader.attack.lastTarget.life.hp <= 0 ))
				{
					// A last target with hp at or below 0 inside the drop range is replaced by a
					// full scan from the leader's position.
					if (( leader.attack.lastTarget != null ))
					{
						Array<Unit> units = leader.owner.battle.attacker.units;

						int i = 0;

						while (( i < units.length ))
						{
							Unit enemyUnit = ((Unit) (units.__get(i)));

							i++;

							if (( leader.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
							{
								int rowDiff = leader.actorData.row - enemyUnit.actorData.row;

								int colDiff = leader.actorData.col - enemyUnit.actorData.col;

								int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

								boolean changeBest = true;

								if (( nextTarget != null ))
								{
									int radiusSq = leader.attack.radiusMaxSquare;

									int visibleSq = leader.visibleRangeSquare;

									boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "hp", true), (int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true)) < 0;

									boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

									if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
									{
										if (( (candIsHurt) && ( (nextTargetDist <= radiusSq) ) ))
										{
											if (((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist))
											{
												changeBest = false;
											}

										}

									}
									else
									{
										boolean candInVision = nextTargetDist <= visibleSq;

										boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

										if (candInVision != enemyUnitInVision)
										{
											changeBest = enemyUnitInVision;
										}
										else if (candIsHurt != enemyUnitIsHurt)
										{
											changeBest = enemyUnitIsHurt;
										}
										else
										{
											if ((( candIsHurt ) && ( (nextTargetDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist) ))
											{
												changeBest = false;
											}

										}

									}

								}

								if (changeBest)
								{
									nextTarget = enemyUnit;

									nextTargetDist = enemyUnitDist;
								}

							}

						}

					}
					else
					{
						Array<Unit> units = leader.owner.battle.attacker.units;

						boolean foundNearTarget = false;

						int i = 0;

						while (( i < units.length ))
						{
							Unit enemyUnit = ((Unit) (units.__get(i)));

							i++;

							if (( leader.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
							{
								int targetRowDiff = leader.attack.lastTarget.actorData.row - enemyUnit.actorData.row;

								int targetColDiff = leader.attack.lastTarget.actorData.col - enemyUnit.actorData.col;

								int targetDist = (( targetRowDiff * targetRowDiff ) + ( targetColDiff * targetColDiff ));

								// Near-target test around the leader's last target, bounded by
								// changeTargetRangeSquare.
								if (( targetDist <= changeTargetRangeSquare ))
								{
									boolean changeBest = true;

									if (( foundNearTarget && nextTarget != null ))
									{
										boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "hp", true), (int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true)) < 0;

										boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

										changeBest = enemyUnitIsHurt;

										if (candIsHurt == enemyUnitIsHurt)
										{
											changeBest = ((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0) : (nextTargetDist > targetDist);
										}

									}


									if (changeBest)
									{
										nextTarget = enemyUnit;

										nextTargetDist = targetDist;

										foundNearTarget = true;
									}

								}
								else if (( !foundNearTarget ))
								{
									int rowDiff = leader.actorData.row - enemyUnit.actorData.row;

									int colDiff = leader.actorData.col - enemyUnit.actorData.col;

									int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

									boolean changeBest = true;

									if (( nextTarget != null ))
									{
										int radiusSq = leader.attack.radiusMaxSquare;

										int visibleSq = leader.visibleRangeSquare;

										boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "hp", true), (int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true)) < 0;

										boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

										if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
										{
											if (( (candIsHurt) && ( (nextTargetDist <= radiusSq) ) ))
											{
												if (((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist))
												{
													changeBest = false;
												}

											}

										}
										else
										{
											boolean candInVision = nextTargetDist <= visibleSq;

											boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

											if (candInVision != enemyUnitInVision)
											{
												changeBest = enemyUnitInVision;
											}
											else if (candIsHurt != enemyUnitIsHurt)
											{
												changeBest = enemyUnitIsHurt;
											}
											else
											{
												if ((( candIsHurt ) && ( (nextTargetDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist) ))
												{
													changeBest = false;
												}
												else
												{
													changeBest = true;
												}

											}

										}

									}

									if (changeBest)
									{
										nextTarget = enemyUnit;

										nextTargetDist = enemyUnitDist;
									}

								}

							}

						}

					}

				}
				else
				{
					// A hurt, living last target inside the drop range stays the squad target.
					nextTarget = leader.attack.lastTarget;
				}

			}
			else
			{
				// Without a usable last target the leader ranks the whole attacker list from its
				// own tile.
				Array<Unit> units = leader.owner.battle.attacker.units;

				int i = 0;

				while (( i < units.length ))
				{
					Unit enemyUnit = ((Unit) (units.__get(i)));

					i++;

					if (( leader.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
					{
						int rowDiff = leader.actorData.row - enemyUnit.actorData.row;

						int colDiff = leader.actorData.col - enemyUnit.actorData.col;

						int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

						boolean changeBest = true;

						if (( nextTarget != null ))
						{
							int radiusSq = leader.attack.radiusMaxSquare;

							int visibleSq = leader.visibleRangeSquare;

							boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "hp", true), (int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true)) < 0;

							boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

							if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
							{
								if (( (candIsHurt) && ( (nextTargetDist <= radiusSq) ) ))
								{
									if (((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist))
									{
										changeBest = false;
									}

								}

							}
							else
							{
								boolean candInVision = nextTargetDist <= visibleSq;

								boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

								if (candInVision != enemyUnitInVision)
								{
									changeBest = enemyUnitInVision;
								}

								else if (candIsHurt != enemyUnitIsHurt)
								{
									changeBest = enemyUnitIsHurt;
								}
								else
								{
									if ((( candIsHurt ) && ( (nextTargetDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist) ))
									{
										changeBest = false;
									}
									else
									{
										changeBest = true;
									}

								}

							}

						}

						if (changeBest)
						{
							nextTarget = enemyUnit;

							nextTargetDist = enemyUnitDist;
						}

					}

				}

			}


			// Compared by reference: only a different object, or a change to or from null,
			// replaces the shared target and resets lockTarget, so repeated calls with the same
			// outcome leave lockTarget as it was.
			if (( nextTarget != this.targetActor ))
			{
				this.targetActor = nextTarget;

				lockTarget = false;
			}

		}


		// Non-leaders act on whatever target the leader last stored; before the leader has chosen
		// one they get no order here.
		if (( this.targetActor != null ))
		{
			boolean followingPath = unit.movement.get_followingPath();

			boolean hasAttackTarget = unit.attack.target != null;

			// A unit already walking a path or holding an attack target keeps its current order.
			if (( !followingPath && !hasAttackTarget ))
			{
				Actor targetActor = this.targetActor;

				// The target's col and row are the lowest column and row of its footprint, which
				// spans width columns and height rows from there.
				int accessTileCol = targetActor.actorData.col;

				int accessTileRow = targetActor.actorData.row;

				int radius = unit.attack.radiusMax;

				int col = unit.actorData.col;

				int width = targetActor.actorData.width;

				// width becomes the offset of the last occupied column: width 3 at col 5 covers
				// cols 5 to 7, and a width of 0 stays 0, treated as a single column.
				if (( width > 0 ))
				{
					width--;
				}

				int colDist;

				// Column gap between the unit and the nearest footprint column: against cols 5 to
				// 7, a unit at col 3 gets 2, one at col 9 gets 2 and one at col 6 gets 0.
				if (( col < accessTileCol ))
				{
					colDist = ( col - accessTileCol );

					if (( colDist < 0 ))
					{
						colDist = -(colDist);
					}

				}
				else if (( col >= ( accessTileCol + width ) ))
				{
					// A unit standing in the last footprint column also lands here and gets a gap
					// of 0.
					colDist = ( col - accessTileCol - width );

					if (( colDist < 0 ))
					{
						colDist = -(colDist);
					}

				}
				else
				{
					colDist = 0;
				}


				int row = unit.actorData.row;

				int height = targetActor.actorData.height;

				if (( height > 0 ))
				{
					height--;
				}

				int rowDist;

				// Rows follow the same gap rule; a unit in the last occupied row falls into the
				// last branch and gets 0.
				if (( row < accessTileRow ))
				{
					rowDist = ( row - accessTileRow );

					if (( rowDist < 0 ))
					{
						rowDist = -(rowDist);
					}

				}
				else if (( row < ( accessTileRow + height ) ))
				{
					rowDist = 0;
				}
				else
				{
					rowDist = ( row - accessTileRow - height );

					if (( rowDist < 0 ))
					{
						rowDist = -(rowDist);
					}

				}


				boolean isInRange;

				// Both gaps must be within radius; then the target is in range if the Manhattan
				// gap fits, or, failing that, if the squared gap fits the squared radius. For
				// radius 1 the limit is 1.5 squared, so the diagonal gap (1,1) counts.
				if (( ( ( colDist <= radius ) ) && ( (rowDist <= radius) ) ))
				{
					if (( (colDist + rowDist) <= radius ))
					{
						// Example radius 3: gaps (2,2) have Manhattan 4 but 8 <= 9, so in range;
						// gaps (3,1) give 10 > 9 and are out of range.
						isInRange = true;
					}
					else if (( radius == 1 ))
					{
						// 2.25 >= 2 for gaps (1,1); (1,0) and (0,1) already passed the Manhattan
						// test.
						isInRange = (( radius + 0.5 ) * ( radius + 0.5 )) >= ( (colDist * colDist) + (rowDist * rowDist) );
					}
					else
					{
						double a = radius;

						isInRange = (( a * a ) >= ( (colDist * colDist) + (rowDist * rowDist) ));
					}

				}
				else
				{
					isInRange = false;
				}


				// setTarget only when the target is reachable from the current tile; otherwise the
				// unit is sent toward it with moveTo and a null second argument.
				if (isInRange)
				{
					unit.attack.setTarget(targetActor);
				}
				else
				{
					unit.movement.moveTo(targetActor, null);
				}

			}

		}

	}


	/**
	 * Takes the first member of units as leader only when no leader is set; an existing leader is
	 * kept, and with an empty units list the leader stays null, so readyForOrders and
	 * validateTargetActor choose no target. The parent's version is not called.
	 */
	@Override public void updateLeader()
	{
		if (( ( this.leader == null ) && ( this.units.length > 0 ) ))
		{
			this.leader = ((Unit) (this.units.__get(0)));
		}


		return;
	}


	/**
	 * Gives one unit the order for a given target with the same footprint gap and radius test as
	 * readyForOrders, but without stopping the unit first or checking its path or current attack
	 * target. targetActor must be non-null since its actorData is read at once.
	 */
	public final void updateUnitTargetActor(final Unit unit, final Actor targetActor)
	{
		int accessTileCol = targetActor.actorData.col;

		int accessTileRow = targetActor.actorData.row;

		int radius = unit.attack.radiusMax;

		int col = unit.actorData.col;

		// Same width and height handling as in readyForOrders: the size becomes the offset of the
		// last occupied tile, and 0 stays 0.
		int width = targetActor.actorData.width;

		if (( width > 0 ))
		{
			width--;
		}

		int colDist;

		if (( col < accessTileCol ))
		{
			colDist = ( col - accessTileCol );

			if (( colDist < 0 ))
			{
				colDist = -(colDist);
			}

		}
		else if (( col >= ( accessTileCol + width ) ))
		{
			colDist = ( col - accessTileCol - width );

			if (( colDist < 0 ))
			{
				colDist = -(colDist);
			}

		}
		else
		{
			colDist = 0;
		}


		int row = unit.actorData.row;

		int height = targetActor.actorData.height;

		if (( height > 0 ))
		{
			height--;
		}

		int rowDist;

		if (( row < accessTileRow ))
		{
			rowDist = ( row - accessTileRow );

			if (( rowDist < 0 ))
			{
				rowDist = -(rowDist);
			}

		}
		else if (( row < ( accessTileRow + height ) ))
		{
			rowDist = 0;
		}
		else
		{
			rowDist = ( row - accessTileRow - height );

			if (( rowDist < 0 ))
			{
				rowDist = -(rowDist);
			}

		}


		boolean isInRange;

		// With radius 0 only a gap of (0,0), a unit inside the footprint, passes.
		if (( ( ( colDist <= radius ) ) && ( (rowDist <= radius) ) ))
		{
			if (( (colDist + rowDist) <= radius ))
			{
				isInRange = true;
			}
			else if (( radius == 1 ))
			{
				isInRange = (( radius + 0.5 ) * ( radius + 0.5 )) >= ( (colDist * colDist) + (rowDist * rowDist) );
			}
			else
			{
				double a = radius;

				isInRange = (( a * a ) >= ( (colDist * colDist) + (rowDist * rowDist) ));
			}

		}
		else
		{
			isInRange = false;
		}


		// Whichever order is given replaces nothing here explicitly; any earlier path or attack
		// target is left to setTarget and moveTo.
		if (isInRange)
		{
			unit.attack.setTarget(targetActor);
		}
		else
		{
			unit.movement.moveTo(targetActor, null);
		}

	}


	/**
	 * Recomputes the squad target from the leader's last attack target and the enemy list by the
	 * same rules as readyForOrders, but issues no movement or attack orders and stops nothing; for
	 * non-leaders it only runs updateLeader.
	 */
	public final void validateTargetActor(final Unit unit)
	{
		this.updateLeader();

		if (( unit == this.leader ))
		{
			Actor nextTarget = null;

			int nextTargetDist = 0;

			Unit leader = this.leader;

			// The same three outcomes as in readyForOrders: keep a hurt, living last target in
			// drop range, otherwise scan.
			if (( ( ( leader.attack.lastTarget != null ) ) && ( leader.attack.lastTarget.life.hp < leader.attack.lastTarget.life.maxHp ) ))
			{
				int lastTargetRowDiff = leader.actorData.row - leader.attack.lastTarget.actorData.row;

				int lastTargetColDiff = leader.actorData.col - leader.attack.lastTarget.actorData.col;

				if (( lastTargetRowDiff * lastTargetRowDiff + lastTargetColDiff * lastTargetColDiff > dropTargetRangeSquare ))
				{
					Array<Unit> units = leader.owner.battle.attacker.units;

					int i = 0;

					while (( i < units.length ))
					{
						Unit enemyUnit = ((Unit) (units.__get(i)));

						i++;

						if (( leader.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
						{
							int rowDiff = leader.actorData.row - enemyUnit.actorData.row;

							int colDiff = leader.actorData.col - enemyUnit.actorData.col;

							int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

							boolean changeBest = true;

							if (( nextTarget != null ))
							{
								int radiusSq = leader.attack.radiusMaxSquare;

								int visibleSq = leader.visibleRangeSquare;

								boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "hp", true), (int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true)) < 0;

								boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

								if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
								{
									if (( (candIsHurt) && ( (nextTargetDist <= radiusSq) ) ))
									{
										if (((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist))
										{
											changeBest = false;
										}

									}

								}
								else
								{
									boolean candInVision = nextTargetDist <= visibleSq;

									boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

									if (candInVision != enemyUnitInVision)
									{
										changeBest = enemyUnitInVision;
									}

									else if (candIsHurt != enemyUnitIsHurt)
									{
										changeBest = enemyUnitIsHurt;
									}
									else
									{
										if ((( candIsHurt ) && ( (nextTargetDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist) ))
										{
											changeBest = false;
										}
										else
										{
											changeBest = true;
										}

									}

								}

							}

							if (changeBest)
							{
								nextTarget = enemyUnit;

								nextTargetDist = enemyUnitDist;
							}

						}

					}

				}
				else if (( leader.attack.lastTarget.life.hp <= 0 ))
				{
					if (( leader.attack.lastTarget != null ))
					{
						Array<Unit> units = leader.owner.battle.attacker.units;

						int i = 0;

						while (( i < units.length ))
						{
							Unit enemyUnit = ((Unit) (units.__get(i)));

							i++;

							if (( leader.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
							{
								int rowDiff = leader.actorData.row - enemyUnit.actorData.row;

								int colDiff = leader.actorData.col - enemyUnit.actorData.col;

								int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

								boolean changeBest = true;

								if (( nextTarget != null ))
								{
									int radiusSq = leader.attack.radiusMaxSquare;

									int visibleSq = leader.visibleRangeSquare;

									boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "hp", true), (int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true)) < 0;

									boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

									if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
									{
										if (( (candIsHurt) && ( (nextTargetDist <= radiusSq) ) ))
										{
											if (((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist))
											{
												changeBest = false;
											}

										}

									}
									else
									{
										boolean candInVision = nextTargetDist <= visibleSq;

										boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

										if (candInVision != enemyUnitInVision)
										{
											changeBest = enemyUnitInVision;
										}

										else if (candIsHurt != enemyUnitIsHurt)
										{
											changeBest = enemyUnitIsHurt;
										}
										else
										{
											if ((( candIsHurt ) && ( (nextTargetDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist) ))
											{
												changeBest = false;
											}

										}

									}

								}

								if (changeBest)
								{
									nextTarget = enemyUnit;

									nextTargetDist = enemyUnitDist;
								}

							}

						}

					}
					else
					{
						Array<Unit> units = leader.owner.battle.attacker.units;

						boolean foundNearTarget = false;

						int i = 0;

						while (( i < units.length ))
						{
							Unit enemyUnit = ((Unit) (units.__get(i)));

							i++;

							if (( leader.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
							{
								int targetRowDiff = leader.attack.lastTarget.actorData.row - enemyUnit.actorData.row;

								int targetColDiff = leader.attack.lastTarget.actorData.col - enemyUnit.actorData.col;

								int targetDist = (( targetRowDiff * targetRowDiff ) + ( targetColDiff * targetColDiff ));

								// Near enemies are measured from the leader's last target; the
								// first one found replaces any far candidate held so far.
								if (( targetDist <= changeTargetRangeSquare ))
								{
									boolean changeBest = true;

									if (( foundNearTarget && nextTarget != null ))
									{
										boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "hp", true), (int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true)) < 0;

										boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

										changeBest = enemyUnitIsHurt;

										if (candIsHurt == enemyUnitIsHurt)
										{
											changeBest = ((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0) : (nextTargetDist > targetDist);
										}

									}


									if (changeBest)
									{
										nextTarget = enemyUnit;

										nextTargetDist = targetDist;

										foundNearTarget = true;
									}

								}
								else if (( !foundNearTarget ))
								{
									int rowDiff = leader.actorData.row - enemyUnit.actorData.row;

									int colDiff = leader.actorData.col - enemyUnit.actorData.col;

									int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

									boolean changeBest = true;

									if (( nextTarget != null ))
									{
										int radiusSq = leader.attack.radiusMaxSquare;

										int visibleSq = leader.visibleRangeSquare;

										boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "hp", true), (int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true)) < 0;

										boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

										if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
										{
											if (( (candIsHurt) && ( (nextTargetDist <= radiusSq) ) ))
											{
												if (((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist))
												{
													changeBest = false;
												}

											}

										}
										else
										{
											boolean candInVision = nextTargetDist <= visibleSq;

											boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

											if (candInVision != enemyUnitInVision)
											{
												changeBest = enemyUnitInVision;
											}

											else if (candIsHurt != enemyUnitIsHurt)
											{
												changeBest = enemyUnitIsHurt;
											}
											else
											{
												if ((( candIsHurt ) && ( (nextTargetDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist) ))
												{
													changeBest = false;
												}
												else
												{
													changeBest = true;
												}

											}

										}

									}

									if (changeBest)
									{
										nextTargetDist = enemyUnitDist;

										nextTarget = enemyUnit;
									}

								}

							}

						}

					}

				}
				else
				{
					nextTarget = leader.attack.lastTarget;
				}

			}
			else
			{
				// Without a usable last target the leader ranks every eligible enemy from its own
				// position.
				Array<Unit> units = leader.owner.battle.attacker.units;

				int i = 0;

				while (( i < units.length ))
				{
					Unit enemyUnit = ((Unit) (units.__get(i)));

					i++;

					if (( leader.attack.targetTypes & (enemyUnit.movement == null ? 1 : enemyUnit.movement.kind) ) != 0)
					{
						int rowDiff = leader.actorData.row - enemyUnit.actorData.row;

						int colDiff = leader.actorData.col - enemyUnit.actorData.col;

						int enemyUnitDist = (( rowDiff * rowDiff ) + ( colDiff * colDiff ));

						boolean changeBest = true;

						if (( nextTarget != null ))
						{
							int radiusSq = leader.attack.radiusMaxSquare;

							int visibleSq = leader.visibleRangeSquare;

							boolean candIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "hp", true), (int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true)) < 0;

							boolean enemyUnitIsHurt = haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(enemyUnit.life, "hp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) < 0;

							if (( (enemyUnitIsHurt) && ( (enemyUnitDist <= radiusSq) ) ))
							{
								if (( (candIsHurt) && ( (nextTargetDist <= radiusSq) ) ))
								{
									if (((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist))
									{
										changeBest = false;
									}

								}

							}
							else
							{
								boolean candInVision = nextTargetDist <= visibleSq;

								boolean enemyUnitInVision = enemyUnitDist <= visibleSq;

								if (candInVision != enemyUnitInVision)
								{
									changeBest = enemyUnitInVision;
								}

								else if (candIsHurt != enemyUnitIsHurt)
								{
									changeBest = enemyUnitIsHurt;
								}
								else
								{
									if ((( candIsHurt ) && ( (nextTargetDist <= radiusSq) )) || ( ((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true) != (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) ? (haxe.lang.Runtime.compare((int) haxe.lang.Runtime.getField_f(nextTarget.life, "maxHp", true), (int) haxe.lang.Runtime.getField_f(enemyUnit.life, "maxHp", true)) >= 0) : (nextTargetDist <= enemyUnitDist) ))
									{
										changeBest = false;
									}
									else
									{
										changeBest = true;
									}

								}

							}

						}

						if (changeBest)
						{
							nextTarget = enemyUnit;

							nextTargetDist = enemyUnitDist;
						}

					}

				}

			}


			// Members pick up a changed target the next time readyForOrders runs for them, since
			// this method gives no orders itself.
			if (( nextTarget != this.targetActor ))
			{
				this.targetActor = nextTarget;

				lockTarget = false;
			}

		}


		return;
	}

}
