package com.ralranex.game.damas;

/**
 * 存储最佳棋步与次佳棋步
 */
public class CacheEntry {
    private DamasMove bestMove;
    private int depth;
    private int score;
    private int boundType;
    private int runnerUpDepth;
    private DamasMove runnerUpMove;
    /**
     * move must not be null, because update calls equals on it.
     */
    public CacheEntry(int score, DamasMove move, int boundType, int depth){
        this.score = score;
        bestMove = move;
        this.boundType = boundType;
        this.depth = depth;
        // -1 marks no runner-up; the null move is what update checks.
        runnerUpDepth = -1;
        runnerUpMove = null;
    }
    public DamasMove getBestMove(){
        return  bestMove;
    }
    public int getDepth(){
        return depth;
    }
    public int getBoundType(){
        return boundType;
    }
    public int getScore(){
        return score;
    }
    /**
     * A higher depth takes the best slot and moves the old best to runner-up unless it is the same
     * move. A depth equal to the best never replaces it.
     */
    public void update(int score, DamasMove move, int boundType, int depth){
        // Only a strictly deeper result replaces the score and bound type, so both always describe
        // the best move and never the runner-up.
        if (depth > this.depth) {
            this.score = score;
            this.boundType = boundType;
            // Storing the same move at a greater depth leaves the runner-up untouched, so the two
            // slots never hold the same move.
            if (!move.equals(bestMove)){
                runnerUpMove = bestMove;
                runnerUpDepth = this.depth;
            }
            this.bestMove = move;
            this.depth = depth;
        } else {
                // Ties with the runner-up replace it, so the latest equal-depth move wins; the
                // best move itself is never stored as runner-up.
                if ((runnerUpMove == null || depth >= runnerUpDepth) && !move.equals(bestMove)){
                    runnerUpMove = move;
                    runnerUpDepth = depth;
                }
        }
    }
}
