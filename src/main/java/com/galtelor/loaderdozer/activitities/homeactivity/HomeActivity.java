/*
 * Hosts the app's main screen: a side drawer whose category entries come from PostAddsDataSource,
 * a toolbar with title, menu, home and filter controls, and a content container. A drawer click
 * reaches OnMenuItemClick, which maps the clicked label to a category name through sideMenuDto and
 * picks a screen id. openScreen then either swaps a fragment into the container or starts another
 * activity. openScreen records CurrentScreen, lastItemClickName and adType; onBackPressed and
 * onActivityResult rely on these fields. Login state and header details are read from SharedPref
 * keys.
 */
package com.galtelor.loaderdozer.activitities.homeactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galtelor.firebasechatlib.activities.ChatListActivity;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.activitities.filter.FilterActivity;
import com.galtelor.loaderdozer.activitities.splash.SplashActivity;
import com.galtelor.loaderdozer.contact.aboutUs.AboutUsFragment;
import com.galtelor.loaderdozer.enquiry.tab.EnquiryTabFragment;
import com.galtelor.loaderdozer.home.HomeFragment;
import com.galtelor.loaderdozer.notifications.NotificationsActivity;
import com.galtelor.loaderdozer.operator.OperatorFragment;
import com.galtelor.loaderdozer.product.sale.PostAddsDataSource;
import com.galtelor.loaderdozer.product.sale.PostAddsDto;
import com.galtelor.loaderdozer.product.sale.PostAddsListFragment;
import com.galtelor.loaderdozer.product.sale.PostTypeListActivity;
import com.galtelor.loaderdozer.product.sale.SaleRegisterFragment;
import com.galtelor.loaderdozer.profile.GeneralFragment;
import com.galtelor.loaderdozer.recentAds.RecentAdsFragment;
import com.galtelor.loaderdozer.utils.AlertDialogsUtils;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements
        HomePresenter.HomeView, NavigationMenuAdapter.NavigationMenuItemClickListener {
    /**
     * Screen ids passed to openScreen. openScreen never stores myAds, myChats or
     * screenNotifications in CurrentScreen, so launching those activities does not block reopening
     * the fragment screen underneath.
     */
    public static final int ScreenHome = 0;
    public static final int ScreenRecentAds = 1;
    public static final int ScreenSellDozers = 2;
    public static final int ScreenEnquiry = 3;
    public static final int ScreenOperators = 4;
    public static final int ScreenAboutUs = 5;
    public static final int ScreenContactForm = 6;
    public static final int myAds = 8;
    public static final int myChats = 9;
    public static final int ScreenProfile = 10;
    public static final int screenNotifications = 11;
    /**
     * Request code for FilterActivity, matched in onActivityResult.
     */
    private static final int FILTER_REQUEST_CODE = 123;
    private ListView nav_list;
    private Context mContext;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private int contentFrame;
    private boolean closeApp;
    /**
     * Id of the fragment screen last opened. -1 means none, and -2 is set by OnMenuItemClick so
     * that openScreen's equality check always passes, because no screen id equals -2.
     */
    private int CurrentScreen = -1;
    private LinearLayout mDrawer;
    private TextView userNameTV, userPhoneTV;
    private CircleImageView profileIV;
    /**
     * The saleType from the last openScreen call. OnMenuItemClick ignores a category click whose
     * label equals this value.
     */
    private String lastItemClickName = "";
    /**
     * Tag of the last opened screen, used by onActivityResult to find the RecentAdsFragment that
     * receives the filter result.
     */
    private String adType = "";
    private LinearLayout headerLL;
    private RecyclerView navigationRV;
    PostAddsDataSource postAddsDataSource;
    /**
     * Stays null until the data source answers. While it is null, getTypeName and getDisplayName
     * return "", and opening the drawer retries the fetch.
     */
    private ArrayList<PostAddsDto> sideMenuDto;
    private TextView titleTV;
    private TextView menuTV;
    private ImageView homeIV;
    private LinearLayout filterTV;
    private Button loginTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
        super.onCreate(savedInstanceState);

        // userNameTV, userPhoneTV and loginTV must already be assigned by initViews at this point.
        // The LOGGED_IN flag chooses between showing the user details and showing the login
        // button.
        if (SharedPref.read("LOGGED_IN", false) == true) {
            userNameTV.setVisibility(View.VISIBLE);
            userPhoneTV.setVisibility(View.VISIBLE);
            loginTV.setVisibility(View.GONE);
        } else {
            userNameTV.setVisibility(View.GONE);
            userPhoneTV.setVisibility(View.GONE);
            loginTV.setVisibility(View.VISIBLE);
        }
        setUpDrawer();

        // When the category list arrives, the listener stores it in sideMenuDto and builds the
        // drawer menu from it.
        postAddsDataSource = new PostAddsDataSource(new PostAddsDataSource.PostAddsDataListener() {
            @Override
            public void onResponse(ArrayList<PostAddsDto> postAddsDtoArrayList) {
                setupNavigationMenuItems(postAddsDtoArrayList);
            }
        });
        postAddsDataSource.getPostAddsList(mContext, "ProductCategories");
        // savedInstanceState is null only on a fresh start. On recreation the fragment manager
        // restores the existing fragments, so the home fragment is not added a second time.
        if (savedInstanceState == null)
            openScreen(ScreenHome, "FirstTime", true);
    }

    @Override
    protected void initViews() {
        // mContext is set first because SharedPref.init and every later helper call use it.
        mContext = this;
        SharedPref.init(mContext);
        contentFrame = R.id.container;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        headerLL = findViewById(R.id.headerLL);
        mDrawer = findViewById(R.id.drawer);
        nav_list = findViewById(R.id.nav_list);
        userNameTV = findViewById(R.id.userNameTV);
        userPhoneTV = findViewById(R.id.userPhoneTV);
        loginTV = findViewById(R.id.loginTV);
        profileIV = findViewById(R.id.profileIV);
        filterTV = findViewById(R.id.filterTV);
        navigationRV = findViewById(R.id.navigationRV);
        titleTV = findViewById(R.id.titleTV);
        menuTV = findViewById(R.id.menuTV);
        homeIV = findViewById(R.id.homeIV);

    }

    @Override
    protected void registerListeners() {
        // The header listener is attached only if the user is logged in when listeners are
        // registered. A login that happens later does not add it while this instance lives.
        if (Utils.isLogin()) {
            headerLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawer.closeDrawer(Gravity.START);
                    // The profile screen opens 300 ms after the drawer starts closing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openScreen(ScreenProfile, "NextTime", false);
                        }
                    }, 300);
                }
            });
        }
        loginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                // The login button starts SplashActivity with ScreenEnquiry as its "screen" extra.
                startSplash(ScreenEnquiry);
            }
        });

        filterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(mContext, FilterActivity.class), FILTER_REQUEST_CODE);
            }
        });
        menuTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new HomeActivity, and finishAffinity finishes this one and the
                // activities below it in the task.
                startActivity(new Intent(mContext, HomeActivity.class));
                finishAffinity();
            }
        });
    }

    private void setUpDrawer() {
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The category list is fetched again only if it never arrived and the data source
                // exists. Without a network connection a toast is shown instead.
                if (sideMenuDto == null && postAddsDataSource != null) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        postAddsDataSource.getPostAddsList(mContext, "ProductCategories");
                    } else {
                        Utils.toast(mContext.getString(R.string.no_network), mContext);
                    }
                }
                nav_list.bringToFront();

                // The header is refreshed from SharedPref each time the drawer opens.
                if (Utils.isLogin()) {
                    String image = SharedPref.read("PROFILE_IMAGE", "");
                    // fullName always contains the joining space, so TextUtils.isEmpty is false
                    // for it and the name text is always set.
                    String fullName = SharedPref.read("FIRST_NAME", "") + " " + SharedPref.read("LAST_NAME", "");
                    String mobileNumber = SharedPref.read("PREF_MOBILE_NUMBER", "");
                    if (!TextUtils.isEmpty(image))
                        Utils.loadProductImage(profileIV, image, mContext);
                    else {
                        // The theme-aware getDrawable overload is used from API 21 (LOLLIPOP) on,
                        // and the one-argument form below that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            profileIV.setImageDrawable(getResources().getDrawable(R.drawable.user_icon_man, getTheme()));

                        } else {
                            profileIV.setImageDrawable(getResources().getDrawable(R.drawable.user_icon_man));
                        }
                    }
                    if (!TextUtils.isEmpty(fullName))
                        userNameTV.setText(fullName);
                    if (!TextUtils.isEmpty(mobileNumber))
                        userPhoneTV.setText(SharedPref.read("PREF_MOBILE_NUMBER", ""));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        profileIV.setImageDrawable(getResources().getDrawable(R.drawable.user_icon_man, getTheme()));
                    } else {
                        profileIV.setImageDrawable(getResources().getDrawable(R.drawable.user_icon_man));
                    }
                }
            }
        };

// Set the drawer toggle as the DrawerListener
        drawer.addDrawerListener(mDrawerToggle);
        // Aligns the toggle's indicator with the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }


    /**
     * Each response replaces both sideMenuDto and the adapter. The same list also drives the label
     * and name lookups in getTypeName and getDisplayName.
     */
    private void setupNavigationMenuItems(ArrayList<PostAddsDto> postAddsDtoArrayList) {
        sideMenuDto = postAddsDtoArrayList;
        NavigationMenuAdapter navigationMenuAdapter = new NavigationMenuAdapter(mContext, this, postAddsDtoArrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        navigationRV.setLayoutManager(linearLayoutManager);
        navigationRV.setAdapter(navigationMenuAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes -1 to the adapter highlight and to the scroll position on every resume.
        recentNavigation(-1);

        // The name shown here comes from USER_NAME, while opening the drawer rebuilds it from
        // FIRST_NAME and LAST_NAME, so whichever ran last decides the text.
        if (!TextUtils.isEmpty(SharedPref.read("PROFILE_IMAGE", "")))
            Utils.loadProductImage(profileIV, SharedPref.read("PROFILE_IMAGE", ""), mContext);
        if (!TextUtils.isEmpty(SharedPref.read("USER_NAME", "")))
            userNameTV.setText(SharedPref.read("USER_NAME", ""));
        if (!TextUtils.isEmpty(SharedPref.read("PREF_MOBILE_NUMBER", "")))
            userPhoneTV.setText(SharedPref.read("PREF_MOBILE_NUMBER", ""));
    }

    /**
     * saleType does several jobs here: it becomes the fragment's "Type" argument, the key for
     * looking up the display name, and for several screens the fragment tag. For example,
     * openScreen(ScreenHome, "FirstTime", true) stores "FirstTime" in lastItemClickName and
     * adType. getDisplayName returns "" unless a category name matches, and the title becomes
     * "Home".
     */
    public void openScreen(int screenId, String saleType, boolean addToBackStack) {
        lastItemClickName = saleType;
        Bundle args = new Bundle();
        args.putString("Type", saleType);
        String displayName = getDisplayName(saleType);
        args.putString("displayName", displayName);
        // The bundle already holds the raw lookup result, possibly "". This fallback affects only
        // the titles set below.
        if (TextUtils.isEmpty(displayName))
            displayName = saleType;
        adType = saleType;
        // lastItemClickName and adType are updated before this check, so they change even when the
        // screen id matches and nothing is opened.
        if (CurrentScreen != screenId) {
            if (screenId != myAds && screenId != myChats && screenId != screenNotifications)
                CurrentScreen = screenId;

            switch (screenId) {
                case ScreenHome: {
                    setTitle("Home");
                    filterTV.setVisibility(View.INVISIBLE);
                    homeIV.setVisibility(View.INVISIBLE);
                    HomeFragment homeFragment = new HomeFragment();
                    homeFragment.setArguments(args);
                    startTransaction(addToBackStack, contentFrame, homeFragment, "home");
                    break;
                }
                case ScreenRecentAds: {
                    setTitle(displayName);
                    filterTV.setVisibility(View.VISIBLE);
                    homeIV.setVisibility(View.VISIBLE);
                    RecentAdsFragment recentAdsFragment = new RecentAdsFragment();
                    recentAdsFragment.setArguments(args);
                    // Tagged with saleType, which onActivityResult looks up (as adType) to hand
                    // it the filter result.
                    startTransaction(addToBackStack, contentFrame, recentAdsFragment, saleType);
                    break;
                }
                case ScreenSellDozers: {
                    setTitle(displayName);
                    filterTV.setVisibility(View.INVISIBLE);
                    homeIV.setVisibility(View.VISIBLE);
                    PostAddsListFragment postAddsListFragment = new PostAddsListFragment();
                    postAddsListFragment.setArguments(args);
                    startTransaction(addToBackStack, contentFrame, postAddsListFragment, saleType);
                    break;
                }
                // The Enquiry and About Us screens use the raw saleType as their title, not the
                // display name.
                case ScreenEnquiry: {
                    setTitle(saleType);
                    filterTV.setVisibility(View.INVISIBLE);
                    homeIV.setVisibility(View.VISIBLE);
                    EnquiryTabFragment enquiryFragment = new EnquiryTabFragment();
                    enquiryFragment.setArguments(args);
                    startTransaction(addToBackStack, contentFrame, enquiryFragment, "enquiryTabFragment");
                    break;
                }
                case ScreenOperators: {
                    setTitle(displayName);
                    filterTV.setVisibility(View.INVISIBLE);
                    homeIV.setVisibility(View.VISIBLE);
                    OperatorFragment operatorsFragment = new OperatorFragment();
                    operatorsFragment.setArguments(args);
                    startTransaction(addToBackStack, contentFrame, operatorsFragment, saleType);
                    break;
                }
                case ScreenAboutUs: {
                    setTitle(saleType);
                    filterTV.setVisibility(View.INVISIBLE);
                    homeIV.setVisibility(View.VISIBLE);
                    AboutUsFragment aboutUsFragment = new AboutUsFragment();
                    aboutUsFragment.setArguments(args);
                    startTransaction(addToBackStack, contentFrame, aboutUsFragment, saleType);
                    break;
                }
                case ScreenContactForm: {
                    setTitle(saleType);
                    filterTV.setVisibility(View.INVISIBLE);
                    homeIV.setVisibility(View.VISIBLE);
                    SaleRegisterFragment saleRegister = new SaleRegisterFragment();
                    // The contact form gets its own bundle holding only "postType", not the Type
                    // or displayName arguments.
                    Bundle bundle = new Bundle();
                    bundle.putString("postType", saleType);
                    saleRegister.setArguments(bundle);
                    startTransaction(addToBackStack, contentFrame, saleRegister, saleType);
                    break;
                }
                case ScreenProfile: {
                    setTitle("Profile");
                    filterTV.setVisibility(View.INVISIBLE);
                    homeIV.setVisibility(View.VISIBLE);
                    GeneralFragment profileFragment = new GeneralFragment();
                    profileFragment.setArguments(args);
                    startTransaction(addToBackStack, contentFrame, profileFragment, "generalFragment");
                    break;
                }
                case myAds: {
                    Intent intent = new Intent(mContext, PostTypeListActivity.class);
                    intent.putExtra("typeName", "myAds");
                    startActivity(intent);
                    break;
                }
                case myChats: {
                    // Request code 1212 is matched in onActivityResult, where RESULT_OK restarts
                    // the home screen.
                    startActivityForResult(new Intent(mContext, ChatListActivity.class), 1212);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer_layout = findViewById(R.id.drawer_layout);
        if (drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawer(Gravity.START);
        } else {
            // From any screen other than home, CurrentScreen is reset to -1 so the following
            // openScreen(ScreenHome) passes its equality check. popBackStack only queues a pop, so
            // the entry count stays fixed during the loop and one pop is queued per entry.
            if (CurrentScreen != ScreenHome) {
                CurrentScreen = -1;
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0)

                    for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                        fm.popBackStack();
                    }
                recentNavigation(ScreenHome);
                openScreen(ScreenHome, "NextTime", false);
            } else {
                // First press on home sets closeApp and shows a toast, and the Handler clears the
                // flag after 2000 ms. A second press within that window finishes the activity.
                if (closeApp) {
                    finish();
                } else {
                    closeApp = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeApp = false;
                        }
                    }, 2000);
                    Utils.toast("Please press again to exit", mContext);
                }
            }
        }
    }

    /**
     * Asks for confirmation only when LOGGED_IN is true. On OK it clears the flag, unsubscribes
     * from the messaging topic named by USER_ID (read before the login preferences are removed),
     * and relaunches this activity's own intent.
     */
    public void logoutUser() {
        if (SharedPref.read("LOGGED_IN", false) == true) {
            AlertDialogsUtils.showAlertDialog(mContext, getString(R.string.logout),
                    "Are you sure? \n you want to logout!", "OK", "Cancel",
                    new AlertDialogsUtils.AlertDialogInterface() {
                        @Override
                        public void positiveButton() {
                            SharedPref.write("LOGGED_IN", false);
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(SharedPref.read("USER_ID", ""));
                            SharedPreferences preferences = getSharedPreferences("OnGOPref", MODE_PRIVATE);
                            Utils.removeLoginPreferences(preferences.edit());
                            Intent intent = getIntent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // setFlags replaces the whole flag set, so the relaunch intent carries
                            // only FLAG_ACTIVITY_CLEAR_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finishAffinity();
                        }

                        @Override
                        public void negativeButton() {
                        }
                    });
        }
    }

    /**
     * Starts SplashActivity with the given screen id as the "screen" extra and an empty "metaData"
     * extra.
     */
    private void startSplash(int screenId) {
        Intent splashIntent = new Intent(mContext, SplashActivity.class);
        splashIntent.putExtra("screen", screenId);
        splashIntent.putExtra("metaData", "");
        startActivity(splashIntent);
    }

    /**
     * menuItem is the label shown in the drawer. If it matches a category's display name (trimmed,
     * case-insensitive), the category's name replaces it. The result is then compared with the
     * fixed menu strings in order, and anything unmatched is handled as a category.
     */
    @Override
    public void OnMenuItemClick(String menuItem) {
        drawer.closeDrawer(mDrawer);
        String itemName = menuItem;
        String name = getTypeName(itemName);
        if (!TextUtils.isEmpty(name))
            itemName = name;
        if (itemName.equalsIgnoreCase(
                Utils.getString(mContext, R.string.home_menu))) {
            openScreen(ScreenHome, "NextTime", false);

        } else if (itemName.equalsIgnoreCase(
                Utils.getString(mContext, R.string.sale_menu))) {
            // The else below belongs to the outer login check. A logged-out user gets the login
            // toast, and a logged-in user who is not a seller gets the profile toast.
            if (Utils.isLogin())
                if (SharedPref.read("PREF_IS_SELLER", false)) {
                    openScreen(ScreenSellDozers, "NextTime", false);
                } else {
                    Utils.toast("Please update your profile.", mContext);
                    // After a refused click, the highlight goes back to the position for
                    // CurrentScreen.
                    recentNavigation(CurrentScreen);
                }
            else {
                Utils.toast("Please login to POST add.", mContext);
                recentNavigation(CurrentScreen);
            }

        } else if (itemName.equalsIgnoreCase(
                Utils.getString(mContext, R.string.my_ads))) {
            if (Utils.isLogin())
                openScreen(myAds, itemName, false);
            else {
                Utils.toast("Please login.", mContext);
                recentNavigation(CurrentScreen);
            }

        } else if (itemName.equalsIgnoreCase(
                Utils.getString(mContext, R.string.my_chats))) {
            if (Utils.isLogin())
                openScreen(myChats, itemName, false);
            else {
                Utils.toast("Please login.", mContext);
                recentNavigation(CurrentScreen);
            }

        } else if (itemName.equalsIgnoreCase(
                Utils.getString(mContext, R.string.my_notification))) {
            if (Utils.isLogin()) {
                startActivity(new Intent(this, NotificationsActivity.class));
            } else {
                Utils.toast("Please login.", mContext);
                recentNavigation(CurrentScreen);
            }
        } else if (itemName.equalsIgnoreCase(
                Utils.getString(mContext, R.string.share))) {
            shareApp();

        } else if (itemName.equalsIgnoreCase(
                Utils.getString(mContext, R.string.logout))) {
            logoutUser();
        } else {
            // A repeated click on the label last passed to openScreen is ignored. Setting -2 lets
            // the next openScreen run even for the same screen id. For example, two different
            // categories both map to ScreenRecentAds, and without -2 the second click would be
            // skipped.
            if (!lastItemClickName.equalsIgnoreCase(itemName)) {
                CurrentScreen = -2;
                if (itemName.equalsIgnoreCase("Post An Ad")) {
                    openScreen(ScreenSellDozers, itemName, false);
                } else if (itemName.equalsIgnoreCase("Enquiry")) {
                    // Enquiry requires LOGGED_IN. When the user is logged out, only a toast is
                    // shown and no highlight is restored.
                    if (SharedPref.read("LOGGED_IN", false) == true) {
                        openScreen(ScreenEnquiry, itemName, false);
                    } else {
                        Utils.toast("Please login to Continue.", mContext);
                    }
                } else if (itemName.equalsIgnoreCase("Contact Us")) {
                    openScreen(ScreenContactForm, itemName, false);
                } else if (itemName.equalsIgnoreCase("About Us")) {
                    openScreen(ScreenAboutUs, itemName, false);
                } else if (itemName.equalsIgnoreCase("Operators")) {
                    openScreen(ScreenOperators, itemName, false);
                } else {
                    // Any other label is treated as an ad category: it opens RecentAds with the
                    // label as type and tag.
                    openScreen(ScreenRecentAds, itemName, false);
                }
            }
        }
    }

    /**
     * Opens a system chooser to share a fixed invitation text. Any exception while building or
     * starting the chooser is printed and otherwise ignored.
     */
    private void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Loaders & Dozers");
            String shareMessage = "\nLet me recommend you this application: \n";
            shareMessage = shareMessage + "http://app-invite.example/Application/invite" + "\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a display label to the category name. Only the entry's display name is trimmed, not the
     * argument. Returns "" when the list is null or nothing matches.
     */
    private String getTypeName(String itemName) {
        if (sideMenuDto != null) {
            for (PostAddsDto postAddsDto : sideMenuDto) {
                if (postAddsDto.getDisplayName().trim().equalsIgnoreCase(itemName))
                    return postAddsDto.getName();
            }
        }
        return "";
    }

    /**
     * Reverse of getTypeName: maps a category name, trimmed and matched case-insensitively, to its
     * display name, or returns "".
     */
    private String getDisplayName(String itemName) {
        if (sideMenuDto != null) {
            for (PostAddsDto postAddsDto : sideMenuDto) {
                if (postAddsDto.getName().trim().equalsIgnoreCase(itemName))
                    return postAddsDto.getDisplayName();
            }
        }
        return "";
    }

    /**
     * The highlight is set only once the adapter exists, but the scroll is requested either way.
     */
    private void recentNavigation(int position) {
        if (navigationRV.getAdapter() != null)
            ((NavigationMenuAdapter) navigationRV.getAdapter()).setHighlighted(position);
        navigationRV.scrollToPosition(position);
    }

    /**
     * Overloads Activity.setTitle(CharSequence) with a String parameter, so String calls in this
     * class resolve here and write to titleTV, not to the action bar title.
     */
    public void setTitle(String title) {
        titleTV.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // paramObj stays "" when the filter returns without OnGoConstants.paramObj. The result is
        // dropped if no fragment tagged with the current type exists.
        if (resultCode == RESULT_OK && requestCode == FILTER_REQUEST_CODE && data != null) {
            String paramObj = "";
            if (data.hasExtra(OnGoConstants.paramObj)) {
                paramObj = data.getStringExtra(OnGoConstants.paramObj);
            }
            RecentAdsFragment recentAdsFragment = (RecentAdsFragment) getSupportFragmentManager().findFragmentByTag(adType);
            if (recentAdsFragment != null)
                recentAdsFragment.callIntent(paramObj);
        } else if (resultCode == RESULT_OK && requestCode == 1212) {
            startActivity(new Intent(mContext, HomeActivity.class));
            finishAffinity();
        }
    }

    /**
     * Sets the filter button's visibility directly. The next screen change in openScreen sets it
     * again.
     */
    public void showFilter(int visibility) {
        filterTV.setVisibility(visibility);
    }
}
