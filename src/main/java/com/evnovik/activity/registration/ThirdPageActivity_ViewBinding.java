/*
 * Connects the third registration screen's views to a ThirdPageActivity: two range seekbars, a
 * spinner, flexbox containers, a checkbox, and the home and next controls. Each field is found by
 * id in the root view and cast to its declared type. The home icon and next button are stored in
 * fields and also get debounced listeners that call goHome and goNext. Lookups run once, in the
 * listed order, at construction.
 */
package com.evnovik.activity.registration;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.flexbox.FlexboxLayout;

public class ThirdPageActivity_ViewBinding implements Unbinder {
  /**
   * A failed lookup throws with the quoted field name, so every id listed here must exist in the
   * inflated layout.
   */
  public ThirdPageActivity_ViewBinding(final ThirdPageActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.flexbox = Utils.findRequiredViewAsType(source, R.id.flexbox, "field 'flexbox'", FlexboxLayout.class);
    target.flexboxLayout = Utils.findRequiredViewAsType(source, R.id.flexsource, "field 'flexboxLayout'", FlexboxLayout.class);
    target.tvBudget = Utils.findRequiredViewAsType(source, R.id.tv_budget_val, "field 'tvBudget'", TextView.class);
    target.tvPlotVal = Utils.findRequiredViewAsType(source, R.id.tv_plot_val, "field 'tvPlotVal'", TextView.class);
    target.rSeekbar = Utils.findRequiredViewAsType(source, R.id.rangeSeekbar8, "field 'rSeekbar'", CrystalSeekbar.class);
    target.rPlotSeekbar = Utils.findRequiredViewAsType(source, R.id.rangeSeekbar_plot, "field 'rPlotSeekbar'", CrystalSeekbar.class);
    target.spPlots = Utils.findRequiredViewAsType(source, R.id.sp_plots, "field 'spPlots'", Spinner.class);
    target.llPlot = Utils.findRequiredViewAsType(source, R.id.ll_plot, "field 'llPlot'", LinearLayout.class);
    target.ivSubstract = Utils.findRequiredViewAsType(source, R.id.iv_substract, "field 'ivSubstract'", ImageView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    View view;
    // This view serves both a field and a click handler, so it is fetched once and cast into
    // ivHome, and the same reference gets the listener. The message names both uses, so a missing
    // id reports both.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'ivHome' and method 'goHome'");
    target.ivHome = Utils.castView(view, R.id.iv_home, "field 'ivHome'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHome();
      }
    });
    target.cbWhatsappUpdate = Utils.findRequiredViewAsType(source, R.id.cb_whatsapp_update, "field 'cbWhatsappUpdate'", CheckBox.class);
    // As with the home icon, btnNext is cast from this single lookup, so the stored button and the
    // clickable view are the same object.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'goNext'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
    target.flexboxLayout1 = Utils.findRequiredViewAsType(source, R.id.flexsource1, "field 'flexboxLayout1'", FlexboxLayout.class);
    target.flexboxLayout2 = Utils.findRequiredViewAsType(source, R.id.flexsource2, "field 'flexboxLayout2'", FlexboxLayout.class);
    target.tv_whatsapp_update_text = Utils.findRequiredViewAsType(source, R.id.tv_whatsapp_update_text, "field 'tv_whatsapp_update_text'", TextView.class);
  }

  /**
   * The empty unbind leaves every assigned field in place.
   */
  @Override
  public void unbind() {
  }
}
