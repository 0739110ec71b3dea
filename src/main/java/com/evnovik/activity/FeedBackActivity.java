/*
 * Collects feedback text for a record in today's project node, found by mobile number or token
 * number. onStart attaches a live listener on users/<date>/<project> that fills the fields from a
 * record whose mobile matches the mobile extra or whose token matches the last token seen, and
 * onStop detaches it. Submitting checks the inputs, then saveFeedback queries the node once, by
 * mobile or by token when no mobile was typed. It writes only the feedback child of each match and
 * returns to MainActivity with the mobile extra.
 */
package com.evnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.activity.registration.MainActivity;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.Settings;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.et_phnumber)
    EditText etPhnumber;
    @BindView(R.id.phnumberWrapper)
    TextInputLayout phnumberWrapper;
    @BindView(R.id.et_tokenmbr)
    EditText etToken;
    @BindView(R.id.tokenmbrWrapper)
    TextInputLayout tokenmbrWrapper;
    /**
     * mobile comes from the intent's mobile extra; token and feedback are filled from the matched
     * record, and feedback again by onClick.
     */
    String mobile, token, feedback;
    DatabaseReference userRef;
    List<String> userNames;
    ValueEventListener userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("mobile");
        }

        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        SpannableString spannableString = new SpannableString("");
        getSupportActionBar().setTitle(spannableString);
        setupToolbar(mToolbar);
        // The back arrow opens MainActivity with the mobile extra and leaves this activity
        // running.
        mToolbar.setNavigationOnClickListener(v -> {
            Intent intent = new Intent(FeedBackActivity.this, MainActivity.class);
            intent.putExtra("mobile", mobile);
            startActivity(intent);
        });
        btnSubmit.setOnClickListener(this);
        userRef = FirebaseDatabase.getInstance().getReference("users/" + getCurrentDate() + "/" + prefs.getString(AppConstants.projectNameKey, ""));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new list and listener on each start; the listener fires with the node's current data
        // at once and again on each change.
        userNames = new ArrayList<>();
        userListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    userNames.clear();
                    for (DataSnapshot userSnapshot : snapshot.getChildren()) {
                        Settings settings = userSnapshot.getValue(Settings.class);
                        userNames.add(settings.getMobile());
                        // token starts null and equalsIgnoreCase(null) is false, so at first only
                        // the mobile extra can match; once a match sets token, later children with
                        // that token match too, and the last matching child fills the fields.
                        if (settings.getMobile().equalsIgnoreCase(mobile) || settings.getToken().equalsIgnoreCase(token)) {
                            token = settings.getToken();
                            feedback = settings.getFeedback();
                            // The phone field shows the mobile extra, not the record's mobile.
                            etToken.setText(token);
                            etPhnumber.setText(mobile);
                            etFeedback.setText(feedback);
                        }
                    }

                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        userRef.addValueEventListener(userListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (userListener != null) {
            userRef.removeEventListener(userListener);
            // Cleared so another onStop does nothing; onStart builds a fresh listener.
            userListener = null;
        }
    }

    /**
     * Only the feedback field is written, under today's record with the given mobile, or without
     * one, the given token.
     */
    private void saveFeedback(String mobile, String token, String feedback) {
        // With no mobile, token "12" queries orderByChild("token").equalTo("12"); with a mobile
        // the token is ignored. The read happens once and leaves no listener attached.
        userRef.orderByChild(mobile.isEmpty() ? "token" : "mobile").equalTo(mobile.isEmpty() ? token : mobile).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (!snapshot.hasChildren()) {
                    showInfoToast(FeedBackActivity.this, "No matching record found!!!");
                    return;
                }
                for (DataSnapshot userSnapshot : snapshot.getChildren()) {
                    // Every matching child gets the feedback, so two records sharing a token both
                    // receive it.
                    userRef.child(userSnapshot.getKey()).child("feedback").setValue(feedback);
                }
                showWarningToast(FeedBackActivity.this, "your feedback has been recorded!!!");
                Intent intent = new Intent(FeedBackActivity.this, MainActivity.class);
                // Passes on the mobile extra, not the typed number.
                intent.putExtra("mobile", FeedBackActivity.this.mobile);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            String toast_text;
            feedback = etFeedback.getText().toString().trim();
            // Checks run in order: an identifier, then feedback text, then a mobile of exactly 10
            // characters or none.
            if (etPhnumber.getText().toString().equalsIgnoreCase("") && etToken.getText().toString().equalsIgnoreCase("")) {
                toast_text = "Provide Mobile number or Token number!!!";
            } else if ((!etPhnumber.getText().toString().equalsIgnoreCase("") || !etToken.getText().toString().equalsIgnoreCase("")) && !etFeedback.getText().toString().equalsIgnoreCase("")) {
                // For mobile "12345" the message asks for a valid number; an empty mobile with a
                // token saves by token.
                if (etPhnumber.getText().toString().trim().equalsIgnoreCase("") || etPhnumber.getText().toString().length() == 10) {
                    saveFeedback(etPhnumber.getText().toString().trim(), etToken.getText().toString().trim(), feedback);
                    return;
                }
                toast_text = "Enter a valid Mobile Number";
            } else {
                // Reached when an identifier is given but the feedback is empty.
                toast_text = "Provide your Feedback!!!";
            }
            showInfoToast(this, toast_text);
        }
    }
}
