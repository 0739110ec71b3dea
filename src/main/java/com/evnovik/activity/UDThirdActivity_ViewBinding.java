/*
 * Connects each annotated view field of UDThirdActivity to the view with its layout ID, looked up
 * in the given source view. Each lookup uses findRequiredViewAsType, which requires the view to
 * exist and be of the stated class and fails with a message naming the field otherwise. All field
 * assignments happen in the constructor, and unbind leaves the bound fields as they are.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.flexbox.FlexboxLayout;

public class UDThirdActivity_ViewBinding implements Unbinder {

    /**
     * Must run after the layout is set, since each ID is resolved against source at construction
     * time; the class passed with each ID is the type the field is cast to.
     */
    public UDThirdActivity_ViewBinding(UDThirdActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.flexbox = Utils.findRequiredViewAsType(source, R.id.flexbox, "field 'flexbox'", FlexboxLayout.class);
        target.flexboxLayout = Utils.findRequiredViewAsType(source, R.id.flexsource, "field 'flexboxLayout'", FlexboxLayout.class);
        target.tvBudget = Utils.findRequiredViewAsType(source, R.id.tv_budget_val, "field 'tvBudget'", TextView.class);
        target.rSeekbar = Utils.findRequiredViewAsType(source, R.id.rangeSeekbar8, "field 'rSeekbar'", CrystalSeekbar.class);
        target.tvPlotVal = Utils.findRequiredViewAsType(source, R.id.tv_plot_val, "field 'tvPlotVal'", TextView.class);
        target.rPlotSeekbar = Utils.findRequiredViewAsType(source, R.id.rangeSeekbar_plot, "field 'rPlotSeekbar'", CrystalSeekbar.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
        target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", ImageView.class);
        target.llPlot = Utils.findRequiredViewAsType(source, R.id.ll_plot, "field 'llPlot'", LinearLayout.class);
        target.spPlots = Utils.findRequiredViewAsType(source, R.id.sp_plots, "field 'spPlots'", Spinner.class);
    }
    public void unbind() {
    }

}
