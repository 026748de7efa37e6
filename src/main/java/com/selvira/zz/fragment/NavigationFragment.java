/*
 * Shows one navigation image chosen by a drawable id passed in the arguments. Only the
 * page_navigation_4 image responds to a tap. A tap stores navigation version 3000 in SpSet, sets
 * result 26 on the host activity and finishes it.
 */
package com.selvira.zz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvira.zz.R;
import com.selvira.zz.sp.SpSet;

public class NavigationFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Captured in setArguments, so arguments must be set before the view is created; otherwise it
     * stays 0.
     */
    private int resourceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_navigation_0, null);
        ImageView image = (ImageView) view.findViewById(R.id.page_navigation_image);
        image.setImageResource(resourceId);
        // Images other than page_navigation_4 get no listener and ignore taps.
        if(resourceId == R.drawable.page_navigation_4){
            image.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        resourceId = args.getInt("resource_id");
    }

    @Override
    public void onClick(View v) {
        completeNavigation();
    }

    public void completeNavigation(){
        SpSet.get().setNavigationVersion(3000);
        getActivity().setResult(26);
        getActivity().finish();
    }
}
