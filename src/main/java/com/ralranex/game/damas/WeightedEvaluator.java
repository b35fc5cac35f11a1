/*
 * Scores a board by scanning every square once and building, for each side, a dock total from the
 * point table below and a small extra count. The extras come from same-side diagonal neighbours,
 * forward steps, diagonal squares passing canMoveTo and isCaptureValid, and available jumps.
 * Columns act as ranks: player 1's back rank is column 0 and its men advance toward higher
 * columns, and player 2 mirrors this. A side with no pieces yields ±100000. Otherwise a side's
 * advantage combines the dock difference, its extras, the piece difference and its king count. It
 * is divided by the opponent's piece count unless longMove is set, and negated in give-away mode.
 */
package com.ralranex.game.damas;

public class WeightedEvaluator implements Evaluator {
    /**
     * Points added to a side's dock total for each piece. A plain man gets 1000, and the back and
     * second ranks get 1100 and 1050. A man that can step forward, or that matches the diagonal
     * pattern tested three columns from the far edge, gets 1500, or 2000 with
     * GameSettings.longMove. Kings get 1800 or 2500, and 1850 or 2550 on the edge squares tested
     * below; the larger values again apply with longMove.
     */
    final int manPoints = 1000;
    final int backRowScore = 1100;
    final int secondRowScore = 1050;
    final int kingPoints = 1800;
    final int kingSafePoints = 2500;
    final int kingEdgePoints = 1850;
    final int kingEdgeSafePoints = 2550;
    final int threatPoints = 1500;
    final int safeCapturePoints = 2000;


    /**
     * Counts the diagonal neighbours, up to four, that hold a man or king of the same side as the
     * piece at (piece_row, piece_column). The side is read from that square: player 1 if it holds
     * a player 1 piece, otherwise player 2.
     */
    private int countSupporters(Board b, int piece_row, int piece_column) {
        Piece supportPiece;
        Piece supportPieceKings;
        if(b.board[piece_row][piece_column].equals(Piece.PLAYER_1_NORMAL) ||
                b.board[piece_row][piece_column].equals(Piece.PLAYER_1_KING) ) {
            supportPiece = Piece.PLAYER_1_NORMAL;
            supportPieceKings = Piece.PLAYER_1_KING;
        }
        else {
            supportPiece = Piece.PLAYER_2_NORMAL;
            supportPieceKings = Piece.PLAYER_2_KING;
        }
        int piece_count = 0;
        // Steps of 2 visit only rows r-1 and r+1 and columns c-1 and c+1, which are the four
        // diagonals. Off-board neighbours are skipped, so a corner square can count at most 1.
        for (int i = piece_row - 1; i <= piece_row + 1; i += 2) {
            if (i < 0 || i >= b.rowCount) {
                continue;
            }
            for (int j = piece_column - 1; j <= piece_column + 1; j += 2) {
                if (j < 0 || j >= b.columnCount) {
                    continue;
                }
                if ((b.board[i][j].equals(supportPiece)) || (b.board[i][j].equals(supportPieceKings))) {
                    piece_count++;
                }


            }
        }
        return piece_count;
    }

    /**
     * A positive result favours the side chosen by turn: true scores the position for player 2 and
     * false for player 1.
     */
    @Override
    public int evaluate(Board b, boolean turn) {
        int r;
        int c;
        int player1_count = 0;
        int player2_count = 0;
        int player1_dock_count = 0;
        int player2_dock_count = 0;
        int player1_extra_count = 0;
        int player2_extra_count = 0;
        int player1_king_count = 0;
        int player2_king_count = 0;
        for (r = 0; r < b.rowCount; r++) {
            for (c = 0; c < b.columnCount; c++) {
                Piece piece = b.board[r][c];
                switch (piece) {
                    case PLAYER_1_NORMAL:
                    case PLAYER_1_KING:
                        //计算玩家1位置分
                        if (piece.equals(Piece.PLAYER_1_NORMAL)) {
                            // Player 1 men on columns 0 and 1 take the fixed back-rank and
                            // second-rank scores before any mobility test, so a man there never
                            // gets threat or capture points.
                            if (c == 0) {
                                player1_dock_count += backRowScore;
                            } else if (c == 1) {
                                player1_dock_count += secondRowScore;

                            } else {
                                // For player 1, forward means the next column. The first of the
                                // two forward diagonal steps that canStepForward accepts sets the
                                // score: 1500 normally, or 2000 with longMove.
                                if (b.canStepForward(Board.PlayerSide.PLAYER_1, r, c, r + 1, c + 1)) {
                                    if (GameSettings.longMove) {
                                        player1_dock_count += safeCapturePoints;
                                    } else {
                                        player1_dock_count += threatPoints;
                                    }

                                } else if (b.canStepForward(Board.PlayerSide.PLAYER_1, r, c, r - 1, c + 1)) {
                                    if (GameSettings.longMove) {
                                        player1_dock_count += safeCapturePoints;
                                    } else {
                                        player1_dock_count += threatPoints;
                                    }

                                } else if (piece.equals(Piece.PLAYER_1_NORMAL) && (c == b.columnCount - 3)) {
                                    // Reached only for a man three columns from player 2's back
                                    // edge that cannot step forward; on an 8-column board that is
                                    // column 5. It scores threat or capture points when a diagonal
                                    // neighbour is steppable, the square beyond holds no player 2
                                    // piece, and isCaptureValid accepts start (r, c+2) with end
                                    // (r±2, c). Otherwise it falls back to 1000.
                                    if (b.canStepDiagonal(Board.PlayerSide.PLAYER_1, r, c, r + 1, c + 1) && canMoveTo(b, Board.PlayerSide.PLAYER_1, r + 2, c + 2) && isCaptureValid(b, Board.PlayerSide.PLAYER_1, r, c + 2, r + 2, c)) {
                                        if (!GameSettings.longMove) {
                                            player1_dock_count += threatPoints;
                                        } else {
                                            player1_dock_count += safeCapturePoints;
                                        }
                                    } else if (b.canStepDiagonal(Board.PlayerSide.PLAYER_1, r, c, r - 1, c + 1) && canMoveTo(b, Board.PlayerSide.PLAYER_1, r - 2, c + 2) && isCaptureValid(b, Board.PlayerSide.PLAYER_1, r, c + 2, r - 2, c)) {
                                        if (!GameSettings.longMove) {
                                            player1_dock_count += threatPoints;
                                        } else
                                            player1_dock_count += safeCapturePoints;
                                    } else {
                                        player1_dock_count += manPoints;
                                    }
                                } else

                                    player1_dock_count += manPoints;
                            }
                            // Men always add their supporters; kings add them only when longMove
                            // is off.
                            player1_extra_count += countSupporters(b, r, c);
                            player1_count++;
                        } else {
                            // The condition groups as (not longMove and king at last row, column
                            // 1) or (king at second-to-last row, column 0). So only the second
                            // square can reach the longMove edge value 2550, and every other king
                            // square takes 1800 or 2500.
                            if (!GameSettings.longMove && (r == b.rowCount - 1 && c == 1) || (r == b.rowCount - 2 && c == 0)) {
                                if (!GameSettings.longMove) {
                                    player1_dock_count += kingEdgePoints;
                                } else
                                    player1_dock_count += kingEdgeSafePoints;
                            } else {
                                if (!GameSettings.longMove) {
                                    player1_dock_count += kingPoints;
                                } else
                                    player1_dock_count += kingSafePoints;
                            }
                            // With longMove on, kings get no supporter bonus, unlike men.
                            if (!GameSettings.longMove) {
                                player1_extra_count += countSupporters(b, r, c);
                            }
                            player1_count++;
                            player1_king_count++;


                        }

                        // 计算玩家1额外分
                        if (b.canStepForward(Board.PlayerSide.PLAYER_1, r, c, r + 1, c + 1)) {
                            // From here on every piece, man or king, earns one extra per forward
                            // step, per diagonal step whose far square passes the two square
                            // tests, and per available jump. That gives at most 10 per piece, on
                            // top of its supporters.
                            player1_extra_count++;
                        }

                        if (b.canStepForward(Board.PlayerSide.PLAYER_1, r, c, r - 1, c + 1)) {
                            player1_extra_count++;
                        }

                        // 可安全走到的斜向格
                        if (b.canStepDiagonal(Board.PlayerSide.PLAYER_1, r, c, r + 1, c + 1)) {
                            // This is the same diagonal test as in the man scoring above, so one
                            // pattern can raise both the dock total and the extra count.
                            if ((canMoveTo(b, Board.PlayerSide.PLAYER_1, r + 2, c + 2)) && (isCaptureValid(b, Board.PlayerSide.PLAYER_1, r, c + 2, r + 2, c))) {
                                player1_extra_count++;
                            }
                        }
                        if (b.canStepDiagonal(Board.PlayerSide.PLAYER_1, r, c, r - 1, c + 1)) {
                            if ((canMoveTo(b, Board.PlayerSide.PLAYER_1, r - 2, c + 2)) && (isCaptureValid(b, Board.PlayerSide.PLAYER_1, r, c + 2, r - 2, c))) {
                                player1_extra_count++;
                            }
                        }
                        if (b.canStepDiagonal(Board.PlayerSide.PLAYER_1, r, c, r + 1, c - 1)) {
                            if ((canMoveTo(b, Board.PlayerSide.PLAYER_1, r + 2, c - 2)) && (isCaptureValid(b, Board.PlayerSide.PLAYER_1, r, c - 2, r + 2, c))) {
                                player1_extra_count++;
                            }
                        }
                        if (b.canStepDiagonal(Board.PlayerSide.PLAYER_1, r, c, r - 1, c - 1)) {
                            if ((canMoveTo(b, Board.PlayerSide.PLAYER_1, r - 2, c - 2)) && (isCaptureValid(b, Board.PlayerSide.PLAYER_1, r, c - 2, r - 2, c))) {
                                player1_extra_count++;
                            }
                        }

                        // 可跳吃
                        if (b.canJumpTo(Board.PlayerSide.PLAYER_1, r, c, r + 1, c + 1, r + 2, c + 2)) {
                            player1_extra_count++;
                        }

                        if (b.canJumpTo(Board.PlayerSide.PLAYER_1, r, c, r - 1, c + 1, r - 2, c + 2)) {
                            player1_extra_count++;
                        }

                        if (b.canJumpTo(Board.PlayerSide.PLAYER_1, r, c, r + 1, c - 1, r + 2, c - 2)) {
                            player1_extra_count++;
                        }

                        if (b.canJumpTo(Board.PlayerSide.PLAYER_1, r, c, r - 1, c - 1, r - 2, c - 2)) {
                            player1_extra_count++;
                        }
                        break;
                    case PLAYER_2_NORMAL:
                    case PLAYER_2_KING:
                        //计算玩家2位置分
                        if (piece.equals(Piece.PLAYER_2_NORMAL)) {
                            // Player 2 mirrors player 1 with the columns reversed: its back and
                            // second ranks are the last two columns, forward is c-1, and the
                            // capture pattern is tested at column 2.
                            if (c == b.columnCount - 1) {
                                player2_dock_count += backRowScore;
                            } else if (c == b.columnCount - 2) {
                                player2_dock_count += secondRowScore;
                            } else {
                                if (b.canStepForward(Board.PlayerSide.PLAYER_2, r, c, r + 1, c - 1)) {
                                    if (GameSettings.longMove) {
                                        player2_dock_count += safeCapturePoints;
                                    } else {
                                        player2_dock_count += threatPoints;
                                    }
                                } else if (b.canStepForward(Board.PlayerSide.PLAYER_2, r, c, r - 1, c - 1)) {
                                    if (GameSettings.longMove) {
                                        player2_dock_count += safeCapturePoints;
                                    } else {
                                        player2_dock_count += threatPoints;
                                    }
                                } else if (piece.equals(Piece.PLAYER_2_NORMAL) && (c == 2)) {
                                    if (b.canStepDiagonal(Board.PlayerSide.PLAYER_2, r, c, r + 1, c - 1) && canMoveTo(b, Board.PlayerSide.PLAYER_2, r + 2, c - 2) && isCaptureValid(b, Board.PlayerSide.PLAYER_2, r, c - 2, r + 2, c)) {
                                        if (!GameSettings.longMove) {
                                            player2_dock_count += threatPoints;
                                        } else {
                                            player2_dock_count += safeCapturePoints;
                                        }
                                    } else if (b.canStepDiagonal(Board.PlayerSide.PLAYER_2, r, c, r - 1, c - 1) && canMoveTo(b, Board.PlayerSide.PLAYER_2, r - 2, c - 2) && isCaptureValid(b, Board.PlayerSide.PLAYER_2, r, c - 2, r - 2, c)) {
                                        if (!GameSettings.longMove) {
                                            player2_dock_count += threatPoints;
                                        } else
                                            player2_dock_count += safeCapturePoints;
                                    } else {
                                        player2_dock_count += manPoints;
                                    }
                                } else {
                                    player2_dock_count += manPoints;
                                }
                            }
                            player2_count++;
                            player2_extra_count += countSupporters(b, r, c);
                        } else {
                            // Same grouping as for player 1: (not longMove and row 0,
                            // second-to-last column) or (row 1, last column).
                            if (!GameSettings.longMove && (r == 0 && c == b.columnCount - 2) || (r == 1 && c == b.columnCount - 1)) {
                                if (!GameSettings.longMove) {
                                    player2_dock_count += kingEdgePoints;
                                } else
                                    player2_dock_count += kingEdgeSafePoints;
                            } else {
                                if (!GameSettings.longMove) {
                                    player2_dock_count += kingPoints;
                                } else
                                    player2_dock_count += kingSafePoints;
                            }
                            if (!GameSettings.longMove) {
                                player2_extra_count += countSupporters(b, r, c);
                            }
                            player2_count++;
                            player2_king_count++;
                        }

                        // 计算玩家2额外分
                        if (b.canStepForward(Board.PlayerSide.PLAYER_2, r, c, r + 1, c - 1)) {
                            player2_extra_count++;
                        }
                        if (b.canStepForward(Board.PlayerSide.PLAYER_2, r, c, r - 1, c - 1)) {
                            player2_extra_count++;
                        }

                        // 可安全走到的斜向格
                        if (b.canStepDiagonal(Board.PlayerSide.PLAYER_2, r, c, r + 1, c + 1)) {
                            // Player 2 checks all four diagonals exactly as player 1 does; only
                            // the occupant test in canMoveTo and isCaptureValid switches to player
                            // 1 pieces.
                            if ((canMoveTo(b, Board.PlayerSide.PLAYER_2, r + 2, c + 2)) && (isCaptureValid(b, Board.PlayerSide.PLAYER_2, r, c + 2, r + 2, c))) {
                                player2_extra_count++;
                            }
                        }
                        if (b.canStepDiagonal(Board.PlayerSide.PLAYER_2, r, c, r - 1, c + 1)) {
                            if ((canMoveTo(b, Board.PlayerSide.PLAYER_2, r - 2, c + 2)) && (isCaptureValid(b, Board.PlayerSide.PLAYER_2, r, c + 2, r - 2, c))) {
                                player2_extra_count++;
                            }
                        }
                        if (b.canStepDiagonal(Board.PlayerSide.PLAYER_2, r, c, r + 1, c - 1)) {
                            if ((canMoveTo(b, Board.PlayerSide.PLAYER_2, r + 2, c - 2)) && (isCaptureValid(b, Board.PlayerSide.PLAYER_2, r, c - 2, r + 2, c))) {
                                player2_extra_count++;
                            }
                        }
                        if (b.canStepDiagonal(Board.PlayerSide.PLAYER_2, r, c, r - 1, c - 1)) {
                            if ((canMoveTo(b, Board.PlayerSide.PLAYER_2, r - 2, c - 2)) && (isCaptureValid(b, Board.PlayerSide.PLAYER_2, r, c - 2, r - 2, c))) {
                                player2_extra_count++;
                            }
                        }

                        // 可跳吃
                        if (b.canJumpTo(Board.PlayerSide.PLAYER_2, r, c, r + 1, c + 1, r + 2, c + 2)) {
                            player2_extra_count++;
                        }
                        if (b.canJumpTo(Board.PlayerSide.PLAYER_2, r, c, r - 1, c + 1, r - 2, c + 2)) {
                            player2_extra_count++;
                        }
                        if (b.canJumpTo(Board.PlayerSide.PLAYER_2, r, c, r + 1, c - 1, r + 2, c - 2)) {
                            player2_extra_count++;
                        }
                        if (b.canJumpTo(Board.PlayerSide.PLAYER_2, r, c, r - 1, c - 1, r - 2, c - 2)) {
                            player2_extra_count++;
                        }
                        break;
                }
            }
        }


        //Ultimate WINNING Score
        if (turn && player1_count == 0) {
            // Terminal scores come before the advantage formula: the side with no pieces loses,
            // scored ±100000 from turn's view. If both counts are zero, the result is 100000 for
            // either value of turn.
            return 100000;
        } else if (turn && player2_count == 0) {
            return -100000;
        } else if (!turn && player2_count == 0) {
            return 100000;
        } else if (!turn && player1_count == 0) {
            return -100000;
        }
        // Example: dock 3000 vs 2000, extra 5 vs 3, pieces 3 vs 2, one king: 1000 + 5 + 1 + 1 =
        // 1007.
        int player2_advantage = player2_dock_count - player1_dock_count + player2_extra_count + (player2_count - player1_count) + player2_king_count;
        // The two advantages are not negatives of each other, since each adds only its own extra
        // and king counts. With the numbers above, player 1 gets -1000 + 3 - 1 + 0 = -998.
        int player1_advantage = player1_dock_count - player2_dock_count + player1_extra_count + (player1_count - player2_count) + player1_king_count;

        // Both piece counts are nonzero here, because the checks above have already returned
        // otherwise. Without longMove, each advantage is divided by the opponent's piece count
        // with integer truncation: 1007 over 2 pieces gives 503, and -998 over 3 gives -332.
        if (!GameSettings.longMove) {
            player2_advantage = player2_advantage / player1_count;
            player1_advantage = player1_advantage / player2_count;
        }


        // Give-away mode negates the chosen advantage, so a larger lead scores lower.
        if (turn) {
            if (GameSettings.giveAway) {
                return -player2_advantage;
            } else
                return player2_advantage;
        } else {
            if (GameSettings.giveAway) {
                return -player1_advantage;
            } else
                return player1_advantage;
        }


    }

    /**
     * True when (r, c) is on the board and holds no piece of player's opponent; empty squares and
     * squares with the player's own pieces both pass.
     */
    boolean canMoveTo(Board b, Board.PlayerSide player, int r, int c) {
        if (r < 0 || r > b.rowCount - 1 || c < 0 || c > b.columnCount - 1) {
            return false;
        }
        if (player == Board.PlayerSide.PLAYER_1) {
            if (b.board[r][c] == Piece.PLAYER_2_NORMAL || b.board[r][c] == Piece.PLAYER_2_KING) {
                return false;
            }
        } else {
            if (b.board[r][c] == Piece.PLAYER_1_NORMAL || b.board[r][c] == Piece.PLAYER_1_KING) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bounds-checks both squares, then returns true whenever the end square is occupied by
     * anything. Only when the end square is empty does the start square matter, and the test fails
     * if it holds an opponent piece of player.
     */
    boolean isCaptureValid(Board b, Board.PlayerSide player, int start_r, int start_c, int end_r, int end_c) {
        if (start_r < 0 || start_r > b.rowCount - 1 || start_c < 0 || start_c > b.columnCount - 1 || end_r < 0 || end_r > b.rowCount - 1 || end_c < 0 || end_c > b.columnCount - 1) {
            return false;
        }
        if (b.board[end_r][end_c] != Piece.EMPTY_SQUARE) {
            return true;
        }
        if (player == Board.PlayerSide.PLAYER_1) {
            if (b.board[start_r][start_c] == Piece.PLAYER_2_NORMAL || b.board[start_r][start_c] == Piece.PLAYER_2_KING) {
                return false;
            }
        } else {
            if (b.board[start_r][start_c] == Piece.PLAYER_1_NORMAL || b.board[start_r][start_c] == Piece.PLAYER_1_KING) {
                return false;
            }
        }
        return true;
    }

}
