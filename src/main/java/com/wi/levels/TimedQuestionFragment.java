package com.wi.levels;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A quiz question fragment
 */
public class TimedQuestionFragment
        extends Fragment {

  /**
   * Notifies about events
   */
  public interface OnAnswerListener {
    void onTick (int left_seconds);
    void onCorrectAnswer ();
    void onWrongAnswer ();
    void onNextQuestion ();
    void onTimeout ();
  }

  /**
   * Timer tasks run on a background thread and only post messages here. The progress bar and
   * listener are therefore touched on the thread that created the handler.
   */
  private final Handler tickHandler = new Handler() {

    @Override
    public void handleMessage (Message msg) {
      // The progress bar holds the seconds left. With 10 seconds the ticks report 9 down to 0, and
      // the next tick after 0 triggers the timeout.
      int timeLeft = progressBar.getProgress();
      if (timeLeft > 0) {
        timeLeft--;
        progressBar.setProgress(timeLeft);
        if (listener != null) {
          listener.onTick(timeLeft);
        }
      } else {
        if (listener != null) {
          // Both timers are stopped before reporting, so no further tick or next-question message
          // follows a timeout, and no later tap answers the question.
          cancelTimers();
          answered = true;
          listener.onTimeout();
        }
      }
    }

  };

  private final Handler nextHandler = new Handler() {
    @Override
    public void handleMessage (Message msg) {
      if (listener != null) {
        cancelTimers();
        listener.onNextQuestion();
      }
    }

  };

  protected class TickTask extends TimerTask {
    @Override
    public void run () {
      // post a message
      tickHandler.sendEmptyMessage(0);
    }
  }

  protected class NextQuestionTask extends TimerTask {
    @Override
    public void run () {
      // post a message
      nextHandler.sendEmptyMessage(0);
    }
  }

  /**
   * the timer to tick down the timer
   */
  protected Timer countdownTimer;

  /**
   * Timer after which to go to the next question
   */
  protected Timer feedbackTimer;

  /**
   * progress bar that represents the timer
   */
  protected ProgressBar progressBar;

  /**
   * Callback
   */
  protected OnAnswerListener listener;

  /**
   * Set once the question is answered or has timed out
   */
  protected boolean answered;

  /**
   * Cancels both timers, the GUI and the feedback timer
   */
  protected void cancelTimers () {
    // A cancelled Timer cannot be rescheduled, which is why each question creates new Timer
    // objects.
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
    if (feedbackTimer != null) {
      feedbackTimer.cancel();
    }
  }

  @Override
  public void onAttach (Context context) {
    super.onAttach(context);
    if (context instanceof OnAnswerListener) {
      listener = (OnAnswerListener) context;
    } else {
      // The hosting activity must implement OnAnswerListener or attaching fails.
      throw new RuntimeException(context.toString() //
              + " must implement OnAnswerListener");
    }
  }

  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    listener = (OnAnswerListener) getActivity();
  }

  @Override
  public void onDetach () {
    super.onDetach();
    // Cleared so messages still queued after detaching no longer call into the activity.
    listener = null;
    cancelTimers();
  }

}
