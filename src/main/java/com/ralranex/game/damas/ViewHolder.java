/*
 * Draws the piece in one board cell as an image inset within that cell, and sizes itself from an
 * attached Board's geometry. setBoard must be called before the view is measured or drawn, and
 * setCell supplies the row, column and piece. onDraw turns the row and column into pixel positions
 * through the board. It picks a white or black image from the piece's player and
 * GameSettings.playerOneWhite.
 */
package com.ralranex.game.damas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import androidx.core.content.res.ResourcesCompat;

public class ViewHolder extends View {
    /**
     * -1 marks a view that has not yet been given a cell through setCell.
     */
    public int row = -1;
    public int col = -1;
    Piece piece;
    Board board;
    /**
     * Pixel gap kept on every side of the piece image. For a 100 px cell starting at x = 200, the
     * image spans 203 to 297, which is 94 px wide.
     */
    final int inset = 3;

    public ViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCell(int row, int col, Piece piece) {
        this.row = row;
        this.col = col;
        this.piece = piece;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn in the layout editor preview, or for a cell whose piece is null (an
        // empty cell).
        if (isInEditMode()) {
            return;
        }

        if (piece == null) {
            return;
        }

        // The board converts the row to an x pixel and the column to a y pixel, giving the cell's
        // top-left corner. Adding cellSize to each gives the right and bottom edges before the
        // inset is taken off.
        final int x = board.rowToPixelX(row);
        final int y = board.columnToPixelY(col);

        final int cellSize = board.cellSize;

        switch (piece) {
            case PLAYER_1_KING:
                Drawable dKing;

                // Player one uses the white images when playerOneWhite is set and the black ones
                // otherwise. Player two always takes the opposite colour, so the two sides are
                // drawn in different colours.
                if (GameSettings.playerOneWhite) {
                    dKing = ResourcesCompat.getDrawable(getContext().getResources(),
                            R.drawable.whitehaji, null);
                    dKing.setBounds(x + inset, y + inset,
                            x + cellSize - inset,
                            y + cellSize - inset);
                    dKing.draw(canvas);
                } else {
                    dKing = ResourcesCompat.getDrawable(getContext().getResources(),
                            R.drawable.blackhaji, null);
                    dKing.setBounds(x + inset, y + inset,
                            x + cellSize - inset,
                            y + cellSize - inset);
                    dKing.draw(canvas);
                }

                dKing.setBounds(x + inset, y + inset,
                        x + cellSize - inset,
                        y + cellSize - inset);
                dKing.draw(canvas);
                break;
            case PLAYER_2_KING:
                Drawable dKing2;

                if (!GameSettings.playerOneWhite) {
                    dKing2 = ResourcesCompat.getDrawable(getContext().getResources(),
                            R.drawable.whitehaji, null);
                    dKing2.setBounds(x + inset, y + inset,
                            x + cellSize - inset,
                            y + cellSize - inset);
                    dKing2.draw(canvas);
                } else {
                    dKing2 = ResourcesCompat.getDrawable(getContext().getResources(),
                            R.drawable.blackhaji, null);
                    dKing2.setBounds(x + inset, y + inset,
                            x + cellSize - inset,
                            y + cellSize - inset);
                    dKing2.draw(canvas);
                }

                dKing2.setBounds(x + inset, y + inset,
                        x + cellSize - inset,
                        y + cellSize - inset);
                dKing2.draw(canvas);
                break;
            case PLAYER_1_NORMAL:
                Drawable d;
                if (GameSettings.playerOneWhite) {
                    d = ResourcesCompat.getDrawable(getContext().getResources(),
                            R.drawable.white, null);
                    d.setBounds(x + inset, y + inset,
                            x + cellSize - inset,
                            y + cellSize - inset);
                    d.draw(canvas);
                } else {
                    d = ResourcesCompat.getDrawable(getContext().getResources(),
                            R.drawable.black, null);
                    d.setBounds(x + inset, y + inset,
                            x + cellSize - inset,
                            y + cellSize - inset);
                    d.draw(canvas);
                }
                break;
            case PLAYER_2_NORMAL:
                Drawable d2;
                if (!GameSettings.playerOneWhite) {
                    d2 = ResourcesCompat.getDrawable(getContext().getResources(),
                            R.drawable.white, null);
                    d2.setBounds(x + inset, y + inset,
                            x + cellSize - inset,
                            y + cellSize - inset);
                    d2.draw(canvas);
                } else {
                    d2 = ResourcesCompat.getDrawable(getContext().getResources(),
                            R.drawable.black, null);
                    d2.setBounds(x + inset, y + inset,
                            x + cellSize - inset,
                            y + cellSize - inset);
                    d2.draw(canvas);
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // After the default measure, only the longer side is capped and the shorter side keeps its
        // measured value. The board turns the measured width and height into sizes, and the
        // smaller of the two sets the board-derived limit. The longer side becomes the smaller of
        // that limit and a board-supplied percentage of itself. Example: a 1000 x 1600 view with a
        // 60 percent cap gets a height of at most 960. A square view takes the width branch.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int widthSize = board.widthToSize(width);
        int heightSize = board.heightToSize(height);
        int size = Math.min(widthSize, heightSize);
        if (height > width) {
            int maxHeightPercentage = board.getMaxHeightPercentage();

            height = Math.min(board.maxHeightForSize(size), height * maxHeightPercentage / 100);
        } else {
            int maxWidthPercentage = board.getMaxWidthPercentage();

            width = Math.min(board.maxWidthForSize(size), width * maxWidthPercentage / 100);
        }
        setMeasuredDimension(width, height);
    }

    public void setBoard(Board board) {
        this.board = board;
    }
}
