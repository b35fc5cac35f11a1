/*
 * Medium level with BoardEvaluator(false) and depth 4 on both board sizes; the Armenian rule
 * lowers it to 3 on EIGHT and 2 on TEN.
 */
package com.ralranex.game.damas;

public class MediumAiSettings extends AiPlayerBase {
    public MediumAiSettings(){
        engine = new BoardEvaluator(false);
        switch (GameSettings.boardSize){
            case EIGHT:
                super.depth = 4;
                if (GameSettings.armenianRule){
                    depth = 3;
                }
                break;
            case TEN:
                depth = 4;
                if (GameSettings.armenianRule){
                    depth = 2;
                }
                break;
        }
    }
}
