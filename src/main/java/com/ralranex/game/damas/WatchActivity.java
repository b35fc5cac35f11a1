/*
 * Shows a board streamed live from the Firebase Realtime Database child named by the "key" intent
 * extra. onCreate sets up the toolbar, labels the channel and attaches a value listener. Each
 * update is decoded from letter pairs to bytes, then to ints, and pushed into a BoardViewDummy as
 * a square grid. The value "0" marks an empty board. The listener is kept in a field so onDestroy
 * can detach it from the same child.
 */
package com.ralranex.game.damas;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class WatchActivity extends AppCompatActivity {

    private DatabaseReference databaseRef;
    private BoardViewDummy boardView;
    private ValueEventListener channelListener;

    // Each byte is encoded as two letters, each holding one nibble offset from 'A'.
    private byte[] hexToBytes(String hex) {
        if (hex == null) return null;
        // A trailing odd character is ignored. Example: "BC" gives 16*1 + 2 = 18.
        int n = hex.length()/2;
        byte[] bytes = new byte[n];
        int upper;
        int lower;
        for (int i=0; i<n; i++) {
            upper = 16*(hex.charAt(2*i) - 'A');
            lower = hex.charAt(2*i+1) - 'A';
            // The cast keeps only the low 8 bits, so "PP" gives 255, which is stored as -1.
            bytes[i] = (byte)(upper + lower);
        }
        return bytes;
    }

    /**
     * DataInputStream reads each group of four bytes as a big-endian int. For example, the bytes
     * 0,0,1,2 give 258.
     */
    int[] bytesToInts(byte[] bytes) {
        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
            DataInputStream din = new DataInputStream(bi);
            // Dividing by four means readInt never runs past the end. Up to three leftover bytes
            // are dropped.
            int[] board = new int[bytes.length/4];
            for (int i=0; i<board.length; i++) {
                board[i] = din.readInt();
            }
            return board;
        } catch (IOException e) {
            // The IOException is rethrown unchecked so callers inside the listener need no checked
            // handling.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same key picks both the database child and the label. Keys other than game1 to game6
        // leave the label as the layout set it.
        String databaseKey = getIntent().getStringExtra("key");
        TextView channelView = findViewById(R.id.channel);
        if (databaseKey.equals("game1")) {
            channelView.setText(R.string.channel_1);
        } else if (databaseKey.equals("game2")) {
            channelView.setText(R.string.channel_2);
        } else if (databaseKey.equals("game3")) {
            channelView.setText(R.string.channel_3);
        } else if (databaseKey.equals("game4")) {
            channelView.setText(R.string.channel_4);
        } else if (databaseKey.equals("game5")) {
            channelView.setText(R.string.channel_5);
        } else if (databaseKey.equals("game6")) {
            channelView.setText(R.string.channel_6);
        }

        boardView = findViewById(R.id.streaming);
        boardView.style = 4;

        databaseRef = FirebaseDatabase.getInstance().getReference();
        // The listener is stored in channelListener because removeEventListener in onDestroy needs
        // the same instance.
        databaseRef.child(databaseKey).addValueEventListener(channelListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The stored value is compared as text. The string "0" is the empty-board
                    // marker and is not decoded.
                    String data = dataSnapshot.getValue().toString();
                    if (data.equals("0")) {
                        boardView.empty = true;
                    } else {
                        boardView.empty = false;
                        byte[] bytes = hexToBytes(data);
                        int[] board = bytesToInts(bytes);
                        // The int count is taken as a square. For example, 64 ints give an 8×8
                        // board. A non-square count is floored by the int cast.
                        int n = (int)Math.sqrt(board.length);
                        // Resizing is done only when the size changes, and the style is set again
                        // afterwards, as in onCreate.
                        if (n != boardView.rowCount) {
                            boardView.columnCount = n;
                            boardView.rowCount = n;
                            boardView.resizeBoard();
                            boardView.style = 4;
                        }
                        boardView.setSquare(board);
                        boardView.refreshBoard();
                    }
                    // invalidate runs in both branches, so a change of the empty flag alone is
                    // also redrawn.
                    boardView.invalidate();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The key extra is read again to reach the same child the listener was added to.
        databaseRef.child(getIntent().getStringExtra("key")).removeEventListener(channelListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish closes the activity on the up arrow. The item is still passed on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
