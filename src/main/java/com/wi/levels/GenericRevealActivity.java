/*
 * Runs one timed multiple-choice session. onCreate draws a fixed set of distinct names, pairs each
 * with four shuffled choices, then shows one PuzzleQuizFragment per question. The fragment
 * listener's callbacks update a shared score: each correct answer adds the last tick value
 * reported. When the question count is reached, or the player confirms the exit dialog, the score
 * is saved under a high-score key chosen by a stored preference and ResultsActivity is started. A
 * banner ad is loaded once, then paused, resumed or hidden along with the activity lifecycle.
 */
package com.wi.levels;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.wi.carlogos.R;
import com.wi.carlogos.ResultsActivity;
import com.wi.utils.AdTiming;
import com.wi.utils.AppHelper;
import com.wi.widget.BrandRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.TreeMap;

public class GenericRevealActivity extends AppCompatActivity implements TimedQuestionFragment.OnAnswerListener {

    /**
     * Holds the most recent value passed to onTick. addPoints adds it, so the reward follows
     * whatever the timer last reported.
     */
    private int pointsPerAnswer = 0;
    private int score;
    private int correctCount;
    /**
     * Index of the next question to show, which equals the number of questions already displayed.
     */
    private int questionIndex;
    /**
     * Maps each answer name to its list of choices, and the answer itself is among them.
     */
    private TreeMap<String, ArrayList<String>> questionMap;
    private PublisherAdView adView;

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(R.string.alert_dialog_end_test);
        // Confirming ends the session at once and saves the current score even if questions
        // remain.
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishQuiz();
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // simply dismiss
            }
        });
        builder.create().show();
    }

    /**
     * Starts from the answer and adds random names until four are held. It skips any name of
     * MAX_NAME_LENGTH or more characters, any equal to the answer ignoring case, and any already
     * present by exact match. The shuffle with a time-based seed then moves the answer to a random
     * slot.
     */
    private ArrayList<String> buildChoices(String answer) {
        BrandRepository db = BrandRepository.getInstance(this);
        ArrayList<String> choices = new ArrayList<>();
        choices.add(answer);
        while (choices.size() < 4) {
            String extra = db.getRandomName();
            if (extra.length() >= AdTiming.MAX_NAME_LENGTH) {
                continue;
            }
            if (!answer.equalsIgnoreCase(extra) && !choices.contains(extra)) {
                choices.add(extra);
            }
        }
        Collections.shuffle(choices, new Random(System.nanoTime()));

        return choices;
    }

    /**
     * Fills questionMap with getQuestionsPerSession distinct answers, each mapped to its choice list.
     * The TreeMap keeps answers in sorted order, not draw order. The loop never ends if the
     * repository lacks enough distinct short names.
     */
    private void setupQuestions() {
        correctCount = 0;
        int questionCount = AppHelper.getQuestionsPerSession(this);
        BrandRepository db = BrandRepository.getInstance(this);
        questionMap.clear();
        while (questionMap.size() < questionCount) {
            String answer = db.getRandomName();
            if (questionMap.containsKey(answer) || answer.length() >= AdTiming.MAX_NAME_LENGTH) {
                continue;
            }
            ArrayList<String> choices = buildChoices(answer);
            questionMap.put(answer, choices);
        }
    }

    private void finishQuiz() {
        // Values 1, 2 and 3 select the Level4, Level5 and Level6 high-score keys. Any other value
        // falls back to Level4, the same as the default of 1.
        int selected = AppHelper.getIntPref(this, R.string.keySelectedAlgorithm, 1);
        switch (selected) {
            case 1:
                AppHelper.saveHighScore(this, R.string.keyHighScoreLevel4, score);
                break;
            case 2:
                AppHelper.saveHighScore(this, R.string.keyHighScoreLevel5, score);
                break;
            case 3:
                AppHelper.saveHighScore(this, R.string.keyHighScoreLevel6, score);
                break;
            default:
                AppHelper.saveHighScore(this, R.string.keyHighScoreLevel4, score);
                break;
        }
        Intent intent = new Intent(this, ResultsActivity.class);
        intent.putExtra(getResources().getString(R.string.keyAmountOfPoints), score);
        intent.putExtra(getResources().getString(R.string.keyAmountOfCorrectAnswers), correctCount);
        // The results screen receives points and correct count. finish() removes this activity, so
        // going back from results does not return to the ended quiz.
        startActivity(intent);
        finish();
    }

    private void addPoints() {
        // Example: a score of 30 with a last tick of 8 becomes 38, and the title shows that total.
        score += pointsPerAnswer;
        getSupportActionBar().setTitle("Points: " + score);
    }

    private void showNextQuestion() {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, the method returns without showing a question or ending the quiz.
        if (actionBar == null) {
            return;
        }
        int numberOfQuestions = AppHelper.getQuestionsPerSession(this);
        if (questionIndex < numberOfQuestions) {
            PuzzleQuizFragment fragment =
                    PuzzleQuizFragment.newInstance(questionIndex);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.animator.enter, R.animator.exit);
            ft.replace(R.id.layoutRootOefenen, fragment);
            // Lets the replace go through even after the activity state was saved, rather than
            // throwing. The change may then be lost on restore.
            ft.commitAllowingStateLoss();
            questionIndex++;
            // questionIndex is incremented first, so the progress is 1-based. With 10 questions,
            // the first call formats 1 and 10 and the tenth formats 10 and 10; the next call
            // finishes the quiz.
            String progressText = String.format(getResources().getString(R.string.question_progress), questionIndex, numberOfQuestions);
            actionBar.setSubtitle(progressText);
        } else {
            finishQuiz();
        }
    }

    /**
     * Returns the live map, not a copy, so any change by a caller affects this session's
     * questions.
     */
    public TreeMap<String, ArrayList<String>> getQuestionMap() {
        return questionMap;
    }

    @Override
    public void onTick(int ticks) {
        pointsPerAnswer = ticks;
    }

    @Override
    public void onCorrectAnswer() {
        correctCount++;
        addPoints();
        AppHelper.playSound(this, R.raw.ok);
    }

    @Override
    public void onWrongAnswer() {
        AppHelper.playSound(this, R.raw.wrong);
    }

    @Override
    public void onNextQuestion() {
        showNextQuestion();
    }

    /**
     * A timeout awards nothing and moves straight to the next question.
     */
    @Override
    public void onTimeout() {
        showNextQuestion();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always asks for confirmation first.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_level_generic);
        // The map must exist before setupQuestions clears it, and questions must be drawn before
        // the first fragment is shown.
        questionMap = new TreeMap<>();
        questionIndex = 0;
        adView = findViewById(R.id.ad_view_level4);
        AppHelper.loadAdInto(this, adView);
        setupQuestions();
        showNextQuestion();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.quiz_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed, so it shows the same exit dialog as the
            // halt item.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.halt:
                showExitDialog();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            // The ad is shown and resumed only when shouldShowAds allows it; otherwise the view is
            // only hidden.
            if (AppHelper.shouldShowAds(this)) {
                adView.setVisibility(View.VISIBLE);
                adView.resume();
            } else {
                adView.setVisibility(View.GONE);
            }
        }
    }
}
