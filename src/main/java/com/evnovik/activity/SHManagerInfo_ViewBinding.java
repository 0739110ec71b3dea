/*
 * Connects the manager-info layout to SHManagerInfo's package-private view fields.
 * ButterKnife.bind in SHManagerInfo.onCreate finds this class by name and calls its (target, View)
 * constructor, and unbind does nothing.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class SHManagerInfo_ViewBinding implements Unbinder {
  /**
   * The et_ IDs are bound as TextView. An EditText at those IDs still passes the type check
   * because it extends TextView, while a view that is not a TextView there makes this constructor
   * throw IllegalStateException.
   */
  public SHManagerInfo_ViewBinding(SHManagerInfo target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvManagerName = Utils.findRequiredViewAsType(source, R.id.etManagerName, "field 'tvManagerName'", TextView.class);
    target.tvManagerAge = Utils.findRequiredViewAsType(source, R.id.et_age, "field 'tvManagerAge'", TextView.class);
    target.tvDesignation = Utils.findRequiredViewAsType(source, R.id.et_designation, "field 'tvDesignation'", TextView.class);
    target.tvWorkExperience = Utils.findRequiredViewAsType(source, R.id.et_work_exp, "field 'tvWorkExperience'", TextView.class);
    target.tvSplExperience = Utils.findRequiredViewAsType(source, R.id.et_spl_exp, "field 'tvSplExperience'", TextView.class);
    target.tvSalesExperience = Utils.findRequiredViewAsType(source, R.id.et_sales_exp, "field 'tvSalesExperience'", TextView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.et_language, "field 'tvLanguage'", TextView.class);
    target.tvManagerEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvManagerEmail'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
