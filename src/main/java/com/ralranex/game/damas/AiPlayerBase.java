/*
 * Holds depth and engine, filled by a subclass constructor such as AiPlayer and read through two
 * getters.
 */
package com.ralranex.game.damas;

public abstract class AiPlayerBase {
    int depth;
    Evaluator engine;

    public int getDepth() {
        return depth;
    }

    public Evaluator getEngine() {
        return engine;
    }
}
