package com.ralranex.game.damas;

import static com.ralranex.game.damas.Board.PlayerSide.PLAYER_1;
import static com.ralranex.game.damas.Board.PlayerSide.PLAYER_2;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engines facing two captures by a king: a double capture that keeps the king, or a single
 * one after which the king is taken back. Player 2 is the computer (CheckersAi at each level),
 * player 1 gets the hint (AlphaBetaEngine).
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest extends GameTestSupport {

    @Test
    public void computerTakesTheWinningCaptureAtEveryLevel() {
        for (GameSettings.Level level : GameSettings.Level.values()) {
            BoardView board = RulesTest.play(GameSettings.Variant.AMERICAN);
            RulesTest.set(board, "m24 m22 m44 m62 m71 K35");
            Piece[][] before = RulesTest.snapshot(board);
            GameSettings.level = level;
            board.generateAllMoves(PLAYER_2, true);
            assertEquals(2, board.legalMoves.length);
            DamasMove best = new CheckersAi(board).getBestMove();
            assertEquals(level.name(), "35>13>31", RulesTest.path(best));
            assertArrayEquals(before, board.board);
        }
    }

    @Test
    public void hintShowsTheWinningCapture() {
        BoardView board = RulesTest.play(GameSettings.Variant.AMERICAN);
        RulesTest.set(board, "k42 M53 M55 M33 M15 M06");
        GameSettings.level = GameSettings.Level.EXPERT;
        board.generateAllMoves(PLAYER_1, true);
        assertEquals(2, board.legalMoves.length);
        Piece[][] before = RulesTest.snapshot(board);
        assertEquals("42>64>46", RulesTest.path(new AlphaBetaEngine(board).chooseMove()));
        assertArrayEquals(before, board.board);
    }
}
