package com.selsatro.bft;

import android.os.Handler;
import android.os.Message;

import com.selsatro.shadows.NativeCalls;
import com.selsatro.start.BattlePart;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.CustomFlags;
import nortavo.haxe.battle.configs.BattleConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.selsatro.start.BattlePart.BATTLE_ID;
import static com.selsatro.start.BattlePart.idle;
import static com.selsatro.start.BattlePart.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HaxeJavaHelperTest {
    private static String config;

    @Before
    public void setUp() {
        NativeCalls.clear();
        NativeCalls.print = false;
        if (config == null) {
            config = BattlePart.packedConfig();
        }
    }

    @After
    public void tearDown() {
        HaxeJavaHelper.n2jRemoveBattle(BATTLE_ID);
        idle();
        NativeCalls.print = true;
    }

    private static void startWithConfig(int id) {
        HaxeJavaHelper.n2jStartBattleWithConfig(id, config);
        idle();
    }

    /** A battle started, deployed and ticked until it finishes; returns its command log. */
    private static String play(int id, boolean spawnAll) {
        startWithConfig(id);
        HaxeJavaHelper.n2jStartBattle(id, spawnAll);
        BattlePart.deploy(id);
        assertTrue(BattlePart.tickUntilFinished(id, 3000) < 3000);
        HaxeJavaHelper.n2jGetCommandLog(id);
        idle();
        return (String) last("j2nOnGotCommandLog", 0);
    }

    private static HaxeJavaHelper.AttackResultJ result(int id) {
        HaxeJavaHelper.n2jGetResult(id);
        idle();
        return (HaxeJavaHelper.AttackResultJ) last("j2nOnGotResult", 0);
    }

    @Test
    public void handshakeSendsVersionAndFlags() {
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
        startWithConfig(BATTLE_ID);
        assertEquals(12, NativeCalls.count("j2nOnBuildingCreated"));
        assertEquals(12, NativeCalls.count("j2nOnBuildingSpawned"));
        HaxeJavaHelper.BattleDataJ data = (HaxeJavaHelper.BattleDataJ) last("j2nOnStartBattleWithConfig", 0);
        assertEquals("pvp", data.getType());
        assertEquals(2, data.getInitialResources().length);
        assertEquals(90000, last("j2nOnStartBattleWithConfig", 1));
    }

    @Test
    public void playedBattleMovesAttacksAndFinishes() {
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
        HaxeJavaHelper.n2jGetNextCommandLogPart(BATTLE_ID);
        HaxeJavaHelper.n2jGetNextCommandLogPart(BATTLE_ID);
        idle();
        assertEquals(1, NativeCalls.count("j2nOnGotNextCommandLogPart"));
    }

    @Test
    public void autoPlayedLogAndReplayResultGiveTheSameResult() {
        String log = play(BATTLE_ID, false);
        HaxeJavaHelper.AttackResultJ played = result(BATTLE_ID);
        HaxeJavaHelper.n2jRemoveBattle(BATTLE_ID);
        startWithConfig(BattlePart.REPLAY_ID);
        HaxeJavaHelper.n2jAutoPlay(BattlePart.REPLAY_ID, log);
        HaxeJavaHelper.n2jStartBattle(BattlePart.REPLAY_ID, false);
        BattlePart.tickUntilFinished(BattlePart.REPLAY_ID, 3000);
        HaxeJavaHelper.AttackResultJ replayed = result(BattlePart.REPLAY_ID);
        assertEquals(played.getStars(), replayed.getStars());
        assertEquals(played.getProgress(), replayed.getProgress());
        assertEquals(played.getAttackerResources()[0].getAmount(), replayed.getAttackerResources()[0].getAmount());

        HaxeJavaHelper.n2jRemoveBattle(BattlePart.REPLAY_ID);
        HaxeJavaHelper.n2jGetReplayResult(BattlePart.REPLAY_ID, BattlePart.packedResult(config, log));
        idle();
        HaxeJavaHelper.DefenseResultJ unpacked = (HaxeJavaHelper.DefenseResultJ) last("j2nOnGotReplayResult", 1);
        assertEquals(BattlePart.REPLAY_ID, last("j2nOnGotReplayResult", 0));
        assertEquals(played.getStars(), unpacked.getStars());
        assertEquals(played.getUnits().length, unpacked.getUnits().length);
    }

    @Test
    public void finishAndRemoveEndTheBattle() {
        startWithConfig(BATTLE_ID);
        HaxeJavaHelper.n2jStartBattle(BATTLE_ID, false);
        HaxeJavaHelper.n2jFinishBattle(BATTLE_ID);
        idle();
        assertEquals(1, NativeCalls.count("j2nOnBattleFinished"));
        assertEquals(1, NativeCalls.count("j2nOnFinishBattle"));
        HaxeJavaHelper.AttackResultJ r = result(BATTLE_ID);
        assertEquals(0, r.getStars());
        assertFalse(r.isVictory());
        HaxeJavaHelper.n2jRemoveBattle(BATTLE_ID);
        HaxeJavaHelper.n2jTickHaxe(BATTLE_ID);
        idle();
        assertEquals(0, NativeCalls.count("j2nOnTickHaxe"));
    }

    @Test
    public void messageForAnotherBattleIsIgnored() {
        startWithConfig(BATTLE_ID);
        HaxeJavaHelper.n2jTickHaxe(BATTLE_ID + 1);
        HaxeJavaHelper.n2jGetResult(BATTLE_ID + 1);
        idle();
        assertEquals(0, NativeCalls.count("j2nOnTickHaxe") + NativeCalls.count("j2nOnGotResult"));
    }

    @Test
    public void exceptionClearsTheBattleAndReportsIt() {
        BattleConfig bad = new BattleConfig();
        bad.unpack(config, null, null);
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
        Handler handler = ReflectionHelpers.callInstanceMethod(HaxeJavaHelper.Companion, "getS_handler");
        handler.sendMessage(new Message());
        idle();
        assertEquals("Wrong message type 0", last("j2nBattleError", 0));
    }

    @Test
    public void replayResultIsRefusedWhileABattleRunsOrWhenEmpty() {
        startWithConfig(BATTLE_ID);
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
        HaxeJavaHelper.n2jStartBattle(BATTLE_ID, true);
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.SPAWN, 1, 0, 0, 0);
        HaxeJavaHelper.n2jCommand(BATTLE_ID, BattlePart.FINISH, 0, 0, 0, 0);
        idle();
        BattlePart.tickUntilFinished(BATTLE_ID, 3000);
        assertEquals(15, NativeCalls.count("j2nOnUnitSpawned"));
    }

    @Test
    public void armyIsSelectedBeforeTheStartOnly() {
        HaxeJavaHelper.n2jStartBattleWithConfig(BATTLE_ID, BattlePart.packedArmiesConfig());
        idle();
        assertEquals(1, last("j2nOnArmySelected", 0));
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
        assertTrue(((String) last("j2nOnGotCommandLog", 0)).contains("army`0`50`0`2`"));
    }

    @Test
    public void configPacksAndUnpacksToTheSameValues() {
        BattleConfig unpacked = new BattleConfig();
        unpacked.unpack(config, null, null);
        assertEquals(config, unpacked.pack(null));
        assertEquals(90, unpacked.duration);
        assertEquals(20, unpacked.map.cols);
    }
}
