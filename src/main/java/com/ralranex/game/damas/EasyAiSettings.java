/*
 * Easy level: BoardEvaluator(false) scoring with search depth 2 on both board sizes.
 */
package com.ralranex.game.damas;

public class EasyAiSettings extends AiPlayerBase {
    public EasyAiSettings(){
        engine = new BoardEvaluator(false);
        switch (GameSettings.boardSize){
            case EIGHT:
            case TEN:
                super.depth = 2;
                break;
        }

    }

}
