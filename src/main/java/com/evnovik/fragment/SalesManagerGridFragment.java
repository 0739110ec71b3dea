/*
 * Declares only view fields tied to layout IDs, and has no lifecycle methods of its own. Its
 * ButterKnife binding class fills these fields. The IDs and types listed here must match the
 * layout.
 */
package com.evnovik.fragment;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.evnovik.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SalesManagerGridFragment extends Fragment {

    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    /**
     * The view with ID lvExecutiveList is bound as a GridView, so the layout element with that ID
     * must be a GridView.
     */
    @BindView(R.id.lvExecutiveList)
    GridView gridSalesManagers;
    @BindView(R.id.spinner)
    Spinner mSpinner;
    @BindView(R.id.fab)
    FloatingActionButton mFab;

    @BindView(R.id.tv_projectname)
    TextView tvProjectName;
    @BindView(R.id.ic_refresh)
    ImageView ivRefresh;

    @BindView(R.id.search_manager)
    SearchView svManager;
    @BindView(R.id.rl_searchview)
    RelativeLayout rlSearchView;

}
