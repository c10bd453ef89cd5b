/*
 * Plays each quiz level through Robolectric with real-time timers, using TestSupport.waitAndIdle
 * to let them run. A Screen tells play which views are the answers and which one is right, read
 * from the activity's own question data. play answers one question right, one wrong and lets a
 * third time out, then checks the results intent, and each test checks the stored high score.
 * Other tests drive PuzzleView's handler directly to check each walk's tile order, and cover the
 * exit dialog and how saveHighScore keeps the larger score.
 */
package com.wi.levels;

import static com.wi.TestSupport.waitAndIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wi.TestSupport;
import com.wi.carlogos.MainMenuActivity;
import com.wi.carlogos.R;
import com.wi.carlogos.ResultsActivity;
import com.wi.utils.AppHelper;
import com.wi.utils.PuzzleView;
import com.wi.widget.BrandRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * Each level played as a player plays it, with short timers: a right answer, a wrong answer and a
 * timeout, then the results; and the rules beneath: the exit dialog, PuzzleView's walks and the
 * high score.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
    /**
     * The four name buttons in screen order; index i here is answer i in the choices array.
     */
    private static final int[] ANSWER_BUTTONS = {R.id.answer_button_1, R.id.answer_button_2,
            R.id.answer_button_3, R.id.answer_button_4};

    /** The answer views of the question on screen, and which of them is right. */
    private interface Screen {
        View[] choices(View question);

        int rightIndex(View[] choices, int question);
    }

    /**
     * For levels 1, 3 and 4 the answers are the four text buttons.
     */
    private static final Screen NAME_BUTTONS = new Screen() {
        public View[] choices(View question) {
            View[] buttons = new View[4];
            for (int i = 0; i < 4; i++) {
                buttons[i] = question.findViewById(ANSWER_BUTTONS[i]);
            }
            return buttons;
        }

        public int rightIndex(View[] choices, int question) {
            Object activity = choices[0].getContext();
            // Level 3 asks for the country, so the right text is logo entry 1 of the question's
            // key. Levels 1 and 4 ask for the name, which is the question map's nth key itself;
            // level 4 runs in GenericRevealActivity.
            String right = activity instanceof Level3Activity
                    ? AppHelper.getLogoEntry((Level3Activity) activity, nthKey(((Level3Activity) activity).getQuestions(), question), 1)
                    : nthKey(activity instanceof Level1Activity ? ((Level1Activity) activity).getQuestionMap()
                    : ((GenericRevealActivity) activity).getQuestionMap(), question);
            for (int i = 0; i < choices.length; i++) {
                if (((TextView) choices[i]).getText().toString().equals(right)) {
                    return i;
                }
            }
            // Failing here means no button shows the expected answer, which is different from a
            // wrong click.
            throw new AssertionError("no button shows " + right);
        }
    };

    /**
     * Static, so it stays set across this class's tests and the warm-up runs once.
     */
    private static boolean warm;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetRepository();
        // Three questions of two seconds each, the session that play is written for.
        TestSupport.setQuizSettings(3, 2);
        if (!warm) {
            // The first quiz screen of a run takes longer to show than a question's first second.
            Robolectric.buildActivity(Level1Activity.class).setup().pause().stop().destroy();
            warm = true;
        }
    }

    private static <K> K nthKey(Map<K, ?> map, int n) {
        // Question n is taken to be the map's nth key in iteration order. Level 2's check of the
        // question text ties that order to what the screen shows.
        return new ArrayList<>(map.keySet()).get(n);
    }

    private static View question(AppCompatActivity activity) {
        // Each question is a fragment in layoutRootOefenen, so the answer views are found in its
        // view.
        return activity.getFragmentManager().findFragmentById(R.id.layoutRootOefenen).getView();
    }

    /** A button shows its feedback colour itself, a logo tile on its card. */
    private static int feedbackColour(View choice) {
        // A logo tile is an ImageView whose parent carries the colour, so the parent's background
        // is read.
        View coloured = choice instanceof ImageView ? (View) choice.getParent() : choice;
        return ((ColorDrawable) coloured.getBackground()).getColor();
    }

    private static String highScore(int level) {
        // level is the string resource id of a high score key, not a level number.
        return AppHelper.getStringPref(RuntimeEnvironment.getApplication(), level, R.string.noHighScores);
    }

    private static Intent resultsOf(AppCompatActivity activity) {
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return results;
    }

    /**
     * Three questions of two seconds: the first answered right with one second left and then
     * tapped once more, the second answered wrong, the third left to run out.
     */
    private static Intent play(AppCompatActivity activity, Screen screen) throws Exception {
        // The first wait shows question 1, and the 300 ms that follow let its timer begin, still
        // well inside its two seconds.
        waitAndIdle(0);
        waitAndIdle(300);
        View[] choices = screen.choices(question(activity));
        int right = screen.rightIndex(choices, 0);
        choices[right].performClick();
        // A second tap on another answer after the right one must change nothing: the right answer
        // stays green and the points stay at 1.
        choices[(right + 1) % choices.length].performClick();
        assertEquals(Color.GREEN, feedbackColour(choices[right]));
        assertEquals("Points: 1", activity.getSupportActionBar().getTitle());

        // 3.3 s of waiting moves the quiz on to question 2, whose subtitle is checked next.
        waitAndIdle(3300);
        assertEquals("Question 2 of 3", activity.getSupportActionBar().getSubtitle());
        choices = screen.choices(question(activity));
        right = screen.rightIndex(choices, 1);
        // The next button, with 3 wrapping to 0, is never the right one.
        int wrong = (right + 1) % choices.length;
        choices[wrong].performClick();
        assertEquals(Color.RED, feedbackColour(choices[wrong]));
        // A wrong tap colours the tapped choice red and the right choice green, and adds no point.
        assertEquals(Color.GREEN, feedbackColour(choices[right]));
        assertEquals("Points: 1", activity.getSupportActionBar().getTitle());

        waitAndIdle(3300);
        assertEquals("Question 3 of 3", activity.getSupportActionBar().getSubtitle());
        // 1.5 s into question 3 its progress bar is already at 0, but the results have not
        // started; one more second starts them.
        waitAndIdle(1500);
        assertEquals(0, ((ProgressBar) question(activity).findViewById(R.id.progressBar)).getProgress());
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitAndIdle(1000);

        Intent results = resultsOf(activity);
        // The extras are read under literal names, which must equal the resource strings' values
        // that ResultsActivity uses. One right answer out of three gives 1 point and 1 correct
        // answer.
        assertEquals(1, results.getIntExtra("keyAmountOfPoints", -1));
        assertEquals(1, results.getIntExtra("keyAmountOfCorrectAnswers", -1));
        return results;
    }

    @Test
    public void level1NamesTheLogoAndEndsOnTheResults() throws Exception {
        Level1Activity activity = Robolectric.buildActivity(Level1Activity.class).setup().get();
        Intent results = play(activity, NAME_BUTTONS);
        // The session's 1 point is the first score saved, so it becomes the high score.
        assertEquals("1", highScore(R.string.keyHighScoreLevel1));

        // The results intent is handed to ResultsActivity to check its formatted texts; a new menu
        // then shows the score on level 1's button.
        ResultsActivity shown = Robolectric.buildActivity(ResultsActivity.class, results).setup().get();
        assertEquals("Points: 1", ((TextView) shown.findViewById(R.id.tv_points)).getText().toString());
        assertEquals("Correct answers: 1", ((TextView) shown.findViewById(R.id.tv_correct_answers)).getText().toString());
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals("Level 1 (high score: 1)", ((TextView) menu.findViewById(R.id.btn_level1)).getText().toString());
    }

    @Test
    public void level2FindsTheLogoOfTheName() throws Exception {
        final Level2Activity activity = Robolectric.buildActivity(Level2Activity.class).setup().get();
        play(activity, new Screen() {
            public View[] choices(View question) {
                // Level 2 shows nine logo tiles in three rows: choice i is in row i / 3, column i
                // % 3, so index 5 is the third tile of row2.
                View[] tiles = new View[9];
                int[] rows = {R.id.row1, R.id.row2, R.id.row3};
                int[] tileIds = {R.id.iv_oefenen_1, R.id.iv_oefenen_2, R.id.iv_oefenen_3};
                for (int i = 0; i < 9; i++) {
                    tiles[i] = question.findViewById(rows[i / 3]).findViewById(tileIds[i % 3]);
                    assertNotNull(((ImageView) tiles[i]).getDrawable());
                }
                return tiles;
            }

            public int rightIndex(View[] choices, int question) {
                String name = nthKey(activity.getQuestionMap(), question);
                assertEquals(name, ((TextView) question(activity).findViewById(R.id.tv_question)).getText().toString());
                // The right tile sits at the question name's index in that question's list of
                // names.
                return activity.getQuestionMap().get(name).indexOf(name);
            }
        });
        assertEquals("1", highScore(R.string.keyHighScoreLevel2));
    }

    @Test
    public void level3NamesTheCountryOfTheLogo() throws Exception {
        Level3Activity activity = Robolectric.buildActivity(Level3Activity.class).setup().get();
        play(activity, NAME_BUTTONS);
        assertEquals("1", highScore(R.string.keyHighScoreLevel3));

        // A tap on the timed-out last question counts nothing and ends the quiz no second time.
        View[] late = NAME_BUTTONS.choices(question(activity));
        // The right answer of question 3 (index 2) is tapped after its time has run out.
        late[NAME_BUTTONS.rightIndex(late, 2)].performClick();
        waitAndIdle(3300);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void level4NamesTheLogoUnderTheTiles() throws Exception {
        // Algorithm 1 selects level 4's reveal and its high score key.
        AppHelper.saveIntPref(RuntimeEnvironment.getApplication(), R.string.keySelectedAlgorithm, 1);
        GenericRevealActivity activity = Robolectric.buildActivity(GenericRevealActivity.class).setup().get();
        play(activity, NAME_BUTTONS);
        assertEquals("1", highScore(R.string.keyHighScoreLevel4));
    }

    private static boolean marked(PuzzleView puzzle, int row, int col) {
        TableRow tableRow = (TableRow) ((TableLayout) puzzle.getChildAt(0)).getChildAt(row);
        // A tile counts as uncovered when its background is transparent.
        return ((ColorDrawable) tableRow.getChildAt(col).getBackground()).getColor() == Color.TRANSPARENT;
    }

    /**
     * One question of ten seconds, answered right once the walk has gone on for a while: by then
     * the first tile given is uncovered and the second still covered.
     */
    private static void playRevealLevel(int algorithm, int highScoreKey, int[] uncovered, int[] covered) throws Exception {
        // A single question of 10 seconds, so the walk has plenty of time to run before the tap.
        TestSupport.setQuizSettings(1, 10);
        AppHelper.saveIntPref(RuntimeEnvironment.getApplication(), R.string.keySelectedAlgorithm, algorithm);
        GenericRevealActivity activity = Robolectric.buildActivity(GenericRevealActivity.class).setup().get();
        waitAndIdle(0);
        // About 3.5 s into the walk, the first tile given must be uncovered and the second still
        // covered.
        waitAndIdle(3500);
        PuzzleView puzzle = question(activity).findViewById(R.id.puzzleview);
        assertTrue(marked(puzzle, uncovered[0], uncovered[1]));
        assertFalse(marked(puzzle, covered[0], covered[1]));
        View[] choices = NAME_BUTTONS.choices(question(activity));
        choices[NAME_BUTTONS.rightIndex(choices, 0)].performClick();
        waitAndIdle(3300);
        // A right answer on a reveal level must score more than 0, and that exact number becomes
        // the high score.
        int points = resultsOf(activity).getIntExtra("keyAmountOfPoints", -1);
        assertTrue(points > 0);
        assertEquals("" + points, highScore(highScoreKey));
    }

    @Test
    public void level5UncoversEveryOtherRow() throws Exception {
        // Algorithm 2 walks only even rows: by now row 8 column 9, its last tile, is uncovered,
        // while row 1 column 0 is never reached.
        playRevealLevel(2, R.string.keyHighScoreLevel5, new int[]{8, 9}, new int[]{1, 0});
    }

    @Test
    public void level6UncoversColumnByColumn() throws Exception {
        // Algorithm 3 walks column by column: row 9 column 0 ends the first column, and row 0
        // column 9, in the last column, is still covered.
        playRevealLevel(3, R.string.keyHighScoreLevel6, new int[]{9, 0}, new int[]{0, 9});
    }

    @Test
    public void exitDialogCancelStaysAndOkEnds() throws Exception {
        Level1Activity activity = Robolectric.buildActivity(Level1Activity.class).setup().get();
        // The 100 ms wait lets the quiz start before the halt item is clicked.
        waitAndIdle(100);
        shadowOf(activity).clickMenuItem(R.id.halt);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel closes the dialog: the quiz keeps running and nothing is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitAndIdle(0);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back opens the same dialog, and OK then ends the quiz with 0 points.
        activity.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitAndIdle(0);
        assertEquals(0, resultsOf(activity).getIntExtra("keyAmountOfPoints", -1));
    }

    /** Runs a walk step by step, as the timer's messages do. */
    private static PuzzleView walk(int mode, int steps) {
        PuzzleView puzzle = new PuzzleView(RuntimeEnvironment.getApplication(), null);
        puzzle.setUp();
        puzzle.startTimer(mode);
        // The timer is stopped at once, so only the handleMessage calls below advance the walk and
        // the step counts are exact.
        puzzle.stopTimer();
        for (int i = 0; i < steps; i++) {
            puzzle.handler.handleMessage(null);
        }
        return puzzle;
    }

    private static int markedCount(PuzzleView puzzle) {
        int count = 0;
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 10; col++) {
                count += marked(puzzle, row, col) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void puzzleWalksMarkTheirTilesInOrderAndStopAtTheEnd() {
        // Mode 1 walks row by row: 11 steps mark all of row 0, from column 0 to column 9, plus row
        // 1 column 0.
        PuzzleView rows = walk(1, 11);
        assertTrue(marked(rows, 0, 0) && marked(rows, 0, 9) && marked(rows, 1, 0));
        assertEquals(11, markedCount(rows));
        // 120 steps are more than the 100 tiles, and the count stops at 100, so the walk ends
        // instead of wrapping.
        assertEquals(100, markedCount(walk(1, 120)));

        // Mode 2 skips odd rows: step 11 lands on row 2 column 0, while row 1 stays covered.
        PuzzleView everyOther = walk(2, 11);
        assertTrue(marked(everyOther, 2, 0));
        assertFalse(marked(everyOther, 1, 0));
        PuzzleView everyOtherDone = walk(2, 80);
        // 80 steps mark only 50 tiles, five rows of ten, and row 9 is never touched.
        assertEquals(50, markedCount(everyOtherDone));
        assertFalse(marked(everyOtherDone, 9, 9));

        // Mode 3 goes down column 0 from row 0 to row 9 in 10 steps, so step 11 is row 0 of column
        // 1 and row 1 of that column is still covered.
        PuzzleView columns = walk(3, 11);
        assertTrue(marked(columns, 9, 0) && marked(columns, 0, 1));
        assertFalse(marked(columns, 1, 1));
        assertEquals(100, markedCount(walk(3, 120)));

        PuzzleView restarted = walk(1, 120);
        restarted.startTimer(1); // a walk that ended starts again
        // The restarted timer is stopped before the test returns.
        restarted.stopTimer();
    }

    @Test
    public void highScoreKeepsTheHigherScore() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        AppHelper.saveHighScore(context, R.string.keyHighScoreLevel1, 0);
        // A score of 0 leaves the level with no high score, shown as "none".
        assertEquals("none", highScore(R.string.keyHighScoreLevel1));
        AppHelper.saveHighScore(context, R.string.keyHighScoreLevel1, 7);
        AppHelper.saveHighScore(context, R.string.keyHighScoreLevel1, 5);
        // A lower score saved later leaves 7 in place, while the higher 9 then replaces it.
        assertEquals("7", highScore(R.string.keyHighScoreLevel1));
        AppHelper.saveHighScore(context, R.string.keyHighScoreLevel1, 9);
        assertEquals("9", highScore(R.string.keyHighScoreLevel1));
    }
}
