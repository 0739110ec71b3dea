package com.evnovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evnovik.AppFixture;
import com.evnovik.R;

import org.junit.Test;

import java.util.Map;

public class GateTest extends AppFixture {

    @Test
    public void theGateLogsAVisitor() {
        Activity home = login("security1");
        click(home, R.id.btn_submit);
        assertEquals("Enter Name!!", toast());
        type(home, R.id.et_name, "Vikram");
        type(home, R.id.et_company_name, "Tata Power");
        type(home, R.id.et_mobile, "98765");
        click(home, R.id.btn_submit);
        assertEquals("Enter Valid Mobile Number!!", toast());
        type(home, R.id.et_mobile, "9876543210");
        type(home, R.id.et_remarks, "Meter check");
        click(home, R.id.rb_personal);
        click(home, R.id.btn_submit);
        Map<?, ?> visit = (Map<?, ?>) ((Map<?, ?>) get("securitydata/" + TODAY + "/Skyline")).values().iterator().next();
        visit.remove("time");
        assertEquals(map("name", "Vikram", "company_name", "Tata Power", "phone_number", "9876543210", "remarks", "Meter check",
                "came_to_meet", "Sales Team", "visit_type", "Personal"), visit);
        assertTrue(texts(home).contains("Added Succesfully!!"));
    }
}
