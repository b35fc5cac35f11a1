/*
 * Computes a hint off the calling thread: run builds an AlphaBetaEngine on the given board, asks
 * it for a move and, only when one is found, passes it to onHintResult and prints it.
 */
package com.ralranex.game.damas;

public class HintThread extends Thread
{
    Board board;
    GameActivity activity;
    DamasMove bestMove;

    public HintThread(GameActivity activity, Board board)
    {
        this.board = board;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        bestMove = null;
        AlphaBetaEngine engine;

        engine = new AlphaBetaEngine(board);

        bestMove = engine.chooseMove();
        if (bestMove != null)
        {
            activity.onHintResult(bestMove);
            System.out.println(bestMove);
        }

    }
}
