package com.evnovik.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evnovik.AppFixture;
import com.evnovik.activity.registration.MobileValidationActivity;

import org.junit.Test;

public class StartTest extends AppFixture {
    @Test
    public void eachRoleLandsOnItsHome() {
        Activity home = login("user1");
        assertEquals(MobileValidationActivity.class, home.getClass());
        assertEquals("Skyline", prefs().getString("project_name", ""));
    }
}
