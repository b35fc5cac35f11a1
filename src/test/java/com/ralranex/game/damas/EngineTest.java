package com.ralranex.game.damas;

import static com.ralranex.game.damas.Board.PlayerSide.PLAYER_1;
import static com.ralranex.game.damas.Board.PlayerSide.PLAYER_2;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The engines facing two captures by a king: a double capture that keeps the king, or a single
 * one after which the king is taken back. Player 2 is the computer (CheckersAi at each level),
 * player 1 gets the hint (AlphaBetaEngine). Then the search's transposition table, its extension
 * past the depth limit, and its time limit.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest extends GameTestSupport {

    /**
     * One fresh board per level, so nothing one level's search leaves behind can reach the next;
     * the level's name is the failure message.
     */
    @Test
    public void computerTakesTheWinningCaptureAtEveryLevel() {
        for (GameSettings.Level level : GameSettings.Level.values()) {
            BoardView board = RulesTest.play(GameSettings.Variant.AMERICAN);
            RulesTest.set(board, "m24 m22 m44 m62 m71 K35");
            Piece[][] before = RulesTest.snapshot(board);
            GameSettings.level = level;
            // The computer's moves must be generated before the search, which is then checked to
            // leave the board exactly as the snapshot found it.
            board.generateAllMoves(PLAYER_2, true);
            // Two captures: the double one that keeps the king, and the single one after which the
            // king is lost.
            assertEquals(2, board.legalMoves.length);
            DamasMove best = new CheckersAi(board).getBestMove();
            assertEquals(level.name(), "35>13>31", RulesTest.path(best));
            // Every move the search tries must be undone, captured men included.
            assertArrayEquals(before, board.board);
        }
    }

    @Test
    public void hintShowsTheWinningCapture() {
        BoardView board = RulesTest.play(GameSettings.Variant.AMERICAN);
        RulesTest.set(board, "k42 M53 M55 M33 M15 M06");
        GameSettings.level = GameSettings.Level.EXPERT;
        board.generateAllMoves(PLAYER_1, true);
        // The same choice from player 1's side: the double capture and the single one.
        assertEquals(2, board.legalMoves.length);
        Piece[][] before = RulesTest.snapshot(board);
        assertEquals("42>64>46", RulesTest.path(new AlphaBetaEngine(board).chooseMove()));
        // The hint search must also undo every move it tries.
        assertArrayEquals(before, board.board);
    }

    /** Bound types in the table: 0 an upper bound, 1 exact, 2 a lower bound. */
    @Test
    public void searchTablesStoreAndReadTheirBoundsTheRightWayRound() throws Exception {
        BoardView board = RulesTest.play(GameSettings.Variant.AMERICAN);
        GameSettings.level = GameSettings.Level.EXPERT;
        RulesTest.set(board, "m13 M31 m24 M53");
        CheckersAi ai = new CheckersAi(board);
        AlphaBetaEngine hint = new AlphaBetaEngine(board);
        // alphaBeta is called directly, not through a search, so the start time is set here; the
        // time-limit check measures from it and would otherwise see an arbitrary elapsed time.
        ai.searchStartTime = hint.searchStartTime = System.currentTimeMillis();
        // Both engines must pass the same checks, and the class name labels a failure.
        for (Object engine : new Object[] {ai, hint}) {
            String name = engine.getClass().getSimpleName();
            // Nothing falls outside a full window, so the node's score is exact.
            call(engine, "alphaBeta", true, -1000000, 1000000, 2);
            // key(engine) is read after the search returns, so it must be back at the hash of the
            // root position.
            assertEquals(name, 1, table(engine).get(key(engine)).getBoundType());
            // A stored bound that lies outside the window answers without a search.
            table(engine).put(key(engine), new CacheEntry(-500000, null, 0, 99));
            assertEquals(name, -500000, call(engine, "alphaBeta", true, -1000, 1000, 2));
            // A lower bound of 500000 is already above beta 1000, so the node fails high the same
            // way.
            table(engine).put(key(engine), new CacheEntry(500000, null, 2, 99));
            assertEquals(name, 500000, call(engine, "alphaBeta", true, -1000, 1000, 2));
        }
    }

    /** No step onto the last row scores better here, so the extension keeps the static score. */
    @Test
    public void searchPastTheDepthLimitNeverScoresBelowStandingPat() throws Exception {
        BoardView board = RulesTest.play(GameSettings.Variant.AMERICAN);
        GameSettings.level = GameSettings.Level.EXPERT;
        RulesTest.set(board, "M57 m13 M51");
        CheckersAi ai = new CheckersAi(board);
        // The extension may only raise the static score, never lower it; with no better step here
        // the two must match.
        assertEquals(ai.evaluator.evaluate(board, true), call(ai, "alphaBetaDepth", true, 1, -1000000, 1000000));
        // The result lies inside the full window, so it is stored as exact.
        assertEquals(1, table(ai).get(ai.boardHash).getBoundType());
        RulesTest.set(board, "K04 m06 k77 k55 k13");
        AlphaBetaEngine engine = new AlphaBetaEngine(board);
        // The hint engine's extension is named quiescence and takes the same arguments; here it is
        // player 1's turn (false).
        assertEquals(engine.evaluator.evaluate(board, false), call(engine, "quiescence", false, 1, -1000000, 1000000));
        assertEquals(1, table(engine).get(engine.hashKey).getBoundType());
    }

    /**
     * The clock runs out as the third pass starts: the second pass's move stands, not the choice
     * of the passes after it, whose nodes are all leaves.
     */
    @Test
    public void aPassCutShortByTheTimeLimitKeepsTheLastCompletePassesMove() {
        BoardView board = RulesTest.play(GameSettings.Variant.AMERICAN);
        GameSettings.level = GameSettings.Level.EXPERT;
        RulesTest.set(board, "M22 m75 M53 m02");
        board.generateAllMoves(PLAYER_2, true);
        CheckersAi ai = new CheckersAi(board);
        // The original evaluator is kept in a local, since the lambda replaces the field; reading
        // ai.evaluator inside it would call the lambda itself.
        Evaluator evaluator = ai.evaluator;
        ai.evaluator = (b, turn) -> {
            // The first leaf of the third pass pushes the start time a second past the limit, so
            // from then on the clock reads as run out.
            if (ai.currentDepth == 3) {
                ai.searchStartTime = System.currentTimeMillis() - ai.timeLimitMillis - 1000;
            }
            return evaluator.evaluate(b, turn);
        };
        // The computer must return the second pass's move.
        assertEquals("53>42", RulesTest.path(ai.getBestMove()));

        RulesTest.set(board, "m13 M31 m24");
        board.generateAllMoves(PLAYER_1, true);
        AlphaBetaEngine engine = new AlphaBetaEngine(board);
        // Same setup for the hint engine, with player 1 to move.
        Evaluator hintEvaluator = engine.evaluator;
        engine.evaluator = (b, turn) -> {
            if (engine.currentDepth == 3) {
                engine.searchStartTime = System.currentTimeMillis() - engine.timeLimitMillis - 1000;
            }
            return hintEvaluator.evaluate(b, turn);
        };
        assertEquals("24>35", RulesTest.path(engine.chooseMove()));
    }

    /** Squares may be unset (null); a man beside one is scored as beside an empty square. */
    @Test
    public void anUnsetSquareBesideAManCountsAsNoSupport() {
        BoardView board = RulesTest.play(GameSettings.Variant.AMERICAN);
        RulesTest.set(board, "m22 M55");
        BoardEvaluator evaluator = new BoardEvaluator(false);
        int score = evaluator.evaluate(board, true);
        // Square 3,3 sits diagonally beside the man on 2,2.
        board.board[3][3] = null;
        assertEquals(score, evaluator.evaluate(board, true));
    }

    /**
     * Only methods declared on the engine's own class are searched, and the first one with the
     * name wins, so overloads are not told apart. The method must return int for the Integer cast.
     */
    static int call(Object engine, String method, Object... args) throws Exception {
        for (Method m : engine.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return (Integer) m.invoke(engine, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    @SuppressWarnings("unchecked")
    static Map<Long, CacheEntry> table(Object engine) throws Exception {
        // The two engines name their table field differently.
        Field f = engine.getClass().getDeclaredField(engine instanceof CheckersAi ? "transpositionTable" : "transpositionCache");
        f.setAccessible(true);
        return (Map<Long, CacheEntry>) f.get(engine);
    }

    static long key(Object engine) {
        // The current position hash of each engine, the key its table stores the root under.
        return engine instanceof CheckersAi ? ((CheckersAi) engine).boardHash : ((AlphaBetaEngine) engine).hashKey;
    }
}
