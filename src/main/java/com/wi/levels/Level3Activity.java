package com.wi.levels;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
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

/**
 * Level 3 quiz screen. It draws a full set of questions up front, then shows them one
 * TextQuizFragment at a time. It receives the tick, answer and timeout events from each fragment
 * through OnAnswerListener.
 */
public class Level3Activity
    extends AppCompatActivity
    implements TimedQuestionFragment.OnAnswerListener {
  private int questionIndex;  // question index
  private int correctCount;  // number of correct answers
  private int wrongCount;    // number of incorrect answers
  private int timeoutCount;  // number of questions beyond time limits

  /**
   * Keyed by logo index. Each value holds four names, one of them correct. As a TreeMap it
   * iterates in ascending key order, so the fragment's n-th question is the n-th smallest key, not
   * the n-th one drawn.
   */
  private TreeMap<Integer, ArrayList<String>> questions; // all questions index:answers
  /**
   * Overwritten on every countdown tick with the seconds left. A correct answer therefore earns
   * the seconds that remained, e.g. answering with 7 of 10 seconds left adds 7.
   */
  private int pointsPerQuestion = 0;  // points per question
  private int score;                           // total points

  /**
   * The view, will be used to load the AD
   */
  private PublisherAdView adView;

  /**
   * Shows an alert popup and offers Ok/Cancel action
   */
  private void showExitDialog () {
    final Builder builder = new Builder(this);
    builder.setTitle(R.string.app_name);
    builder.setIcon(R.mipmap.ic_launcher);
    builder.setMessage(R.string.alert_dialog_end_test);
    builder.setPositiveButton(R.string.alert_dialog_ok, new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        finishQuiz();
      }
    });
    builder.setNegativeButton(R.string.alert_dialog_cancel, new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // nothing to do, stay in quiz
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Build a list of questions + answers
   * @param correct logo id that is the correct answer
   * @return an ArrayList with all items to display
   */
  private ArrayList<String> buildAnswers (int correct) {
    BrandRepository brandRepo = BrandRepository.getInstance(this);
    ArrayList<String> list = new ArrayList<>();
    String nameCorrect = AppHelper.getLogoEntry(this, correct, 1);
    list.add(nameCorrect);
    while (list.size()<4) {
      int random = brandRepo.getRandomIndex();
      String nameRandom = AppHelper.getLogoEntry(this, random, 1);
      if (nameRandom.length() < AdTiming.MAX_NAME_LENGTH //
              && ! (nameCorrect.equalsIgnoreCase(nameRandom)) //
              && ! (list.contains(nameRandom))) {
        list.add(nameRandom);
      }
    }
    // Shuffled so the correct name lands on any of the four positions; the fragment finds it again
    // by comparing names.
    Collections.shuffle(list, new Random(System.nanoTime()));
    return list;
  }

  /**
   * load all required data into memory
   */
  private void loadQuestions() {
    correctCount = 0;
    wrongCount = 0;
    timeoutCount = 0;
    int qpersession = AppHelper.getQuestionsPerSession(this);
    BrandRepository brandRepo = BrandRepository.getInstance(this);
    questions.clear();
    // build a list of questions
    while (questions.size() < qpersession) {
      int randomKey = brandRepo.getRandomIndex();
      String name = AppHelper.getLogoEntry(this, randomKey, 0);
      // process if not done before and has correct length
      if ((!questions.containsKey(randomKey)) //
              && name.length() < AdTiming.MAX_NAME_LENGTH) {
        // build the answer list
        ArrayList<String> answers = buildAnswers(randomKey); // 3 wrong answers, 1 correct
        // add quizitem
        questions.put(randomKey, answers);
      }
    }
  }

  /**
   * Stops the test and moves to the result activity
   */
  private void finishQuiz() {
    // The high score is stored before leaving, whether the quiz ended normally or through the exit
    // dialog.
    AppHelper.saveHighScore(this, R.string.keyHighScoreLevel3, score);
    Intent intent = new Intent(this, ResultsActivity.class);
    intent.putExtra(getResources().getString(R.string.keyAmountOfPoints), score);
    intent.putExtra(getResources().getString(R.string.keyAmountOfCorrectAnswers), correctCount);
    startActivity(intent);
    finish(); // Prevents returning to the quiz via the back button
  }

  /**
   * Add the points for the fragment
   */
  private void addPoints () {
    score+=pointsPerQuestion;
    getSupportActionBar().setTitle("Points: "+score);
  }

  /**
   * Prepares the next question
   */
  private void nextQuestion () {
    ActionBar actionBar = getSupportActionBar();
    // Without an action bar no question is shown and the quiz neither advances nor finishes.
    if (actionBar==null) {
      return;
    }
    int qpersession = AppHelper.getQuestionsPerSession(this);
    // progress
    if (questionIndex<qpersession) {
      // The fragment gets the 0-based index before it is incremented. The progress text gets the
      // 1-based count, e.g. the third question uses index 2 and shows 3 of qpersession.
      Fragment fragment = TextQuizFragment.newInstance(questionIndex);
      getFragmentManager().beginTransaction() //
              .setCustomAnimations(R.animator.enter, R.animator.exit) //
              .replace(R.id.layoutRootOefenen, fragment) //
              .commitAllowingStateLoss();
      questionIndex++;
      String progress = String.format(getResources().getString(R.string.question_progress), questionIndex, qpersession);
      actionBar.setSubtitle(progress);
    } else {
      finishQuiz();
    }
  }

  /**
   * Returns the live map; fragments look questions up by their position in its key order.
   */
  public TreeMap<Integer, ArrayList<String>> getQuestions () {
    return questions;
  }

  // #### OnAnswerListener stuff

  // in callback, store points per question
  @Override
  public void onTick (int left_seconds) {
    this.pointsPerQuestion=left_seconds;
  }

  // add points to score
  @Override
  public void onCorrectAnswer () {
    correctCount++;
    addPoints(); // add the points
    AppHelper.playSound(this, R.raw.ok);
  }

  // no points for wrong answers
  @Override
  public void onWrongAnswer () {
    wrongCount++;
    AppHelper.playSound(this, R.raw.wrong);
  }

  // Load the next question
  @Override
  public void onNextQuestion () {
    nextQuestion();
  }

  // no points when the time runs out
  @Override
  public void onTimeout () {
    // A timeout earns no points and advances at once, without a feedback delay.
    timeoutCount++;
    nextQuestion();
  }

  // #### AppCompatActivity stuff

  // back key overload
  @Override
  public void onBackPressed () {
    showExitDialog();
  }

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_level3);
    // Must exist before loadQuestions, which clears and fills it.
    questions = new TreeMap<>();
    questionIndex = 0; // we're at question 0
    adView = findViewById(R.id.ad_view_level3);
    AppHelper.loadAdInto(this, adView);
    // Questions must be loaded before the first fragment is shown, because the fragment reads them
    // while its view is created.
    loadQuestions(); // get all questions into memory
    nextQuestion(); // get the next question
  }

  @Override
  public boolean onCreateOptionsMenu (Menu menu) {
    getMenuInflater().inflate(R.menu.quiz_menu, menu);
    return true;
  }

  @Override
  public void onDestroy () {
    if (this.adView!=null) {
      this.adView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected (MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.halt:
        showExitDialog();
        return true;
      case android.R.id.home:
        onBackPressed();
        return true; // consumed
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause () {
    if (this.adView!=null) {
      this.adView.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume () {
    super.onResume();
    if (this.adView!=null) {
      if (AppHelper.shouldShowAds(this)) {
        this.adView.setVisibility(View.VISIBLE);
        this.adView.resume();
      } else {
        this.adView.setVisibility(View.GONE);
      }
    }
  }

}
