/*
 * Draws a letter index strip at the right edge of a ListView and lets the user drag on it to jump
 * between sections. A small state machine drives its visibility: show() starts a fade-in, the
 * Handler steps fadeAlpha every 10 ms, READY holds the strip, and FADING waits 3 s before fading
 * out to IDLE. The owning view must forward onSizeChanged, draw and onTouchEvent to it. Section
 * titles and positions come from the adapter's SectionIndexer or from the BrandListAdapter's
 * AlphabetIndexer.
 */
package com.wi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Fast scroller for a list view.
 */
public class FastScroller {
    private boolean alwaysShow = false;

    private int viewWidth;
    private int viewHeight;
    private float density;
    private float scaledDensity;

    private Paint trackPaint = new Paint();
    private Paint textPaint = new Paint();

    private RectF trackBounds;
    private float indexWidth;
    private float margin;
    private float padding;

    private boolean showTrack = true;

    private int trackColor = 0xFF000000;
    private int textColor = 0xFFFFFFFF;

    /**
     * Holds one of the four STATE_ constants; while it is IDLE, draw does nothing and touches are
     * ignored.
     */
    private int state = STATE_IDLE;

    private float fadeAlpha;

    /**
     * The section under the finger while dragging, or -1 when no preview box should be drawn.
     */
    private int selectedIndex = -1;

    private static final int STATE_IDLE = 0;
    private static final int STATE_VISIBLE = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_FADING = 3;

    private boolean dragging = false;

    private ListView listView = null;

    private SectionIndexer indexer = null;
    private String[] sections = null;

    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (state) {
                case STATE_VISIBLE:
                    // Each tick closes a fifth of the gap to 1: from 0 it goes 0.2, 0.36, 0.488
                    // and passes 0.9 on the eleventh tick, about 110 ms in, then snaps to 1.
                    fadeAlpha += 0.2 * (1f - fadeAlpha);
                    if (fadeAlpha > 0.9) {
                        fadeAlpha = 1f;
                        setState(STATE_READY);
                    }
                    break;

                case STATE_READY:
                    // Reached by the tick scheduled just after the fade-in completes. Switching to
                    // FADING resets alpha to 1 and delays the first fade step by 3000 ms.
                    if (!alwaysShow) {
                        setState(STATE_FADING);
                    }

                    // Returns without invalidating or rescheduling: with alwaysShow, READY holds
                    // until something else changes the state.
                    return;

                case STATE_FADING:
                    // Each tick keeps four fifths: from 1 it goes 0.8, 0.64, 0.512 and drops below
                    // 0.1 on the eleventh tick, then snaps to 0 and goes IDLE.
                    fadeAlpha -= 0.2 * fadeAlpha;
                    if (fadeAlpha < 0.1) {
                        fadeAlpha = 0f;
                        setState(STATE_IDLE);
                    }
                    break;

                default:
                    return;
            }

            listView.invalidate();
            // The tick that follows the switch to IDLE falls into the default case, which ends the
            // loop.
            scheduleFade(10);
        }
    };

    public FastScroller(Context context, ListView listView) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        this.listView = listView;

        // Only the adapter attached at construction is read; an adapter set later needs its own
        // setAdapter call.
        setAdapter(listView.getAdapter());

        // Converts a 20 dp strip width, 10 dp margin and 5 dp padding into pixels; the text size
        // uses scaledDensity so it follows the user's font scale.
        indexWidth = 20 * density;
        margin = 10 * density;
        padding = 5 * density;

        trackPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(12 * scaledDensity);
    }

    private boolean isTouchInside(float x, float y) {
        // The right edge is not tested, so a touch in the margin to the right of the strip also
        // counts.
        return x >= trackBounds.left
                && y >= trackBounds.top
                && y <= trackBounds.top + trackBounds.height();
    }

    private void scheduleFade(long delay) {
        // Message 0 is the only animation message, and removing it first keeps at most one tick
        // pending.
        animationHandler.removeMessages(0);
        animationHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }

    private int getSectionAt(float y) {
        if ((sections == null) || (sections.length == 0)) {
            return 0;
        }

        if (y < trackBounds.top + margin) {
            return 0;
        } else if (y >= trackBounds.top + trackBounds.height() - margin) {
            return sections.length - 1;
        } else {
            // The strip minus its top and bottom margins is split into equal slices. With height
            // 500, margin 10 and 26 sections, each slice is about 18.46 px, so a touch 100 px
            // below the top margin lands in section 5.
            return (int) ((y - trackBounds.top - margin) / ((trackBounds.height() - 2 * margin) / sections.length));
        }
    }

    private void setState(int newState) {
        if ((newState < STATE_IDLE) || (newState > STATE_FADING)) {
            return;
        }

        state = newState;

        switch (state) {
            case STATE_IDLE:
                animationHandler.removeMessages(0);
                break;

            case STATE_VISIBLE:
                fadeAlpha = 0f;
                scheduleFade(0);
                break;

            case STATE_READY:
                // Stopping ticks here freezes fadeAlpha where it is, so READY entered by a touch
                // during the fade-in keeps the partial opacity.
                animationHandler.removeMessages(0);
                break;

            case STATE_FADING:
                fadeAlpha = 1f;
                scheduleFade(3000);
                break;
        }
    }

    public void draw(Canvas canvas) {
        if (state == STATE_IDLE) {
            return;
        }

        if (showTrack) {
            drawTrack(canvas);
        }

        if ((sections != null) && (sections.length > 0)) {
            drawPreview(canvas);
            drawLetters(canvas);
        }
    }

    public void drawPreview(Canvas canvas) {
        if (this.selectedIndex < 0) {
            return;
        }

        Paint previewPaint = new Paint();
        previewPaint.setColor(0xFF000000);
        previewPaint.setAlpha(96);
        previewPaint.setAntiAlias(true);
        previewPaint.setShadowLayer(3, 0, 0, 0x40000000);

        Paint previewTextPaint = new Paint();
        previewTextPaint.setColor(0xFFFFFFFF);
        previewTextPaint.setAntiAlias(true);
        previewTextPaint.setTextSize(50 * scaledDensity);

        float previewTextWidth = previewTextPaint.measureText(sections[selectedIndex]);
        // The preview box is square, with a side equal to the text height plus padding on both
        // sides, and it is centred in the view.
        float previewSize = 2 * padding + previewTextPaint.descent() - previewTextPaint.ascent();

        RectF previewRect = new RectF(
                (viewWidth - previewSize) / 2,
                (viewHeight - previewSize) / 2,
                (viewWidth - previewSize) / 2 + previewSize,
                (viewHeight - previewSize) / 2 + previewSize
        );

        canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
        canvas.drawText(sections[selectedIndex],
                previewRect.left + (previewSize - previewTextWidth) / 2 - 1,
                previewRect.top + padding - previewTextPaint.ascent() + 1,
                previewTextPaint);
    }

    public void drawTrack(Canvas canvas) {
        trackPaint.setColor(trackColor);
        // The track alpha never goes above 64 of 255, so the track stays translucent even at full
        // fade.
        trackPaint.setAlpha((int) (fadeAlpha * 64));
        canvas.drawRoundRect(trackBounds, 5 * density, 5 * density, trackPaint);
    }

    public void drawLetters(Canvas canvas) {
        textPaint.setColor(textColor);
        textPaint.setAlpha((int) (fadeAlpha * 255));

        float sectionHeight = (trackBounds.height() - 2 * margin) / sections.length;
        // This is the vertical slack that centres each letter in its slice. Subtracting ascent,
        // which is negative, moves from the slice top down to the baseline.
        float textPadding = (sectionHeight - (textPaint.descent() - textPaint.ascent())) / 2;

        for (int i = 0; i < sections.length; i++) {
            float textWidth = textPaint.measureText(sections[i]);

            canvas.drawText(sections[i],
                    trackBounds.left + (indexWidth - textWidth) / 2,
                    trackBounds.top + margin + i * sectionHeight + textPadding - textPaint.ascent(),
                    textPaint
            );
        }
    }

    public void startFadeOut() {
        if (state == STATE_READY) {
            setState(STATE_FADING);
        }
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        viewWidth = width;
        viewHeight = height;

        // The strip sits one margin in from the right, top and bottom edges; with width 1080 and
        // density 3 it spans x 990 to 1050. Drawing and touch hit-testing both read trackBounds,
        // so this must run before the scroller is shown.
        trackBounds = new RectF(width - margin - indexWidth, margin, width - margin, height - margin);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if ((state != STATE_IDLE) && isTouchInside(ev.getX(), ev.getY())) {
                    setState(STATE_READY);
                    dragging = true;

                    selectedIndex = getSectionAt(ev.getY());
                    // Jumps the list to the first item of the touched section; the setState(READY)
                    // call above stops any fade, so the strip stays up while dragging.
                    listView.setSelection(indexer.getPositionForSection(selectedIndex));

                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // While dragging, move events are consumed even outside the strip, but the
                // selection changes only while the finger is inside it.
                if (dragging) {
                    if (isTouchInside(ev.getX(), ev.getY())) {
                        selectedIndex = getSectionAt(ev.getY());
                        listView.setSelection(indexer.getPositionForSection(selectedIndex));
                    }

                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Clearing the index hides the preview box; the up event is still not
                    // consumed.
                    selectedIndex = -1;
                }

                if (!alwaysShow && (state == STATE_READY)) {
                    setState(STATE_FADING);
                }

        }

        return false;
    }

    public void setAdapter(Adapter adapter) {
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            // The cast needs getSections to return a String array, which AlphabetIndexer does.
            sections = (String[]) indexer.getSections();
        } else if (adapter instanceof BrandListAdapter) {
            indexer = ((BrandListAdapter) adapter).getSectionIndexer();
            sections = (String[]) indexer.getSections();
        }
    }

    public void setAlwaysShow(boolean value) {
        alwaysShow = value;
    }

    public void setTextColor(int color) {
        textColor = color;
    } // setTextColor

    public void setShowTrack(boolean value) {
        showTrack = value;
    } // setShowTrack

    public void show() {
        if (state == STATE_IDLE) {
            setState(STATE_VISIBLE);
        } else if (state == STATE_FADING) {
            // Re-entering FADING resets alpha to 1 and restarts the 3 s delay; the VISIBLE and
            // READY states are left as they are.
            setState(STATE_FADING);
        }
    }
} // FastScroller
