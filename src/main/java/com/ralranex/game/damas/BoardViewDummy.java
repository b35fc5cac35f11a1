package com.ralranex.game.damas;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

/**
 * Represents a checkers board
 */
public class BoardViewDummy extends Board {

	/**
	 * Display style asked for by the watch screen; this view draws the same way for any value.
	 */
	int style;
	/**
	 * While true no piece is drawn, for a channel that has no game.
	 */
	boolean empty;
	/**
	 * Set when the streamed pieces use every square, as on Turkish boards.
	 */
	boolean turkishLayout;

	/**
	 * Creates a standard checkers board
	 */
	public BoardViewDummy(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Set after super so these values replace whatever the base constructor set.
		super.repeatCount = 1;
		super.pieceMargin = 2;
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
		int result = (pixel - boardOffsetY) / cellSize;

		if (!flipped) {
			// Uses rowCount rather than the global size, so this view follows the size fixed at
			// initBoard.
			row = rowCount - result - 1;
		}
		else {
			row = result;
		}

		return row;
	}

	@Override
	protected int rowToPixelX(int row) {

		int pixel = -1;

		if (!flipped) {
			pixel = boardOffsetY + (rowCount - 1 - row) * cellSize;
		}
		else {
			pixel = boardOffsetY + row * cellSize;
		}

		return pixel;
	}

	@Override
	protected int columnToPixelY(int column) {

		int pixel = -1;

		if (!flipped) {
			pixel = boardOffsetX + column * cellSize;
		}
		else {
			pixel = boardOffsetX + (rowCount - 1 - column) * cellSize;
		}

		return pixel;
	}

	@Override
	protected int pixelYToColumn(int pixel) {

		int column = -1;
		int result = (pixel - boardOffsetX) / cellSize;

		if (!flipped) {

			column = result;

		}
		else {

			column = rowCount - result - 1;
		}

		return column;
	}

	@Override
	protected int maxHeightForSize(int size) {
		return size * (rowCount);
	}

	@Override
	protected int maxWidthForSize(int size) {
		return size * (rowCount);
	}

	@Override
	protected int heightToSize(int height) {
		return height / (rowCount);
	}

	@Override
	protected int widthToSize(int width) {
		return width / (rowCount);
	}

	@Override
	Piece getPieceAt(int row, int column) {

		Piece piece = Piece.NULL;

		if (!empty && row >= 0 && row <= rowCount - 1 && column >= 0 && column <= columnCount - 1) {

			// Turkish layouts use every square, the others only one colour
			if (!turkishLayout && row % 2 != column % 2) {
				piece = Piece.NULL;

			}
			else {
				if (state == GameStatus.Thinking) {
					piece = searchBoard[row][column];
				}
				else {
					piece = board[row][column];
				}

			}

		}

		return piece;
	}

	@Override
	protected void computeLayout(int width, int height) {

		boardOffsetX = (width - (cellSize * rowCount)) / 2;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			boardOffsetY = 0;
		}
		else {
			boardOffsetY = (height - (cellSize * rowCount)) / 2;
		}
	}

	protected void initBoard() {

		// Only the array is allocated; every cell stays null until filled from elsewhere.
		columnCount = rowCount = GameSettings.boardSize.getSize();
		board = new Piece[GameSettings.boardSize.getSize()][GameSettings.boardSize.getSize()];
	}

	/**
	 * Allocates the board again for rowCount x columnCount, after the streamed size changed, and
	 * measures the view again for the new size.
	 */
	void resizeBoard() {
		board = new Piece[rowCount][columnCount];
		requestLayout();
	}

	/**
	 * Reads the layout from the squares just set: a piece on a square of the colour the other
	 * layouts leave unused means every square is in use.
	 */
	void refreshBoard() {
		turkishLayout = false;
		for (int row = 0; row < rowCount; row++) {
			for (int column = 0; column < columnCount; column++) {
				Piece piece = board[row][column];
				if (row % 2 != column % 2 && piece != null && piece != Piece.EMPTY_SQUARE && piece != Piece.NULL) {
					turkishLayout = true;
				}
			}
		}
	}

}
