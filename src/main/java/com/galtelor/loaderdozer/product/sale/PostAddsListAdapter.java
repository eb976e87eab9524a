/*
 * Binds PostAddsDto items to grid cells that show the display name on a button and the item's
 * image. A tap on the button or on the cell runs the same handler. If the stored LOGGED_IN flag is
 * true, that handler passes the item to the listener's getForm, which decides where to go.
 * Otherwise it shows a login prompt.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.profile.ProfileDTO;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;

class PostAddsListAdapter extends RecyclerView.Adapter<PostAddsListAdapter.MyViewHolder> {
    private final Context mContext;
    private final ArrayList<PostAddsDto> postAddsDtoList;
    /**
     * Supplied by the screen that owns the grid, and called for every tap by a logged-in user.
     */
    private PostAddsListPresenter.PostAddsListener postAddsListener;

    public PostAddsListAdapter(Context mContext, ArrayList<PostAddsDto> postAddsDtoList, PostAddsListPresenter.PostAddsListener postAddsListener) {
        this.mContext = mContext;
        this.postAddsDtoList = postAddsDtoList;
        this.postAddsListener = postAddsListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.post_adds_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {
        final PostAddsDto postAddsDto = postAddsDtoList.get(position);
        myViewHolder.btn.setText(postAddsDto.getDisplayName());

        Utils.loadProductImage(myViewHolder.productIV,postAddsDto.getImage_URL(),mContext);

        myViewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button forwards to the cell's click listener, so both views share one
                // handler. callOnClick runs that attached listener directly.
                myViewHolder.linear_layout.callOnClick();
            }
        });
        myViewHolder.linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileDTO dto = new ProfileDTO();
                dto.setOperator(SharedPref.read("PREF_IS_OPERATOR",false));
                dto.setService(SharedPref.read("PREF_IS_SERVICE_CENTER",false));
                dto.setSupplier(SharedPref.read("PREF_IS_SUPPLIER",false));
                dto.setSparePart(SharedPref.read("PREF_IS_SPARE_PART",false));

                // LOGGED_IN defaults to false, so a missing value is treated as logged out and
                // only the toast appears.
                if (SharedPref.read("LOGGED_IN",false) == true) {

                    // Every branch makes the same getForm call, so for a logged-in user the
                    // outcome doesn't depend on the item's name.
                    if (postAddsDto.getName().equalsIgnoreCase("Operators")) {
                        postAddsListener.getForm(postAddsDto);
                    }else if(!postAddsDto.getName().equalsIgnoreCase("Posts") && !postAddsDto.getName().equalsIgnoreCase("Operators") ){
                        postAddsListener.getForm(postAddsDto);

                    }else{
                        postAddsListener.getForm(postAddsDto);
                    }
                }else{
                    Utils.toast(mContext.getString(R.string.login_to_continue),mContext);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read here
        // directly.
        return postAddsDtoList.size();
    }

     /**
      * Looks up the cell's three views once, so binding doesn't search the layout again.
      */
     class MyViewHolder extends RecyclerView.ViewHolder{
        LinearLayout linear_layout;
        ImageView productIV;
        Button btn;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            linear_layout = itemView.findViewById(R.id.linear_layout);
            productIV = itemView.findViewById(R.id.productIV);
            btn= itemView.findViewById(R.id.btn);
        }
    }
}
