/*
 * Builds a screen with two swipeable tabs: a SaleRegisterFragment page titled with the sell_dozers
 * string and a SaleAddedFragment page titled with added_dozers. onCreateView inflates the layout
 * and finds the pager and the tab strip. It then fills the pager through a ViewPagerAdapter on the
 * child fragment manager and binds the tabs to it. newInstance keeps the last instance it created
 * in a static field, and onActivityResult forwards results to that instance.
 */
package com.galtelor.loaderdozer.product.sale.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtelor.loaderdozer.BaseFragment;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.adapter.ViewPagerAdapter;
import com.galtelor.loaderdozer.product.sale.SaleAddedFragment;
import com.galtelor.loaderdozer.product.sale.SaleRegisterFragment;

public class SaleTabFragment extends BaseFragment {
    /**
     * Holds the instance most recently built by newInstance; the field is static, so every
     * newInstance call replaces it for all instances.
     */
    static SaleTabFragment fragment;
    private ViewPager view_pager;
    private TabLayout tabs;
    private Context mContext;

    public static SaleTabFragment newInstance() {
        fragment = new SaleTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_tab, container, false);
        // initView must run first because setupViewPager and the tab binding below use the
        // view_pager and tabs fields that it assigns.
        initView(view);
        setupViewPager();
        // Binding after setAdapter lets the tab strip create its tabs from the pager's pages; if
        // getActivity was null, no adapter was set and no page tabs are built.
        tabs.setupWithViewPager(view_pager);
        return view;
    }

    private void setupViewPager() {
        if (getActivity() != null) {
            // The child fragment manager nests both pages inside this fragment, so their lifecycle
            // follows it.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
            adapter.addFragment(new SaleRegisterFragment(), getString(R.string.sell_dozers));
            adapter.addFragment(new SaleAddedFragment(), getString(R.string.added_dozers));
            view_pager.setAdapter(adapter);
        }
    }

    @Override
    public void initView(View view) {
        view_pager = view.findViewById(R.id.view_pager);
        tabs = view.findViewById(R.id.tabs);
        initListeners();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only to a different instance; when the static field points at this fragment,
        // forwarding would call this same method again without end.
        if (fragment != null && fragment != this) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
