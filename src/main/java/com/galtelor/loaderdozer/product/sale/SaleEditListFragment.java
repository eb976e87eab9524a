/*
 * Shows the fragment_sale_edit_list layout with no data binding or listeners. It reads no values
 * from its arguments.
 */
package com.galtelor.loaderdozer.product.sale;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtelor.loaderdozer.R;

public class SaleEditListFragment extends Fragment {

    public SaleEditListFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new fragment whose arguments bundle is empty.
     */
    public static SaleEditListFragment newInstance(String param1, String param2) {
        SaleEditListFragment fragment = new SaleEditListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated without attaching it to container; the fragment manager adds it to
        // the container itself.
        return inflater.inflate(R.layout.fragment_sale_edit_list, container, false);
    }
}
