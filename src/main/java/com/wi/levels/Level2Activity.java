/*
 * Runs one timed session of grid questions, each shown by a GridQuizFragment offering nine
 * choices. Setup draws distinct names of any length up front. Each later call to showNextQuestion
 * swaps in the next fragment until the configured count is reached. The fragment's listener
 * callbacks set the reward from the timer, add it on a correct answer, and count wrong answers and
 * timeouts. The session ends when questions run out or the exit dialog is confirmed; either way
 * the level 2 high score is saved and ResultsActivity opens.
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
import com.wi.utils.AppHelper;
import com.wi.widget.BrandRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.TreeMap;

public class Level2Activity extends AppCompatActivity implements TimedQuestionFragment.OnAnswerListener {

  /**
   * Latest tick value from onTick, added to score on each correct answer.
   */
  private int pointsPerAnswer = 0;
  private int score;
  private int correctCount;
  private int wrongCount;
  private int skipCount;
  private int questionIndex;
  private TreeMap<String, ArrayList<String>> questionMap;
  private PublisherAdView adView;

  private void showExitDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.app_name);
    builder.setIcon(R.mipmap.ic_launcher);
    builder.setMessage(R.string.alert_dialog_end_test);
    // Confirming ends the session immediately with the points earned so far.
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
   * Collects the answer and eight other names of any length, rejecting names equal to the answer
   * ignoring case and exact repeats, then shuffles all nine. At least nine distinct names must be
   * available, or the loop keeps drawing.
   */
  private ArrayList<String> buildChoices(String answer) {
    BrandRepository db = BrandRepository.getInstance(this);
    ArrayList<String> choices = new ArrayList<>();
    choices.add(answer);
    while (choices.size() < 9) {
      String extra = db.getRandomName();
      if (!answer.equalsIgnoreCase(extra) && !choices.contains(extra)) {
        choices.add(extra);
      }
    }
    Collections.shuffle(choices, new Random(System.nanoTime()));

    return choices;
  }

  /**
   * Resets the counters and draws getQuestionsPerSession distinct answers. Unlike the other levels, no
   * name is skipped for length. The TreeMap orders answers alphabetically.
   */
  private void setupQuestions() {
    correctCount = 0;
    wrongCount = 0;
    skipCount = 0;
    int questionCount = AppHelper.getQuestionsPerSession(this);
    BrandRepository db = BrandRepository.getInstance(this);
    questionMap.clear();
    while (questionMap.size() < questionCount) {
      String answer = db.getRandomName();
      if (questionMap.containsKey(answer)) {
        continue;
      }
      ArrayList<String> choices = buildChoices(answer);
      questionMap.put(answer, choices);
    }
  }

  private void finishQuiz() {
    // Saves under the level 2 key, hands points and correct count to the results screen, and
    // finishes so back does not reopen the quiz.
    AppHelper.saveHighScore(this, R.string.keyHighScoreLevel2, score);
    Intent intent = new Intent(this, ResultsActivity.class);
    intent.putExtra(getResources().getString(R.string.keyAmountOfPoints), score);
    intent.putExtra(getResources().getString(R.string.keyAmountOfCorrectAnswers), correctCount);
    startActivity(intent);
    finish();
  }

  private void addPoints() {
    // Example: a score of 40 and a last tick of 3 give 43, shown in the title.
    score += pointsPerAnswer;
    getSupportActionBar().setTitle("Points: " + score);
  }

  private void showNextQuestion() {
    ActionBar actionBar = getSupportActionBar();
    // Without an action bar, this returns before showing a question or ending the session.
    if (actionBar == null) {
      return;
    }
    int numberOfQuestions = AppHelper.getQuestionsPerSession(this);
    if (questionIndex < numberOfQuestions) {
      GridQuizFragment fragment =
          GridQuizFragment.newInstance(questionIndex);
      FragmentTransaction ft = getFragmentManager().beginTransaction();
      ft.setCustomAnimations(R.animator.enter, R.animator.exit);
      ft.replace(R.id.layoutRootOefenen, fragment);
      // Allows the commit after state is saved, so a late callback does not throw.
      ft.commitAllowingStateLoss();
      questionIndex++;
      // Progress is 1-based because the index is incremented first: the first question formats 1
      // with the session count.
      String progressText = String.format(getResources().getString(R.string.question_progress), questionIndex, numberOfQuestions);
      actionBar.setSubtitle(progressText);
    } else {
      finishQuiz();
    }
  }

  /**
   * Returns the live map the session fills, not a copy.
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
    wrongCount++;
    AppHelper.playSound(this, R.raw.wrong);
  }

  @Override
  public void onNextQuestion() {
    showNextQuestion();
  }

  @Override
  public void onTimeout() {
    // A timeout records a skip, awards no points and moves on.
    skipCount++;
    showNextQuestion();
  }

  @Override
  public void onBackPressed() {
    showExitDialog();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_level2);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.app_name);
      // This subtitle is replaced right away by the progress text that showNextQuestion writes a
      // few lines later.
      actionBar.setSubtitle(R.string.play);
    }
    adView = findViewById(R.id.ad_view_level2);
    AppHelper.loadAdInto(this, adView);
    // The map must exist before setupQuestions calls clear on it.
    questionMap = new TreeMap<>();
    questionIndex = 0;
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
      // The up arrow goes through onBackPressed and so shows the exit dialog.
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
      // The ad resumes only when shouldShowAds allows it; otherwise the view is only hidden.
      if (AppHelper.shouldShowAds(this)) {
        adView.setVisibility(View.VISIBLE);
        adView.resume();
      } else {
        adView.setVisibility(View.GONE);
      }
    }
  }
}
