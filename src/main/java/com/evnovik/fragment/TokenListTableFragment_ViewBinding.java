/*
 * Assigns eleven views, found by ID in the given layout, to fields of a TokenListTableFragment:
 * two date pickers' containers and texts, three spinners, a list, a placeholder, a refresh
 * container and a header text. ButterKnife.bind calls this constructor for that fragment. Each
 * lookup throws if the ID is absent or the view has another class.
 */
package com.evnovik.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class TokenListTableFragment_ViewBinding implements Unbinder {
    public TokenListTableFragment_ViewBinding(TokenListTableFragment target, View source) {
        target.rlCalendar = Utils.findRequiredViewAsType(source, R.id.rl_calendar, "field 'rlCalendar'", RelativeLayout.class);
        target.rlToCalendar = Utils.findRequiredViewAsType(source, R.id.rl_to_calendar, "field 'rlToCalendar'", RelativeLayout.class);
        // The start-date text is taken from the view with ID tv_selected_date; the end-date text
        // comes from tv_to_date.
        target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'tvFromDate'", TextView.class);
        target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
        target.spFilter = Utils.findRequiredViewAsType(source, R.id.spinner_filter, "field 'spFilter'", Spinner.class);
        target.spProjects = Utils.findRequiredViewAsType(source, R.id.spinner_projects, "field 'spProjects'", Spinner.class);
        target.lvTokenList = Utils.findRequiredViewAsType(source, R.id.lv_token_list, "field 'lvTokenList'", ListView.class);
        target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
        target.spOrder = Utils.findRequiredViewAsType(source, R.id.spinner_order, "field 'spOrder'", Spinner.class);
        target.rlRefresh = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'rlRefresh'", RelativeLayout.class);
        // The token-number header is the view with ID tv_token_number, bound as a TextView.
        target.tvTokenNumHeader = Utils.findRequiredViewAsType(source, R.id.tv_token_number, "field 'tvTokenNumHeader'", TextView.class);
    }

    /**
     * Empty: unbinding leaves every bound field set.
     */
    @Override
    public void unbind() {
    }
}
