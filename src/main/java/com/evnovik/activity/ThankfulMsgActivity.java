/*
 * Shows a thank-you screen and passes the survey answers and timing values it was launched with on
 * to SMFeedbackActivity when the feedback button is pressed. onCreate copies the launching
 * intent's extras into fields and parses the start, end and wait times to longs. onClick writes
 * the same values back out under the same keys, turning the times back into strings. The activity
 * then finishes, so pressing back from the feedback screen does not return here.
 */
package com.evnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;

public class ThankfulMsgActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ThankfulMsgActivity.class.getSimpleName();

    /**
     * Keeps "0" only when the activity is started with no extras bundle; otherwise onCreate
     * overwrites it.
     */
    String childCount = "0";

    @BindView(R.id.btn_smfeedback)
    Button btnSMFeedback;

    /**
     * Only extraInfo starts as an empty string; the answers and info fields stay null until
     * onCreate reads the extras.
     */
    String answer1,answer2,answer3,answer4,answer5,answer6,primaryInfo,secondaryInfo,extraInfo="";
    /**
     * Times are held as longs here but travel between screens as strings.
     */
    long startTime =0,endTime = 0,waitTime=0;


    @Override
    public void onClick(View view) {
        // Only the feedback button is registered with this listener, so no other ids are handled.
        switch (view.getId()){
            case R.id.btn_smfeedback:
                Intent starIntent = new Intent(ThankfulMsgActivity.this, SMFeedbackActivity.class);
                starIntent.putExtra("question1",answer1);
                starIntent.putExtra("question2",answer2);
                starIntent.putExtra("question3",answer3);
                starIntent.putExtra("question4",answer4);
                starIntent.putExtra("question5",answer5);
                starIntent.putExtra("question6",answer6);
                starIntent.putExtra(AppConstants.KEY_PRIMARY_INFO, primaryInfo);
                starIntent.putExtra(AppConstants.KEY_SECONDARY_INFO, secondaryInfo);
                // Converted back to strings because onCreate reads these keys with getString, so
                // the next screen receives them in the same form.
                starIntent.putExtra(AppConstants.KEY_START_TIME, String.valueOf(startTime));
                starIntent.putExtra(AppConstants.KEY_END_TIME, String.valueOf(endTime));
                starIntent.putExtra(AppConstants.KEY_WAIT_TIME, String.valueOf(waitTime));
                starIntent.putExtra("ChildCnt", childCount);
                starIntent.putExtra(AppConstants.KEY_EXTRA_INFO, extraInfo);
                startActivity(starIntent);
                // Finishing removes this screen from the back stack after the hand-off.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankful_msg);
        // Binding must come before the listener is set at the end of onCreate, because
        // btnSMFeedback is null until bind assigns it.
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        Bundle extras = getIntent().getExtras();

        // Without extras every field keeps its default: answers null, times 0 and childCount "0".
        if (extras != null) {
            answer1 = extras.getString("question1");
            answer2 = extras.getString("question2");
            answer3 = extras.getString("question3");
            answer4 = extras.getString("question4");
            answer5 = extras.getString("question5");
            answer6 = extras.getString("question6");
            Log.d(TAG, "Question 1 => " + answer1);
            Log.d(TAG, "Question 2 => " + answer2);
            Log.d(TAG, "Question 3 => " + answer3);
            Log.d(TAG, "Question 4 => " + answer4);
            Log.d(TAG, "Question 5 => " + answer5);
            Log.d(TAG, "Question 6 => " + answer6);
            primaryInfo = extras.getString(AppConstants.KEY_PRIMARY_INFO);
            secondaryInfo = extras.getString(AppConstants.KEY_SECONDARY_INFO);
            // End and start times arrive as numeric strings, so "1500" becomes 1500L.
            endTime = Long.parseLong(extras.getString(AppConstants.KEY_END_TIME));
            startTime = Long.parseLong(extras.getString(AppConstants.KEY_START_TIME));
            extraInfo = extras.getString(AppConstants.KEY_EXTRA_INFO);
            String waitTimeValue = extras.getString(AppConstants.KEY_WAIT_TIME);


            // An empty wait-time string maps to 0 instead of going to parseLong, which throws on
            // "".
            if (waitTimeValue.equalsIgnoreCase("")){
                waitTime = 0;
            }else{
                waitTime = Long.parseLong(waitTimeValue);
            }
            childCount =extras.getString("ChildCnt");

        }
        btnSMFeedback.setOnClickListener(this);

    }
}
