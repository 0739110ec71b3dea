/*
 * Builds a yes/no questionnaire inside llDynamicLayout and writes the answers to the log. onCreate
 * registers a Firebase value listener on the feedback_questions node and then adds five questions
 * from the built-in questions array, which stay visible until the first onDataChange clears the
 * layout. Each onDataChange adds a label, a two-button RadioGroup and a one-pixel divider for
 * every child. Submitting walks the layout's direct children, logging each label's text and each
 * checked answer with its group id; the answers go nowhere but the log. The listener added in
 * loadQuestions is removed in onDestroy.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class CustFeebackLikeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.ll_dynamic)
    LinearLayout llDynamicLayout;

    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Texts for the initial questions, filled by the constructor and read by index in
     * buildQuestionViews.
     */
    String[] questions;

    /**
     * Kept as fields so that onDestroy can detach exactly the listener that loadQuestions attached
     * to this reference.
     */
    DatabaseReference feedbackRef;

    ValueEventListener questionsListener;

    List<String> questionsList = new ArrayList<>();

    static final private String TAG = CustFeebackLikeActivity.class.getSimpleName();

    public CustFeebackLikeActivity() {
        questions=new String[]{"Wanted", "Liked", "Enough", "Got it", "Is it Done", "Over"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_feeback_like);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // The reference is plain string concatenation, so the node name is appended directly to
        // whatever AppConstants.firebaseDatabaseUrl holds. keepSynced(true) asks the client to
        // keep this node's local copy up to date.
        feedbackRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"feedback_questions");
        feedbackRef.keepSynced(true);
        // The listener is registered before the built-in questions are added, but its callback
        // arrives later, so the five built-in questions show first and are then replaced.
        loadQuestions();
        buildQuestionViews();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only direct children of llDynamicLayout are inspected, which matches how both
                // builders add their views.
                collectAnswers(llDynamicLayout);
            }
        });

    }

    private void loadQuestions() {
        questionsListener = new ValueEventListener() {
            // Errors are ignored, leaving whatever questions are currently shown.
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // Clearing first makes every snapshot a full rebuild. Without it, each change on
                // the node would append another copy of all the questions, and the built-in
                // questions would stay on screen.
                llDynamicLayout.removeAllViews();
                // Children are visited in the order the snapshot gives them, and each one adds
                // three views to the layout: a label, a radio group and a divider.
                for (com.google.firebase.database.DataSnapshot data : dataSnapshot.getChildren()) {
                    Log.d(TAG,"DatasnapShot => " + data.getValue());
                    // Integer.parseInt throws NumberFormatException if an entry's getKey() value is
                    // not a whole number, which ends this callback.
                    int quesNum = Integer.parseInt(String.valueOf(data.getKey()));
                    String question = quesNum + ") " + data.getValue();
                    TextView questionTextView = new TextView(CustFeebackLikeActivity.this);
                    questionTextView = (TextView) getLayoutInflater().inflate(R.layout.custom_textview, null);
                    // The label and the radio group both take quesNum as their id. collectAnswers
                    // reports radioGroup.getId() as the question number, so a getKey() of "3" gives
                    // the label "3) ..." and logs "Question: 3".
                    questionTextView.setId(quesNum);
                    questionTextView.setText(question);
                    questionTextView.setTextSize(17);
                    questionTextView.setPadding(25, 25, 25, 10);
                    questionTextView.setTextColor(androidx.core.content.ContextCompat.getColor(CustFeebackLikeActivity.this, R.color.black));
                    llDynamicLayout.addView(questionTextView);

                    RadioGroup rgp=new RadioGroup(getApplicationContext()); //create the RadioGroup
                    rgp = (RadioGroup)getLayoutInflater().inflate(R.layout.custom_radio_group, null);
                    RadioButton yesButon=new RadioButton(getApplicationContext());
                    yesButon = (RadioButton)getLayoutInflater().inflate(R.layout.custom_radiobutton, null);
                    RadioButton noButton=new RadioButton(getApplicationContext());
                    noButton = (RadioButton)getLayoutInflater().inflate(R.layout.custom_radiobutton, null);

                    yesButon.setPadding(15, 15, 15, 10);
                    yesButon.setText("Yes");
                    yesButon.setTextSize(16);
                    yesButon.setTextColor(androidx.core.content.ContextCompat.getColor(CustFeebackLikeActivity.this,R.color.black));
                    noButton.setPadding(15, 15, 15, 10);
                    noButton.setText("No");
                    noButton.setTextSize(16);
                    noButton.setTextColor(androidx.core.content.ContextCompat.getColor(CustFeebackLikeActivity.this,R.color.black));
                    rgp.setPadding(25, 25, 25, 20);
                    rgp.setId(quesNum);

                    // The buttons have no id of their own. RadioGroup gives generated ids to
                    // id-less RadioButtons as they are added, which is what lets
                    // getCheckedRadioButtonId identify the checked one later.
                    rgp.addView(yesButon);
                    rgp.addView(noButton);
                    llDynamicLayout.addView(rgp);
                    View view = new View(CustFeebackLikeActivity.this);
                    // The divider spans the full width and is 1 pixel high, because layout params
                    // take pixels.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, // Width of divider
                            1); // Height of divider
                    view.setLayoutParams(layoutParams);
                    view.setPadding(25,25,25,10);
                    view.setBackgroundColor(Color.parseColor("#A1A1A1"));
                    llDynamicLayout.addView(view);
                }
            }
        };
        // Fires with the node's current value and again on every later change, until onDestroy
        // removes it.
        feedbackRef.addValueEventListener(questionsListener);
    }

    @Override
    protected void onDestroy() {
        // Detaching before super stops onDataChange from rebuilding views of a destroyed activity.
        // The null checks cover an exit before onCreate assigned either field.
        if (feedbackRef != null && questionsListener != null) {
            feedbackRef.removeEventListener(questionsListener);
        }
        super.onDestroy();
    }

    /**
     * Adds five label-and-RadioGroup pairs with ids 0 to 4, labelled "0) Wanted" through "4) Is it
     * Done". Unlike the Firebase rebuild, it adds no dividers and no padding on the group.
     */
    private void buildQuestionViews() {
        // Create the text view
        for (int i = 0; i < 5; i++) {
            TextView questionTextView = new TextView(this);
            questionTextView = (TextView) getLayoutInflater().inflate(R.layout.custom_textview, null);
            questionTextView.setId(i);
            questionTextView.setText(i + ") " + questions[i]);
            questionTextView.setTextSize(17);
            questionTextView.setPadding(15, 15, 15, 10);
            questionTextView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.black));
            // Add the TextView to the layout
            llDynamicLayout.addView(questionTextView);

            RadioGroup rgp=new RadioGroup(getApplicationContext()); //create the RadioGroup
            rgp = (RadioGroup)getLayoutInflater().inflate(R.layout.custom_radio_group, null);
            RadioButton yesButon=new RadioButton(getApplicationContext()); //create an empty radiobutton
            yesButon = (RadioButton)getLayoutInflater().inflate(R.layout.custom_radiobutton, null);
            RadioButton noButton=new RadioButton(getApplicationContext());
            noButton = (RadioButton)getLayoutInflater().inflate(R.layout.custom_radiobutton, null);

            yesButon.setPadding(15, 15, 15, 10);
            yesButon.setText("Yes");
            yesButon.setTextSize(16);
            yesButon.setTextColor(androidx.core.content.ContextCompat.getColor(this,R.color.black));

            noButton.setText("No");
            noButton.setTextSize(16);
            noButton.setTextColor(androidx.core.content.ContextCompat.getColor(this,R.color.black));

            // The label and the group share the same id here too, so collectAnswers reports 0 to 4
            // for these questions.
            rgp.setId(i);
            rgp.addView(yesButon);
            rgp.addView(noButton);
            llDynamicLayout.addView(rgp);


        }
    }

    /**
     * Children are walked in layout order, so each question's label is logged before its answer.
     * Dividers match neither check and are skipped.
     */
    private void collectAnswers(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View childView = parent.getChildAt(i);
            if (childView != null && childView instanceof RadioGroup) {
                // With no button checked, getCheckedRadioButtonId returns -1, findViewById(-1)
                // returns null, indexOfChild(null) gives -1 and getChildAt(-1) gives null, so the
                // check below skips the group. With a checked button, the chain returns that same
                // button.
                RadioGroup radioGroup = (RadioGroup) childView;
                // Get the checked Radio Button
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())));
                // Nothing is checked for an unanswered question
                if (radioButton != null) {
                    String selectedValue = radioButton.getText().toString();
                    logQuestionAnswer(radioGroup.getId(), selectedValue);
                }
            }
            // A RadioGroup is not a TextView, so this check catches only the question labels and
            // logs their text through logAnswer.
            if (childView != null && childView instanceof TextView) {
                TextView   textView = (TextView)childView;
                logAnswer(textView.getText().toString());
            }
        }
    }



    private void logAnswer(String str) {
        Log.e(TAG, "Answer " + str);
    }

    /**
     * The output looks like "Question: 3 * Answer: Yes".
     */
    private void logQuestionAnswer(int questionId, String answerValue) {
        Log.w("ANDROID DYNAMIC VIEWS:", "Question: " + String.valueOf(questionId) + " * Answer: " + answerValue);
    }

}
