/*
 * Inflates the page layout and asks the shared AdsManager to fill its TemplateView with the
 * NATIVE_MAIN placement. This happens each time the view is created, so a recreated page requests
 * the ad again.
 */
package com.game.whale.smart.cleaner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.common.ads.AdEnum;
import com.game.whale.smart.cleaner.utils.AdsUtils.AdsManager;
import com.google.android.ads.nativetemplates.TemplateView;

/**
 * The main pager's second page: a native ad.
 */
public class NativeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native, container, false);
        TemplateView templateView = view.findViewById(R.id.native_main_view);
        // getActivity() is the host activity here, because onCreateView runs while the fragment is
        // attached.
        AdsManager.getInstance(getActivity()).loadNativeAd(getActivity(), templateView, AdEnum.NATIVE_MAIN);
        return view;
    }
}
