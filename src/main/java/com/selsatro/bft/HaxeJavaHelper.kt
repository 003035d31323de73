/*
 * Bridges native code and a Haxe-built battle engine on Android. Native callers use the n2j
 * methods, each of which packs a message-type code and its arguments into a Bundle and posts it to
 * one Handler bound to the main Looper. That handler creates, drives, queries or drops a single
 * Battle at a time, keyed by a battle id. While a battle runs, the callback objects registered
 * during configuration turn engine event arguments into ints, floats or booleans and call the
 * matching external j2n functions back into native code. Config and result data are flattened into
 * plain data classes before crossing over. Messages are handled on the main thread in posting
 * order, so a config message must come before start, command, tick, finish or result messages for
 * the same id; until then those are ignored.
 */
package com.selsatro.bft

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import nortavo.haxe.battle.Battle
import nortavo.haxe.battle.configs.BattleConfig
import nortavo.haxe.battle.configs.RegionConfig
import nortavo.haxe.battle.map.Cell
import nortavo.haxe.battle.result.BattleResult
import nortavo.haxe.battle.result.PaidItem
import nortavo.haxe.battle.skills.SkillStartData

import haxe.lang.Function

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Holds no instance state: the message plumbing lives in the companion, and the battle lives in
 * the handler that the companion creates lazily.
 */
class HaxeJavaHelper {

    companion object {
        /**
         * Called by the GET_COMMAND_LOG branch with the active battle's full command log, or with
         * an empty string when the battle has no command object or the log is null.
         */
        @JvmStatic
        external fun j2nOnGotCommandLog(commands: String)

        /**
         * Called at most once per GET_NEXT_COMMAND_LOG message, and only while the command object
         * reports parts left to extract. When nothing remains, no call is made, so the native side
         * receives no end-of-log signal.
         */
        @JvmStatic
        external fun j2nOnGotNextCommandLogPart(commands: String)

        /**
         * Reached from OnEffectAppliedFunc. viewType carries the engine's view id, and every
         * number is truncated from a Haxe double.
         */
        @JvmStatic
        external fun j2nOnEffectApplied(effectId: Int, viewType: Int, targetId: Int)

        /**
         * Reached from OnEffectRemovedFunc with the effect and target ids truncated to ints.
         */
        @JvmStatic
        external fun j2nOnEffectRemoved(effectId: Int, targetId: Int)

        /**
         * The new duration arrives as a double and is truncated toward zero, so 249.9 ms is
         * reported as 249.
         */
        @JvmStatic
        external fun j2nOnMoveDurationChanged(id: Int, moveDurationMilliSeconds: Int)

        /**
         * Reached from OnUnitMoveFunc with the mover id, the duration in milliseconds and the
         * destination cell, all truncated from doubles.
         */
        @JvmStatic
        external fun j2nOnUnitMove(id: Int, moveDurationMilliSeconds: Int, targetCol: Int, targetRow: Int)

        /**
         * Receives either "Wrong message type N" for an unknown or missing code, or the exception
         * text plus its stack trace. In the exception case the handler has already dropped the
         * active battle.
         */
        @JvmStatic
        external fun j2nBattleError(error: String)

        /**
         * Called once per CONFIG message, after configure() succeeds, with the flattened config
         * and the new battle's timeLeft as msLeft.
         */
        @JvmStatic
        external fun j2nOnStartBattleWithConfig(data: BattleDataJ, msLeft: Int)

        /**
         * Answers n2jStart with a freshly built HxDataJ; this works whether or not a battle is
         * active.
         */
        @JvmStatic
        external fun j2nOnStart(data: HxDataJ)
        /**
         * Reached from OnUnitCreatedFunc with id, type id and hp, each truncated from a double.
         */
        @JvmStatic
        external fun j2nOnUnitCreated(id: Int, typeId: Int, hp: Int)

        /**
         * Reached from OnUnitSpawnedFunc with the unit id and the column and row it appeared on.
         */
        @JvmStatic
        external fun j2nOnUnitSpawned(id: Int, col: Int, row: Int)

        /**
         * flip and underConstruction reach this function as real booleans because
         * OnBuildingCreatedFunc casts the boxed arguments instead of converting doubles.
         */
        @JvmStatic
        external fun j2nOnBuildingCreated(id: Int, typeId: Int, level: Int, hp: Int, flip: Boolean, underConstruction:Boolean)

        /**
         * Called after every accepted tick with the time left on the battle.
         */
        @JvmStatic
        external fun j2nOnTickHaxe(msLeft: Int)

        /**
         * Receives the attacker-side result. Its myScore has already been replaced with the
         * attacker's PvP score.
         */
        @JvmStatic
        external fun j2nOnGotResult(result: AttackResultJ)

        /**
         * replayId echoes the id given to n2jGetReplayResult, so the native side can match answers
         * to requests.
         */
        @JvmStatic
        external fun j2nOnGotReplayResult(replayId: Int, result: DefenseResultJ)

        /**
         * Sent in place of a replay result when a battle is active, when the replay id is zero or
         * negative, or when the packed result string is empty.
         */
        @JvmStatic
        external fun j2nOnGotNoReplayResult(replayId: Int)

        /**
         * Answers n2jFinishBattle after Battle.finish() has run. It is separate from
         * j2nOnBattleFinished, which the engine triggers through its own event.
         */
        @JvmStatic
        external fun j2nOnFinishBattle()

        /**
         * Reached from OnBuildingSpawnedFunc with the building id and its cell.
         */
        @JvmStatic
        external fun j2nOnBuildingSpawned(id: Int, col: Int, row: Int)

        /**
         * Reached from OnBuildingActivatedFunc with id, range and attack view id, all truncated to
         * ints.
         */
        @JvmStatic
        external fun j2nOnBuildingActivated(id: Int, range: Int, attackViewId: Int)

        /**
         * Carries the boosted maximum hp and the current hp of the actor, in that order.
         */
        @JvmStatic
        external fun j2nOnBoostHp(id: Int, maxHp: Int, hp: Int)

        /**
         * Reached from OnUnitTypeAddedFunc with type, level, amount and army id.
         */
        @JvmStatic
        external fun j2nOnUnitTypeAdded(typeId: Int, level: Int, amount: Int, armyId: Int)

        /**
         * Reached from OnSpellTypeAddedFunc; amount and paidAmount are passed as separate counts.
         */
        @JvmStatic
        external fun j2nOnSpellTypeAdded(typeId: Int, amount: Int, paidAmount: Int, armyId: Int)

        /**
         * Reached from OnStartAttackFunc with the attacker id and the targeted cell.
         */
        @JvmStatic
        external fun j2nOnStartAttack(actorId: Int, targetCol: Int, targetRow: Int)

        /**
         * The new hp value is truncated toward zero, so 10.7 becomes 10.
         */
        @JvmStatic
        external fun j2nOnActorHpChanged(id: Int, hp: Int)

        /**
         * Cell-targeted shot without a separate source cell. attackId ties it to the later
         * j2nOnBulletLanded call.
         */
        @JvmStatic
        external fun j2nOnFireCell(id: Int, bulletFlyTimeMilliSeconds: Int, targetCol: Int, targetRow: Int, attackId: Int)

        /**
         * Actor-targeted shot. attackId links it to the matching j2nOnBulletLanded call.
         */
        @JvmStatic
        external fun j2nOnFireTarget(id: Int, bulletFlyTimeMilliSeconds: Int, targetId: Int, attackId: Int)

        /**
         * Same as j2nOnFireCell, but with a source cell read from an engine Cell object.
         */
        @JvmStatic
        external fun j2nOnFireCellFrom(attackerId: Int, srcCol: Int, srcRow: Int, bulletFlyTime: Int, targetCol: Int, targetRow: Int, attackId: Int)

        /**
         * Same as j2nOnFireTarget, but with the source column and row taken from an engine Cell
         * object.
         */
        @JvmStatic
        external fun j2nOnFireTargetFrom(attackerId: Int, srcCol: Int, srcRow: Int, bulletFlyTime: Int, targetId: Int, attackId: Int)

        /**
         * Receives the attackId that was given earlier to one of the four fire functions.
         */
        @JvmStatic
        external fun j2nOnBulletLanded(attackId: Int)

        /**
         * Both scores are truncated to ints before this call.
         */
        @JvmStatic
        external fun j2nOnPvpScore(attackerScore: Int, defenderScore: Int)

        /**
         * The fill value is narrowed from a double to a float, so very fine fractions may round.
         */
        @JvmStatic
        external fun j2nOnBuildingFillChanged(buildingId:Int, fill:Float)

        /**
         * Engine-raised finish event, delivered through OnBattleFinishedFunc whenever the engine
         * emits it.
         */
        @JvmStatic
        external fun j2nOnBattleFinished()

        /**
         * Shared by three loot callbacks. buildingId is -1 for custom loot, and resourceId is 0
         * for starmoney loot.
         */
        @JvmStatic
        external fun j2nOnLoot(buildingId:Int, resourceId: Int, amount: Int)

        /**
         * Reached from OnLootStarsResourceFunc with the star count, resource id and amount.
         */
        @JvmStatic
        external fun j2nOnLootStarsResource(stars: Int, resourceId: Int, amount: Int)

        /**
         * Takes no arguments; one call per engine star event.
         */
        @JvmStatic
        external fun j2nOnStar()

        /**
         * Takes no arguments; one call per clan-units-added event.
         */
        @JvmStatic
        external fun j2nOnClanUnitsAdded()

        /**
         * Reached from OnClanFlagDeployedFunc with the flag's column and row.
         */
        @JvmStatic
        external fun j2nOnClanFlagDeployed(col: Int, row: Int)

        /**
         * The engine's percentage is truncated, so 99.9 is reported as 99.
         */
        @JvmStatic
        external fun j2nOnProgress(percent: Int)

        /**
         * Reached from OnSpellBoughtFunc with the bought spell type.
         */
        @JvmStatic
        external fun j2nOnSpellBought(spellTypeId: Int)

        /**
         * Reached from OnSpellStartedFunc with spell id, type and target cell.
         */
        @JvmStatic
        external fun j2nOnSpellStarted(spellId: Int, typeId: Int, col: Int, row: Int)

        /**
         * Reached from OnSpellEndedFunc with only the spell id and type.
         */
        @JvmStatic
        external fun j2nOnSpellEnded(spellId: Int, typeId: Int)

        /**
         * Receives a price of 0 both for a real zero price and from OnSpellNoPriceFunc.
         */
        @JvmStatic
        external fun j2nOnSpellPrice(typeId: Int, price: Int)

        /**
         * hasData is false and interval is 0 when the engine passes no SkillStartData.
         */
        @JvmStatic
        external fun j2nOnSkillStarted(skillId: Int, skillType: Int, objectId: Int, hasData: Boolean, interval: Float)

        /**
         * Reached from OnSkillProgressFunc; progress is truncated to an int.
         */
        @JvmStatic
        external fun j2nOnSkillProgress(skillId: Int, skillType: Int, objectId: Int, progress: Int)

        /**
         * Reached from OnSkillAppliedFunc with skill id, type and target id.
         */
        @JvmStatic
        external fun j2nOnSkillApplied(skillId: Int, skillType: Int, targetId: Int)

        /**
         * factor is passed through as a double without rounding.
         */
        @JvmStatic
        external fun j2nOnAttackSpeedFactor(targetId: Int, factor: Double)

        /**
         * factor is passed through as a double without rounding, just like the attack speed
         * factor.
         */
        @JvmStatic
        external fun j2nOnMovementSpeedFactor(targetId: Int, factor: Double)

        /**
         * hide comes from a boxed Boolean cast rather than from the double argument.
         */
        @JvmStatic
        external fun j2nOnUnitReplaced(targetId: Int, replacedId: Int, hide: Boolean)

        /**
         * The delay is truncated from a double to an int.
         */
        @JvmStatic
        external fun j2nOnActionDelay(targetId: Int, delay: Int)

        /**
         * viewState is the engine's state value truncated to an int.
         */
        @JvmStatic
        external fun j2nOnActorState(actorId: Int, viewState: Int)

        /**
         * isVisible is cast from the boxed argument, not converted from the double.
         */
        @JvmStatic
        external fun j2nOnChangeVisible(actorId: Int, isVisible: Boolean)

        /**
         * Reached from OnStickFunc with the actor and the target it is attached to.
         */
        @JvmStatic
        external fun j2nOnStick(actorId: Int, targetId: Int)

        /**
         * Reached from OnUnstickFunc with only the actor id.
         */
        @JvmStatic
        external fun j2nOnUnstick(actorId: Int)

        /**
         * isStunned is cast from the boxed argument, not converted from the double.
         */
        @JvmStatic
        external fun j2nOnStun(targetId: Int, isStunned: Boolean)

        /**
         * Reached from OnNewUnitTargetFunc with the actor and its new target id.
         */
        @JvmStatic
        external fun j2nOnNewUnitTarget(actorId: Int, targetId: Int)

        /**
         * Reached from OnArmySelectedFunc with the selected army id.
         */
        @JvmStatic
        external fun j2nOnArmySelected(armyId: Int)

        /**
         * Message-type codes written by the n2j methods and switched on in handleMessage. They
         * must stay distinct. None of them is 0, which is what Bundle.getInt returns for a missing
         * key, so a message without a type lands in the error branch.
         */
        private val MESSAGE_TYPE_START = 1
        private val MESSAGE_TYPE_REMOVE = 2
        private val MESSAGE_TYPE_CONFIG = 3
        private val MESSAGE_TYPE_FINISH = 4
        private val MESSAGE_TYPE_TICK = 5
        private val MESSAGE_TYPE_GET_RESULT = 6
        private val MESSAGE_TYPE_GET_COMMAND_LOG = 7
        private val MESSAGE_TYPE_GET_NEXT_COMMAND_LOG = 8
        private val MESSAGE_TYPE_COMMAND = 9
        private val MESSAGE_TYPE_START_BATTLE = 10
        private val MESSAGE_TYPE_AUTO_PLAY = 11
        private val MESSAGE_TYPE_REPLAY_RESULT = 12

        /**
         * Bundle keys shared by sender and handler. TAG_BATTLE_ID also carries the replay id, and
         * TAG_BATTLE_CONFIG also carries the packed replay result.
         */
        private val TAG_MESSAGE_TYPE: String = "messageType"
        private val TAG_BATTLE_ID: String = "battleId"
        private val TAG_BATTLE_CONFIG: String = "battleConfig"
        private val TAG_BATTLE_COMMANDS: String = "battleCommands"

        private val TAG_COMMAND: String = "command"
        private val TAG_TYPE_ID: String = "typeId"
        private val TAG_X: String = "x"
        private val TAG_Y: String = "y"
        private val TAG_ARMY_ID: String = "armyId"
        private val TAG_SPAWN_ALL: String = "spawnAll"

        /**
         * Every n2j method follows this pattern. It builds a new Message whose Bundle holds the
         * type and arguments, then appends it to the main-thread queue. It returns before the
         * message is handled, so answers only arrive later through j2n callbacks.
         */
        @JvmStatic
        fun n2jStart() {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_START)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * Drops the battle only when its id matches the active one. It does not call finish(), so
         * no j2nOnFinishBattle follows.
         */
        @JvmStatic
        fun n2jRemoveBattle(battleId: Int) {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_REMOVE)
            data.putInt(TAG_BATTLE_ID, battleId)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * Replaces any active battle with a new one built from the config string; no id match is
         * required.
         */
        @JvmStatic
        fun n2jStartBattleWithConfig(battleId: Int, config: String) {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_CONFIG)
            data.putInt(TAG_BATTLE_ID, battleId)
            data.putString(TAG_BATTLE_CONFIG, config)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * Ignored unless battleId matches the active battle. When it matches, the handler finishes
         * the battle but keeps it, so results and logs can still be requested.
         */
        @JvmStatic
        fun n2jFinishBattle(battleId: Int) {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_FINISH)
            data.putInt(TAG_BATTLE_ID, battleId)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * Triggers j2nOnGotResult with the attacker view of the active battle's result when the
         * ids match.
         */
        @JvmStatic
        fun n2jGetResult(battleId: Int) {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_GET_RESULT)
            data.putInt(TAG_BATTLE_ID, battleId)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * Unlike the other requests, this one is meant for when no battle is active. result is a
         * packed BattleResult string.
         */
        @JvmStatic
        fun n2jGetReplayResult(replayId: Int, result: String) {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_REPLAY_RESULT)
            data.putInt(TAG_BATTLE_ID, replayId)
            data.putString(TAG_BATTLE_CONFIG, result)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * Each call yields at most one log part. Callers repeat it to drain the log.
         */
        @JvmStatic
        fun n2jGetNextCommandLogPart(battleId: Int) {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_GET_NEXT_COMMAND_LOG)
            data.putInt(TAG_BATTLE_ID, battleId)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * Asks for the whole command log in one callback.
         */
        @JvmStatic
        fun n2jGetCommandLog(battleId: Int) {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_GET_COMMAND_LOG)
            data.putInt(TAG_BATTLE_ID, battleId)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * Advances the engine by exactly one tick per message, so the caller's send rate sets the
         * simulation pace.
         */
        @JvmStatic
        fun n2jTickHaxe(battleId: Int) {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_TICK)
            data.putInt(TAG_BATTLE_ID, battleId)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * The five ints are passed unchanged to cmd.runInt in the order command, type, x, y,
         * armyId. Any key missing on the handler side reads as 0.
         */
        @JvmStatic
        fun n2jCommand(battleId: Int, command: Int, typeId: Int, x: Int, y: Int, armyId: Int) {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_COMMAND)
            data.putInt(TAG_BATTLE_ID, battleId)
            data.putInt(TAG_COMMAND, command)
            data.putInt(TAG_TYPE_ID, typeId)
            data.putInt(TAG_X, x)
            data.putInt(TAG_Y, y)
            data.putInt(TAG_ARMY_ID, armyId)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * The flag is written as byte 1 only when true. When false the key is left out, and the
         * handler's default of 0 means off.
         */
        @JvmStatic
        fun n2jStartBattle(battleId: Int, spawnAll: Boolean) {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_START_BATTLE)
            data.putInt(TAG_BATTLE_ID, battleId)
            if (spawnAll) data.putByte(TAG_SPAWN_ALL, 1)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * The command string is passed to cmd.autoPilot for the active battle, or ignored if the
         * ids differ.
         */
        @JvmStatic
        fun n2jAutoPlay(battleId: Int, commands: String) {
            val m: Message = Message()
            val data: Bundle = Bundle()
            data.putInt(TAG_MESSAGE_TYPE, MESSAGE_TYPE_AUTO_PLAY)
            data.putInt(TAG_BATTLE_ID, battleId)
            data.putString(TAG_BATTLE_COMMANDS, commands)
            m.data = data
            s_handler.sendMessage(m)
        }

        /**
         * Created on the first n2j call and bound to the main Looper whatever thread calls, so all
         * engine work runs on the main thread. Kotlin's default lazy is synchronized, so
         * concurrent first calls still share one handler.
         */
        private val s_handler: HaxeJavaHandler by lazy { HaxeJavaHandler(Looper.getMainLooper()) }
    }

    /**
     * Base for every engine event callback. Each subclass overrides the __hx_invokeN_o entry for
     * its argument count N. Every argument arrives as a Double paired with an Any, and each
     * subclass chooses which form to convert.
     */
    private open class HaxeCallback constructor(val battleId: Int) : Function(0, 1)

    /**
     * The only callback that casts all of its boxed arguments instead of converting the doubles.
     * Ids and counts must therefore arrive boxed as Int, and the flags as Boolean.
     */
    private class OnBuildingCreatedFunc constructor(battleId: Int) : HaxeCallback(battleId) {

        override fun __hx_invoke6_o(
            id: Double,
            idObj: Any,
            typeId: Double,
            typeIdObj: Any,
            level: Double,
            levelObj: Any,
            hp: Double,
            hpObj: Any,
            flip: Double,
            flipObj: Any,
            underConstruction: Double,
            underConstructionObj: Any
        ): Any? {
            j2nOnBuildingCreated(idObj as Int, typeIdObj as Int, levelObj as Int, hpObj as Int, flipObj as Boolean, underConstructionObj as Boolean)
            return null
        }
    }
    /**
     * Converts id, column and row from doubles to ints.
     */
    private class OnBuildingSpawnedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke3_o(id: Double, idObj: Any, col: Double, colObj: Any, row: Double, rowObj: Any): Any? {
            j2nOnBuildingSpawned(id.toInt(), col.toInt(), row.toInt())
            return null
        }
    }

    /**
     * Truncates all three doubles before forwarding.
     */
    private class OnBuildingActivatedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke3_o(
            id: Double,
            idObj: Any,
            range: Double,
            rangeObj: Any,
            attackViewId: Double,
            attackViewIdObj: Any
        ): Any? {
            j2nOnBuildingActivated(id.toInt(), range.toInt(), attackViewId.toInt())
            return null
        }
    }

    /**
     * The engine passes max before value, and the native call keeps that order.
     */
    private class OnBoostHpFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke3_o(id: Double, idObj: Any, max: Double, maxObj: Any, value: Double, valueObj: Any): Any? {
            j2nOnBoostHp(id.toInt(), max.toInt(), value.toInt())
            return null
        }
    }

    /**
     * Truncates the four doubles for type, level, amount and army id.
     */
    private class OnUnitTypeAddedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke4_o(typeId: Double, typeIdObj: Any, level: Double, levelObj: Any, amount: Double, amountObj: Any, armyId: Double, armyIdObj: Any): Any? {
            j2nOnUnitTypeAdded(typeId.toInt(), level.toInt(), amount.toInt(), armyId.toInt())
            return null
        }
    }

    /**
     * Converts id, type id and hp from doubles.
     */
    private class OnUnitCreatedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke3_o(id: Double, idObj: Any, typeId: Double, typeIdObj: Any, hp: Double, hpObj: Any): Any? {
            j2nOnUnitCreated(id.toInt(), typeId.toInt(), hp.toInt())
            return null
        }
    }

    /**
     * Handles a four-argument event and forwards the id and cell as ints.
     */
    private class OnUnitSpawnedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke4_o(id: Double, idObj: Any, col: Double, colObj: Any, row: Double, rowObj: Any, unk: Double, unkObj: Any): Any? {
            j2nOnUnitSpawned(id.toInt(), col.toInt(), row.toInt())
            return null
        }
    }

    /**
     * Five-argument event. The native call receives type, amount, paidAmount and armyId.
     */
    private class OnSpellTypeAddedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke5_o(typeId: Double, typeIdObj: Any, level: Double, levelObj: Any, amount: Double, amountObj: Any, paidAmount: Double, paidAmountObj: Any, armyId: Double, armyIdObj: Any): Any? {
            j2nOnSpellTypeAdded(typeId.toInt(), amount.toInt(), paidAmount.toInt(), armyId.toInt())
            return null
        }
    }

    /**
     * Five-argument event; only the spell id, type and cell go to the native call.
     */
    private class OnSpellStartedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke5_o(spellId: Double, spellIdObj: Any, typeId: Double, typeIdObj: Any, col: Double, colObj: Any, row: Double, rowObj: Any, unk: Double, unkObj: Any): Any? {
            j2nOnSpellStarted(spellId.toInt(), typeId.toInt(), col.toInt(), row.toInt())
            return null
        }
    }

    /**
     * Four-argument event; only the spell id and type go to the native call.
     */
    private class OnSpellEndedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke4_o(spellId: Double, spellIdObj: Any, typeId: Double, typeIdObj: Any, col: Double, colObj: Any, row: Double, rowObj: Any): Any? {
            j2nOnSpellEnded(spellId.toInt(), typeId.toInt())
            return null
        }
    }

    /**
     * Truncates both values; a price of 12.0 is reported as 12.
     */
    private class OnSpellPriceFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(typeId: Double, typeIdObj: Any, price: Double, priceObj: Any): Any? {
            j2nOnSpellPrice(typeId.toInt(), price.toInt())
            return null
        }
    }

    /**
     * Reports a spell with no price through the same native function, using a price of 0.
     */
    private class OnSpellNoPriceFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke1_o(typeId: Double, typeIdObj: Any): Any? {
            j2nOnSpellPrice(typeId.toInt(), 0)
            return null
        }
    }

    /**
     * Forwards the actor id and target cell as ints.
     */
    private class OnStartAttackFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke3_o(id: Double, idObj: Any, col: Double, colObj: Any, row: Double, rowObj: Any): Any? {
            j2nOnStartAttack(id.toInt(), col.toInt(), row.toInt())
            return null
        }
    }

    /**
     * Forwards the actor id and new hp as ints.
     */
    private class OnActorHpChangedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(id: Double, idObj: Any, value: Double, valueObj: Any): Any? {
            j2nOnActorHpChanged(id.toInt(), value.toInt())
            return null
        }
    }

    /**
     * All five doubles are truncated toward zero before forwarding.
     */
    private class OnFireCellFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke5_o(
            id: Double,
            idObj: Any,
            bulletFlyTimeMilliSeconds: Double,
            bulletFlyTimeMilliSecondsObj: Any,
            targetCol: Double,
            targetColObj: Any,
            targetRow: Double,
            targetRowObj: Any,
            attackId: Double,
            attackIdObj: Any
        ): Any? {
            j2nOnFireCell(id.toInt(), bulletFlyTimeMilliSeconds.toInt(), targetCol.toInt(), targetRow.toInt(), attackId.toInt())
            return null
        }
    }

    /**
     * The fly time and attack id are truncated, and the cells' col and row are passed as they are.
     */
    private class OnFireCellFromFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        // source and target cells arrive as Cell objects
        override fun __hx_invoke5_o(
            id: Double,
            idObj: Any,
            src: Double,
            srcObj: Any,
            bulletFlyTimeMilliSeconds: Double,
            bulletFlyTimeMilliSecondsObj: Any,
            dst: Double,
            dstObj: Any,
            attackId: Double,
            attackIdObj: Any
        ): Any? {
            val source: Cell = srcObj as Cell
            val target: Cell = dstObj as Cell
            j2nOnFireCellFrom(id.toInt(), source.col, source.row, bulletFlyTimeMilliSeconds.toInt(), target.col, target.row, attackId.toInt())
            return null
        }
    }

    /**
     * Truncates id, fly time, target id and attack id.
     */
    private class OnFireTargetFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke4_o(
            id: Double,
            idObj: Any,
            bulletFlyTimeMilliSeconds: Double,
            bulletFlyTimeMilliSecondsObj: Any,
            targetId: Double,
            targetIdObj: Any,
            attackId: Double,
            attackIdObj: Any
        ): Any? {
            j2nOnFireTarget(id.toInt(), bulletFlyTimeMilliSeconds.toInt(), targetId.toInt(), attackId.toInt())
            return null
        }
    }

    /**
     * Only the source arrives as a Cell; the target is an actor id converted from its double.
     */
    private class OnFireTargetFromFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke5_o(
            id: Double,
            idObj: Any,
            src: Double,
            srcObj: Any,
            bulletFlyTimeMilliSeconds: Double,
            bulletFlyTimeMilliSecondsObj: Any,
            targetId: Double,
            targetIdObj: Any,
            attackId: Double,
            attackIdObj: Any
        ): Any? {
            val source: Cell = srcObj as Cell
            j2nOnFireTargetFrom(id.toInt(), source.col, source.row, bulletFlyTimeMilliSeconds.toInt(), targetId.toInt(), attackId.toInt())
            return null
        }
    }

    /**
     * Forwards duration and destination cell as ints.
     */
    private class OnUnitMoveFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke4_o(
            id: Double,
            idObj: Any,
            moveDurationMilliSeconds: Double,
            moveDurationMilliSecondsObj: Any,
            targetCol: Double,
            targetColObj: Any,
            targetRow: Double,
            targetRowObj: Any
        ): Any? {
            j2nOnUnitMove(id.toInt(), moveDurationMilliSeconds.toInt(), targetCol.toInt(), targetRow.toInt())
            return null
        }
    }

    /**
     * Truncates id and duration before forwarding.
     */
    private class OnMoveDurationChangedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(id: Double, idObj: Any, value: Double, valueObj: Any): Any? {
            j2nOnMoveDurationChanged(id.toInt(), value.toInt())
            return null
        }
    }

    /**
     * Forwards the attack id so the native side can close the matching shot.
     */
    private class OnBulletLandedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke1_o(attackId: Double, attackIdObj: Any): Any? {
            j2nOnBulletLanded(attackId.toInt())
            return null
        }
    }

    /**
     * Both scores are truncated; 15.9 becomes 15.
     */
    private class OnPvpScoreFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        // __attackerScore, __defenderScore
        override fun __hx_invoke2_o(attackerScore: Double, attackerScoreObj: Any, defenderScore: Double, defenderScoreObj: Any): Any? {
            j2nOnPvpScore(attackerScore.toInt(), defenderScore.toInt())
            return null
        }
    }

    /**
     * The building id is truncated and the fill is narrowed to a float.
     */
    private class OnBuildingFillChangedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(buildingId:Double, buildingIdObj:Any, newFill:Double, newFillObj:Any): Any? {
            j2nOnBuildingFillChanged(buildingId.toInt(), newFill.toFloat())
            return null
        }
    }

    /**
     * No arguments, so it overrides the zero-argument invoke entry.
     */
    private class OnBattleFinishedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke0_o(): Any? {
            j2nOnBattleFinished()
            return null
        }
    }

    /**
     * Forwards building id, resource id and amount as ints.
     */
    private class OnLootFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke3_o(buildingId:Double, buildingIdObj:Any, resourceId:Double, resourceIdObj:Any, amount:Double, amountObj:Any): Any? {
            j2nOnLoot(buildingId.toInt(), resourceId.toInt(), amount.toInt())
            return null
        }

    }

    /**
     * Forwards star count, resource id and amount as ints.
     */
    private class OnLootStarsResourceFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke3_o(stars:Double, starsObj:Any, resourceId:Double, resourceIdObj:Any, amount:Double, amountObj:Any): Any? {
            j2nOnLootStarsResource(stars.toInt(), resourceId.toInt(), amount.toInt())
            return null
        }

    }

    /**
     * Custom loot has no building, so -1 is sent as the building id.
     */
    private class OnLootCustomFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(resourceId:Double, resourceIdObj:Any, amount:Double, amountObj:Any): Any? {
            j2nOnLoot(-1, resourceId.toInt(), amount.toInt())
            return null
        }

    }

    /**
     * Starmoney loot is sent through j2nOnLoot with resource id 0.
     */
    private class OnLootStarmoneyFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(buildingId:Double, buildingIdObj:Any, amount:Double, amountObj:Any): Any? {
            j2nOnLoot(buildingId.toInt(), 0, amount.toInt())
            return null
        }

    }

    /**
     * Truncates the percentage before forwarding.
     */
    private class OnProgressFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke1_o(percents: Double, percentsObj: Any): Any? {
            j2nOnProgress(percents.toInt())
            return null
        }

    }

    /**
     * Forwards the bought spell type as an int.
     */
    private class OnSpellBoughtFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke1_o(spellTypeId: Double, spellTypeIdObj: Any): Any? {
            j2nOnSpellBought(spellTypeId.toInt())
            return null
        }

    }

    /**
     * No arguments; calls straight through to native code.
     */
    private class OnClanUnitsAddedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke0_o(): Any? {
            j2nOnClanUnitsAdded()
            return null
        }

    }

    /**
     * Forwards the flag cell as ints.
     */
    private class OnClanFlagDeployedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(col:Double, colObj: Any, row:Double, rowObj:Any): Any? {
            j2nOnClanFlagDeployed(col.toInt(), row.toInt())
            return null
        }

    }

    /**
     * No arguments; one native call per star event.
     */
    private class OnStarFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke0_o(): Any? {
            j2nOnStar()
            return null
        }
    }


    /**
     * For example, data with interval 1.5 produces hasData true and 1.5f, while a null data object
     * produces false and 0.0f.
     */
    private class OnSkillStartedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke4_o(skillId:Double, skillIdObj:Any, skillType:Double, skillTypeObj:Any, objectId:Double, objectIdObj:Any, data:Double, dataObj:Any?): Any? {
            // The cast is to a nullable type, so a null data object becomes null.
            val data: SkillStartData? = dataObj as SkillStartData?

            // hasData is passed as data != null, and the interval falls back to 0.0 when data is
            // null.
            j2nOnSkillStarted(skillId.toInt(), skillType.toInt(), objectId.toInt(), data != null, (data?.interval ?: 0.0).toFloat())
            return null
        }
    }

    /**
     * Forwards skill id, type and target id as ints.
     */
    private class OnSkillAppliedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke4_o(skillId:Double, skillIdObj:Any, skillType:Double, skillTypeObj:Any, targetId:Double, targetIdObj:Any, value:Double, valueObj:Any?): Any? {
            j2nOnSkillApplied(skillId.toInt(), skillType.toInt(), targetId.toInt())
            return null
        }
    }

    /**
     * Truncates progress, so 42.8 is reported as 42.
     */
    private class OnSkillProgressFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke4_o(skillId:Double, skillIdObj:Any, skillType:Double, skillTypeObj:Any, objectId:Double, objectIdObj:Any, progress:Double, progressObj:Any): Any? {
            j2nOnSkillProgress(skillId.toInt(), skillType.toInt(), objectId.toInt(), progress.toInt())
            return null
        }
    }

    /**
     * The engine orders the arguments as effect, value, view, target, and the native call receives
     * effect, view, target.
     */
    private class OnEffectAppliedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke4_o(effectId:Double, effectIdObj:Any, value:Double, valueObj:Any, viewId:Double, viewIdObj:Any, targetId:Double, targetIdObj:Any): Any? {
            j2nOnEffectApplied(effectId.toInt(), viewId.toInt(), targetId.toInt())
            return null
        }

    }

    /**
     * Forwards the effect and target ids as ints.
     */
    private class OnEffectRemovedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(effectId:Double, effectIdObj:Any, targetId:Double, targetIdObj:Any): Any? {
            j2nOnEffectRemoved(effectId.toInt(), targetId.toInt())
            return null
        }

    }

    /**
     * Truncates the target id; the factor keeps full double precision.
     */
    private class OnAttackSpeedFactorFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(targetId:Double, targetIdObj:Any, factor:Double, factorObj:Any): Any? {
            j2nOnAttackSpeedFactor(targetId.toInt(), factor)
            return null
        }

    }

    /**
     * Truncates the target id; the factor keeps full double precision.
     */
    private class OnMovementSpeedFactorFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(targetId:Double, targetIdObj:Any, factor:Double, factorObj:Any): Any? {
            j2nOnMovementSpeedFactor(targetId.toInt(), factor)
            return null
        }

    }

    /**
     * hide is cast from its boxed form, so it must arrive as a Boolean.
     */
    private class OnUnitReplacedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke3_o(targetId:Double, targetIdObj:Any, replacedId:Double, replacedIdObj:Any, hide:Double, hideObj:Any): Any? {
            j2nOnUnitReplaced(targetId.toInt(), replacedId.toInt(), hideObj as Boolean)
            return null
        }

    }

    /**
     * The delay is truncated toward zero before forwarding.
     */
    private class OnActionDelayFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(targetId:Double, targetIdObj:Any, time:Double, timeObj:Any): Any? {
            j2nOnActionDelay(targetId.toInt(), time.toInt())
            return null
        }

    }

    /**
     * Forwards the actor id and its state code as ints.
     */
    private class OnActorStateFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(unitId:Double, unitIdObj:Any, state:Double, stateObj:Any): Any? {
            j2nOnActorState(unitId.toInt(), state.toInt())
            return null
        }

    }

    /**
     * visible is cast from its boxed form, so it must arrive as a Boolean.
     */
    private class OnChangeVisibleFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(unitId:Double, unitIdObj:Any, visible:Double, visibleObj:Any): Any? {
            j2nOnChangeVisible(unitId.toInt(), visibleObj as Boolean)
            return null
        }

    }

    /**
     * Forwards the actor and target ids as ints.
     */
    private class OnStickFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(actorId:Double, actorIdObj:Any, targetId:Double, targetIdObj:Any): Any? {
            j2nOnStick(actorId.toInt(), targetId.toInt())
            return null
        }
    }

    /**
     * Forwards the actor id as an int.
     */
    private class OnUnstickFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke1_o(actorId:Double, actorIdObj:Any): Any? {
            j2nOnUnstick(actorId.toInt())
            return null
        }
    }

    /**
     * isStunned is cast from its boxed form, so it must arrive as a Boolean.
     */
    private class OnStunFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(targetId:Double, targetIdObj:Any, isStunned:Double, isStunnedObj:Any): Any? {
            j2nOnStun(targetId.toInt(), isStunnedObj as Boolean)
            return null
        }
    }

    /**
     * Forwards the actor and new target ids as ints.
     */
    private class OnNewUnitTargetFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke2_o(actorId:Double, actorIdObj:Any, targetId:Double, targetIdObj:Any): Any? {
            j2nOnNewUnitTarget(actorId.toInt(), targetId.toInt())
            return null
        }
    }

    /**
     * Forwards the selected army id as an int.
     */
    private class OnArmySelectedFunc constructor(battleId: Int) : HaxeCallback(battleId) {
        override fun __hx_invoke1_o(id: Double, idObj: Any): Any? {
            j2nOnArmySelected(id.toInt())
            return null
        }

    }

    /**
     * Built fresh for each START message. Every property is read once at construction, from
     * Battle.getVersion() and from each same-named holder's get(), and does not change afterwards.
     */
    class HxDataJ() {
        val battleVersion: String = Battle.getVersion()

        val AFBoostBuilding: Int = HxDataJAFBoostBuilding.get()
        val AFBoostHealth: Int = HxDataJAFBoostHealth.get()
        val AFBoostAttack: Int = HxDataJAFBoostAttack.get()
        val CFDataMask: Int = HxDataJCFDataMask.get()
        val CFBonusResources: Int = HxDataJCFBonusResources.get()
        val AFBWall: Int = HxDataJAFBWall.get()
        val AFBDefense: Int = HxDataJAFBDefense.get()
        val AFBStorage: Int = HxDataJAFBStorage.get()
        val AFSpell: Int = HxDataJAFSpell.get()
        val AFUFactionLife: Int = HxDataJAFUFactionLife.get()
        val AFUFactionChaos: Int = HxDataJAFUFactionChaos.get()
        val AFUFactionSand: Int = HxDataJAFUFactionSand.get()
        val AFUMovementAir: Int = HxDataJAFUMovementAir.get()
        val AFUMovementGround: Int = HxDataJAFUMovementGround.get()
        val AFURanged: Int = HxDataJAFURanged.get()
        val AFUMelee: Int = HxDataJAFUMelee.get()
        val AFUHero: Int = HxDataJAFUHero.get()
        val AFBoostDefensive: Int = HxDataJAFBoostDefensive.get()
        val AFBoostCustom: Int = HxDataJAFBoostCustom.get()
        val MajorVersion: Int = HxDataJMajorVersion.get()
        val MinorVersion: Int = HxDataJMinorVersion.get()
    }

    /**
     * Flattens a BattleConfig into arrays and numbers for native code. Null lists become empty
     * arrays, and null entries become defaults. A blocking cell at row 2, col 7 packs to 2*62+7 =
     * 131.
     */
    class BattleDataJ(cfg: BattleConfig) {
        val type: String?

        val regions: Array<RegionConfigJ>
        val blockingCells: IntArray
        val initialResources: Array<IntPair>
        val baseResources: Array<IntPair>
        val starsResources: Array<IntPair>
        val availableStarmoney: Int

        val attackerVisualBoostPower: Double
        val attackerVisualBoostResource: Double

        val defenderVisualBoostPower: Double
        val defenderVisualBoostResource: Double

        init {
            // When the side or its visualBoosts is null, the boost is 0.0; each of the four values
            // is checked separately.
            this.attackerVisualBoostPower = if (cfg.attacker != null && cfg.attacker.visualBoosts != null) cfg.attacker.visualBoosts.power else 0.0
            this.attackerVisualBoostResource = if (cfg.attacker != null && cfg.attacker.visualBoosts != null) cfg.attacker.visualBoosts.resource else 0.0

            this.defenderVisualBoostPower = if (cfg.defender != null && cfg.defender.visualBoosts != null) cfg.defender.visualBoosts.power else 0.0
            this.defenderVisualBoostResource = if (cfg.defender != null && cfg.defender.visualBoosts != null) cfg.defender.visualBoosts.resource else 0.0

            this.type = cfg.type
            // A null region entry becomes a RegionConfigJ with zeros in all four fields.
            this.regions = Array(cfg.getRegions()?.length ?: 0, { RegionConfigJ(cfg.getRegions()?.__unsafe_get(it)) })
            // each blocking cell is packed as row * 62 + col
            this.blockingCells = IntArray(cfg.map?.getBlockingCells()?.length ?: 0, { (cfg.map?.getBlockingCells()?.__unsafe_get(it)?.row ?: 0) * 62 + (cfg.map?.getBlockingCells()?.__unsafe_get(it)?.col ?: 0) })
            // A null entry becomes id -1 with amount 0. The same rule applies to base and star
            // resources below.
            this.initialResources = Array(cfg.getAllResources()?.length ?: 0, { IntPair(cfg.getAllResources()?.__unsafe_get(it)?.id ?: -1, cfg.getAllResources()?.__unsafe_get(it)?.amount ?: 0) })
            this.baseResources = Array(cfg.getBaseResources()?.length ?: 0, { IntPair(cfg.getBaseResources()?.__unsafe_get(it)?.id ?: -1, cfg.getBaseResources()?.__unsafe_get(it)?.amount ?: 0) })
            this.starsResources = Array(cfg.starsResources?.length ?: 0, { IntPair(cfg.starsResources?.__unsafe_get(it)?.id ?: -1, cfg.starsResources?.__unsafe_get(it)?.amount ?: 0) })
            // Taken directly from getAllStarmoney(), with no null fallback.
            this.availableStarmoney = cfg.getAllStarmoney()
        }

        /**
         * A null region gives col, row, width and height all 0.
         */
        class RegionConfigJ(region: RegionConfig?) {
            val col: Int = region?.col ?: 0
            val row: Int = region?.row ?: 0
            val width: Int = region?.width ?: 0
            val height: Int = region?.height ?: 0
        }
    }

    /**
     * Generic id and count pair used for resources, heroes and spells.
     */
    class IntPair constructor(
            val id: Int,
            val amount: Int)

    /**
     * Id, level and count triple used for unit lists.
     */
    class IntTrio constructor(
            val id: Int,
            val level: Int,
            val amount: Int)

    /**
     * Result seen from the defender side: myScore starts as the defender's PvP score. A null
     * result gives zero or false fields and empty arrays.
     */
    open class DefenseResultJ constructor(result: BattleResult?) {
        val stars: Int = result?.stars ?: 0
        val isVictory: Boolean = result?.victory?: false
        val progress: Int = result?.progress?: 0

        /**
         * Declared var so the GET_RESULT branch can replace it with the attacker's score after
         * construction.
         */
        var myScore: Int = result?.getDefenderPvpScoreEarned()?: 0
        val clanFlagDeployed: Boolean = result?.clanFlagDeployed ?: false;

        val attackerResources: Array<IntPair>
        val units: Array<IntTrio>
        val heroes: Array<IntPair>
        val spells: Array<IntPair>

        val armyUnits: Array<IntTrio>
        val armySpells: Array<IntPair>

        init {
            this.attackerResources = Array(result?.getAttackerResources()?.length ?: 0, { IntPair(result?.getAttackerResources()?.__unsafe_get(it)?.id ?: -1, result?.getAttackerResources()?.__unsafe_get(it)?.amount ?: 0) })
            this.units = Array(result?.getUnits()?.length ?: 0, { IntTrio(result?.getUnits()?.__unsafe_get(it)?.typeId ?: 0, result?.getUnits()?.__unsafe_get(it)?.level ?: 0, result?.getUnits()?.__unsafe_get(it)?.amountSpawned ?: 0) })
            // Each hero counts as exactly one, whatever the engine reports.
            this.heroes = Array(result?.getHeroes()?.length ?: 0, { IntPair(result?.getHeroes()?.__unsafe_get(it)?.typeId ?: 0, 1) })
            this.spells = Array(result?.getSpells()?.length ?: 0, { IntPair(result?.getSpells()?.__unsafe_get(it)?.typeId ?: 0, result?.getSpells()?.__unsafe_get(it)?.amountSpent ?: 0) })

            this.armyUnits = Array(result?.getArmyUnits()?.length ?: 0, { IntTrio(result?.getArmyUnits()?.__unsafe_get(it)?.typeId ?: 0, result?.getArmyUnits()?.__unsafe_get(it)?.level ?: 0, result?.getArmyUnits()?.__unsafe_get(it)?.amountSpawned ?: 0) })
            // The army spell count adds free and paid spending: 3 spent plus 2 paid gives 5.
            this.armySpells = Array(result?.getArmySpells()?.length ?: 0, { IntPair(result?.getArmySpells()?.__unsafe_get(it)?.typeId ?: 0, (result?.getArmySpells()?.__unsafe_get(it)?.amountSpent ?: 0) + (result?.getArmySpells()?.__unsafe_get(it)?.amountSpentPaid ?: 0)) })
        }
    }


    /**
     * Extends the defense result with reward, spending and paid-item data. Its constructor still
     * fills myScore with the defender score.
     */
    class AttackResultJ constructor(result: BattleResult?) : DefenseResultJ(result) {
        val topEventRewardAmount: Int
        val topEventRewardInitialAmount: Int
        val topEventRewardMultiplier: Double
        val topEventRewardResourceId: Int

        val resultStarmoney: Int
        val attackerSpentResources: Array<IntPair>
        val packs: Array<ObjectPackJ>

        class ObjectPackJ (item: PaidItem?) {
            val packType: Int = item?.type ?: 0
            val typeId: Int = item?.typeId ?: 0
            val used: Boolean = item?.used ?: false
        }

        init {
            // Without a top event reward, amounts are 0, the multiplier is 0.0 and the resource id
            // is -1.
            this.topEventRewardAmount = result?.getTopEventReward()?.amount ?: 0
            this.topEventRewardInitialAmount = result?.getTopEventReward()?.initialAmount ?: 0
            this.topEventRewardMultiplier = result?.getTopEventReward()?.multiplier ?: 0.0
            this.topEventRewardResourceId = result?.getTopEventReward()?.resourceId ?: -1

            // Zero when the result or its dropped reward is null.
            this.resultStarmoney = result?.droppedReward?.starmoney ?: 0
            this.attackerSpentResources = Array(result?.spentResources?.length ?: 0, { IntPair(result?.spentResources?.__unsafe_get(it)?.id ?: -1, result?.spentResources?.__unsafe_get(it)?.amount ?: 0) })
            // Each paid item becomes an ObjectPackJ; a null item gives type 0, typeId 0 and used
            // false.
            this.packs = Array(result?.paidItems?.length ?: 0, { ObjectPackJ(result?.paidItems?.__unsafe_get(it))})
        }

    }

    /**
     * Holds at most one battle. m_battleId is -1 when none is configured, and every battle
     * operation checks the id first.
     */
    internal class HaxeJavaHandler(looper: Looper) : Handler(looper) {
        private var m_battle: Battle? = null
        private var m_battleId: Int = -1

        /**
         * Only clears the references and calls nothing on the Battle, so any cleanup inside the
         * engine is left out.
         */
        private fun killBattle() {
            m_battleId = -1
            m_battle = null
        }

        /**
         * Reads timeLeft from the active battle, or 0 when there is none.
         */
        private val time:Int
            get() = m_battle?.timeLeft ?: 0

        /**
         * With no battle this is always false. The missing-key default of -2 never equals a
         * configured id. For example, active id 5 with a message id of 4 returns false.
         */
        private fun checkBattle(bundle: Bundle?): Boolean {
            return m_battle != null && bundle!!.getInt(TAG_BATTLE_ID, -2) == m_battleId
        }

        /**
         * Runs every bridge message on the main thread. Any exception from a branch is caught
         * below, drops the battle and is reported to native code instead of escaping.
         */
        override fun handleMessage(m: Message?) {
            val data: Bundle? = m?.data
            // null when the message has no Bundle, or 0 when the key is missing; both reach the
            // else branch.
            val messageTypeNullable: Int? = data?.getInt(TAG_MESSAGE_TYPE)
            try {
                when(messageTypeNullable) {
                    MESSAGE_TYPE_START -> j2nOnStart(HxDataJ())
                    MESSAGE_TYPE_REMOVE -> {
                        // Only the matching battle is dropped; a stale id leaves the current
                        // battle alone.
                        if (checkBattle(data)) killBattle()
                    }
                    MESSAGE_TYPE_CONFIG -> {
                        // Any earlier battle is dropped without finish() before the new one is
                        // built.
                        if(m_battleId >= 0) killBattle()
                        // A missing id key stores -1, which checkBattle can never match.
                        m_battleId = data!!.getInt(TAG_BATTLE_ID, -1)
                        val cfgDump:String = data!!.getString(TAG_BATTLE_CONFIG, "")
                        // A fresh engine instance per config; callbacks from the old battle stay
                        // attached to that dropped instance.
                        m_battle = Battle()

                        // Callbacks are attached before configure(), so any event the engine
                        // raises from configure() onward already has a listener.
                        m_battle!!.events.onBuildingCreated(OnBuildingCreatedFunc(m_battleId))
                        m_battle!!.events.onBuildingSpawned(OnBuildingSpawnedFunc(m_battleId))
                        m_battle!!.events.onBuildingActivated(OnBuildingActivatedFunc(m_battleId))

                        m_battle!!.events.onBoostHp(OnBoostHpFunc(m_battleId))

                        m_battle!!.events.onUnitTypeAdded(OnUnitTypeAddedFunc(m_battleId))
                        m_battle!!.events.onUnitCreated(OnUnitCreatedFunc(m_battleId))
                        m_battle!!.events.onUnitSpawned(OnUnitSpawnedFunc(m_battleId))

                        m_battle!!.events.onSpellAdded(OnSpellTypeAddedFunc(m_battleId))
                        m_battle!!.events.onSpellStarted(OnSpellStartedFunc(m_battleId))
                        m_battle!!.events.onSpellEnded(OnSpellEndedFunc(m_battleId))
                        m_battle!!.events.onSpellPrice(OnSpellPriceFunc(m_battleId))
                        m_battle!!.events.onSpellNoPrice(OnSpellNoPriceFunc(m_battleId))

                        m_battle!!.events.onStartAttack(OnStartAttackFunc(m_battleId))
                        m_battle!!.events.onActorHpChanged(OnActorHpChangedFunc(m_battleId))

                        m_battle!!.events.onFireCell(OnFireCellFunc(m_battleId))
                        m_battle!!.events.onFireCellFrom(OnFireCellFromFunc(m_battleId))
                        m_battle!!.events.onFireTarget(OnFireTargetFunc(m_battleId))
                        m_battle!!.events.onFireTargetFrom(OnFireTargetFromFunc(m_battleId))
                        m_battle!!.events.onUnitMove(OnUnitMoveFunc(m_battleId))
                        m_battle!!.events.onMoveDurationChanged(OnMoveDurationChangedFunc(m_battleId))
                        m_battle!!.events.onBattleFinished(OnBattleFinishedFunc(m_battleId))
                        m_battle!!.events.onStar(OnStarFunc(m_battleId))

                        m_battle!!.events.onLoot(OnLootFunc(m_battleId))
                        m_battle!!.events.onLootStarsResource(OnLootStarsResourceFunc(m_battleId))

                        m_battle!!.events.onLootStarmoney(OnLootStarmoneyFunc(m_battleId))
                        m_battle!!.events.onLootCustom(OnLootCustomFunc(m_battleId))

                        m_battle!!.events.onProgress(OnProgressFunc(m_battleId))
                        m_battle!!.events.onSpellBuy(OnSpellBoughtFunc(m_battleId))
                        m_battle!!.events.onBulletLanded(OnBulletLandedFunc(m_battleId))
                        m_battle!!.events.onNewPvpScoreValue(OnPvpScoreFunc(m_battleId))

                        m_battle!!.events.onBuildingFillChanged(OnBuildingFillChangedFunc(m_battleId))

                        m_battle!!.events.onClanUnitsAdded(OnClanUnitsAddedFunc(m_battleId))
                        m_battle!!.events.onClanFlagDeployed(OnClanFlagDeployedFunc(m_battleId))

                        m_battle!!.events.onSkillStarted(OnSkillStartedFunc(m_battleId))
                        m_battle!!.events.onSkillApplied(OnSkillAppliedFunc(m_battleId))
                        m_battle!!.events.onSkillProgress(OnSkillProgressFunc(m_battleId))
                        m_battle!!.events.onEffectApplied(OnEffectAppliedFunc(m_battleId))
                        m_battle!!.events.onEffectRemoved(OnEffectRemovedFunc(m_battleId))
                        m_battle!!.events.onAttackSpeedFactor(OnAttackSpeedFactorFunc(m_battleId))
                        m_battle!!.events.onMovementSpeedFactor(OnMovementSpeedFactorFunc(m_battleId))
                        m_battle!!.events.onUnitReplaced(OnUnitReplacedFunc(m_battleId))
                        m_battle!!.events.onActionDelay(OnActionDelayFunc(m_battleId))
                        m_battle!!.events.onActorState(OnActorStateFunc(m_battleId))
                        m_battle!!.events.onChangeVisible(OnChangeVisibleFunc(m_battleId))
                        m_battle!!.events.onStick(OnStickFunc(m_battleId))
                        m_battle!!.events.onUnstick(OnUnstickFunc(m_battleId))
                        m_battle!!.events.onStun(OnStunFunc(m_battleId))
                        m_battle!!.events.onNewUnitTarget(OnNewUnitTargetFunc(m_battleId))
                        m_battle!!.events.onArmySelected(OnArmySelectedFunc(m_battleId))

                        // The dump is unpacked into a new config, applied to the battle, and then
                        // flattened for native code, in that order.
                        val config: BattleConfig = BattleConfig()
                        config.unpack(cfgDump, null, null)
                        m_battle!!.configure(config)
                        j2nOnStartBattleWithConfig(BattleDataJ(config), time)
                    }
                    MESSAGE_TYPE_FINISH -> {
                        if (checkBattle(data)) {
                            // finish() runs before the native notice, so the battle stays active
                            // afterwards for result and log requests.
                            m_battle!!.finish()
                            j2nOnFinishBattle()
                        }
                    }
                    MESSAGE_TYPE_TICK -> {
                        if (checkBattle(data)) {
                            // The tick runs first, so the reported time reflects the state after
                            // this step.
                            m_battle!!.tick()
                            j2nOnTickHaxe(time)
                        }
                    }
                    MESSAGE_TYPE_GET_RESULT -> {
                        if (checkBattle(data)) {
                            // The result may be null, which AttackResultJ turns into defaults.
                            var result:BattleResult? = m_battle!!.result
                            var attResult: AttackResultJ = AttackResultJ(result)
                            // Replaces the defender score set by the base constructor with the
                            // attacker's earned score, or 0.
                            attResult.myScore = result?.getAttackerPvpScoreEarned() ?: 0
                            j2nOnGotResult(attResult)
                        }
                    }
                    MESSAGE_TYPE_GET_NEXT_COMMAND_LOG -> {
                        if(checkBattle(data)) {
                            // The explicit comparison with true treats a missing command object as
                            // having nothing to extract.
                            if(m_battle?.cmd?.hasCommandsToExtract() == true) {
                                val data:String = m_battle?.cmd?.extractNextPart() ?: ""
                                j2nOnGotNextCommandLogPart(data)
                            }
                        }
                    }
                    MESSAGE_TYPE_GET_COMMAND_LOG -> {
                        if(checkBattle(data)) {
                            // Sends the full log, or an empty string when there is no command
                            // object or no log.
                            j2nOnGotCommandLog(m_battle?.cmd?.fullLog ?: "")
                        }
                    }
                    MESSAGE_TYPE_START_BATTLE -> {
                        if(checkBattle(data)) {
                            // Any positive byte enables spawn-all on the attacker before start();
                            // the default 0 leaves it off.
                            if(data!!.getByte(TAG_SPAWN_ALL, 0) > 0) {
                                m_battle?.attacker?.enableSpawnAll()
                            }
                            m_battle?.start()
                        }
                    }
                    MESSAGE_TYPE_AUTO_PLAY -> {
                        if(checkBattle(data)) {
                            // A missing command string becomes empty before it is passed to
                            // autoPilot.
                            m_battle?.cmd?.autoPilot(data!!.getString(TAG_BATTLE_COMMANDS, ""))
                        }
                    }
                    MESSAGE_TYPE_COMMAND -> {
                        if (checkBattle(data)) {
                            // All five values default to 0 when their keys are missing.
                            val command = data!!.getInt(TAG_COMMAND, 0)
                            val type = data.getInt(TAG_TYPE_ID, 0)
                            val x = data.getInt(TAG_X, 0)
                            val y = data.getInt(TAG_Y, 0)
                            val armyId = data.getInt(TAG_ARMY_ID, 0)
                            m_battle?.cmd?.runInt(command, type, x, y, armyId)
                        }
                    }
                    MESSAGE_TYPE_REPLAY_RESULT -> {
                        val packedResult: String = data!!.getString(TAG_BATTLE_CONFIG, "")
                        val replayId = data.getInt(TAG_BATTLE_ID, 0)
                        // Unpacking happens only with no active battle, a positive id and a
                        // non-empty string. For example, id 0 or an empty string gives
                        // j2nOnGotNoReplayResult.
                        if(m_battle == null && replayId > 0 && packedResult.isEmpty() == false) {
                            var result: BattleResult = BattleResult()
                            result.unpack(packedResult, null, null)
                            j2nOnGotReplayResult(replayId, DefenseResultJ(result))
                        } else {
                            j2nOnGotNoReplayResult(replayId)
                        }
                    }
                    else -> {
                        // Also reached when messageTypeNullable is null, which prints as "null".
                        j2nBattleError("Wrong message type " + messageTypeNullable)
                    }
                }
            } catch (error: Exception) {
                // Any failure, including a failed config unpack or a bad cast in a callback raised
                // from this branch, discards the active battle.
                killBattle()
                val stackTrace: StringWriter = StringWriter()
                val outEx: PrintWriter = PrintWriter(stackTrace)
                error.printStackTrace(outEx)

                // Sends the message code, the exception's toString() and the full stack trace as
                // one string.
                j2nBattleError("Haxe error in message " + messageTypeNullable + " : " + error.toString() + "\n Stack: \n" + stackTrace.toString())
            }
        }
    }

}
