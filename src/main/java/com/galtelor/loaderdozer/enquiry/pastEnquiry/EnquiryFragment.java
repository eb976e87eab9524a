/*
 * Inflates the enquiry layout and turns its slider view into an image carousel. onCreateView keeps
 * the host activity as context, looks up the slider and its custom indicator, and then builds and
 * configures the slides. initViews has to run before initialiseSlider, because the slider setup
 * uses both views that it looks up.
 */
package com.galtelor.loaderdozer.enquiry.pastEnquiry;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.galtelor.loaderdozer.R;

import java.util.List;

public class EnquiryFragment extends Fragment {


    private PagerIndicator customIndicator;
    private SliderLayout sliderLayout;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_enquiry, container, false);

        mContext = getActivity();
        // Fills sliderLayout and customIndicator; initialiseSlider below would throw a
        // NullPointerException if this call moved after it.
        initViews(view);
        registerListeners();

        // initialise the slider
        initialiseSlider(null);
        return view;
    }

    private void initViews(View view) {
        sliderLayout = view.findViewById(R.id.sliderLayout);
        customIndicator = view.findViewById(R.id.customIndicator);
    }

    private void registerListeners() {


    }


    private void initialiseSlider(List<String> carouselList) {
        // Clears earlier slides first, so each call leaves exactly three slides instead of adding
        // three more to what is already there.
        sliderLayout.removeAllSliders();
        // Builds three slides that all show the same drawable, cropped to fill the slide.
        for (int i = 0; i < 3; i++) {

            DefaultSliderView sliderView = new DefaultSliderView(getActivity());

            sliderView.image(R.drawable.loader1).setScaleType(BaseSliderView.ScaleType.CenterCrop);
            sliderLayout.addSlider(sliderView);
        }

        // Auto-cycling is turned off, so the slides change only when the user swipes.
        sliderLayout.stopAutoCycle();

        sliderLayout.setPagerTransformer(false, new BaseTransformer() {
            @Override
            protected void onTransform(View view, float v) {
            }
        });
        // Set after the empty transformer above, so this preset is the transformer that the pager
        // ends up with.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // Given after the preset indicator, so the indicator from the layout is the one that
        // tracks the pages.
        sliderLayout.setCustomIndicator(customIndicator);
        // The value is in milliseconds, so 4000 gives four seconds between slide changes whenever
        // auto-cycling runs.
        sliderLayout.setDuration(4000);
    }
}
