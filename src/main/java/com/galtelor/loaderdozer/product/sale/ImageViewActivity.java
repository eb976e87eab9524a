/*
 * Shows a swipeable gallery of image strings passed in by the launching intent. onCreate reads the
 * "imageList" extra and an optional "SelectedImagePosition" extra, and setAdapter builds one
 * ImageViewFragment per entry. The pager then opens on the chosen page if that index is in range.
 * The inner ViewPagerAdapter keeps the fragments in insertion order, so a page index always equals
 * its index in imageList. The toolbar's up arrow closes the screen.
 */
package com.galtelor.loaderdozer.product.sale;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends AppCompatActivity {

    Context mCotnext;
    Toolbar toolbar;
    TextView toolbar_title;

    ViewPager ivViewPager;
    ArrayList<String> imageList;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 401;
    TextView editTV;
    /**
     * -1 means no page was requested, and it stays -1 when the intent has no position extra; the
     * pager then opens on page 0.
     */
    private int chosenPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        mCotnext = this;
        toolbar = findViewById(R.id.toolbar);
        // The built-in toolbar title is blanked so only the custom toolbar_title text ("Images")
        // shows.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("Images");
        ivViewPager = findViewById(R.id.ivViewPager);

        if(getIntent().hasExtra("imageList")) {
            imageList = getIntent().getStringArrayListExtra("imageList");
        }

        if(getIntent().hasExtra("SelectedImagePosition")){
            chosenPosition = getIntent().getIntExtra("SelectedImagePosition",-1);
        }

        // The adapter has to be attached before setCurrentItem, because a pager with no adapter
        // has no page to select.
        setAdapter(ivViewPager, imageList);
        // The position is checked against the list first. With 3 images, position 2 opens the
        // third page, while position 5 or a missing list leaves the pager on its first page.
        if(chosenPosition != -1 && imageList != null && chosenPosition < imageList.size()){
            ivViewPager.setCurrentItem(chosenPosition);
        }

    }

    private void setAdapter(ViewPager ivViewPager, ArrayList<String> imageList) {

        // A null or empty list returns early and attaches no adapter, so the pager shows nothing.
        if(imageList == null || imageList.size() <= 0){
            return;
        }

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        for(int i=0; i < imageList.size(); i++){
            ImageViewFragment imageViewFragment = new ImageViewFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its own string under "image", the key ImageViewFragment reads in
            // onCreateView.
            bundle.putString("image", imageList.get(i));
            imageViewFragment.setArguments(bundle);

            viewPagerAdapter.addFragment(imageViewFragment);
        }

        ivViewPager.setAdapter(viewPagerAdapter);

    }

    /**
     * Holds fragments that were built beforehand. getItem returns the stored instance instead of
     * creating one, and getCount is the number added through addFragment.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // The toolbar's up arrow finishes the activity, and the call still reaches super
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean checkAndRequestPermissions() {
        int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            editTV.performClick();
        }
    }
}
