/*
 * Inflates the category layout and looks up its RecyclerView, but sets no adapter or layout
 * manager on it, so the list stays empty.
 */
package com.brilevik.makermglpub.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilevik.makermglpub.R;

public class BEICM_Featured_Fragment extends Fragment {

    private RecyclerView recyclerView;


    public BEICM_Featured_Fragment() {

    }

    /**
     * Takes a Context but stores nothing from it, so it builds the same fragment as the empty
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public BEICM_Featured_Fragment(Context activity) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        return view;
    }
}
