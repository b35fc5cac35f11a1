/*
 * Maps between screen pixels and cells of a square board whose side comes from
 * GameSettings.boardSize, and sets up the starting position. The conversion overrides read
 * cellSize, boardOffsetX, boardOffsetY and flipped, and each pixel-to-cell method undoes its
 * cell-to-pixel partner. computeLayout reads cellSize, so it must run after cellSize is set.
 * initBoard rebuilds the piece array from the GameSettings flags as they stand when it runs.
 */
package com.ralranex.game.damas;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Represents a checkers board
 */
public class BoardView extends Board {

	/**
	 * Creates a standard checkers board
	 */
	public BoardView(Context context, AttributeSet attrs) {

		super(context, attrs);
		// Runs after the Board constructor, so the board takes the GameSettings size and flags in
		// force at construction.
		this.initBoard();
	}

	@Override
	protected int getMaxHeightPercentage() {
		return 75;
	}

	@Override
	protected int getMaxWidthPercentage() {
		return 65;
	}

	@Override
	protected int pixelXToRow(int pixel) {

		int row = -1;
		// Rows are measured down from boardOffsetY. For example, offset 40, cellSize 100 and pixel
		// 250 give result 2, which is row 5 on an unflipped 8-board.
		int result = (pixel - this.boardOffsetY) / this.cellSize;

		if (!this.flipped) {
			// Unless the board is flipped, row 0 is drawn at the bottom; with size 8,
			// a pixel in the first cell band gives result 0 and row 7.
			row = GameSettings.boardSize.getSize() - result - 1;
		}
		else {
			row = result;
		}

		return row;
	}

	@Override
	protected int rowToPixelX(int row) {

		int pixel = -1;

		if (!this.flipped) {
			// Returns the top edge of the row's band. With size 8, cellSize 100 and offset 40, row
			// 0 on an unflipped board is at 40 + 7*100 = 740.
			pixel = this.boardOffsetY + (GameSettings.boardSize.getSize() - 1 - row) * this.cellSize;
		}
		else {
			pixel = this.boardOffsetY + row * this.cellSize;
		}

		return pixel;
	}

	@Override
	protected int columnToPixelY(int column) {

		int pixel = -1;

		if (!this.flipped) {
			// Columns are measured rightward from boardOffsetX, so with offset 100 and cellSize
			// 100, column 2 starts at 300.
			pixel = this.boardOffsetX + column * this.cellSize;
		}
		else {
			// Columns are mirrored on a flipped board, the opposite of rows, so both views turn
			// the board a different way.
			pixel = this.boardOffsetX + (GameSettings.boardSize.getSize() - 1 - column) * this.cellSize;
		}

		return pixel;
	}

	@Override
	protected int pixelYToColumn(int pixel) {

		int column;
		// For example, offsetX 100, cellSize 100 and pixel 350 give result 2: column 2, or column
		// 5 on a flipped 8-board.
		int result = (pixel - this.boardOffsetX) / this.cellSize;

		if (!this.flipped) {
			column = result;
		}
		else {
			column = GameSettings.boardSize.getSize() - result - 1;
		}

		return column;
	}

	@Override
	protected int maxHeightForSize(int size) {
		// The argument is a cell size, and the board spans boardSize cells each way, so both
		// limits are that size times the side.
		return size * (GameSettings.boardSize.getSize());
	}

	@Override
	protected int maxWidthForSize(int size) {
		return size * (GameSettings.boardSize.getSize());
	}

	@Override
	protected int heightToSize(int height) {
		// Gives the cell size that fits the space. 800 pixels on an 8-board gives 100, and 805
		// also gives 100 because the remainder is dropped.
		return height / (GameSettings.boardSize.getSize());
	}

	@Override
	protected int widthToSize(int width) {
		return width / (GameSettings.boardSize.getSize());
	}

	@Override
	Piece getPieceAt(int row, int column) {

		Piece piece = Piece.NULL;

		// Coordinates outside the board return Piece.NULL rather than indexing the array.
		if (row >= 0 && row <= this.rowCount - 1 && column >= 0 && column <= this.columnCount - 1) {

			// Turkish boards use every square, the others only one colour
			if (!GameSettings.turkishBoard && ((GameSettings.spanishBoard && row % 2 == column % 2)
					|| (!GameSettings.spanishBoard && row % 2 != column % 2))) {
				// On a non-Spanish board the unused squares have different row and column parity,
				// such as (0,1). On a Spanish board they have equal parity, such as (0,0).
				piece = Piece.NULL;
			}
			else {
				// While state is Thinking, reads come from searchBoard instead of board.
				if (this.state == GameStatus.Thinking) {
					piece = this.searchBoard[row][column];
				}
				else {
					piece = this.board[row][column];
				}
			}
		}

		return piece;
	}

	@Override
	protected void computeLayout(int width, int height) {

		// Centres the board horizontally. Width 1000, cellSize 100 and size 8 give (1000-800)/2 =
		// 100.
		this.boardOffsetX = (width - (this.cellSize * GameSettings.boardSize.getSize())) / 2;

		// In landscape the board sits at the top edge; otherwise it is centred vertically the same
		// way.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.boardOffsetY = 0;
		}
		else {
			this.boardOffsetY = (height - (this.cellSize * GameSettings.boardSize.getSize())) / 2;
		}
	}

	/**
	 * Resets the move flags, history and no-capture count, and fills every cell of a new array;
	 * searchBoard is left untouched.
	 */
	protected void initBoard() {

		this.rowCount = this.columnCount = GameSettings.boardSize.getSize();
		this.board = new Piece[GameSettings.boardSize.getSize()][GameSettings.boardSize.getSize()];
		this.noMoves = false;
		this.showTargets = false;
		this.moveHistory = new ArrayList<>();
		this.noCaptureCount = 0;

		// Turkish is tested before Thai, so if both flags are set the Turkish layout is used.
		if (GameSettings.boardSize == GameSettings.BoardSize.EIGHT) {

			if (GameSettings.turkishBoard) { // Turkish Draughts 8x8
				for (int row = 0; row < rowCount; row++) {
					for (int column = 0; column < columnCount; column++) {
						// Player 1 fills columns 1-2 and player 2 columns 5-6 on every row, while
						// columns 0, 3, 4 and 7 stay empty.
						if (column >= 3 || column <= 0) {
							if (column <= 4 || column >= columnCount - 1) {
								this.board[row][column] = Piece.EMPTY_SQUARE;
							}
							else {
								this.board[row][column] = Piece.PLAYER_2_NORMAL;
							}
						}
						else {
							this.board[row][column] = Piece.PLAYER_1_NORMAL;
						}
					}
				}
			}
			else if (GameSettings.thaiBoard) { // Thai Checkers 8x8
				for (int row = 0; row < rowCount; row++) {
					for (int column = 0; column < columnCount; column++) {
						// Only squares of equal row and column parity hold pieces, whatever
						// spanishBoard says: columns 0-1 for player 1 and 6-7 for player 2.
						if (row % 2 == column % 2) {
							if (column < 2) {
								this.board[row][column] = Piece.PLAYER_1_NORMAL;
							}
							else if (column > 5) {
								this.board[row][column] = Piece.PLAYER_2_NORMAL;
							}
							else {
								this.board[row][column] = Piece.EMPTY_SQUARE;
							}
						}
						else {
							this.board[row][column] = Piece.EMPTY_SQUARE;
						}
					}
				}
			}
			else { // Normal 8x8 Checkers
				for (int row = 0; row < rowCount; row++) {
					for (int column = 0; column < columnCount; column++) {
						// Pieces go on the same colour that getPieceAt shows: columns 0-2 for
						// player 1 and 5-7 for player 2, with 3-4 empty.
						if (GameSettings.spanishBoard ? (row % 2 != column % 2) : (row % 2 == column % 2)) {
							if (column < 3) {
								this.board[row][column] = Piece.PLAYER_1_NORMAL;
							}
							else if (column > 4) {
								this.board[row][column] = Piece.PLAYER_2_NORMAL;
							}
							else {
								this.board[row][column] = Piece.EMPTY_SQUARE;
							}
						}
						else {
							this.board[row][column] = Piece.EMPTY_SQUARE;
						}
					}
				}
			}
		}
		else if (GameSettings.boardSize == GameSettings.BoardSize.TEN) {
			if (GameSettings.turkishBoard) {
				for (int row = 0; row < rowCount; row++) {
					for (int column = 0; column < columnCount; column++) {
						// Ten columns: player 1 gets columns 1-3 and player 2 columns 6-8, while
						// columns 0, 4, 5 and 9 stay empty.
						if (column >= 4 || column <= 0) {
							if (column <= 5 || column >= columnCount - 1) {
								this.board[row][column] = Piece.EMPTY_SQUARE;
							}
							else {
								this.board[row][column] = Piece.PLAYER_2_NORMAL;
							}
						}
						else {
							this.board[row][column] = Piece.PLAYER_1_NORMAL;
						}
					}
				}
			}
			else if (GameSettings.thaiBoard) {
				for (int row = 0; row < rowCount; row++) {

					for (int column = 0; column < columnCount; column++) {

						// Equal-parity squares only: columns 0-2 for player 1 and 7-9 for player
						// 2.
						if (row % 2 == column % 2) {

							if (column < 3) {
								this.board[row][column] = Piece.PLAYER_1_NORMAL;
							}
							else if (column > 6) {
								this.board[row][column] = Piece.PLAYER_2_NORMAL;
							}
							else {
								this.board[row][column] = Piece.EMPTY_SQUARE;
							}
						}
						else {
							this.board[row][column] = Piece.EMPTY_SQUARE;
						}
					}
				}
			}
			else {
				for (int row = 0; row < rowCount; row++) {
					for (int column = 0; column < columnCount; column++) {
						// Columns 0-3 for player 1 and 6-9 for player 2, with columns 4-5 empty.
						if (GameSettings.spanishBoard ? row % 2 != column % 2 : row % 2 == column % 2) {
							if (column < 4) {
								this.board[row][column] = Piece.PLAYER_1_NORMAL;
							}
							else if (column > 5) {
								this.board[row][column] = Piece.PLAYER_2_NORMAL;
							}
							else {
								this.board[row][column] = Piece.EMPTY_SQUARE;
							}
						}
						else {
							// Off-colour squares are stored as EMPTY_SQUARE, though getPieceAt
							// returns NULL for them unless the board is Turkish.
							this.board[row][column] = Piece.EMPTY_SQUARE;
						}
					}
				}
			}
		}
	}
}
