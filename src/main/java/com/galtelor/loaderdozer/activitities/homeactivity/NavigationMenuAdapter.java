/*
 * Builds the side navigation menu as a RecyclerView list of text rows and keeps one row
 * highlighted. The constructor fixes the row labels once: the home label, each post's trimmed
 * display name in list order, the share label, and a logout label only when the stored LOGGED_IN
 * flag is true. A tap reports the row's label to the listener, moves the highlight to that row and
 * rebinds every row. setHighlighted moves the highlight from outside without calling the listener.
 */
package com.galtelor.loaderdozer.activitities.homeactivity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.product.sale.PostAddsDto;
import com.galtelor.loaderdozer.utils.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> namesList = new ArrayList<>();
    private NavigationMenuItemClickListener navigationMenuItemClickListener;
    /**
     * Index of the highlighted row; 0 is the home row, which starts highlighted.
     */
    private int selectedPosition = 0;


    public interface NavigationMenuItemClickListener {
        /**
         * Receives the label text of the tapped row, not its index, so the callback has to match
         * on the label string.
         */
        void OnMenuItemClick(String menuItemName);
    }

    NavigationMenuAdapter(Context mContext, NavigationMenuItemClickListener navigationMenuItemClickListener, ArrayList<PostAddsDto> postAddsDtoArrayList){
        this.mContext = mContext;
        this.navigationMenuItemClickListener = navigationMenuItemClickListener;
        int[] iconDrawables = {R.drawable.ic_home,R.drawable.ic_recent_ads,R.drawable.ic_enquiry,R.drawable.ic_new_enquiry,
                R.drawable.ic_about_us,R.drawable.ic_contact_form,R.drawable.ic_service,R.drawable.ic_driver,R.drawable.ic_spare_parts};
        List<Integer> iconList = new ArrayList<>();
        for (int iconDrawable : iconDrawables) {
            iconList.add(iconDrawable);
        }

        int[] stringResources = {R.string.home_menu, R.string.sale_menu, R.string.driver_menu,
                R.string.serivce_menu, R.string.spare_parts_manu,R.string.enquiry_menu, R.string.about_us_menu, R.string.contact_us_menu};

        // Row order matters because positions index this list: with three posts and a logged-in
        // user, rows are home 0, posts 1 to 3, share 4 and logout 5.
        namesList.add(mContext.getResources().getString(R.string.home_menu));
        for(PostAddsDto postAddsDto: postAddsDtoArrayList){
            namesList.add(postAddsDto.getDisplayName().trim());
        }
        namesList.add(mContext.getResources().getString(R.string.share));

        // Read once at construction, so logging in or out changes the menu only when a new adapter
        // is built.
        if (SharedPref.read("LOGGED_IN", false)){
            iconList.add(R.drawable.ic_logout);
            namesList.add(mContext.getResources().getString(R.string.logout));
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.navigation_item, viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        myViewHolder.titleTV.setText(namesList.get(position));
        // Both branches set both colors because recycled row views keep whatever colors their last
        // bind gave them.
        if(selectedPosition == position){
            myViewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
            myViewHolder.titleTV.setTextColor(mContext.getResources().getColor(R.color.almost_white));
        }else{
            myViewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.almost_white));
            myViewHolder.titleTV.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; the full rebind that follows refreshes
                // every captured position and clears the old highlight.
                navigationMenuItemClickListener.OnMenuItemClick(namesList.get(position));
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return namesList.size();
    }

    /**
     * Takes an index into namesList and does not notify the listener; an index outside 0 to
     * getItemCount()-1 leaves no row highlighted.
     */
    void setHighlighted(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTV;
        private ImageView iconIV;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder so each bind avoids repeated findViewById calls.
            titleTV = itemView.findViewById(R.id.nav_tv);
            iconIV = itemView.findViewById(R.id.nav_icon);
        }

    }
}
