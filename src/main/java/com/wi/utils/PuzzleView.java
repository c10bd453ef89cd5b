/*
 * Custom layout that shows a 10 by 10 grid of text tiles and animates them by recoloring one tile
 * at a time. setUp must run before startTimer because it builds the tile array and attaches the
 * table. A java.util.Timer then ticks every 50 ms after a 300 ms delay, and each tick posts a
 * message to the handler so the tile change runs on the handler's thread rather than the timer's.
 * The mode picks the visiting order, and the shared row, column and firstRun fields carry the
 * position between ticks until the timer stops. onMeasure and a one-time layout callback size the
 * table as a centred square.
 */
package com.wi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wi.carlogos.R;

import java.util.Timer;
import java.util.TimerTask;

public class PuzzleView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private TableLayout tableLayout;
    private TextView[][] tiles;
    private Context context;
    private Timer timer;
    /**
     * 2 marks every other row, 3 goes column by column, and any other value goes row by row.
     */
    private int mode;
    private int column;
    private int row;
    /**
     * startTimer sets this to true so the next step resets the position to the first tile.
     */
    private boolean firstRun = true;
    /**
     * Runs on the timer's background thread, so it only posts message 1. The handler ignores the
     * message's what value.
     */
    private class StepTask extends TimerTask {
        @Override
        public void run() {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    // Advances the tile animation one step in the order chosen by the mode
    public Handler handler = new Handler() {
        // new Handler() binds to the looper of the thread that constructs the view, so tile
        // changes run there and not on the timer thread.
        @Override
        public void handleMessage(Message msg) {
            switch (mode) {
                case 2:
                    stepRowsByTwo();
                    break;
                case 3:
                    stepColumns();
                    break;
                default:
                    stepRowsByOne();
                    break;
            }
        }
    };

    public PuzzleView(Context context, AttributeSet ats) {
        super(context, ats);
        this.context = context;
        // Waits for the first global layout so the board can be sized once the real dimensions are
        // known.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void stepRowsByOne() {
        // Starting column at -1 makes the first increment land on (0,0). The order runs (0,0) to
        // (0,9), then (1,0) to (9,9). The 100 tiles take about five seconds at 50 ms a tick, and
        // the 101st tick finds row 10 and stops.
        if (firstRun) {
            column = -1;
            row = 0;
            firstRun = false;
        }
        column++;
        if (column > 9) {
            row++;
            column = 0;
        }
        if (row < 10) {
            markTile(row, column);
        } else {
            stopTimer();
        }
    }

    private void stepRowsByTwo() {
        if (firstRun) {
            column = -1;
            row = 0;
            firstRun = false;
        }
        column++;
        if (column > 9) {
            // Only rows 0, 2, 4, 6 and 8 are marked, which is 50 tiles, before row reaches 10 and
            // the timer stops.
            row += 2;
            column = 0;
        }
        if (row < 10) {
            markTile(row, column);
        } else {
            stopTimer();
        }
    }

    private void stepColumns() {
        // Mirrors the row stepping: row starts at -1 and walks down each column, (0,0), (1,0) to
        // (9,0), then (0,1), and the timer stops once column reaches 10.
        if (firstRun) {
            column = 0;
            row = -1;
            firstRun = false;
        }
        row++;
        if (row > 9) {
            column++;
            row = 0;
        }
        if (column < 10) {
            markTile(row, column);
        } else {
            stopTimer();
        }
    }

    private void styleTile(TextView tile) {
        tile.setGravity(Gravity.CENTER);
        tile.setTextColor(getResources().getColor(R.color.numeric_tile_text));
        tile.setBackgroundColor(getResources().getColor(R.color.numeric_tile_background));
    }

    /**
     * Tiles are kept in tiles[row][col] for markTile and layoutBoard. The table is not shown until
     * attachBoard adds it.
     */
    protected void buildBoard() {
        TableRow tableRow;
        int numRows = 10;
        int numCols = 10;
        TextView tile;
        TableLayout.LayoutParams layoutSettings = new TableLayout.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1.0f
        );

        tableLayout = new TableLayout(context);
        tableLayout.setStretchAllColumns(true);
        tableLayout.setLayoutParams(layoutSettings);

        tiles = new TextView[numRows][numCols];

        for (int row = 0; row < numRows; row++) {
            tableRow = new TableRow(context);
            tableRow.setLayoutParams(layoutSettings);

            for (int col = 0; col < numCols; col++) {
                tile = new TextView(context);
                tiles[row][col] = tile;
                styleTile(tile);
                tableRow.addView(tile);
            }
            tableLayout.addView(tableRow);
        }
    }

    public void setUp() {
        buildBoard();
        attachBoard();
    }

    /**
     * buildBoard must have run first, and row and col must each lie in 0..9.
     */
    public void markTile(int row, int col) {
        tiles[row][col].setBackgroundColor(getResources().getColor(R.color.blank_tile));
        invalidate();
    }

    protected void layoutBoard(int width, int height) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if ((width < 10) || (height < 10)) {
            throw new UnsupportedOperationException("Screen size (" + width + " x " + height + ") too small for a board of 10 rows");
        }
        // Forces a square of side min(width, height). 1080x1500 gives a 1080 square of 108 px
        // cells. 1085x1920 becomes 1085, rounds down to 1080, and also gives 108 px cells.
        float displayRatio = (float) width / height;
        float imageRatio = 1f;

        if (displayRatio > imageRatio) {
            int newWide = height;
            if (newWide < 10) {
                throw new UnsupportedOperationException("Need a wider image to make a board: scaled to " + newWide + " pixels, need " + 10);
            }
            width = newWide;
        } else {
            int newHigh = width;
            if (newHigh < 10) {
                throw new UnsupportedOperationException("Need a taller image to make a board: scaled to " + newHigh + " pixels, need " + 10);
            }
            height = newHigh;
        }
        // Round the board down to a multiple of the tile count
        height -= (height % 10);
        width -= (width % 10);

        RelativeLayout.LayoutParams tableLayoutParams = new RelativeLayout.LayoutParams(width, height);
        tableLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tableLayout.setLayoutParams(tableLayoutParams);

        // After the rounding, ten cells fill each side exactly with no leftover pixels.
        int cellWide = width / 10;
        int cellHigh = height / 10;
        TableRow.LayoutParams cellLayout = new TableRow.LayoutParams(cellWide, cellHigh);

        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                tiles[i][j].setLayoutParams(cellLayout);
            }
        }
    }

    public void attachBoard() {
        // Removing the old children first means a second setUp replaces the board instead of
        // stacking a new table on the old one.
        removeAllViews();
        addView(tableLayout);
        invalidate();
    }

    public void startTimer(int mode) {
        // A call made while a run is active is ignored and keeps the current mode.
        if (timer != null) {
            return;
        }
        this.mode = mode;
        firstRun = true;
        timer = new Timer();
        timer.scheduleAtFixedRate(new StepTask(), 300, 50);
    }

    public void stopTimer() {
        // The step methods also call this once the last tile is passed. Setting timer to null lets
        // startTimer begin a new run, and repeated calls do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
            Log.i("CarLogos", "run: stop");
        }
    }

    @Override
    public void onGlobalLayout() {
        int width = getWidth();
        int height = getHeight();
        // Sizing is skipped if setUp hasn't attached the board yet. The listener removes itself
        // after the first callback, so later resizes are handled only by onMeasure.
        if (this.getChildCount() > 0) {
            layoutBoard(width, height);
        }
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        // The board is resized on every measure with nonzero specs, then super.onMeasure measures
        // the children with the new parameters. A size under 10 pixels makes layoutBoard throw.
        if ((widthMeasureSpec != 0) && (heightMeasureSpec != 0)) {
            if (this.getChildCount() > 0) {
                layoutBoard(viewWidth, viewHeight);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
