/*
 * Holds a checkers position as a Piece grid inside an abstract Android View, generates legal moves
 * for the rule variants switched by GameSettings flags, and draws the board. generateAllMoves
 * scans the grid for captures and expands each into full chains through collectJumps, which
 * applies a jump, recurses via generateFollowUpJumps and undoes it. It then filters or sorts the
 * chains and appends quiet moves when captures are not forced. The result lands in legalMoves,
 * which the touch tests, tryMoveTo and onDraw read, so generation must run first. applyMove and
 * undoLastMove keep moveHistory, changedMoves and noCaptureCount in step.
 */
package com.ralranex.game.damas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Subclasses supply the mapping between pixels and squares and the sizing rules through the
 * abstract methods at the end; onDraw and onMeasure call them.
 */
public abstract class Board extends View {
    public boolean inputBlocked;
    /**
     * The live position. The first index is drawn horizontally through rowToPixelX and the second
     * vertically through columnToPixelY. Moves call the first index fromRow or toRow and the
     * second fromCol or toCol, so board[move.fromRow][move.fromCol] is a move's origin square.
     */
    protected Piece[][] board;
    /**
     * Read instead of board by getSquares, and only while state is Thinking.
     */
    protected Piece[][] searchBoard;
    /**
     * Rebuilt by generateAllMoves, generateFollowUpJumps and generateFrisianJumps when
     * collectMoves is true, and set to null when generateAllMoves finds no move at all. Captures
     * precede quiet moves, an order that isLegalTarget relies on when it stops at the first
     * non-capture.
     */
    protected DamasMove[] legalMoves;
    /**
     * Last move passed to applyMove, in either direction. selectSquare follows it, and onDraw
     * leaves its destination square empty while animating.
     */
    protected DamasMove currentMove;
    /**
     * Set by undoLastMove; onDraw leaves this move's origin square empty while animating.
     */
    protected DamasMove undoneMove;
    /**
     * Set by undoLastMove when the undone capture and the move now last in the history both
     * captured pieces of the same side.
     */
    protected boolean continuesJump;
    boolean gameFinished;
    /**
     * When true, onDraw shows only the power-off image and nothing of the board.
     */
    boolean powerOff;
    boolean flipped;
    boolean lightSquareAccent;
    public boolean animating;
    /**
     * Only Thinking changes behaviour in this class: getSquares then reads searchBoard instead of
     * board.
     */
    public GameStatus state = GameStatus.Ready;
    private final Handler handler_ = new Handler();
    /**
     * Both are 8. The hit tests and onDraw bound the first index with rowCount and the second with
     * columnCount, other loops pair them the other way round, and setSquare derives one side
     * length from the array size, so the grid is handled as square.
     */
    protected int columnCount = 8;
    protected int rowCount = 8;
    /**
     * defaultBoardSize is columnCount times defaultSquareSize: 8 × 54 = 432.
     */
    protected float defaultSquareSize = 54.0F;
    protected float defaultBoardSize = 432.0F;
    protected float defaultPieceSize = 49.0F;
    protected float defaultBoardCenter = 217.0F;
    /**
     * Set by generateAllMoves when the side to move has no move of any kind.
     */
    protected boolean noMoves = false;
    /**
     * Set by selectSquare and cleared by setFocusMove; while true, onDraw outlines every square
     * the selected piece can reach.
     */
    protected boolean showTargets = false;
    protected int downRow = -1;
    protected int downCol = -1;
    protected int lastRow = -1;
    protected int lastCol = -1;
    /**
     * Origin square that tryMoveTo and isSelectedMoveTo match against, in board index order
     * (first, second); −1 means nothing is selected.
     */
    protected int selectedRow = -1;
    protected int selectedCol = -1;
    /**
     * Moves applied through applyMove, oldest first. undoLastMove pops the tail, getEatenPiece
     * searches from the tail, and getMoveHistory and setMoveHistory convert it to and from eight
     * ints per move.
     */
    protected ArrayList<DamasMove> moveHistory = new ArrayList<DamasMove>();
    /**
     * Applied moves on which removeCapture has not yet been called; clearChangedMoves processes
     * and empties this queue.
     */
    public ArrayList<DamasMove> changedMoves = new ArrayList<DamasMove>();
    /**
     * Pixel inset on each side of a piece drawable; with a 54 px cell the drawable spans 54 − 2 ×
     * 4 = 46 px.
     */
    protected int pieceMargin = 4;
    int repeatCount = 0;
    /**
     * Plies since the last capture or promotion, compared by isFiftyMoveRule and
     * isThirteenMoveRule. applyMove resets it on captures, on promotions and on every undo;
     * checkKingEndgame may set it to 0 or −1.
     */
    int noCaptureCount = 0;
    /**
     * Move whose destination onDraw outlines, provided some legal move still ends there; set by
     * setFocusMove and cleared by selectSquare.
     */
    DamasMove focusMove = null;

    /**
     * Orders chains by number of follow-up jumps, shortest first. Collections.sort on a list is
     * stable, so chains of equal length keep their generation order.
     */
    private Comparator<DamasMove> moveComparator = new Comparator<DamasMove>() {
        @Override
        public int compare(DamasMove a, DamasMove b) {
            return a.subMoves.size() - b.subMoves.size();
        }
    };

    /**
     * Square and overlay paints. applyTheme assigns every colour, and onDraw sets the stroke
     * widths from cellSize before each outline.
     */
    protected final Paint lightSquarePaint = new Paint();
    protected final Paint darkSquarePaint = new Paint();
    private final Paint accentPaint = new Paint();
    private final Paint moveHighlightPaint = new Paint();
    private final Paint selectionPaint = new Paint();
    private final Paint gridPaint;
    /**
     * Index for the currently selected board square.
     */
    public int selection;
    /**
     * Whether the selection has been set.
     */
    public boolean selectionSet;
    /**
     * Cursor position in board indexes, not pixels; onDraw rounds each value to the nearest
     * square. The constructor's −10 lies outside the 0 to 7 index range.
     */
    public float cursorY;
    public float cursorX;
    public boolean showCursor;
    /**
     * Pixel side of one square, recomputed at the start of every onDraw. While it is 0, before the
     * first draw, isPlayableTouch and updateCursorFromTouch ignore touches.
     */
    protected int cellSize;
    protected int boardOffsetX;
    protected int boardOffsetY;
    /**
     * Reset to −1 by onMeasure on each measure pass.
     */
    private int cachedHeight;
    private int cachedWidth;
    protected AttributeSet attrs;

    /**
     * Builds the stroke paints, places the cursor off the board and loads theme colours. In the
     * layout editor preview isInEditMode is true, so the theme lookup is skipped, and onDraw
     * returns early there as well.
     */
    public Board(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setAntiAlias(true);
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        selection = -1;
        selectionSet = false;
        cursorY = -10.0F;
        cursorX = -10.0F;
        showCursor = true;
        cellSize = 0;
        boardOffsetX = 0;
        boardOffsetY = 0;
        cachedHeight = -1;
        cachedWidth = -1;
        this.attrs = attrs;
        if (isInEditMode()) {
            return;
        }
        applyTheme();
    }

    /**
     * Expands every capture into complete chains and keeps those with the most follow-up jumps;
     * with captureMaxKing and a tie, it further keeps those capturing the most kings. Returns a
     * new list of chain copies, each carrying its subMoves, while the input moves end with empty
     * subMoves. Called from generateAllMoves and, with greedyJump and more than one jump, from
     * both follow-up generators.
     */
    private LinkedList<DamasMove> keepLongestCaptures(PlayerSide player, LinkedList<DamasMove> moves) {
        LinkedList<DamasMove> allJumps = new LinkedList<>();
        for (DamasMove move : moves) {
            // Stops at the first non-capture entry, so captures must lead the list.
            if (!move.captured)
                break;
            //Make a jump and look for sub jumps
            move.apply(this);
            // With turkishRule or removePiece the captured piece is taken off before searching
            // further, so later jumps may cross that square; otherwise it stays on the board
            // during the search.
            if (GameSettings.turkishRule || GameSettings.removePiece) {
                move.removeCapture(board);
            }
            // collectJumps uses the root's subMoves as its current path, so that list must start
            // empty.
            move.subMoves.clear();
            // Passes the move as both root and most recent jump; finished chains are appended to
            // allJumps.
            collectJumps(player, move, move, allJumps);
            move.undo(board);
        }
        //Keep only longest jumps
        LinkedList<DamasMove> longestJumps = new LinkedList<DamasMove>();
        // MIN_VALUE lets the first chain set both maxima.
        int maxKingJumps = Integer.MIN_VALUE;
        int maxJumps = Integer.MIN_VALUE;
        // Example: chains with 0, 2, 2 and 1 follow-ups leave longestJumps holding the two chains
        // of length 2; a longer chain clears the list before it is added, a shorter one is
        // skipped.
        for (DamasMove move : allJumps) {
            int n = move.subMoves.size();
            if (n < maxJumps)
                continue;

            if (n > maxJumps) { //a longer jump was found
                longestJumps.clear();
            }
            longestJumps.add(move);
            maxJumps = n;
        }
        // Without captureMaxKing, or with at most one longest chain, the length filter is final.
        if (!GameSettings.captureMaxKing || (longestJumps.size() <= 1)) {
            return longestJumps;
        }
        //Keep only the jumps capturing the most kings
        LinkedList<DamasMove> longestJumpsIncludingKings = new LinkedList<>();
        // Counts kings among the capture squares of the root jump and each follow-up. Every jump
        // has been undone by now, so board still shows the captured pieces. Example: a chain whose
        // root takes a man and whose two follow-ups take a king and a man scores 1.
        for (DamasMove move : longestJumps) {
            int n = 0;
            if (board[move.captureRow][move.captureCol] == Piece.PLAYER_1_KING || board[move.captureRow][move.captureCol] == Piece.PLAYER_2_KING) {
                n = 1;
            }
            for (DamasMove subMove : move.subMoves) {
                if (board[subMove.captureRow][subMove.captureCol] != Piece.PLAYER_1_KING && board[subMove.captureRow][subMove.captureCol] != Piece.PLAYER_2_KING) {
                    continue;
                }
                n++;
            }
            if (n < maxKingJumps)
                continue;

            if (n > maxKingJumps) { //more kings are captured
                longestJumpsIncludingKings.clear();
            }
            longestJumpsIncludingKings.add(move);
            maxKingJumps = n;
        }
        return longestJumpsIncludingKings;
    }

    /**
     * Depth-first search for complete capture chains. rootMove.subMoves is the current path: each
     * follow-up is pushed, applied, searched, then undone and popped. A chain ends when the last
     * jump has no follow-up, or when it set kinged and backwardJumpAsKing is off. The end is
     * recorded as a new move copying the root's squares, piece and capture square plus a snapshot
     * of the path.
     */
    private void collectJumps(PlayerSide player, DamasMove rootMove, DamasMove recentMove, LinkedList<DamasMove> allJumps) {
        // collectMoves is false, so the search never replaces legalMoves while it runs.
        LinkedList<DamasMove> moves = generateFollowUpJumps(player, recentMove, false);
        if (moves == null || (recentMove.kinged && !GameSettings.backwardJumpAsKing)) { //no more jumps
            DamasMove move = new DamasMove(rootMove.fromRow, rootMove.fromCol, rootMove.toRow, rootMove.toCol, true, rootMove.piece, rootMove.captureRow, rootMove.captureCol);
            // A copy of the path, since the root's list keeps changing as the search backtracks.
            move.subMoves = new ArrayList<DamasMove>(rootMove.subMoves);
            allJumps.add(move);
            return;
        }
        //Make every single jump
        while (moves.size() > 0) {
            DamasMove move = moves.remove(0);
            // Pushed before the recursive call so the chain copy made at its end includes this
            // jump.
            rootMove.subMoves.add(move);
            move.apply(this);
            if (GameSettings.turkishRule || GameSettings.removePiece) {
                move.removeCapture(board);
            }
            collectJumps(player, rootMove, move, allJumps);
            // Undo and pop mirror the apply and push above in reverse order, giving the next
            // sibling the same path it started with.
            move.undo(board);
            rootMove.subMoves.remove(move);
        }
    }

    /**
     * Expands every capture into its complete chains as keepLongestCaptures does, without
     * filtering, then sorts them by follow-up count, shortest first. generateAllMoves uses it when
     * greedyJump is off.
     */
    private LinkedList<DamasMove> collectSortedJumps(PlayerSide player, LinkedList<DamasMove> moves) {
        LinkedList<DamasMove> allJumps = new LinkedList<DamasMove>();
        for (DamasMove move : moves) {
            if (!move.captured)
                break;
            //Make a jump and look for sub jumps
            move.apply(this);
            if (GameSettings.turkishRule || GameSettings.removePiece) {
                move.removeCapture(board);
            }
            move.subMoves.clear();
            collectJumps(player, move, move, allJumps);
            move.undo(board);
        }
        Collections.sort(allJumps, moveComparator);
        return allJumps;
    }

    /**
     * Tells whether a touch lands on a square pieces can use. The x coordinate gives the first
     * index and y the second; on the standard board both indexes have the same parity, with
     * spanishBoard they differ. Example: indexes (2, 4) are playable on the standard board and not
     * on the Spanish one. Returns false outside the board and before the first draw.
     */
    public boolean isPlayableTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (cellSize > 0) {
            int col = pixelXToRow(x);
            int row = pixelYToColumn(y);
            if ((col >= 0) && (col < rowCount) && (row >= 0) && (row < columnCount)) {
                //Check if it is a playable square
                if (!GameSettings.spanishBoard) {
                    if ((col & 1) == (row & 1)) {
                        return true;
                    }
                } else {
                    if ((col & 1) != (row & 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True once 50 plies pass without capture or promotion; a counter set to −1 by
     * checkKingEndgame needs 51.
     */
    boolean isFiftyMoveRule() {
        return (noCaptureCount >= 50);
    }

    /**
     * Same counter with a threshold of 13 plies.
     */
    boolean isThirteenMoveRule() {
        return (noCaptureCount >= 13);
    }

    /**
     * Matches the given square against the origin of each legal move: col is compared with
     * fromRow, the first index, and row with fromCol. In ONE_PLAYER mode it returns false as soon
     * as it meets a legal move whose origin holds a player 2 piece or is empty, so when legalMoves
     * belongs to player 2 nothing matches. Any exception during the scan also yields false.
     */
    public boolean isLegalTarget(int col, int row, boolean requireCapture) {
        if (legalMoves == null) {
            return false;
        }
        if ((col < 0) || (col >= rowCount) || (row < 0) || (row >= columnCount)) {
            return false;
        }
        try {
            for (int i = 0; i < legalMoves.length; i++) {
                // Null entries are skipped.
                if (legalMoves[i] != null) {
                    Piece p = board[legalMoves[i].fromRow][legalMoves[i].fromCol];
                    if ((GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) && ((p == Piece.PLAYER_2_NORMAL) || (p == Piece.PLAYER_2_KING) || (p == Piece.EMPTY_SQUARE))) {
                        return false;
                    }
                    // Captures lead legalMoves, so the first non-capture means no later entry is a
                    // capture either.
                    if (requireCapture && !legalMoves[i].captured) {
                        break;
                    }
                    if (legalMoves[i].fromRow == col && legalMoves[i].fromCol == row) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * True when a legal move leads from the selected square to the given one, compared as toRow
     * with col and toCol with row. The ONE_PLAYER early exit works as in isLegalTarget. onDraw
     * uses this to outline targets.
     */
    public boolean isSelectedMoveTo(int col, int row) {
        if (legalMoves == null) {
            return false;
        }
        if ((col < 0) || (col >= rowCount) || (row < 0) || (row >= columnCount)) {
            return false;
        }
        try {
            for (int i = 0; i < legalMoves.length; i++) {
                if (legalMoves[i] != null) {
                    Piece p = board[legalMoves[i].fromRow][legalMoves[i].fromCol];
                    if ((GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) && ((p == Piece.PLAYER_2_NORMAL) || (p == Piece.PLAYER_2_KING) || (p == Piece.EMPTY_SQUARE))) {
                        return false;
                    }
                    if ((legalMoves[i].fromRow == selectedRow) && (legalMoves[i].fromCol == selectedCol) && (legalMoves[i].toRow == col) && (legalMoves[i].toCol == row)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Applies or reverses one move and records it as currentMove. Forward: the move is appended to
     * moveHistory, applied, queued in changedMoves for later capture removal, and the counter
     * resets on a capture or promotion and otherwise grows. Reverse: the counter resets and the
     * move is undone, but moveHistory is left alone, since undoLastMove removes the entry itself.
     * Example: three quiet moves and then a capture take the counter through 1, 2, 3 and back to
     * 0.
     */
    void applyMove(DamasMove move, boolean undo) {
        if (!undo) { //apply move
            moveHistory.add(move);
            move.apply(this);
            changedMoves.add(move);
            if (move.captured || move.kinged) {
                noCaptureCount = 0;
            } else {
                noCaptureCount++;
            }
        } else {
            // Any undo sets the counter to 0 rather than restoring its earlier value.
            noCaptureCount = 0;
            //Undo move
            move.undo(board);
        }
        currentMove = move;
    }

    /**
     * Walks back from the newest history entry while it is a capture whose capture square still
     * holds EATEN, undoing it and dropping it from moveHistory; the first entry that fails the
     * test stops the recursion. An empty history returns at once. getMoveHistory calls this before
     * serialising, so that call can shorten the history.
     */
    void restoreEatenPieces() {
        if (moveHistory.isEmpty()) {
            return;
        }
        DamasMove move = moveHistory.get(moveHistory.size() - 1);
        if ((move.captured) && (board[move.captureRow][move.captureCol] == Piece.EATEN)) { //restore last eaten piece
            move.undo(board);
            moveHistory.remove(move);
            restoreEatenPieces();
        }
    }

    /**
     * Selects a square for showing targets. With no currentMove the given square is used;
     * otherwise the parameters are ignored and the current move's destination is chosen, or its
     * origin if the move is marked, which undoLastMove does to every move it reverses. The cursor
     * jumps to the selection and any focus move is dropped.
     */
    void selectSquare(int row, int column) {
        if (currentMove == null) {
            selectedRow = row;
            selectedCol = column;
        } else {
            //Select the to or from square of the move (depending on whether the move is marked)
            if (!currentMove.marked) {
                selectedRow = currentMove.toRow;
                selectedCol = currentMove.toCol;
            } else {
                selectedRow = currentMove.fromRow;
                selectedCol = currentMove.fromCol;
            }
        }
        cursorX = selectedRow;
        cursorY = selectedCol;
        showTargets = true;
        focusMove = null;
    }

    /**
     * Shows a single candidate move instead of all targets. The selection moves to the move's
     * origin only when no currentMove exists; otherwise the previous selection stays and the
     * cursor is placed on it.
     */
    void setFocusMove(DamasMove move) {
        if (currentMove == null) {
            selectedRow = move.fromRow;
            selectedCol = move.fromCol;
        }
        cursorX = selectedRow;
        cursorY = selectedCol;
        showTargets = false;
        focusMove = move;
    }

    /**
     * Copies theme colour slots 0 to 3 into the square, accent and selection paints; the grid and
     * capture highlight colours are fixed, and two named themes swap the highlight for another
     * fixed colour. Being final, the constructor's call always runs this version, and invalidate
     * schedules a redraw with the new paints.
     */
    final void applyTheme() {
        ThemeManager theme = ThemeManager.getInstance();
        lightSquarePaint.setColor(theme.getColor(0));
        darkSquarePaint.setColor(theme.getColor(1));
        accentPaint.setColor(theme.getColor(2));
        selectionPaint.setColor(theme.getColor(3));
        gridPaint.setColor(Color.parseColor("#40241a"));
        moveHighlightPaint.setColor(Color.parseColor("#9ccc65"));
        ThemeManager.Theme scheme = theme.currentTheme;
        if (scheme == ThemeManager.Theme.XBoard || scheme == ThemeManager.Theme.Scid3) {
            moveHighlightPaint.setColor(Color.parseColor("#64B5F6"));
        }
        invalidate();
    }

    /**
     * Removes the newest history entry, marks it and reverses it through applyMove, which also
     * resets noCaptureCount and sets currentMove; undoneMove lets onDraw skip the square being
     * animated. Returns false, with continuesJump cleared, when the history is empty.
     */
    boolean undoLastMove(PlayerSide player) {
        continuesJump = false;
        int size = moveHistory.size();
        if (size > 0) {
            DamasMove move = moveHistory.remove(size - 1);
            move.marked = true;
            // continuesJump is set only when both the undone move and the entry now last are
            // captures and their captured pieces are of the same side.
            if (move.captured) {
                int remaining = moveHistory.size();
                if (remaining > 0) {
                    DamasMove previous = moveHistory.get(remaining - 1);
                    if (previous.captured && previous.capturedPiece.isSameSide(move.capturedPiece)) {
                        continuesJump = true;
                    }
                }
            }
            applyMove(move, true);
            undoneMove = move;
            return true;
        }
        return false;
    }

    /**
     * Calls removeCapture on every queued move, in the order they were applied, then empties the
     * queue. Returns false without touching the board when nothing was queued.
     */
    public boolean clearChangedMoves() {
        if (changedMoves.size() == 0) {
            return false;
        }
        for (int i = 0; i < changedMoves.size(); i++) {
            changedMoves.get(i).removeCapture(board);
        }
        changedMoves.clear();
        return true;
    }

    /**
     * Tests one short jump from (fromCol,fromRow) over (jumpedCol,jumpedRow) onto
     * (newCol,newRow). The landing square must be on the board and empty, and the jumped square
     * must hold an opponent man or king. The jumped square is not bounds-checked here; it lies
     * between two squares that are.
     */
    public boolean canJumpTo(PlayerSide player, int fromCol, int fromRow, int jumpedCol, int jumpedRow, int newCol, int newRow) {
        // The landing square must be inside the board and hold EMPTY_SQUARE; an EATEN, NULL or
        // occupied landing fails.
        if ((newCol < 0) || (newCol >= rowCount) || (newRow < 0) || (newRow >= columnCount) || (board[newCol][newRow] != Piece.EMPTY_SQUARE)) {
            return false;
        }
        // Outside turkishRule a man may be barred from jumping backward and, with kingImmunity,
        // from taking a king.
        if (!GameSettings.turkishRule) {
            if (player == PlayerSide.PLAYER_1) {
                // Player 1 advances toward higher second indexes, so a lower landing index is
                // backward. Example: a player 1 man at (2, 3) jumping to (4, 1) is refused unless
                // backwardJump is set.
                if (!GameSettings.backwardJump && (board[fromCol][fromRow] == Piece.PLAYER_1_NORMAL) && (newRow < fromRow)) { //backwards jump without backwardJump rule is not applied
                    return false;
                }
                // With kingImmunity a man cannot capture a player 2 king; kings themselves are
                // unaffected.
                if (GameSettings.kingImmunity && (board[fromCol][fromRow] == Piece.PLAYER_1_NORMAL)
                        && (board[jumpedCol][jumpedRow] == Piece.PLAYER_2_KING)) {
                    return false;
                }
                // Succeeds only when the jumped square holds a player 2 man or king; empty, EATEN
                // and own pieces fail.
                return (!((board[jumpedCol][jumpedRow] != Piece.PLAYER_2_NORMAL) && (board[jumpedCol][jumpedRow] != Piece.PLAYER_2_KING)));
            } else {
                // Player 2 advances toward lower second indexes, so a higher landing index is
                // backward.
                if (!GameSettings.backwardJump && (board[fromCol][fromRow] == Piece.PLAYER_2_NORMAL) && (newRow > fromRow)) { //backwards jump without backwardJump rule is not applied
                    return false;
                }
                if (GameSettings.kingImmunity && (board[fromCol][fromRow] == Piece.PLAYER_2_NORMAL)
                        && (board[jumpedCol][jumpedRow] == Piece.PLAYER_1_KING)) {
                    return false;
                }
                return (!((board[jumpedCol][jumpedRow] != Piece.PLAYER_1_NORMAL) && (board[jumpedCol][jumpedRow] != Piece.PLAYER_1_KING)));
            }
        } else {
            // Under turkishRule kingImmunity is not consulted; only the backward test and the
            // opponent test apply. A sideways jump keeps newRow equal to fromRow and so passes the
            // backward test.
            if (player == PlayerSide.PLAYER_1) {
                if (!GameSettings.backwardJump && (board[fromCol][fromRow] == Piece.PLAYER_1_NORMAL) && (newRow < fromRow)) { //backwards jump without backwardJump rule is not applied
                    return false;
                }
                return (!((board[jumpedCol][jumpedRow] != Piece.PLAYER_2_NORMAL) && (board[jumpedCol][jumpedRow] != Piece.PLAYER_2_KING)));
            } else {
                if (!GameSettings.backwardJump && (board[fromCol][fromRow] == Piece.PLAYER_2_NORMAL) && (newRow > fromRow)) { //backwards jump without backwardJump rule is not applied
                    return false;
                }
                return (!((board[jumpedCol][jumpedRow] != Piece.PLAYER_1_NORMAL) && (board[jumpedCol][jumpedRow] != Piece.PLAYER_1_KING)));
            }
        }
    }

    /**
     * Checks a one-square non-capturing step. Under turkishRule it also serves orthogonal moves:
     * the target must be on the board and empty, and with armenianRule a man may not step
     * backward, while sideways steps pass. Otherwise a man may not step backward or onto its
     * promotion row; canStepForward covers those promoting steps, so generateAllMoves does not
     * list them twice. Kings pass both branches in any direction.
     */
    public boolean canStepDiagonal(PlayerSide player, int fromCol, int fromRow, int newCol, int newRow) {
        if ((GameSettings.turkishRule)) {
            if ((newCol < 0) || (newCol >= rowCount) || (newRow < 0) || (newRow >= columnCount)) {
                return false;
            }
            if ((board[newCol][newRow] != Piece.EMPTY_SQUARE)) {
                return false;
            }
            if (GameSettings.armenianRule) {
                if (player == PlayerSide.PLAYER_1) {
                    if ((board[fromCol][fromRow] == Piece.PLAYER_1_NORMAL) && (newRow < fromRow)) { //backwards step
                        return false;
                    }
                } else {
                    if ((board[fromCol][fromRow] == Piece.PLAYER_2_NORMAL) && (newRow > fromRow)) { //backwards step
                        return false;
                    }
                }
            }
            return true;
        } else {
            if ((newCol < 0) || (newCol >= rowCount) || (newRow < 0) || (newRow >= columnCount)) {
                return false;
            }
            if	((board[newCol][newRow] != Piece.EMPTY_SQUARE)) {
                return false;
            }
            if (player == PlayerSide.PLAYER_1) {
                if ((board[fromCol][fromRow] == Piece.PLAYER_1_NORMAL) && (newRow < fromRow)) { //backwards step
                    return false;
                }
                // Example: a player 1 man moving to second index 7, which is columnCount − 1, is
                // refused here and accepted by canStepForward.
                return (!((board[fromCol][fromRow] == Piece.PLAYER_1_NORMAL) && (newRow == (columnCount - 1))));
            } else {
                if ((board[fromCol][fromRow] == Piece.PLAYER_2_NORMAL) && (newRow > fromRow)) { //backwards step
                    return false;
                }
                return (!((board[fromCol][fromRow] == Piece.PLAYER_2_NORMAL) && (newRow == 0)));
            }
        }
    }

    /**
     * Accepts only a man's step onto its promotion row: second index columnCount − 1 for player 1,
     * 0 for player 2. Kings are refused outright, and the target must be on the board and empty.
     * generateAllMoves lists these steps ahead of other quiet moves.
     */
    public boolean canStepForward(PlayerSide player, int fromCol, int fromRow, int newCol, int newRow) {
        if ((newCol < 0) || (newCol >= rowCount) || (newRow < 0) || (newRow >= columnCount)) {
            return false;
        }
        if ((board[newCol][newRow] != Piece.EMPTY_SQUARE)) {
            return false;
        }
        if ((board[fromCol][fromRow] == Piece.PLAYER_1_KING) || (board[fromCol][fromRow] == Piece.PLAYER_2_KING)) {
            return false;
        }
        if (player == PlayerSide.PLAYER_1) {
            if ((board[fromCol][fromRow] == Piece.PLAYER_1_NORMAL) && (newRow < fromRow)) { //backwards step
                return false;
            }
            return newRow == (columnCount - 1);
        } else {
            if ((board[fromCol][fromRow] == Piece.PLAYER_2_NORMAL) && (newRow > fromRow)) { //backwards step
                return false;
            }
            return newRow == 0;
        }
    }

    /**
     * Detects three kings against one, counting kings only and ignoring men. When found, it sets
     * noCaptureCount to 0 if player is the side holding three kings and to −1 otherwise, then
     * returns true; any other count leaves the counter alone and returns false. Example: player 1
     * has three kings and player 2 one; called for player 2 it sets −1.
     */
    boolean checkKingEndgame(PlayerSide player) {
        int countP1King = 0;
        int countP2King = 0;
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                if (board[r][c] == Piece.PLAYER_1_KING) {
                    countP1King++;
                } else if (board[r][c] == Piece.PLAYER_2_KING) {
                    countP2King++;
                }
            }
        }
        if ((countP1King == 3) && (countP2King == 1)) {
            if (player == PlayerSide.PLAYER_1) {
                noCaptureCount = 0;
            } else {
                noCaptureCount = -1;
            }
            return true;
        } else if ((countP1King == 1) && (countP2King == 3)) {
            if (player == PlayerSide.PLAYER_1) {
                noCaptureCount = -1;
            } else {
                noCaptureCount = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies the first legal move from the selected square to the given square, comparing column
     * with toRow and row with toCol. When several chains end on the same square, the one listed
     * first wins. Returns false when nothing matches or legalMoves is null.
     */
    boolean tryMoveTo(int column, int row) {
        if (legalMoves != null) {
            for (int i = 0; i < legalMoves.length; i++) {
                if ((legalMoves[i].fromRow == selectedRow) && (legalMoves[i].fromCol == selectedCol) && (legalMoves[i].toRow == column) && (legalMoves[i].toCol == row)) {
                    applyMove(legalMoves[i], false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills every square with NULL, which is distinct from EMPTY_SQUARE; getPieceCount counts
     * neither.
     */
    void clearBoard() {
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                board[r][c] = Piece.NULL;
            }
        }
    }

    /**
     * Returns a fresh list holding the same move objects as legalMoves, in order; it is empty when
     * legalMoves is null.
     */
    public LinkedList<DamasMove> getLegalMoves() {
        LinkedList<DamasMove> moves = new LinkedList<>();
        if (legalMoves != null) {
            for (int i = 0; i < legalMoves.length; i++) {
                moves.add(legalMoves[i]);
            }
        }
        return moves;
    }

    /**
     * Serialises moveHistory into eight ints per move: origin (first, second index), destination,
     * captured piece ordinal, capture square and a kinged flag. Move i occupies indexes 8i to 8i +
     * 7, so three moves give 24 ints. restoreEatenPieces runs first and may undo and drop trailing
     * captures before anything is written.
     */
    int[] getMoveHistory() {
        restoreEatenPieces();
        int moves[] = new int[moveHistory.size() * 8];
        int n = 0;
        for (int i = 0; i < moveHistory.size(); i++) {
            DamasMove move = moveHistory.get(i);
            moves[n + 0] = move.fromRow;
            moves[n + 1] = move.fromCol;
            moves[n + 2] = move.toRow;
            moves[n + 3] = move.toCol;
            // The captured piece is stored by enum ordinal, so reordering Piece changes how saved
            // histories read back through setMoveHistory.
            moves[n + 4] = move.capturedPiece.ordinal();
            moves[n + 5] = move.captureRow;
            moves[n + 6] = move.captureCol;
            moves[n + 7] = move.kinged ? 1 : 0;
            n += 8;
        }
        return moves;
    }

    /**
     * Counts pieces of both sides: every square holding anything other than EMPTY_SQUARE, NULL or
     * EATEN.
     */
    int getPieceCount() {
        int cnt = 0;
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                if ((board[r][c] == Piece.EMPTY_SQUARE) || (board[r][c] == Piece.NULL) || (board[r][c] == Piece.EATEN)) {
                } else {
                    cnt++;
                }
            }
        }
        return cnt;
    }

    /**
     * Flattens the grid with the first index outer, so square (r, c) lands at r × columnCount + c;
     * (2, 3) lands at 19. While the computer is searching, searchBoard is read instead of board.
     */
    int[] getSquares() {
        //Return the values from searchBoard while the computer is thinking
        int square[] = new int[rowCount * columnCount];
        int i = 0;
        if (state == GameStatus.Thinking) {
            for (int r = 0; r < rowCount; r++) {
                for (int c = 0; c < columnCount; c++) {
                    square[i++] = searchBoard[r][c].toInt();
                }
            }
        } else {
            for (int r = 0; r < rowCount; r++) {
                for (int c = 0; c < columnCount; c++) {
                    square[i++] = board[r][c].toInt();
                }
            }
        }
        return square;
    }

    //Returns a copy of the board
    Piece[][] copyBoard() {
        // Builds new outer and inner arrays and copies each Piece constant, so later writes to
        // either grid leave the other unchanged.
        Piece[][] newBoard = new Piece[rowCount][columnCount];
        for (byte c = 0; c < columnCount; c++) {
            for (byte r = 0; r < rowCount; r++) {
                newBoard[c][r] = board[c][r];
            }
        }
        return newBoard;
    }

    /**
     * Draws the piece of one square inside the cell at pixel (xloc, yloc), inset by pieceMargin.
     * An EATEN square is drawn as the piece the newest matching history capture took, so a
     * captured piece stays visible until removal; if none matches, NULL falls to the default case.
     * Player 1 uses the white set when playerOneWhite is true and player 2 the other, and kings
     * use the haji drawables. A null from getPieceAt draws nothing.
     */
    protected final void drawPiece(Canvas canvas, int xloc, int yloc, int row, int col) {
        Piece pc = getPieceAt(row, col);
        if (pc == null) {
            return;
        }
        if (pc == Piece.EATEN) {
            pc = getEatenPiece(row, col);
        }
        switch (pc) {
            case PLAYER_1_NORMAL: {
                Drawable pieceDrawable;
                if (GameSettings.playerOneWhite)
                    pieceDrawable = ResourcesCompat.getDrawable(getContext().getResources(), com.ralranex.game.damas.R.drawable.white, null);
                else
                    pieceDrawable = ResourcesCompat.getDrawable(getContext().getResources(), com.ralranex.game.damas.R.drawable.black, null);
                // Bounds example: a cell at (100, 200) with cellSize 54 gives the rectangle (104,
                // 204) to (150, 250).
                pieceDrawable.setBounds(xloc + pieceMargin, yloc + pieceMargin, xloc + cellSize - pieceMargin,
                        yloc + cellSize - pieceMargin);
                pieceDrawable.draw(canvas);
                break;
            }
            case PLAYER_1_KING: {
                Drawable pieceDrawable;
                if (GameSettings.playerOneWhite)
                    pieceDrawable = ResourcesCompat.getDrawable(getContext().getResources(), com.ralranex.game.damas.R.drawable.whitehaji, null);
                else
                    pieceDrawable = ResourcesCompat.getDrawable(getContext().getResources(), com.ralranex.game.damas.R.drawable.blackhaji, null);
                pieceDrawable.setBounds(xloc + pieceMargin, yloc + pieceMargin, xloc + cellSize - pieceMargin,
                        yloc + cellSize - pieceMargin);
                pieceDrawable.draw(canvas);

                pieceDrawable.setBounds(xloc + pieceMargin, yloc + pieceMargin, xloc + cellSize - pieceMargin,
                        yloc + cellSize - pieceMargin);
                pieceDrawable.draw(canvas);
                break;
            }
            case PLAYER_2_NORMAL: {
                Drawable pieceDrawable;
                if (!GameSettings.playerOneWhite)
                    pieceDrawable = ResourcesCompat.getDrawable(getContext().getResources(), com.ralranex.game.damas.R.drawable.white, null);
                else
                    pieceDrawable = ResourcesCompat.getDrawable(getContext().getResources(), com.ralranex.game.damas.R.drawable.black, null);
                pieceDrawable.setBounds(xloc + pieceMargin, yloc + pieceMargin, xloc + cellSize - pieceMargin,
                        yloc + cellSize - pieceMargin);
                pieceDrawable.draw(canvas);
                break;
            }
            case PLAYER_2_KING: {
                Drawable pieceDrawable;
                if (!GameSettings.playerOneWhite)
                    pieceDrawable = ResourcesCompat.getDrawable(getContext().getResources(), com.ralranex.game.damas.R.drawable.whitehaji, null);
                else
                    pieceDrawable = ResourcesCompat.getDrawable(getContext().getResources(), com.ralranex.game.damas.R.drawable.blackhaji, null);
                pieceDrawable.setBounds(xloc + pieceMargin, yloc + pieceMargin, xloc + cellSize - pieceMargin,
                        yloc + cellSize - pieceMargin);
                pieceDrawable.draw(canvas);

                pieceDrawable.setBounds(xloc + pieceMargin, yloc + pieceMargin, xloc + cellSize - pieceMargin,
                        yloc + cellSize - pieceMargin);
                pieceDrawable.draw(canvas);
                break;
            }
            default:
                break;
        }
    }

    //Update cursor position if touch is over a board square
    public int updateCursorFromTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (cellSize > 0) {
            int col = pixelXToRow(x);
            int row = pixelYToColumn(y);
            // Touches outside the board leave the cursor where it was.
            if ((col >= 0) && (col < rowCount) && (row >= 0) && (row < columnCount)) {
                cursorX = col;
                cursorY = row;
            }
        }
        // Returns −1 on every path; the effect of the call is the cursor move.
        return -1;
    }

    /**
     * Converts a pixel y coordinate to the second board index; the double is truncated toward zero
     * first.
     */
    int toColumn(double mouseY) {
        return pixelYToColumn((int) mouseY);
    }

    /**
     * Finds the piece taken on a square by searching moveHistory from newest to oldest, so the
     * latest capture there wins. col is compared with captureRow and row with captureCol. Returns
     * NULL when no recorded capture matches.
     */
    Piece getEatenPiece(int col, int row) {
        for (int i = moveHistory.size() - 1; i >= 0; i--) {
            DamasMove move = moveHistory.get(i);
            if (move.captured && (move.captureRow == col) && (move.captureCol == row)) {
                return move.capturedPiece;
            }
        }
        return Piece.NULL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The square size is the smaller of the two subclass conversions, so the board fits both
        // dimensions.
        cellSize = Math.min(widthToSize(width), heightToSize(height));
        computeLayout(width, height);
        // powerOff replaces the whole board with one drawable stretched to the view and skips
        // every other layer.
        if (powerOff) {
            Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), com.ralranex.game.damas.R.drawable.ic_tv_off, null);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return;
        }
        boolean highlighted = false;
        for (int col = 0; col < rowCount; col++) {
            for (int row = 0; row < columnCount; row++) {
                int x = rowToPixelX(col);
                int y = columnToPixelY(row);
                // Equal parity of the two indexes gets the light paint, the same parity
                // isPlayableTouch treats as playable on the standard board.
                Paint paint = (col & 1) == (row & 1) ? lightSquarePaint : darkSquarePaint;
                canvas.drawRect(x, y, x + cellSize, y + cellSize, paint);
                //Highlight pieces that must capture
                if ((GameSettings.forceJump || GameSettings.greedyJump || GameSettings.kingJumpFirst) && legalMoves != null && isLegalTarget(col, row, true)) {
                    canvas.drawRect(x, y, x + cellSize, y + cellSize, moveHighlightPaint);
                    highlighted = true;
                }
                //Pieces of the animated moves are not drawn here
                if (animating && currentMove != null && currentMove.toRow == col && currentMove.toCol == row) {
                    continue;
                }
                if (animating && undoneMove != null && undoneMove.fromRow == col && undoneMove.fromCol == row) {
                    continue;
                }
                drawPiece(canvas, x, y, col, row);
            }
        }
        // Outlines every square with a stroke of cellSize / 68, 1 px for a 68 px cell.
        if (GameSettings.turkishRule || GameSettings.armenianRule) {
            for (int col = 0; col < rowCount; col++) {
                for (int row = 0; row < columnCount; row++) {
                    int x = rowToPixelX(col);
                    int y = columnToPixelY(row);
                    gridPaint.setStrokeWidth(cellSize / 68.0F);
                    canvas.drawRect(x, y, x + cellSize, y + cellSize, gridPaint);
                }
            }
        }
        // Cursor stroke is cellSize / 24: 2 px for a 48 px cell.
        if (showCursor && !highlighted) {
            int cursorCol = Math.round(cursorX);
            int cursorRow = Math.round(cursorY);
            int x = rowToPixelX(cursorCol);
            int y = columnToPixelY(cursorRow);
            selectionPaint.setStrokeWidth(cellSize / 24.0F);
            canvas.drawRect(x, y, x + cellSize, y + cellSize, selectionPaint);
        }
        // Outlines each destination of the selected piece.
        if (showTargets) {
            for (int col = 0; col < rowCount; col++) {
                for (int row = 0; row < columnCount; row++) {
                    int x = rowToPixelX(col);
                    int y = columnToPixelY(row);
                    if (isSelectedMoveTo(col, row)) {
                        selectionPaint.setStrokeWidth(cellSize / 24.0F);
                        canvas.drawRect(x, y, x + cellSize, y + cellSize, selectionPaint);
                    }
                }
            }
        }
        // Outlines the focus move's destination once, if some legal move still ends there, then
        // returns.
        if (focusMove != null && legalMoves != null) {
            for (int i = 0; i < legalMoves.length; i++) {
                if (legalMoves[i] != null && legalMoves[i].toRow == focusMove.toRow && legalMoves[i].toCol == focusMove.toCol) {
                    int x = rowToPixelX(focusMove.toRow);
                    int y = columnToPixelY(focusMove.toCol);
                    selectionPaint.setStrokeWidth(cellSize / 24.0F);
                    canvas.drawRect(x, y, x + cellSize, y + cellSize, selectionPaint);
                    return;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int size = Math.min(widthToSize(measuredWidth), heightToSize(measuredHeight));
        cachedHeight = -1;
        cachedWidth = -1;
        if (measuredHeight > measuredWidth) {
            int maxHeightPercentage = getMaxHeightPercentage();
            measuredHeight = Math.min(maxHeightForSize(size), measuredHeight * maxHeightPercentage / 100);
        } else {
            int maxWidthPercentage = getMaxWidthPercentage();
            measuredWidth = Math.min(maxWidthForSize(size), measuredWidth * maxWidthPercentage / 100);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Lists the jumps that can follow rootMove for the piece now on its destination square.
     * Jumping straight back along the last direction is excluded unless reverseCapture is set.
     * Returns null when no jump exists. With collectMoves true the result, cut to the longest
     * chains under greedyJump, replaces legalMoves. Frisian games use generateFrisianJumps instead.
     */
    public LinkedList<DamasMove> generateFollowUpJumps(PlayerSide player, DamasMove rootMove, boolean collectMoves) {
        if (GameSettings.frisianRule) {
            return generateFrisianJumps(player, rootMove, collectMoves);
        }
        Piece playerMan, playerKing;
        if (player == PlayerSide.PLAYER_1) {
            playerMan = Piece.PLAYER_1_NORMAL;
            playerKing = Piece.PLAYER_1_KING;
        } else {
            playerMan = Piece.PLAYER_2_NORMAL;
            playerKing = Piece.PLAYER_2_KING;
        }
        // Landing square of the previous jump, where the moving piece now stands: col is the first
        // index, row the second.
        int col = rootMove.toRow;
        //direction of the previous jump, to avoid jumping straight back
        int prevDir;
        if (col > rootMove.fromRow) {
            if (rootMove.toCol > rootMove.fromCol) {
                prevDir = 2;
            } else {
                prevDir = 3;
            }
        } else {
            if (rootMove.toCol < rootMove.fromCol) {
                prevDir = 0;
            } else {
                prevDir = 1;
            }
        }
        int row = rootMove.toCol;
        LinkedList<DamasMove> move = new LinkedList<DamasMove>();
        if (!GameSettings.turkishRule) {
            // A flying king scans each diagonal, skipping empty squares, until the first occupied
            // one. If that holds an opponent piece not marked EATEN, every empty square beyond it
            // up to the next occupied one is a landing, or only the first with longMoveHalt. The
            // ray stops at that first piece either way, and reverseCapture lifts the ban on the
            // diagonal pointing back.
            if (GameSettings.longMove && (board[col][row] == playerKing)) { //flying king captures on diagonals
                if (prevDir != 0 || GameSettings.reverseCapture) {
                    // Example: a king at (0, 0) with an opponent at (2, 2) and empty squares at
                    // (3, 3) and (4, 4) gets landings (3, 3) and (4, 4), or only (3, 3) with
                    // longMoveHalt.
                    for (int c = col + 1, r = row + 1; (c < rowCount) && (r < columnCount); c++, r++) {
                        if (board[c][r] == Piece.EMPTY_SQUARE) {
                            continue;
                        }
                        if ((board[c][r] != Piece.EATEN) && (board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                            for (int c2 = c + 1, r2 = r + 1; (c2 < rowCount) && (r2 < columnCount); c2++, r2++) {
                                if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                    break;
                                }
                                move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                if (GameSettings.longMoveHalt) {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                if (prevDir != 1 || GameSettings.reverseCapture) {
                    for (int c = col + 1, r = row - 1; (c < rowCount) && (r >= 0); c++, r--) {
                        if (board[c][r] == Piece.EMPTY_SQUARE) {
                            continue;
                        }
                        if ((board[c][r] != Piece.EATEN) && (board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                            for (int c2 = c + 1, r2 = r - 1; (c2 < rowCount) && (r2 >= 0); c2++, r2--) {
                                if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                    break;
                                }
                                move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                if (GameSettings.longMoveHalt) {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                if (prevDir != 2 || GameSettings.reverseCapture) {
                    for (int c = col - 1, r = row - 1; (c >= 0) && (r >= 0); c--, r--) {
                        if (board[c][r] == Piece.EMPTY_SQUARE) {
                            continue;
                        }
                        if ((board[c][r] != Piece.EATEN) && (board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                            for (int c2 = c - 1, r2 = r - 1; (c2 >= 0) && (r2 >= 0); c2--, r2--) {
                                if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                    break;
                                }
                                move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                if (GameSettings.longMoveHalt) {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                if (prevDir != 3 || GameSettings.reverseCapture) {
                    for (int c = col - 1, r = row + 1; (c >= 0) && (r < columnCount); c--, r++) {
                        if (board[c][r] == Piece.EMPTY_SQUARE) {
                            continue;
                        }
                        if ((board[c][r] != Piece.EATEN) && (board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                            for (int c2 = c - 1, r2 = r + 1; (c2 >= 0) && (r2 < columnCount); c2--, r2++) {
                                if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                    break;
                                }
                                move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                if (GameSettings.longMoveHalt) {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // Men and non-flying kings get the four short jumps checked by canJumpTo, minus the
            // one straight back; reverseCapture does not apply to these.
            if ((board[col][row] == playerMan) || (!GameSettings.longMove && (board[col][row] == playerKing))) {
                if (prevDir != 0) {
                    if (canJumpTo(player, col, row, col + 1, row + 1, col + 2, row + 2)) {
                        move.add(new DamasMove(col, row, col + 2, row + 2, true, board[col][row]));
                    }
                }
                if (prevDir != 3) {
                    if (canJumpTo(player, col, row, col - 1, row + 1, col - 2, row + 2)) {
                        move.add(new DamasMove(col, row, col - 2, row + 2, true, board[col][row]));
                    }
                }
                if (prevDir != 1) {
                    if (canJumpTo(player, col, row, col + 1, row - 1, col + 2, row - 2)) {
                        move.add(new DamasMove(col, row, col + 2, row - 2, true, board[col][row]));
                    }
                }
                if (prevDir != 2) {
                    if (canJumpTo(player, col, row, col - 1, row - 1, col - 2, row - 2)) {
                        move.add(new DamasMove(col, row, col - 2, row - 2, true, board[col][row]));
                    }
                }
            }
        } else {
            //orthogonal directions for the Turkish rule
            if (rootMove.toRow == rootMove.fromRow) {
                // Orthogonal codes: a rise in the second index gives 2 and a fall 3; with the
                // second index fixed, a fall in the first gives 0 and a rise 1. Each blocks
                // scanning straight back: 3 blocks rising second indexes, 2 falling ones, 1
                // falling first indexes, 0 rising ones. A diagonal root keeps its diagonal code.
                if (rootMove.toCol > rootMove.fromCol) {
                    prevDir = 2;
                } else {
                    prevDir = 3;
                }
            } else if (rootMove.toCol == rootMove.fromCol) {
                if (rootMove.toRow < rootMove.fromRow) {
                    prevDir = 0;
                } else {
                    prevDir = 1;
                }
            }
            // The piece on the landing square decides the branch: kings scan four orthogonal rays,
            // men test adjacent captures.
            if (board[col][row] != playerMan) {
                if (board[col][row] == playerKing) {
                    // A Turkish king ray: without longMove only the adjacent square is examined;
                    // with it, empty squares are skipped. The first occupied square, if it is not
                    // one of the mover's pieces, is jumped, and landings follow while empty,
                    // limited to one unless longMove is on and longMoveHalt off.
                    if (prevDir != 3) {
                        for (int r = row + 1; (r >= 0) && (r < columnCount); r++) {
                            if (board[col][r] != Piece.EMPTY_SQUARE) {
                                if ((board[col][r] != playerMan) && (board[col][r] != playerKing)) {
                                    for (int r2 = r + 1; (r2 >= 0) && (r2 < columnCount); r2++) {
                                        if (board[col][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, col, r2, true, board[col][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) {
                                break;
                            }
                        }
                    }
                    if (prevDir != 2) {
                        for (int r = row - 1; (r >= 0) && (r < columnCount); r--) {
                            if (board[col][r] != Piece.EMPTY_SQUARE) {
                                if ((board[col][r] != playerMan) && (board[col][r] != playerKing)) {
                                    for (int r2 = r - 1; (r2 >= 0) && (r - 1 < columnCount); r2--) {
                                        if (board[col][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, col, r2, true, board[col][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) {
                                break;
                            }
                        }
                    }
                    if (prevDir != 1) {
                        for (int c = col - 1; (c >= 0) && (c < rowCount); c--) {
                            if (board[c][row] != Piece.EMPTY_SQUARE) {
                                if ((board[c][row] != playerMan) && (board[c][row] != playerKing)) {
                                    for (int c2 = c - 1; (c2 >= 0) && (c2 < rowCount); c2--) {
                                        if (board[c2][row] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, row, true, board[col][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) {
                                break;
                            }
                        }
                    }
                    if (prevDir != 0) {
                        for (int c = col + 1; (c >= 0) && (c < rowCount); c++) {
                            if (board[c][row] != Piece.EMPTY_SQUARE) {
                                if ((board[c][row] != playerMan) && (board[c][row] != playerKing)) {
                                    for (int c2 = c + 1; (c2 >= 0) && (c2 < rowCount); c2++) {
                                        if (board[c2][row] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, row, true, board[col][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) {
                                break;
                            }
                        }
                    }
                }
            } else {
                // A man captures only adjacent pieces: forward, toward higher second indexes for
                // player 1 and lower for player 2, and to both sides along the first index. Each
                // loop makes one canJumpTo test and stops, and canJumpTo rejects a landing off the
                // board.
                if ((prevDir != 3) && (board[col][row] != Piece.PLAYER_2_NORMAL)) {
                    for (int i = row + 1; i >= row; i++) {
                        if ((i >= columnCount) || ((i < (columnCount - 1)) && (board[col][i + 1] != Piece.EMPTY_SQUARE))) {
                            break;
                        }
                        if (canJumpTo(player, col, row, col, i, col, i + 1)) {
                            move.add(new DamasMove(col, row, col, i + 1, true, board[col][row]));
                        }
                        if (board[col][row] == Piece.PLAYER_1_NORMAL) {
                            break;
                        }
                    }
                }
                if ((prevDir != 2) && (board[col][row] != Piece.PLAYER_1_NORMAL)) {
                    for (int i = row - 1; (i <= row) && (i >= 0) && ((i <= 0) || (board[col][i - 1] == Piece.EMPTY_SQUARE)); i--) {
                        if (canJumpTo(player, col, row, col, i, col, i - 1)) {
                            move.add(new DamasMove(col, row, col, i - 1, true, board[col][row]));
                        }
                        if (board[col][row] == Piece.PLAYER_2_NORMAL) {
                            break;
                        }
                    }
                }
                if (prevDir != 1) {
                    for (int i = col - 1; (i <= col) && (i >= 0) && ((i <= 0) || (board[i - 1][row] == Piece.EMPTY_SQUARE)); i--) {
                        if (canJumpTo(player, col, row, i, row, i - 1, row)) {
                            move.add(new DamasMove(col, row, i - 1, row, true, board[col][row]));
                        }
                        if (board[col][row] == playerMan) {
                            break;
                        }
                    }
                }
                if (prevDir != 0) {
                    for (int i = col + 1; i >= col; i++) {
                        if ((i >= rowCount) || ((i < (rowCount - 1)) && (board[i + 1][row] != Piece.EMPTY_SQUARE))) {
                            break;
                        }
                        if (canJumpTo(player, col, row, i, row, i + 1, row)) {
                            move.add(new DamasMove(col, row, i + 1, row, true, board[col][row]));
                        }
                        if (board[col][row] == playerMan) {
                            break;
                        }
                    }
                }
            }
        }
        // No follow-up jump returns null, which collectJumps treats as the end of a chain.
        if (move.isEmpty()) {
            return null;
        }
        // With collectMoves the list, trimmed to the longest chains under greedyJump, becomes
        // legalMoves; the trimmed list holds chain copies rather than the single jumps generated
        // above.
        if (collectMoves) {
            // Trimming needs more than one jump; a lone jump stays as generated, without chain
            // expansion.
            if (GameSettings.greedyJump && move.size() > 1) {
                move = keepLongestCaptures(player, move);
            }
            legalMoves = new DamasMove[move.size()];
            for (int n = 0; n < legalMoves.length; n++) {
                legalMoves[n] = move.get(n);
            }
        }
        return move;
    }

    /**
     * Frisian follow-up jumps. Men and kings also capture orthogonally over a piece two squares
     * away, with the landing two squares further on. The capture square is recorded in each move.
     * Returns null when there is no jump. collectMoves behaves as in generateFollowUpJumps.
     */
    public LinkedList<DamasMove> generateFrisianJumps(PlayerSide player, DamasMove rootMove, boolean collectMoves) {
        Piece playerMan, playerKing;
        if (player == PlayerSide.PLAYER_1) {
            playerMan = Piece.PLAYER_1_NORMAL;
            playerKing = Piece.PLAYER_1_KING;
        } else {
            playerMan = Piece.PLAYER_2_NORMAL;
            playerKing = Piece.PLAYER_2_KING;
        }
        // Landing square of the previous jump; col is the first index and row the second.
        int col = rootMove.toRow;
        int row = rootMove.toCol;
        LinkedList<DamasMove> move = new LinkedList<DamasMove>();
        // Codes: 1 when the first index rose with the second fixed, 2 when it fell, 3 when the
        // second rose with the first fixed, 4 when it fell, and 0 for a diagonal. Kings skip the
        // orthogonal ray pointing back: 4 blocks rising second indexes, 3 falling ones, 2 rising
        // first indexes, 1 falling ones.
        int prevDir; //orthogonal direction of the previous jump
        if ((rootMove.toCol == rootMove.fromCol) && (rootMove.toRow > rootMove.fromRow)) {
            prevDir = 1;
        } else if ((rootMove.toCol == rootMove.fromCol) && (rootMove.toRow < rootMove.fromRow)) {
            prevDir = 2;
        } else if ((rootMove.toRow == rootMove.fromRow) && (rootMove.toCol > rootMove.fromCol)) {
            prevDir = 3;
        } else if ((rootMove.toRow == rootMove.fromRow) && (rootMove.toCol < rootMove.fromCol)) {
            prevDir = 4;
        } else {
            prevDir = 0;
        }
        // A man's orthogonal capture jumps the piece two squares away and lands four away, on an
        // empty square. Player 1 men test the rising second-index direction and player 2 men the
        // falling one, with the opposite direction only under backwardJump; both sides test both
        // first-index directions. The man's prevDir is not consulted. Example: a player 1 man at
        // (3, 1), an opponent at (3, 3) and (3, 5) empty give a jump to (3, 5) capturing (3, 3).
        if (board[col][row] == playerMan) {
            if (GameSettings.backwardJump || (board[col][row] != Piece.PLAYER_2_NORMAL)) {
                for (int i = row + 2; (i >= row) && (i < (columnCount - 2)); i++) {
                    if ((board[col][i + 2] == Piece.EATEN) || (board[col][i + 2] != Piece.EMPTY_SQUARE)) {
                        break;
                    }
                    if (canJumpTo(player, col, row, col, i, col, i + 2)) {
                        move.add(new DamasMove(col, row, col, i + 2, true, board[col][row], col, i));
                    }
                    if (board[col][row] == Piece.PLAYER_1_NORMAL) {
                        break;
                    }
                }
            }
            if (GameSettings.backwardJump || (board[col][row] != Piece.PLAYER_1_NORMAL)) {
                for (int i = row - 2; (i <= row) && (i >= 2); i--) {
                    if ((board[col][i - 2] == Piece.EATEN) || (board[col][i - 2] != Piece.EMPTY_SQUARE)) {
                        break;
                    }
                    if (canJumpTo(player, col, row, col, i, col, i - 2)) {
                        move.add(new DamasMove(col, row, col, i - 2, true, board[col][row], col, i));
                    }
                    if (board[col][row] == Piece.PLAYER_2_NORMAL) {
                        break;
                    }
                }
            }
            // Falling first-index direction; playerMan stops the loop after one test.
            for (int i = col - 2; (i <= col) && (i >= 2); i--) {
                if ((board[i - 2][row] == Piece.EATEN) || (board[i - 2][row] != Piece.EMPTY_SQUARE)) {
                    break;
                }
                if (canJumpTo(player, col, row, i, row, i - 2, row)) {
                    move.add(new DamasMove(col, row, i - 2, row, true, board[col][row], i, row));
                }
                if (board[col][row] == playerMan) {
                    break;
                }
            }
            for (int i = col + 2; (i >= col) && (i < (rowCount - 2)); i++) {
                if (board[i - 2][row] == Piece.EATEN) {
                    break;
                }
                if (board[i + 2][row] != Piece.EMPTY_SQUARE) {
                    break;
                }
                if (canJumpTo(player, col, row, i, row, i + 2, row)) {
                    move.add(new DamasMove(col, row, i + 2, row, true, board[col][row], i, row));
                }
                if (board[col][row] == playerMan) {
                    break;
                }
            }
        } else if (board[col][row] == playerKing) {
            // Orthogonal king rays step two squares at a time. Without longMove only the square
            // two away is examined; with it the scan passes empty and EATEN squares until the
            // first piece. A piece not the mover's is captured, with landings every two squares
            // beyond while empty, limited to one unless longMove is on and longMoveHalt off.
            // reverseCapture lifts the ban on the ray pointing back.
            if (prevDir != 4 || GameSettings.reverseCapture) {
                // Example: a king at (4, 1) with an opponent at (4, 3) and (4, 5) empty may land
                // on (4, 5), capturing (4, 3).
                int i = row;
                do {
                    if (i >= (columnCount - 2)) {
                        break;
                    }
                    i += 2;
                    if ((board[col][i] != Piece.EATEN) && (board[col][i] != Piece.EMPTY_SQUARE)) {
                        if ((board[col][i] != playerMan) && (board[col][i] != playerKing)) {
                            int j = i;
                            while (j < (columnCount - 2)) {
                                j += 2;
                                if (board[col][j] != Piece.EMPTY_SQUARE) {
                                    break;
                                }
                                move.add(new DamasMove(col, row, col, j, true, board[col][row], col, i));
                                if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                } while (GameSettings.longMove);
            }
            if (prevDir != 3 || GameSettings.reverseCapture) {
                int i = row;
                do {
                    if (i < 2) {
                        break;
                    }
                    i -= 2;
                    if ((board[col][i] != Piece.EATEN) && (board[col][i] != Piece.EMPTY_SQUARE)) {
                        if ((board[col][i] != playerMan) && (board[col][i] != playerKing)) {
                            int j = i;
                            while (j >= 2) {
                                j -= 2;
                                if (board[col][j] != Piece.EMPTY_SQUARE) {
                                    break;
                                }
                                move.add(new DamasMove(col, row, col, j, true, board[col][row], col, i));
                                if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                } while (GameSettings.longMove);
            }
            if (prevDir != 1 || GameSettings.reverseCapture) {
                int i = col;
                do {
                    if (i < 2) {
                        break;
                    }
                    i -= 2;
                    if ((board[i][row] != Piece.EATEN) && (board[i][row] != Piece.EMPTY_SQUARE)) {
                        if ((board[i][row] != playerMan) && (board[i][row] != playerKing)) {
                            int j = i;
                            while (j >= 2) {
                                j -= 2;
                                if (board[j][row] != Piece.EMPTY_SQUARE) {
                                    break;
                                }
                                move.add(new DamasMove(col, row, j, row, true, board[col][row], i, row));
                                if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                } while (GameSettings.longMove);
            }
            if (prevDir != 2 || GameSettings.reverseCapture) {
                int i = col;
                do {
                    if (i >= (rowCount - 2)) {
                        break;
                    }
                    i += 2;
                    if ((board[i][row] != Piece.EATEN) && (board[i][row] != Piece.EMPTY_SQUARE)) {
                        if ((board[i][row] != playerMan) && (board[i][row] != playerKing)) {
                            int j = i;
                            while (j < (rowCount - 2)) {
                                j += 2;
                                if (board[j][row] != Piece.EMPTY_SQUARE) {
                                    break;
                                }
                                move.add(new DamasMove(col, row, j, row, true, board[col][row], i, row));
                                if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                } while (GameSettings.longMove);
            }
        }
        //diagonal direction of the previous jump
        int prevDirection;
        // Diagonal code of the previous jump, matching generateFollowUpJumps; −1 when the jump was
        // orthogonal, so no diagonal is blocked.
        if (rootMove.toRow > rootMove.fromRow) {
            if (rootMove.toCol > rootMove.fromCol) {
                prevDirection = 2;
            } else if (rootMove.toCol < rootMove.fromCol) {
                prevDirection = 3;
            } else {
                prevDirection = -1;
            }
        } else if (rootMove.toRow < rootMove.fromRow) {
            if (rootMove.toCol < rootMove.fromCol) {
                prevDirection = 0;
            } else if (rootMove.toCol > rootMove.fromCol) {
                prevDirection = 1;
            } else {
                prevDirection = -1;
            }
        } else {
            prevDirection = -1;
        }

        // Flying king diagonal rays as in generateFollowUpJumps, now recording the jumped square
        // (c, r) as the capture square. An EATEN square ends the ray without a capture.
        if (GameSettings.longMove && (board[col][row] == playerKing)) { //flying king captures on diagonals
            if ((prevDirection != 0) || GameSettings.reverseCapture) {
                for (int c = col + 1, r = row + 1; (c < rowCount) && (r < columnCount); c++, r++) {
                    if (board[c][r] == Piece.EMPTY_SQUARE) {
                        continue;
                    }
                    if ((board[c][r] != Piece.EATEN) && (board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                        for (int c2 = c + 1, r2 = r + 1; (c2 < rowCount) && (r2 < columnCount); c2++, r2++) {
                            if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                break;
                            }
                            move.add(new DamasMove(col, row, c2, r2, true, board[col][row], c, r));
                            if (GameSettings.longMoveHalt) {
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            if ((prevDirection != 1) || GameSettings.reverseCapture) {
                for (int c = col + 1, r = row - 1; (c < rowCount) && (r >= 0); c++, r--) {
                    if (board[c][r] == Piece.EMPTY_SQUARE) {
                        continue;
                    }
                    if ((board[c][r] != Piece.EATEN) && (board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                        for (int c2 = c + 1, r2 = r - 1; (c2 < rowCount) && (r2 >= 0); c2++, r2--) {
                            if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                break;
                            }
                            move.add(new DamasMove(col, row, c2, r2, true, board[col][row], c, r));
                            if (GameSettings.longMoveHalt) {
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            if ((prevDirection != 2) || GameSettings.reverseCapture) {
                for (int c = col - 1, r = row - 1; (c >= 0) && (r >= 0); c--, r--) {
                    if (board[c][r] == Piece.EMPTY_SQUARE) {
                        continue;
                    }
                    if ((board[c][r] != Piece.EATEN) && (board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                        for (int c2 = c - 1, r2 = r - 1; (c2 >= 0) && (r2 >= 0); c2--, r2--) {
                            if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                break;
                            }
                            move.add(new DamasMove(col, row, c2, r2, true, board[col][row], c, r));
                            if (GameSettings.longMoveHalt) {
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            if ((prevDirection != 3) || GameSettings.reverseCapture) {
                for (int c = col - 1, r = row + 1; (c >= 0) && (r < columnCount); c--, r++) {
                    if (board[c][r] == Piece.EMPTY_SQUARE) {
                        continue;
                    }
                    if ((board[c][r] != Piece.EATEN) && (board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                        for (int c2 = c - 1, r2 = r + 1; (c2 >= 0) && (r2 < columnCount); c2--, r2++) {
                            if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                break;
                            }
                            move.add(new DamasMove(col, row, c2, r2, true, board[col][row], c, r));
                            if (GameSettings.longMoveHalt) {
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Short jumps over an adjacent piece record the jumped square as capture square; the one
        // straight back is excluded.
        if ((board[col][row] == playerMan) || (!GameSettings.longMove && (board[col][row] == playerKing))) {
            //Regular diagonal captures over an adjacent piece
            if (prevDirection != 0) {
                if (canJumpTo(player, col, row, col + 1, row + 1, col + 2, row + 2)) {
                    move.add(new DamasMove(col, row, col + 2, row + 2, true, board[col][row], col + 1, row + 1));
                }
            }
            if (prevDirection != 3) {
                if (canJumpTo(player, col, row, col - 1, row + 1, col - 2, row + 2)) {
                    move.add(new DamasMove(col, row, col - 2, row + 2, true, board[col][row], col - 1, row + 1));
                }
            }
            if (prevDirection != 1) {
                if (canJumpTo(player, col, row, col + 1, row - 1, col + 2, row - 2)) {
                    move.add(new DamasMove(col, row, col + 2, row - 2, true, board[col][row], col + 1, row - 1));
                }
            }
            if (prevDirection != 2) {
                if (canJumpTo(player, col, row, col - 1, row - 1, col - 2, row - 2)) {
                    move.add(new DamasMove(col, row, col - 2, row - 2, true, board[col][row], col - 1, row - 1));
                }
            }
        }
        // Null when nothing was found; collectMoves handling matches generateFollowUpJumps.
        if (move.isEmpty()) {
            return null;
        }
        if (collectMoves) {
            if (GameSettings.greedyJump && move.size() > 1) {
                move = keepLongestCaptures(player, move);
            }
            legalMoves = new DamasMove[move.size()];
            for (int n = 0; n < legalMoves.length; n++) {
                legalMoves[n] = move.get(n);
            }
        }
        return move;
    }

    //Generate all moves of the player; captures first, then the quiet moves when no capture is forced
    public LinkedList<DamasMove> generateAllMoves(PlayerSide player, boolean collectMoves) {
        // playerMan and playerKing name the mover's pieces; any other non-empty square counts as
        // an opponent in the flying king scans below.
        Piece playerMan, playerKing;
        if (player == PlayerSide.PLAYER_1) {
            playerMan = Piece.PLAYER_1_NORMAL;
            playerKing = Piece.PLAYER_1_KING;
        } else {
            playerMan = Piece.PLAYER_2_NORMAL;
            playerKing = Piece.PLAYER_2_KING;
        }
        LinkedList<DamasMove> move = new LinkedList<DamasMove>();
        LinkedList<DamasMove> result;
        if (!GameSettings.turkishRule) {
            // Player 1 scans second indexes from the top down and player 2 from the bottom up, so
            // each side's most advanced pieces are listed first; that order carries into
            // legalMoves.
            if (player == PlayerSide.PLAYER_1) {
                for (int row = (rowCount - 1); row >= 0; row--) {
                    for (int col = 0; col < columnCount; col++) {
                        // Flying king captures: the first occupied square on each diagonal, if an
                        // opponent's, may be jumped onto any empty square beyond it up to the next
                        // occupied one, or only the first with longMoveHalt. Unlike the follow-up
                        // scans, no direction is excluded.
                        if (GameSettings.longMove && (board[col][row] == playerKing)) {
                            for (int c = col + 1, r = row + 1; (c < rowCount) && (r < columnCount); c++, r++) {
                                if (board[c][r] == Piece.EMPTY_SQUARE) {
                                    continue;
                                }
                                if ((board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                                    for (int c2 = c + 1, r2 = r + 1; (c2 < rowCount) && (r2 < columnCount); c2++, r2++) {
                                        if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                        if (GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            for (int c = col + 1, r = row - 1; (c < rowCount) && (r >= 0); c++, r--) {
                                if (board[c][r] == Piece.EMPTY_SQUARE) {
                                    continue;
                                }
                                if ((board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                                    for (int c2 = c + 1, r2 = r - 1; (c2 < rowCount) && (r2 >= 0); c2++, r2--) {
                                        if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                        if (GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            for (int c = col - 1, r = row - 1; (c >= 0) && (r >= 0); c--, r--) {
                                if (board[c][r] == Piece.EMPTY_SQUARE) {
                                    continue;
                                }
                                if ((board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                                    for (int c2 = c - 1, r2 = r - 1; (c2 >= 0) && (r2 >= 0); c2--, r2--) {
                                        if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                        if (GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            for (int c = col - 1, r = row + 1; (c >= 0) && (r < columnCount); c--, r++) {
                                if (board[c][r] == Piece.EMPTY_SQUARE) {
                                    continue;
                                }
                                if ((board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                                    for (int c2 = c - 1, r2 = r + 1; (c2 >= 0) && (r2 < columnCount); c2--, r2++) {
                                        if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                        if (GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        // Men and non-flying kings: the four short jumps, each filtered by
                        // canJumpTo for direction, king immunity and an opponent on the jumped
                        // square.
                        if (((board[col][row] == playerKing) && !GameSettings.longMove) || (board[col][row] == playerMan)) {
                            if (canJumpTo(player, col, row, col + 1, row + 1, col + 2, row + 2)) {
                                move.add(new DamasMove(col, row, col + 2, row + 2, true, board[col][row]));
                            }
                            if (canJumpTo(player, col, row, col - 1, row + 1, col - 2, row + 2)) {
                                move.add(new DamasMove(col, row, col - 2, row + 2, true, board[col][row]));
                            }
                            if (canJumpTo(player, col, row, col + 1, row - 1, col + 2, row - 2)) {
                                move.add(new DamasMove(col, row, col + 2, row - 2, true, board[col][row]));
                            }
                            if (canJumpTo(player, col, row, col - 1, row - 1, col - 2, row - 2)) {
                                move.add(new DamasMove(col, row, col - 2, row - 2, true, board[col][row]));
                            }
                        }
                    }
                }
            } else {
                // Player 2 repeats the same scans in ascending order of the second index.
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        if (GameSettings.longMove && (board[col][row] == playerKing)) {
                            for (int c = col + 1, r = row + 1; (c < rowCount) && (r < columnCount); c++, r++) {
                                if (board[c][r] == Piece.EMPTY_SQUARE) {
                                    continue;
                                }
                                if ((board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                                    for (int c2 = c + 1, r2 = r + 1; (c2 < rowCount) && (r2 < columnCount); c2++, r2++) {
                                        if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                        if (GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            for (int c = col + 1, r = row - 1; (c < rowCount) && (r >= 0); c++, r--) {
                                if (board[c][r] == Piece.EMPTY_SQUARE) {
                                    continue;
                                }
                                if ((board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                                    for (int c2 = c + 1, r2 = r - 1; (c2 < rowCount) && (r2 >= 0); c2++, r2--) {
                                        if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                        if (GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            for (int c = col - 1, r = row - 1; (c >= 0) && (r >= 0); c--, r--) {
                                if (board[c][r] == Piece.EMPTY_SQUARE) {
                                    continue;
                                }
                                if ((board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                                    for (int c2 = c - 1, r2 = r - 1; (c2 >= 0) && (r2 >= 0); c2--, r2--) {
                                        if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                        if (GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            for (int c = col - 1, r = row + 1; (c >= 0) && (r < columnCount); c--, r++) {
                                if (board[c][r] == Piece.EMPTY_SQUARE) {
                                    continue;
                                }
                                if ((board[c][r] != playerMan) && (board[c][r] != playerKing)) {
                                    for (int c2 = c - 1, r2 = r + 1; (c2 >= 0) && (r2 < columnCount); c2--, r2++) {
                                        if (board[c2][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, r2, true, board[col][row]));
                                        if (GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        if (((board[col][row] == playerKing) && !GameSettings.longMove) || (board[col][row] == playerMan)) {
                            if (canJumpTo(player, col, row, col + 1, row + 1, col + 2, row + 2)) {
                                move.add(new DamasMove(col, row, col + 2, row + 2, true, board[col][row]));
                            }
                            if (canJumpTo(player, col, row, col - 1, row + 1, col - 2, row + 2)) {
                                move.add(new DamasMove(col, row, col - 2, row + 2, true, board[col][row]));
                            }
                            if (canJumpTo(player, col, row, col + 1, row - 1, col + 2, row - 2)) {
                                move.add(new DamasMove(col, row, col + 2, row - 2, true, board[col][row]));
                            }
                            if (canJumpTo(player, col, row, col - 1, row - 1, col - 2, row - 2)) {
                                move.add(new DamasMove(col, row, col - 2, row - 2, true, board[col][row]));
                            }
                        }
                    }
                }
            }
            // frisianRule adds orthogonal captures for every piece, scanning the first index
            // outer. Men jump a piece two squares away onto the empty square four away; kings scan
            // rays in steps of two as in generateFrisianJumps, with no direction excluded. These
            // entries record their capture square.
            if (GameSettings.frisianRule) { //additional orthogonal captures
                for (int col = 0; col < rowCount; col++) {
                    for (int row = 0; row < columnCount; row++) {
                        if (board[col][row] == playerMan) {
                            if (GameSettings.backwardJump || (board[col][row] != Piece.PLAYER_2_NORMAL)) {
                                for (int i = row + 2; (i >= row) && (i < (columnCount - 2)); i++) {
                                    if (board[col][i + 2] != Piece.EMPTY_SQUARE) {
                                        break;
                                    }
                                    if (canJumpTo(player, col, row, col, i, col, i + 2)) {
                                        move.add(new DamasMove(col, row, col, i + 2, true, board[col][row], col, i));
                                    }
                                    if (board[col][row] == Piece.PLAYER_1_NORMAL) {
                                        break;
                                    }
                                }
                            }
                            if (GameSettings.backwardJump || (board[col][row] != Piece.PLAYER_1_NORMAL)) {
                                for (int i = row - 2; (i <= row) && (i >= 2); i--) {
                                    if (board[col][i - 2] != Piece.EMPTY_SQUARE) {
                                        break;
                                    }
                                    if (canJumpTo(player, col, row, col, i, col, i - 2)) {
                                        move.add(new DamasMove(col, row, col, i - 2, true, board[col][row], col, i));
                                    }
                                    if (board[col][row] == Piece.PLAYER_2_NORMAL) {
                                        break;
                                    }
                                }
                            }
                            for (int i = col - 2; (i <= col) && (i >= 2); i--) {
                                if (board[i - 2][row] != Piece.EMPTY_SQUARE) {
                                    break;
                                }
                                if (canJumpTo(player, col, row, i, row, i - 2, row)) {
                                    move.add(new DamasMove(col, row, i - 2, row, true, board[col][row], i, row));
                                }
                                if (board[col][row] == playerMan) {
                                    break;
                                }
                            }
                            for (int i = col + 2; (i >= col) && (i < (rowCount - 2)); i++) {
                                if (board[i + 2][row] != Piece.EMPTY_SQUARE) {
                                    break;
                                }
                                if (canJumpTo(player, col, row, i, row, i + 2, row)) {
                                    move.add(new DamasMove(col, row, i + 2, row, true, board[col][row], i, row));
                                }
                                if (board[col][row] == playerMan) {
                                    break;
                                }
                            }
                        } else if (board[col][row] == playerKing) {
                            // Without longMove, an empty square two away ends this ray's search.
                            int i = row;
                            while (i < (columnCount - 2)) {
                                i += 2;
                                if (board[col][i] != Piece.EMPTY_SQUARE) {
                                    if ((board[col][i] != playerMan) && (board[col][i] != playerKing)) {
                                        int j = i;
                                        while (j < (columnCount - 2)) {
                                            j += 2;
                                            if (board[col][j] != Piece.EMPTY_SQUARE) {
                                                break;
                                            }
                                            move.add(new DamasMove(col, row, col, j, true, board[col][row], col, i));
                                            if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                if (!GameSettings.longMove) {
                                    break;
                                }
                            }
                            int k = row;
                            while (k >= 2) {
                                k -= 2;
                                if (board[col][k] != Piece.EMPTY_SQUARE) {
                                    if ((board[col][k] != playerMan) && (board[col][k] != playerKing)) {
                                        int j = k;
                                        while (j >= 2) {
                                            j -= 2;
                                            if (board[col][j] != Piece.EMPTY_SQUARE) {
                                                break;
                                            }
                                            move.add(new DamasMove(col, row, col, j, true, board[col][row], col, k));
                                            if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                if (!GameSettings.longMove) {
                                    break;
                                }
                            }
                            int c = col;
                            while (c >= 2) {
                                c -= 2;
                                if (board[c][row] != Piece.EMPTY_SQUARE) {
                                    if ((board[c][row] != playerMan) && (board[c][row] != playerKing)) {
                                        int j = c;
                                        while (j >= 2) {
                                            j -= 2;
                                            if (board[j][row] != Piece.EMPTY_SQUARE) {
                                                break;
                                            }
                                            move.add(new DamasMove(col, row, j, row, true, board[col][row], c, row));
                                            if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                if (!GameSettings.longMove) {
                                    break;
                                }
                            }
                            // The last ray tests longMove at the end of a do-while, so it makes
                            // one pass without longMove, as the three while loops before it do.
                            int c2 = col;
                            do {
                                if (c2 >= (rowCount - 2)) {
                                    break;
                                }
                                c2 += 2;
                                if (board[c2][row] != Piece.EMPTY_SQUARE) {
                                    if ((board[c2][row] != playerMan) && (board[c2][row] != playerKing)) {
                                        int j = c2;
                                        while (j < (rowCount - 2)) {
                                            j += 2;
                                            if (board[j][row] != Piece.EMPTY_SQUARE) {
                                                break;
                                            }
                                            move.add(new DamasMove(col, row, j, row, true, board[col][row], c2, row));
                                            if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            } while (GameSettings.longMove);
                        }
                    }
                }
            }
            // With kingJumpFirst, captures by kings replace the list when at least one exists;
            // otherwise men's captures stay. Example: one king capture and three man captures
            // leave only the king capture.
            if (GameSettings.kingJumpFirst && move.size() > 0) { //keep only king captures if there are any
                LinkedList<DamasMove> kingMoves = new LinkedList<DamasMove>();
                for (DamasMove m : move) {
                    Piece p = board[m.fromRow][m.fromCol];
                    if ((p != Piece.PLAYER_1_KING) && (p != Piece.PLAYER_2_KING)) {
                        continue;
                    }
                    kingMoves.add(m);
                }
                if (kingMoves.size() > 0) {
                    move = kingMoves;
                }
            }
            // Both paths expand each capture into complete chains: greedyJump keeps the longest,
            // otherwise all are sorted shortest first. result therefore holds chain copies and is
            // empty when no capture exists.
            result = GameSettings.greedyJump ? keepLongestCaptures(player, move) : collectSortedJumps(player, move);
            // Quiet moves are added when no capture exists, or when none of forceJump, greedyJump
            // and kingJumpFirst is set, so captures then do not exclude quiet moves; any captures
            // stay at the front.
            if (result.isEmpty() || (!GameSettings.forceJump && !GameSettings.greedyJump && !GameSettings.kingJumpFirst)) {
                //Promoting steps of men
                if (player == PlayerSide.PLAYER_1) {
                    for (int row = (rowCount - 1); row >= 0; row--) {
                        for (int col = 0; col < columnCount; col++) {
                            if (board[col][row] == playerMan) {
                                if (canStepForward(player, col, row, col + 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                }
                                if (canStepForward(player, col, row, col - 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                }
                                if (canStepForward(player, col, row, col + 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                }
                                if (canStepForward(player, col, row, col - 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                }
                            }
                        }
                    }
                } else {
                    for (int row = 0; row < rowCount; row++) {
                        for (int col = 0; col < columnCount; col++) {
                            if (board[col][row] == playerMan) {
                                if (canStepForward(player, col, row, col + 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                }
                                if (canStepForward(player, col, row, col - 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                }
                                if (canStepForward(player, col, row, col + 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                }
                                if (canStepForward(player, col, row, col - 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                }
                            }
                        }
                    }
                }
                //Other quiet moves
                if (player == PlayerSide.PLAYER_1) {
                    // Remaining quiet moves: a flying king slides to every empty square along each
                    // diagonal until blocked; a non-flying king and each man step one square where
                    // canStepDiagonal allows.
                    for (int row = (rowCount - 1); row >= 0; row--) {
                        for (int col = 0; col < columnCount; col++) {
                            if (GameSettings.longMove && (board[col][row] == playerKing)) {
                                for (int c = col + 1, r = row + 1; (c < rowCount) && (r < columnCount); c++, r++) {
                                    if (board[c][r] != Piece.EMPTY_SQUARE) {
                                        break;
                                    }
                                    result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                }
                                for (int c = col + 1, r = row - 1; (c < rowCount) && (r >= 0); c++, r--) {
                                    if (board[c][r] != Piece.EMPTY_SQUARE) {
                                        break;
                                    }
                                    result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                }
                                for (int c = col - 1, r = row - 1; (c >= 0) && (r >= 0); c--, r--) {
                                    if (board[c][r] != Piece.EMPTY_SQUARE) {
                                        break;
                                    }
                                    result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                }
                                for (int c = col - 1, r = row + 1; (c >= 0) && (r < columnCount); c--, r++) {
                                    if (board[c][r] != Piece.EMPTY_SQUARE) {
                                        break;
                                    }
                                    result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                }
                            }
                            if ((board[col][row] == playerKing) && !GameSettings.longMove) {
                                if (canStepDiagonal(player, col, row, col + 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col - 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col + 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col - 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                }
                            }
                            if (board[col][row] == playerMan) {
                                if (canStepDiagonal(player, col, row, col + 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col - 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col + 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col - 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                }
                            }
                        }
                    }
                } else {
                    // Player 2 repeats this in ascending order of the second index.
                    for (int row = 0; row < rowCount; row++) {
                        for (int col = 0; col < columnCount; col++) {
                            if (GameSettings.longMove && (board[col][row] == playerKing)) {
                                for (int c = col + 1, r = row + 1; (c < rowCount) && (r < columnCount); c++, r++) {
                                    if (board[c][r] != Piece.EMPTY_SQUARE) {
                                        break;
                                    }
                                    result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                }
                                for (int c = col + 1, r = row - 1; (c < rowCount) && (r >= 0); c++, r--) {
                                    if (board[c][r] != Piece.EMPTY_SQUARE) {
                                        break;
                                    }
                                    result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                }
                                for (int c = col - 1, r = row - 1; (c >= 0) && (r >= 0); c--, r--) {
                                    if (board[c][r] != Piece.EMPTY_SQUARE) {
                                        break;
                                    }
                                    result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                }
                                for (int c = col - 1, r = row + 1; (c >= 0) && (r < columnCount); c--, r++) {
                                    if (board[c][r] != Piece.EMPTY_SQUARE) {
                                        break;
                                    }
                                    result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                }
                            }
                            if ((board[col][row] == playerKing) && !GameSettings.longMove) {
                                if (canStepDiagonal(player, col, row, col + 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col - 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col + 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col - 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                }
                            }
                            if (board[col][row] == playerMan) {
                                if (canStepDiagonal(player, col, row, col + 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col - 1, row + 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col + 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                }
                                if (canStepDiagonal(player, col, row, col - 1, row - 1)) {
                                    result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                }
                            }
                        }
                    }
                }
            }
        } else { //Turkish rule: orthogonal moves
            // Turkish rule: orthogonal captures, scanning the first index outer. Men take an
            // adjacent piece forward or sideways; kings scan four rays, examining only the
            // adjacent square unless longMove is on.
            for (int col = 0; col < rowCount; col++) {
                for (int row = 0; row < columnCount; row++) {
                    if (board[col][row] == playerMan) {
                        if (board[col][row] != Piece.PLAYER_2_NORMAL) {
                            // Forward for a player 1 man is toward higher second indexes; the loop
                            // breaks after one canJumpTo test.
                            for (int i = row + 1; i >= row; i++) {
                                if ((i >= columnCount) || ((i < (columnCount - 1)) && (board[col][i + 1] != Piece.EMPTY_SQUARE))) {
                                    break;
                                }
                                if (canJumpTo(player, col, row, col, i, col, i + 1)) {
                                    move.add(new DamasMove(col, row, col, i + 1, true, board[col][row]));
                                }
                                if (board[col][row] == Piece.PLAYER_1_NORMAL) {
                                    break;
                                }
                            }
                        }
                        // Forward for a player 2 man is toward lower second indexes; the loop also
                        // requires the landing to be empty or the edge, where canJumpTo rejects
                        // it.
                        if (board[col][row] != Piece.PLAYER_1_NORMAL) {
                            for (int i = row - 1; (i <= row) && (i >= 0) && ((i <= 0) || (board[col][i - 1] == Piece.EMPTY_SQUARE)); i--) {
                                if (canJumpTo(player, col, row, col, i, col, i - 1)) {
                                    move.add(new DamasMove(col, row, col, i - 1, true, board[col][row]));
                                }
                                if (board[col][row] == Piece.PLAYER_2_NORMAL) {
                                    break;
                                }
                            }
                        }
                        // Sideways along the first index in both directions, one test each.
                        for (int i = col - 1; (i <= col) && (i >= 0) && ((i <= 0) || (board[i - 1][row] == Piece.EMPTY_SQUARE)); i--) {
                            if (canJumpTo(player, col, row, i, row, i - 1, row)) {
                                move.add(new DamasMove(col, row, i - 1, row, true, board[col][row]));
                            }
                            if (board[col][row] == playerMan) {
                                break;
                            }
                        }
                        for (int i = col + 1; i >= col; i++) {
                            if ((i >= rowCount) || ((i < (rowCount - 1)) && (board[i + 1][row] != Piece.EMPTY_SQUARE))) {
                                break;
                            }
                            if (canJumpTo(player, col, row, i, row, i + 1, row)) {
                                move.add(new DamasMove(col, row, i + 1, row, true, board[col][row]));
                            }
                            if (board[col][row] == playerMan) {
                                break;
                            }
                        }
                    } else if (board[col][row] == playerKing) {
                        // King rays: the first non-empty square, if it is not the mover's piece,
                        // may be jumped, with landings beyond while empty; without longMove only
                        // the adjacent square is examined and one landing is taken.
                        for (int r = row + 1; (r >= 0) && (r < columnCount); r++) {
                            if (board[col][r] != Piece.EMPTY_SQUARE) {
                                if ((board[col][r] != playerMan) && (board[col][r] != playerKing)) {
                                    for (int r2 = r + 1; (r2 >= 0) && (r2 < columnCount); r2++) {
                                        if (board[col][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, col, r2, true, board[col][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) {
                                break;
                            }
                        }
                        for (int r = row - 1; (r >= 0) && (r < columnCount); r--) {
                            if (board[col][r] != Piece.EMPTY_SQUARE) {
                                if ((board[col][r] != playerMan) && (board[col][r] != playerKing)) {
                                    for (int r2 = r - 1; (r2 >= 0) && (r - 1 < columnCount); r2--) {
                                        if (board[col][r2] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, col, r2, true, board[col][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) {
                                break;
                            }
                        }
                        for (int c = col - 1; (c >= 0) && (c < rowCount); c--) {
                            if (board[c][row] != Piece.EMPTY_SQUARE) {
                                if ((board[c][row] != playerMan) && (board[c][row] != playerKing)) {
                                    for (int c2 = c - 1; (c2 >= 0) && (c2 < rowCount); c2--) {
                                        if (board[c2][row] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, row, true, board[col][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) {
                                break;
                            }
                        }
                        for (int c = col + 1; (c >= 0) && (c < rowCount); c++) {
                            if (board[c][row] != Piece.EMPTY_SQUARE) {
                                if ((board[c][row] != playerMan) && (board[c][row] != playerKing)) {
                                    for (int c2 = c + 1; (c2 >= 0) && (c2 < rowCount); c2++) {
                                        if (board[c2][row] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        move.add(new DamasMove(col, row, c2, row, true, board[col][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) {
                                break;
                            }
                        }
                    }
                }
            }
            // Same chain expansion as in the diagonal branch; result holds complete chains.
            result = GameSettings.greedyJump ? keepLongestCaptures(player, move) : collectSortedJumps(player, move);
            // Quiet orthogonal moves follow when no capture exists or neither forceJump nor
            // greedyJump is set; kingJumpFirst is not consulted in this branch.
            if (result.isEmpty() || (!GameSettings.forceJump && !GameSettings.greedyJump)) {
                for (int col = 0; col < rowCount; col++) {
                    for (int row = 0; row < columnCount; row++) {
                        // Men step one square forward or sideways; kings with longMove slide along
                        // each orthogonal ray while squares are empty, otherwise one square.
                        // canStepDiagonal applies its Turkish checks to each target.
                        if ((board[col][row] == playerMan) || (board[col][row] == playerKing)) {
                            if (board[col][row] != Piece.PLAYER_2_NORMAL) {
                                for (int r = row + 1; (r >= row) && (r < columnCount) && (board[col][r] == Piece.EMPTY_SQUARE); r++) {
                                    if (canStepDiagonal(player, col, row, col, r)) {
                                        result.add(new DamasMove(col, row, col, r, false, board[col][row]));
                                    }
                                    if ((board[col][row] == Piece.PLAYER_1_NORMAL) || !GameSettings.longMove) {
                                        break;
                                    }
                                }
                            }
                            if (board[col][row] != Piece.PLAYER_1_NORMAL) {
                                for (int r = row - 1; (r <= row) && (r >= 0) && (board[col][r] == Piece.EMPTY_SQUARE); r--) {
                                    if (canStepDiagonal(player, col, row, col, r)) {
                                        result.add(new DamasMove(col, row, col, r, false, board[col][row]));
                                    }
                                    if ((board[col][row] == Piece.PLAYER_2_NORMAL) || !GameSettings.longMove) {
                                        break;
                                    }
                                }
                            }
                            for (int c = col - 1; (c <= col) && (c >= 0) && (board[c][row] == Piece.EMPTY_SQUARE); c--) {
                                if (canStepDiagonal(player, col, row, c, row)) {
                                    result.add(new DamasMove(col, row, c, row, false, board[col][row]));
                                }
                                if ((board[col][row] == playerMan) || !GameSettings.longMove) {
                                    break;
                                }
                            }
                            for (int c = col + 1; (c >= col) && (c < rowCount) && (board[c][row] == Piece.EMPTY_SQUARE); c++) {
                                if (canStepDiagonal(player, col, row, c, row)) {
                                    result.add(new DamasMove(col, row, c, row, false, board[col][row]));
                                }
                                if ((board[col][row] == playerMan) || !GameSettings.longMove) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // armenianRule adds diagonal quiet moves: promoting diagonal steps of men through
                // canStepForward, then the same king slides, king steps and man steps as the
                // non-Turkish branch. canStepDiagonal here runs its Turkish branch, where
                // armenianRule refuses backward steps of men.
                if (GameSettings.armenianRule) { //diagonal moves as well
                    if (player == PlayerSide.PLAYER_1) {
                        for (int row = (rowCount - 1); row >= 0; row--) {
                            for (int col = 0; col < columnCount; col++) {
                                if (board[col][row] == playerMan) {
                                    if (canStepForward(player, col, row, col + 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepForward(player, col, row, col - 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepForward(player, col, row, col + 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                    }
                                    if (canStepForward(player, col, row, col - 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                    }
                                }
                            }
                        }
                    } else {
                        for (int row = 0; row < rowCount; row++) {
                            for (int col = 0; col < columnCount; col++) {
                                if (board[col][row] == playerMan) {
                                    if (canStepForward(player, col, row, col + 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepForward(player, col, row, col - 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepForward(player, col, row, col + 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                    }
                                    if (canStepForward(player, col, row, col - 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                    }
                                }
                            }
                        }
                    }
                    if (player == PlayerSide.PLAYER_1) {
                        for (int row = (rowCount - 1); row >= 0; row--) {
                            for (int col = 0; col < columnCount; col++) {
                                if (GameSettings.longMove && (board[col][row] == playerKing)) {
                                    for (int c = col + 1, r = row + 1; (c < rowCount) && (r < columnCount); c++, r++) {
                                        if (board[c][r] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                    }
                                    for (int c = col + 1, r = row - 1; (c < rowCount) && (r >= 0); c++, r--) {
                                        if (board[c][r] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                    }
                                    for (int c = col - 1, r = row - 1; (c >= 0) && (r >= 0); c--, r--) {
                                        if (board[c][r] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                    }
                                    for (int c = col - 1, r = row + 1; (c >= 0) && (r < columnCount); c--, r++) {
                                        if (board[c][r] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                    }
                                }
                                if ((board[col][row] == playerKing) && !GameSettings.longMove) {
                                    if (canStepDiagonal(player, col, row, col + 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col - 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col + 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col - 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                    }
                                }
                                if (board[col][row] == playerMan) {
                                    if (canStepDiagonal(player, col, row, col + 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col - 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col + 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col - 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                    }
                                }
                            }
                        }
                    } else {
                        for (int row = 0; row < rowCount; row++) {
                            for (int col = 0; col < columnCount; col++) {
                                if (GameSettings.longMove && (board[col][row] == playerKing)) {
                                    for (int c = col + 1, r = row + 1; (c < rowCount) && (r < columnCount); c++, r++) {
                                        if (board[c][r] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                    }
                                    for (int c = col + 1, r = row - 1; (c < rowCount) && (r >= 0); c++, r--) {
                                        if (board[c][r] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                    }
                                    for (int c = col - 1, r = row - 1; (c >= 0) && (r >= 0); c--, r--) {
                                        if (board[c][r] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                    }
                                    for (int c = col - 1, r = row + 1; (c >= 0) && (r < columnCount); c--, r++) {
                                        if (board[c][r] != Piece.EMPTY_SQUARE) {
                                            break;
                                        }
                                        result.add(new DamasMove(col, row, c, r, false, board[col][row]));
                                    }
                                }
                                if ((board[col][row] == playerKing) && !GameSettings.longMove) {
                                    if (canStepDiagonal(player, col, row, col + 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col - 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col + 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col - 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                    }
                                }
                                if (board[col][row] == playerMan) {
                                    if (canStepDiagonal(player, col, row, col + 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col - 1, row + 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row + 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col + 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col + 1, row - 1, false, board[col][row]));
                                    }
                                    if (canStepDiagonal(player, col, row, col - 1, row - 1)) {
                                        result.add(new DamasMove(col, row, col - 1, row - 1, false, board[col][row]));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no move at all, noMoves is set and legalMoves cleared whatever collectMoves says,
        // and null is returned rather than an empty list.
        if (result.isEmpty()) {
            noMoves = true;
            legalMoves = null;
            return null;
        }
        // legalMoves takes the list order: captures first, then quiet moves.
        if (collectMoves) {
            legalMoves = new DamasMove[result.size()];
            for (int n = 0; n < legalMoves.length; n++) {
                legalMoves[n] = result.get(n);
            }
        }
        return result;
    }

    int toRow(double x) {
        return pixelXToRow((int) x);
    }

    /**
     * Appends moves read in groups of eight ints, the layout getMoveHistory writes; moves already
     * in moveHistory stay. Integer division drops a short tail: 17 ints give 2 moves. The piece
     * ordinal is turned back into a Piece through Piece.values(), and the eighth int is the last
     * constructor argument.
     */
    void setMoveHistory(int history[]) {
        int n = 0;
        for (int i = 0; i < history.length / 8; i++) {
            DamasMove move = new DamasMove(history[n + 0], history[n + 1], history[n + 2], history[n + 3], Piece.values()[history[n + 4]], history[n + 5], history[n + 6], history[n + 7]);
            moveHistory.add(move);
            n += 8;
        }
    }

    /**
     * Set the currently selected square. Does nothing if this value is already
     * selected.
     */
    public final void setSelection(int selection) {
        if (selection != this.selection) {
            this.selection = selection;
            invalidate();
        }
        // selectionSet becomes true on every call, even when the index is unchanged and no redraw
        // is requested.
        selectionSet = true;
    }

    /**
     * Accepts a square array of piece ordinals and loads it into the board.
     */
    void setSquare(int[] square) {
        // Side length is the floor of the square root: 64 values give 8; 50 values give 7, and
        // only the first 49 are read. Values are read with the first index outer, matching
        // getSquares, and each is an ordinal for Piece.values().
        int l = (int) Math.sqrt(square.length);
        int cnt = 0;
        for (int r = 0; r < l; r++) {
            for (int c = 0; c < l; c++) {
                board[r][c] = Piece.values()[square[cnt++]];
            }
        }
    }

    /**
     * Counts men and kings of one side over the whole grid.
     */
    int countPieces(PlayerSide player) {
        Piece playerMan, playerKing;
        if (player == PlayerSide.PLAYER_1) {
            playerMan = Piece.PLAYER_1_NORMAL;
            playerKing = Piece.PLAYER_1_KING;
        } else {
            playerMan = Piece.PLAYER_2_NORMAL;
            playerKing = Piece.PLAYER_2_KING;
        }
        int cnt = 0;
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                if ((board[r][c] == playerMan) || (board[r][c] == playerKing)) {
                    cnt++;
                }
            }
        }
        return cnt;
    }

    /**
     * Maps a pixel y coordinate to the second board index; the callers reject results outside 0 to
     * columnCount − 1.
     */
    protected abstract int pixelYToColumn(int y);

    /**
     * Piece shown on a square, first index then second; drawPiece draws nothing for null.
     */
    abstract Piece getPieceAt(int col, int row);

    /**
     * Called at the start of every onDraw after cellSize is set and before any square is
     * positioned.
     */
    protected abstract void computeLayout(int width, int height);

    /**
     * Percentage of the measured height that onMeasure lets a portrait view keep.
     */
    protected abstract int getMaxHeightPercentage();

    /**
     * Percentage of the measured width that onMeasure lets a view at least as wide as tall keep.
     */
    protected abstract int getMaxWidthPercentage();

    /**
     * Height cap for a given square size, applied by onMeasure in portrait.
     */
    protected abstract int maxHeightForSize(int size);

    /**
     * Square size fitting the given height; onMeasure and onDraw take the smaller of this and
     * widthToSize.
     */
    protected abstract int heightToSize(int height);

    protected abstract int widthToSize(int width);

    /**
     * Width cap for a given square size, applied by onMeasure when width is the capped side.
     */
    protected abstract int maxWidthForSize(int size);

    /**
     * Left pixel edge of the cell at a first index, used by onDraw.
     */
    protected abstract int rowToPixelX(int row);

    /**
     * Maps a pixel x coordinate to the first board index; the callers reject results outside 0 to
     * rowCount − 1.
     */
    protected abstract int pixelXToRow(int x);

    /**
     * Top pixel edge of the cell at a second index, used by onDraw.
     */
    protected abstract int columnToPixelY(int column);

    /**
     * Only Thinking is tested in this class, in getSquares.
     */
    public enum GameStatus {
        Ready,
        Waiting,
        Running,
        Thinking,
        Paused,
        GameOver
    }

    /**
     * Player 1 moves toward higher second indexes and player 2 toward lower, as the backward-step
     * tests in canJumpTo and canStepDiagonal show.
     */
    public enum PlayerSide {
        PLAYER_1,
        PLAYER_2
    }
}
