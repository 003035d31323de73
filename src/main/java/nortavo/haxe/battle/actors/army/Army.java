/*
 * Keeps an attacker's unit and spell reserves, grouped by army id, and commits one army for the
 * battle. configure builds allUnits and allSpells from the army configs, fires added-unit and
 * added-spell events, and picks a default selection. boostUnits and boostSpells walk allUnits and
 * allSpells, and selectArmy may change the choice, so all of these must run before useArmy.
 * useArmy copies the selected army into the typeId-keyed units and spells maps, recounts the
 * totals and sets allUnits and allSpells to null. After that, getUnit, getSpell and the use and
 * add counters act on the committed army, and isExhausted reports when both totals reach zero.
 */
package nortavo.haxe.battle.actors.army;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.UseCost;
import nortavo.haxe.battle.actors.skills._UnitSkill.UnitSkillsList_Impl_;
import nortavo.haxe.battle.configs.ArmyConfig;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.configs.SpellConfig;
import nortavo.haxe.battle.configs.UnitConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.participants.Attacker;
import nortavo.haxe.battle.spells.Spell;

import haxe.ds.IntMap;
import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.Runtime;
import haxe.root.Array;

public class Army extends HxObject {
    /**
     * Leaves every field at its Java default, with null maps and zero counters; __hx_createEmpty
     * builds instances this way.
     */
    public Army(EmptyObject empty) {
    }

    public Army(Attacker attacker) {
        Army.__hx_ctor_nortavo_haxe_battle_actors_army_Army(this, attacker);
    }

    /**
     * selected and current start at -1, meaning no army is chosen and none is in use yet; the four
     * maps start empty.
     */
    public static void __hx_ctor_nortavo_haxe_battle_actors_army_Army(Army army, Attacker attacker) {
        army.totalSpellReserve = 0;
        army.totalUnitsReserve = 0;
        army.selected = -1;
        army.current = -1;
        army.attacker = attacker;
        army.units = new IntMap<>();
        army.spells = new IntMap<>();
        army.allUnits = new IntMap<>();
        army.allSpells = new IntMap<>();
    }

    /**
     * Reflective factory; element 0 of the argument array must be the Attacker.
     */
    public static Object __hx_create(Array array) {
        return new Army((Attacker) array.__get(0));
    }

    public static Object __hx_createEmpty() {
        return new Army(EmptyObject.EMPTY);
    }

    public Attacker attacker;
    /**
     * Keyed by army id, these two maps hold every configured army and are set to null by useArmy.
     */
    public IntMap<Array<Spell>> allSpells;
    public IntMap<Array<UnitsReserve>> allUnits;
    /**
     * Keyed by typeId and filled only for the army committed by useArmy.
     */
    public IntMap<Spell> spells;
    public IntMap<UnitsReserve> units;
    /**
     * Running counts across the reserves. configure sums all armies, useArmy recounts for the
     * committed army only, and the add and use methods step them by one with no floor at zero.
     */
    public int totalUnitsReserve;
    public int totalSpellReserve;
    /**
     * selected is the army chosen for use; current is set from it by useArmy and stays -1 until
     * then.
     */
    public int selected;
    public int current;

    @Override
    public Object __hx_getField(String str, boolean bl, boolean bl2, boolean bl3) {
        switch(str) {
        case "addSpell":
            return new Closure(this, "addSpell");
        case "allSpells":
            return this.allSpells;
        case "allUnits":
            return this.allUnits;
        case "attacker":
            return this.attacker;
        case "battle":
            return this.get_battle();
        case "boostSpells":
            return new Closure(this, "boostSpells");
        case "boostUnits":
            return new Closure(this, "boostUnits");
        case "configure":
            return new Closure(this, "configure");
        case "current":
            return this.current;
        case "get_battle":
            return new Closure(this, "get_battle");
        case "getSpell":
            return new Closure(this, "getSpell");
        case "getUnit":
            return new Closure(this, "getUnit");
        case "isExhausted":
            return new Closure(this, "isExhausted");
        case "selectArmy":
            return new Closure(this, "selectArmy");
        case "selected":
            return this.selected;
        case "spawnAll":
            return new Closure(this, "spawnAll");
        case "spells":
            return this.spells;
        case "totalSpellReserve":
            return this.totalSpellReserve;
        case "totalUnitsReserve":
            return this.totalUnitsReserve;
        case "units":
            return this.units;
        case "useArmy":
            return new Closure(this, "useArmy");
        case "useSpell":
            return new Closure(this, "useSpell");
        case "useUnit":
            return new Closure(this, "useUnit");
        default:
            return super.__hx_getField(str, bl, bl2, bl3);
        }
    }

    @Override
    public double __hx_getField_f(String str, boolean bl, boolean bl2) {
        switch(str) {
        case "current":
            return (double)this.current;
        case "selected":
            return (double)this.selected;
        case "totalSpellReserve":
            return (double)this.totalSpellReserve;
        case "totalUnitsReserve":
            return (double)this.totalUnitsReserve;
        default:
            return super.__hx_getField_f(str, bl, bl2);
        }
    }

    @Override
    public void __hx_getFields(Array<String> array) {
        array.push("totalSpellReserve");
        array.push("totalUnitsReserve");
        array.push("allSpells");
        array.push("allUnits");
        array.push("spells");
        array.push("units");
        array.push("battle");
        array.push("attacker");
        array.push("selected");
        array.push("current");
        super.__hx_getFields(array);
    }

    @Override
    public Object __hx_invokeField(String str, Array array) {
        switch(str) {
        case "addSpell":
            this.addSpell();
            break;
        case "boostSpells":
            this.boostSpells((BoostFlagsConfig)array.__get(0));
            break;
        case "boostUnits":
            this.boostUnits((BoostFlagsConfig)array.__get(0));
            break;
        case "configure":
            this.configure((Array<ArmyConfig>)array.__get(0), (IntMap<Spell>)array.__get(1));
            break;
        case "get_battle":
            return this.get_battle();
        case "getSpell":
            return this.getSpell(Runtime.toInt(array.__get(0)), Runtime.toInt(array.__get(1)));
        case "getUnit":
            return this.getUnit(Runtime.toInt(array.__get(0)), Runtime.toInt(array.__get(1)));
        case "isExhausted":
            return this.isExhausted();
        case "selectArmy":
            this.selectArmy(Runtime.toInt(array.__get(0)));
            break;
        case "spawnAll":
            this.spawnAll();
            break;
        case "useArmy":
            this.useArmy();
            break;
        case "useSpell":
            this.useSpell();
            break;
        case "useUnit":
            this.useUnit();
            break;
        default:
            return super.__hx_invokeField(str, array);
        }
        return null;
    }

    @Override
    public Object __hx_setField(String str, Object obj, boolean bl) {
        switch(str) {
        case "allSpells":
            this.allSpells = (IntMap<Array<Spell>>)obj;
            return obj;
        case "allUnits":
            this.allUnits = (IntMap<Array<UnitsReserve>>)obj;
            return obj;
        case "attacker":
            this.attacker = (Attacker)obj;
            return obj;
        case "current":
            this.current = Runtime.toInt(obj);
            return obj;
        case "selected":
            this.selected = Runtime.toInt(obj);
            return obj;
        case "spells":
            this.spells = (IntMap<Spell>)obj;
            return obj;
        case "totalSpellReserve":
            this.totalSpellReserve = Runtime.toInt(obj);
            return obj;
        case "totalUnitsReserve":
            this.totalUnitsReserve = Runtime.toInt(obj);
            return obj;
        case "units":
            this.units = (IntMap<UnitsReserve>)obj;
            return obj;
        default:
            return super.__hx_setField(str, obj, bl);
        }
    }

    @Override
    public double __hx_setField_f(String str, double val, boolean bl) {
        switch(str) {
        case "current":
            this.current = (int)val;
            return val;
        case "selected":
            this.selected = (int)val;
            return val;
        case "totalSpellReserve":
            this.totalSpellReserve = (int)val;
            return val;
        case "totalUnitsReserve":
            this.totalUnitsReserve = (int)val;
            return val;
        default:
            return super.__hx_setField_f(str, val, bl);
        }
    }

    public final void addSpell() {
        this.totalSpellReserve = this.totalSpellReserve + 1;
    }

    /**
     * Applies one boost config to every spell of every configured army.
     */
    public void boostSpells(BoostFlagsConfig config) {
        Object it = this.allSpells.iterator();
        while (Runtime.toBool(Runtime.callField(it, "hasNext", null))) {
            Array<Spell> spells = (Array<Spell>)Runtime.callField(it, "next", null);
            for (int i = 0, safelen = spells.length; i < safelen; ++i) {
                Spell spell = spells.__get(i);
                int flags = config.flags;
                // The test passes only when every unit-filter bit set in the config is also set in
                // AFSpell. Config bits outside AFUMask are ignored here, and a config with no
                // filter bits matches every spell.
                if (((ActorFlags.AFSpell ^ flags) & (ActorFlags.AFUMask & flags)) == 0) {
                    // Any boost-mask bit makes the boost situational: the config is stored on the
                    // spell and nothing is changed now.
                    if ((flags & ActorFlags.AFBMask) != 0) {
                        spell.situationalBoosts.push(config);
                    } else {
                        // Permanent boosts add a share of basePower, so a value of 1.2 on
                        // basePower 100 adds 20. Two such boosts add 40 in total rather than
                        // compounding to 44.
                        spell.power = (int) Math.round(spell.power + spell.basePower * (config.value - 1.0));
                    }
                }
            }
        }
    }

    /**
     * Applies one boost config to every unit reserve of every configured army, first working out
     * each reserve's own unit flags so they can be matched against the config's filter.
     */
    public void boostUnits(BoostFlagsConfig config) {
        Object it = this.allUnits.iterator();
        while (Runtime.toBool(Runtime.callField(it, "hasNext", null))) {
            Array<UnitsReserve> units = (Array<UnitsReserve>)Runtime.callField(it, "next", null);
            for (int i = 0, safelen = units.length; i < safelen; ++i) {
                UnitsReserve reserve = units.__get(i);
                int flags = config.flags;
                // The reserve's own unit flags are derived once, on first use.
                if (!reserve.isFlagsInited) {
                    reserve.isFlagsInited = true;
                    reserve.flags = 0;
                    // A faction other than these three strings sets no faction bit.
                    if (Runtime.valEq(reserve.faction, Runtime.toString("life"))) {
                        reserve.flags = reserve.flags | ActorFlags.AFUFactionLife;
                    } else if (Runtime.valEq(reserve.faction, Runtime.toString("chaos"))) {
                        reserve.flags = reserve.flags | ActorFlags.AFUFactionChaos;
                    } else if (Runtime.valEq(reserve.faction, Runtime.toString("sand"))) {
                        reserve.flags = reserve.flags | ActorFlags.AFUFactionSand;
                    }
                    // Movement kind 2 sets the air bit and kind 4 the ground bit; any other kind
                    // sets neither.
                    if (reserve.movement.kind == 2) {
                        reserve.flags = reserve.flags | ActorFlags.AFUMovementAir;
                    } else if (reserve.movement.kind == 4) {
                        reserve.flags = reserve.flags | ActorFlags.AFUMovementGround;
                    }
                    // Each of these pairs always sets exactly one bit, so a filter on either side
                    // of a pair can match. A positive bullet speed counts as ranged.
                    reserve.flags = reserve.flags | (reserve.attack.bulletSpeed > 0.0 ? ActorFlags.AFURanged : ActorFlags.AFUMelee);
                    reserve.flags = reserve.flags | (reserve.isHero ? ActorFlags.AFUHero : ActorFlags.AFUNonHero);
                    reserve.flags = reserve.flags | (reserve.isSummon ? ActorFlags.AFUSummon : ActorFlags.AFUNonSummon);
                    // Skill bit 4 marks a support unit.
                    reserve.flags = reserve.flags | ((UnitSkillsList_Impl_._new(Integer.valueOf(reserve.unitSkills)) & 4) != 0 ? ActorFlags.AFUSupport : ActorFlags.AFUNonSupport);
                }
                // Matches when the reserve has every unit-filter bit that the config sets. For
                // example, a filter of air plus ranged skips a ground ranged reserve.
                if (((reserve.flags ^ flags) & (ActorFlags.AFUMask & flags)) == 0) {
                    // Situational configs are stored on the reserve only when they carry the
                    // attack bit; a situational config with only the health bit does nothing.
                    if ((ActorFlags.AFBMask & flags) != 0) {
                        if ((flags & ActorFlags.AFBoostAttack) != 0) {
                            reserve.addSituationalBoost(config);
                        }
                    } else if ((ActorFlags.AFBoostHealth & flags) != 0) {
                        // The increase is based on originalHp, so a value of 1.5 on originalHp 200
                        // adds 100 each time the config is applied.
                        reserve.hp = reserve.hp + reserve.originalHp * (config.value - 1.0);
                    } else if ((flags & ActorFlags.AFBoostAttack) != 0) {
                        reserve.attack.power = reserve.attack.power + reserve.attack.originalPower * (config.value - 1.0);
                    }
                }
            }
        }
    }

    /**
     * Builds every army from its config. Spells stashed on the battle, keyed by typeId, are merged
     * into each army's spell list. The method then fires an army-selected event for the chosen
     * default.
     */
    public void configure(Array<ArmyConfig> configs, IntMap<Spell> spells2) {
        int id = 0;
        int selected = 0;
        for (int i = 0, safelen1 = configs.length; i < safelen1; ++i) {
            ArmyConfig config = configs.__get(i);
            Array<UnitsReserve> units = new Array<>();
            for (int j = 0, safelen2 = config.units.length; j < safelen2; ++j) {
                UnitConfig unitConfig = config.units.__get(j);

                // The amount from the config is added on top of whatever amount createReserve
                // already set.
                UnitsReserve reserve = unitConfig.createReserve();
                reserve.amount = reserve.amount + unitConfig.amount;
                reserve.armyId = config.id;
                units.push(reserve);
                Dispatcher eventManager = (this.attacker.battle.events);
                if (eventManager._onUnitTypeAdded != null)
                    eventManager._onUnitTypeAdded.__hx_invoke4_o(reserve.typeId, Runtime.undefined, reserve.level, Runtime.undefined, reserve.amount, Runtime.undefined, config.id, Runtime.undefined);
                // This total sums every army, not only the one that will be used; useArmy recounts
                // it later.
                this.totalUnitsReserve = this.totalUnitsReserve + reserve.amount;
            }
            this.allUnits.set(config.id, units);
            Array<Spell> spells = new Array<>();
            // Created fresh for each army, so the stash is merged into every army separately.
            IntMap<Boolean> shouldSkip = new IntMap<>();
            for (int j = 0, safelen2 = config.spells.length; j < safelen2; ++j) {
                SpellConfig spellConfig = config.spells.__get(j);
                Spell spell = new Spell(this.attacker.battle);
                // When a stashed spell of the same type exists, the army's spell is built from it
                // with the configured amount, and the type is marked so the merge loop below does
                // not add it a second time.
                Spell battleStashedSpell = spells2.get(spellConfig.typeId);
                if (Runtime.eq((Object) battleStashedSpell, (Object) null)) {
                    spell.configure(spellConfig, true);
                    spell.amount = spell.amount + spellConfig.amount;
                    spell.paidAmount = spell.paidAmount + 0;
                    spell.armyId = config.id;
                } else {
                    spell.configureArmySpell(battleStashedSpell, spellConfig.amount, config.id);
                    shouldSkip.set(spellConfig.typeId, true);
                }
                spells.push(spell);
                // The paid amount comes from the paid object when there is one, else from
                // paidAmount when the spell is consumable-paid, else it is 0.
                int spellPaidAmount = spell.paid != null ? spell.paid.paidAmount : spell.consumablePaid ? spell.paidAmount : 0;
                // With use costs, one event is fired per cost and the paid amount is reported only
                // with the first; for example, costs of 3 and 5 with 2 paid give events (3, 2) and
                // (5, 0).
                if (spell.useCosts != null && spell.useCosts.costs.length > 0) {
                    for (int k = 0, safelen3 = spell.useCosts.costs.length; k < safelen3; ++k) {
                        UseCost cost = spell.useCosts.costs.__get(k);

                        Dispatcher eventManager2 = (spell.battle.events);

                        if (eventManager2._onSpellAdded != null) {
                            eventManager2._onSpellAdded.__hx_invoke5_o(spell.typeId, Runtime.undefined, spell.level, Runtime.undefined, cost.amount, Runtime.undefined, spellPaidAmount, Runtime.undefined, spell.armyId, Runtime.undefined);
                        }

                        spellPaidAmount = 0;
                    }
                } else {
                    Dispatcher eventManager2 = (spell.battle.events);

                    if (eventManager2._onSpellAdded != null)
                        eventManager2._onSpellAdded.__hx_invoke5_o(spell.typeId, Runtime.undefined, spell.level, Runtime.undefined, spell.amount, Runtime.undefined, spellPaidAmount, Runtime.undefined, spell.armyId, Runtime.undefined);
                }
                // Recomputed because the event loop above zeroed it, so the total counts the full
                // paid amount once.
                spellPaidAmount = spell.paid != null ? spell.paid.paidAmount : spell.consumablePaid ? spell.paidAmount : 0;
                this.totalSpellReserve = this.totalSpellReserve + (spell.amount + spellPaidAmount);
            }
            // Stashed spells that this army's config does not list are still added, with amount 0,
            // so their paid amount alone counts toward the total.
            Object it = spells2.iterator();
            while (Runtime.toBool(Runtime.callField(it, "hasNext", null))) {
                Spell battleStashedSpell = (Spell)Runtime.callField(it, "next", null);
                if (!shouldSkip.exists(battleStashedSpell.typeId)) {
                    Spell spell = new Spell(this.attacker.battle);
                    spell.configureArmySpell(battleStashedSpell, 0, config.id);
                    spells.push(spell);
                    int spellPaidAmount = spell.paid != null ? spell.paid.paidAmount : spell.consumablePaid ? spell.paidAmount : 0;
                    Dispatcher eventManager2 = (this.attacker.battle.events);
                    if (eventManager2._onSpellAdded != null)
                        eventManager2._onSpellAdded.__hx_invoke5_o(spell.typeId, Runtime.undefined, spell.level, Runtime.undefined, spell.amount, Runtime.undefined, spellPaidAmount, Runtime.undefined, config.id, Runtime.undefined);
                    spellPaidAmount = spell.paid != null ? spell.paid.paidAmount : spell.consumablePaid ? spell.paidAmount : 0;
                    this.totalSpellReserve = this.totalSpellReserve + (spell.amount + spellPaidAmount);
                }
            }
            this.allSpells.set(config.id, spells);
            // Select the lowest army id, preferring armies that have any units or spells.
            if (selected <= 0 || selected > config.id) {
                selected = config.id;
            }
            // For example, an empty army 3 and an army 5 with units leave selected at 3 and id at
            // 5, so army 5 is chosen. If every army is empty, the lowest id is kept.
            if (units.length > 0 || spells.length > 0) {
                if (id <= 0 || id > config.id)
                    id = config.id;
            }
        }
        if (id > 0) {
            selected = id;
        }
        // With no configs, selected becomes 0, and the event still fires with 0.
        this.selected = selected;
        Dispatcher eventManager = (this.attacker.battle.events);

        if (eventManager._onArmySelected != null)
            eventManager._onArmySelected.__hx_invoke1_o((double)selected, Runtime.undefined);
    }

    /**
     * Lookups answer only for the army in use; before useArmy, or for another army id, they return
     * null.
     */
    public final Spell getSpell(int typeId, int armyId) {
        if (this.current >= 0 && this.current == armyId) {
            return spells.get(typeId);
        }
        return null;
    }

    public final UnitsReserve getUnit(int typeId, int armyId) {
        if (this.current >= 0 && this.current == armyId) {
            return units.get(typeId);
        }
        return null;
    }

    public final Battle get_battle() {
        return this.attacker.battle;
    }

    /**
     * Both totals must be at or below zero, so negative counts from extra use calls also count as
     * exhausted.
     */
    public final boolean isExhausted() {
        return this.totalSpellReserve <= 0 && this.totalUnitsReserve <= 0;
    }

    /**
     * Non-positive ids are ignored, and once useArmy has set current, the selection can no longer
     * change.
     */
    public final void selectArmy(int armyId) {
        if (this.selected != armyId && armyId > 0) {
            if (this.current < 0)
                this.selected = armyId;
        }
    }

    /**
     * Commits the selected army, then places and spawns every unit of every reserve.
     */
    public final void spawnAll() {
        this.useArmy();
        Object it = this.units.iterator();
        while (Runtime.toBool(Runtime.callField(it, "hasNext", null))) {
            UnitsReserve reserve = (UnitsReserve)Runtime.callField(it, "next", null);
            // The amount is read once, so the number of spawns is fixed at the reserve amount at
            // that point.
            int count = reserve.amount;
            for (int i = 0; i < count; i++) {
                this.attacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
                this.attacker.battle.cmd.runInternal(Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
            }
        }
    }

    public void useArmy() {
        // A second call returns here, because the first call nulls both maps.
        if (this.allUnits == null || this.allSpells == null)
            return;
        // Totals restart from zero, so reserves of armies that were not selected no longer count.
        this.totalUnitsReserve = 0;
        this.totalSpellReserve = 0;
        // When no army is selected, the totals stay 0 and the maps are still nulled, so
        // isExhausted then returns true.
        if (this.selected > 0) {
            this.current = this.selected;

            Dispatcher eventManager = (this.attacker.battle.events);

            if (eventManager._onArmySelected != null)
                eventManager._onArmySelected.__hx_invoke1_o(this.current, Runtime.undefined);

            Array<UnitsReserve> units = this.allUnits.get(this.selected);
            if (units != null) {
                for (int i = 0, safelen = units.length; i < safelen; ++i) {
                    UnitsReserve reserve = units.__get(i);

                    // A later reserve with the same typeId replaces the earlier one in the map,
                    // while both amounts are still added to the total.
                    this.units.set(reserve.typeId, reserve);
                    this.totalUnitsReserve = this.totalUnitsReserve + reserve.amount;
                }
            }
            Array<Spell> spells = this.allSpells.get(this.selected);
            if (spells != null) {
                for (int i = 0, safelen = spells.length; i < safelen; ++i) {
                    Spell spell = spells.__get(i);

                    this.spells.set(spell.typeId, spell);
                    // The same paid-amount rule as in configure, so a spell's total counts its
                    // amount plus its paid share.
                    int amount = spell.paid != null ? spell.paid.paidAmount : spell.consumablePaid ? spell.paidAmount : 0;
                    this.totalSpellReserve = this.totalSpellReserve + (spell.amount + amount);
                }
            }
        }
        // From here on, the boost methods and a repeated useArmy find no per-army maps to work on.
        this.allUnits = null;
        this.allSpells = null;
    }

    /**
     * Decrements with no check, so the total can go below zero.
     */
    public final void useSpell() {
        this.totalSpellReserve = this.totalSpellReserve - 1;
    }

    public final void useUnit() {
        this.totalUnitsReserve = this.totalUnitsReserve - 1;
    }
}
