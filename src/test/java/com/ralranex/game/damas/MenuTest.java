/*
 * Robolectric tests that drive the game screen through its buttons under the board, its toolbar
 * menu, its dialogs, pausing and restarting, and the ad container. Each test writes the
 * preferences it needs before startGame builds the activity, then acts by clicks or by touches on
 * board squares. It waits with await while the search threads and timers post back to the main
 * looper. The helpers at the end find the board and texts, play one human move and wait out the
 * computer's reply, confirm alert dialogs, and read private view fields by reflection.
 */
package com.ralranex.game.damas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Jobs 8-11 and 13-20: the buttons under the board, the menu, the dialogs, saving and the ads. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends GameTestSupport {

    @Test
    public void hintMarksALegalMoveLowersTheBadgeAndTheAdRefillsIt() throws Exception {
        // The level is set through the preferences, since the activity reads its settings when it
        // starts.
        prefs().edit().putString("level", "ADVANCED").commit();
        GameActivity game = startGame().get();
        BoardView board = board(game);
        // One hint is available at the start.
        assertEquals("1", text(game, R.id.help_badge));
        game.findViewById(R.id.left_layout_help).performClick();
        // The hint comes from a search that posts back to the main looper, so the badge only
        // reaches "0" once that search has finished and its result is shown.
        await(() -> "0".equals(text(game, R.id.help_badge)), 40000);
        // focusMove is the move the board marks as the hint, and it must be one of the human's
        // current legal moves.
        DamasMove hint = board.focusMove;
        assertEquals(Piece.PLAYER_1_NORMAL, board.getPieceAt(hint.fromRow, hint.fromCol));
        assertTrue(isLegal(board, hint));
        // With no hints left, the click opens a dialog instead of searching, and confirming it
        // raises the badge back to "1".
        game.findViewById(R.id.left_layout_help).performClick();
        clickPositive();
        assertEquals("1", text(game, R.id.help_badge));
    }

    @Test
    public void undoTakesThePairBackAndTheAdRefillsItButTheMenuUndoOnlyOnEasyLevels() throws Exception {
        prefs().edit().putString("level", "ADVANCED").commit();
        GameActivity game = startGame().get();
        BoardView board = board(game);
        int[] start = board.getSquares();
        playPair(game);
        // At ADVANCED the menu's undo is refused with a toast and changes nothing, so both moves
        // of the pair stay in the history.
        shadowOf(game).clickMenuItem(R.id.action_undo);
        assertEquals("Undo is not allowed in this level.", toast());
        assertEquals(2, board.moveHistory.size());

        // The undo button takes back the computer's reply and the human's move together, with an
        // animation, so the wait also covers undoAnimating.
        game.findViewById(R.id.right_layout_undo).performClick();
        await(() -> board.moveHistory.isEmpty() && !game.undoAnimating, 5000);
        assertArrayEquals(start, board.getSquares());
        // The undo badge drops from "1" to "0" after one use, and a further click opens the refill
        // dialog.
        assertEquals("0", text(game, R.id.cart_badge));
        assertTrue(board.isLegalTarget(board.legalMoves[0].fromRow, board.legalMoves[0].fromCol, false));
        game.findViewById(R.id.right_layout_undo).performClick();
        clickPositive();
        assertEquals("1", text(game, R.id.cart_badge));
    }

    @Test
    public void undoAfterTheComputersCaptureChainPutsEveryTakenManBack() throws Exception {
        // A saved game: the human takes one man, then the computer must take two in one chain.
        int[] squares = new int[64];
        Arrays.fill(squares, Piece.EMPTY_SQUARE.toInt());
        // Squares are indexed row * 8 + col, so player 1 men stand at (3,2), (5,2) and (1,0).
        for (int square : new int[] {3 * 8 + 2, 5 * 8 + 2, 1 * 8}) {
            squares[square] = Piece.PLAYER_1_NORMAL.toInt();
        }
        // Player 2 men stand at (4,3), (6,5), (7,6) and (0,7).
        for (int square : new int[] {4 * 8 + 3, 6 * 8 + 5, 7 * 8 + 6, 7}) {
            squares[square] = Piece.PLAYER_2_NORMAL.toInt();
        }
        // An empty moveHistory makes the restored game start from this position with nothing to
        // undo.
        prefs().edit().putString("gameState", saved(squares)).putString("moveHistory", "").commit();
        GameActivity game = startGame().get();
        BoardView board = board(game);
        assertArrayEquals(squares, board.getSquares());
        // The human jumps from (3,2) over (4,3) to (5,4), and the computer then answers with its
        // chain.
        playPair(game, 3, 2, 5, 4);
        // One entry for the human's capture plus two for the computer's chain, so each jump of the
        // chain is its own entry.
        assertEquals(3, board.moveHistory.size());
        // Of the three player 1 men, the chain took two.
        assertEquals(1, board.countPieces(Board.PlayerSide.PLAYER_1));
        game.findViewById(R.id.right_layout_undo).performClick();
        await(() -> board.moveHistory.isEmpty() && !game.undoAnimating, 5000);
        // Undo must restore the two men taken in the chain as well as the one the human took.
        assertArrayEquals(squares, board.getSquares());
    }

    @Test
    public void restartConfirmedShowsTheInterstitialWhoseDismissalRebuildsTheBoard() throws Exception {
        GameActivity game = startGame().get();
        BoardView board = board(game);
        int[] start = board.getSquares();
        playPair(game);
        game.findViewById(R.id.left_layout_restart).performClick();
        clickPositive();
        // Right after confirming, player 1 has no pieces on the board while the interstitial
        // shows, and the board is rebuilt only once the ad is dismissed.
        assertEquals(0, board.countPieces(Board.PlayerSide.PLAYER_1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 12 men a side is the full start on an 8x8 board.
        await(() -> board.countPieces(Board.PlayerSide.PLAYER_1) == 12, 3000);
        assertArrayEquals(start, board.getSquares());
        assertTrue(board.moveHistory.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newGameDialogSavesModeLevelSideAndFirstMoveAndRestarts() throws Exception {
        GameActivity game = startGame().get();
        shadowOf(game).clickMenuItem(R.id.action_play);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each selection is followed by frames, so the spinner's listener has run before the next
        // one.
        select(dialog, R.id.levelText, GameSettings.Level.ADVANCED.ordinal());
        select(dialog, R.id.playAsText, 1);
        select(dialog, R.id.firstMoveText, GameSettings.StartingColor.BLACK.ordinal());
        select(dialog, R.id.modeText, GameSettings.GameMode.TWO_PLAYER.ordinal());
        // Choosing two players hides the level row, although the chosen level is still saved.
        assertEquals(View.GONE, dialog.findViewById(R.id.level).getVisibility());
        dialog.findViewById(R.id.bt_save).performClick();
        // Saving restarts the game, and the settings are only seen as changed after that work has
        // run on the main looper.
        await(() -> GameSettings.gameType == GameSettings.GameMode.TWO_PLAYER, 3000);
        assertEquals(GameSettings.Level.ADVANCED, GameSettings.level);
        // Play-as position 1 makes player 1 black.
        assertFalse(GameSettings.playerOneWhite);
        assertEquals(GameSettings.StartingColor.BLACK, GameSettings.playerFirst);
        assertEquals("TWO_PLAYER", prefs().getString("gametype", null));
        // The undo badge is hidden in two-player mode.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.cart_badge).getVisibility());
        // Player 1 plays black, and black moves first.
        assertEquals(game.getString(R.string.change_turn_two_player, game.getString(R.string.piece_black)),
                text(game, R.id.toolbar_title));
        DamasMove first = board(game).legalMoves[0];
        assertEquals(Piece.PLAYER_1_NORMAL, board(game).getPieceAt(first.fromRow, first.fromCol));
    }

    @Test
    public void statsDialogShowsPercentagesAndResetClearsThem() throws Exception {
        // Results total 3 + 6 + 3 = 12 games; the level counts 9 and 3 also add up to 12.
        prefs().edit().putInt("stats_win", 3).putInt("stats_loss", 6).putInt("stats_draw", 3)
                .putInt("stats_beginner", 9).putInt("stats_hard", 3).commit();
        GameActivity game = startGame().get();
        shadowOf(game).clickMenuItem(R.id.action_stats);
        Dialog stats = ShadowDialog.getLatestDialog();
        // 3 of 12 wins gives 25 and 6 of 12 losses gives 50, each as the ring's text and progress.
        assertRing(stats, R.id.progressBarWin, 25);
        assertRing(stats, R.id.progressBarLoss, 50);
        assertRing(stats, R.id.progressBarDraw, 25);
        // Level rings are shares of the same 12 games: 9 / 12 = 75, 3 / 12 = 25.
        assertRing(stats, R.id.progressBarBeginner, 75);
        assertRing(stats, R.id.progressBarHard, 25);
        // The total is read through the same private text field as the rings.
        assertEquals("12", field(stats.findViewById(R.id.total), "text"));
        // The edit button asks for confirmation, then sets every stats key to 0 and closes the
        // dialog.
        stats.findViewById(R.id.bt_edit).performClick();
        clickPositive();
        assertFalse(stats.isShowing());
        for (String key : new String[] {"win", "loss", "draw", "beginner", "hard"}) {
            assertEquals(0, prefs().getInt("stats_" + key, -1));
        }
        shadowOf(game).clickMenuItem(R.id.action_stats);
        // With every count at 0, the ring shows 0 rather than failing on a zero total.
        assertRing(ShadowDialog.getLatestDialog(), R.id.progressBarWin, 0);
    }

    @Test
    public void aboutDialogShowsTheVersionAndStartsRateAndShare() {
        GameActivity game = startGame().get();
        shadowOf(game).clickMenuItem(R.id.action_review);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.version) + " 2401.01",
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // Both rate and share use the store page built from the package name.
        String link = "https://play.google.com/store/apps/details?id=" + game.getPackageName();
        about.findViewById(R.id.bt_rate).performClick();
        Intent rate = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());
        about.findViewById(R.id.bt_portfolio).performClick();
        // Sharing wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));
        assertEquals(game.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void chosenThemeRepaintsTheBoardIsSavedAndComesBack() {
        ActivityController<GameActivity> first = startGame();
        GameActivity game = first.get();
        int xboardDark = Color.parseColor("#77A26D");
        // The board starts on another theme, so the later colour check proves the change.
        assertTrue(board(game).darkSquarePaint.getColor() != xboardDark);
        shadowOf(game).clickMenuItem(R.id.action_theme);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Lets the dialog show before its list is clicked.
        frames(100);
        // The list position is the theme's ordinal, because the labels come in values() order.
        dialog.getListView().performItemClick(null, ThemeManager.Theme.XBoard.ordinal(), 0);
        frames(100);
        assertFalse(dialog.isShowing());
        // The theme is saved as its index under boardtheme.
        assertEquals(ThemeManager.Theme.XBoard.ordinal(), prefs().getInt("boardtheme", -1));
        assertEquals(xboardDark, board(game).darkSquarePaint.getColor());

        first.pause().stop().destroy();
        // A new process starts with the default theme; the saved choice must bring XBoard back.
        ThemeManager.getInstance().currentTheme = ThemeManager.Theme.Wood;
        // Built without startGame, so the preferences keep the saved theme index.
        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(xboardDark, board(again).darkSquarePaint.getColor());
    }

    @Test
    public void soundMenuTogglesTheTitleAndTheChoiceSurvivesBack() {
        GameActivity game = startGame().get();
        Menu menu = ((Toolbar) game.findViewById(R.id.toolbar)).getMenu();
        assertEquals(game.getString(R.string.menu_mute), menu.findItem(R.id.action_sound).getTitle().toString());
        // The menu item's title holds the action it would take: mute while sound is on, unmute
        // once it is off.
        menu.performIdentifierAction(R.id.action_sound, 0);
        assertFalse(GameSettings.soundEnabled);
        assertEquals("Sound OFF", toast());
        assertEquals(game.getString(R.string.menu_unmute), menu.findItem(R.id.action_sound).getTitle().toString());
        // Back saves the settings, which the next start reads.
        game.onBackPressed();

        GameActivity again = startGame().get();
        assertFalse(GameSettings.soundEnabled);
        Menu menu2 = ((Toolbar) again.findViewById(R.id.toolbar)).getMenu();
        // The new activity builds its menu from the saved choice, so the title still reads unmute.
        assertEquals(game.getString(R.string.menu_unmute), menu2.findItem(R.id.action_sound).getTitle().toString());
    }

    @Test
    public void helpTourWalksEachShowcaseInTurnAndEndsWithARestart() throws Exception {
        GameActivity game = startGame().get();
        BoardView board = board(game);
        // A played pair lets the tour's final restart be seen resetting the board.
        playPair(game);
        shadowOf(game).clickMenuItem(R.id.action_help);
        ShowcaseView previous = null;
        // The tour visits these six targets in order, one showcase each.
        for (int target : new int[] {R.id.chessboard, R.id.action_play, R.id.action_board,
                R.id.left_layout_restart, R.id.left_layout_help, R.id.right_layout_undo}) {
            frames(800); // the last one's fade-out, then the new one finds its target
            ShowcaseView showcase = game.showcase;
            // Each step builds a new ShowcaseView rather than moving the old one.
            assertNotSame(previous, showcase);
            Point point = new ViewTarget(target, game).getPoint();
            // The showcase centre must match the target view's point as ViewTarget computes it.
            assertEquals(point, new Point(showcase.getShowcaseX(), showcase.getShowcaseY()));
            showcase.findViewById(R.id.showcase_button).performClick();
            previous = showcase;
        }
        // After the last step, the tour restarts the game: empty history and a full set of player
        // 1 men.
        await(() -> board.moveHistory.isEmpty() && board.countPieces(Board.PlayerSide.PLAYER_1) == 12, 3000);
        assertEquals(View.GONE, previous.getVisibility());
    }

    @Test
    public void pauseSavesBoardAndHistoryAndANewStartRestoresThem() throws Exception {
        ActivityController<GameActivity> first = startGame();
        BoardView board = board(first.get());
        playPair(first.get());
        int[] squares = board.getSquares();
        DamasMove reply = board.moveHistory.get(1);
        first.pause();
        // 64 squares, four bytes a square and two letters a byte give 512 letters.
        assertTrue(prefs().getString("gameState", "").matches("[A-P]{512}"));
        // The two moves of the pair are saved as 128 letters.
        assertTrue(prefs().getString("moveHistory", "").matches("[A-P]{128}"));
        first.stop().destroy();

        BoardView restored = board(startGame().get());
        assertArrayEquals(squares, restored.getSquares());
        assertEquals(2, restored.moveHistory.size());
        // Moves are compared by their squares, since restored moves are new objects.
        assertEquals(squares(reply), squares(restored.moveHistory.get(1)));
        // The computer moved last, so the human is to move.
        DamasMove next = restored.legalMoves[0];
        // Restoring decides whose turn it is from the history.
        assertEquals(Piece.PLAYER_1_NORMAL, restored.getPieceAt(next.fromRow, next.fromCol));
    }

    @Test
    public void aGameLeftBeforeTheComputersReplyResumesWithIt() throws Exception {
        ActivityController<GameActivity> first = startGame();
        BoardView board = board(first.get());
        int[] expected = board.getSquares();
        DamasMove move = board.legalMoves[0];
        // The expected board is the start with only the human's move applied, by moving the piece
        // code and emptying its square.
        expected[move.toRow * 8 + move.toCol] = expected[move.fromRow * 8 + move.fromCol];
        expected[move.fromRow * 8 + move.fromCol] = Piece.EMPTY_SQUARE.toInt();
        // A touch down on the piece then a touch up on the target square make the move.
        touch(board, MotionEvent.ACTION_DOWN, move.fromRow, move.fromCol);
        touch(board, MotionEvent.ACTION_UP, move.toRow, move.toCol);
        // Pausing before the computer replies saves the board with the human's move only.
        first.pause();
        assertEquals(saved(expected), prefs().getString("gameState", null));
        // Lets the first activity's reply finish before it is destroyed.
        await(() -> board.moveHistory.size() == 2 && !board.animating, 30000);
        first.stop().destroy();

        // The human moved last, so the new start lets the computer answer.
        BoardView restored = board(startGame().get());
        // Running means the restored game's reply has played out.
        await(() -> restored.moveHistory.size() == 2 && restored.state == Board.GameStatus.Running, 30000);
        assertEquals(squares(move), squares(restored.moveHistory.get(0)));
        DamasMove reply = restored.moveHistory.get(1);
        // The reply starts from a square that held a player 2 man in the saved board, so it was
        // played from the saved position.
        assertEquals(Piece.PLAYER_2_NORMAL.toInt(), expected[reply.fromRow * 8 + reply.fromCol]);
        assertEquals(Piece.PLAYER_2_NORMAL, restored.getPieceAt(reply.toRow, reply.toCol));
    }

    @Test
    public void backWithNoExitAdFinishesAndSavesTheSettings() {
        GameActivity game = startGame().get();
        // The settings are not in the preferences until something saves them.
        assertFalse(prefs().contains("gametype"));
        // With no exit ad to show, back finishes the activity at once and saves the settings
        // first.
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertEquals("ONE_PLAYER", prefs().getString("gametype", null));
    }

    @Test
    public void consentAllowsAdsSoOneBannerIsAddedAfterLayout() {
        GameActivity game = startGame().get();
        FrameLayout container = game.findViewById(R.id.ad_view_container);
        // The banner is added after a layout pass, so one is forced and frames let it run.
        container.requestLayout();
        frames(100);
        // Exactly one child: the banner is not added twice.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    static BoardView board(GameActivity game) {
        return game.findViewById(R.id.chessboard);
    }

    static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Two moves count as equal when their start and end squares match, in the form
     * "row,col-row,col".
     */
    static String squares(DamasMove move) {
        return move.fromRow + "," + move.fromCol + "-" + move.toRow + "," + move.toCol;
    }

    static boolean isLegal(Board board, DamasMove move) {
        for (DamasMove m : board.legalMoves) {
            if (squares(m).equals(squares(move))) {
                return true;
            }
        }
        return false;
    }

    /** Plays the human's first legal move by touch and waits until the computer has answered. */
    static void playPair(GameActivity game) throws InterruptedException {
        // The first legal move is always one of the human's, since the human is to move whenever
        // this is called.
        DamasMove move = board(game).legalMoves[0];
        playPair(game, move.fromRow, move.fromCol, move.toRow, move.toCol);
    }

    static void playPair(GameActivity game, int fromRow, int fromCol, int toRow, int toCol) throws InterruptedException {
        BoardView board = board(game);
        touch(board, MotionEvent.ACTION_DOWN, fromRow, fromCol);
        touch(board, MotionEvent.ACTION_UP, toRow, toCol);
        // The reply is done when the history holds at least the pair, the game is running, no
        // animation plays and the human's legal moves are set again.
        await(() -> board.moveHistory.size() >= 2 && board.state == Board.GameStatus.Running
                && !board.animating && board.legalMoves != null, 30000);
    }

    static void touch(BoardView board, int action, int row, int col) {
        // cellSize stays 0 until the board has drawn once, and an off-screen draw sets it so
        // squares map to pixels.
        if (board.cellSize == 0) {
            board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // Row goes through rowToPixelX and column through columnToPixelY, as the view names them;
        // adding half a cell aims at the square's centre.
        float x = board.rowToPixelX(row) + board.cellSize / 2f;
        float y = board.columnToPixelY(col) + board.cellSize / 2f;
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
        // Runs the messages the touch posted, so the board has reacted before the next touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickPositive() {
        // The button's handler runs its messages on the next frames.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the handler's posted work frames to run.
        frames(100);
    }

    static void select(Dialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        frames(100);
    }

    static String toast() {
        // The toast uses a custom view, so its text is read from that view's text field.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * The ring's private text and progress are read directly; progress is already clamped to
     * 0..100 by the view.
     */
    static void assertRing(Dialog dialog, int id, int percent) throws Exception {
        View ring = dialog.findViewById(id);
        assertEquals(String.valueOf(percent), field(ring, "text"));
        assertEquals(percent, field(ring, "progress"));
    }

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField only looks at the object's own class, so the field must be declared
        // there and not inherited.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
