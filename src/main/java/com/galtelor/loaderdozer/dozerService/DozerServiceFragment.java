/*
 * Inflates the fragment_dozer_service layout as this fragment's view; it keeps no state and reads
 * no arguments.
 */
package com.galtelor.loaderdozer.dozerService;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtelor.loaderdozer.R;

public class DozerServiceFragment extends Fragment {

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Passing false leaves the fragment manager to attach the view to the container.
        return inflater.inflate( R.layout.fragment_dozer_service, container, false );
    }
}
