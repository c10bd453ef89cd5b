package com.wi.levels;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.wi.carlogos.R;
import com.wi.utils.AppHelper;
import com.wi.utils.PuzzleView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Presents a logo behind a puzzle view and visually counts away time
 */
public class PuzzleQuizFragment
        extends TimedQuestionFragment
        implements View.OnClickListener {

  // the correct 0..3 index of the question/answer pair
  private int correctIndex;

  // the key of the current question
  private String correctAnswer;

  // question index within this quiz session
  private int questionNumber;

  // main view that displays the logo
  private ImageView questionImage;

  // list of 4 multiple choice buttons
  private ArrayList<Button> answerButtons;
  /**
   * Overlay placed over the logo.
   */
  private PuzzleView puzzleView;

  /**
   * Returns the question at index
   * @param index the n-th question
   * @return the key of the question
   */
  private String getQuestionKey (int index) {
    // Walks the host's question map to the index-th key, so the map must iterate in the same order
    // on every call. The cast requires a GenericRevealActivity host, and "KIA" comes back when
    // index is past the last key.
    int n = 0;
    for (String k : (((GenericRevealActivity) getActivity()).getQuestionMap()).keySet()) {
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
    // Stops any countdown still running before a new one starts.
    cancelTimers();
    // Stays -1 when no listed name equals the key ignoring case.
    correctIndex = -1; // impossible value
    correctAnswer = getQuestionKey(questionNumber);
    ArrayList<String> list = (((GenericRevealActivity) getActivity()).getQuestionMap()).get(correctAnswer);
    // The list may hold at most four names, one per answer button.
    for (int n = 0; n < list.size(); n++) {
      String name = list.get(n);
      if (name.equalsIgnoreCase(correctAnswer)) {
        correctIndex = n;
      }
      Button button = answerButtons.get(n);
      // The tag carries the position so onClick can map the view back to an index.
      button.setTag(n);
      button.setOnClickListener(this);
      button.setText(name);
    }
    // load the image
    AppHelper.loadImage(getActivity(), questionImage, correctAnswer);
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    String timePerQuestion = sharedPref.getString(getResources().getString(R.string.pref_key_time_per_question),
            "10");
    // The preference is stored as a string; a non-numeric value makes Integer.valueOf throw
    // NumberFormatException.
    int secondsPerQuestion = Integer.valueOf(timePerQuestion);
    // Starts full; the remaining seconds are the progress value.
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
  public static PuzzleQuizFragment newInstance (int cq) {
    PuzzleQuizFragment fragment = new PuzzleQuizFragment();
    Bundle args = new Bundle();
    args.putInt("ARG_CURRENT_QUESTION", cq);
    fragment.setArguments(args);
    return fragment;
  }

  // ####### Fragment stuff

  // handles all button clicks
  @Override
  public void onClick (View v) {
    // A question takes one answer: taps after it, or after the timeout, are ignored
    if (answered) {
      return;
    }
    answered = true;
    int viewIndex = (int) v.getTag();
    Button clickedButton = answerButtons.get(viewIndex);
    Button correctButton = answerButtons.get(correctIndex);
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
    View view = inflater.inflate(R.layout.fragment_level4, container, false);
    questionImage = view //
            .findViewById(R.id.imageViewQuestion); // GUI element
    puzzleView = view.findViewById(R.id.puzzleview);
    puzzleView.setUp();
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    String timePerQuestion = sharedPref.getString(getResources().getString(R.string.pref_key_time_per_question),
            "10");
    Integer secondsPerQuestion = Integer.valueOf(timePerQuestion);
    progressBar = view //
            .findViewById(R.id.progressBar);
    // Max equals the seconds per question, so the bar empties as the seconds run out.
    progressBar.setMax(secondsPerQuestion);
    // collect the 4 answer buttons to a list
    answerButtons = new ArrayList<>();
    answerButtons.add(view.findViewById(R.id.answer_button_1));
    answerButtons.add(view.findViewById(R.id.answer_button_2));
    answerButtons.add(view.findViewById(R.id.answer_button_3));
    answerButtons.add(view.findViewById(R.id.answer_button_4));
    return view;
  }

  @Override
  public void onViewCreated (View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Called here rather than in onCreate because it needs the views built in onCreateView.
    loadQuestion(); // first question is shown
    // Defaults to 1 when the preference was never set.
    int id = AppHelper.getIntPref(getActivity(), R.string.keySelectedAlgorithm, 1);
    puzzleView.startTimer(id);
  }

}
