/*
 * Expert level: uses WeightedEvaluator unless the Turkish rule is on, in which case it uses
 * BoardEvaluator(false). Depth starts at 8 on EIGHT and 7 on TEN, and drops by one without forced
 * or greedy jumps. Later checks override earlier ones: Turkish sets 6 and Armenian sets 4, so both
 * rules together give 4.
 */
package com.ralranex.game.damas;

public class ExpertAiSettings extends AiPlayerBase {
    public ExpertAiSettings() {
        if (!GameSettings.turkishRule) {
            engine = new WeightedEvaluator();
        } else {
            engine = new BoardEvaluator(false);
        }
        switch (GameSettings.boardSize) {
            case EIGHT:
                depth = 8;
                if (!GameSettings.forceJump && !GameSettings.greedyJump) {
                    depth = 7;
                }

                if (GameSettings.turkishRule) {
                    depth = 6;
                }
                if (GameSettings.armenianRule) {
                    depth = 4;
                }
                break;
            case TEN:
                depth = 7;
                if (!GameSettings.forceJump && !GameSettings.greedyJump) {
                    depth = 6;
                }
                if (GameSettings.turkishRule) {
                    depth = 6;
                }
                if (GameSettings.armenianRule) {
                    depth = 4;
                }
                break;
        }

    }
}
