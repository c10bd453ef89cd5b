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

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Presents a logo with four name buttons and visually counts away time
 */
public class TextQuizFragment
        extends TimedQuestionFragment
        implements View.OnClickListener {

  // the correct index of the question/answer pair (0..3)
  private int correctIndex;

  // the key of the current question
  private int correctKey;

  // question index within this quiz session
  private int questionNumber;

  // main view that displays the logo
  private ImageView questionImage;

  // list of 4 multiple choice buttons
  private ArrayList<Button> answerButtons;

  /**
   * Returns the question ID at index
   * @param index the n-th question
   * @return the key of the question
   */
  private int getQuestionKey (int index) {
    int n = 0;
    // The host's questions are a TreeMap, so index n selects the n-th smallest logo index. The
    // cast requires a Level3Activity host.
    for (Integer k : (((Level3Activity) getActivity()).getQuestions()).keySet()) {
      if (n == index) {
        return k;
      }
      n++;
    }
    // Zero is returned when index is past the last key.
    return 0; // should never happen
  }

  /**
   * Updates the view containing the next question
   */
  private void loadQuestion () {
    // Stops the previous countdown before a new one is created.
    cancelTimers();
    correctIndex = -1; // impossible value
    correctKey = getQuestionKey(questionNumber);
    // The answers were built from entry 1 of each index, so the correct one is found by comparing
    // against the same entry.
    String correctName = AppHelper.getLogoEntry(getActivity(), correctKey, 1);
    ArrayList<String> list = (((Level3Activity) getActivity()).getQuestions()).get(correctKey);
    // At most four names, one per answer button.
    for (int n = 0; n < list.size(); n++) {
      String name = list.get(n);
      if (name.equalsIgnoreCase(correctName)) {
        correctIndex = n;
      }
      Button button = answerButtons.get(n);
      // The tag keeps the position for the click handler.
      button.setTag(n);
      button.setOnClickListener(this);
      button.setText(name);
    }
    // load the image
    String imageName = AppHelper.getLogoEntry(getActivity(), correctKey, 0);
    AppHelper.loadImage(getActivity(), questionImage, imageName);
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    String timePerQuestion = sharedPref.getString(getResources().getString(R.string.pref_key_time_per_question),
            "10");
    // The time setting is a string preference; non-numeric content makes Integer.valueOf throw
    // NumberFormatException.
    int secondsPerQuestion = Integer.valueOf(timePerQuestion);
    // Starts full; the progress value is the seconds left and is passed to onTick.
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
  public static TextQuizFragment newInstance (int cq) {
    TextQuizFragment fragment = new TextQuizFragment();
    Bundle args = new Bundle();
    args.putInt("ARG_CURRENT_QUESTION", cq);
    fragment.setArguments(args);
    return fragment;
  }

  // ####### Fragment stuff

  // handles all button clicks (v: the pushed button) from 0..3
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
      // correct case
      clickedButton.setBackgroundColor(Color.GREEN);
      if (listener != null) {
        listener.onCorrectAnswer();
      }
    } else {
      // incorrect case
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
    View view = inflater.inflate(R.layout.fragment_level3, container, false);
    questionImage = view //
            .findViewById(R.id.imageViewQuestion); // GUI element
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    String timePerQuestion = sharedPref.getString(getResources().getString(R.string.pref_key_time_per_question),
            "10");
    Integer secondsPerQuestion = Integer.valueOf(timePerQuestion);
    progressBar = view //
            .findViewById(R.id.progressBar);
    // Max equals the seconds per question, so the bar empties one step per tick.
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
    // Needs the views from onCreateView, so it runs only after they exist.
    loadQuestion(); // first question is shown
  }

}
