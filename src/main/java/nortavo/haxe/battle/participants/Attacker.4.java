package nortavo.haxe.battle.participants;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.actors.behaviors.ClanUnits;
import nortavo.haxe.battle.actors.behaviors.SquadBehavior;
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
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import nortavo.haxe.battle.spells.LaunchedSpell;

import haxe.ds.IntMap;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Attacker side of a battle: each tick advances launched spells, spawns clan reinforcements and
 * drives every unit through state, attack or movement, squad orders, effect expiry and skills.
 */
public class Attacker extends Participant {
    public Array<LaunchedSpell> launchedSpells;
    public boolean shouldSpawnAll;
    public Array<Unit> units;
    public Army army;
    public int supportUnitsAlive;
    public int totalUnitsReserve;
    public IntMap<UnitsReserve> unitsReserves;
    public ClanUnits clanUnits;
    public int totalSpellReserve;

    /**
     * Per-tick update. Order matters: spells resolve first, so damage and effects they apply this
     * tick are seen by the unit loop below in the same tick.
     */
    public final void tick() {
        if (launchedSpells.length > 0) {
            Array<LaunchedSpell> unsettedSpells = null;
            for (int i = 0; i < launchedSpells.length; i++) {
                final LaunchedSpell launchedSpell = launchedSpells.__get(i);
                // A launched spell moves through three phases: arrivalTicksLeft counts down while
                // the spell travels, the tick it reaches 0 is the first hit, and then
                // removeTicksLeft counts the active time, with a repeat hit every repeatInterval
                // ticks.
                if (launchedSpell.arrivalTicksLeft > 0) {
                    --launchedSpell.arrivalTicksLeft;
                }
                else if (launchedSpell.arrivalTicksLeft == 0) {
                    // Setting -1 marks the spell as arrived, so this branch runs only once and
                    // later ticks fall through to the removeTicksLeft branch.
                    launchedSpell.arrivalTicksLeft = -1;
                    // The first hit uses up one active tick, as each repeat tick does below.
                    --launchedSpell.removeTicksLeft;
                    // The repeat countdown restarts from the first hit, so the next hit comes
                    // repeatInterval ticks later.
                    launchedSpell.repeatTicksLeft = launchedSpell.spell.repeatInterval;
                    final Dispatcher spellEvents = launchedSpell.spell.battle.events;
                    if (spellEvents._onSpellApplied != null) spellEvents._onSpellApplied.__hx_invoke4_o(launchedSpell.id, Runtime.undefined, launchedSpell.spell.typeId, Runtime.undefined, launchedSpell.col, Runtime.undefined, launchedSpell.row, Runtime.undefined);
                    // actorsInRange is built only once, on the first hit, and reused for every
                    // repeat. It holds the map's per-cell actor arrays themselves, so actors that
                    // enter or leave those cells later are still seen.
                    if (launchedSpell.actorsInRange == null) {
                        final Dispatcher arrivalEvents = launchedSpell.spell.battle.events;
                        if (arrivalEvents._onSpellArrived != null) arrivalEvents._onSpellArrived.__hx_invoke3_o(launchedSpell.spell.typeId, Runtime.undefined, launchedSpell.col, Runtime.undefined, launchedSpell.row, Runtime.undefined);
                        launchedSpell.actorsInRange = new Array<Array<Actor>>();
                        // The scan box is clamped at 0 on the low side and at map.cols/rows on the
                        // high side. For example, col 2 with radius 3 on a 10-column map scans x
                        // from 0 up to but not including 6.
                        final int minX = (int)Math.max(0, launchedSpell.col - launchedSpell.spell.radius);
                        final int minY = (int)Math.max(0, launchedSpell.row - launchedSpell.spell.radius);
                        final int maxX = (int)Math.ceil((launchedSpell.col + launchedSpell.spell.radius >= launchedSpell.spell.battle.map.cols) ? launchedSpell.spell.battle.map.cols : (launchedSpell.col + launchedSpell.spell.radius + 1));
                        final int maxY = (int)Math.ceil((launchedSpell.row + launchedSpell.spell.radius >= launchedSpell.spell.battle.map.rows) ? launchedSpell.spell.battle.map.rows : (launchedSpell.row + launchedSpell.spell.radius + 1));
                        final Array<Cell> cellsInRange = new Array<Cell>();
                        // For radius 3, squareRad is 9, so a cell at (3, 1) away is inside (10 > 9
                        // is false only for distance ≤ 9; 9 + 1 = 10 is outside). The disc
                        // includes its edge.
                        final double squareRad = (double) launchedSpell.spell.radius * launchedSpell.spell.radius;//square of effect radius
                        for (int x = minX; x < maxX; x++) {
                            for (int y = minY; y < maxY; y++) {
                                //squared Euclidean distance from the spell center must not exceed squareRad
                                if (((double)x - launchedSpell.col) * ((double)x - launchedSpell.col) + ((double)y - launchedSpell.row) * ((double)y - launchedSpell.row) <= squareRad) {
                                    // Cells in BattleMap.cells are created on demand, so later
                                    // lookups for the same coordinates return the same shared Cell
                                    // objects.
                                    if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null) {
                                        BattleMap.cells.__set(x, new Array<>());
                                    }
                                    if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null) {
                                        BattleMap.cells.__get(x).__set(y, new Cell(x, y));
                                    }
                                    cellsInRange.push(BattleMap.cells.__get(x).__get(y));
                                }
                            }
                        }
                        if (cellsInRange.length > 0) {
                            for (int k = 0; k < cellsInRange.length; k++) {
                                final Cell cell = cellsInRange.__get(k);
                                launchedSpell.actorsInRange.push(launchedSpell.spell.battle.map.actors.__get(cell.col).__get(cell.row));
                            }
                        }
                    }
                    // actors collects everyone already hit in this application. An actor that
                    // appears in more than one cell list is damaged and given effects only once.
                    final Array<Actor> actors = new Array<Actor>();
                    for (int p = 0; p < launchedSpell.actorsInRange.length; p++) {
                        final Array<Actor> cellActors = launchedSpell.actorsInRange.__get(p);
                        for (int q = 0; q < cellActors.length; q++) {
                            final Actor actor = cellActors.__get(q);
                            // When targetTypes is 0, targeting is done by flags: every bit in
                            // targetFlags must be set on the actor, and the actor must have none
                            // of the boost-building, spell or boost-custom bits that targetFlags
                            // leaves clear. Otherwise targetTypes is matched against the movement
                            // kind, and an actor with no movement counts as kind 1.
                            if (((launchedSpell.spell.targetTypes == 0) ? ((launchedSpell.spell.targetFlags ^ actor.flags) & (launchedSpell.spell.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFSpell | ActorFlags.AFBoostCustom)) == 0 : ((launchedSpell.spell.targetTypes & ((actor.movement == null) ? 1 : actor.movement.kind)) != 0))
                                    && actors.indexOf(actor, null) < 0) {
                                if (launchedSpell.spell.targetEffects != null) {
                                    for (int t = 0; t < launchedSpell.spell.targetEffects.length; t++) {
                                        final EffectConfig config = launchedSpell.spell.targetEffects.__get(t);
                                        if (actor != null && actor != null) {
                                            final Effect aura;
                                            switch (config.effectType) {
                                                case 1:
                                                    aura = new MovementSpeedEffect(actor, actor);
                                                    break;
                                                case 2:
                                                    aura = new AttackSpeedEffect(actor, actor);
                                                    break;
                                                case 3:
                                                    aura = new VisualEffect(actor, actor);
                                                    break;
                                                case 4:
                                                    aura = new InvisibilityEffect(actor, actor);
                                                    break;
                                                case 5:
                                                    aura = new CounterEffect(actor, actor);
                                                    break;
                                                case 6:
                                                    aura = new StunEffect(actor, actor);
                                                    break;
                                                default:
                                                    // Only effect types 1 to 6 are supported. Any other
                                                    // effectType in the spell config aborts the whole
                                                    // tick with an exception.
                                                    throw HaxeException.wrap(new NotImplementedException(null,
                                                            new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                                            new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
                                                            new String[]{"lineNumber"}, new double[]{73.0})));
                                            }
                                            aura.configure(config);
                                            // Buildings and other actors run the same effect-group
                                            // merge. The difference is that a building is also
                                            // queued in its Defender owner's buildingsToActivate.
                                            // Because of the cast, a building's owner must be a
                                            // Defender.
                                            if (!Runtime.valEq(actor.actorData.kind, "building")) {
                                                final Effects effects = actor.effects;
                                                EffectGroup eg = null;
                                                // Effects are grouped by matching type and group on
                                                // the group's current best effect. There is at most
                                                // one group per (type, group) pair.
                                                for (int g = 0; g < effects.groups.length; g++) {
                                                    final EffectGroup check = effects.groups.__get(g);
                                                    if (check.best.type == aura.type && check.best.group == aura.group) {
                                                        eg = check;
                                                        break;
                                                    }
                                                }
                                                EffectGroup newGroup;
                                                if (eg == null) {
                                                    newGroup = new EffectGroup(aura);
                                                    effects.groups.push(newGroup);
                                                }
                                                else {
                                                    boolean canApply = true;
                                                    // Multi-type groups have a negative group or type 5.
                                                    // In these groups effects from different owners
                                                    // stack, and a repeat from the same owner only
                                                    // refreshes that owner's duration.
                                                    if (!(eg.best.group >= 0 && eg.best.type != 5)) {//isMultiType
                                                        for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                            final Effect ef = eg.appliedEffects.__get(k);
                                                            if (ef.owner == aura.owner) {
                                                                ef.durationTicks = aura.durationTicks;
                                                                ef.infiniteDuration = aura.infiniteDuration;
                                                                final Dispatcher events = ef.owner.owner.battle.events;
                                                                if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
                                                                canApply = false;
                                                                break;
                                                            }
                                                        }
                                                        if (canApply) {
                                                            eg.appliedEffects.push(aura);
                                                            final Dispatcher events = aura.owner.owner.battle.events;
                                                            final String typeName = EffectType_Impl_.toString(aura.type);
                                                            if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                            if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                        }
                                                    }
                                                    else if (eg.appliedEffects.length == 0) {
                                                        eg.best = aura;
                                                        eg.appliedEffects.push(aura);
                                                        final Dispatcher events = aura.owner.owner.battle.events;
                                                        final String typeName = EffectType_Impl_.toString(aura.type);
                                                        if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                        if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                    }
                                                    else {
                                                        final int compare = eg.best.compare(aura);
                                                        // The current best is at least as strong. The new
                                                        // effect never replaces it. It can only lengthen
                                                        // durations, or sit alongside as a weaker effect
                                                        // that lasts longer.
                                                        if (compare >= 0) {
                                                            canApply = false;
                                                            // This is skipped when the new effect lasts no
                                                            // longer than the best: its duration is not greater,
                                                            // and it is not infinite while the best is finite.
                                                            if (!(aura.durationTicks <= eg.best.durationTicks && (!aura.infiniteDuration || eg.best.infiniteDuration))) {
                                                                // Equal strength with a longer duration just extends
                                                                // the best. Any other entries that the extended best
                                                                // now outlasts are pruned.
                                                                if (compare == 0) {
                                                                    eg.best.durationTicks = aura.durationTicks;
                                                                    eg.best.infiniteDuration = aura.infiniteDuration;
                                                                    final Dispatcher events = eg.best.owner.owner.battle.events;
                                                                    if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);

                                                                    Array<Effect> toRemove = null;
                                                                    if (!(eg.best == null)) {
                                                                        for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                            final Effect ef = eg.appliedEffects.__get(k);
                                                                            if (!(ef == eg.best)) {
                                                                                if (eg.best.infiniteDuration || eg.best.durationTicks >= ef.durationTicks) {
                                                                                    if (toRemove == null) toRemove = new Array<Effect>();
                                                                                    toRemove.push(ef);
                                                                                }
                                                                            }
                                                                        }
                                                                        if (toRemove != null) {
                                                                            for (int m = 0; m < toRemove.length; m++) {
                                                                                eg.appliedEffects.remove(toRemove.__get(m));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                else {
                                                                    // The new effect is weaker but longer-lasting, so it
                                                                    // is kept as a fallback. It is dropped if a stronger
                                                                    // entry already outlasts it, or if an equal-strength
                                                                    // entry exists (that entry is extended instead).
                                                                    // Weaker entries it outlasts are removed.
                                                                    canApply = true;
                                                                    Array<Effect> toRemove = null;
                                                                    for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                        final Effect ef = eg.appliedEffects.__get(k);
                                                                        if (!(ef == eg.best)) {
                                                                            final int compare2 = ef.compare(aura);
                                                                            if (compare2 > 0) {
                                                                                if (ef.durationTicks > aura.durationTicks || (ef.infiniteDuration && !aura.infiniteDuration)) {
                                                                                    canApply = false;
                                                                                    break;
                                                                                }
                                                                            }
                                                                            else if (compare2 == 0) {
                                                                                if (aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
                                                                                    ef.durationTicks = aura.durationTicks;
                                                                                    ef.infiniteDuration = aura.infiniteDuration;
                                                                                    final Dispatcher events = ef.owner.owner.battle.events;
                                                                                    if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
                                                                                }
                                                                                canApply = false;
                                                                                break;
                                                                            }
                                                                            else {
                                                                                if (aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
                                                                                    if (toRemove == null) toRemove = new Array<Effect>();
                                                                                    toRemove.push(ef);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    if (canApply) {
                                                                        eg.appliedEffects.push(aura);
                                                                    }
                                                                    if (toRemove != null) {
                                                                        for (int m = 0; m < toRemove.length; m++) {
                                                                            eg.appliedEffects.remove(toRemove.__get(m));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        else {
                                                            // The new effect is stronger, so it replaces the
                                                            // best. The old best's removal is announced only if
                                                            // its target is still alive. Entries the new best
                                                            // outlasts are then pruned.
                                                            if (eg.best.target.life != null && eg.best.target.life.hp > 0) {
                                                                final Dispatcher events = eg.best.owner.owner.battle.events;
                                                                if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);
                                                            }
                                                            eg.best = aura;
                                                            Array<Effect> toRemove2 = null;
                                                            if (!(eg.best == null)) {
                                                                for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                    final Effect ef = eg.appliedEffects.__get(k);
                                                                    if (!(ef == eg.best)) {
                                                                        if (eg.best.infiniteDuration || eg.best.durationTicks >= ef.durationTicks) {
                                                                            if (toRemove2 == null) toRemove2 = new Array<Effect>();
                                                                            toRemove2.push(ef);
                                                                        }
                                                                    }
                                                                }
                                                                if (toRemove2 != null) {
                                                                    for (int m = 0; m < toRemove2.length; m++) {
                                                                        eg.appliedEffects.remove(toRemove2.__get(m));
                                                                    }
                                                                }
                                                            }
                                                            eg.appliedEffects.push(aura);
                                                            final Dispatcher events = aura.owner.owner.battle.events;
                                                            final String typeName = EffectType_Impl_.toString(aura.type);
                                                            if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                            if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                        }
                                                    }
                                                    // A null newGroup means nothing new took effect, so
                                                    // stat recomputation is skipped.
                                                    newGroup = canApply ? eg : null;
                                                }
                                                if (newGroup != null) {
                                                    // Stats for this effect type are rebuilt from
                                                    // scratch: reset, then every group of the same type
                                                    // appends its contribution (all entries in
                                                    // multi-type groups, only the best in the others),
                                                    // then the best applies the result. Dropping the
                                                    // reset would count contributions twice.
                                                    newGroup.best.resetEffect();
                                                    for (int g = 0; g < effects.groups.length; g++) {
                                                        final EffectGroup check = effects.groups.__get(g);
                                                        if (check.best.type == newGroup.best.type) {
                                                            if (!(check.best.group >= 0 && check.best.type != 5)) {//isMultiType
                                                                for (int k = 0; k < check.appliedEffects.length; k++) {
                                                                    check.appliedEffects.__get(k).appendEffect();
                                                                }
                                                            }
                                                            else {
                                                                if (check.best != null) {
                                                                    check.best.appendEffect();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    newGroup.best.applyEffect();
                                                }
                                            }
                                            else {
                                                final Building building = (Building) actor;
                                                final Defender owner = (Defender) building.owner;
                                                if (owner.buildingsToActivate == null) {
                                                    owner.buildingsToActivate = new Array<>();
                                                }
                                                owner.buildingsToActivate.push(building);
                                                final Effects effects = building.effects;
                                                EffectGroup eg = null;
                                                for (int g = 0; g < effects.groups.length; g++) {
                                                    final EffectGroup check = effects.groups.__get(g);
                                                    if (check.best.type == aura.type && check.best.group == aura.group) {
                                                        eg = check;
                                                        break;
                                                    }
                                                }
                                                EffectGroup newGroup;
                                                if (eg == null) {
                                                    newGroup = new EffectGroup(aura);
                                                    effects.groups.push(newGroup);
                                                }
                                                else {
                                                    boolean canApply = true;
                                                    if (!(eg.best.group >= 0 && eg.best.type != 5)) {//isMultiType
                                                        for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                            final Effect ef = eg.appliedEffects.__get(k);
                                                            if (ef.owner == aura.owner) {
                                                                ef.durationTicks = aura.durationTicks;
                                                                ef.infiniteDuration = aura.infiniteDuration;
                                                                final Dispatcher events = ef.owner.owner.battle.events;
                                                                if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
                                                                canApply = false;
                                                                break;
                                                            }
                                                        }
                                                        if (canApply) {
                                                            eg.appliedEffects.push(aura);
                                                            final Dispatcher events = aura.owner.owner.battle.events;
                                                            final String typeName = EffectType_Impl_.toString(aura.type);
                                                            if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                            if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                        }
                                                    }
                                                    else if (eg.appliedEffects.length == 0) {
                                                        eg.best = aura;
                                                        eg.appliedEffects.push(aura);
                                                        final Dispatcher events = aura.owner.owner.battle.events;
                                                        final String typeName = EffectType_Impl_.toString(aura.type);
                                                        if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                        if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                    }
                                                    else {
                                                        final int compare = eg.best.compare(aura);
                                                        if (compare >= 0) {
                                                            canApply = false;
                                                            if (!(aura.durationTicks <= eg.best.durationTicks && (!aura.infiniteDuration || eg.best.infiniteDuration))) {
                                                                if (compare == 0) {
                                                                    eg.best.durationTicks = aura.durationTicks;
                                                                    eg.best.infiniteDuration = aura.infiniteDuration;
                                                                    final Dispatcher events = eg.best.owner.owner.battle.events;
                                                                    if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);

                                                                    Array<Effect> toRemove = null;
                                                                    if (!(eg.best == null)) {
                                                                        for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                            final Effect ef = eg.appliedEffects.__get(k);
                                                                            if (!(ef == eg.best)) {
                                                                                if (eg.best.infiniteDuration || eg.best.durationTicks >= ef.durationTicks) {
                                                                                    if (toRemove == null) toRemove = new Array<Effect>();
                                                                                    toRemove.push(ef);
                                                                                }
                                                                            }
                                                                        }
                                                                        if (toRemove != null) {
                                                                            for (int m = 0; m < toRemove.length; m++) {
                                                                                eg.appliedEffects.remove(toRemove.__get(m));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                else {
                                                                    canApply = true;
                                                                    Array<Effect> toRemove = null;
                                                                    for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                        final Effect ef = eg.appliedEffects.__get(k);
                                                                        if (!(ef == eg.best)) {
                                                                            final int compare2 = ef.compare(aura);
                                                                            if (compare2 > 0) {
                                                                                if (ef.durationTicks > aura.durationTicks || (ef.infiniteDuration && !aura.infiniteDuration)) {
                                                                                    canApply = false;
                                                                                    break;
                                                                                }
                                                                            }
                                                                            else if (compare2 == 0) {
                                                                                if (aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
                                                                                    ef.durationTicks = aura.durationTicks;
                                                                                    ef.infiniteDuration = aura.infiniteDuration;
                                                                                    final Dispatcher events = ef.owner.owner.battle.events;
                                                                                    if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
                                                                                }
                                                                                canApply = false;
                                                                                break;
                                                                            }
                                                                            else {
                                                                                if (aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
                                                                                    if (toRemove == null) toRemove = new Array<Effect>();
                                                                                    toRemove.push(ef);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    if (canApply) {
                                                                        eg.appliedEffects.push(aura);
                                                                    }
                                                                    if (toRemove != null) {
                                                                        for (int m = 0; m < toRemove.length; m++) {
                                                                            eg.appliedEffects.remove(toRemove.__get(m));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        else {
                                                            if (eg.best.target.life != null && eg.best.target.life.hp > 0) {
                                                                final Dispatcher events = eg.best.owner.owner.battle.events;
                                                                if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);
                                                            }
                                                            eg.best = aura;
                                                            Array<Effect> toRemove2 = null;
                                                            if (!(eg.best == null)) {
                                                                for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                    final Effect ef = eg.appliedEffects.__get(k);
                                                                    if (!(ef == eg.best)) {
                                                                        if (eg.best.infiniteDuration || eg.best.durationTicks >= ef.durationTicks) {
                                                                            if (toRemove2 == null) toRemove2 = new Array<Effect>();
                                                                            toRemove2.push(ef);
                                                                        }
                                                                    }
                                                                }
                                                                if (toRemove2 != null) {
                                                                    for (int m = 0; m < toRemove2.length; m++) {
                                                                        eg.appliedEffects.remove(toRemove2.__get(m));
                                                                    }
                                                                }
                                                            }
                                                            eg.appliedEffects.push(aura);
                                                            final Dispatcher events = aura.owner.owner.battle.events;
                                                            final String typeName = EffectType_Impl_.toString(aura.type);
                                                            if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                            if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                        }
                                                    }
                                                    newGroup = canApply ? eg : null;
                                                }
                                                if (newGroup != null) {
                                                    newGroup.best.resetEffect();
                                                    for (int g = 0; g < effects.groups.length; g++) {
                                                        final EffectGroup check = effects.groups.__get(g);
                                                        if (check.best.type == newGroup.best.type) {
                                                            if (!(check.best.group >= 0 && check.best.type != 5)) {//isMultiType
                                                                for (int k = 0; k < check.appliedEffects.length; k++) {
                                                                    check.appliedEffects.__get(k).appendEffect();
                                                                }
                                                            }
                                                            else {
                                                                if (check.best != null) {
                                                                    check.best.appendEffect();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    newGroup.best.applyEffect();
                                                }
                                            }
                                        }
                                    }
                                }
                                // Damage is dealt after effects are applied, and even when the
                                // spell has no targetEffects. An actor with a null life would
                                // throw here.
                                actor.life.damage(BattleBoostMechanics.getSpellAttackPower(launchedSpell.spell, actor), "spellDamage", null);
                                actors.push(actor);
                            }
                        }
                    }
                }
                else if (launchedSpell.removeTicksLeft > 0) {
                    --launchedSpell.removeTicksLeft;
                    --launchedSpell.repeatTicksLeft;
                    if (launchedSpell.repeatTicksLeft <= 0) {
                        launchedSpell.repeatTicksLeft = launchedSpell.spell.repeatInterval;
                        final Dispatcher spellEvents = launchedSpell.spell.battle.events;
                        if (spellEvents._onSpellApplied != null) spellEvents._onSpellApplied.__hx_invoke4_o(launchedSpell.id, Runtime.undefined, launchedSpell.spell.typeId, Runtime.undefined, launchedSpell.col, Runtime.undefined, launchedSpell.row, Runtime.undefined);
                        if (launchedSpell.actorsInRange == null) {
                            final Dispatcher arrivalEvents = launchedSpell.spell.battle.events;
                            if (arrivalEvents._onSpellArrived != null) arrivalEvents._onSpellArrived.__hx_invoke3_o(launchedSpell.spell.typeId, Runtime.undefined, launchedSpell.col, Runtime.undefined, launchedSpell.row, Runtime.undefined);
                            launchedSpell.actorsInRange = new Array<Array<Actor>>();
                            final int minX = (int)Math.max(0, launchedSpell.col - launchedSpell.spell.radius);
                            final int minY = (int)Math.max(0, launchedSpell.row - launchedSpell.spell.radius);
                            final int maxX = (int)Math.ceil((launchedSpell.col + launchedSpell.spell.radius >= launchedSpell.spell.battle.map.cols) ? launchedSpell.spell.battle.map.cols : (launchedSpell.col + launchedSpell.spell.radius + 1));
                            final int maxY = (int)Math.ceil((launchedSpell.row + launchedSpell.spell.radius >= launchedSpell.spell.battle.map.rows) ? launchedSpell.spell.battle.map.rows : (launchedSpell.row + launchedSpell.spell.radius + 1));
                            final Array<Cell> cellsInRange = new Array<Cell>();
                            final double squareRad = (double) launchedSpell.spell.radius * launchedSpell.spell.radius;//square of effect radius
                            for (int x = minX; x < maxX; x++) {
                                for (int y = minY; y < maxY; y++) {
                                    //squared Euclidean distance from the spell center must not exceed squareRad
                                    if (((double)x - launchedSpell.col) * ((double)x - launchedSpell.col) + ((double)y - launchedSpell.row) * ((double)y - launchedSpell.row) <= squareRad) {
                                        if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null) {
                                            BattleMap.cells.__set(x, new Array<>());
                                        }
                                        if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null) {
                                            BattleMap.cells.__get(x).__set(y, new Cell(x, y));
                                        }
                                        cellsInRange.push(BattleMap.cells.__get(x).__get(y));
                                    }
                                }
                            }
                            if (cellsInRange.length > 0) {
                                for (int k = 0; k < cellsInRange.length; k++) {
                                    final Cell cell = cellsInRange.__get(k);
                                    launchedSpell.actorsInRange.push(launchedSpell.spell.battle.map.actors.__get(cell.col).__get(cell.row));
                                }
                            }
                        }
                        final Array<Actor> actors = new Array<Actor>();
                        for (int p = 0; p < launchedSpell.actorsInRange.length; p++) {
                            final Array<Actor> cellActors = launchedSpell.actorsInRange.__get(p);
                            for (int q = 0; q < cellActors.length; q++) {
                                final Actor actor = cellActors.__get(q);
                                if (((launchedSpell.spell.targetTypes == 0) ? ((launchedSpell.spell.targetFlags ^ actor.flags) & (launchedSpell.spell.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFSpell | ActorFlags.AFBoostCustom)) == 0 : ((launchedSpell.spell.targetTypes & ((actor.movement == null) ? 1 : actor.movement.kind)) != 0))
                                        && actors.indexOf(actor, null) < 0) {
                                    if (launchedSpell.spell.targetEffects != null) {
                                        for (int t = 0; t < launchedSpell.spell.targetEffects.length; t++) {
                                            final EffectConfig config = launchedSpell.spell.targetEffects.__get(t);
                                            if (actor != null && actor != null) {
                                                final Effect aura;
                                                switch (config.effectType) {
                                                    case 1:
                                                        aura = new MovementSpeedEffect(actor, actor);
                                                        break;
                                                    case 2:
                                                        aura = new AttackSpeedEffect(actor, actor);
                                                        break;
                                                    case 3:
                                                        aura = new VisualEffect(actor, actor);
                                                        break;
                                                    case 4:
                                                        aura = new InvisibilityEffect(actor, actor);
                                                        break;
                                                    case 5:
                                                        aura = new CounterEffect(actor, actor);
                                                        break;
                                                    case 6:
                                                        aura = new StunEffect(actor, actor);
                                                        break;
                                                    default:
                                                        throw HaxeException.wrap(new NotImplementedException(null,
                                                                new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                                                new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
                                                                new String[]{"lineNumber"}, new double[]{73.0})));
                                                }
                                                aura.configure(config);
                                                // Same merge as the first-hit branch, with the
                                                // building and non-building cases written in the
                                                // opposite order.
                                                if (Runtime.valEq(actor.actorData.kind, "building")) {
                                                    final Building building = (Building) actor;
                                                    final Defender owner = (Defender) building.owner;
                                                    if (owner.buildingsToActivate == null) {
                                                        owner.buildingsToActivate = new Array<>();
                                                    }
                                                    owner.buildingsToActivate.push(building);
                                                    final Effects effects = building.effects;
                                                    EffectGroup eg = null;
                                                    for (int g = 0; g < effects.groups.length; g++) {
                                                        final EffectGroup check = effects.groups.__get(g);
                                                        if (check.best.type == aura.type && check.best.group == aura.group) {
                                                            eg = check;
                                                            break;
                                                        }
                                                    }
                                                    EffectGroup newGroup;
                                                    if (eg == null) {
                                                        newGroup = new EffectGroup(aura);
                                                        effects.groups.push(newGroup);
                                                    }
                                                    else {
                                                        boolean canApply = true;
                                                        if (!(eg.best.group >= 0 && eg.best.type != 5)) {//isMultiType
                                                            for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                final Effect ef = eg.appliedEffects.__get(k);
                                                                if (ef.owner == aura.owner) {
                                                                    ef.durationTicks = aura.durationTicks;
                                                                    ef.infiniteDuration = aura.infiniteDuration;
                                                                    final Dispatcher events = ef.owner.owner.battle.events;
                                                                    if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
                                                                    canApply = false;
                                                                    break;
                                                                }
                                                            }
                                                            if (canApply) {
                                                                eg.appliedEffects.push(aura);
                                                                final Dispatcher events = aura.owner.owner.battle.events;
                                                                final String typeName = EffectType_Impl_.toString(aura.type);
                                                                if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                                if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                            }
                                                        }
                                                        else if (eg.appliedEffects.length == 0) {
                                                            eg.best = aura;
                                                            eg.appliedEffects.push(aura);
                                                            final Dispatcher events = aura.owner.owner.battle.events;
                                                            final String typeName = EffectType_Impl_.toString(aura.type);
                                                            if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                            if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                        }
                                                        else {
                                                            final int compare = eg.best.compare(aura);
                                                            if (compare >= 0) {
                                                                canApply = false;
                                                                if (!(aura.durationTicks <= eg.best.durationTicks && (!aura.infiniteDuration || eg.best.infiniteDuration))) {
                                                                    if (compare == 0) {
                                                                        eg.best.durationTicks = aura.durationTicks;
                                                                        eg.best.infiniteDuration = aura.infiniteDuration;
                                                                        final Dispatcher events = eg.best.owner.owner.battle.events;
                                                                        if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);

                                                                        Array<Effect> toRemove = null;
                                                                        if (!(eg.best == null)) {
                                                                            for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                                final Effect ef = eg.appliedEffects.__get(k);
                                                                                if (!(ef == eg.best)) {
                                                                                    if (eg.best.infiniteDuration || eg.best.durationTicks >= ef.durationTicks) {
                                                                                        if (toRemove == null) toRemove = new Array<Effect>();
                                                                                        toRemove.push(ef);
                                                                                    }
                                                                                }
                                                                            }
                                                                            if (toRemove != null) {
                                                                                for (int m = 0; m < toRemove.length; m++) {
                                                                                    eg.appliedEffects.remove(toRemove.__get(m));
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    else {
                                                                        canApply = true;
                                                                        Array<Effect> toRemove = null;
                                                                        for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                            final Effect ef = eg.appliedEffects.__get(k);
                                                                            if (!(ef == eg.best)) {
                                                                                final int compare2 = ef.compare(aura);
                                                                                if (compare2 > 0) {
                                                                                    if (ef.durationTicks > aura.durationTicks || (ef.infiniteDuration && !aura.infiniteDuration)) {
                                                                                        canApply = false;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                                else if (compare2 == 0) {
                                                                                    if (aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
                                                                                        ef.durationTicks = aura.durationTicks;
                                                                                        ef.infiniteDuration = aura.infiniteDuration;
                                                                                        final Dispatcher events = ef.owner.owner.battle.events;
                                                                                        if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
                                                                                    }
                                                                                    canApply = false;
                                                                                    break;
                                                                                }
                                                                                else {
                                                                                    if (aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
                                                                                        if (toRemove == null) toRemove = new Array<Effect>();
                                                                                        toRemove.push(ef);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        if (canApply) {
                                                                            eg.appliedEffects.push(aura);
                                                                        }
                                                                        if (toRemove != null) {
                                                                            for (int m = 0; m < toRemove.length; m++) {
                                                                                eg.appliedEffects.remove(toRemove.__get(m));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            else {
                                                                if (eg.best.target.life != null && eg.best.target.life.hp > 0) {
                                                                    final Dispatcher events = eg.best.owner.owner.battle.events;
                                                                    if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);
                                                                }
                                                                eg.best = aura;
                                                                Array<Effect> toRemove2 = null;
                                                                if (!(eg.best == null)) {
                                                                    for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                        final Effect ef = eg.appliedEffects.__get(k);
                                                                        if (!(ef == eg.best)) {
                                                                            if (eg.best.infiniteDuration || eg.best.durationTicks >= ef.durationTicks) {
                                                                                if (toRemove2 == null) toRemove2 = new Array<Effect>();
                                                                                toRemove2.push(ef);
                                                                            }
                                                                        }
                                                                    }
                                                                    if (toRemove2 != null) {
                                                                        for (int m = 0; m < toRemove2.length; m++) {
                                                                            eg.appliedEffects.remove(toRemove2.__get(m));
                                                                        }
                                                                    }
                                                                }
                                                                eg.appliedEffects.push(aura);
                                                                final Dispatcher events = aura.owner.owner.battle.events;
                                                                final String typeName = EffectType_Impl_.toString(aura.type);
                                                                if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                                if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                            }
                                                        }
                                                        newGroup = canApply ? eg : null;
                                                    }
                                                    if (newGroup != null) {
                                                        newGroup.best.resetEffect();
                                                        for (int g = 0; g < effects.groups.length; g++) {
                                                            final EffectGroup check = effects.groups.__get(g);
                                                            if (check.best.type == newGroup.best.type) {
                                                                if (!(check.best.group >= 0 && check.best.type != 5)) {//isMultiType
                                                                    for (int k = 0; k < check.appliedEffects.length; k++) {
                                                                        check.appliedEffects.__get(k).appendEffect();
                                                                    }
                                                                }
                                                                else {
                                                                    if (check.best != null) {
                                                                        check.best.appendEffect();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        newGroup.best.applyEffect();
                                                    }
                                                }
                                                else {
                                                    final Effects effects = actor.effects;
                                                    EffectGroup eg = null;
                                                    for (int g = 0; g < effects.groups.length; g++) {
                                                        final EffectGroup check = effects.groups.__get(g);
                                                        if (check.best.type == aura.type && check.best.group == aura.group) {
                                                            eg = check;
                                                            break;
                                                        }
                                                    }
                                                    EffectGroup newGroup;
                                                    if (eg == null) {
                                                        newGroup = new EffectGroup(aura);
                                                        effects.groups.push(newGroup);
                                                    }
                                                    else {
                                                        boolean canApply = true;
                                                        if (!(eg.best.group >= 0 && eg.best.type != 5)) {//isMultiType
                                                            for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                final Effect ef = eg.appliedEffects.__get(k);
                                                                if (ef.owner == aura.owner) {
                                                                    ef.durationTicks = aura.durationTicks;
                                                                    ef.infiniteDuration = aura.infiniteDuration;
                                                                    final Dispatcher events = ef.owner.owner.battle.events;
                                                                    if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
                                                                    canApply = false;
                                                                    break;
                                                                }
                                                            }
                                                            if (canApply) {
                                                                eg.appliedEffects.push(aura);
                                                                final Dispatcher events = aura.owner.owner.battle.events;
                                                                final String typeName = EffectType_Impl_.toString(aura.type);
                                                                if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                                if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                            }
                                                        }
                                                        else if (eg.appliedEffects.length == 0) {
                                                            eg.best = aura;
                                                            eg.appliedEffects.push(aura);
                                                            final Dispatcher events = aura.owner.owner.battle.events;
                                                            final String typeName = EffectType_Impl_.toString(aura.type);
                                                            if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                            if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                        }
                                                        else {
                                                            final int compare = eg.best.compare(aura);
                                                            if (compare >= 0) {
                                                                canApply = false;
                                                                if (!(aura.durationTicks <= eg.best.durationTicks && (!aura.infiniteDuration || eg.best.infiniteDuration))) {
                                                                    if (compare == 0) {
                                                                        eg.best.durationTicks = aura.durationTicks;
                                                                        eg.best.infiniteDuration = aura.infiniteDuration;
                                                                        final Dispatcher events = eg.best.owner.owner.battle.events;
                                                                        if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);

                                                                        Array<Effect> toRemove = null;
                                                                        if (!(eg.best == null)) {
                                                                            for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                                final Effect ef = eg.appliedEffects.__get(k);
                                                                                if (!(ef == eg.best)) {
                                                                                    if (eg.best.infiniteDuration || eg.best.durationTicks >= ef.durationTicks) {
                                                                                        if (toRemove == null) toRemove = new Array<Effect>();
                                                                                        toRemove.push(ef);
                                                                                    }
                                                                                }
                                                                            }
                                                                            if (toRemove != null) {
                                                                                for (int m = 0; m < toRemove.length; m++) {
                                                                                    eg.appliedEffects.remove(toRemove.__get(m));
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    else {
                                                                        canApply = true;
                                                                        Array<Effect> toRemove = null;
                                                                        for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                            final Effect ef = eg.appliedEffects.__get(k);
                                                                            if (!(ef == eg.best)) {
                                                                                final int compare2 = ef.compare(aura);
                                                                                if (compare2 > 0) {
                                                                                    if (ef.durationTicks > aura.durationTicks || (ef.infiniteDuration && !aura.infiniteDuration)) {
                                                                                        canApply = false;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                                else if (compare2 == 0) {
                                                                                    if (aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
                                                                                        ef.durationTicks = aura.durationTicks;
                                                                                        ef.infiniteDuration = aura.infiniteDuration;
                                                                                        final Dispatcher events = ef.owner.owner.battle.events;
                                                                                        if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
                                                                                    }
                                                                                    canApply = false;
                                                                                    break;
                                                                                }
                                                                                else {
                                                                                    if (aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
                                                                                        if (toRemove == null) toRemove = new Array<Effect>();
                                                                                        toRemove.push(ef);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        if (canApply) {
                                                                            eg.appliedEffects.push(aura);
                                                                        }
                                                                        if (toRemove != null) {
                                                                            for (int m = 0; m < toRemove.length; m++) {
                                                                                eg.appliedEffects.remove(toRemove.__get(m));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            else {
                                                                if (eg.best.target.life != null && eg.best.target.life.hp > 0) {
                                                                    final Dispatcher events = eg.best.owner.owner.battle.events;
                                                                    if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);
                                                                }
                                                                eg.best = aura;
                                                                Array<Effect> toRemove2 = null;
                                                                if (!(eg.best == null)) {
                                                                    for (int k = 0; k < eg.appliedEffects.length; k++) {
                                                                        final Effect ef = eg.appliedEffects.__get(k);
                                                                        if (!(ef == eg.best)) {
                                                                            if (eg.best.infiniteDuration || eg.best.durationTicks >= ef.durationTicks) {
                                                                                if (toRemove2 == null) toRemove2 = new Array<Effect>();
                                                                                toRemove2.push(ef);
                                                                            }
                                                                        }
                                                                    }
                                                                    if (toRemove2 != null) {
                                                                        for (int m = 0; m < toRemove2.length; m++) {
                                                                            eg.appliedEffects.remove(toRemove2.__get(m));
                                                                        }
                                                                    }
                                                                }
                                                                eg.appliedEffects.push(aura);
                                                                final Dispatcher events = aura.owner.owner.battle.events;
                                                                final String typeName = EffectType_Impl_.toString(aura.type);
                                                                if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
                                                                if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
                                                            }
                                                        }
                                                        newGroup = canApply ? eg : null;
                                                    }
                                                    if (newGroup != null) {
                                                        newGroup.best.resetEffect();
                                                        for (int g = 0; g < effects.groups.length; g++) {
                                                            final EffectGroup check = effects.groups.__get(g);
                                                            if (check.best.type == newGroup.best.type) {
                                                                if (!(check.best.group >= 0 && check.best.type != 5)) {//isMultiType
                                                                    for (int k = 0; k < check.appliedEffects.length; k++) {
                                                                        check.appliedEffects.__get(k).appendEffect();
                                                                    }
                                                                }
                                                                else {
                                                                    if (check.best != null) {
                                                                        check.best.appendEffect();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        newGroup.best.applyEffect();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    actor.life.damage(BattleBoostMechanics.getSpellAttackPower(launchedSpell.spell, actor), "spellDamage", null);
                                    actors.push(actor);
                                }
                            }
                        }
                    }
                }
                // A spell is settled once it has arrived and its active ticks are used up. Removal
                // is deferred so launchedSpells is not changed while it is being iterated.
                if (launchedSpell.removeTicksLeft <= 0 && launchedSpell.arrivalTicksLeft < 0) {
                    ((unsettedSpells == null) ? (unsettedSpells = new Array<LaunchedSpell>()) : unsettedSpells).push(launchedSpell);
                }
            }
            if (unsettedSpells != null) {
                for (int i = 0; i < unsettedSpells.length; i++) {
                    final LaunchedSpell toRemove = unsettedSpells.__get(i);
                    final Dispatcher events = toRemove.spell.battle.events;
                    if (events._onSpellEnded != null) events._onSpellEnded.__hx_invoke4_o(toRemove.id, Runtime.undefined, toRemove.spell.typeId, Runtime.undefined, toRemove.col, Runtime.undefined, toRemove.row, Runtime.undefined);
                    launchedSpells.remove(toRemove);
                }
                // The battle finishes only after a spell has ended this tick and nothing is left
                // to act: every unit is counted in supportUnitsAlive and no unit or spell reserve
                // remains in the attacker, the army or the clan units.
                if (supportUnitsAlive >= units.length && totalUnitsReserve <= 0 && launchedSpells.length == 0 && totalSpellReserve <= 0 && army.totalSpellReserve <= 0 && army.totalUnitsReserve <= 0 && clanUnits.totalUnitsReserve == 0) {
                    final Attacker attacker = battle.attacker;
                    // shouldSpawnAll is cleared before spawning so the remaining reserves are
                    // flushed only once, even if this point is reached again.
                    if (attacker.shouldSpawnAll) {
                        attacker.shouldSpawnAll = false;
                        final Object it = attacker.unitsReserves.keys();
                        while (Runtime.toBool(Runtime.callField(it, "hasNext", null))) {
                            final int k = Runtime.toInt(Runtime.callField(it, "next", null));
                            final UnitsReserve unitReserve = (UnitsReserve) attacker.unitsReserves.get(k);
                            final int amount = unitReserve.amount;
                            // The inner loop re-reads unitReserve.amount on each outer pass. If
                            // placing a unit does not lower amount, an amount of 3 gives 3 × 3 = 9
                            // placements; if it does lower it, later passes place fewer.
                            for (int i = 0; i < amount; i++) {
                                final int innerAmount = unitReserve.amount;
                                for (int j = 0; j < innerAmount; j++) {
                                    attacker.placeUnitFromReserve(unitReserve, 0, 0, unitReserve.armyId);
                                    attacker.battle.cmd.runInternal("spawn", unitReserve.typeId, 0, 0, unitReserve.armyId, false);
                                }
                            }
                        }
                        final Army attackerArmy = attacker.army;
                        // useArmy runs before its units are iterated, so the spawn loop sees the
                        // reserves that useArmy leaves.
                        attackerArmy.useArmy();
                        final Object armyIt = attackerArmy.units.iterator();
                        while (Runtime.toBool(Runtime.callField(armyIt, "hasNext", null))) {
                            final UnitsReserve r = (UnitsReserve) Runtime.callField(armyIt, "next", null);
                            final Attacker armyAttacker = attackerArmy.attacker;
                            final int amount = r.amount;
                            for (int i = 0; i < amount; i++) {
                                armyAttacker.placeUnitFromReserve(r, 0, 0, r.armyId);
                                armyAttacker.battle.cmd.runInternal("spawn", r.typeId, 0, 0, r.armyId, false);
                            }
                        }
                    }
                    // Finished is set whether or not any reserves were flushed.
                    battle.finished = true;
                }
            }

        }
        // A negative clanUnits.col means no drop point is set, so clan reinforcements are not
        // spawned.
        if (clanUnits.col >= 0 && clanUnits.totalUnitsReserve > 0) {
            // Reinforcements arrive in packs every spawnIntervalTicks. Each pack is filled from
            // the end of sortedUnitsReserves until the pack's slot capacity is reached.
            if (clanUnits.spawnIntervalTicksLeft <= 0) {
                clanUnits.spawnIntervalTicksLeft = clanUnits.spawnIntervalTicks;
                int spawnedPackInBattle = 0;

                while (spawnedPackInBattle < clanUnits.packCapacity && clanUnits.sortedUnitsReserves.length > 0) {
                    final UnitsReserve r = clanUnits.sortedUnitsReserves.__get(clanUnits.sortedUnitsReserves.length - 1);
                    // The first unit of a pack is always allowed, even if it alone is over
                    // capacity, so a large unit can never block spawning. For example, with
                    // capacity 5, a 3-slot unit then a 2-slot unit fill the pack, and a further
                    // 1-slot unit waits.
                    if (r.slots + spawnedPackInBattle <= clanUnits.packCapacity || spawnedPackInBattle == 0) {
                        final BattleMap map = clanUnits.attacker.battle.map;
                        //spawn only inside the map on a cell that is set in map.data
                        final Unit newUnit = (clanUnits.col >= 0 && clanUnits.col < map.cols && clanUnits.row >= 0 && clanUnits.row < map.rows && Runtime.toBool(map.data.__get(clanUnits.col).__get(clanUnits.row)))
                                ? clanUnits.attacker.placeUnitFromReserve(r, clanUnits.col, clanUnits.row, 0) : null;
                        boolean stopped = false;
                        // A reserve is dropped when the drop cell rejects it or when it runs out.
                        // A failed placement also ends the pack, so an invalid cell cannot loop
                        // forever.
                        if (newUnit == null || r.amount == 0) {
                            clanUnits.sortedUnitsReserves.pop();
                            stopped = true;
                        }
                        if (newUnit != null) {
                            spawnedPackInBattle += r.slots;
                            --clanUnits.totalUnitsReserve;
                        }
                        if (stopped) {
                            break;
                        }
                    }
                    else {
                        break;
                    }
                }
            }
            else --clanUnits.spawnIntervalTicksLeft;
        }

        for (int i = 0; i < units.length; i++) {
            final Unit u = units.__get(i);
            if (u.state != null) u.state.tick();
            // A unit acts only when it has no action delay and is not stunned. Effect expiry and
            // skills below still tick for delayed or stunned units.
            if (u.actionDelay <= 0) {
                if (!u.isStunned) {
                    if (u.squad.squad != null) {
                        // An attack already in progress (a target, a recharge or a start delay)
                        // takes priority over movement and new orders.
                        boolean shouldAttack = u.attack.target != null || u.attack.rechargeTicksLeft > 0 || u.attack.startDelayTicksLeft > 0;
                        if (shouldAttack) {
                            u.attack.tick();
                        }
                        else if (u.movement.get_followingPath()) {
                            u.movement.tick();
                        }
                        else {
                            if (!u.owner.battle.isFinished()) {
                                final AttackBehavior attack = u.attack;
                                // The switch from ranged to melee happens once, when the unit is
                                // idle, and it makes the attack adjacent-only with instant hits.
                                final boolean isTransform = attack.setMeleeAfterRecharge && attack.isRanged;//ranged attack is switched to melee
                                if (isTransform) {
                                    attack.radiusMax = 1;
                                    attack.radiusMaxSquare = 1;
                                    attack.bulletSpeed = 0;
                                    attack.isRanged = false;
                                    attack.setMeleeAfterRecharge = false;
                                    attack.stopAttack();
                                    if (Runtime.valEq(attack.actor.actorData.kind, "unit")) {
                                        final Unit transformed = (Unit) attack.actor;
                                        if (!Runtime.eq(transformed.nextPriorityTargets, null)) {
                                            transformed.priorityTargets = Runtime.toInt(transformed.nextPriorityTargets);
                                            transformed.nextPriorityTargets = null;
                                        }
                                        transformed.movement.stopMovement();
                                        transformed.attack.stopAttack();
                                        transformed.movement.clearPath();
                                        final SquadBehavior actorSquad = transformed.squad;
                                        if (actorSquad.squad != null) {
                                            final Squad oldSquad = actorSquad.squad;
                                            final Unit leaving = actorSquad.unit;
                                            // When a unit leaves a squad and it was the leader,
                                            // the first member that is not supporting becomes
                                            // leader. If every member is supporting, the squad is
                                            // left with no leader.
                                            oldSquad.units.remove(leaving);
                                            if (leaving == oldSquad.leader) {
                                                oldSquad.leader = null;
                                                for (int k = 0; k < oldSquad.units.length; k++) {
                                                    final Unit member = oldSquad.units.__get(k);
                                                    if (!member.attack.supporting) {
                                                        oldSquad.leader = member;
                                                        break;
                                                    }
                                                }
                                            }
                                            actorSquad.squad = null;
                                        }
                                    }
                                }
                                // A transformed unit has just been detached from its squad, so it
                                // must find or create one before readyForOrders below. Without
                                // this, u.squad.squad would be null there.
                                boolean isMissed = isTransform && u.squad.squad == null;
                                if (isTransform && isMissed) {
                                    final SquadBehavior missedBehavior = u.squad;
                                    final Squad missedFound = missedBehavior.find();
                                    if (missedFound != null) {
                                        if (missedBehavior.squad != null) {
                                            final Squad oldSquad = missedBehavior.squad;
                                            final Unit leaving = missedBehavior.unit;
                                            oldSquad.units.remove(leaving);
                                            if (leaving == oldSquad.leader) {
                                                oldSquad.leader = null;
                                                for (int k = 0; k < oldSquad.units.length; k++) {
                                                    final Unit member = oldSquad.units.__get(k);
                                                    if (!member.attack.supporting) {
                                                        oldSquad.leader = member;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        missedBehavior.squad = missedFound;
                                        missedBehavior.squad.units.push(missedBehavior.unit);
                                        if (missedBehavior.squad.leader == null) {
                                            missedBehavior.squad.leader = missedBehavior.unit;
                                        }
                                    }
                                    else if (missedBehavior.squad == null) {
                                        final Squad created = missedBehavior.CreateNewSquad();
                                        if (missedBehavior.squad != null) {
                                            final Squad oldSquad = missedBehavior.squad;
                                            final Unit leaving = missedBehavior.unit;
                                            oldSquad.units.remove(leaving);
                                            if (leaving == oldSquad.leader) {
                                                oldSquad.leader = null;
                                                for (int k = 0; k < oldSquad.units.length; k++) {
                                                    final Unit member = oldSquad.units.__get(k);
                                                    if (!member.attack.supporting) {
                                                        oldSquad.leader = member;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        missedBehavior.squad = created;
                                        missedBehavior.squad.units.push(missedBehavior.unit);
                                        if (missedBehavior.squad.leader == null) {
                                            missedBehavior.squad.leader = missedBehavior.unit;
                                        }
                                    }
                                }
                                u.squad.squad.readyForOrders(u);
                            }
                        }
                    }
                    else if (!u.owner.battle.isFinished()) {
                        // A unit with no squad first joins a squad found nearby, or else creates a
                        // new one. A unit that joins an empty squad becomes its leader.
                        final SquadBehavior squadBehavior = u.squad;
                        final Squad found = squadBehavior.find();
                        if (found != null) {
                            if (squadBehavior.squad != null) {
                                final Squad oldSquad = squadBehavior.squad;
                                final Unit leaving = squadBehavior.unit;
                                oldSquad.units.remove(leaving);
                                if (leaving == oldSquad.leader) {
                                    oldSquad.leader = null;
                                    for (int k = 0; k < oldSquad.units.length; k++) {
                                        final Unit member = oldSquad.units.__get(k);
                                        if (!member.attack.supporting) {
                                            oldSquad.leader = member;
                                            break;
                                        }
                                    }
                                }
                            }
                            squadBehavior.squad = found;
                            squadBehavior.squad.units.push(squadBehavior.unit);
                            if (squadBehavior.squad.leader == null) {
                                squadBehavior.squad.leader = squadBehavior.unit;
                            }
                        }
                        else if (squadBehavior.squad == null) {
                            final Squad created = squadBehavior.CreateNewSquad();
                            if (squadBehavior.squad != null) {
                                final Squad oldSquad = squadBehavior.squad;
                                final Unit leaving = squadBehavior.unit;
                                oldSquad.units.remove(leaving);
                                if (leaving == oldSquad.leader) {
                                    oldSquad.leader = null;
                                    for (int k = 0; k < oldSquad.units.length; k++) {
                                        final Unit member = oldSquad.units.__get(k);
                                        if (!member.attack.supporting) {
                                            oldSquad.leader = member;
                                            break;
                                        }
                                    }
                                }
                            }
                            squadBehavior.squad = created;
                            squadBehavior.squad.units.push(squadBehavior.unit);
                            if (squadBehavior.squad.leader == null) {
                                squadBehavior.squad.leader = squadBehavior.unit;
                            }
                        }
                        final AttackBehavior attack = u.attack;
                        final boolean isTransform = attack.setMeleeAfterRecharge && attack.isRanged;//ranged attack is switched to melee
                        if (isTransform) {
                            attack.radiusMax = 1;
                            attack.radiusMaxSquare = 1;
                            attack.bulletSpeed = 0;
                            attack.isRanged = false;
                            attack.setMeleeAfterRecharge = false;
                            attack.stopAttack();
                            if (Runtime.valEq(attack.actor.actorData.kind, "unit")) {
                                final Unit transformed = (Unit) attack.actor;
                                if (!Runtime.eq(transformed.nextPriorityTargets, null)) {
                                    transformed.priorityTargets = Runtime.toInt(transformed.nextPriorityTargets);
                                    transformed.nextPriorityTargets = null;
                                }
                                transformed.movement.stopMovement();
                                transformed.attack.stopAttack();
                                transformed.movement.clearPath();
                                final SquadBehavior actorSquad = transformed.squad;
                                if (actorSquad.squad != null) {
                                    final Squad oldSquad = actorSquad.squad;
                                    final Unit leaving = actorSquad.unit;
                                    oldSquad.units.remove(leaving);
                                    if (leaving == oldSquad.leader) {
                                        oldSquad.leader = null;
                                        for (int k = 0; k < oldSquad.units.length; k++) {
                                            final Unit member = oldSquad.units.__get(k);
                                            if (!member.attack.supporting) {
                                                oldSquad.leader = member;
                                                break;
                                            }
                                        }
                                    }
                                    actorSquad.squad = null;
                                }
                            }
                        }
                        boolean isMissed = isTransform && u.squad.squad == null;
                        if (isTransform && isMissed) {
                            final SquadBehavior missedBehavior = u.squad;
                            final Squad missedFound = missedBehavior.find();
                            if (missedFound != null) {
                                if (missedBehavior.squad != null) {
                                    final Squad oldSquad = missedBehavior.squad;
                                    final Unit leaving = missedBehavior.unit;
                                    oldSquad.units.remove(leaving);
                                    if (leaving == oldSquad.leader) {
                                        oldSquad.leader = null;
                                        for (int k = 0; k < oldSquad.units.length; k++) {
                                            final Unit member = oldSquad.units.__get(k);
                                            if (!member.attack.supporting) {
                                                oldSquad.leader = member;
                                                break;
                                            }
                                        }
                                    }
                                }
                                missedBehavior.squad = missedFound;
                                missedBehavior.squad.units.push(missedBehavior.unit);
                                if (missedBehavior.squad.leader == null) {
                                    missedBehavior.squad.leader = missedBehavior.unit;
                                }
                            }
                            else if (missedBehavior.squad == null) {
                                final Squad created = missedBehavior.CreateNewSquad();
                                if (missedBehavior.squad != null) {
                                    final Squad oldSquad = missedBehavior.squad;
                                    final Unit leaving = missedBehavior.unit;
                                    oldSquad.units.remove(leaving);
                                    if (leaving == oldSquad.leader) {
                                        oldSquad.leader = null;
                                        for (int k = 0; k < oldSquad.units.length; k++) {
                                            final Unit member = oldSquad.units.__get(k);
                                            if (!member.attack.supporting) {
                                                oldSquad.leader = member;
                                                break;
                                            }
                                        }
                                    }
                                }
                                missedBehavior.squad = created;
                                missedBehavior.squad.units.push(missedBehavior.unit);
                                if (missedBehavior.squad.leader == null) {
                                    missedBehavior.squad.leader = missedBehavior.unit;
                                }
                            }
                        }
                        u.squad.squad.readyForOrders(u);
                    }
                }

            }
            else --u.actionDelay;
            final Effects ef = u.effects;
            final Array<EffectGroup> groups = ef.groups;
            Array<EffectGroup> toRemoveFromGroup = null;
            Array<EffectGroup> alteredFromGroup = null;
            for (int g = 0; g < groups.length; g++) {
                final EffectGroup eg = groups.__get(g);
                boolean anyRemoved = false;
                // In single-best groups only the best effect's expiry matters. anyRemoved reflects
                // the last expiring entry in list order, so if another entry expires after the
                // best in the list, the best can be missed. Expired entries that are not the best
                // are left in the list.
                if (eg.best.group >= 0 && eg.best.type != 5) {
                    //the last expired effect decides whether the best one is dropped
                    for (int k = 0; k < eg.appliedEffects.length; k++) {
                        final Effect e = eg.appliedEffects.__get(k);
                        if (!e.infiniteDuration) {
                            if (--e.durationTicks < 0) {
                                anyRemoved = e == eg.best;
                            }
                        }
                    }
                    if (anyRemoved) {
                        final Effect expired = eg.best;
                        if (expired.target.life != null && expired.target.life.hp > 0) {
                            final Dispatcher events = expired.owner.owner.battle.events;
                            if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(expired.id, Runtime.undefined, expired.target.actorData.id, Runtime.undefined);
                        }
                        // After the best is removed, the strongest remaining entry becomes best
                        // and is re-announced as added and applied.
                        eg.appliedEffects.remove(eg.best);
                        if (eg.appliedEffects.length > 0) {
                            final Effect previous = eg.best;
                            eg.best = null;
                            for (int k = 0; k < eg.appliedEffects.length; k++) {
                                final Effect ef2 = eg.appliedEffects.__get(k);
                                if (eg.best == null || ef2.compare(eg.best) > 0) {
                                    eg.best = ef2;
                                }
                            }
                            if (eg.best == null) {
                                eg.best = previous;
                            }
                            else {
                                final Dispatcher events = eg.best.owner.owner.battle.events;
                                final String typeName = EffectType_Impl_.toString(eg.best.type);
                                if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(eg.best.id, Runtime.undefined, 0.0, typeName, eg.best.target.actorData.id, Runtime.undefined);
                                if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(eg.best.id, Runtime.undefined, 0.0, typeName, eg.best.viewType, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);
                            }
                        }
                    }
                }
                else {
                    Array<Effect> toRemoveFromSingle = null;
                    for (int k = 0; k < eg.appliedEffects.length; k++) {
                        final Effect e = eg.appliedEffects.__get(k);
                        if (!e.infiniteDuration) {
                            if (--e.durationTicks < 0) {
                                if (toRemoveFromSingle == null) toRemoveFromSingle = new Array<Effect>();
                                toRemoveFromSingle.push(e);
                            }
                        }
                    }
                    if (toRemoveFromSingle != null) {
                        anyRemoved = true;
                        for (int k = 0; k < toRemoveFromSingle.length; k++) {
                            final Effect e = toRemoveFromSingle.__get(k);
                            if (e.target.life != null && e.target.life.hp > 0) {
                                final Dispatcher events = e.owner.owner.battle.events;
                                if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
                            }
                            eg.appliedEffects.remove(e);
                        }
                        // In multi-type groups every expired entry is removed and the best falls
                        // back to the first remaining entry. If none remain, the empty group is
                        // removed below.
                        if (eg.appliedEffects.length > 0) eg.best = eg.appliedEffects.__get(0);
                    }
                }
                if (anyRemoved) {
                    EffectGroup existedFromGroup = null;
                    if (alteredFromGroup != null) {
                        for (int k = 0; k < alteredFromGroup.length; k++) {
                            final EffectGroup check = alteredFromGroup.__get(k);
                            // Only one altered group per effect type is recomputed, because the
                            // rebuild below already covers every group of that type.
                            if (check.best.type == eg.best.type) {
                                existedFromGroup = check;
                                break;
                            }
                        }
                    }
                    if (existedFromGroup == null) ((alteredFromGroup == null) ? (alteredFromGroup = new Array<EffectGroup>()) : alteredFromGroup).push(eg);
                    if (eg.appliedEffects.length == 0) ((toRemoveFromGroup == null) ? (toRemoveFromGroup = new Array<EffectGroup>()) : toRemoveFromGroup).push(eg);
                }
            }
            if (toRemoveFromGroup != null) {
                // Empty groups are removed before the rebuild so they add nothing to it. A removed
                // group can still be in the altered list, and its stale best is only used to reset
                // and reapply that type.
                for (int g = 0; g < toRemoveFromGroup.length; g++) ef.groups.remove(toRemoveFromGroup.__get(g));
            }
            if (alteredFromGroup != null) {
                for (int g = 0; g < alteredFromGroup.length; g++) {
                    final EffectGroup eg = alteredFromGroup.__get(g);
                    eg.best.resetEffect();
                    for (int k = 0; k < ef.groups.length; k++) {
                        final EffectGroup check = ef.groups.__get(k);
                        if (check.best.type == eg.best.type) {
                            if (!(check.best.group >= 0 && check.best.type != 5)) {//isMultiType
                                for (int m = 0; m < check.appliedEffects.length; m++) {
                                    check.appliedEffects.__get(m).appendEffect();
                                }
                            }
                            else {
                                if (check.best != null) {
                                    check.best.appendEffect();
                                }
                            }
                        }
                    }
                    eg.best.applyEffect();
                }
            }
            if (u.skills != null) {
                final Skills skills = u.skills;
                if (skills.tickSkills != null) {
                    for (int k = 0; k < skills.tickSkills.length; k++) {//skills tick
                        final Skill s = skills.tickSkills.__get(k);
                        // Only live skills tick.
                        if (s.isAlive) s.onTick();
                    }
                }
            }
        }
    }
}
