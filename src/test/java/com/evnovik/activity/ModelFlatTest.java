/*
 * Tests the model-flat screens: the home list of blocks, each block's screen with its All, Busy
 * and Done tabs, and the site manager's block management. Each test checks both what the lists
 * show and what is written under users/<today>/Skyline and model_flat. The helpers find a tab's
 * RecyclerView among the activity's fragments, force a layout so its rows exist as views, and read
 * each row's tv_name. tap() does not run queued work, so several taps can act on one state before
 * a single idle().
 */
package com.evnovik.activity;

import static com.evnovik.activity.CustomerViewsTest.customer;
import static com.evnovik.activity.CustomerViewsTest.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.AppFixture;
import com.evnovik.R;
import com.evnovik.fragment.MFAllFragment;
import com.evnovik.fragment.MFBusyFragment;
import com.evnovik.fragment.MFDoneFragment;
import com.evnovik.model.NameHolder;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ModelFlatTest extends AppFixture {

    /** Taps the row of a list view, as a user does. */
    static void tapRow(ListView list, int row) {
        // The row view is built fresh and clicked directly rather than through the list's
        // item-click path.
        list.getAdapter().getView(row, null, list).performClick();
        idle();
    }

    /** The model-flat screen of a block, opened by a tap on the block in the modelflat home. */
    static Activity block(int row) {
        Activity home = login("modelflat1");
        // Row 1 is the second listed block; the first test shows it is Block B.
        tapRow(home.findViewById(R.id.lv_blocklist), row);
        return next();
    }

    /** The rows of a tab's list, laid out. */
    static RecyclerView rows(Activity screen, Class<? extends Fragment> tab) {
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // All three tabs hold their list under the same id, rv_all, so the fragment's class
            // alone selects the tab.
            if (tab.isInstance(fragment)) return laidOut(fragment.getView().findViewById(R.id.rv_all));
        }
        // A tab that was never selected has no fragment yet, and reaching this line fails the
        // test.
        throw new AssertionError(tab + " not shown");
    }

    /** A list with its rows made, as the next frame makes them. */
    static RecyclerView laidOut(RecyclerView list) {
        // The fixed 1000 by 2000 size decides how many rows are made, and getChildCount counts
        // only rows made here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** The names the tab lists, in order. */
    static String names(Activity screen, Class<? extends Fragment> tab) {
        RecyclerView list = rows(screen, tab);
        StringBuilder names = new StringBuilder();
        // Every name is followed by ";", so one row gives "name;" and an empty list gives "".
        for (int i = 0; i < list.getChildCount(); i++) names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(';');
        return names.toString();
    }

    /** Taps a button of a row without waiting for the database's answer. */
    static void tap(Activity screen, Class<? extends Fragment> tab, int row, int button) {
        // Without idle(), a second tap still sees the rows as they were before the first tap's
        // write came back.
        rows(screen, tab).getChildAt(row).findViewById(button).performClick();
    }

    @Test
    public void theModelFlatHomeListsTheShownBlocksAndTheSiteManagerSeesThemToo() {
        customer("k1_1", "1", "9876500001");
        Activity home = login("modelflat1");
        ListView blocks = home.findViewById(R.id.lv_blocklist);
        // The adapter holds two blocks, although model_flat has a third key, 3, as the last test
        // shows.
        assertEquals(2, blocks.getAdapter().getCount());
        tapRow(blocks, 1);
        Activity mf = next();
        // The tap sets the static blockName that the block screen uses.
        assertEquals("Block B", ModelFlatMainActivity.blockName);
        // Only the customer with an empty model_flat_entry is in the All tab.
        assertEquals("Asha 1;", names(mf, MFAllFragment.class));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_registration, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The drawer's registration item asks for confirmation. The positive button then starts a
        // screen with the extra from set to "MF".
        assertEquals("MF", started().getStringExtra("from"));
        Activity siteManagers = drawer(login("sitemanager1"), R.id.nav_model_flat);
        assertEquals(ModelFlatActivity.class, siteManagers.getClass());
        assertEquals("Block A", ((NameHolder) ((ListView) siteManagers.findViewById(R.id.lv_blocklist)).getAdapter().getItem(0)).getName());
    }

    @Test
    public void entryMarksTheCustomersAtTheBlock() {
        for (int i = 1; i <= 3; i++) customer("k" + i + "_" + i, "" + i, "987650000" + i);
        Activity mf = block(1);
        // The All tab lists the newest token first: 3, then 2, then 1.
        assertEquals("Asha 3;Asha 2;Asha 1;", names(mf, MFAllFragment.class));
        // Both taps act on the rows before any write: row 0 is token 3 and row 1 is token 2. After
        // idle() both have left All, so only token 1 remains.
        tap(mf, MFAllFragment.class, 0, R.id.tv_entry);
        tap(mf, MFAllFragment.class, 1, R.id.tv_entry);
        idle();
        assertEquals("Asha 1;", names(mf, MFAllFragment.class));
        // An entry writes model_flat_entry "1" together with the name of the block it was made at.
        assertEquals(map("model_flat_entry", "1", "modelflat_name", "Block B"), map("model_flat_entry", get("users/" + TODAY + "/Skyline/k2_2/model_flat_entry"),
                "modelflat_name", get("users/" + TODAY + "/Skyline/k2_2/modelflat_name")));
        assertEquals("1", get("users/" + TODAY + "/Skyline/k3_3/model_flat_entry"));
        assertEquals("", get("users/" + TODAY + "/Skyline/k1_1/model_flat_entry"));
    }

    @Test
    public void busyMarksTheExitOrUndoesAWrongEntryAndDoneListsWhoFinished() {
        // Both customers start as already entered at Block B.
        for (int i = 1; i <= 2; i++) customer("k" + i + "_" + i, "" + i, "987650000" + i, "model_flat_entry", "1", "modelflat_name", "Block B", "modelflat_starttime", "1");
        Activity mf = block(1);
        BottomNavigationView tabs = mf.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigation_completed);
        idle();
        // Before anyone has finished, the Done tab shows its placeholder text.
        assertTrue(texts(mf).contains("--No Customer Finished Model Flat--"));
        tabs.setSelectedItemId(R.id.navigation_busy);
        idle();
        // The Busy tab lists in the opposite order to All, token 1 first.
        assertEquals("Asha 1;Asha 2;", names(mf, MFBusyFragment.class));
        tap(mf, MFBusyFragment.class, 0, R.id.tv_exit);
        // Row 1 (token 2) is reverted rather than exited. Afterwards the Busy tab is empty because
        // the exit and the revert each remove a row.
        tap(mf, MFBusyFragment.class, 1, R.id.tv_revert);
        idle();
        assertEquals("", names(mf, MFBusyFragment.class));
        assertEquals("1", get("users/" + TODAY + "/Skyline/k1_1/model_flat_exit"));
        // Reverting clears both model_flat_entry and modelflat_name back to "".
        assertEquals(map("model_flat_entry", "", "modelflat_name", ""), map("model_flat_entry", get("users/" + TODAY + "/Skyline/k2_2/model_flat_entry"),
                "modelflat_name", get("users/" + TODAY + "/Skyline/k2_2/modelflat_name")));
        tabs.setSelectedItemId(R.id.navigation_completed);
        idle();
        assertEquals("Asha 1;", names(mf, MFDoneFragment.class));
    }

    @Test
    public void theSiteManagerAddsABlockAndHidesOne() {
        Activity add = drawer(login("sitemanager1"), R.id.nav_add_model);
        put("model_flat/2", null); // the owner removed Block B by hand: the keys have a gap
        click(add, R.id.fab_add_modelflat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        noSnackbar();
        dialog.findViewById(R.id.btnAdd).performClick();
        idle();
        assertTrue(texts(add).contains("Please Enter Model name"));
        ((TextView) dialog.findViewById(R.id.et_modelname)).setText("Block D");
        noSnackbar();
        dialog.findViewById(R.id.btnAdd).performClick();
        idle();
        // The new block gets key 4, one past the highest key 3. With keys 1 and 3 left, a
        // count-based key (2 + 1 = 3) would have overwritten Block C, which the next line checks
        // did not happen.
        assertEquals(map("hide_unhide", "0", "model_name", "Block D"), get("model_flat/4"));
        assertEquals("Block C", get("model_flat/3/model_name"));
        assertTrue(texts(add).contains("Model Flat Added Successfully"));
        ListView blocks = add.findViewById(R.id.lv_modelflat);
        noSnackbar();
        // The toggle on row 0 sets hide_unhide to "1" for model_flat/1.
        blocks.getAdapter().getView(0, null, blocks).findViewById(R.id.toogle_hide).performClick();
        idle();
        assertEquals("1", get("model_flat/1/hide_unhide"));
        assertTrue(texts(add).contains("Status Updated Successfully"));
    }
}
