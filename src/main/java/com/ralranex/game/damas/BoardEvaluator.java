/*
 * Scores a checkers position as one integer, positive when it favours the side chosen by the turn
 * flag. evaluate visits every square of Board.board, adds a value for each piece to its player's
 * total and returns the difference between the totals. GameSettings.turkishRule chooses between
 * two schemes. The default scheme adds bonuses from countCaptures, canCaptureToPromote and
 * countSupport, while the Turkish scheme uses only piece values and piece counts.
 * GameSettings.giveAway flips the sign in both schemes. The helpers treat player 1 men as
 * advancing toward higher column j and player 2 men toward lower j.
 */
package com.ralranex.game.damas;

public class BoardEvaluator implements Evaluator {
    boolean maximizing = false;

    private final int kingWeight = 30;
    private final int edgeWeight = 5;
    private final int mobilityWeight = 50;
    private final int centerWeight = 30;
    private final int backRankWeight = 20;
    private final int threatPenalty = 3;
    private final int stepCost = 1;
    private final int captureGain = 1;
    private final int jumpGain = 1;
    private final int promotionGain = 1;
    private final int tempoGain = 1;
    public BoardEvaluator(boolean maximizing) {
        this.maximizing = maximizing;
    }

    /**
     * Counts capture chances for piece p at row i, column j, and returns 0 for any other value.
     * Each column direction gets up to two points. One comes from a step test combined with
     * canLandOn and canJumpOver, trying row +1 and then row -1 only if that fails. The other comes
     * from canJumpTo in either row direction. A king can score up to 4 and a man up to 2, because
     * men check only their advancing direction.
     */
    private int countCaptures(Board gameBoard, Piece p, int i, int j) {
        int captures = 0;

        if(p == Piece.PLAYER_1_KING) {
            Board.PlayerSide player = Board.PlayerSide.PLAYER_1;

            // canJumpOver is given (i, j+2) as its start and (i+2, j) as its destination, the two
            // other corners of the span, not the piece's own square.
            if (gameBoard.canStepDiagonal(player, i, j, i + 1, j + 1)
                    && canLandOn(gameBoard, player, i + 2, j + 2) && canJumpOver(gameBoard, player, i, j + 2, i + 2, j)) {
                captures++;
            } else if (gameBoard.canStepDiagonal(player, i, j, i - 1, j + 1)
                    && canLandOn(gameBoard, player, i - 2, j + 2) && canJumpOver(gameBoard, player, i, j + 2, i - 2, j)) {
                captures++;
            }

            if (gameBoard.canStepDiagonal(player, i, j, i + 1, j - 1)
                    && canLandOn(gameBoard, player, i + 2, j - 2) && canJumpOver(gameBoard, player, i, j - 2, i + 2, j)) {
                captures++;
            } else if (gameBoard.canStepDiagonal(player, i, j, i - 1, j - 1)
                    && canLandOn(gameBoard, player, i - 2, j - 2) && canJumpOver(gameBoard, player, i, j - 2, i - 2, j)) {
                captures++;
            }

            // This test is counted apart from the step test above, so a jump that passes both adds
            // 2.
            if (gameBoard.canJumpTo(player, i, j, i + 1, j + 1, i + 2, j + 2)
                    || gameBoard.canJumpTo(player, i, j, i - 1, j + 1, i - 2, j + 2)) {
                captures++;
            }

            if (gameBoard.canJumpTo(player, i, j, i + 1, j - 1, i + 2, j - 2)
                    || gameBoard.canJumpTo(player, i, j, i - 1, j - 1, i - 2, j - 2)) {
                captures++;
            }
        }

        // Same four checks as the player 1 king, with PLAYER_2 as the side.
        if(p == Piece.PLAYER_2_KING) {
            Board.PlayerSide player = Board.PlayerSide.PLAYER_2;

            if (gameBoard.canStepDiagonal(player, i, j, i + 1, j + 1)
                    && canLandOn(gameBoard, player, i + 2, j + 2) && canJumpOver(gameBoard, player, i, j + 2, i + 2, j)) {
                captures++;
            } else if (gameBoard.canStepDiagonal(player, i, j, i - 1, j + 1)
                    && canLandOn(gameBoard, player, i - 2, j + 2) && canJumpOver(gameBoard, player, i, j + 2, i - 2, j)) {
                captures++;
            }

            if (gameBoard.canStepDiagonal(player, i, j, i + 1, j - 1)
                    && canLandOn(gameBoard, player, i + 2, j - 2) && canJumpOver(gameBoard, player, i, j - 2, i + 2, j)) {
                captures++;
            } else if (gameBoard.canStepDiagonal(player, i, j, i - 1, j - 1)
                    && canLandOn(gameBoard, player, i - 2, j - 2) && canJumpOver(gameBoard, player, i, j - 2, i - 2, j)) {
                captures++;
            }

            if (gameBoard.canJumpTo(player, i, j, i + 1, j + 1, i + 2, j + 2)
                    || gameBoard.canJumpTo(player, i, j, i - 1, j + 1, i - 2, j + 2)) {
                captures++;
            }

            if (gameBoard.canJumpTo(player, i, j, i + 1, j - 1, i + 2, j - 2)
                    || gameBoard.canJumpTo(player, i, j, i - 1, j - 1, i - 2, j - 2)) {
                captures++;
            }
        }

        // Player 1 men look only toward j+1 and j+2.
        if(p == Piece.PLAYER_1_NORMAL) {
            Board.PlayerSide player = Board.PlayerSide.PLAYER_1;

            if (gameBoard.canStepDiagonal(player, i, j, i + 1, j + 1)
                    && canLandOn(gameBoard, player, i + 2, j + 2) && canJumpOver(gameBoard, player, i, j + 2, i + 2, j)) {
                captures++;
            } else if (gameBoard.canStepDiagonal(player, i, j, i - 1, j + 1)
                    && canLandOn(gameBoard, player, i - 2, j + 2) && canJumpOver(gameBoard, player, i, j + 2, i - 2, j)) {
                captures++;
            }

            if (gameBoard.canJumpTo(player, i, j, i + 1, j + 1, i + 2, j + 2)
                    || gameBoard.canJumpTo(player, i, j, i - 1, j + 1, i - 2, j + 2)) {
                captures++;
            }
        }

        // Player 2 men look only toward j-1 and j-2.
        if(p == Piece.PLAYER_2_NORMAL) {
            Board.PlayerSide player = Board.PlayerSide.PLAYER_2;

            if (gameBoard.canStepDiagonal(player, i, j, i + 1, j - 1)
                    && canLandOn(gameBoard, player, i + 2, j - 2) && canJumpOver(gameBoard, player, i, j - 2, i + 2, j)) {
                captures++;
            } else if (gameBoard.canStepDiagonal(player, i, j, i - 1, j - 1)
                    && canLandOn(gameBoard, player, i - 2, j - 2) && canJumpOver(gameBoard, player, i, j - 2, i - 2, j)) {
                captures++;
            }

            if (gameBoard.canJumpTo(player, i, j, i + 1, j - 1, i + 2, j - 2)
                    || gameBoard.canJumpTo(player, i, j, i - 1, j - 1, i - 2, j - 2)) {
                captures++;
            }
        }

        return captures;
    }

    /**
     * Tells whether a man near its promotion column has a qualifying move, and returns false at
     * once for kings. One column away, a forward step to either row is enough. Two columns away,
     * the same step, landing and jump tests as countCaptures must pass for one row direction.
     */
    private boolean canCaptureToPromote(Board gameBoard, Piece p, int i, int j) {
        if (p == Piece.PLAYER_1_KING || p == Piece.PLAYER_2_KING) {
            return false;
        }

        // Example: with 8 columns, a player 1 man at j=6 returns true if canStepForward allows
        // (i+1,7) or (i-1,7).
        if (p == Piece.PLAYER_1_NORMAL && j == gameBoard.columnCount-2) {
            Board.PlayerSide player = Board.PlayerSide.PLAYER_1;

            if (gameBoard.canStepForward(player, i, j, i + 1, j + 1)
                    || gameBoard.canStepForward(player, i, j, i - 1, j + 1)) {
                return true;
            }
        }

        if (p == Piece.PLAYER_1_NORMAL && j == gameBoard.columnCount-3) {
            Board.PlayerSide player = Board.PlayerSide.PLAYER_1;

            if (gameBoard.canStepDiagonal(player, i, j, i + 1, j + 1)
                    && canLandOn(gameBoard, player, i + 2, j + 2)
                    && canJumpOver(gameBoard, player, i, j + 2, i + 2, j)) {
                return true;
            }

            if (gameBoard.canStepDiagonal(player, i, j, i - 1, j + 1)
                    && canLandOn(gameBoard, player, i - 2, j + 2)
                    && canJumpOver(gameBoard, player, i, j + 2, i - 2, j)) {
                return true;
            }
        }

        // Player 2 mirrors this toward column 0: j==1 needs a step onto column 0, and j==2 needs
        // the jump tests landing there.
        if (p == Piece.PLAYER_2_NORMAL && j == 1) {
            Board.PlayerSide player = Board.PlayerSide.PLAYER_2;

            if (gameBoard.canStepForward(player, i, j, i + 1, j - 1)
                    || gameBoard.canStepForward(player, i, j, i - 1, j - 1)) {
                return true;
            }
        }

        if (p == Piece.PLAYER_2_NORMAL && j == 2) {
            Board.PlayerSide player = Board.PlayerSide.PLAYER_2;

            if (gameBoard.canStepDiagonal(player, i, j, i + 1, j - 1)
                    && canLandOn(gameBoard, player, i + 2, j - 2)
                    && canJumpOver(gameBoard, player, i, j - 2, i + 2, j)) {
                return true;
            }

            if (gameBoard.canStepDiagonal(player, i, j, i - 1, j - 1)
                    && canLandOn(gameBoard, player, i - 2, j - 2)
                    && canJumpOver(gameBoard, player, i, j - 2, i - 2, j)) {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * Counts diagonal neighbours of the same side as the piece at (i,j), kings included, so the
     * result is 0 to 4. The square must be non-null because equals is called on it, and evaluate
     * calls this only after its null check.
     */
    private int countSupport(Board gameBoard, int i, int j) {
        Piece own = Piece.PLAYER_1_NORMAL;
        Piece ownK = Piece.PLAYER_1_KING;

        // Anything that is not a player 1 piece, an empty square included, is treated as player 2.
        if (!gameBoard.board[i][j].equals(Piece.PLAYER_1_NORMAL) && !gameBoard.board[i][j].equals(Piece.PLAYER_1_KING)) {
            own = Piece.PLAYER_2_NORMAL;
            ownK = Piece.PLAYER_2_KING;
        }


        int count = 0;

        // Stepping by 2 visits only the four diagonal squares. Neighbours off the board are
        // skipped, so edge pieces have fewer candidates.
        for (int k = i - 1; k <= i + 1; k += 2) {
            if (k < 0 || k >= gameBoard.rowCount) continue;

            for (int m = j - 1; m <= j + 1; m += 2) {
                if (m < 0 || m >= gameBoard.columnCount) continue;

                if (gameBoard.board[k][m] == own || gameBoard.board[k][m] == ownK) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * With the default rule, player 2's total minus player 1's is returned when turn is true and
     * negated when turn is false. With the Turkish rule, the value difference plus the count
     * difference is taken from player 2's side when turn is true and from player 1's side
     * otherwise. giveAway negates the result in both cases.
     */
    @Override
    public int evaluate(Board gameBoard, boolean turn) {
        if(!GameSettings.turkishRule) {

            int player2Score = 0;
            int player1Score = 0;

            for (int i = 0; i < gameBoard.rowCount; i++) {
                for (int j = 0; j < gameBoard.columnCount; j++) {
                    Piece p = gameBoard.board[i][j];

                    // Null squares are skipped. EMPTY_SQUARE falls to the default case and adds
                    // nothing.
                    if (p == null) continue;

                    switch (p) {
                        case PLAYER_1_NORMAL -> {
                            int pieceValue = 6;

                            int advancementValue = (canCaptureToPromote(gameBoard,p,i,j)) ? 10 : 3;

                            // A player 1 man is worth 6 on column 0 and 5 on column 1. Anywhere
                            // further it is worth 10 if canCaptureToPromote holds, otherwise 3.
                            if(j == 0) {
                                pieceValue = 6;
                            } else if(j == 1) {
                                pieceValue = 5;
                            } else if(j == gameBoard.columnCount-2) {
                                pieceValue = advancementValue;
                            } else {
                                pieceValue = advancementValue;
                            }

                            // The base value plus captures (0 to 2) plus support (0 to 4) gives a
                            // man between 3 and 16.
                            player1Score+=pieceValue;
                            player1Score+=countCaptures(gameBoard,p,i,j);
                            player1Score+=countSupport(gameBoard,i,j);
                        }

                        // A king scores a flat 15 plus up to 4 capture points, with no support
                        // bonus.
                        case PLAYER_1_KING -> {
                            player1Score += 15;
                            player1Score += countCaptures(gameBoard,p,i,j);
                        }
                        case PLAYER_2_KING -> {
                            player2Score += 15;
                            player2Score += countCaptures(gameBoard,p,i,j);
                        }
                        case PLAYER_2_NORMAL -> {

                            int pieceValue = 6;

                            int advancementValue = (canCaptureToPromote(gameBoard,p,i,j)) ? 10 : 3;

                            // Player 2's home column is columnCount-1, so the 6 and 5 values sit
                            // at the high end.
                            if(j == gameBoard.columnCount-1) {
                                pieceValue = 6;
                            } else if(j == gameBoard.columnCount-2) {
                                pieceValue = 5;
                            } else if(j == 1) {
                                pieceValue = advancementValue;
                            } else {
                                pieceValue = advancementValue;
                            }

                            player2Score+=pieceValue;
                            player2Score+=countCaptures(gameBoard,p,i,j);
                            player2Score+=countSupport(gameBoard,i,j);
                        }
                        default -> {
                        }
                    }
                }
            }

            // Example: player 1 has one king with no captures (15) and player 2 has two
            // home-column men with no bonuses (12). weightedScore is -3, so evaluate returns -3
            // for turn true and 3 for turn false, with the signs reversed under giveAway.
            int weightedScore = (player2Score - player1Score);

            if (turn) {
                return GameSettings.giveAway ? -weightedScore : weightedScore;
            }
            return GameSettings.giveAway ? weightedScore : -weightedScore;
        } else {
            // Value and piece count are tallied separately, with no capture, promotion or support
            // bonuses.
            int P1score = 0;
            int p2score = 0;

            int p1count = 0;
            int p2count = 0;

            for (int i = 0; i < gameBoard.rowCount; i++) {
                for (int j = 0; j < gameBoard.columnCount; j++) {
                    Piece p = gameBoard.board[i][j];

                    if (p == null) continue;

                    switch (p) {
                        case PLAYER_1_NORMAL -> {
                            int pieceValue = 5;

                            // A man one column from promotion is worth 10 instead of 5; for player
                            // 2 that column is 1.
                            if(j == gameBoard.columnCount-2) {
                                pieceValue = 10;
                            }

                            P1score+=pieceValue;

                            p1count++;
                        }

                        case PLAYER_1_KING -> {
                            P1score += 20;
                            // A king counts as two pieces as well as being worth 20.
                            p1count+=2;
                        }
                        case PLAYER_2_KING -> {
                            p2score += 20;
                            p2count+=2;
                        }
                        case PLAYER_2_NORMAL -> {
                            int pieceValue = 5;

                            if(j == 1) {
                                pieceValue = 10;
                            }

                            p2score+=pieceValue;

                            p2count++;
                        }
                        default -> {
                        }
                    }
                }
            }

            int weightedScore = 0;

            // Example: player 1 has two ordinary men (score 10, count 2) and player 2 has one king
            // (score 20, count 2). Turn true gives (20-10)+(2-2) = 10, and turn false gives -10.
            if (turn) {
                weightedScore = (p2score - P1score)+(p2count - p1count);
            } else {
                weightedScore = (P1score - p2score)+(p1count - p2count);
            }

            return GameSettings.giveAway ? -weightedScore : weightedScore;
        }

    }

    /**
     * Returns false if the square is off the board or holds an opponent piece, and true otherwise,
     * including for the player's own piece.
     */
    boolean canLandOn(Board gameBoard, Board.PlayerSide player, int location1, int location2) {
        if (location1 < 0 || location1 > gameBoard.rowCount - 1 || location2 < 0 || location2 > gameBoard.columnCount - 1) {
            return false;
        }

        if (player == Board.PlayerSide.PLAYER_1) {
            if (gameBoard.board[location1][location2] == Piece.PLAYER_2_NORMAL
                    || gameBoard.board[location1][location2] == Piece.PLAYER_2_KING) {
                return false;
            } else {
                return true;
            }
        } else {
            if (gameBoard.board[location1][location2] == Piece.PLAYER_1_NORMAL
                    || gameBoard.board[location1][location2] == Piece.PLAYER_1_KING) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns false if either square is off the board. Otherwise it returns true if the
     * destination is anything but EMPTY_SQUARE, null included. Failing that, it returns true
     * unless the start square holds an opponent piece.
     */
    boolean canJumpOver(Board gameBoard, Board.PlayerSide player, int startLocation1, int startLocation2, int destinationLocation1, int destinationLocation2) {
        if (startLocation1 < 0 || startLocation1 > gameBoard.rowCount - 1 || startLocation2 < 0 || startLocation2 > gameBoard.columnCount - 1
                || destinationLocation1  < 0 || destinationLocation1  > gameBoard.rowCount - 1 || destinationLocation2 < 0 || destinationLocation2 > gameBoard.columnCount - 1) {
            return false;
        }

        if (gameBoard.board[destinationLocation1][destinationLocation2] != Piece.EMPTY_SQUARE) {
            return true;
        }
        if (player == Board.PlayerSide.PLAYER_1) {
            if (gameBoard.board[startLocation1][startLocation2] == Piece.PLAYER_2_NORMAL
                    || gameBoard.board[startLocation1][startLocation2] == Piece.PLAYER_2_KING) {
                return false;
            } else {
                return true;
            }
        }
        else {
            if (gameBoard.board[startLocation1][startLocation2] == Piece.PLAYER_1_NORMAL
                    || gameBoard.board[startLocation1][startLocation2] == Piece.PLAYER_1_KING) {
                return false;
            } else {
                return true;
            }
        }
    }
}
