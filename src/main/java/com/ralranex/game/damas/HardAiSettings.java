/*
 * Hard level with BoardEvaluator(false). EIGHT boards get depth 6, or 5 under either the Turkish
 * or Armenian rule, with no forced-jump check. TEN boards get 6, then 5 without forced or greedy
 * jumps or under Turkish, and 3 under Armenian, which is checked last and wins.
 */
package com.ralranex.game.damas;

public class HardAiSettings  extends AiPlayerBase {
    public HardAiSettings() {
        engine = new BoardEvaluator(false);
        switch (GameSettings.boardSize) {
            case EIGHT:
                depth = 6;
                if (GameSettings.turkishRule) {
                    depth = 5;
                }
                if (GameSettings.armenianRule) {
                    depth = 5;
                }
                break;
            case TEN:
                depth = 6;
                if (!GameSettings.forceJump && !GameSettings.greedyJump) {
                    depth = 5;
                }
                if (GameSettings.turkishRule) {
                    depth = 5;
                }
                if (GameSettings.armenianRule) {
                    depth = 3;
                }
                break;
        }

    }
}
