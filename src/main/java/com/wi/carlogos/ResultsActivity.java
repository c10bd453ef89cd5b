/*
 * Reads the points and the correct-answer count from the starting intent, under keys taken from
 * string resources, and shows each through a formatted string. If either extra is missing, it
 * shows as 0.
 */
package com.wi.carlogos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the points and the number of correct answers that a finished level put in the intent.
 */
public class ResultsActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        Intent intent = getIntent();
        // The extra keys are the resource strings' values, so the level that sends the results
        // must put its extras under exactly those strings.
        int points = intent.getIntExtra(getResources().getString(R.string.keyAmountOfPoints), 0);
        int correctAnswers = intent.getIntExtra(getResources().getString(R.string.keyAmountOfCorrectAnswers), 0);
        ((TextView) findViewById(R.id.tv_points)).setText(getString(R.string.points_result, points));
        ((TextView) findViewById(R.id.tv_correct_answers)).setText(getString(R.string.correct_answers_result, correctAnswers));
    }
}
