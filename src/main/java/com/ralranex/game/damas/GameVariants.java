/*
 * Turns a selected variant and rule set into the static game settings imported from GameSettings,
 * and times piece slides. applyRuleSet stores the rule set, runs applyVariantSettings, and for
 * FREE then relaxes several capture flags. applyVariantSettings reads the current variant and
 * writes a full profile of pending values plus spareFlagW. Because FREE's overrides are written
 * after that profile, the order of calls inside applyRuleSet decides the result. moveDuration
 * stands apart: it maps a square-to-square distance to milliseconds.
 */
package com.ralranex.game.damas;

import static com.ralranex.game.damas.GameSettings.*;

public class GameVariants {

    /**
     * The slide time in ms of a move between a source and a target square. Row distance is used
     * first, and column distance only when both squares share a row. A diagonal or mixed move is
     * therefore timed by rows alone, even when its column gap is larger.
     */
    public static long moveDuration(int r, int rt, int c, int ct) {
        // Arguments come as source row, target row, source column, target column, not as
        // row-column pairs; passing them in pair order would time the wrong gap.
        int dist = Math.abs(r - rt);
        // Example: r=rt=4, c=1, ct=7 gives dist 6 and 600 ms. If both gaps are zero the source
        // equals the target and dist stays 0.
        if (dist == 0) dist = Math.abs(c - ct);
        // Example: r=2, rt=5 gives dist 3 and 450 ms. The steps are 50 apart, except the
        // 100 jump between 2 and 3.
        switch (dist) {
            case 1:
                return 300;
            case 2:
                return 350;
            case 3:
                return 450;
            case 4:
                return 500;
            case 5:
                return 550;
            case 6:
                return 600;
            case 7:
                return 650;
            case 8:
                return 700;
            case 9:
                return 750;
            case 10:
                return 800;
            case 11:
                return 850;
            // Reached for dist 0 and for any gap of 12 or more; both return 250 ms, which is
            // shorter than the 300 ms of a one-square move.
            default:
                return 250;
        }
    }

    /**
     * Stores rules in ruleSet and rebuilds the pending profile for the current variant. STANDARD
     * keeps that profile as it is, while FREE then overwrites seven flags. A value matching
     * neither case writes nothing, and a null rules throws NullPointerException from the enum
     * switch.
     */
    public static void applyRuleSet(GameSettings.RuleSet rules) {
        switch (rules) {
            case STANDARD:
                // ruleSet is assigned before applyVariantSettings, but that method reads variant,
                // not ruleSet, so swapping these two lines would not change the profile.
                ruleSet = rules;
                applyVariantSettings();
                break;
            case FREE:
                ruleSet = rules;
                applyVariantSettings();
                // These overrides must follow applyVariantSettings; placed before it, they would
                // be overwritten by the variant profile. Every variant case turns on one of the
                // two jump flags, and FREE clears both.
                pendingForceJump = false;
                pendingGreedyJump = false;
                // Clears the king-capture priority flags, which only CZECH, ITALIAN, FRISIAN and
                // ARGENTINIAN set. Example: with ITALIAN, pendingKingJumpFirst,
                // pendingCaptureMaxKing and pendingKingImmunity all go from true to false.
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                // Only GERMAN, THAI and ARGENTINIAN set pendingLongMoveHalt, and only ITALIAN sets
                // pendingKingImmunity; FREE clears both. Flags not named here, such as
                // pendingBackwardJump, pendingRemovePiece and pendingReverseCapture, keep the
                // variant's value, so FREE with THAI still has pendingReverseCapture true.
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                // No variant case sets pendingFreeCapture true, so FREE is the only path in this
                // code that turns it on.
                pendingFreeCapture = true;
                break;
        }
    }

    /**
     * Writes one fixed profile for the current value of variant. Each case assigns the same 25
     * fields, the 24 pending ones plus spareFlagW, so switching variant leaves no flag behind from
     * the previous one. A variant matching no case writes nothing and the earlier values stay in
     * place, while a null variant throws NullPointerException from the enum switch.
     */
    public static void applyVariantSettings() {
        //// GAME-DEPENDENT SETTINGS ///////////////////

        switch (variant) {
            // Ten-by-ten, white first, greedy jumping, backward jumps and the extra flag. CANADIAN
            // writes exactly the same 25 values, and BRAZILIAN differs only in using the
            // eight-by-eight board.
            case INTERNATIONAL:
                // Five cases start with BLACK (GERMAN, THAI, JAMAICAN, AMERICAN, POOL), only
                // NIGERIAN uses RANDOM, and the rest start with WHITE.
                pendingPlayerFirst = StartingColor.WHITE;
                // Seven cases use BoardSize.TEN (INTERNATIONAL, DAMHAJI, NIGERIAN, CANADIAN,
                // FRISIAN, SRI_LANKA, GHANAIAN) and the other seventeen use EIGHT.
                pendingBoardSize = BoardSize.TEN;
                // In every case at most one of pendingSpanishBoard, pendingTurkishBoard and
                // pendingThaiBoard is true, and pendingTurkishBoard always equals
                // pendingTurkishRule.
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                // Every case sets exactly one of pendingForceJump and pendingGreedyJump to true;
                // here it is the greedy one.
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                // pendingBackwardJump is true for every ten-by-ten case except DAMHAJI, and on
                // eight-by-eight only for BRAZILIAN, JAMAICAN, POOL and RUSSIAN.
                pendingBackwardJump = true;
                // Only RUSSIAN sets pendingBackwardJumpAsKing, and it sets pendingBackwardJump
                // along with it.
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = true;
                // spareFlagW is assigned directly, without the pending prefix that every other
                // field in these cases carries. In each case but one, exactly one of
                // pendingExtraFlag and spareFlagW is true.
                spareFlagW = false;
                // pendingRemovePiece is true only for ARMENIAN, TURKISH and THAI.
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                // pendingLongMove is true in every case except ITALIAN and AMERICAN.
                pendingLongMove = true;
                // pendingLongMoveHalt is true only for GERMAN, THAI and ARGENTINIAN, and each of
                // those also keeps pendingLongMove true, so no case sets the halt flag without
                // long moves.
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                // pendingGiveAway is false in every case, and nothing in this file sets it true.
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // One of three variants with pendingKingJumpFirst true, and the only one of those three
            // without pendingCaptureMaxKing.
            case CZECH:
                // Apart from pendingKingJumpFirst, CZECH matches TANZANIAN field for field.
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = true;
                pendingGreedyJump = false;
                pendingKingJumpFirst = true;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // MORROCAN, SPANISH, PORTUGUESE and MYANMAR write identical values: eight-by-eight,
            // Spanish board, white first, greedy jumping and no backward jump.
            case MORROCAN:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = true;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // The only case with pendingArmenianRule. It differs from TURKISH in three fields:
            // pendingExtraFlag true, spareFlagW false and pendingArmenianRule true; both share the
            // Turkish board, pendingTurkishRule and pendingRemovePiece.
            case ARMENIAN:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = false;
                pendingTurkishBoard = true;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = true;
                spareFlagW = false;
                pendingRemovePiece = true;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = true;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = true;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // The only ten-by-ten case without pendingBackwardJump. Otherwise it is the MORROCAN
            // profile moved to ten-by-ten, without the Spanish board.
            case DAMHAJI:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.TEN;
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // The only case with StartingColor.RANDOM. GHANAIAN matches it except for the starting
            // colour and pendingDamiiRule.
            case NIGERIAN:
                pendingPlayerFirst = StartingColor.RANDOM;
                pendingBoardSize = BoardSize.TEN;
                pendingSpanishBoard = true;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = true;
                pendingGreedyJump = false;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = true;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = true;
                spareFlagW = false;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // The only eight-by-eight case that pairs greedy jumping with pendingBackwardJump.
            case BRAZILIAN:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = true;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = true;
                spareFlagW = false;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // Black starting and pendingLongMoveHalt are the two fields that set it apart from
            // TANZANIAN. AMERICAN differs from it by clearing both pendingLongMove and
            // pendingLongMoveHalt.
            case GERMAN:
                pendingPlayerFirst = StartingColor.BLACK;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = true;
                pendingGreedyJump = false;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = true;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // Identical to INTERNATIONAL in all 25 values, yet written separately, so an edit to
            // one case does not reach the other.
            case CANADIAN:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.TEN;
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = true;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = true;
                spareFlagW = false;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // pendingTurkishBoard, pendingTurkishRule and pendingRemovePiece are all true, as in
            // ARMENIAN, but here pendingExtraFlag stays false and spareFlagW true.
            case TURKISH:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = false;
                pendingTurkishBoard = true;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = true;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = true;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // The only case with pendingThaiBoard and pendingReverseCapture. It is also one of
            // three with pendingRemovePiece, one of three with pendingLongMoveHalt, and one of
            // five where black starts.
            case THAI:
                pendingPlayerFirst = StartingColor.BLACK;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = true;
                pendingForceJump = true;
                pendingGreedyJump = false;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = true;
                pendingReverseCapture = true;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = true;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // The only case with pendingKingImmunity, and with AMERICAN one of two that clear
            // pendingLongMove. Both king-capture priority flags are set here.
            case ITALIAN:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = true;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = true;
                pendingCaptureMaxKing = true;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = false;
                pendingLongMoveHalt = false;
                pendingKingImmunity = true;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // Same values as MORROCAN; ARGENTINIAN builds on this profile.
            case SPANISH:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = true;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            case PORTUGUESE:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = true;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            case MYANMAR:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = true;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // The only case with pendingFrisianRule. It sets both pendingKingJumpFirst and
            // pendingCaptureMaxKing.
            case FRISIAN:
                // Apart from pendingKingJumpFirst, pendingCaptureMaxKing and pendingFrisianRule,
                // the values match INTERNATIONAL.
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.TEN;
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = true;
                pendingCaptureMaxKing = true;
                pendingBackwardJump = true;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = true;
                spareFlagW = false;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = true;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // INTERNATIONAL's profile with pendingSpanishBoard turned on; no other field differs.
            case SRI_LANKA:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.TEN;
                pendingSpanishBoard = true;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = true;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = true;
                spareFlagW = false;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // Differs from POOL only in pendingSpanishBoard. Both set pendingPoolRule together
            // with forced jumps, backward jumps and black starting.
            case JAMAICAN:
                pendingPlayerFirst = StartingColor.BLACK;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = true;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = true;
                pendingGreedyJump = false;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = true;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = true;
                spareFlagW = false;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = true;
                pendingDamiiRule = false;
                break;
            // SPANISH's profile plus pendingCaptureMaxKing and pendingLongMoveHalt.
            case ARGENTINIAN:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = true;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = false;
                pendingGreedyJump = true;
                pendingKingJumpFirst = false;
                // pendingCaptureMaxKing is set without pendingKingJumpFirst, unlike ITALIAN and
                // FRISIAN.
                pendingCaptureMaxKing = true;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = true;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // Black starts, jumps are forced, and both pendingLongMove and pendingLongMoveHalt are
            // false. TANZANIAN differs only by white starting and pendingLongMove true.
            case AMERICAN:
                pendingPlayerFirst = StartingColor.BLACK;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = true;
                pendingGreedyJump = false;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = false;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // With JAMAICAN, one of two cases that set pendingPoolRule. POOL leaves all three
            // board-style flags false.
            case POOL:
                pendingPlayerFirst = StartingColor.BLACK;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = true;
                pendingGreedyJump = false;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = true;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = true;
                spareFlagW = false;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = true;
                pendingDamiiRule = false;
                break;
            // The only case with pendingBackwardJumpAsKing, and the one exception that leaves both
            // pendingExtraFlag and spareFlagW false.
            case RUSSIAN:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = true;
                pendingGreedyJump = false;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = true;
                pendingBackwardJumpAsKing = true;
                pendingExtraFlag = false;
                spareFlagW = false;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;
            // The only case with pendingDamiiRule. Otherwise it is NIGERIAN's profile with white
            // fixed as the first player.
            case GHANAIAN:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.TEN;
                pendingSpanishBoard = true;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = true;
                pendingGreedyJump = false;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = true;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = true;
                spareFlagW = false;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = true;
                break;
            // The last case. It is CZECH without pendingKingJumpFirst, and GERMAN with white
            // starting and no pendingLongMoveHalt.
            case TANZANIAN:
                pendingPlayerFirst = StartingColor.WHITE;
                pendingBoardSize = BoardSize.EIGHT;
                pendingSpanishBoard = false;
                pendingTurkishBoard = false;
                pendingThaiBoard = false;
                pendingForceJump = true;
                pendingGreedyJump = false;
                pendingKingJumpFirst = false;
                pendingCaptureMaxKing = false;
                pendingBackwardJump = false;
                pendingBackwardJumpAsKing = false;
                pendingExtraFlag = false;
                spareFlagW = true;
                pendingRemovePiece = false;
                pendingReverseCapture = false;
                pendingFreeCapture = false;
                pendingLongMove = true;
                pendingLongMoveHalt = false;
                pendingKingImmunity = false;
                pendingTurkishRule = false;
                pendingFrisianRule = false;
                pendingGiveAway = false;
                pendingArmenianRule = false;
                pendingPoolRule = false;
                pendingDamiiRule = false;
                break;

        }
    }
}
