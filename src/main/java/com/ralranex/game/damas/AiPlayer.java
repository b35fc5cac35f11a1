/*
 * Sets up the computer player in its constructor: an Evaluator chosen by turkishRule, and a depth
 * taken from boardSize, then adjusted by the jump and rule flags read from GameSettings.
 */
package com.ralranex.game.damas;

import static com.ralranex.game.damas.GameSettings.*;

public class AiPlayer extends AiPlayerBase {

    public AiPlayer() {
        if (!turkishRule) {
            engine = new WeightedEvaluator();
        } else {
            engine = new BoardEvaluator(false);
        }
        switch (boardSize) {
            case EIGHT:
                //// ------------ 8 x 8 AI DEPTH -------------
                depth = 9;
                // Each later check overwrites the earlier one, so armenianRule wins: an 8x8 game
                // with turkishRule and armenianRule goes 9, then 7, then 5. A boardSize matching
                // neither case leaves depth at 0.
                if (!forceJump && !greedyJump) depth = 8;
                if (turkishRule) depth = 7;
                if (armenianRule) depth = 5;
                //// -----------------------------------------
                break;

            case TEN:
                //// ------------ 10 x 10 AI DEPTH -------------
                depth = 8;
                if (!forceJump && !greedyJump) depth = 7;
                if (turkishRule) depth = 7;
                if (armenianRule) depth = 5;
                //// -------------------------------------------
                break;
        }
    }
}
