package nortavo.haxe.battle;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.configs.AreaBoostFlagsConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.map.PathNode;
import nortavo.haxe.battle.map.Pathfinder;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.result.Resource;
import nortavo.haxe.battle.result.ResourcePart;
import nortavo.haxe.battle.result.Starmoney;
import nortavo.haxe.battle.result.StarmoneyPart;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.lang.HxObject;
import haxe.lang.Runtime;
import haxe.root.Array;

public class Battle extends HxObject
{
	public void start() {
		if( this.isFinished() ) {
			throw HaxeException.wrap(new haxe.root.Exception("Cannot start finished battle.", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.Battle", "Battle.hx", "start"}, new String[]{"lineNumber"}, new double[]{ 177 })));
		}
		if( this.started  ) {
			throw HaxeException.wrap(new haxe.root.Exception("Cannot start already started batle.", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.Battle", "Battle.hx", "start"}, new String[]{"lineNumber"}, new double[]{ 178 })));
		}
		// Reset all cached pathfinding nodes
		{
			// Pathfinding nodes are shared in a static cache, so the state from a previous battle
			// is cleared before this one starts.
			Array cache = Pathfinder.nodeCache;
			int ni = 0;
			while (( ni < cache.length )){
				Array nodes = (Array) cache.__get(ni);
				ni++;
				if ( nodes == null){
					continue;
				}
				int nj = 0;
				while (( nj < nodes.length )){
					PathNode n = (PathNode) nodes.__get(nj);
					nj++;
					if ( n == null){
						continue;
					}
					n.h = n.g = n.f = 0;
					n.needBuildingCheck = true;
					n.inClosed = n.inOpen = false;
					n.building = null;
					n.parent = null;
				}
			}
		}
		// Apply area flag boosts to the buildings in range of each boosting building
		{
			Defender obj = this.defender;
			Array buildings = obj.buildings;
			int bi = 0;
			while (( bi < buildings.length )){
				Building building = (Building) buildings.__get(bi);
				bi++;
				if ( building.areaFlagBoosts != null  && building.areaFlagBoosts.length > 0 ) {
					Array arr = building.areaFlagBoosts;
					int i = 0;
					while (( i < arr.length )){
						AreaBoostFlagsConfig boost = (AreaBoostFlagsConfig) arr.__get(i);
						{
							Array< Actor > processed = new Array< Actor >();
							Array< Actor > area = new Array< Actor >();
							{
								BattleMap obj1 = building.owner.battle.map;
								// The boost centre is the middle of the footprint, e.g. col 4 and
								// width 3 gives 5.0; the row offset also uses width, so footprints
								// are treated as square.
								double col = ( ( (( building.actorData.width == 0 ))) ? building.actorData.col : ( building.actorData.col + 0.5 * (( building.actorData.width - 1 )) ) );
								double row = ( ( (( building.actorData.width == 0 ))) ? building.actorData.row : ( building.actorData.row + 0.5 * (( building.actorData.width - 1 )) ) );
								double range = boost.range;
								// The scan box is clamped to the map edges, and the end bounds are
								// exclusive, hence the extra 1.0.
								int sc = (int)( Math.floor( ( (( col - range ) > 0.0 ) ) ? ( (col - range) ) : ( 0.0 ) ) );
								int sr = (int)( Math.floor( ( (( row - range ) > 0.0 ) ) ? ( (row - range) ) : ( 0.0 ) ) );
								int ec = (int)( Math.ceil( ( (( col + range ) < ((double)( obj1.cols )) ) ) ? ( (col + range) + 1.0 ) : ( obj1.cols ) ) );
								int er = (int)( Math.ceil( ( (( row + range ) < ((double)( obj1.rows )) ) ) ? ( (row + range) + 1.0 ) : ( obj1.rows ) ) );
								Array< Cell> cells = new Array< Cell>();
								double rr = range * range;
								while (( sc < ec )){
									int r = sr;
									while (( r < er )){
										double dc = ( sc - col );
										double dr = ( r - row );
										double d = dc * dc + dr * dr;
										// Only cells within the circle of radius range around the
										// centre are kept.
										if ( 0.0 <= d  && d <= rr ) {
											// Missing entries in the shared cell grid are created
											// here, so later lookups of these cells always find
											// one.
											if ( BattleMap.cells.length <= sc  || BattleMap.cells.__get(sc) == null ) {
												BattleMap.cells.__set(sc, new Array< Cell >());
											}
											if ( BattleMap.cells.__get(sc).length <= r  || BattleMap.cells.__get(sc).__get(r) == null ) {
												BattleMap.cells.__get(sc).__set(r, new Cell(sc, r));
											}
											cells.push(((Cell) BattleMap.cells.__get(sc).__get(r)));
										}
										r++;
									}
									sc++;
								}

								int ci = 0;
								while (( ci < cells.length )){
									Cell c = (Cell) cells.__get(ci);
									ci++;
									{
										Array arrActor = obj1.actors.__get(c.col).__get(c.row);
										int i1 = 0;
										while (( i1 < arrActor.length )){
											Actor a = (Actor) arrActor.__get(i1);
											if ( Runtime.valEq( (a.actorData.kind), ( "building" )) ) {
												area.push(a);
											}

											i1++;
										}
									}
								}
							}
							int ai = 0;
							while (( ai < area.length )){
								Actor actor = (Actor) area.__get(ai);
								ai++;
								// A multi-cell building shows up once per covered cell, so
								// processed keeps each boost applied to it only once.
								if ( processed.indexOf(actor, null ) < 0 ) {
									processed.push(actor);
									{
										Building building1 = ((Building) (actor));
										// Custom boosts are skipped here and only defensive ones
										// apply.
										if ( ( (boost.flags & ActorFlags.AFBoostCustom) == 0 ) && ( (boost.flags & ActorFlags.AFBoostDefensive) != 0 ) ) {
											if (( (boost.flags & ActorFlags.AFBoostBuilding) != 0 )){
												// The building must match every boost bit that falls
												// in AFBMask.
												if ((( building1.flags ^ boost.flags ) & ( boost.flags & ActorFlags.AFBMask)) == 0){
													// Boosts with unit bits only become situational and
													// need the attack flag; they are not applied now.
													if ( (boost.flags & ActorFlags.AFUMask)!= 0 ) {
														if ( ((boost.flags & ActorFlags.AFBoostAttack)!= 0)) {
															building1.situationalBoosts.push(boost);
														}

													}
													else if ( (boost.flags & ActorFlags.AFBoostHealth) != 0  ) {
														{
															LifeBehavior life = building1.life;
															// The health gain is based on baseHp, and maxHp and
															// hp are scaled by the same ratio so the fill
															// fraction stays the same, e.g. hp 500, baseHp 500
															// and value 1.2 give 600.
															int newHp = (int) Math.round( life.hp + ((double)(building1.life.baseHp)) * ((boost.value - 1.0)) );
															double ratio = ((double)(newHp)) / ((double)(life.hp));
															life.maxHp = (int)( ((double)( life.maxHp )) * ratio );
															life.hp = (int)( ((double)( life.hp )) * ratio );
															Dispatcher dispatcher = life.actor.owner.battle.events;
															// Listeners get the new values so the display
															// matches the boosted health.
															if( dispatcher._onBoostHp != null ) dispatcher._onBoostHp.__hx_invoke3_o(life.actor.actorData.id, Runtime.undefined, life.maxHp, Runtime.undefined, life.hp, Runtime.undefined);
														}

													}
													else if ( ( (boost.flags & ActorFlags.AFBoostAttack)!= 0 )  && building1.attack != null ) {
														// Attack power goes up by a share of originalPower,
														// so several boosts add together and do not
														// compound.
														building1.attack.power = (int) Math.round( building1.attack.power + ((double)(building1.attack.originalPower)) * ((boost.value - 1.0)) );
													}

												}

											}
											else if ( (boost.flags & ActorFlags.AFBoostAttack )!= 0 ) {
												if (( (( building1.flags ^ boost.flags ) & ( boost.flags & ActorFlags.AFBMask)) == 0 )) {
													building1.situationalBoosts.push(boost);
												}

											}

										}

									}

								}

							}

						}

						i++;
					}

				}

			}

		}
		// Split resources and starmoney of each building into drop parts
		{
			Defender obj8 = this.defender;
			Array buildings1 = obj8.buildings;
			int bi1 = 0;
			while (( bi1 < buildings1.length )){
				Building b1 = (Building) buildings1.__get(bi1);
				bi1++;
				Array resources = b1.resources;
				int ri = 0;
				while (( ri < resources.length )){
					Resource r = (Resource) resources.__get(ri);
					ri++;
					{
						r.parts = new Array< ResourcePart >();
						// A dropCount of zero or less picks 5 to 9 parts from the battle's seeded
						// generator, so the split repeats for the same seed.
						int remainingParts = (int)(( r.dropCount ));
						if ( remainingParts <= 0 ) {
							Battle battle = r.building.owner.battle;
							// Mixing the seed updates shared battle state, so the order in which
							// buildings and resources are visited changes every later draw.
							battle.rndSeed *= 131071;
							battle.rndSeed %= 10000;
							// A seed that is a multiple of 25 is stepped by one so it cannot
							// settle into a repeating zero.
							if ((battle.rndSeed % 25 ) == 0 ) {
								++battle.rndSeed;
							}

							remainingParts = (int)(( (battle.rndSeed % 5 + 5) ));
						}
						// No more parts than units of amount, so each part gets at least one unit;
						// a zero amount gives no parts.
						if ( remainingParts > r.amount  ) {
							remainingParts = (int)(( r.amount ));
						}

						// Parts are spaced by hp, e.g. 1000 hp in 8 parts puts thresholds at 0,
						// 125, 250 and so on.
						int partStep = (int)((  ( (int)(Math.round( (r.building.life.hp) / (double)(remainingParts ) )) ) ));
						int partAmountBase = (int)((  ( (int)(Math.ceil( (r.amount) / (double)(remainingParts ) )) ) ));
						int partAmountCorrection = (int)((  ( (int)(Math.ceil( (r.boostedAmount) / (double)(remainingParts ) )) ) ));
						int i = 0;
						while (( remainingParts-- > 0 )){
							{
								ResourcePart p = new ResourcePart(i, partAmountBase, partAmountCorrection);
								r.parts.push(p);
								i += partStep;
							}

						}

						// The ceil share can overshoot, so the last part takes the difference,
						// which may be negative: amount 10 in 4 parts gives 3,3,3,1.
						if ( r.parts.length > 0 ) {
							ResourcePart p1 = r.parts.__get(r.parts.length - 1);
							p1.amount += r.amount - r.parts.length * partAmountBase;
							p1.boostedAmount += r.boostedAmount - r.parts.length * partAmountCorrection;
						}

					}
				}

				{
					Starmoney starmoney = b1.starmoney;
					starmoney.parts = new Array< StarmoneyPart >();
					if ( starmoney.amount != 0 ) {
						// At most 100 parts, and with floor plus a minimum of 1 the last part
						// absorbs the rest, e.g. 250 gives 100 parts of 2 and the last gets 52.
						int remainingParts2 = (int) ((  ( (int)(Math.min(starmoney.amount, 100)) ) ));
						int partStep2 = (int)((  ( (int)(Math.round( ((double)(starmoney.building.life.hp)) / ((double)(remainingParts2)) )) ) ));
						int partAmountBase2 = (int)((  ( (int)(Math.floor( (starmoney.amount) / (double)(remainingParts2 ) )) ) ));
						partAmountBase2 = (int)((  ( (int)(Math.floor( Math.max( partAmountBase2, 1 ) )) ) ));
						int correctedAmount = 0;
						int i1 = 0;
						while (( remainingParts2-- > 0 )){
							{
								StarmoneyPart p2 = new StarmoneyPart(i1, partAmountBase2);
								starmoney.parts.push(p2);
								i1 += partStep2;
								correctedAmount += partAmountBase2;
							}

						}

						if ( correctedAmount < starmoney.amount  ) {
							starmoney.parts.__get( starmoney.parts.length-1 ).amount += starmoney.amount - correctedAmount;
						}

					}

				}

			}

		}
		// The flag is set only after all the setup steps, so a failure part way through leaves the
		// battle not started.
		this.started = true;
		this.reportPvpScores();

	}

	public BattleMap map;
	public Defender defender;
	public boolean started;
	public Dispatcher events;
	public int rndSeed;
}
