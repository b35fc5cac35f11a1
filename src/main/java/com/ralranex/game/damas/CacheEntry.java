package com.ralranex.game.damas;

/**
 * 存储最佳棋步与次佳棋步
 */
public class CacheEntry {
    private DamasMove bestMove;
    private int score;
    private int sourceIndex;
    private int targetIndex;
    private int runnerUpScore;
    private DamasMove runnerUpMove;
    public CacheEntry(int sourceIndex, DamasMove move, int targetIndex, int score){
        this.sourceIndex = sourceIndex;
        bestMove = move;
        this.targetIndex = targetIndex;
        this.score = score;
        // -1 marks no runner-up; the null move is what update checks.
        runnerUpScore = -1;
        runnerUpMove = null;
    }
    public DamasMove getBestMove(){
        return  bestMove;
    }
    public int getScore(){
        return score;
    }
    public int getTargetIndex(){
        return targetIndex;
    }
    public int getSourceIndex(){
        return sourceIndex;
    }
    /**
     * A higher score takes the best slot and moves the old best to runner-up unless it is the same
     * move. A score equal to the best never replaces it.
     */
    public void update(int sourceIndex, DamasMove move, int targetIndex, int score){
        if (score > this.score) {
            this.sourceIndex = sourceIndex;
            this.targetIndex = targetIndex;
            if (!move.equals(bestMove)){
                runnerUpMove = bestMove;
                runnerUpScore = this.score;
            }
            this.bestMove = move;
            this.score = score;
        } else {
                // Ties with the runner-up replace it, so the latest equal-scored move wins; the
                // best move itself is never stored as runner-up.
                if ((runnerUpMove == null || score >= runnerUpScore) && !move.equals(bestMove)){
                    runnerUpMove = move;
                    runnerUpScore = score;
                }
        }
    }
}
