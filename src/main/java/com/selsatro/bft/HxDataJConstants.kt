/*
 * Gives each battle flag or version number its own Kotlin object with a get() that returns the
 * matching field of ActorFlags, CustomFlags or Battle. The objects hold no state and call nothing
 * else, so reading one has no effect on the battle classes or on the other objects.
 */
package com.selsatro.bft

import nortavo.haxe.battle.Battle
import nortavo.haxe.battle.actors.ActorFlags
import nortavo.haxe.battle.actors.CustomFlags

// The battle constants that HxDataJ reads, one object each.
object HxDataJAFBoostBuilding { fun get(): Int = ActorFlags.AFBoostBuilding }
object HxDataJAFBoostHealth { fun get(): Int = ActorFlags.AFBoostHealth }
object HxDataJAFBoostAttack { fun get(): Int = ActorFlags.AFBoostAttack }
object HxDataJAFBWall { fun get(): Int = ActorFlags.AFBWall }
object HxDataJAFBDefense { fun get(): Int = ActorFlags.AFBDefense }
object HxDataJAFBStorage { fun get(): Int = ActorFlags.AFBStorage }
object HxDataJAFSpell { fun get(): Int = ActorFlags.AFSpell }
object HxDataJAFUFactionLife { fun get(): Int = ActorFlags.AFUFactionLife }
object HxDataJAFUFactionChaos { fun get(): Int = ActorFlags.AFUFactionChaos }
object HxDataJAFUFactionSand { fun get(): Int = ActorFlags.AFUFactionSand }
object HxDataJAFUMovementAir { fun get(): Int = ActorFlags.AFUMovementAir }
object HxDataJAFUMovementGround { fun get(): Int = ActorFlags.AFUMovementGround }
object HxDataJAFURanged { fun get(): Int = ActorFlags.AFURanged }
object HxDataJAFUMelee { fun get(): Int = ActorFlags.AFUMelee }
object HxDataJAFUHero { fun get(): Int = ActorFlags.AFUHero }
object HxDataJAFBoostDefensive { fun get(): Int = ActorFlags.AFBoostDefensive }
object HxDataJAFBoostCustom { fun get(): Int = ActorFlags.AFBoostCustom }
/**
 * These two read CustomFlags, a separate flag set from the ActorFlags values above.
 */
object HxDataJCFDataMask { fun get(): Int = CustomFlags.CFDataMask }
object HxDataJCFBonusResources { fun get(): Int = CustomFlags.CFBonusResources }
/**
 * Unlike the flags above, these two return the battle code's MAJOR_VERSION and MINOR_VERSION
 * numbers.
 */
object HxDataJMajorVersion { fun get(): Int = Battle.MAJOR_VERSION }
object HxDataJMinorVersion { fun get(): Int = Battle.MINOR_VERSION }
