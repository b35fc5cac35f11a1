/*
 * Opens the watch screen on channel game4 and checks that boards published to that database
 * location are drawn. It also checks that the value "0" empties the board and that a destroyed
 * screen no longer follows the channel. The board size starts from GameSettings and changes to fit
 * a published board.
 */
package com.ralranex.game.damas;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WatchTest extends GameTestSupport {

    @Test
    public void channelLabelThenAPublishedTenByTenBoardIsDrawnAndZeroEmptiesIt() {
        // Fixes the starting size so the first check can expect 8 rows.
        GameSettings.boardSize = GameSettings.BoardSize.EIGHT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchActivity.class)
                .putExtra("key", "game4");
        ActivityController<WatchActivity> screen = Robolectric.buildActivity(WatchActivity.class, intent).setup();
        WatchActivity watch = screen.get();
        frames(100);
        assertEquals(watch.getString(R.string.channel_4),
                ((TextView) watch.findViewById(R.id.channel)).getText().toString());
        BoardViewDummy view = watch.findViewById(R.id.streaming);
        assertEquals(8, view.rowCount);

        int[] squares = new int[100];
        for (int i = 0; i < 100; i++) {
            // Squares whose row and column have equal parity are empty, and the rest are NULL. For
            // example, i=0 is row 0, column 0, so it is empty, while i=1 is NULL.
            squares[i] = (i / 10 % 2 == i % 10 % 2 ? Piece.EMPTY_SQUARE : Piece.NULL).toInt();
        }
        squares[0] = Piece.PLAYER_1_NORMAL.toInt();
        squares[99] = Piece.PLAYER_2_KING.toInt();
        // Index 53 is row 5, column 3, both odd, so it lies on an empty-parity square. The
        // getPieceAt(5, 3) check below shows the array is read row by row.
        squares[5 * 10 + 3] = Piece.PLAYER_2_NORMAL.toInt();
        DatabaseReference channel = FirebaseDatabase.getInstance().getReference().child("game4");
        channel.setValue(saved(squares));
        frames(100);
        assertEquals(10, view.rowCount);
        assertEquals(10, view.columnCount);
        assertEquals(Piece.PLAYER_1_NORMAL, view.getPieceAt(0, 0));
        assertEquals(Piece.PLAYER_2_KING, view.getPieceAt(9, 9));
        assertEquals(Piece.PLAYER_2_NORMAL, view.getPieceAt(5, 3));
        assertEquals(Piece.EMPTY_SQUARE, view.getPieceAt(4, 4));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // The cell size is the shorter side divided by 10 in integer division; for example, a 1080
        // by 1920 view gives 108.
        assertEquals(Math.min(view.getWidth(), view.getHeight()) / 10, view.cellSize);

        channel.setValue("0");
        frames(100);
        assertEquals(Piece.NULL, view.getPieceAt(0, 0));

        // A screen that is gone hears no more of the channel.
        screen.pause().stop().destroy();
        channel.setValue(saved(squares));
        frames(100);
        assertEquals(Piece.NULL, view.getPieceAt(0, 0));
        // Clears game4 so no board stays at that location for later use of the same database.
        channel.setValue(null);
    }
}
