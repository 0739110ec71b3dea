package com.evnovik.activity;

import android.os.Bundle;
import android.view.View;

import com.evnovik.R;
import com.evnovik.activity.registration.SecondPageActivity;

/**
 * Second step of the user-details wizard: registration page 2 shown read-only, between
 * UDFirstActivity and UDThirdActivity. ButterKnife binds it through SecondPageActivity_ViewBinding,
 * and the page fills itself from users_details/<project>/<mobile>.
 */
public class UDSecondActivity extends SecondPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (View view : new View[]{etCompanyName, etDesignation, etOfficeLocation, etResidenceLocation, etOfficePincode, etResidencePincode,
                tvOfficeLocation, tvResidenceLocation, rSeekbar, ivAdd, ivSubstract}) {
            view.setEnabled(false);
        }
        findViewById(R.id.iv_home).setVisibility(View.GONE);
    }

    @Override
    public void goNext() {
        open(UDThirdActivity.class);
    }

    @Override
    public void onBackPressed() {
        open(UDFirstActivity.class);
    }
}
