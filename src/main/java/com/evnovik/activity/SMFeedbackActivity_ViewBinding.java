/*
 * Finds every view the SMFeedbackActivity form needs inside a source view and assigns it to the
 * matching field of the target, in one constructor. The fields cover flexbox containers for
 * question groups, layouts that wrap optional sections, text inputs, a rating bar, a spinner, a
 * range seekbar and many radio buttons. Each lookup calls ButterKnife's
 * Utils.findRequiredViewAsType, which throws IllegalStateException naming the field if the id is
 * missing or the view is of another class. Nothing here attaches listeners or changes visibility;
 * the constructor only assigns fields.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.flexbox.FlexboxLayout;

public class SMFeedbackActivity_ViewBinding implements Unbinder {
    /**
     * Lookups run in source order. If one throws, the fields assigned before it stay set on the
     * target and the later ones stay unset, so a layout lacking one id leaves a partly bound
     * activity.
     */
    public SMFeedbackActivity_ViewBinding(SMFeedbackActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // The flexbox fields are only located here; no children are added to them in this class.
        target.flexboxWalkinTime = Utils.findRequiredViewAsType(source, R.id.flexbox_walkintime, "field 'flexboxWalkinTime'",
                FlexboxLayout.class);
        target.flexboxDurationofEngagement = Utils.findRequiredViewAsType(source, R.id.flexbox_duration_of_engagement,
                "field 'flexboxDurationofEngagement'", FlexboxLayout.class);
        target.flexboxCustomerLike = Utils.findRequiredViewAsType(source, R.id.flexbox_customer_like_about_us, "field 'flexboxCustomerLike'",
                FlexboxLayout.class);
        target.flexboxSourceFunding = Utils.findRequiredViewAsType(source, R.id.flexbox_source_of_funding, "field 'flexboxSourceFunding'",
                FlexboxLayout.class);
        target.flexboxConfiguration = Utils.findRequiredViewAsType(source, R.id.flexbox_configuration, "field 'flexboxConfiguration'",
                FlexboxLayout.class);
        // These LinearLayouts are only assigned here; this class does not change whether they are
        // shown.
        target.llFundingOthers = Utils.findRequiredViewAsType(source, R.id.ll_funding, "field 'llFundingOthers'", LinearLayout.class);
        target.llRevisitDate = Utils.findRequiredViewAsType(source, R.id.ll_revisit, "field 'llRevisitDate'", LinearLayout.class);
        target.llFollowupDate = Utils.findRequiredViewAsType(source, R.id.ll_followupdate, "field 'llFollowupDate'", LinearLayout.class);
        // An EditText lookup needs a view that is an EditText or a subclass of it; a plain
        // TextView at one of these ids fails the class check and throws.
        target.etSourceManager = Utils.findRequiredViewAsType(source, R.id.et_sourcing_manager, "field 'etSourceManager'", EditText.class);
        target.etClosingManager = Utils.findRequiredViewAsType(source, R.id.et_closing_manager, "field 'etClosingManager'", EditText.class);
        target.etProject = Utils.findRequiredViewAsType(source, R.id.et_project, "field 'etProject'", EditText.class);
        target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
        target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
        target.etSourceofFundingOthers = Utils.findRequiredViewAsType(source, R.id.et_sourceoffunding, "field 'etSourceofFundingOthers'",
                EditText.class);
        target.etTime = Utils.findRequiredViewAsType(source, R.id.et_time, "field 'etTime'", EditText.class);
        // These et-named fields are checked only as TextView. Because EditText extends TextView,
        // the view at each id may be either a TextView or an EditText.
        target.etFollowpDate = Utils.findRequiredViewAsType(source, R.id.et_followupdate, "field 'etFollowpDate'", TextView.class);
        target.etRevisitDate = Utils.findRequiredViewAsType(source, R.id.et_revisit_date, "field 'etRevisitDate'", TextView.class);
        target.etResidenceAddress = Utils.findRequiredViewAsType(source, R.id.et_residence_address, "field 'etResidenceAddress'",
                TextView.class);
        target.etPincode = Utils.findRequiredViewAsType(source, R.id.et_pincode, "field 'etPincode'", TextView.class);
        // The rating bar and spinner are checked against RatingBar and Spinner, so any subclass of
        // those widgets also passes.
        target.ratingCustomer = Utils.findRequiredViewAsType(source, R.id.rating_customer, "field 'ratingCustomer'", RatingBar.class);
        target.spTime = Utils.findRequiredViewAsType(source, R.id.sp_time, "field 'spTime'", Spinner.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        // flexboxCustomerPotentialToBook is bound after the submit button. The order of lookups
        // does not change the result, because each one searches source on its own.
        target.flexboxCustomerPotentialToBook = Utils.findRequiredViewAsType(source, R.id.flexbox_customer_potential_to_book,
                "field 'flexboxCustomerPotentialToBook'", FlexboxLayout.class);
        target.tvCharacterCount = Utils.findRequiredViewAsType(source, R.id.tv_character_count, "field 'tvCharacterCount'", TextView.class);
        target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'tvProjectName'", TextView.class);
        target.tvSalesManagerName = Utils.findRequiredViewAsType(source, R.id.tv_salesmanager_name, "field 'tvSalesManagerName'",
                TextView.class);
        // The same three project ids bound in SMFeedR4UActivity_ViewBinding are looked up here
        // against this activity's layout, so that layout must define them too.
        target.llProjects = Utils.findRequiredViewAsType(source, R.id.ll_flexproject, "field 'llProjects'", LinearLayout.class);
        target.flexboxProjectLayout = Utils.findRequiredViewAsType(source, R.id.flex_project, "field 'flexboxProjectLayout'",
                FlexboxLayout.class);
        target.flexboxProjectLayout1 = Utils.findRequiredViewAsType(source, R.id.flex_project1, "field 'flexboxProjectLayout1'",
                FlexboxLayout.class);
        target.flexboxProjectLayout2 = Utils.findRequiredViewAsType(source, R.id.flex_project2, "field 'flexboxProjectLayout2'",
                FlexboxLayout.class);
        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
        // The RadioGroup and its two options are found separately; nothing here checks that
        // rbAlone and rbWithFamily sit inside rgCustomerVisitingWith.
        target.rgCustomerVisitingWith = Utils.findRequiredViewAsType(source, R.id.rg_customer, "field 'rgCustomerVisitingWith'",
                RadioGroup.class);
        target.rbAlone = Utils.findRequiredViewAsType(source, R.id.rb_alone, "field 'rbAlone'", RadioButton.class);
        target.rbWithFamily = Utils.findRequiredViewAsType(source, R.id.rb_with_family, "field 'rbWithFamily'", RadioButton.class);
        // The family count container and its input are bound like any other field; nothing here
        // ties their state to the radio choice above.
        target.llFamilyCount = Utils.findRequiredViewAsType(source, R.id.ll_familycount, "field 'llFamilyCount'", LinearLayout.class);
        target.etFamilyCount = Utils.findRequiredViewAsType(source, R.id.et_familycount, "field 'etFamilyCount'", EditText.class);
        // From here on, each RadioButton is found by its own id and no RadioGroup is bound for
        // them, so any grouping among them comes from the layout alone.
        target.rbgYes = Utils.findRequiredViewAsType(source, R.id.rb_gyes, "field 'rbgYes'", RadioButton.class);
        target.rbgNo = Utils.findRequiredViewAsType(source, R.id.rb_gno, "field 'rbgNo'", RadioButton.class);
        target.rbSelf = Utils.findRequiredViewAsType(source, R.id.rb_self, "field 'rbSelf'", RadioButton.class);
        target.rbBankLoan = Utils.findRequiredViewAsType(source, R.id.rb_bank_loan, "field 'rbBankLoan'", RadioButton.class);
        target.rbmix = Utils.findRequiredViewAsType(source, R.id.rb_mix, "field 'rbmix'", RadioButton.class);
        target.rbLiked = Utils.findRequiredViewAsType(source, R.id.rb_liked, "field 'rbLiked'", RadioButton.class);
        target.rbNeutral = Utils.findRequiredViewAsType(source, R.id.rb_neutral, "field 'rbNeutral'", RadioButton.class);
        target.rbDisliked = Utils.findRequiredViewAsType(source, R.id.rb_disliked, "field 'rbDisliked'", RadioButton.class);
        target.rbHigh = Utils.findRequiredViewAsType(source, R.id.rb_high, "field 'rbHigh'", RadioButton.class);
        target.rbPNeutral = Utils.findRequiredViewAsType(source, R.id.rb_pneutral, "field 'rbPNeutral'", RadioButton.class);
        target.rbValForMoney = Utils.findRequiredViewAsType(source, R.id.rb_value_for_money, "field 'rbValForMoney'", RadioButton.class);
        target.rbCLPP = Utils.findRequiredViewAsType(source, R.id.rb_clpp, "field 'rbCLPP'", RadioButton.class);
        target.rbDsub = Utils.findRequiredViewAsType(source, R.id.rb_dsub, "field 'rbDsub'", RadioButton.class);
        target.rbInvestor = Utils.findRequiredViewAsType(source, R.id.rb_investor, "field 'rbInvestor'", RadioButton.class);
        target.rbFPLiked = Utils.findRequiredViewAsType(source, R.id.rb_fpliked, "field 'rbFPLiked'", RadioButton.class);
        target.rbFPNeutral = Utils.findRequiredViewAsType(source, R.id.rb_fpneutral, "field 'rbFPNeutral'", RadioButton.class);
        target.rbFPDisliked = Utils.findRequiredViewAsType(source, R.id.rb_fpdisliked, "field 'rbFPDisliked'", RadioButton.class);
        target.rbLLiked = Utils.findRequiredViewAsType(source, R.id.rb_lliked, "field 'rbLLiked'", RadioButton.class);
        target.rbLNeutral = Utils.findRequiredViewAsType(source, R.id.rb_lneutral, "field 'rbLNeutral'", RadioButton.class);
        target.rbLDisliked = Utils.findRequiredViewAsType(source, R.id.rb_ldisliked, "field 'rbLDisliked'", RadioButton.class);
        target.rbALiked = Utils.findRequiredViewAsType(source, R.id.rb_aliked, "field 'rbALiked'", RadioButton.class);
        target.rbANeutral = Utils.findRequiredViewAsType(source, R.id.rb_aneutral, "field 'rbANeutral'", RadioButton.class);
        target.rbADisliked = Utils.findRequiredViewAsType(source, R.id.rb_adisliked, "field 'rbADisliked'", RadioButton.class);
        target.rbAware = Utils.findRequiredViewAsType(source, R.id.rb_aware, "field 'rbAware'", RadioButton.class);
        target.rbNotAware = Utils.findRequiredViewAsType(source, R.id.rb_notaware, "field 'rbNotAware'", RadioButton.class);
        target.rbMust = Utils.findRequiredViewAsType(source, R.id.rb_must, "field 'rbMust'", RadioButton.class);
        target.rbNp = Utils.findRequiredViewAsType(source, R.id.rb_np, "field 'rbNp'", RadioButton.class);
        // rSeekbar must be a CrystalSeekbar from the crystalrangeseekbar library, or a subclass of
        // it, at the rangeSeekbar8 id.
        target.rSeekbar = Utils.findRequiredViewAsType(source, R.id.rangeSeekbar8, "field 'rSeekbar'", CrystalSeekbar.class);
        // The two ImageViews and tvAgeOfBuyer are bound last, and no click listener is attached to
        // them in this constructor.
        target.ivSubstract = Utils.findRequiredViewAsType(source, R.id.iv_substract, "field 'ivSubstract'", ImageView.class);
        target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        target.tvAgeOfBuyer = Utils.findRequiredViewAsType(source, R.id.age_of_buyer, "field 'tvAgeOfBuyer'", TextView.class);
    }

    /**
     * unbind is empty, so every field stays assigned after it is called.
     */
    @Override
    public void unbind() {}
}
