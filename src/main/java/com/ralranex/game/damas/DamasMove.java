/*
 * Records one draughts move and applies it to, or reverts it on, a Board's piece grid, under the
 * variant chosen by the static GameSettings flags. apply moves the piece and finds the jumped
 * square: the midpoint for a two-row diagonal jump, or the first occupied square along the path
 * for a long king move or a Turkish orthogonal slide. It marks that square EATEN and crowns a man
 * that reached its promotion column. undo depends on the capture square, captured piece and kinged
 * flag that apply stored, so it must run on the same object after apply, with the same settings.
 * removeCapture turns the EATEN marker into an empty square.
 */
package com.ralranex.game.damas;

import java.util.ArrayList;
import java.util.LinkedList;

public class DamasMove
{
    public int fromRow;
    public int fromCol;
    public int toRow;
    public int toCol;
    /**
     * True once this move is known to take a piece; set by a constructor or by apply, and cleared
     * again by undo.
     */
    public boolean captured;
    public Piece piece;
    /**
     * Piece that stood on the capture square before apply marked it EATEN; Piece.NULL means no
     * capture is recorded, which undo and removeCapture test.
     */
    Piece capturedPiece;
    /**
     * Square of the jumped piece; taken from a constructor for straight row or column moves
     * outside the Turkish rule, otherwise computed by apply.
     */
    int captureRow, captureCol;
    /**
     * Set when apply crowned the moving man, so that undo knows to demote it; the third
     * constructor can also preset it.
     */
    public boolean kinged;
    public boolean marked;

    /**
     * Every constructor starts this empty; equals compares only its size.
     */
    public ArrayList<DamasMove> subMoves;

    public DamasMove(int fromRow, int fromCol, int toRow, int toCol, boolean captured, Piece piece)
    {
        capturedPiece = Piece.NULL;
        kinged = false;
        marked = false;
        subMoves = new ArrayList<>();

        this.fromRow = fromRow;
        this.fromCol = fromCol;
        this.toRow = toRow;
        this.toCol = toCol;
        this.captured = captured;
        this.piece = piece;
    }

    public DamasMove(int fromRow, int fromCol, int toRow, int toCol, boolean captured, Piece piece, int captureRow, int captureCol)
    {
        capturedPiece = Piece.NULL;
        kinged = false;
        marked = false;
        subMoves = new ArrayList<>();

        this.fromRow = fromRow;
        this.fromCol = fromCol;
        this.toRow = toRow;
        this.toCol = toCol;
        this.captured = captured;
        this.piece = piece;
        this.captureRow = captureRow;
        this.captureCol = captureCol;
    }


    /**
     * Builds a move from a recorded capture: captured becomes true only when capturedPiece is not
     * Piece.NULL, and kinged is true only when kings equals 1.
     */
    public DamasMove(int fromRow, int fromCol, int toRow, int toCol, Piece capturedPiece, int captureRow, int captureCol, int kings)
    {
        this.capturedPiece = Piece.NULL;
        kinged = false;
        marked = false;
        subMoves = new ArrayList<>();

        this.fromRow = fromRow;
        this.fromCol = fromCol;
        this.toRow = toRow;
        this.toCol = toCol;
        this.captureRow = captureRow;
        this.captureCol = captureCol;
        this.capturedPiece = capturedPiece;
        if(this.capturedPiece!=Piece.NULL) this.captured = true;
        this.kinged = kings==1;
    }

    /**
     * Works on board.board in place. The piece is moved first, so every later scan starts on a
     * square that is already EMPTY_SQUARE, and the man or king tests below read the mover at the
     * target square.
     */
    void apply(Board board) {

        Piece[][] pieces = board.board;
        if (!GameSettings.turkishRule)
        {
            pieces[toRow][toCol] = pieces[fromRow][fromCol];
            pieces[fromRow][fromCol] = Piece.EMPTY_SQUARE;
            // Outside the Turkish rule a straight row or column move cannot locate its victim by
            // itself, so the capture square given to the constructor is used unchanged.
            if (fromRow == toRow || fromCol == toCol)
            {
                capturedPiece = pieces[captureRow][captureCol];
                pieces[captureRow][captureCol] = Piece.EATEN;
                captured = true;
            } else if (!GameSettings.longMove || pieces[toRow][toCol] == Piece.PLAYER_1_NORMAL || pieces[toRow][toCol] == Piece.PLAYER_2_NORMAL) {
                if (fromRow - toRow == 2 || fromRow - toRow == -2) {
                    // The jumped square is the midpoint: from (2,3) to (4,5) gives (3,4).
                    captureRow = (fromRow + toRow) / 2;
                    captureCol = (fromCol + toCol) / 2;
                    capturedPiece = pieces[captureRow][captureCol];
                    pieces[captureRow][captureCol] = Piece.EATEN;
                    captured = true;
                }
            } else // long move
            {
                if (fromRow - toRow < 2 && fromRow - toRow > -2) {
                    // too short to jump over a piece
                } else if (fromRow > toRow && fromCol > toCol) {
                    int r = fromRow;
                    int c = fromCol;
                    while (r > toRow && c > toCol) {
                        if (pieces[r--][c--] != Piece.EMPTY_SQUARE) {
                            captureRow = r + 1;
                            captureCol = c + 1;

                            captured = true;
                            capturedPiece = pieces[captureRow][captureCol];
                            pieces[captureRow][captureCol] = Piece.EATEN;
                            break;
                        }
                    }
                } else if (fromRow > toRow && fromCol < toCol) {
                    int r = fromRow;
                    int c = fromCol;
                    while (r > toRow && c < toCol) {
                        if (pieces[r--][c++] != Piece.EMPTY_SQUARE) {
                            captureRow = r + 1;
                            captureCol = c - 1;

                            captured = true;
                            capturedPiece = pieces[captureRow][captureCol];
                            pieces[captureRow][captureCol] = Piece.EATEN;
                            break;
                        }
                    }
                } else if (fromRow < toRow && fromCol < toCol) {
                    // Same scan toward increasing row and column; here the indices were
                    // incremented, so one is subtracted to get the checked square.
                    int r = fromRow;
                    int c = fromCol;
                    while (r < toRow && c < toCol) {
                        if (pieces[r++][c++] != Piece.EMPTY_SQUARE) {
                            captureRow = r - 1;
                            captureCol = c - 1;

                            captured = true;
                            capturedPiece = pieces[captureRow][captureCol];
                            pieces[captureRow][captureCol] = Piece.EATEN;
                            break;
                        }
                    }
                } else if (fromRow < toRow && fromCol > toCol) {
                    int r = fromRow;
                    int c = fromCol;
                    while (r < toRow && c > toCol) {
                        if (pieces[r++][c--] != Piece.EMPTY_SQUARE) {
                            captureRow = r - 1;
                            captureCol = c + 1;

                            captured = true;
                            capturedPiece = pieces[captureRow][captureCol];
                            pieces[captureRow][captureCol] = Piece.EATEN;
                            break;
                        }
                    }
                }
            }
        } else // turkish rule
        {
            pieces[toRow][toCol] = pieces[fromRow][fromCol];
            pieces[fromRow][fromCol] = Piece.EMPTY_SQUARE;
            // Under the Turkish rule pieces move along rows and columns; a slide of one square
            // captures nothing, and a slide of two or more is scanned for the first occupied
            // square between origin and target.
            if (fromRow - toRow >= 2 || fromRow - toRow <= -2
             || fromCol - toCol >= 2 || fromCol - toCol <= -2) {

                // Along a row only the column changes: (3,6) to (3,2) checks columns 6, 5, 4 and 3
                // and stops at the first occupied one.
                if (fromRow == toRow && fromCol>toCol) {
                    int c = fromCol;
                    while (c > toCol) {
                        if (pieces[fromRow][c--] != Piece.EMPTY_SQUARE) {
                            captureRow = fromRow;
                            captureCol = c + 1;

                            captured = true;
                            capturedPiece = pieces[captureRow][captureCol];
                            pieces[captureRow][captureCol] = Piece.EATEN;
                            break;
                        }
                    }
                } else if (fromRow == toRow && fromCol<toCol) {
                    int c = fromCol;
                    while (c < toCol) {
                        if (pieces[fromRow][c++] != Piece.EMPTY_SQUARE) {
                            captureRow = fromRow;
                            captureCol = c - 1;

                            captured = true;
                            capturedPiece = pieces[captureRow][captureCol];
                            pieces[captureRow][captureCol] = Piece.EATEN;
                            break;
                        }
                    }
                } else if (fromRow < toRow && fromCol==toCol) {
                    int r = fromRow;
                    while (r < toRow ) {
                        if (pieces[r++][fromCol] != Piece.EMPTY_SQUARE) {
                            captureRow = r - 1;
                            captureCol = fromCol;

                            captured = true;
                            capturedPiece = pieces[captureRow][captureCol];
                            pieces[captureRow][captureCol] = Piece.EATEN;
                            break;
                        }
                    }
                } else if (fromRow > toRow && fromCol==toCol) {
                    int r = fromRow;
                    while (r > toRow ) {
                        if (pieces[r--][fromCol] != Piece.EMPTY_SQUARE) {
                            captureRow = r + 1;
                            captureCol = fromCol;

                            captured = true;
                            capturedPiece = pieces[captureRow][captureCol];
                            pieces[captureRow][captureCol] = Piece.EATEN;
                            break;
                        }
                    }
                }
            }
        }

        // Player 2 men promote on column 0 and player 1 men on the last column; these checks use
        // the column, not the row.
        if (toCol == 0 && pieces[toRow][toCol] == Piece.PLAYER_2_NORMAL) {
            // With backward jumps on, a man that captured its way onto the promotion column is
            // crowned at once if backwardJumpAsKing is set, and otherwise only when no follow-up
            // jump exists.
            if (GameSettings.backwardJump && captured)
            {
                if (GameSettings.backwardJumpAsKing)
                {
                    pieces[toRow][toCol] = Piece.PLAYER_2_KING;
                    kinged = true;
                }
                else
                {
                    // Null from generateFollowUpJumps is taken to mean no further capture is
                    // available; only then is the man crowned, so a chain can continue as a man.
                    LinkedList<DamasMove> moves = board.generateFollowUpJumps(Board.PlayerSide.PLAYER_2, this, false);
                    if (moves == null)
                    {
                        pieces[toRow][toCol] = Piece.PLAYER_2_KING;
                        kinged = true;
                    }
                }
            }
            else
            {
                // Under the Turkish rule a man that arrives with more captures available stays a
                // man, using the same null test as above.
                if(GameSettings.turkishRule) {
                    LinkedList<DamasMove> moves = board.generateFollowUpJumps(Board.PlayerSide.PLAYER_2, this, false);
                    if (moves == null)
                    {
                        pieces[toRow][toCol] = Piece.PLAYER_2_KING;
                        kinged = true;
                    }
                } else {
                    pieces[toRow][toCol] = Piece.PLAYER_2_KING;
                    kinged = true;
                }
            }
        }
        // Mirror of the player 2 promotion logic, for player 1 at column boardSize - 1.
        if (toCol == GameSettings.boardSize.getSize() - 1 && pieces[toRow][toCol] == Piece.PLAYER_1_NORMAL)
        {
            if (GameSettings.backwardJump && captured)
            {
                if (GameSettings.backwardJumpAsKing)
                {
                    pieces[toRow][toCol] = Piece.PLAYER_1_KING;
                    kinged = true;
                }
                else
                {
                    LinkedList<DamasMove> moves = board.generateFollowUpJumps(Board.PlayerSide.PLAYER_1, this, false);
                    if (moves == null)
                    {
                        pieces[toRow][toCol] = Piece.PLAYER_1_KING;
                        kinged = true;
                    }
                }
            } else {
                if (GameSettings.turkishRule) {
                    LinkedList<DamasMove> moves = board.generateFollowUpJumps(Board.PlayerSide.PLAYER_1, this, false);
                    if (moves == null) {
                        pieces[toRow][toCol] = Piece.PLAYER_1_KING;
                        kinged = true;
                    }
                } else {
                    pieces[toRow][toCol] = Piece.PLAYER_1_KING;
                    kinged = true;
                }
            }
        }
    }

    /**
     * Reverses apply on the same grid using the values apply stored; the GameSettings flags must
     * match those in force during apply, so that the same branch runs. Restoring a victim resets
     * capturedPiece to Piece.NULL and captured to false.
     */
    void undo(Piece[][] pieces)
    {
        if (!GameSettings.turkishRule)
        {
            pieces[fromRow][fromCol] = pieces[toRow][toCol];
            pieces[toRow][toCol] = Piece.EMPTY_SQUARE;
            if (fromRow == toRow || fromCol == toCol)
            {
                pieces[captureRow][captureCol] = capturedPiece;
                capturedPiece = Piece.NULL;
                captured = false;
            } else if (!GameSettings.longMove || pieces[fromRow][fromCol] == Piece.PLAYER_1_NORMAL || pieces[fromRow][fromCol] == Piece.PLAYER_2_NORMAL)
            {
                if (fromRow - toRow == 2 || fromRow - toRow == -2)
                {
                    pieces[captureRow][captureCol] = capturedPiece;
                    capturedPiece = Piece.NULL;
                    captured = false;
                }
            } else // long move
            {
                if (fromRow - toRow < 2 && fromRow - toRow > -2)
                {
                    // too short to have jumped over a piece
                } else if (capturedPiece != Piece.NULL)
                {
                    pieces[captureRow][captureCol] = capturedPiece;
                    capturedPiece = Piece.NULL;
                    captured = false;
                }
            }
        } else {

            pieces[fromRow][fromCol] = pieces[toRow][toCol];
            pieces[toRow][toCol] = Piece.EMPTY_SQUARE;
            if (fromRow - toRow >= 2 || fromRow - toRow <= -2
                    || fromCol - toCol >= 2 || fromCol - toCol <= -2)
            {
                // Turkish captures are restored from the stored square, and only when apply
                // actually recorded a victim.
                if (capturedPiece != Piece.NULL)
                {
                    pieces[captureRow][captureCol] = capturedPiece;
                    capturedPiece = Piece.NULL;
                    captured = false;
                }
            }
        }
        if (kinged)
        {
            kinged = false;

            // Demotion tests the origin because the piece is already back there; toCol tells which
            // side's promotion column was reached.
            if (toCol == 0 && pieces[fromRow][fromCol] == Piece.PLAYER_2_KING)
            {
                pieces[fromRow][fromCol] = Piece.PLAYER_2_NORMAL;
            }
            if (toCol == GameSettings.boardSize.getSize() - 1 && pieces[fromRow][fromCol] == Piece.PLAYER_1_KING)
            {
                pieces[fromRow][fromCol] = Piece.PLAYER_1_NORMAL;
            }
        }
    }

    /**
     * Replaces the EATEN marker left by apply with an empty square and returns true when a capture
     * is recorded. capturedPiece is kept, so a later undo still puts the captured piece back.
     */
    boolean removeCapture(Piece[][] pieces)
    {
        if (capturedPiece != Piece.NULL)
        {
            pieces[captureRow][captureCol] = Piece.EMPTY_SQUARE;
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof DamasMove)) {
            return false;
        }

        DamasMove move = (DamasMove) obj;

        if(piece!=move.piece) return false;

        if(captured != move.captured) return false;

        if(subMoves.size()!=move.subMoves.size()) return false;

        if(fromRow != move.fromRow
           || fromCol != move.fromCol
           || toRow != move.toRow
           || toCol != move.toCol)
            return false;

        return true;
    }

    @Override
    public String toString() {
        return "(" + fromRow + "," + fromCol + ")-(" + toRow + "," + toCol + ")";
    }


}
