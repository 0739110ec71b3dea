/*
 * Wires the second registration screen's views to the fields of a SecondPageActivity and routes
 * two button taps to its methods. The constructor looks up each view by id inside the given root
 * view, casts it to the field's type and assigns it. It then attaches debounced click listeners
 * that call goNext and goHome. Every lookup runs once at construction, so the layout must already
 * be in source when the binding is built, and nothing refreshes the fields later.
 */
package com.evnovik.activity.registration;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.flexbox.FlexboxLayout;

public class SecondPageActivity_ViewBinding implements Unbinder {
  /**
   * A lookup throws if its id is missing from source or belongs to a view of another class, and
   * the quoted field name in the third argument appears in the message. A layout change that drops
   * any of these ids therefore stops the screen at binding time.
   */
  public SecondPageActivity_ViewBinding(final SecondPageActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.etOfficePincode = Utils.findRequiredViewAsType(source, R.id.et_office_pincode, "field 'etOfficePincode'", EditText.class);
    target.etResidencePincode = Utils.findRequiredViewAsType(source, R.id.et_residence_pincode, "field 'etResidencePincode'", EditText.class);
    target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.et_companyname, "field 'etCompanyName'", EditText.class);
    target.etDesignation = Utils.findRequiredViewAsType(source, R.id.et_designation, "field 'etDesignation'", EditText.class);
    target.labelCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_companyname, "field 'labelCompanyName'", TextView.class);
    target.labelDesignation = Utils.findRequiredViewAsType(source, R.id.tv_designation, "field 'labelDesignation'", TextView.class);
    // The two divider views are kept as plain View, so no cast is requested for them.
    target.viewCompanyName = Utils.findRequiredView(source, R.id.view_companyname, "field 'viewCompanyName'");
    target.viewDesignation = Utils.findRequiredView(source, R.id.view_designation, "field 'viewDesignation'");
    target.tvAnnualIncome = Utils.findRequiredViewAsType(source, R.id.tv_annual_income_val, "field 'tvAnnualIncome'", TextView.class);
    target.llProjects = Utils.findRequiredViewAsType(source, R.id.ll_flexproject, "field 'llProjects'", LinearLayout.class);
    target.flexboxProjectLayout = Utils.findRequiredViewAsType(source, R.id.flex_project, "field 'flexboxProjectLayout'", FlexboxLayout.class);
    target.flexboxProjectLayout1 = Utils.findRequiredViewAsType(source, R.id.flex_project1, "field 'flexboxProjectLayout1'", FlexboxLayout.class);
    target.flexboxProjectLayout2 = Utils.findRequiredViewAsType(source, R.id.flex_project2, "field 'flexboxProjectLayout2'", FlexboxLayout.class);
    target.rSeekbar = Utils.findRequiredViewAsType(source, R.id.rangeSeekbar8, "field 'rSeekbar'", CrystalSeekbar.class);
    target.ivSubstract = Utils.findRequiredViewAsType(source, R.id.iv_substract, "field 'ivSubstract'", ImageView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.llOfficeLocation = Utils.findRequiredViewAsType(source, R.id.ll_office_location, "field 'llOfficeLocation'", LinearLayout.class);
    target.llResidenceLocation = Utils.findRequiredViewAsType(source, R.id.ll_residence_location, "field 'llResidenceLocation'", LinearLayout.class);
    // Each location has an EditText here and, further down, a separate TextView from a distinct
    // id, so both an editable view and a display view are held for residence and for office.
    target.etResidenceLocation = Utils.findRequiredViewAsType(source, R.id.tv_place_autocomplete_fragment, "field 'etResidenceLocation'", EditText.class);
    target.etOfficeLocation = Utils.findRequiredViewAsType(source, R.id.tv_place_autocomplete_fragment_two, "field 'etOfficeLocation'", EditText.class);
    target.llHome = Utils.findRequiredViewAsType(source, R.id.ll_home, "field 'llHome'", LinearLayout.class);
    target.llOffice = Utils.findRequiredViewAsType(source, R.id.ll_office, "field 'llOffice'", LinearLayout.class);
    target.tvOfficeLocation = Utils.findRequiredViewAsType(source, R.id.autocomplete_fragment_offfice, "field 'tvOfficeLocation'", TextView.class);
    target.tvResidenceLocation = Utils.findRequiredViewAsType(source, R.id.autocomplete_fragment_home, "field 'tvResidenceLocation'", TextView.class);
    target.labelTvResidence = Utils.findRequiredViewAsType(source, R.id.tv_locality_text, "field 'labelTvResidence'", TextView.class);
    target.labelTvOffice = Utils.findRequiredViewAsType(source, R.id.tv_office, "field 'labelTvOffice'", TextView.class);
    // One local variable is reused for both clickable views because neither is stored in a field;
    // only its listener is kept.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'goNext'");
    // The debouncing listener drops repeated taps arriving in quick succession, so a fast double
    // tap calls goNext once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home, "method 'goHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHome();
      }
    });
  }

  /**
   * The body is empty, so every view field on the activity stays assigned after unbind.
   */
  @Override
  public void unbind() {
  }
}
