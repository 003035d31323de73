/*
 * Builds packed battle configurations on a 20 by 20 grid and plays a whole battle through
 * HaxeJavaHelper's n2j entry points, reading each answer from the j2n calls that NativeCalls
 * records. run goes in a fixed order: the start handshake, a battle started from a packed config,
 * deployment and ticking until the finish callback, then the result and command log, then
 * finishing and removing the battle. It then replays that log under a second id and asks for a
 * replay result computed locally by packedResult. After each n2j call, idle runs the main looper
 * so that work posted there by the call is done before count or last reads what was recorded.
 * Results are printed, not asserted.
 */
package com.selsatro.start;

import android.os.Looper;

import com.selsatro.bft.HaxeJavaHelper;
import com.selsatro.shadows.NativeCalls;

import haxe.root.Array;
import nortavo.haxe.battle.BattleConfigurator;
import nortavo.haxe.battle.configs.BattleConfig;

import java.util.Map;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

/** Start-program part: a battle through HaxeJavaHelper, played as the native part plays it. */
public class BattlePart {
    /**
     * Every n2j call in run takes one of these ids first: BATTLE_ID for the battle played by hand,
     * REPLAY_ID for the copy auto-played from the same config and that battle's command log.
     */
    public static final int BATTLE_ID = 7;
    public static final int REPLAY_ID = 8;
    /** Command codes of Commander.runInt. */
    public static final int CAST = 1;
    public static final int BUY = 2;
    public static final int SPAWN = 3;
    public static final int FINISH = 4;
    public static final int CLAN_FLAG = 5;
    public static final int ARMY = 6;

    /** A 20x20 base (townhall, two farms, two turrets, a wall, two traps) against knights, mages, a hero, lightning and rage. */
    public static String packedConfig() {
        // A new configurator is built on each call, so the packed string always describes the same
        // setup; run packs it once and uses that one string for the live battle, the replay and
        // packedResult.
        return configurator().cfg.pack(null);
    }

    /** The same base and attacker with two armies of knights to choose from, ids 1 and 2. */
    public static String packedArmiesConfig() {
        BattleConfigurator configurator = configurator();
        // configurator() has already added ten knights with null as the second argument; these two
        // calls add 3 and 5 more knights to the attacker's armies 1 and 2, as getArmy returns
        // them.
        configurator.addKnights(3, configurator.cfg.attacker.getArmy(1));
        configurator.addKnights(5, configurator.cfg.attacker.getArmy(2));
        return configurator.cfg.pack(null);
    }

    /** The same base with a rock at 1,1, against a lightning and three clan knights. */
    public static String packedClanConfig() {
        // Starts from base(), not configurator(), so this setup has none of the ten knights, the
        // mages, hero, rage or resources: only one lightning and three knights in the attacker's
        // clanUnits.
        BattleConfigurator configurator = base();
        configurator.cfg.map.setBlockingCell(1, 1);
        configurator.addLightningSpell(1, null);
        configurator.addKnights(3, configurator.cfg.attacker.clanUnits);
        return configurator.cfg.pack(null);
    }

    /**
     * Full setup shared by packedConfig and packedArmiesConfig: base() plus the attacker's units
     * and spells, two resources and a stars resource, all added to one new configurator.
     */
    private static BattleConfigurator configurator() {
        BattleConfigurator configurator = base();
        configurator.addKnights(10, null);
        configurator.addMages(4, null);
        configurator.addHero();
        configurator.addLightningSpell(2, null);
        configurator.addRageSpell(1, null);
        configurator.cfg.addResource(1, 1000, true, null);
        configurator.cfg.addResource(2, 600, true, null);
        configurator.cfg.addStarsResource(1, 100, 3);
        return configurator;
    }

    private static BattleConfigurator base() {
        // The grid is row-major with n * n = 400 cells; cell (col, row) is at index row * n + col.
        int n = 20;
        Array<Object> grid = new Array<>();
        // Every cell starts at 0, and block then overwrites rectangles. A later block would
        // overwrite an earlier one where they meet, but none of the rectangles below overlap.
        for (int i = 0; i < n * n; i++) {
            grid.push(0);
        }
        // Arguments after n are value, column, row, width and height. The townhall covers columns
        // 9 to 11 and rows 9 to 11, which is 9 cells.
        block(grid, n, 2, 9, 9, 3, 3);   // townhall
        block(grid, n, 3, 5, 5, 2, 2);   // farms
        block(grid, n, 4, 13, 5, 2, 2);
        block(grid, n, 6, 5, 13, 2, 2);  // archers turret
        block(grid, n, 7, 13, 13, 2, 2); // cannon
        // Five cells wide and one high: columns 8 to 12 of row 7, indices 7 * 20 + 8 = 148 through
        // 152.
        block(grid, n, 1, 8, 7, 5, 1);   // wall
        block(grid, n, 9, 16, 8, 1, 1);  // bomb
        block(grid, n, 10, 3, 12, 1, 1); // slow bomb
        return new BattleConfigurator(grid, 90);
    }

    /**
     * There are no bounds checks, so callers must keep col + w and row + h within n. A column past
     * n - 1 would land in the next row's cells, and an index past n * n - 1 would fall outside the
     * grid.
     */
    private static void block(Array<Object> grid, int n, int value, int col, int row, int w, int h) {
        for (int c = col; c < col + w; c++) {
            for (int r = row; r < row + h; r++) {
                grid.__set(r * n + c, value);
            }
        }
    }

    public static void idle() {
        // Runs every task now due on Robolectric's main looper, so anything the n2j calls before
        // it posted there is done before the recorded calls are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two knights, a mage and the hero at the map's corners, a knight by the bomb, a lightning on the townhall, a rage on the knights. */
    public static void deploy(int battleId) {
        // The seven commands are sent back to back, with a single idle at the end rather than one
        // after each command.
        HaxeJavaHelper.n2jCommand(battleId, SPAWN, 1, 0, 0, 0);
        HaxeJavaHelper.n2jCommand(battleId, SPAWN, 1, 1, 0, 0);
        HaxeJavaHelper.n2jCommand(battleId, SPAWN, 7, 0, 19, 0);
        HaxeJavaHelper.n2jCommand(battleId, SPAWN, 16, 19, 0, 0);
        HaxeJavaHelper.n2jCommand(battleId, SPAWN, 1, 17, 8, 0);
        HaxeJavaHelper.n2jCommand(battleId, CAST, 1, 10, 10, 0);
        HaxeJavaHelper.n2jCommand(battleId, CAST, 19, 1, 1, 0);
        idle();
    }

    /** Ticks until j2nOnBattleFinished or maxTicks; returns the ticks sent. */
    public static int tickUntilFinished(int battleId, int maxTicks) {
        // Takes a baseline rather than testing for zero. run calls this twice, and without the
        // baseline the live battle's finish would stop the replay's loop at once.
        int finished = NativeCalls.count("j2nOnBattleFinished");
        int ticks = 0;
        // The loop stops when a new j2nOnBattleFinished is recorded or maxTicks is reached. If the
        // battle never finishes it returns maxTicks, and with maxTicks 0 it sends no tick and
        // returns 0.
        while (ticks < maxTicks && NativeCalls.count("j2nOnBattleFinished") == finished) {
            HaxeJavaHelper.n2jTickHaxe(battleId);
            // Idling after each tick lets a finish caused by this tick be counted before the next
            // tick is sent.
            idle();
            ticks++;
        }
        return ticks;
    }

    /** The packed BattleResult that the engine gives for a config and a command log (as a server replays it). */
    public static String packedResult(String packedConfig, String commandLog) {
        // Works without HaxeJavaHelper or any battle id: it unpacks into a fresh BattleConfig,
        // runs autoFight on the command log and packs the result. run passes the string on to
        // n2jGetReplayResult.
        BattleConfig config = new BattleConfig();
        config.unpack(packedConfig, null, null);
        return config.autoFight(commandLog).result.pack(null);
    }

    public static Object last(String name, int arg) {
        NativeCalls.Call call = NativeCalls.last(name);
        // Gives null when no call of that name was recorded. An arg outside that call's argument
        // array throws ArrayIndexOutOfBoundsException.
        return call == null ? null : call.args[arg];
    }

    public static void run() {
        HaxeJavaHelper.n2jStart();
        idle();
        // If j2nOnStart was not recorded, hx is null and the println below throws
        // NullPointerException.
        HaxeJavaHelper.HxDataJ hx = (HaxeJavaHelper.HxDataJ) last("j2nOnStart", 0);
        System.out.println("handshake: version " + hx.getBattleVersion() + " " + hx.getMajorVersion() + "." + hx.getMinorVersion()
                + ", AFUHero " + hx.getAFUHero() + ", AFBWall " + hx.getAFBWall() + ", AFSpell " + hx.getAFSpell()
                + ", CFDataMask " + hx.getCFDataMask());

        String config = packedConfig();
        HaxeJavaHelper.n2jStartBattleWithConfig(BATTLE_ID, config);
        idle();
        // j2nOnStartBattleWithConfig carries the BattleDataJ as argument 0; argument 1 is printed
        // as msLeft.
        HaxeJavaHelper.BattleDataJ data = (HaxeJavaHelper.BattleDataJ) last("j2nOnStartBattleWithConfig", 0);
        System.out.println("BattleDataJ: type " + data.getType() + ", msLeft " + last("j2nOnStartBattleWithConfig", 1)
                + ", resources " + pairs(data.getInitialResources()) + ", stars resources " + pairs(data.getStarsResources())
                + ", starmoney " + data.getAvailableStarmoney() + ", buildings created " + NativeCalls.count("j2nOnBuildingCreated")
                + ", spawned " + NativeCalls.count("j2nOnBuildingSpawned"));

        // Printing is off during the battle's many callbacks, which are counted by name instead;
        // it is switched back on at the summary below.
        NativeCalls.print = false;
        // No idle follows the start; deploy's single idle at its end also runs whatever
        // n2jStartBattle posted.
        HaxeJavaHelper.n2jStartBattle(BATTLE_ID, false);
        deploy(BATTLE_ID);
        int ticks = tickUntilFinished(BATTLE_ID, 3000);
        Map<String, Integer> counts = new TreeMap<>();
        // Each entry NativeCalls.names() returns adds 1 under its name, so this counts calls per
        // name. The TreeMap prints the names in sorted order.
        for (String name : NativeCalls.names()) {
            counts.merge(name, 1, Integer::sum);
        }
        NativeCalls.print = true;
        System.out.println("played " + ticks + " ticks, last msLeft " + last("j2nOnTickHaxe", 0) + "; j2n events: " + counts);

        HaxeJavaHelper.n2jGetResult(BATTLE_ID);
        idle();
        // result takes a DefenseResultJ, and the AttackResultJ is accepted because it is
        // assignable to that type. A null from last prints as "none".
        System.out.println("result: " + result((HaxeJavaHelper.AttackResultJ) last("j2nOnGotResult", 0)));

        HaxeJavaHelper.n2jGetCommandLog(BATTLE_ID);
        HaxeJavaHelper.n2jGetNextCommandLogPart(BATTLE_ID);
        idle();
        // Both requests are sent before one idle, and log is argument 0 of the most recent
        // j2nOnGotCommandLog.
        String log = (String) last("j2nOnGotCommandLog", 0);

        // The played battle is finished and removed before the replay starts under its own id.
        HaxeJavaHelper.n2jFinishBattle(BATTLE_ID);
        HaxeJavaHelper.n2jRemoveBattle(BATTLE_ID);
        idle();

        NativeCalls.print = false;
        HaxeJavaHelper.n2jStartBattleWithConfig(REPLAY_ID, config);
        // The log is handed over before n2jStartBattle and there is no deploy, so the replay's
        // commands come only from that log.
        HaxeJavaHelper.n2jAutoPlay(REPLAY_ID, log);
        HaxeJavaHelper.n2jStartBattle(REPLAY_ID, false);
        idle();
        int replayTicks = tickUntilFinished(REPLAY_ID, 3000);
        HaxeJavaHelper.n2jGetResult(REPLAY_ID);
        idle();
        NativeCalls.print = true;
        System.out.println("replay of the log: " + replayTicks + " ticks, "
                + result((HaxeJavaHelper.AttackResultJ) last("j2nOnGotResult", 0)));
        HaxeJavaHelper.n2jRemoveBattle(REPLAY_ID);
        idle();

        // Asked under REPLAY_ID after that battle was removed at the line above. The answer
        // carries a value printed before the colon as argument 0 and a DefenseResultJ as argument
        // 1.
        HaxeJavaHelper.n2jGetReplayResult(REPLAY_ID, packedResult(config, log));
        idle();
        System.out.println("replay result " + last("j2nOnGotReplayResult", 0) + ": "
                + result((HaxeJavaHelper.DefenseResultJ) last("j2nOnGotReplayResult", 1)));
    }

    /**
     * Formats a result, or gives "none" for null. Each unit prints as id, level and amount, so
     * unit 1 at level 2 with 3 spent gives "1 L2 x3 ". trim removes the last trailing space.
     */
    static String result(HaxeJavaHelper.DefenseResultJ r) {
        if (r == null) {
            return "none";
        }
        StringBuilder units = new StringBuilder();
        for (HaxeJavaHelper.IntTrio u : r.getUnits()) {
            units.append(u.getId()).append(" L").append(u.getLevel()).append(" x").append(u.getAmount()).append(' ');
        }
        return "stars " + r.getStars() + ", victory " + r.isVictory() + ", progress " + r.getProgress()
                + ", loot " + pairs(r.getAttackerResources()) + ", units spent [" + units.toString().trim()
                + "], heroes " + pairs(r.getHeroes()) + ", spells spent " + pairs(r.getSpells());
    }

    /**
     * Gives "[id:amount ...]", adding a space only once the builder holds more than "[". Pairs
     * {1,1000} and {2,600} give "[1:1000 2:600]", and an empty array gives "[]".
     */
    static String pairs(HaxeJavaHelper.IntPair[] pairs) {
        StringBuilder s = new StringBuilder("[");
        for (HaxeJavaHelper.IntPair p : pairs) {
            s.append(s.length() > 1 ? " " : "").append(p.getId()).append(':').append(p.getAmount());
        }
        return s.append(']').toString();
    }
}
