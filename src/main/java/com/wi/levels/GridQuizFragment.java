package com.wi.levels;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.wi.carlogos.R;
import com.wi.utils.AppHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Presents a name with nine logo tiles and visually counts away time
 */
public class GridQuizFragment
        extends TimedQuestionFragment
        implements View.OnClickListener {

  // the correct 0..8 index of the question/answer pair
  private int correctIndex;

  // the key of the current question
  private String correctAnswer;

  // list of 9 multiple choice tiles
  private ArrayList<ImageView> tileImages;

  // where the question is printed
  private TextView questionText;

  // question index within this quiz session
  private int questionNumber;

  /**
   * Returns the question at index
   * @param index the n-th question
   * @return the key of the question
   */
  private String getQuestionKey (int index) {
    // The cast requires a Level2Activity host. The index-th key depends on the map iterating in
    // the same order each call, and "KIA" is returned past the last key.
    int n = 0;
    for (String k : (((Level2Activity) getActivity()).getQuestionMap()).keySet()) {
      if (n == index) {
        return k;
      }
      n++;
    }
    return "KIA"; // should never happen
  }

  /**
   * Updates the view containing the next question
   */
  private void loadQuestion () {
    // Stops the previous countdown before starting this question's one.
    cancelTimers();
    // Stays -1 if no listed name matches the key.
    correctIndex = -1; // impossible value
    correctAnswer = getQuestionKey(questionNumber);
    ArrayList<String> list = (((Level2Activity) getActivity()).getQuestionMap()).get(correctAnswer);
    // The list may hold at most nine names, one per tile.
    for (int n = 0; n < list.size(); n++) {
      String name = list.get(n);
      if (name.equals(correctAnswer)) {
        correctIndex = n;
      }
      ImageView button = tileImages.get(n);
      // The tag keeps the tile's position for onClick.
      button.setTag(n);
      CardView parent = (CardView) button.getParent();
      // Each tile sits in a CardView; its colour is reset to white so no feedback colour remains.
      parent.setBackgroundColor(Color.WHITE);
      button.setOnClickListener(this);
      AppHelper.loadImage(getActivity(), button, name);
    }
    // The question shown is the key itself; the tiles show logos.
    questionText.setText(correctAnswer);
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    String timePerQuestion = sharedPref.getString(getResources().getString(R.string.pref_key_time_per_question),
            "10");
    // The time setting is a string preference; non-numeric content makes Integer.valueOf throw
    // NumberFormatException.
    int secondsPerQuestion = Integer.valueOf(timePerQuestion);
    // Starts full; progress counts the seconds left.
    progressBar.setProgress(secondsPerQuestion);
    countdownTimer = new Timer();
    TimerTask tickTask = new TickTask();
    // start the tick timer, once per second
    countdownTimer.schedule(tickTask, 0, 1000);
  }

  /**
   * Factory function
   * @param cq the current question index
   * @return the created fragment
   */
  public static GridQuizFragment newInstance (int cq) {
    GridQuizFragment fragment = new GridQuizFragment();
    Bundle args = new Bundle();
    args.putInt("ARG_CURRENT_QUESTION", cq);
    fragment.setArguments(args);
    return fragment;
  }

  // ####### Fragment stuff

  // handles all tile clicks
  @Override
  public void onClick (View v) {
    // A question takes one answer: taps after it, or after the timeout, are ignored
    if (answered) {
      return;
    }
    answered = true;
    int viewIndex = (int) v.getTag();
    // Feedback colour goes on the CardView around each tile, not on the image.
    CardView clickedButton = (CardView) tileImages.get(viewIndex).getParent();
    CardView correctButton = (CardView) tileImages.get(correctIndex).getParent();
    if (viewIndex == correctIndex) {
      clickedButton.setBackgroundColor(Color.GREEN);
      if (listener != null) {
        listener.onCorrectAnswer();
      }
    } else {
      clickedButton.setBackgroundColor(Color.RED);
      correctButton.setBackgroundColor(Color.GREEN);
      if (listener != null) {
        listener.onWrongAnswer();
      }
    }
    // finish the countdown
    countdownTimer.cancel();
    // enqueue timer task to advance to the next question
    feedbackTimer = new Timer();
    // build the task
    TimerTask doAsynchronousTask = new NextQuestionTask();
    // run the task in 3000 ms
    feedbackTimer.schedule(doAsynchronousTask, 3000);
  }

  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      questionNumber = getArguments().getInt("ARG_CURRENT_QUESTION");
    }
    listener = (OnAnswerListener) getActivity();
  }

  @Override
  public View onCreateView (LayoutInflater inflater,
                            ViewGroup container,
                            Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_level2, container, false);
    questionText = view //
            .findViewById(R.id.tv_question); // GUI element
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    String timePerQuestion = sharedPref.getString(getResources().getString(R.string.pref_key_time_per_question),
            "10");
    Integer secondsPerQuestion = Integer.valueOf(timePerQuestion);
    progressBar = view //
            .findViewById(R.id.progressBar);
    // Max is the seconds per question, so the bar empties as time runs out.
    progressBar.setMax(secondsPerQuestion);
    // collect the 9 answer tiles to a list
    tileImages = new ArrayList<>();
    // All three rows reuse the same tile ids, so each tile is looked up inside its row. Filling
    // row by row gives indices 0..8.
    LinearLayout rowin = view.findViewById(R.id.row1);
    tileImages.add(rowin.findViewById(R.id.iv_oefenen_1));
    tileImages.add(rowin.findViewById(R.id.iv_oefenen_2));
    tileImages.add(rowin.findViewById(R.id.iv_oefenen_3));
    rowin = view.findViewById(R.id.row2);
    tileImages.add(rowin.findViewById(R.id.iv_oefenen_1));
    tileImages.add(rowin.findViewById(R.id.iv_oefenen_2));
    tileImages.add(rowin.findViewById(R.id.iv_oefenen_3));
    rowin = view.findViewById(R.id.row3);
    tileImages.add(rowin.findViewById(R.id.iv_oefenen_1));
    tileImages.add(rowin.findViewById(R.id.iv_oefenen_2));
    tileImages.add(rowin.findViewById(R.id.iv_oefenen_3));
    return view;
  }

  @Override
  public void onViewCreated (View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after onCreateView so the tiles and text view exist.
    loadQuestion(); // first question is shown
  }

}
