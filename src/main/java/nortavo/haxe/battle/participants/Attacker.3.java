package nortavo.haxe.battle.participants;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.actors.behaviors.ClanUnits;
import nortavo.haxe.battle.actors.behaviors.states.StateBehavior;
import nortavo.haxe.battle.actors.listeners.ActorDieListener;
import nortavo.haxe.battle.configs.CrystalConfig;
import nortavo.haxe.battle.configs.states.StateConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.result.UsedUnit;
import nortavo.haxe.battle.spells.LaunchedSpell;
import nortavo.haxe.battle.spells.Spell;

import haxe.ds.IntMap;
import haxe.root.Array;

public class Attacker extends Participant {
   public Array<Unit> units;
   public int supportUnitsAlive;
   public ClanUnits clanUnits;
   public Army army;
   public Array<LaunchedSpell> launchedSpells;
   public boolean shouldSpawnAll;
   public int spawnedCapacity;
   public IntMap<Spell> spells;
   public int totalSpellReserve;
   public int totalUnitsReserve;
   public IntMap<UnitsReserve> unitsReserves;

   @Override
   public Unit placeUnitFromReserve(UnitsReserve reserve, int col, int row, int armyId) {
      Unit unit = null;
      if (reserve.amount > 0) {
         // The battle-result record is attached once per reserve, on the first non-summon
         // placement, and reused for later units of the same reserve. Summons never get a record.
         if (!reserve.isSummon && reserve.used == null) {
            reserve.used = reserve.hookBattleResult(this.battle);
         }

         unit = reserve.createEmptyUnit(this);
         unit.configure(reserve);
         if (!reserve.isSummon) {
            UsedUnit used = reserve.used;
            unit.result = used;
            if (used != null) {
               used.level = unit.actorData.level;
            }

            // Only non-summons use up the reserve amount and add to amountSpawned, so placing a
            // summon never changes these counters.
            --reserve.amount;
            if (reserve.used != null) {
               ++reserve.used.amountSpawned;
            }
         }

         unit.data.col = col;
         unit.data.row = row;
         this.units.push(unit);
         BattleMap map = this.battle.map;
         map.actors.__get(unit.actorData.col).__get(unit.actorData.row).push(unit);
         // A new unit wakes the turrets covering its cell unless both bit 4 and bit 1 of its
         // aimingMode are set. Units without a life component never wake turrets.
         if (unit.life != null && ((unit.life.aimingMode & 4) == 0 || (unit.life.aimingMode & 1) == 0) && map.turrets.__get(unit.actorData.col).__get(unit.actorData.row).length > 0) {
            Array turrets = map.turrets.__get(unit.actorData.col).__get(unit.actorData.row);
            int turretIndex = 0;

            while(turretIndex < turrets.length) {
               Building turret = (Building)turrets.__get(turretIndex);
               turretIndex++;
               ((Defender)turret.owner).activateTurret(turret, unit);
            }
         }

         Dispatcher events = this.battle.events;
         if (events._onUnitCreated != null) {
            // This reads unit.life.hp without the null check that guards the turret step, so a
            // unit with no life component fails here when a listener is registered.
            events._onUnitCreated.__hx_invoke3_o(unit.actorData.id, haxe.lang.Runtime.undefined, unit.actorData.typeId, haxe.lang.Runtime.undefined, unit.life.hp, haxe.lang.Runtime.undefined);
         }

         if (events._onUnitSpawned != null) {
            events._onUnitSpawned.__hx_invoke4_o(unit.actorData.id, haxe.lang.Runtime.undefined, unit.actorData.col, haxe.lang.Runtime.undefined, unit.actorData.row, haxe.lang.Runtime.undefined, armyId, haxe.lang.Runtime.undefined);
         }

         Array crystals = unit.crystals;
         int crystalIndex = 0;

         while(crystalIndex < crystals.length) {
            CrystalConfig crystal = (CrystalConfig)crystals.__get(crystalIndex);
            crystalIndex++;
            Dispatcher ownerEvents = unit.owner.battle.events;
            if (ownerEvents._onCrystalAdded != null) {
               ownerEvents._onCrystalAdded.__hx_invoke4_o(unit.actorData.id, haxe.lang.Runtime.undefined, crystal.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect, crystal.level, haxe.lang.Runtime.undefined);
            }
         }

         Array skills = reserve.skills;
         int skillIndex = 0;

         while(skillIndex < skills.length) {
            int skill = haxe.lang.Runtime.toInt(skills.__get(skillIndex));
            skillIndex++;
            unit.appendSkill(skill, unit.owner);
         }

         // A StateBehavior is created only when the reserve has states, so unit.state stays at its
         // default for reserves without them.
         if (reserve.states.length > 0) {
            unit.state = new StateBehavior(unit);
            Array states = reserve.states;
            int stateIndex = 0;

            while(stateIndex < states.length) {
               StateConfig state = (StateConfig)states.__get(stateIndex);
               stateIndex++;
               unit.state.states.set(state.stateId, state);
            }
         }

         // PvP scores are reported after the unit is fully set up and registered on the map.
         this.battle.reportPvpScores();
         if ((unit.unitSkills & 4) != 0) {
            ++this.supportUnitsAlive;
         }

         // spawnedCapacity grows by the reserve's slot count per unit. For example, three units of
         // a reserve with slots 2 add 6.
         this.spawnedCapacity += reserve.slots;
      }

      return unit;
   }

   public final void removeUnit(Unit unit) {
      // Die listeners run before the unit leaves the units list, so they can still see it in its
      // owner's list.
      Array actorDieListeners = this.actorDieListeners;
      int listenerIndex = 0;

      while(listenerIndex < actorDieListeners.length) {
         ActorDieListener listener = (ActorDieListener)actorDieListeners.__get(listenerIndex);
         listenerIndex++;
         listener.onActorDie(unit);
      }

      // The unit is taken out of the support count before the end check, so both sides of the
      // comparison describe the remaining units.
      if ((unit.unitSkills & 4) != 0) {
         --this.supportUnitsAlive;
      }

      this.units.remove(unit);
      // Units whose unitSkills has bit 4 set are counted in supportUnitsAlive. Once every
      // remaining unit is one of these, the attacker is treated as having no fighting units left.
      boolean onlySupportUnitsLeft = this.units.length <= this.supportUnitsAlive;
      boolean reserveUnitsDepleted = onlySupportUnitsLeft;
      if (onlySupportUnitsLeft) {
         reserveUnitsDepleted = this.totalUnitsReserve <= 0;
      }

      boolean launchedSpellsDepleted = reserveUnitsDepleted;
      if (reserveUnitsDepleted) {
         launchedSpellsDepleted = this.launchedSpells.length == 0;
      }

      boolean reserveSpellsDepleted = launchedSpellsDepleted;
      if (launchedSpellsDepleted) {
         reserveSpellsDepleted = this.totalSpellReserve <= 0;
      }

      boolean armyReserveDepleted = reserveSpellsDepleted;
      if (reserveSpellsDepleted) {
         armyReserveDepleted = this.army.totalSpellReserve <= 0 && this.army.totalUnitsReserve <= 0;
      }

      boolean clanUnitsDepleted = armyReserveDepleted;
      if (armyReserveDepleted) {
         clanUnitsDepleted = this.clanUnits.totalUnitsReserve == 0;
      }

      // nothing left to fight with: spawn what is still pending and finish the battle
      if (onlySupportUnitsLeft && reserveUnitsDepleted && launchedSpellsDepleted && reserveSpellsDepleted && armyReserveDepleted && clanUnitsDepleted) {
         Battle battle = this.battle;
         Attacker attacker = battle.attacker;
         // Clearing shouldSpawnAll before spawning means this block runs at most once, even though
         // placing units re-enters this same end check.
         if (attacker.shouldSpawnAll) {
            attacker.shouldSpawnAll = false;
            Object keys = attacker.unitsReserves.keys();

            while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keys, "hasNext", null))) {
               int typeId = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keys, "next", null));
               UnitsReserve reserve = (UnitsReserve)attacker.unitsReserves.get(typeId);
               int amount = reserve.amount;
               int outer = 0;

               // Only the first pass of this loop spawns anything for reserves that are not
               // summons: the inner loop drains reserve.amount to zero, so later passes read an
               // inner amount of 0.
               while(outer < amount) {
                  outer++;
                  int innerAmount = reserve.amount;
                  int inner = 0;

                  // Each placement is echoed through runInternal as a "spawn" command at cell 0,0
                  // with the reserve's own army id, so the command stream matches the units placed
                  // here.
                  while(inner < innerAmount) {
                     inner++;
                     // This calls placeUnitFromReserve directly, skipping the map bounds and
                     // walkable-cell check that spawnUnit applies.
                     attacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
                     attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
                  }
               }
            }

            Army army = attacker.army;
            army.useArmy();
            Object armyUnits = army.units.iterator();

            while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyUnits, "hasNext", null))) {
               UnitsReserve spawnReserve = (UnitsReserve)haxe.lang.Runtime.callField(armyUnits, "next", null);
               Attacker spawnAttacker = army.attacker;
               int spawnAmount = spawnReserve.amount;
               int spawnCount = 0;

               while(spawnCount < spawnAmount) {
                  spawnCount++;
                  spawnAttacker.placeUnitFromReserve(spawnReserve, 0, 0, spawnReserve.armyId);
                  spawnAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), spawnReserve.typeId, 0, 0, spawnReserve.armyId, false);
               }
            }
         }

         // The battle is marked finished whether or not anything was spawned.
         battle.finished = true;
      }

   }

   /**
    * A new selection is taken only when it is positive, differs from the current one, and no army
    * is current yet (army.current < 0).
    */
   public final void selectArmy(int selected) {
      Army army = this.army;
      if (army.selected != selected && selected > 0 && army.current < 0) {
         army.selected = selected;
      }
   }

   public final void setSpell(Spell spell) {
      this.spells.set(spell.typeId, spell);
   }

   public final void spawnAll() {
      // shouldSpawnAll guards this so repeated calls do not spawn the reserves twice.
      if (this.shouldSpawnAll) {
         this.shouldSpawnAll = false;
         Object keys = this.unitsReserves.keys();

         while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keys, "hasNext", null))) {
            int typeId = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keys, "next", null));
            UnitsReserve reserve = (UnitsReserve)this.unitsReserves.get(typeId);
            int amount = reserve.amount;
            int outer = 0;

            while(outer < amount) {
               outer++;
               int innerAmount = reserve.amount;
               int inner = 0;

               while(inner < innerAmount) {
                  inner++;
                  this.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
                  this.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
               }
            }
         }

         Army army = this.army;
         // useArmy runs before army.units is iterated, so that iteration sees the reserves useArmy
         // has set up.
         army.useArmy();
         Object armyUnits = army.units.iterator();

         while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyUnits, "hasNext", null))) {
            UnitsReserve spawnReserve = (UnitsReserve)haxe.lang.Runtime.callField(armyUnits, "next", null);
            Attacker attacker = army.attacker;
            int spawnAmount = spawnReserve.amount;
            int spawnCount = 0;

            while(spawnCount < spawnAmount) {
               spawnCount++;
               attacker.placeUnitFromReserve(spawnReserve, 0, 0, spawnReserve.armyId);
               attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), spawnReserve.typeId, 0, 0, spawnReserve.armyId, false);
            }
         }
      }

   }

   public Unit spawnUnit(int typeId, int col, int row, int armyId) {
      // useArmy runs before the end check, so the army reserve totals read below are up to date.
      this.army.useArmy();
      boolean onlySupportUnitsLeft = this.units.length <= this.supportUnitsAlive;
      boolean reserveUnitsDepleted = onlySupportUnitsLeft;
      if (onlySupportUnitsLeft) {
         reserveUnitsDepleted = this.totalUnitsReserve <= 0;
      }

      boolean launchedSpellsDepleted = reserveUnitsDepleted;
      if (reserveUnitsDepleted) {
         launchedSpellsDepleted = this.launchedSpells.length == 0;
      }

      boolean reserveSpellsDepleted = launchedSpellsDepleted;
      if (launchedSpellsDepleted) {
         reserveSpellsDepleted = this.totalSpellReserve <= 0;
      }

      boolean armyReserveDepleted = reserveSpellsDepleted;
      if (reserveSpellsDepleted) {
         armyReserveDepleted = this.army.totalSpellReserve <= 0 && this.army.totalUnitsReserve <= 0;
      }

      boolean clanUnitsDepleted = armyReserveDepleted;
      if (armyReserveDepleted) {
         clanUnitsDepleted = this.clanUnits.totalUnitsReserve == 0;
      }

      // nothing left to fight with: spawn what is still pending and finish the battle
      if (onlySupportUnitsLeft && reserveUnitsDepleted && launchedSpellsDepleted && reserveSpellsDepleted && armyReserveDepleted && clanUnitsDepleted) {
         Battle battle = this.battle;
         Attacker attacker = battle.attacker;
         if (attacker.shouldSpawnAll) {
            attacker.shouldSpawnAll = false;
            Object keys = attacker.unitsReserves.keys();

            while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keys, "hasNext", null))) {
               int reserveTypeId = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keys, "next", null));
               UnitsReserve reserve = (UnitsReserve)attacker.unitsReserves.get(reserveTypeId);
               int amount = reserve.amount;
               int outer = 0;

               while(outer < amount) {
                  outer++;
                  int innerAmount = reserve.amount;
                  int inner = 0;

                  while(inner < innerAmount) {
                     inner++;
                     attacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
                     attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
                  }
               }
            }

            Army army = attacker.army;
            army.useArmy();
            Object armyUnits = army.units.iterator();

            while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyUnits, "hasNext", null))) {
               UnitsReserve spawnReserve = (UnitsReserve)haxe.lang.Runtime.callField(armyUnits, "next", null);
               Attacker spawnAttacker = army.attacker;
               int spawnAmount = spawnReserve.amount;
               int spawnCount = 0;

               while(spawnCount < spawnAmount) {
                  spawnCount++;
                  spawnAttacker.placeUnitFromReserve(spawnReserve, 0, 0, spawnReserve.armyId);
                  spawnAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), spawnReserve.typeId, 0, 0, spawnReserve.armyId, false);
               }
            }
         }

         battle.finished = true;
      }

      UnitsReserve reserve;
      // A positive armyId draws only from the army that is current. Any other id, or having no
      // current army, yields null and spawns nothing.
      if (armyId > 0) {
         Army army = this.army;
         if (army.current < 0 || army.current != armyId) {
            reserve = null;
         } else {
            reserve = (UnitsReserve)army.units.get(typeId);
         }
      } else {
         reserve = (UnitsReserve)this.unitsReserves.get(typeId);
      }

      if (reserve == null) {
         return null;
      } else {
         BattleMap map = this.battle.map;
         Unit unit;
         // Out-of-range coordinates and cells whose map.data entry is false are rejected, and the
         // method returns null without touching the reserve.
         if (col >= 0 && col < map.cols && row >= 0 && row < map.rows && haxe.lang.Runtime.toBool(map.data.__get(col).__get(row))) {
            unit = this.placeUnitFromReserve(reserve, col, row, armyId);
         } else {
            unit = null;
         }

         // The reserve totals go down only after a successful placement, so a rejected cell costs
         // nothing.
         if (unit != null) {
            if (armyId > 0) {
               --this.army.totalUnitsReserve;
            } else {
               --this.totalUnitsReserve;
            }

            Dispatcher events = this.battle.events;
            if (events._onAvailableUnitsAmount != null) {
               // The amount reported is what is left after this placement.
               events._onAvailableUnitsAmount.__hx_invoke3_o(reserve.typeId, haxe.lang.Runtime.undefined, reserve.amount, haxe.lang.Runtime.undefined, armyId, haxe.lang.Runtime.undefined);
            }
         }

         return unit;
      }
   }

   public final Unit spawnUnitFromReserve(UnitsReserve reserve, int col, int row, int armyId) {
      BattleMap map = this.battle.map;
      // This applies the same cell check as spawnUnit but changes no reserve totals and sends no
      // available-amount event.
      return col >= 0 && col < map.cols && row >= 0 && row < map.rows && haxe.lang.Runtime.toBool(map.data.__get(col).__get(row)) ? this.placeUnitFromReserve(reserve, col, row, armyId) : null;
   }
}
