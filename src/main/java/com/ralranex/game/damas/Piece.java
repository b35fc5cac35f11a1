package com.ralranex.game.damas;

/**
 * What stands on a board square. NULL marks a square that is not part of the board and EATEN a
 * piece taken during a capture chain that is still on the board.
 */
public enum Piece {
    NULL(5),
    EMPTY_SQUARE(0),
    EATEN(6),
    PLAYER_1_NORMAL(1),
    PLAYER_1_KING(2),
    PLAYER_2_NORMAL(3),
    PLAYER_2_KING(4);

    /**
     * Position in the hash tables: 0..4 for the hashed pieces, 5 and up for squares that are
     * never hashed.
     */
    private final int index;

    Piece(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The saved form of the piece; values()[toInt()] gives it back.
     */
    public int toInt() {
        // This uses the ordinal, not index, so NULL saves as 0 but hashes at 5. Reordering the
        // constants changes the saved values.
        return ordinal();
    }

    /**
     * Returns false whenever either piece is EMPTY_SQUARE, EATEN or NULL, even when a piece is
     * compared with itself.
     */
    public boolean isSameSide(Piece other) {
        boolean first = this == PLAYER_1_NORMAL || this == PLAYER_1_KING;
        boolean second = this == PLAYER_2_NORMAL || this == PLAYER_2_KING;
        return (first && (other == PLAYER_1_NORMAL || other == PLAYER_1_KING))
                || (second && (other == PLAYER_2_NORMAL || other == PLAYER_2_KING));
    }
}
