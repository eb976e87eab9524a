package com.galtelor.loaderdozer;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.activitities.product_detail.ProductDetailActivity;
import com.galtelor.loaderdozer.activitities.product_list.ProductListActivity;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.product.sale.ImageViewActivity;
import com.galtelor.loaderdozer.product.sale.ProductDetailsPreviewActivity;
import com.galtelor.loaderdozer.recentAds.RecentAdsFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse jobs: the "view more" lists, a category's ads, a drawer category, an ad's details. */
public class BrowseTest extends AppTest {

    /** J8: "View more" of the recent ads, a two-column grid paged as the user scrolls. */
    @Test
    public void viewMorePostsPageAsTheUserScrolls() throws Exception {
        HomeActivity home = homeLoaded();
        home.findViewById(R.id.recentViewMoreTV).performClick();
        ProductListActivity list = next(home, ProductListActivity.class);
        RecyclerView grid = list.findViewById(R.id.productRV);
        waitFor(() -> count(grid) == 10);
        assertEquals("All Products", text(list, R.id.titleTV));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        scrollToEnd(grid);
        waitFor(() -> count(grid) == 11);

        // Another run: while its first page is shown, an owner takes an ad down, so page 2 comes
        // back empty: the list stays as it is and paging stops.
        home.findViewById(R.id.recentViewMoreTV).performClick();
        ProductListActivity again = next(home, ProductListActivity.class);
        RecyclerView grid2 = again.findViewById(R.id.productRV);
        waitFor(() -> count(grid2) == 10);
        get("/Services/postServices?type=Posts&status=Inactive&consumerEmail=9876543210@users.example&json="
                + URLEncoder.encode("{\"list\":[{\"ItemCode\":\"ITM00302\"}]}", "UTF-8"));
        scrollToEnd(grid2);
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(10, count(grid2));
        assertEquals(View.VISIBLE, grid2.getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.noDataTV).getVisibility());
    }

    /** J8: "View more" of the categories and of the featured ads. */
    @Test
    public void viewMoreCategoriesAndFeatured() throws Exception {
        HomeActivity home = homeLoaded();
        home.findViewById(R.id.categoryViewMoreTV).performClick();
        ProductListActivity categories = next(home, ProductListActivity.class);
        RecyclerView grid = categories.findViewById(R.id.productRV);
        waitFor(() -> count(grid) == 6);
        assertEquals(View.GONE, categories.findViewById(R.id.searchBTN).getVisibility());
        // Pull to refresh loads the categories afresh, each once.
        RecyclerView.Adapter before = grid.getAdapter();
        pull(categories.findViewById(R.id.swipeToRefresh));
        waitFor(() -> grid.getAdapter() != before);
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(6, count(grid));

        home.findViewById(R.id.featuredViewMoreTV).performClick();
        ProductListActivity featured = next(home, ProductListActivity.class);
        RecyclerView featuredGrid = featured.findViewById(R.id.productRV);
        waitFor(() -> count(featuredGrid) == 3);
        assertEquals("Featured Products", text(featured, R.id.titleTV));
        // The campaign's ads 301, 303 and 305, shown by category.
        List<String> shown = texts(featuredGrid);
        assertTrue(shown.toString(), shown.contains("Excavator") && shown.contains("Bulldozer") && shown.contains("Wheel Loader"));
    }

    /** J8: a tile bound again, as the grid recycles it, shows no rows of the ad it showed before. */
    @Test
    public void reboundTileShowsOnlyItsOwnAdsRows() throws Exception {
        get("/MobileApis/updateMultipleProperties?jobId=301&ownerId=501&jsonString="
                + URLEncoder.encode("{\"Brand\":\"\",\"Model\":\"\",\"EquipmentFor\":\"\"}", "UTF-8"));
        RecyclerView grid = allProducts().findViewById(R.id.productRV);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        RecyclerView.ViewHolder tile = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(tile, 1);
        assertTrue(texts(tile.itemView).contains("JCB"));
        adapter.bindViewHolder(tile, 0);
        assertEquals(Collections.singletonList("Excavator"), texts(tile.itemView));
    }

    /** J9: a category tile lists that category's active ads; a category without ads says so. */
    @Test
    public void categoryTileListsItsActiveAds() {
        HomeActivity home = homeLoaded();
        RecyclerView categories = home.findViewById(R.id.categoryRV);
        waitFor(() -> count(categories) == 6);
        clickItem(categories, "Bulldozer");
        ProductListActivity list = next(home, ProductListActivity.class);
        RecyclerView grid = list.findViewById(R.id.productRV);
        waitFor(() -> count(grid) == 2);
        assertEquals("Category Ads", text(list, R.id.titleTV));
        // The sold Komatsu (inactive) is left out: both tiles are the active dozers 303 and 317.
        clickItem(grid, "Bulldozer");
        ProductDetailsPreviewActivity details = next(list, ProductDetailsPreviewActivity.class);
        assertTrue(texts(details.findViewById(R.id.linear_layout)).contains("Bulldozer"));

        clickItem(categories, "Motor Grader");
        ProductListActivity empty = next(home, ProductListActivity.class);
        waitFor(() -> empty.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.productRV).getVisibility());
    }

    /** J10: a drawer category (Sell) lists its ads; pull to refresh loads them again. */
    @Test
    public void drawerCategoryListsItsAdsAndRefreshes() throws Exception {
        HomeActivity home = homeLoaded();
        tapDrawer(home, "Sell");
        RecentAdsFragment fragment = (RecentAdsFragment) home.getSupportFragmentManager().findFragmentByTag("Sell");
        RecyclerView grid = fragment.getView().findViewById(R.id.productRV);
        waitFor(() -> count(grid) == 2);
        assertEquals("Sell", text(home, R.id.titleTV));
        assertEquals(View.VISIBLE, home.findViewById(R.id.filterTV).getVisibility());
        List<String> shown = texts(grid);
        assertTrue(shown.toString(), shown.contains("Volvo L60H Wheel Loader") && shown.contains("Tata Hitachi ZAXIS 30U"));

        RecyclerView.Adapter before = grid.getAdapter();
        pull(fragment.getView().findViewById(R.id.swipeToRefresh));
        waitFor(() -> grid.getAdapter() != before);
        assertEquals(2, count(grid));
    }

    /** J13: an ad's details: its fields, its photos, and call/chat with the owner. */
    @Test
    public void adDetailsShowFieldsPhotosAndContactTheOwner() throws Exception {
        ProductListActivity list = allProducts();
        RecyclerView grid = list.findViewById(R.id.productRV);
        clickItem(grid, "Excavator");
        ProductDetailsPreviewActivity details = next(list, ProductDetailsPreviewActivity.class);
        List<String> rows = texts(details.findViewById(R.id.linear_layout));
        assertTrue(rows.toString(), rows.contains("Equipment Name") && rows.contains("Caterpillar 320D Excavator")
                && rows.contains("Price Per Day") && rows.contains("9000"));
        assertFalse(rows.contains("Phone Number"));
        SliderLayout slider = details.findViewById(R.id.sliderLayout);
        slider.getCurrentSlider().getView().performClick();
        Intent images = shadowOf(details).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), images.getComponent().getClassName());
        assertTrue(images.getStringArrayListExtra("imageList").get(0).endsWith("/files/excavator.png"));

        // Not logged in: both are shown but refused.
        details.findViewById(R.id.callBTN).performClick();
        assertEquals(context.getString(R.string.login_to_continue), lastToast());
        details.findViewById(R.id.chatBTN).performClick();
        assertEquals(context.getString(R.string.login_to_continue), lastToast());
        assertNull(shadowOf(details).getNextStartedActivity());

        // Another user calls or chats with the owner (Ravi Kumar, 501).
        login("9123456780", "4321");
        clickItem(grid, "Excavator");
        details = next(list, ProductDetailsPreviewActivity.class);
        callAndChat(details, "9876543210", "501");

        // The owner sees neither on his own ad.
        login("9876543210", "1234");
        clickItem(grid, "Excavator");
        details = next(list, ProductDetailsPreviewActivity.class);
        assertEquals(View.GONE, details.findViewById(R.id.callBTN).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.chatBTN).getVisibility());
    }

    /** The images screen opened without its list shows the screen with no images. */
    @Test
    public void imagesWithoutAListOpenEmpty() {
        ImageViewActivity images = start(ImageViewActivity.class,
                new Intent(context, ImageViewActivity.class).putExtra("SelectedImagePosition", 0));
        assertEquals("Images", text(images, R.id.toolbar_title));
        assertNull(((ViewPager) images.findViewById(R.id.ivViewPager)).getAdapter());
    }

    /** J13, from a chat: the ad is loaded by its job id; an unknown one is reported. */
    @Test
    public void chatOpensAdDetailsByJobId() throws Exception {
        login("9876543210", "1234");
        ProductDetailsPreviewActivity details = start(ProductDetailsPreviewActivity.class,
                new Intent(context, ProductDetailsPreviewActivity.class).putExtra("isFrom", "chat").putExtra("jobId", "303"));
        View rows = details.findViewById(R.id.linear_layout);
        waitFor(() -> texts(rows).contains("Komatsu D65 Dozer"));
        assertEquals(View.GONE, details.findViewById(R.id.chatBTN).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.callBTN).getVisibility());

        start(ProductDetailsPreviewActivity.class,
                new Intent(context, ProductDetailsPreviewActivity.class).putExtra("isFrom", "chat").putExtra("jobId", "999"));
        waitForToast("Add is not available.");
    }

    /** J14: the drawer's Featured Products: a product's details, its tabs, chat and call. */
    @Test
    public void featuredProductDetails() throws Exception {
        login("9123456780", "4321");
        HomeActivity home = homeLoaded();
        tapDrawer(home, "Featured Products");
        RecentAdsFragment fragment = (RecentAdsFragment) home.getSupportFragmentManager().findFragmentByTag("Featured Products");
        RecyclerView grid = fragment.getView().findViewById(R.id.productRV);
        waitFor(() -> count(grid) > 0);
        clickItem(grid, "Caterpillar 320D Excavator");
        ProductDetailActivity product = next(home, ProductDetailActivity.class);
        assertEquals("Caterpillar 320D Excavator", text(product, R.id.titleTV));
        assertEquals("Pune", text(product, R.id.locationET));
        assertEquals("01-03-2025", text(product, R.id.startDateTV));
        assertEquals("31-12-2025", text(product, R.id.endDateTV));
        String rs = context.getString(R.string.Rs);
        assertEquals(rs + "9000", text(product, R.id.perDayTV));
        assertEquals(rs + "55000", text(product, R.id.perWeekTV));
        assertEquals(rs + "200000", text(product, R.id.perMonthsTV));
        assertEquals(rs + "3200000", text(product, R.id.priceTV));
        assertEquals(3, ((TabLayout) product.findViewById(R.id.tabs)).getTabCount());
        assertTrue(texts(product.findViewById(R.id.viewPager)).contains("20 tonne excavator, 6500 hours, serviced every 250 hours."));

        callAndChat(product, "9876543210", "501");

        // A product whose owner is not known opens no chat.
        ProductDto unknown = new ProductDto();
        unknown.setProductName("Caterpillar 320D Excavator");
        product = start(ProductDetailActivity.class, new Intent(context, ProductDetailActivity.class).putExtra("Product", unknown));
        product.findViewById(R.id.chatBTN).performClick();
        assertNull(shadowOf(product).getNextStartedActivity());
        assertEquals("User id doesn't exists", lastToast());
    }

    /** Home with its drawer rows loaded and its recent ads list set up. */
    private HomeActivity homeLoaded() {
        HomeActivity home = home();
        RecyclerView recent = home.findViewById(R.id.recentAdsRV);
        waitFor(() -> recent.getAdapter() != null);
        return home;
    }

    private ProductListActivity allProducts() {
        HomeActivity home = homeLoaded();
        home.findViewById(R.id.recentViewMoreTV).performClick();
        ProductListActivity list = next(home, ProductListActivity.class);
        RecyclerView grid = list.findViewById(R.id.productRV);
        waitFor(() -> count(grid) == 10);
        return list;
    }

    /** The pull-to-refresh gesture's end: the layout's refresh listener runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
