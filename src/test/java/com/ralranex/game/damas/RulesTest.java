/*
 * Checks move generation and move play for each variant directly on a BoardView, with no activity.
 * play sets the static GameSettings variant, applies it and commits it before building the board,
 * because the board takes its size and pieces from those settings. set replaces the pieces using a
 * compact string, and moves renders generateAllMoves as path strings in the order the generator
 * yields them. playChain, snapshot and roundTrip apply, remove and undo moves and compare the
 * whole array before and after.
 */
package com.ralranex.game.damas;

import static com.ralranex.game.damas.Board.PlayerSide.PLAYER_1;
import static com.ralranex.game.damas.Board.PlayerSide.PLAYER_2;
import static com.ralranex.game.damas.GameSettings.Variant.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The rules of the variants, chosen as the rules screen does (variant, applyVariantSettings,
 * applyPending). Squares are written "ab" for board[a][b]; player 1's men move toward higher b.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameTestSupport {

    /**
     * Replaced by every play or position call. moves, playChain and roundTrip all read the current
     * board.
     */
    BoardView board;

    /** Selects the variant as PrefsActivity and GameActivity do, and builds a fresh board. */
    static BoardView play(GameSettings.Variant variant) {
        GameSettings.variant = variant;
        GameVariants.applyVariantSettings();
        GameSettings.applyPending();
        // The board is built only after applyPending, so it starts from the committed settings;
        // for example, INTERNATIONAL gives 10 rows and 20 men a side.
        return new BoardView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
    }

    /** Empties the board and sets pieces, e.g. "m22 K33": m/k player 1 man/king, M/K player 2. */
    static void set(Board board, String pieces) {
        for (Piece[] line : board.board) {
            Arrays.fill(line, Piece.EMPTY_SQUARE);
        }
        for (String p : pieces.split(" ")) {
            // Each token is one letter and two digits. For "K33", the uppercase letter gives
            // PLAYER_2_, the letter k gives KING, and '3','3' index board[3][3]. Single digits
            // limit the indices to 0–9.
            board.board[p.charAt(1) - '0'][p.charAt(2) - '0'] = Piece.valueOf(
                    (Character.isLowerCase(p.charAt(0)) ? "PLAYER_1_" : "PLAYER_2_")
                            + (Character.toLowerCase(p.charAt(0)) == 'k' ? "KING" : "NORMAL"));
        }
    }

    /** "ab>cd>ef": the move and the follow-up jumps of its chain. */
    static String path(DamasMove m) {
        StringBuilder s = new StringBuilder().append(m.fromRow).append(m.fromCol).append('>').append(m.toRow).append(m.toCol);
        // Sub-moves add only their landing squares: a two-jump chain from 00 over 11 and 33 reads
        // "00>22>44".
        for (DamasMove sub : m.subMoves) {
            s.append('>').append(sub.toRow).append(sub.toCol);
        }
        return s.toString();
    }

    List<String> moves(Board.PlayerSide side) {
        List<String> out = new ArrayList<>();
        LinkedList<DamasMove> found = board.generateAllMoves(side, true);
        // A null result is treated as having no moves.
        for (DamasMove m : found == null ? new LinkedList<DamasMove>() : found) {
            out.add(path(m));
        }
        return out;
    }

    void position(GameSettings.Variant variant, String pieces) {
        board = play(variant);
        set(board, pieces);
    }

    static Piece[][] snapshot(Board board) {
        Piece[][] copy = new Piece[board.board.length][];
        for (int i = 0; i < copy.length; i++) {
            // Each row is cloned because moves write into the rows in place; copying only the
            // outer array would share them.
            copy[i] = board.board[i].clone();
        }
        return copy;
    }

    /** Plays a whole chain as the engines do: every jump, its piece taken off at once. */
    void playChain(DamasMove m) {
        m.apply(board);
        // Each captured piece is taken off right after its own jump, before the next jump of the
        // chain is played.
        m.removeCapture(board.board);
        for (DamasMove sub : m.subMoves) {
            sub.apply(board);
            sub.removeCapture(board.board);
        }
    }

    @Test
    public void internationalVariantSetsUpTenByTenAndItsOpeningMoves() {
        board = play(INTERNATIONAL);
        assertEquals(10, board.rowCount);
        assertEquals(20, board.countPieces(PLAYER_1));
        assertEquals(20, board.countPieces(PLAYER_2));
        // The nine opening moves come in ascending order of the first index, and the same nine are
        // stored in legalMoves.
        assertEquals(Arrays.asList("13>24", "13>04", "33>44", "33>24", "53>64", "53>44", "73>84", "73>64", "93>84"),
                moves(PLAYER_1));
        assertEquals(9, board.legalMoves.length);
        assertEquals(9, moves(PLAYER_2).size());
    }

    @Test
    public void capturesAreForcedExceptUnderTheFreeRuleSet() {
        position(AMERICAN, "m22 M33 m62");
        // The American man on 22 must capture 33, so its quiet steps and the man on 62 are
        // dropped.
        assertEquals(Arrays.asList("22>44"), moves(PLAYER_1));

        GameVariants.applyRuleSet(GameSettings.RuleSet.FREE);
        GameSettings.applyPending();
        // The FREE rule set keeps the capture but allows every quiet step beside it.
        assertEquals(Arrays.asList("22>44", "22>13", "62>73", "62>53"), moves(PLAYER_1));
    }

    @Test
    public void greedyKeepsOnlyTheLongestChainWhileForcedKeepsAllShortestFirst() {
        position(BRAZILIAN, "m00 M11 M33 m71 M62");
        // Brazilian greed keeps only the two-jump chain and drops 71's single capture of 62.
        assertEquals(Arrays.asList("00>22>44"), moves(PLAYER_1));

        position(AMERICAN, "m00 M11 M33 m71 M62");
        // The American list keeps both captures, the single jump listed before the double.
        assertEquals(Arrays.asList("71>53", "00>22>44"), moves(PLAYER_1));
    }

    @Test
    public void multiJumpIsPlayedStepByStepAndTakenBack() {
        position(BRAZILIAN, "m00 M11 M33 M77");
        Piece[][] before = snapshot(board);
        board.applyMove(board.generateAllMoves(PLAYER_1, true).get(0), false);
        // applyMove on the first jump only marks the captured man EATEN; the piece stays on the
        // board.
        assertEquals(Piece.EATEN, board.board[1][1]);
        // The follow-up is generated from currentMove, and legalMoves shrinks to that single jump.
        LinkedList<DamasMove> next = board.generateFollowUpJumps(PLAYER_1, board.currentMove, true);
        assertEquals("22>44", path(next.get(0)));
        assertEquals(1, board.legalMoves.length);
        board.applyMove(next.get(0), false);
        // clearChangedMoves takes the EATEN men off: 33 is empty, and black keeps only 77.
        assertTrue(board.clearChangedMoves());
        assertEquals(Piece.PLAYER_1_NORMAL, board.board[4][4]);
        assertEquals(1, board.countPieces(PLAYER_2));
        assertEquals(Piece.EMPTY_SQUARE, board.board[3][3]);

        // The first undo steps back into the middle of the chain; the second returns the board to
        // the snapshot.
        assertTrue(board.undoLastMove(PLAYER_1));
        assertTrue(board.continuesJump);
        assertTrue(board.undoLastMove(PLAYER_1));
        assertArrayEquals(before, board.board);
    }

    @Test
    public void menJumpBackwardOnlyWhereTheVariantAllows() {
        position(AMERICAN, "m33 M22");
        // The American man on 33 cannot capture backward over 22, so only its forward steps
        // remain.
        assertEquals(Arrays.asList("33>44", "33>24"), moves(PLAYER_1));

        position(BRAZILIAN, "m33 M22");
        // A Brazilian man may capture backward, landing on 11 behind 22.
        assertEquals(Arrays.asList("33>11"), moves(PLAYER_1));

        position(AMERICAN, "M44 m55");
        assertEquals(Arrays.asList("44>53", "44>33"), moves(PLAYER_2));
        position(BRAZILIAN, "M44 m55");
        assertEquals(Arrays.asList("44>66"), moves(PLAYER_2));
    }

    @Test
    public void flyingKingsCaptureFromAfarAndChainOn() {
        position(BRAZILIAN, "k00 M22 M53");
        // A landing at 44 is the only one from which 53 can be taken next, so the king must land
        // there. Its second jump may end on 62 or 71.
        assertEquals(Arrays.asList("00>44>62", "00>44>71"), moves(PLAYER_1));

        position(BRAZILIAN, "k00 M77");
        // With nothing to take, the flying king slides until it is stopped by 77.
        assertEquals(Arrays.asList("00>11", "00>22", "00>33", "00>44", "00>55", "00>66"), moves(PLAYER_1));
    }

    @Test
    public void longMoveHaltLandsRightBehindTheTakenPiece() {
        position(GERMAN, "k00 M22");
        // The German long-move halt leaves only the square right behind 22.
        assertEquals(Arrays.asList("00>33"), moves(PLAYER_1));
    }

    @Test
    public void kingsWithoutLongMoveStepOneSquare() {
        position(AMERICAN, "k00 M22");
        assertEquals(Arrays.asList("00>11"), moves(PLAYER_1));
    }

    @Test
    public void kingJumpFirstKeepsOnlyTheKingsCaptures() {
        position(CZECH, "m00 M11 k71 M62");
        // The man's capture from 00 is dropped. The king, jumping 62 from 71, may land on any free
        // square from 53 to 17.
        assertEquals(Arrays.asList("71>53", "71>44", "71>35", "71>26", "71>17"), moves(PLAYER_1));
    }

    @Test
    public void captureMaxKingKeepsTheChainsTakingMostKings() {
        position(ITALIAN, "k34 K45 M65 M23 K21 M43 M61");
        // Both kept chains take one king and one man: over 45 and 65, or over 23 and 21. The chain
        // over 43 and 61 takes two men and no king, so it is dropped.
        assertEquals(Arrays.asList("34>56>74", "34>12>30"), moves(PLAYER_1));
    }

    @Test
    public void italianMenMayNotTakeKings() {
        position(ITALIAN, "m21 K32");
        // The man cannot take the king on 32, so only its quiet step is listed.
        assertEquals(Arrays.asList("21>12"), moves(PLAYER_1));
    }

    @Test
    public void turkishMenMoveForwardAndSidewaysAndCaptureOrthogonally() {
        position(TURKISH, "m33 M32");
        // A Turkish man steps forward or sideways but never back, so the black man on 32 behind it
        // is safe.
        assertEquals(Arrays.asList("33>34", "33>23", "33>43"), moves(PLAYER_1));

        position(TURKISH, "m11 M12 M23 M34");
        List<String> chain = moves(PLAYER_1);
        // The chain moves orthogonally: over 12 to 13, over 23 to 33, then over 34 to 35.
        assertEquals(Arrays.asList("11>13>33>35"), chain);
        playChain(board.legalMoves[0]);
        assertEquals(Piece.PLAYER_1_NORMAL, board.board[3][5]);
        assertEquals(0, board.countPieces(PLAYER_2));
    }

    @Test
    public void turkishKingsFlyAlongLines() {
        position(TURKISH, "k00 M04");
        // A Turkish king flies along a line past the man on 04 and may land on any free square
        // beyond it.
        assertEquals(Arrays.asList("00>05", "00>06", "00>07"), moves(PLAYER_1));
    }

    @Test
    public void turkishManCrownsOnlyAtTheEndOfItsChain() {
        position(TURKISH, "m25 M26 M37");
        assertEquals(Arrays.asList("25>27>47"), moves(PLAYER_1));
        DamasMove m = board.legalMoves[0];
        m.apply(board);
        // Landing on 27 in the last row midway through the chain does not crown the man. It is
        // crowned only on its final square, 47.
        assertEquals(Piece.PLAYER_1_NORMAL, board.board[2][7]);
        m.subMoves.get(0).apply(board);
        assertEquals(Piece.PLAYER_1_KING, board.board[4][7]);
    }

    @Test
    public void armenianMenAlsoStepDiagonallyForward() {
        position(ARMENIAN, "m33");
        // On top of the Turkish steps, an Armenian man may also step diagonally forward to 44 and
        // 24.
        assertEquals(Arrays.asList("33>34", "33>23", "33>43", "33>44", "33>24"), moves(PLAYER_1));
    }

    @Test
    public void aManPassingTheLastRowMidChainStaysAMan() {
        position(BRAZILIAN, "m25 M36 M56");
        assertEquals(Arrays.asList("25>47>65"), moves(PLAYER_1));
        playChain(board.legalMoves[0]);
        // The Brazilian man passes 47 on its way to 65 and stays a man.
        assertEquals(Piece.PLAYER_1_NORMAL, board.board[6][5]);
    }

    @Test
    public void russianManIsCrownedMidChainAndCapturesOnAsAKing() {
        position(RUSSIAN, "m25 M36 M65");
        // The Russian man is crowned at 47 and carries on as a flying king, over 65 to 74.
        assertEquals(Arrays.asList("25>47>74"), moves(PLAYER_1));
        playChain(board.legalMoves[0]);
        assertEquals(Piece.PLAYER_1_KING, board.board[7][4]);
    }

    @Test
    public void promotionEndsTheChainWithoutBackwardJumps() {
        position(AMERICAN, "m25 M36 M56");
        // The American chain stops once the man is crowned at 47, even though 56 could be jumped
        // from there.
        assertEquals(Arrays.asList("25>47"), moves(PLAYER_1));
    }

    @Test
    public void thaiBoardAndItsKingsReversingOverRemovedPieces() {
        board = play(THAI);
        assertEquals(8, board.countPieces(PLAYER_1));
        assertEquals(8, board.countPieces(PLAYER_2));
        // The Thai board starts with 8 men a side and gives white 7 opening moves.
        assertEquals(7, moves(PLAYER_1).size());

        set(board, "k22 M44 M11");
        // The king may jump 44 first and then come back through the emptied squares over 11, or
        // take 11 first and then 44.
        assertEquals(Arrays.asList("22>55>00", "22>00>55"), moves(PLAYER_1));
    }

    @Test
    public void spanishBoardUsesTheOtherSquares() {
        board = play(SPANISH);
        assertEquals(12, board.countPieces(PLAYER_1));
        // The Spanish board marks the corner square 0,0 NULL and places its men on the other
        // colour.
        assertEquals(Piece.NULL, board.getPieceAt(0, 0));
        assertEquals(Piece.PLAYER_1_NORMAL, board.getPieceAt(1, 0));
        assertEquals(Arrays.asList("12>23", "12>03", "32>43", "32>23", "52>63", "52>43", "72>63"), moves(PLAYER_1));
    }

    @Test
    public void frisianMenCaptureAlongLinesAndChainOn() {
        position(FRISIAN, "m42 M44 M66");
        // The Frisian man captures along the line, over 44 to 46 and then over 66 to 86.
        assertEquals(Arrays.asList("42>46>86"), moves(PLAYER_1));
        playChain(board.legalMoves[0]);
        assertEquals(Piece.PLAYER_1_NORMAL, board.board[8][6]);
        assertEquals(0, board.countPieces(PLAYER_2));
    }

    @Test
    public void everyKindOfMoveAppliesAndUndoesExactly() {
        // Each call gives the square to check after applying the move and the piece expected
        // there: a moved man, EATEN for a capture, or a crowned king.
        roundTrip(AMERICAN, "m22 M77", new DamasMove(2, 2, 3, 3, false, Piece.PLAYER_1_NORMAL), 3, 3, Piece.PLAYER_1_NORMAL);
        roundTrip(AMERICAN, "m22 M33", new DamasMove(2, 2, 4, 4, true, Piece.PLAYER_1_NORMAL), 3, 3, Piece.EATEN);
        // The black man reaching column 0 is crowned, and undo has to restore the man.
        roundTrip(AMERICAN, "M31 m77", new DamasMove(3, 1, 2, 0, false, Piece.PLAYER_2_NORMAL), 2, 0, Piece.PLAYER_2_KING);
        roundTrip(BRAZILIAN, "k00 M33", new DamasMove(0, 0, 6, 6, true, Piece.PLAYER_1_KING), 3, 3, Piece.EATEN);
        roundTrip(TURKISH, "k00 M04", new DamasMove(0, 0, 0, 6, true, Piece.PLAYER_1_KING), 0, 4, Piece.EATEN);
        // The Frisian move names its captured square 4,4 explicitly.
        roundTrip(FRISIAN, "m42 M44", new DamasMove(4, 2, 4, 6, true, Piece.PLAYER_1_NORMAL, 4, 4), 4, 4, Piece.EATEN);
    }

    void roundTrip(GameSettings.Variant variant, String pieces, DamasMove m, int a, int b, Piece after) {
        position(variant, pieces);
        Piece[][] before = snapshot(board);
        m.apply(board);
        assertEquals(m.toString(), after, board.board[a][b]);
        // The moving piece always leaves its origin empty.
        assertEquals(Piece.EMPTY_SQUARE, board.board[m.fromRow][m.fromCol]);
        m.undo(board.board);
        // undo must restore every square, including an EATEN mark or a crowned piece.
        assertArrayEquals(m.toString(), before, board.board);
    }
}
