/*
 * Searches for the computer's move on a separate thread: with alpha-beta enabled a new CheckersAi
 * picks the best move, and only a non-null move marks the board Ready and is passed to the
 * activity to animate.
 */
package com.ralranex.game.damas;

public class ComputerTurnThread extends Thread {
    DamasMove bestMove;
    Board board;
    GameActivity activity;
    boolean useAlphaBeta;
    public ComputerTurnThread(GameActivity activity,Board board, boolean useAlphaBeta){
        this.board = board;
        this.activity = activity;
        this.useAlphaBeta = useAlphaBeta;
    }
    @Override
    public void run(){
        bestMove = null;
        if (useAlphaBeta) {
            CheckersAi ai = new CheckersAi(board);
            bestMove = ai.getBestMove();
        }
        if (bestMove != null){
            board.state = Board.GameStatus.Ready;
            activity.animateComputerMove(bestMove);
        }
    }
}
