/*
 * Drives the game screen under Robolectric the way a user would. Each test writes the mode, level
 * and rule switches through start, and may swap in its own pieces with position. It then
 * dispatches presses with move and checks the board, the toolbar and dialog titles, toasts and the
 * stats_ counters in the shared preferences. move turns square indices into pixel centres using
 * the board's cell size, so board must draw the view once before any touch. awaitHumanTurn and
 * awaitDialog poll until the computer has replied or a new dialog shows.
 */
package com.ralranex.game.damas;

import static com.ralranex.game.damas.Piece.EMPTY_SQUARE;
import static com.ralranex.game.damas.Piece.PLAYER_1_KING;
import static com.ralranex.game.damas.Piece.PLAYER_1_NORMAL;
import static com.ralranex.game.damas.Piece.PLAYER_2_KING;
import static com.ralranex.game.damas.Piece.PLAYER_2_NORMAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Play on the game screen: touch moves, the computer's reply, two players, game over, draws. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends GameTestSupport {

    @Test
    public void touchMovesAPieceAndRefusedPressesBringTheIllegalMoveToast() throws Exception {
        // Player 1 (white) moves first here, because start always stores playerfirst WHITE.
        GameActivity game = start("ONE_PLAYER", "BEGINNER");
        BoardView b = board(game);
        // The back man on (0,1) is blocked: the eighth refused press shows the toast.
        for (int i = 0; i < 8; i++) {
            // The count is checked before every press, so the first seven refused presses show no
            // toast and only the eighth one does.
            assertEquals(0, ShadowToast.shownToastCount());
            // Pressing and lifting on the same blocked square counts as a refused move.
            move(b, 0, 1, 0, 1);
        }
        // The toast uses a custom view, so its message is read from the R.id.text view inside it
        // rather than from the toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Illegal move", toast.getText().toString());

        // A legal step does not land at once: it starts an animation, and the view holder becomes
        // visible while the piece travels.
        move(b, 1, 2, 2, 3);
        assertTrue(b.animating);
        assertEquals(View.VISIBLE, game.findViewById(R.id.viewHolder).getVisibility());
        frames(400);
        // After the animation frames have run, the man stands on its target square and its origin
        // is empty.
        assertEquals(PLAYER_1_NORMAL, b.getPieceAt(2, 3));
        assertEquals(EMPTY_SQUARE, b.getPieceAt(1, 2));
        awaitHumanTurn(b);
    }

    @Test
    public void computerAtTheChosenLevelGivesAManForAnAnimatedDoubleCapture() throws Exception {
        GameActivity game = start("ONE_PLAYER", "ADVANCED");
        // The pieces come in triples of (piece, first index, second index): three white men
        // against three black men, with white to move.
        BoardView b = position(game, PLAYER_1_NORMAL, 3, 2, PLAYER_1_NORMAL, 5, 2, PLAYER_1_NORMAL, 2, 3,
                PLAYER_2_NORMAL, 5, 4, PLAYER_2_NORMAL, 6, 5, PLAYER_2_NORMAL, 7, 6);
        move(b, 2, 3, 3, 4);
        frames(400);
        // While the computer is thinking, the toolbar names its level using the level's label.
        assertEquals(game.getString(R.string.change_turn_player_2, GameSettings.Level.ADVANCED.getLabel()),
                title(game));
        awaitHumanTurn(b);
        // The computer offers a man on (4,3): the forced capture opens its double capture.
        assertEquals(PLAYER_2_NORMAL, b.board[4][3]);
        assertEquals(EMPTY_SQUARE, b.board[5][4]);

        // White's forced capture from (3,2) over the offered man on (4,3) lands on (5,4), inside
        // the computer's reach.
        move(b, 3, 2, 5, 4);
        ViewHolder holder = game.findViewById(R.id.viewHolder);
        // This waits up to 10 s until the holder is visible and carries a black man, which means
        // the computer's capture is animating.
        await(() -> holder.getVisibility() == View.VISIBLE && holder.piece == PLAYER_2_NORMAL, 10000);
        awaitHumanTurn(b);
        // Black's man from (6,5) jumped over (5,4) to (4,3), then over (5,2) to (6,1). That leaves
        // white with only the man it moved to (3,4).
        assertEquals(PLAYER_2_NORMAL, b.board[6][1]);
        assertEquals(EMPTY_SQUARE, b.board[6][5]);
        assertEquals(EMPTY_SQUARE, b.board[5][4]);
        assertEquals(EMPTY_SQUARE, b.board[5][2]);
        assertEquals(EMPTY_SQUARE, b.board[4][3]);
        assertEquals(1, b.countPieces(Board.PlayerSide.PLAYER_1));
        assertEquals(game.getString(R.string.change_turn_player_1, game.getString(R.string.piece_white)),
                title(game));
    }

    @Test
    public void aTouchedCaptureGoesOnByItselfWhenOneJumpFollows() throws Exception {
        GameActivity game = start("ONE_PLAYER", "BEGINNER");
        BoardView b = position(game, PLAYER_1_NORMAL, 2, 1, PLAYER_2_NORMAL, 3, 2, PLAYER_2_NORMAL, 5, 4,
                PLAYER_2_NORMAL, 0, 7);
        // The touch covers only the first jump, over (3,2) to (4,3). The single follow-up jump
        // over (5,4) to (6,5) is played without a second touch.
        move(b, 2, 1, 4, 3);
        awaitHumanTurn(b);
        assertEquals(PLAYER_1_NORMAL, b.board[6][5]);
        assertEquals(EMPTY_SQUARE, b.board[3][2]);
        assertEquals(EMPTY_SQUARE, b.board[5][4]);
        // Only the man on (0,7) is left on black's side.
        assertEquals(1, b.countPieces(Board.PlayerSide.PLAYER_2));
    }

    @Test
    public void twoPlayersMoveInTurnAndFlipTurnsTheBoard() {
        GameActivity game = start("TWO_PLAYER", "BEGINNER");
        BoardView b = board(game);
        move(b, 1, 2, 2, 3);
        frames(400);
        assertEquals(PLAYER_1_NORMAL, b.board[2][3]);
        // After white's step, the title names black as the side to move.
        assertEquals(game.getString(R.string.change_turn_two_player, game.getString(R.string.piece_black)),
                title(game));
        // White may not move twice.
        move(b, 2, 3, 3, 4);
        frames(400);
        // The refused second white move leaves the man where it was.
        assertEquals(PLAYER_1_NORMAL, b.board[2][3]);

        // This records where row 0 is drawn before the flip. The flip moves it, and flipping a
        // second time puts it back.
        int bottomEdge = b.rowToPixelX(0);
        shadowOf(game).clickMenuItem(R.id.action_flip);
        assertTrue(b.flipped);
        assertNotEquals(bottomEdge, b.rowToPixelX(0));
        // Black's men move toward lower second indices. move reads pixels through rowToPixelX, so
        // these touches follow the flipped drawing.
        move(b, 0, 5, 1, 4);
        frames(400);
        assertEquals(PLAYER_2_NORMAL, b.board[1][4]);
        assertEquals(EMPTY_SQUARE, b.board[0][5]);
        assertEquals(game.getString(R.string.change_turn_two_player, game.getString(R.string.piece_white)),
                title(game));
        shadowOf(game).clickMenuItem(R.id.action_flip);
        assertEquals(bottomEdge, b.rowToPixelX(0));
    }

    @Test
    public void takingTheLastPieceWinsAndRematchOrCloseStartAgain() throws Exception {
        GameActivity game = start("ONE_PLAYER", "BEGINNER");
        // White captures black's only piece, from (3,4) over (4,5) to (5,6).
        BoardView b = position(game, PLAYER_1_NORMAL, 3, 4, PLAYER_2_NORMAL, 4, 5);
        move(b, 3, 4, 5, 6);
        await(() -> b.state == Board.GameStatus.GameOver, 5000);
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over.isShowing());
        assertEquals(game.getString(R.string.display_you_win), title(over));
        // One win and one beginner game are counted, and no loss.
        assertEquals(1, prefs().getInt("stats_win", 0));
        assertEquals(0, prefs().getInt("stats_loss", 0));
        assertEquals(1, prefs().getInt("stats_beginner", 0));

        over.findViewById(R.id.bt_rematch).performClick();
        // Rematch opens the activity's eventDialog instead of resetting the board at once.
        assertTrue(game.eventDialog.isShowing());
        game.eventDialog.findViewById(R.id.bt_close).performClick();
        // A tap on the finished board shows the result again; close starts a new game.
        move(b, 5, 6, 5, 6);
        over = ShadowDialog.getLatestDialog();
        assertTrue(over.isShowing());
        over.findViewById(R.id.bt_close).performClick();
        // Closing the result starts a new game: 12 men a side and legal moves generated again.
        await(() -> b.countPieces(Board.PlayerSide.PLAYER_1) == 12
                && b.countPieces(Board.PlayerSide.PLAYER_2) == 12 && b.legalMoves != null, 5000);
        // The new game records no second win.
        assertEquals(1, prefs().getInt("stats_win", 0));
    }

    @Test
    public void giveAwayTakingTheLastPieceLoses() throws Exception {
        // The extra "giveaway" switch turns the same capture of black's last piece into a loss.
        GameActivity game = start("ONE_PLAYER", "BEGINNER", "giveaway");
        BoardView b = position(game, PLAYER_1_NORMAL, 3, 4, PLAYER_2_NORMAL, 4, 5);
        move(b, 3, 4, 5, 6);
        await(() -> b.state == Board.GameStatus.GameOver, 5000);
        assertEquals(game.getString(R.string.display_you_lost), title(ShadowDialog.getLatestDialog()));
        assertEquals(1, prefs().getInt("stats_loss", 0));
        assertEquals(0, prefs().getInt("stats_win", 0));
    }

    @Test
    public void blockingTheLastManAfterThirteenQuietMovesIsAWinOutsidePool() throws Exception {
        GameActivity game = start("ONE_PLAYER", "BEGINNER");
        // The quiet-move counter is preset to 12 before the step. After the step, black's man on
        // (7,2) has no move: (6,1) is taken, and the jump beyond it would land on white's man on
        // (5,0).
        BoardView b = position(game, PLAYER_1_NORMAL, 5, 0, PLAYER_1_NORMAL, 7, 0, PLAYER_2_NORMAL, 7, 2);
        b.noCaptureCount = 12;
        move(b, 7, 0, 6, 1);
        await(() -> b.state == Board.GameStatus.GameOver, 5000);
        assertEquals(game.getString(R.string.display_you_win), title(ShadowDialog.getLatestDialog()));
        // Without the pool rule this is still a win, not a draw.
        assertEquals(1, prefs().getInt("stats_win", 0));
    }

    @Test
    public void fiftyQuietMovesOfferADrawThatRejectResetsAndAcceptEnds() throws Exception {
        GameActivity game = start("ONE_PLAYER", "BEGINNER");
        BoardView b = position(game, PLAYER_1_NORMAL, 1, 0, PLAYER_2_NORMAL, 6, 7);
        // With the counter preset to 48, the next quiet move brings up the draw offer.
        b.noCaptureCount = 48;
        move(b, 1, 0, 2, 1);
        // Passing null accepts any showing dialog. The second call passes the first offer, so it
        // waits for a new dialog instead of returning the rejected one.
        AlertDialog offer = (AlertDialog) awaitDialog(null);
        press(offer, DialogInterface.BUTTON_NEGATIVE);
        // Rejecting the offer resets the counter to 0 and records no draw.
        assertEquals(0, b.noCaptureCount);
        assertEquals(0, prefs().getInt("stats_draw", 0));

        b.noCaptureCount = 48;
        move(b, 2, 1, 3, 2);
        offer = (AlertDialog) awaitDialog(offer);
        press(offer, DialogInterface.BUTTON_POSITIVE);
        // Accepting ends the game and records one draw.
        assertEquals(Board.GameStatus.GameOver, b.state);
        assertEquals(game.getString(R.string.display_draw), title(ShadowDialog.getLatestDialog()));
        assertEquals(1, prefs().getInt("stats_draw", 0));
    }

    @Test
    public void poolThreeKingsAgainstOneAreDrawnAfterThirteenQuietMoves() throws Exception {
        // "!longmove" stores longmove=false, so the kings step one square at a time.
        GameActivity game = start("ONE_PLAYER", "BEGINNER", "poolrule", "!longmove");
        BoardView b = position(game, PLAYER_1_KING, 0, 1, PLAYER_1_KING, 0, 3, PLAYER_1_KING, 1, 0,
                PLAYER_2_KING, 7, 6);
        move(b, 0, 3, 1, 4);
        awaitHumanTurn(b);
        // The counter is set only after the computer's reply, so that reply cannot reset it. The
        // next quiet move then ends the three-kings-against-one endgame as a draw.
        b.noCaptureCount = 12;
        move(b, 1, 4, 2, 5);
        await(() -> b.state == Board.GameStatus.GameOver, 5000);
        assertEquals(game.getString(R.string.display_draw), title(ShadowDialog.getLatestDialog()));
        assertEquals(1, prefs().getInt("stats_draw", 0));
    }

    @Test
    public void aNewPoolGameAfterARestartedKingEndgamePlaysOnPastThirteenQuietMoves() throws Exception {
        GameActivity game = start("ONE_PLAYER", "BEGINNER", "poolrule", "!longmove");
        BoardView b = position(game, PLAYER_1_KING, 0, 1, PLAYER_1_KING, 0, 3, PLAYER_1_KING, 1, 0,
                PLAYER_2_KING, 7, 6);
        move(b, 0, 3, 1, 4);
        awaitHumanTurn(b);
        // The refresh item asks for confirmation first, and the positive button starts a fresh
        // game.
        shadowOf(game).clickMenuItem(R.id.action_refresh);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        await(() -> b.countPieces(Board.PlayerSide.PLAYER_2) == 12 && b.legalMoves != null, 5000);

        // With the counter at 12, a quiet move in a full-board pool game must not end it.
        b.noCaptureCount = 12;
        move(b, 1, 2, 2, 3);
        awaitHumanTurn(b);
        // Two entries, the human step and the computer's reply, show that the history started
        // again with the new game.
        assertEquals(2, b.moveHistory.size());
        assertEquals(Board.GameStatus.Running, b.state);
        assertEquals(0, prefs().getInt("stats_draw", 0));
    }

    /** Starts the game screen with the mode, level and rule switches ("!name" turns one off). */
    static GameActivity start(String mode, String level, String... rules) {
        // Every game starts on the eight-square Spanish board in STANDARD mode, with white first.
        SharedPreferences.Editor e = prefs().edit().putString("gametype", mode).putString("level", level)
                .putString("playerfirst", "WHITE").putString("boardsize", "EIGHT")
                .putString("variant", "SPANISH").putString("mode", "STANDARD");
        for (String rule : rules) {
            // A plain name stores true; a name starting with "!" stores false under the name
            // without it. For example, "!longmove" becomes longmove=false.
            e.putBoolean(rule.replace("!", ""), !rule.startsWith("!"));
        }
        // commit writes synchronously, so the game reads these values when startGame creates it.
        e.commit();
        return startGame().get();
    }

    /** The board as drawn once, which sets its square size. */
    static BoardView board(GameActivity game) {
        BoardView b = game.findViewById(R.id.chessboard);
        // Drawing onto an off-screen bitmap of the view's own size makes the view compute its cell
        // size. touch needs that size to aim at square centres.
        b.draw(new Canvas(Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888)));
        return b;
    }

    /** Empties the board, puts the pieces (piece, first index, second index, ...), white to move. */
    static BoardView position(GameActivity game, Object... pieces) {
        BoardView b = board(game);
        for (Piece[] line : b.board) {
            Arrays.fill(line, EMPTY_SQUARE);
        }
        // The loop reads triples: (PLAYER_1_NORMAL, 3, 4) puts a white man on board[3][4]. A
        // length that is not a multiple of three fails on the missing index.
        for (int i = 0; i < pieces.length; i += 3) {
            b.board[(Integer) pieces[i + 1]][(Integer) pieces[i + 2]] = (Piece) pieces[i];
        }
        // Regenerating white's moves replaces the legal moves of the start position, so touches
        // are judged against the new pieces.
        b.generateAllMoves(Board.PlayerSide.PLAYER_1, true);
        return b;
    }

    /** Presses on one square and lifts on another, at the pixels the board draws them. */
    static void move(BoardView b, int fromRow, int fromCol, int toRow, int toCol) {
        touch(b, MotionEvent.ACTION_DOWN, fromRow, fromCol);
        touch(b, MotionEvent.ACTION_UP, toRow, toCol);
    }

    static void touch(BoardView b, int action, int row, int col) {
        // A row maps to x and a column maps to y. Adding half a cell aims at the square's centre,
        // which stays inside the square whether or not the board is flipped.
        MotionEvent event = MotionEvent.obtain(0, 0, action, b.rowToPixelX(row) + b.cellSize / 2f,
                b.columnToPixelY(col) + b.cellSize / 2f, 0);
        b.dispatchTouchEvent(event);
        // The event came from the pool through obtain, so it is returned once it has been
        // dispatched.
        event.recycle();
    }

    /** Waits until the computer has answered and the human may touch again. */
    static void awaitHumanTurn(BoardView b) throws InterruptedException {
        // The turn counts as returned only when the game runs, no animation or input block is
        // active, and the first legal move's origin passes isLegalTarget. The wait can last up to
        // 15 s for the computer's search.
        await(() -> b.state == Board.GameStatus.Running && !b.animating && !b.inputBlocked
                && b.legalMoves != null && b.isLegalTarget(b.legalMoves[0].fromRow, b.legalMoves[0].fromCol, false),
                15000);
    }

    static Dialog awaitDialog(Dialog previous) throws InterruptedException {
        // getLatestDialog is read three times, so a dialog replaced between reads is caught on the
        // next poll.
        await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 15000);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps an alert's button; the alert hands the click on through the main looper. */
    static void press(Dialog alert, int button) {
        ((AlertDialog) alert).getButton(button).performClick();
        // The frames let the posted click reach its listener before the test reads any state.
        frames(32);
    }

    static String title(GameActivity game) {
        return ((TextView) game.findViewById(R.id.toolbar_title)).getText().toString();
    }

    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }
}
