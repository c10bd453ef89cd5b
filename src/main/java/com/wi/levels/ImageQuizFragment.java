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
 * Presents a logo with four answer buttons and visually counts away time
 */
public class ImageQuizFragment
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
   * Returns the question at index
   * @param index the n-th question
   * @return the key at index, "KIA" if there is none
   */
  private String getQuestionKey (int index) {
    // The cast requires a Level1Activity host. Keys are taken in the map's iteration order, which
    // must stay the same between calls.
    int n = 0;
    for (String k: (((Level1Activity)getActivity())//
            .getQuestionMap()).keySet()) {
      if (n==index) {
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
    // Any earlier countdown is stopped before a new one is created.
    cancelTimers();
    // Remains -1 if no name in the list equals the key ignoring case.
    correctIndex = -1; // impossible value
    correctAnswer = getQuestionKey(questionNumber);
    ArrayList<String> list = (((Level1Activity)getActivity())//
            .getQuestionMap()).get(correctAnswer);
    // At most four names can be shown, one per answer button.
    for (int n = 0; n<list.size(); n++) {
      String name = list.get(n);
      if (name.equalsIgnoreCase(correctAnswer)) {
        correctIndex = n;
      }
      Button button = answerButtons.get(n);
      // The position is stored in the tag so the click handler can tell which button was pressed.
      button.setTag(n);
      button.setOnClickListener(this);
      button.setText(name);
    }
    // load the image
    AppHelper.loadImage(getActivity(), questionImage, correctAnswer);
    SharedPreferences sharedPref = PreferenceManager
            .getDefaultSharedPreferences(getActivity());
    String timePerQuestion = sharedPref.getString(getResources().getString(R.string.pref_key_time_per_question), //
            "10");
    // The time setting is a string preference; non-numeric content makes Integer.valueOf throw
    // NumberFormatException.
    int secondsPerQuestion = Integer.valueOf(timePerQuestion);
    // The bar starts full and its progress is the seconds left.
    progressBar.setProgress(secondsPerQuestion);
    countdownTimer = new Timer();
    TimerTask tickTask = new TickTask();
    // start the tick timer, once per second
    countdownTimer.schedule(tickTask, 0, 1000);
  }

  /**
   * Factory function
   * @param cq from ARG_CURRENT_QUESTION
   * @return the created fragment
   */
  public static ImageQuizFragment newInstance (int cq) {
    ImageQuizFragment fragment = new ImageQuizFragment();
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
    // Shows green for the pressed correct button, or red for the pressed one and green for the
    // right one. It then stops the countdown and advances after three seconds.
    int viewIndex = (int) v.getTag();
    Button clickedButton = answerButtons.get(viewIndex);
    Button correctButton = answerButtons.get(correctIndex);
    if (viewIndex==correctIndex) {
      clickedButton.setBackgroundColor(Color.GREEN);
      if (listener!=null) {
        listener.onCorrectAnswer();
      }
    } else {
      clickedButton.setBackgroundColor(Color.RED);
      correctButton.setBackgroundColor(Color.GREEN);
      if (listener!=null) {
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
    View view = inflater.inflate(R.layout.fragment_level1, container, false);
    questionImage = view //
            .findViewById(R.id.imageViewQuestion); // GUI element
    SharedPreferences sharedPref = PreferenceManager
            .getDefaultSharedPreferences(getActivity());
    String timePerQuestion = sharedPref.getString(getResources().getString(R.string.pref_key_time_per_question), //
                                      "10");
    Integer secondsPerQuestion = Integer.valueOf(timePerQuestion);
    progressBar = view //
            .findViewById(R.id.progressBar);
    // Max is the seconds per question, so the bar drains one step per tick.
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
    // Needs the views created in onCreateView, so it runs after them.
    loadQuestion(); // first question is shown
  }

}
