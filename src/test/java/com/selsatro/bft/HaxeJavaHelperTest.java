/*
 * Runs the Haxe battle engine through HaxeJavaHelper's static n2j entry points and checks the j2n
 * callbacks recorded by NativeCalls. The n2j calls are handled as messages on a handler, so most
 * steps end with idle() before NativeCalls.count or last is read. The tests use either the packed
 * default config, packed once and kept in config, or a BattleConfig unpacked from it, changed and
 * packed again. tearDown removes BATTLE_ID after every test, so no battle carries over to the
 * next. The play, result and effectsLeftOnKnight helpers start, deploy and tick battles and read
 * their answers from the last matching callback.
 */
package com.selsatro.bft;

import android.os.Handler;
import android.os.Message;

import com.selsatro.shadows.NativeCalls;
import com.selsatro.start.BattlePart;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.CustomFlags;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet;
import nortavo.haxe.battle.configs.BattleConfig;
import nortavo.haxe.battle.configs.BuildingConfig;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.configs.SpellConfig;
import nortavo.haxe.battle.configs.UnitConfig;
import nortavo.haxe.battle.participants.Attacker;
import nortavo.haxe.battle.skills.SkillType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import static com.selsatro.start.BattlePart.BATTLE_ID;
import static com.selsatro.start.BattlePart.idle;
import static com.selsatro.start.BattlePart.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HaxeJavaHelperTest {
    /**
     * Static, so the first test packs the default and every later test reuses the same string.
     */
    private static String config;

    @Before
    public void setUp() {
        NativeCalls.clear();
        // Printing of recorded native calls is off for the test and is turned back on in tearDown.
        NativeCalls.print = false;
        if (config == null) {
            config = BattlePart.packedConfig();
        }
    }

    @After
    public void tearDown() {
        // Removes the main battle even when a test failed midway, and idles so the removal is
        // handled before the next setUp clears NativeCalls.
        HaxeJavaHelper.n2jRemoveBattle(BATTLE_ID);
        idle();
        NativeCalls.print = true;
    }

    private static void startWithConfig(int id) {
        startWithConfig(id, config);
    }

    private static void startWithConfig(int id, String packed) {
        // The start is handled as a message, and idle makes sure its building callbacks are
        // recorded before this returns.
        HaxeJavaHelper.n2jStartBattleWithConfig(id, packed);
        idle();
    }

    /** A battle started, deployed and ticked until it finishes; returns its command log. */
    private static String play(int id, boolean spawnAll) {
        startWithConfig(id);
        HaxeJavaHelper.n2jStartBattle(id, spawnAll);
        BattlePart.deploy(id);
        // tickUntilFinished returns the ticks it used and returns the cap when the battle is still
        // running, so a value below 3000 means the battle ended on its own.
        assertTrue(BattlePart.tickUntilFinished(id, 3000) < 3000);
        HaxeJavaHelper.n2jGetCommandLog(id);
        idle();
        // The log is the first argument of the newest j2nOnGotCommandLog call, and requesting it
        // does not end the battle.
        return (String) last("j2nOnGotCommandLog", 0);
    }

    /** The default config, unpacked to be changed. */
    private static BattleConfig unpacked() {
        BattleConfig cfg = new BattleConfig();
        cfg.unpack(config, null, null);
        return cfg;
    }

    /**
     * Requests the result and idles, then takes the result object from the first argument of the
     * newest j2nOnGotResult.
     */
    private static HaxeJavaHelper.AttackResultJ result(int id) {
        HaxeJavaHelper.n2jGetResult(id);
        idle();
        return (HaxeJavaHelper.AttackResultJ) last("j2nOnGotResult", 0);
    }

    /**
     * One knight at a corner, then one spell per {factor, seconds, group} row (a movement speed effect
     * on own ground units, 0 seconds meaning infinite), all cast on it at once. Returns how many
     * effects the knight got and, after the ticks, the ids of those still on it.
     */
    private static Set<Integer> effectsLeftOnKnight(double[][] spells, int ticks, int[] applied) {
        BattleConfig cfg = unpacked();
        // Each row becomes its own spell with type id 101, 102 and so on, so the cast commands
        // below can name each one. Cast time, amount, radius and target mask are the same for
        // every spell.
        for (int i = 0; i < spells.length; i++) {
            SpellConfig spell = cfg.attacker.createSpell();
            spell.typeId = 101 + i;
            spell.level = 1;
            spell.castTime = 0.5;
            spell.amount = 1;
            spell.radius = 30;
            spell.targetTypes = 0x00000004;
            spell.getTargetEffects().setMovementSpeed(spells[i][0], spells[i][1], (int) spells[i][2], null);
        }
        // The start, the spawn at 0,0 and every cast at 0,0 are queued together and handled by one
        // idle, before any tick.
        HaxeJavaHelper.n2jStartBattleWithConfig(BATTLE_ID, cfg.pack(null));
        HaxeJavaHelper.n2jStartBattle(BATTLE_ID, false);
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.SPAWN, 1, 0, 0, 0);
        for (int i = 0; i < spells.length; i++) {
            HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.CAST, 101 + i, 0, 0, 0);
        }
        idle();
        // The ticks are queued too and handled by the idle that follows.
        for (int t = 0; t < ticks; t++) {
            HaxeJavaHelper.n2jTickHaxe(BATTLE_ID);
        }
        idle();
        // The knight's actor id is the first argument of its spawn callback. Applied callbacks
        // carry the target in args[2] and removed ones in args[1].
        Object knight = last("j2nOnUnitSpawned", 0);
        Set<Integer> left = new HashSet<>();
        // Walking the calls in order leaves only the effect ids that were applied and not yet
        // removed. Each apply still counts in applied[0] even when its id is already in the set.
        for (NativeCalls.Call call : NativeCalls.calls()) {
            if (call.name.equals("j2nOnEffectApplied") && knight.equals(call.args[2])) {
                applied[0]++;
                left.add((Integer) call.args[0]);
            } else if (call.name.equals("j2nOnEffectRemoved") && knight.equals(call.args[1])) {
                left.remove(call.args[0]);
            }
        }
        return left;
    }

    @Test
    public void handshakeSendsVersionAndFlags() {
        // The handshake answers with an HxDataJ whose version and flag values must equal the
        // engine's own constants.
        HaxeJavaHelper.n2jStart();
        idle();
        HaxeJavaHelper.HxDataJ data = (HaxeJavaHelper.HxDataJ) last("j2nOnStart", 0);
        assertEquals(Battle.getVersion(), data.getBattleVersion());
        assertEquals(Battle.MAJOR_VERSION, data.getMajorVersion());
        assertEquals(ActorFlags.AFUHero, data.getAFUHero());
        assertEquals(ActorFlags.AFBWall, data.getAFBWall());
        assertEquals(ActorFlags.AFSpell, data.getAFSpell());
        assertEquals(CustomFlags.CFDataMask, data.getCFDataMask());
    }

    @Test
    public void startWithConfigCreatesAndSpawnsBuildings() {
        // The default map holds 12 buildings, and starting with the config must both create and
        // spawn each one.
        startWithConfig(BATTLE_ID);
        assertEquals(12, NativeCalls.count("j2nOnBuildingCreated"));
        assertEquals(12, NativeCalls.count("j2nOnBuildingSpawned"));
        HaxeJavaHelper.BattleDataJ data = (HaxeJavaHelper.BattleDataJ) last("j2nOnStartBattleWithConfig", 0);
        assertEquals("pvp", data.getType());
        assertEquals(2, data.getInitialResources().length);
        // The second argument, 90000, is the default duration of 90 times 1000.
        assertEquals(90000, last("j2nOnStartBattleWithConfig", 1));
    }

    @Test
    public void playedBattleMovesAttacksAndFinishes() {
        // deploy places five units and two spells; the other counts only need to be non-zero.
        play(BATTLE_ID, false);
        assertEquals(5, NativeCalls.count("j2nOnUnitSpawned"));
        assertTrue(NativeCalls.count("j2nOnUnitMove") > 0);
        assertTrue(NativeCalls.count("j2nOnStartAttack") > 0);
        assertTrue(NativeCalls.count("j2nOnActorHpChanged") > 0);
        assertEquals(2, NativeCalls.count("j2nOnSpellStarted"));
        assertTrue(NativeCalls.count("j2nOnEffectApplied") > 0);
        assertTrue(NativeCalls.count("j2nOnLoot") > 0);
        assertEquals(1, NativeCalls.count("j2nOnBattleFinished"));
    }

    @Test
    public void resultGivesStarsLootAndSpentArmy() {
        play(BATTLE_ID, false);
        HaxeJavaHelper.AttackResultJ r = result(BATTLE_ID);
        // The battle ends in full destruction: three stars, victory and progress 100. The stars
        // also equal the number of j2nOnStar callbacks sent during the battle.
        assertEquals(3, r.getStars());
        assertTrue(r.isVictory());
        assertEquals(100, r.getProgress());
        assertEquals(NativeCalls.count("j2nOnStar"), r.getStars());
        assertTrue(r.getAttackerResources().length > 0);
        assertEquals(1, r.getHeroes().length);
        assertEquals(1, r.getSpells()[0].getAmount());
    }

    @Test
    public void commandLogHoldsTheCommandsAndItsNextPartOnce() {
        String log = play(BATTLE_ID, false);
        assertTrue(log.contains("spawn") && log.contains("cast"));
        // Two requests give a single callback, so the next log part is handed out only once.
        HaxeJavaHelper.n2jGetNextCommandLogPart(BATTLE_ID);
        HaxeJavaHelper.n2jGetNextCommandLogPart(BATTLE_ID);
        idle();
        assertEquals(1, NativeCalls.count("j2nOnGotNextCommandLogPart"));
    }

    @Test
    public void autoPlayedLogAndReplayResultGiveTheSameResult() {
        String log = play(BATTLE_ID, false);
        HaxeJavaHelper.AttackResultJ played = result(BATTLE_ID);
        // The played battle is removed before the replay starts under REPLAY_ID, with the same
        // config.
        HaxeJavaHelper.n2jRemoveBattle(BATTLE_ID);
        startWithConfig(BattlePart.REPLAY_ID);
        // The log is loaded before n2jStartBattle, and no deploy follows, so its recorded commands
        // alone drive the replay.
        HaxeJavaHelper.n2jAutoPlay(BattlePart.REPLAY_ID, log);
        HaxeJavaHelper.n2jStartBattle(BattlePart.REPLAY_ID, false);
        BattlePart.tickUntilFinished(BattlePart.REPLAY_ID, 3000);
        HaxeJavaHelper.AttackResultJ replayed = result(BattlePart.REPLAY_ID);
        assertEquals(played.getStars(), replayed.getStars());
        assertEquals(played.getProgress(), replayed.getProgress());
        assertEquals(played.getAttackerResources()[0].getAmount(), replayed.getAttackerResources()[0].getAmount());

        // REPLAY_ID is removed first because a replay result is refused while a battle exists, as
        // replayResultIsRefusedWhileABattleRunsOrWhenEmpty shows.
        HaxeJavaHelper.n2jRemoveBattle(BattlePart.REPLAY_ID);
        HaxeJavaHelper.n2jGetReplayResult(BattlePart.REPLAY_ID, BattlePart.packedResult(config, log));
        idle();
        // j2nOnGotReplayResult carries the requested id in args[0] and the defence result in
        // args[1].
        HaxeJavaHelper.DefenseResultJ unpacked = (HaxeJavaHelper.DefenseResultJ) last("j2nOnGotReplayResult", 1);
        assertEquals(BattlePart.REPLAY_ID, last("j2nOnGotReplayResult", 0));
        assertEquals(played.getStars(), unpacked.getStars());
        assertEquals(played.getUnits().length, unpacked.getUnits().length);
    }

    @Test
    public void finishAndRemoveEndTheBattle() {
        startWithConfig(BATTLE_ID);
        HaxeJavaHelper.n2jStartBattle(BATTLE_ID, false);
        // Finishing right after the start gives zero stars and no victory.
        HaxeJavaHelper.n2jFinishBattle(BATTLE_ID);
        idle();
        assertEquals(1, NativeCalls.count("j2nOnBattleFinished"));
        assertEquals(1, NativeCalls.count("j2nOnFinishBattle"));
        HaxeJavaHelper.AttackResultJ r = result(BATTLE_ID);
        assertEquals(0, r.getStars());
        assertFalse(r.isVictory());
        HaxeJavaHelper.n2jRemoveBattle(BATTLE_ID);
        // After removal, a tick for the same id must produce no tick callback.
        HaxeJavaHelper.n2jTickHaxe(BATTLE_ID);
        idle();
        assertEquals(0, NativeCalls.count("j2nOnTickHaxe"));
    }

    @Test
    public void messageForAnotherBattleIsIgnored() {
        startWithConfig(BATTLE_ID);
        // Ids other than the started one are ignored both for ticks and for result requests.
        HaxeJavaHelper.n2jTickHaxe(BATTLE_ID + 1);
        HaxeJavaHelper.n2jGetResult(BATTLE_ID + 1);
        idle();
        assertEquals(0, NativeCalls.count("j2nOnTickHaxe") + NativeCalls.count("j2nOnGotResult"));
    }

    @Test
    public void exceptionClearsTheBattleAndReportsIt() {
        BattleConfig bad = unpacked();
        // An unknown type still packs, but starting it fails. The error names the message and the
        // type, and no tick is reported afterwards.
        bad.type = "nosuchtype";
        HaxeJavaHelper.n2jStartBattleWithConfig(BATTLE_ID, bad.pack(null));
        HaxeJavaHelper.n2jTickHaxe(BATTLE_ID);
        idle();
        String error = (String) last("j2nBattleError", 0);
        assertTrue(error, error.startsWith("Haxe error in message 3 : ") && error.contains("nosuchtype"));
        assertEquals(0, NativeCalls.count("j2nOnTickHaxe"));
    }

    @Test
    public void unknownMessageTypeIsReported() {
        // The handler is read through the companion's getter, and an empty Message has the what
        // value 0, which must be reported as a wrong type.
        Handler handler = ReflectionHelpers.callInstanceMethod(HaxeJavaHelper.Companion, "getS_handler");
        handler.sendMessage(new Message());
        idle();
        assertEquals("Wrong message type 0", last("j2nBattleError", 0));
    }

    @Test
    public void replayResultIsRefusedWhileABattleRunsOrWhenEmpty() {
        startWithConfig(BATTLE_ID);
        // The first request comes while BATTLE_ID still exists and the second with an empty
        // string, so each gets the no-result callback.
        HaxeJavaHelper.n2jGetReplayResult(3, "17^100`0!");
        HaxeJavaHelper.n2jRemoveBattle(BATTLE_ID);
        HaxeJavaHelper.n2jGetReplayResult(4, "");
        idle();
        assertEquals(2, NativeCalls.count("j2nOnGotNoReplayResult"));
        assertEquals(0, NativeCalls.count("j2nOnGotReplayResult"));
    }

    @Test
    public void spawnAllPutsTheWholeArmyOnTheFieldAtFinish() {
        startWithConfig(BATTLE_ID);
        // With spawnAll set, finishing puts the rest of the reserve on the field, which makes 15
        // spawns with the one commanded knight.
        HaxeJavaHelper.n2jStartBattle(BATTLE_ID, true);
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.SPAWN, 1, 0, 0, 0);
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.FINISH, 0, 0, 0, 0);
        idle();
        BattlePart.tickUntilFinished(BATTLE_ID, 3000);
        assertEquals(15, NativeCalls.count("j2nOnUnitSpawned"));
    }

    @Test
    public void armyIsSelectedBeforeTheStartOnly() {
        // The armies config starts with army 1 selected.
        HaxeJavaHelper.n2jStartBattleWithConfig(BATTLE_ID, BattlePart.packedArmiesConfig());
        idle();
        assertEquals(1, last("j2nOnArmySelected", 0));
        // Choosing army 2 before the first tick is accepted.
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.ARMY, 0, 0, 0, 2);
        HaxeJavaHelper.n2jStartBattle(BATTLE_ID, true);
        HaxeJavaHelper.n2jTickHaxe(BATTLE_ID);
        // Once the battle time has moved on, another choice is refused.
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.ARMY, 0, 0, 0, 1);
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.FINISH, 0, 0, 0, 0);
        idle();
        BattlePart.tickUntilFinished(BATTLE_ID, 10);
        // Finishing commits army 2 and spawns its five knights after the fifteen reserve units.
        assertEquals(2, last("j2nOnArmySelected", 0));
        assertEquals(20, NativeCalls.count("j2nOnUnitSpawned"));
        HaxeJavaHelper.n2jGetCommandLog(BATTLE_ID);
        idle();
        // The command log keeps the accepted army choice with 2 as its value.
        assertTrue(((String) last("j2nOnGotCommandLog", 0)).contains("army`0`50`0`2`"));
    }

    /** Gives every unit of unitTypeId in cfg a new skill config of the given type; returns the config to fill. */
    private static SkillConfig unitSkill(BattleConfig cfg, int unitTypeId, int id, int type) {
        // The skill is registered once on the attacker, and each unit config of the matching type
        // then refers to it by id.
        SkillConfig skill = cfg.attacker.addSkillConfig(id, type);
        for (int i = 0; i < cfg.attacker.units.length; i++) {
            UnitConfig unit = cfg.attacker.units.__get(i);
            if (unit.typeId == unitTypeId) {
                unit.addSkillConfig(id);
            }
        }
        return skill;
    }

    /** Starts cfg, deploys as the native part does and ticks until the battle finishes. */
    private static int play(BattleConfig cfg) {
        // Deploys as play(int, boolean) does but neither idles nor reads the log, and returns the
        // tick count so callers can tell a finished battle from the 3000 cap.
        HaxeJavaHelper.n2jStartBattleWithConfig(BATTLE_ID, cfg.pack(null));
        HaxeJavaHelper.n2jStartBattle(BATTLE_ID, false);
        BattlePart.deploy(BATTLE_ID);
        return BattlePart.tickUntilFinished(BATTLE_ID, 3000);
    }

    @Test
    public void knightSkillsWithoutEffectsOrStartVisualPlayToTheEnd() {
        BattleConfig cfg = unpacked();
        // No effects block: the last shot on death only multiplies damage.
        unitSkill(cfg, 1, 900, SkillType.STOnDeathBullet).factor = 2.0;
        // value 0: no start visual on the knight.
        SkillConfig delayed = unitSkill(cfg, 1, 901, SkillType.STDelayedEffectForTargetInRange);
        // Range 3, a 0.5 s interval and cast time, and factor 1. The test only requires a finished
        // battle without j2nBattleError.
        delayed.range = 3;
        delayed.interval = 0.5;
        delayed.factor = 1.0;
        delayed.castTime = 0.5;
        int ticks = play(cfg);
        assertEquals(null, last("j2nBattleError", 0));
        assertTrue(ticks < 3000);
    }

    @Test
    public void ricochetTargetEffectsLandOnTheHitBuildings() {
        BattleConfig cfg = unpacked();
        // Unit type 7 gets the ricochet, so applied effects with view 77 in args[1] come only from
        // its shots.
        SkillConfig ricochet = unitSkill(cfg, 7, 902, SkillType.STRicochetSkill);
        ricochet.factor = 1.0;
        // a short stun shown with view 77, for what the mage's shots hit
        ricochet.getTargetEffects().addEffect(6, 1.0, 0.5, 77, 77);
        play(cfg);
        Set<Object> buildings = new HashSet<>();
        int stuns = 0;
        // Buildings are collected as their creation callbacks appear, and every stun seen
        // afterwards must target one of them.
        for (NativeCalls.Call call : NativeCalls.calls()) {
            if (call.name.equals("j2nOnBuildingCreated")) {
                buildings.add(call.args[0]);
            } else if (call.name.equals("j2nOnEffectApplied") && call.args[1].equals(77)) {
                assertTrue(call.toString(), buildings.contains(call.args[2]));
                stuns++;
            }
        }
        assertTrue(stuns > 0);
    }

    @Test
    public void transferPainEffectsPulseOncePerInterval() {
        BattleConfig cfg = unpacked();
        // The dispatcher is attached to the first hero and refers to skill 905 through addSkill,
        // so the transfer runs only through it.
        SkillConfig dispatcher = cfg.attacker.addSkillConfig(904, SkillType.STPainDispatcher);
        dispatcher.range = 10;
        dispatcher.interval = 0.5;
        dispatcher.factor = 0.5;
        dispatcher.addSkill(905);
        SkillConfig transfer = cfg.attacker.addSkillConfig(905, SkillType.STTransferPain);
        transfer.interval = 1.0;
        // a 0.3 s visual with view 79, put on both linked actors once a second
        transfer.getTargetEffects().addEffect(3, 1.0, 0.3, 79, 79);
        cfg.attacker.heroes.__get(0).addSkillConfig(904);
        assertTrue(play(cfg) < 3000);
        int applied = 0;
        for (NativeCalls.Call call : NativeCalls.calls()) {
            if (call.name.equals("j2nOnEffectApplied") && call.args[1].equals(79)) {
                applied++;
            }
        }
        // Each pulse runs out before the next one, so every interval applies it anew.
        assertTrue("applied " + applied, applied >= 10);
    }

    @Test
    public void skillStartTellsNativeCodeItsData() {
        BattleConfig withSkill = unpacked();
        // Heal circle with config id 1 and a 5 s interval, attached to the first hero.
        SkillConfig heal = withSkill.attacker.addSkillConfig(1, SkillType.STHealCircle);
        heal.interval = 5.0;
        withSkill.attacker.heroes.__get(0).addSkillConfig(1);
        HaxeJavaHelper.n2jStartBattleWithConfig(BATTLE_ID, withSkill.pack(null));
        HaxeJavaHelper.n2jStartBattle(BATTLE_ID, false);
        BattlePart.deploy(BATTLE_ID);
        // One tick after deploy starts the hero's skill. args[1] is its type, args[3] is true and
        // args[4] is the interval as a float.
        HaxeJavaHelper.n2jTickHaxe(BATTLE_ID);
        idle();
        // The spawned hero's heal circle starts with its interval as data.
        assertEquals(SkillType.STHealCircle, last("j2nOnSkillStarted", 1));
        assertEquals(true, last("j2nOnSkillStarted", 3));
        assertEquals(5.0f, last("j2nOnSkillStarted", 4));
    }

    @Test
    public void clanUnitsThatCannotLandCountAsSpent() {
        HaxeJavaHelper.n2jStartBattleWithConfig(BATTLE_ID, BattlePart.packedClanConfig());
        HaxeJavaHelper.n2jStartBattle(BATTLE_ID, false);
        // The clan flag on the rock: once its 0.5 s interval has passed, the knights are dropped unplaced.
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.CLAN_FLAG, 0, 1, 1, 0);
        idle();
        // No spawn happens in these 20 ticks and the battle does not end, so the cap of 20 comes
        // back.
        assertEquals(20, BattlePart.tickUntilFinished(BATTLE_ID, 20));
        // Lightning, spell 1, cast at cell 10,10.
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.CAST, 1, 10, 10, 0);
        idle();
        // Once the lightning ends nothing is left to the attacker, so the battle ends long before its 90 s.
        assertTrue(BattlePart.tickUntilFinished(BATTLE_ID, 200) < 200);
        // The clan knights were never placed, so no spawn callback appears at all.
        assertEquals(0, NativeCalls.count("j2nOnUnitSpawned"));
    }

    @Test
    public void ricochetBounceKeepsItsHeadingTowardLowerCells() {
        BattleConfig cfg = unpacked();
        // A Battle built straight from the config, without the helper, so a RicochetBullet can be
        // driven by hand.
        Battle battle = new Battle();
        battle.configure(cfg);
        Attacker attacker = battle.attacker;
        // Two knights from reserve 1, at 2,8 (the first target) and at 3,3.
        Unit hit = attacker.placeUnitFromReserve(attacker.getUnitsReserve(1), 2, 8, 0);
        Unit next = attacker.placeUnitFromReserve(attacker.getUnitsReserve(1), 3, 3, 0);
        Building archers = null;
        for (int i = 0; i < battle.defender.buildings.length; i++) {
            // The bullet takes its attack from the building of type 12; if several match, the last
            // one wins.
            if (battle.defender.buildings.__get(i).actorData.typeId == 12) {
                archers = battle.defender.buildings.__get(i);
            }
        }
        RicochetBullet bullet = RicochetBullet.get(archers.attack, 1, 3, 2, 0.0, true);
        bullet.target = hit;
        bullet.setTargetCell(4, 4);
        // The bounce from 4,4 turns to the knight at 3,3; from there no other unit is in reach,
        // so it flies on along the same heading, down to 2,2.
        bullet.hit();
        assertEquals(next, bullet.target);
        bullet.hit();
        assertEquals(2, bullet.targetCell.col);
        assertEquals(2, bullet.targetCell.row);
    }

    @Test
    public void smallResourceInManyDropsLootsNoNegativeAmount() {
        BattleConfig cfg = unpacked();
        // 10 in 7 drops gives parts of 2, so the last part took 2 + (10 - 14) = -2.
        for (int i = 0; i < cfg.defender.getBuildings().length; i++) {
            BuildingConfig b = cfg.defender.getBuildings().__get(i);
            if (b.typeId == 1) {
                b.addResource(3, 10, true, 0, 7);
            }
        }
        assertTrue(play(cfg) < 3000);
        int looted = 0;
        for (NativeCalls.Call call : NativeCalls.calls()) {
            if (call.name.equals("j2nOnLoot") && call.args[1].equals(3)) {
                assertTrue(call.toString(), (Integer) call.args[2] > 0);
                looted += (Integer) call.args[2];
            }
        }
        // Every loot of resource 3 is positive, and together they add up to the 10 put in.
        assertEquals(10, looted);
    }

    @Test
    public void boughtSpellChargesKeepOneResultEntryPerSpell() {
        BattleConfig cfg = unpacked();
        // 100 star money covers both prices, 10 + 20 = 30, so both BUY commands can go through.
        cfg.attacker.starMoney = 100;
        for (int i = 0; i < cfg.attacker.getSpells().length; i++) {
            SpellConfig spell = cfg.attacker.getSpells().__get(i);
            if (spell.typeId == 1) {
                spell.prices.push(10);
                spell.prices.push(20);
            }
        }
        startWithConfig(BATTLE_ID, cfg.pack(null));
        HaxeJavaHelper.n2jStartBattle(BATTLE_ID, false);
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.BUY, 1, 0, 0, 0);
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.BUY, 1, 0, 0, 0);
        BattlePart.deploy(BATTLE_ID);
        assertTrue(BattlePart.tickUntilFinished(BATTLE_ID, 3000) < 3000);
        // One entry each for the lightning and the rage, however many charges were bought.
        assertEquals(2, result(BATTLE_ID).getSpells().length);
    }

    @Test
    public void bestEffectEndsWhenALaterOneEndsOnTheSameTick() {
        // The strongest one ends first; the next one and a weaker one listed after it end together.
        int[] applied = {0};
        // After 60 ticks all three effects have been applied and none is left on the knight.
        Set<Integer> left = effectsLeftOnKnight(new double[][] {{3.0, 0.5, 7}, {2.0, 1.0, 7}, {1.5, 1.0, 7}}, 60, applied);
        assertEquals(3, applied[0]);
        assertTrue(left.toString(), left.isEmpty());
    }

    @Test
    public void infiniteEffectsOutlastFiniteOnes() {
        // Group 8: an infinite effect, then an equal one of 1.5 s. Group 9: a 2 s best, a weaker
        // infinite one behind it, then a stronger one of 1.25 s.
        int[] applied = {0};
        // After 70 ticks exactly two effects must still be on the knight.
        Set<Integer> left = effectsLeftOnKnight(new double[][] {{2.0, 0, 8}, {2.0, 1.5, 8},
                {3.0, 2.0, 9}, {1.5, 0, 9}, {5.0, 1.25, 9}}, 70, applied);
        assertEquals(2, left.size());
    }

    @Test
    public void configPacksAndUnpacksToTheSameValues() {
        BattleConfig unpacked = unpacked();
        // Packing the unpacked default gives back the same string, so unpack and pack lose nothing
        // for this config.
        assertEquals(config, unpacked.pack(null));
        assertEquals(90, unpacked.duration);
        assertEquals(20, unpacked.map.cols);
    }
}
