/*
 * Stand-in for the game's native part: takes the battle bridge's j2n* calls (HaxeJavaHelper's
 * natives) and records each one in NativeCalls.
 */
package com.selsatro.shadows;

import com.selsatro.bft.HaxeJavaHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method here only records its name and arguments in NativeCalls, so the real HaxeJavaHelper
 * methods it shadows never run while this shadow is active.
 */
@Implements(value = HaxeJavaHelper.class, isInAndroidSdk = false)
public class ShadowHaxeJavaHelper {
    @Implementation
    protected static void j2nOnGotCommandLog(String commands) {
        NativeCalls.record("j2nOnGotCommandLog", commands);
    }

    @Implementation
    protected static void j2nOnGotNextCommandLogPart(String commands) {
        NativeCalls.record("j2nOnGotNextCommandLogPart", commands);
    }

    @Implementation
    protected static void j2nOnEffectApplied(int effectId, int viewType, int targetId) {
        NativeCalls.record("j2nOnEffectApplied", effectId, viewType, targetId);
    }

    @Implementation
    protected static void j2nOnEffectRemoved(int effectId, int targetId) {
        NativeCalls.record("j2nOnEffectRemoved", effectId, targetId);
    }

    @Implementation
    protected static void j2nOnMoveDurationChanged(int id, int moveDurationMilliSeconds) {
        NativeCalls.record("j2nOnMoveDurationChanged", id, moveDurationMilliSeconds);
    }

    @Implementation
    protected static void j2nOnUnitMove(int id, int moveDurationMilliSeconds, int targetCol, int targetRow) {
        NativeCalls.record("j2nOnUnitMove", id, moveDurationMilliSeconds, targetCol, targetRow);
    }

    @Implementation
    protected static void j2nBattleError(String error) {
        NativeCalls.record("j2nBattleError", error);
    }

    @Implementation
    protected static void j2nOnStartBattleWithConfig(HaxeJavaHelper.BattleDataJ data, int msLeft) {
        NativeCalls.record("j2nOnStartBattleWithConfig", data, msLeft);
    }

    @Implementation
    protected static void j2nOnStart(HaxeJavaHelper.HxDataJ data) {
        NativeCalls.record("j2nOnStart", data);
    }

    @Implementation
    protected static void j2nOnUnitCreated(int id, int typeId, int hp) {
        NativeCalls.record("j2nOnUnitCreated", id, typeId, hp);
    }

    @Implementation
    protected static void j2nOnUnitSpawned(int id, int col, int row) {
        NativeCalls.record("j2nOnUnitSpawned", id, col, row);
    }

    @Implementation
    protected static void j2nOnBuildingCreated(int id, int typeId, int level, int hp, boolean flip, boolean underConstruction) {
        NativeCalls.record("j2nOnBuildingCreated", id, typeId, level, hp, flip, underConstruction);
    }

    @Implementation
    protected static void j2nOnTickHaxe(int msLeft) {
        NativeCalls.record("j2nOnTickHaxe", msLeft);
    }

    @Implementation
    protected static void j2nOnGotResult(HaxeJavaHelper.AttackResultJ result) {
        NativeCalls.record("j2nOnGotResult", result);
    }

    @Implementation
    protected static void j2nOnGotReplayResult(int replayId, HaxeJavaHelper.DefenseResultJ result) {
        NativeCalls.record("j2nOnGotReplayResult", replayId, result);
    }

    @Implementation
    protected static void j2nOnGotNoReplayResult(int replayId) {
        NativeCalls.record("j2nOnGotNoReplayResult", replayId);
    }

    @Implementation
    protected static void j2nOnFinishBattle() {
        NativeCalls.record("j2nOnFinishBattle");
    }

    @Implementation
    protected static void j2nOnBuildingSpawned(int id, int col, int row) {
        NativeCalls.record("j2nOnBuildingSpawned", id, col, row);
    }

    @Implementation
    protected static void j2nOnBuildingActivated(int id, int range, int attackViewId) {
        NativeCalls.record("j2nOnBuildingActivated", id, range, attackViewId);
    }

    @Implementation
    protected static void j2nOnBoostHp(int id, int maxHp, int hp) {
        NativeCalls.record("j2nOnBoostHp", id, maxHp, hp);
    }

    @Implementation
    protected static void j2nOnUnitTypeAdded(int typeId, int level, int amount, int armyId) {
        NativeCalls.record("j2nOnUnitTypeAdded", typeId, level, amount, armyId);
    }

    @Implementation
    protected static void j2nOnSpellTypeAdded(int typeId, int amount, int paidAmount, int armyId) {
        NativeCalls.record("j2nOnSpellTypeAdded", typeId, amount, paidAmount, armyId);
    }

    @Implementation
    protected static void j2nOnStartAttack(int actorId, int targetCol, int targetRow) {
        NativeCalls.record("j2nOnStartAttack", actorId, targetCol, targetRow);
    }

    @Implementation
    protected static void j2nOnActorHpChanged(int id, int hp) {
        NativeCalls.record("j2nOnActorHpChanged", id, hp);
    }

    @Implementation
    protected static void j2nOnFireCell(int id, int bulletFlyTimeMilliSeconds, int targetCol, int targetRow, int attackId) {
        NativeCalls.record("j2nOnFireCell", id, bulletFlyTimeMilliSeconds, targetCol, targetRow, attackId);
    }

    @Implementation
    protected static void j2nOnFireTarget(int id, int bulletFlyTimeMilliSeconds, int targetId, int attackId) {
        NativeCalls.record("j2nOnFireTarget", id, bulletFlyTimeMilliSeconds, targetId, attackId);
    }

    @Implementation
    protected static void j2nOnFireCellFrom(int attackerId, int srcCol, int srcRow, int bulletFlyTime, int targetCol, int targetRow, int attackId) {
        NativeCalls.record("j2nOnFireCellFrom", attackerId, srcCol, srcRow, bulletFlyTime, targetCol, targetRow, attackId);
    }

    @Implementation
    protected static void j2nOnFireTargetFrom(int attackerId, int srcCol, int srcRow, int bulletFlyTime, int targetId, int attackId) {
        NativeCalls.record("j2nOnFireTargetFrom", attackerId, srcCol, srcRow, bulletFlyTime, targetId, attackId);
    }

    @Implementation
    protected static void j2nOnBulletLanded(int attackId) {
        NativeCalls.record("j2nOnBulletLanded", attackId);
    }

    @Implementation
    protected static void j2nOnPvpScore(int attackerScore, int defenderScore) {
        NativeCalls.record("j2nOnPvpScore", attackerScore, defenderScore);
    }

    @Implementation
    protected static void j2nOnBuildingFillChanged(int buildingId, float fill) {
        NativeCalls.record("j2nOnBuildingFillChanged", buildingId, fill);
    }

    @Implementation
    protected static void j2nOnBattleFinished() {
        NativeCalls.record("j2nOnBattleFinished");
    }

    @Implementation
    protected static void j2nOnLoot(int buildingId, int resourceId, int amount) {
        NativeCalls.record("j2nOnLoot", buildingId, resourceId, amount);
    }

    @Implementation
    protected static void j2nOnLootStarsResource(int stars, int resourceId, int amount) {
        NativeCalls.record("j2nOnLootStarsResource", stars, resourceId, amount);
    }

    @Implementation
    protected static void j2nOnStar() {
        NativeCalls.record("j2nOnStar");
    }

    @Implementation
    protected static void j2nOnClanUnitsAdded() {
        NativeCalls.record("j2nOnClanUnitsAdded");
    }

    @Implementation
    protected static void j2nOnClanFlagDeployed(int col, int row) {
        NativeCalls.record("j2nOnClanFlagDeployed", col, row);
    }

    @Implementation
    protected static void j2nOnProgress(int percent) {
        NativeCalls.record("j2nOnProgress", percent);
    }

    @Implementation
    protected static void j2nOnSpellBought(int spellTypeId) {
        NativeCalls.record("j2nOnSpellBought", spellTypeId);
    }

    @Implementation
    protected static void j2nOnSpellStarted(int spellId, int typeId, int col, int row) {
        NativeCalls.record("j2nOnSpellStarted", spellId, typeId, col, row);
    }

    @Implementation
    protected static void j2nOnSpellEnded(int spellId, int typeId) {
        NativeCalls.record("j2nOnSpellEnded", spellId, typeId);
    }

    @Implementation
    protected static void j2nOnSpellPrice(int typeId, int price) {
        NativeCalls.record("j2nOnSpellPrice", typeId, price);
    }

    @Implementation
    protected static void j2nOnSkillStarted(int skillId, int skillType, int objectId, boolean hasData, float interval) {
        NativeCalls.record("j2nOnSkillStarted", skillId, skillType, objectId, hasData, interval);
    }

    @Implementation
    protected static void j2nOnSkillProgress(int skillId, int skillType, int objectId, int progress) {
        NativeCalls.record("j2nOnSkillProgress", skillId, skillType, objectId, progress);
    }

    @Implementation
    protected static void j2nOnSkillApplied(int skillId, int skillType, int targetId) {
        NativeCalls.record("j2nOnSkillApplied", skillId, skillType, targetId);
    }

    @Implementation
    protected static void j2nOnAttackSpeedFactor(int targetId, double factor) {
        NativeCalls.record("j2nOnAttackSpeedFactor", targetId, factor);
    }

    @Implementation
    protected static void j2nOnMovementSpeedFactor(int targetId, double factor) {
        NativeCalls.record("j2nOnMovementSpeedFactor", targetId, factor);
    }

    @Implementation
    protected static void j2nOnUnitReplaced(int targetId, int replacedId, boolean hide) {
        NativeCalls.record("j2nOnUnitReplaced", targetId, replacedId, hide);
    }

    @Implementation
    protected static void j2nOnActionDelay(int targetId, int delay) {
        NativeCalls.record("j2nOnActionDelay", targetId, delay);
    }

    @Implementation
    protected static void j2nOnActorState(int actorId, int viewState) {
        NativeCalls.record("j2nOnActorState", actorId, viewState);
    }

    @Implementation
    protected static void j2nOnChangeVisible(int actorId, boolean isVisible) {
        NativeCalls.record("j2nOnChangeVisible", actorId, isVisible);
    }

    @Implementation
    protected static void j2nOnStick(int actorId, int targetId) {
        NativeCalls.record("j2nOnStick", actorId, targetId);
    }

    @Implementation
    protected static void j2nOnUnstick(int actorId) {
        NativeCalls.record("j2nOnUnstick", actorId);
    }

    @Implementation
    protected static void j2nOnStun(int targetId, boolean isStunned) {
        NativeCalls.record("j2nOnStun", targetId, isStunned);
    }

    @Implementation
    protected static void j2nOnNewUnitTarget(int actorId, int targetId) {
        NativeCalls.record("j2nOnNewUnitTarget", actorId, targetId);
    }

    @Implementation
    protected static void j2nOnArmySelected(int armyId) {
        NativeCalls.record("j2nOnArmySelected", armyId);
    }
}
