/*
 * Renders one gallery page. onCreateView inflates frag_image_view, reads the "image" argument and
 * passes it to loadImage. loadImage asks Glide to load that string into the ImageView, with the
 * no_image drawable set as both placeholder and error image.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtelor.loaderdozer.R;

public class ImageViewFragment extends Fragment {

    Context mContext;
    ViewPager ivViewPager;
    ImageView image_view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_image_view,container,false);
        mContext = getActivity();

        ivViewPager = view.findViewById(R.id.ivViewPager);
        image_view = view.findViewById(R.id.image_view);

        // Arguments are expected to be set by the creator, as ImageViewActivity does for every
        // page. A null or empty string skips loading, so the ImageView keeps whatever the layout
        // gives it.
        String image = getArguments().getString("image");

        if(image != null) {
            if (!image.isEmpty()) {
                loadImage(image_view, image, mContext);
            }
        }

        return view;
    }

    /**
     * Static and public, so it needs only an ImageView, a source string and a Context, with no
     * fragment instance.
     */
    public static void loadImage(ImageView imageView, String url, Context mContext){

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.no_image);
        options.error(R.drawable.no_image);
        options.getDiskCacheStrategy();

        // An empty or null url loads the no_image drawable itself instead of making a request that
        // can only fail.
        if (TextUtils.isEmpty(url)){
            Glide.with(mContext).setDefaultRequestOptions(options).load(R.drawable.no_image).into(imageView);
        } else {
            Glide.with(mContext).setDefaultRequestOptions(options).load(url).into(imageView);
        }
    }
}
