/*
 * Fills the location dialog's four view fields by id from its layout: the list, the empty-value
 * text, the clear icon and the search box. Each lookup checks the view's type. The quoted field
 * name identifies the field in the error when a view is missing or has another type.
 */
package com.evnovik.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class LocationFragment_ViewBinding implements Unbinder {
  public LocationFragment_ViewBinding(LocationFragment target, View source) {
    target.lvLocationList = Utils.findRequiredViewAsType(source, R.id.lv_location_list, "field \'lvLocationList\'", ListView.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field \'tvNoValue\'", TextView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_search_clear, "field \'ivClear\'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field \'etSearch\'", EditText.class);
  }

  @Override
  public void unbind() {

  }
}
