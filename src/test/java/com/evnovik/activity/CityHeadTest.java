package com.evnovik.activity;

import static com.evnovik.activity.SiteHeadTest.checkIn;
import static com.evnovik.activity.SiteHeadTest.customer;
import static com.evnovik.activity.SiteHeadTest.select;
import static com.evnovik.activity.SiteHeadTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.evnovik.AppFixture;
import com.evnovik.R;

import org.junit.Test;

import java.time.Duration;

public class CityHeadTest extends AppFixture {
    @Test
    public void cityHeadChoosesAProjectAndSeesItsManagers() {
        checkIn("Ravi Kumar", "1", "Skyline", "0");
        String meera = checkIn("Meera Nair", "2", "Greenwood", "3");
        put("sitemanager/" + TODAY + "/" + meera + "/tokenId/-K_3", map("token_id", "3", "name", "Customer 3", "start_time", "",
                "end_time", "", "elapsed_time", "", "allocated_time", String.valueOf(System.currentTimeMillis()), "gIndex", "-R3_3"));
        customer(TODAY, "Greenwood", "3", "1", "", "", "sales_manager_id", "2", "sales_manager_name", "Meera Nair");
        Activity home = login("cityhead");
        assertEquals("Skyline\nAll SMs\nAvailable\nRavi Kumar\nDashboard\nCustomer Details\n", texts(home));
        select(home, R.id.sp_project, 1);
        assertEquals("Greenwood\nAll SMs\nAllocated (1)\nMeera Nair\nDashboard\nCustomer Details\n", texts(home));
        ((GridView) home.findViewById(R.id.lvExecutiveList)).getChildAt(0).findViewById(R.id.ll_sales_manager).performClick();
        Activity tokens = next();
        assertEquals(View.GONE, tokens.findViewById(R.id.btn_assign).getVisibility());
        assertTrue(texts(tokens).contains("Meera Nair\n"));
        // The customer behind the token is read from the chosen project, not from "All".
        tap(tokens, R.id.lv_tokenlist, 0, R.id.tv_token_number);
        String details = texts(next());
        assertTrue(details, details.startsWith("Customer & Manager Details\n3\nCustomer 3\nc3@example.com\n"));
        click(home, R.id.bn_dashborad);
        assertEquals(CHDashboardActivity.class.getName(), started().getComponent().getClassName());
        click(home, R.id.bn_customerdetails);
        assertEquals(CHAllCustomerDetailsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void cityHeadOfACityReopensItsHomeWithin24Hours() {
        assertEquals(CitySiteHeadGridActivity.class, login("cityheadblr").getClass());
        start(SplashScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(CitySiteHeadGridActivity.class.getName(), started().getComponent().getClassName());
    }
}
