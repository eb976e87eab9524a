/*
 * Displays a product's description in one tab of the product detail pager, reading the product
 * parcelable from its arguments under the "Product" key. It also holds a helper that fills a
 * container with ten alternately shaded field rows.
 */
package com.galtelor.loaderdozer.activitities.product_detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.dtos.ProductDto;

public class ProductFeatureFragment extends Fragment {
    private Context mContext;
    private LinearLayout mainLayoutLL;
    private TextView contentTV;
    private ProductDto productDto;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_feature, container, false);
        mContext = getActivity();
        initViews(view);
        registerListeners();
        // With no arguments, no product or an empty description, contentTV keeps its layout text.
        if (getArguments()!= null){
            productDto = getArguments().getParcelable("Product");
            if (productDto != null && !TextUtils.isEmpty(productDto.getDescription())){
                contentTV.setText(productDto.getDescription());
            }

        }
        return view;
    }

    private void initViews(View view) {
        mainLayoutLL = view.findViewById(R.id.mainLayoutLL);
        contentTV = view.findViewById(R.id.contentTV);
    }

    private void createDymanicList(){
        // Even rows get the almost_white background and odd rows get white, so rows 0, 2 and 4
        // alternate with rows 1, 3 and 5 in a striped list.
        for(int i=0; i< 10; i++){
            // Inflated with no parent, so each row is added to mainLayoutLL with the container's
            // default layout params rather than those on the row's XML root.
            View fieldView = LayoutInflater.from(mContext).inflate(R.layout.view_product_fields, null);
            TextView fieldNameTV = fieldView.findViewById(R.id.fieldNameTV);
            TextView fieldValueTV = fieldView.findViewById(R.id.fieldValueTV);

            if (i%2==0){
                fieldView.setBackgroundColor(mContext.getResources().getColor(R.color.almost_white));
            }else{
                fieldView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            mainLayoutLL.addView(fieldView);
        }
    }

    private void registerListeners(){

    }
}
