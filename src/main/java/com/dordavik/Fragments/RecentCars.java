/*
 * Shows a list of recent cars using the same layout as Popular. onCreateView passes the
 * RecyclerView and ProgressBar to the host activity through RecentCars_fragment_interface, and the
 * host loads and shows the data.
 */
package com.dordavik.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dordavik.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class RecentCars extends Fragment {

    /**
     * Assigned in onAttach, before onCreateView runs.
     */
    private RecentCars_fragment_interface object;

    public RecentCars() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_in__map, container, false);

        RecyclerView recyclerviewe = (RecyclerView) view.findViewById(R.id.recyclerview);
        ProgressBar progresss_recycler_shared_car = (ProgressBar) view.findViewById(R.id.progresss_recycler);

        // After this call, the host activity owns the filling of the recycler and the hiding of
        // the progress bar.
        object.On_RecentCars_Fragment_Lunched(recyclerviewe, progresss_recycler_shared_car);

        return view;
    }

    public interface RecentCars_fragment_interface {

        void On_RecentCars_Fragment_Lunched(RecyclerView recyclerviewe, ProgressBar progresss_recycler);
    }

    /**
     * The host must implement RecentCars_fragment_interface; otherwise attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof RecentCars_fragment_interface) {
            object = (RecentCars_fragment_interface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

}
