/*
 * Wires a channel partner list screen's views onto fields of ChannelPartnerListActivity and routes
 * taps on the home icon to its goHome method. The constructor does all the work in one pass over
 * the source view tree, and unbind holds no state.
 */
package com.evnovik.activity.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.R;

public class ChannelPartnerListActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup searches source for an id. If the id is absent or of the wrong type, the lookup
   * throws at once with a message built from the quoted field description, so the layout must
   * already be inflated into source before this runs.
   */
  public ChannelPartnerListActivity_ViewBinding(ChannelPartnerListActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.lvCPList = Utils.findRequiredViewAsType(source, R.id.lv_cp_list, "field 'lvCPList'", ListView.class);
    View view = Utils.findRequiredView(source, R.id.iv_home, "field 'ivHome' and method 'goHome'");
    target.ivHome = Utils.castView(view, R.id.iv_home, "field 'ivHome'", ImageView.class);
    // The debouncing listener drops a second tap that arrives before the re-enable it posts to the
    // main thread has run, so a quick double tap calls goHome only once. btnSubmit and ivClear get
    // no listener here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHome();
      }
    });
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_search_clear, "field 'ivClear'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.etPromoCode = Utils.findRequiredViewAsType(source, R.id.et_promocode, "field 'etPromoCode'", EditText.class);
    target.llPromoCode = Utils.findRequiredViewAsType(source, R.id.ll_promo_code, "field 'llPromoCode'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    // No references are kept, so there is nothing to release.
  }
}
