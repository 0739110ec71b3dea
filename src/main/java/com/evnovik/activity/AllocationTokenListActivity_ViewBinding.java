package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;

/**
 * Assigns each view field of AllocationTokenListActivity from source by layout id. The quoted
 * strings name the target fields. Renaming a field or an id means changing it here and in the
 * activity together, or the two fall out of step.
 */
public class AllocationTokenListActivity_ViewBinding implements Unbinder {
  public AllocationTokenListActivity_ViewBinding(AllocationTokenListActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.btnAssign = Utils.findRequiredViewAsType(source, R.id.btn_assign, "field 'btnAssign'", Button.class);
    target.lvTokenList = Utils.findRequiredViewAsType(source, R.id.lv_tokenlist, "field 'lvTokenList'", ExpandableHeightListView.class);
    target.tvManagerName = Utils.findRequiredViewAsType(source, R.id.tv_managername, "field 'tvManagerName'", TextView.class);
    target.tvManagerEmail = Utils.findRequiredViewAsType(source, R.id.tv_manageremail, "field 'tvManagerEmail'", TextView.class);
    target.tvMobileNumber = Utils.findRequiredViewAsType(source, R.id.tv_mobile_number, "field 'tvMobileNumber'", TextView.class);
    target.tvSMLanguage = Utils.findRequiredViewAsType(source, R.id.tv_sm_language, "field 'tvSMLanguage'", TextView.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    target.llShHeader = Utils.findRequiredViewAsType(source, R.id.ll_sh_header, "field 'llShHeader'", LinearLayout.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.ivOnHold = Utils.findRequiredViewAsType(source, R.id.iv_hold, "field 'ivOnHold'", ImageView.class);
  }
  public void unbind() {
  }
}
