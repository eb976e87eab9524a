/*
 * Shows the fragment_sale_edit layout with no data binding or listeners. newInstance gives it an
 * empty arguments bundle, so it has no settings to read.
 */
package com.galtelor.loaderdozer.product.sale;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtelor.loaderdozer.R;

public class SaleEditFragment extends Fragment {

    public SaleEditFragment() {
        // Required empty public constructor
    }

    public static SaleEditFragment newInstance() {
        SaleEditFragment fragment = new SaleEditFragment();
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
        return inflater.inflate(R.layout.fragment_sale_edit, container, false);
    }

}
