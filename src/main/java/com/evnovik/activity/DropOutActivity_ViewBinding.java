/*
 * Binds DropOutActivity's views by id: the toolbar, the pending-user list, a filter spinner, a
 * date container and its text, the tv_no_value text, two LinearLayouts with their text views, and
 * a radio group with its two buttons. Each lookup casts to the field type and throws, naming the
 * field, when the view is absent or of another type. unbind does nothing.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class DropOutActivity_ViewBinding implements Unbinder {
  public DropOutActivity_ViewBinding(DropOutActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.lvPendingUserList = Utils.findRequiredViewAsType(source, R.id.lv_pending_userlist, "field 'lvPendingUserList'", ListView.class);
    target.spFilter = Utils.findRequiredViewAsType(source, R.id.spinner_filter, "field 'spFilter'", Spinner.class);
    target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'tvSelectedDate'", TextView.class);
    target.rlCalendar = Utils.findRequiredViewAsType(source, R.id.rl_calendar, "field 'rlCalendar'", RelativeLayout.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    // llAddToDropout and llSelectedCount are separate containers. The text views bound next come
    // from tv_selected_pendingcount and tv_add_to_drop, the latter feeding tvAddToDropOut.
    target.llAddToDropout = Utils.findRequiredViewAsType(source, R.id.ll_add_to_dropout, "field 'llAddToDropout'", LinearLayout.class);
    target.llSelectedCount = Utils.findRequiredViewAsType(source, R.id.ll_selected_count, "field 'llSelectedCount'", LinearLayout.class);
    target.tvSelectedPendingCount = Utils.findRequiredViewAsType(source, R.id.tv_selected_pendingcount, "field 'tvSelectedPendingCount'", TextView.class);
    target.tvAddToDropOut = Utils.findRequiredViewAsType(source, R.id.tv_add_to_drop, "field 'tvAddToDropOut'", TextView.class);
    // radioGroup is bound from rg_selection, and its buttons rbPending and rbDropOut are bound
    // separately by their own ids, so the group and each button are reachable directly.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_selection, "field 'radioGroup'", RadioGroup.class);
    target.rbPending = Utils.findRequiredViewAsType(source, R.id.rb_pending, "field 'rbPending'", RadioButton.class);
    target.rbDropOut = Utils.findRequiredViewAsType(source, R.id.rb_dropout, "field 'rbDropOut'", RadioButton.class);
  }

  @Override
  public void unbind() {
  }
}
