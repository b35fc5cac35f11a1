/*
 * Scores a board; the boolean chooses whose view the score takes.
 */
package com.ralranex.game.damas;

/**
 * 棋盘评估器
 */
public interface Evaluator {
    int evaluate(Board b,boolean turn);
}
