/*
 * Drives the app's search screen under Robolectric: each test opens SearchActivity from home, from
 * a category's list, with extras or through the drawer's FilterActivity, then types into its two
 * AutoCompleteTextViews or picks from its filter spinners and checks the adapters and product grid
 * that follow. The private helpers carry the shared steps: searchFromHome reaches a search already
 * showing its first 10 ads, search taps Search and waits for a fresh list of a given size, settle
 * also runs the main looper's clock while it polls, and select and items read and pick adapter
 * entries by their text.
 */
package com.galtelor.loaderdozer;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.galtelor.loaderdozer.activitities.filter.FilterActivity;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.activitities.product_list.ProductListActivity;
import com.galtelor.loaderdozer.activitities.search.SearchActivity;
import com.galtelor.loaderdozer.activitities.search.SearchDialogActivity;
import com.galtelor.loaderdozer.product.sale.ProductDetailsPreviewActivity;
import com.galtelor.loaderdozer.utils.OnGoConstants;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search and filter jobs: the search screen, its filter panel, and the drawer list's filter. */
public class SearchTest extends AppTest {

    /** J11: typing 2 to 5 characters suggests names and places from the server. */
    @Test
    public void searchSuggestsNamesAndPlaces() {
        SearchActivity search = searchFromHome();
        AutoCompleteTextView name = search.findViewById(R.id.autoCompleteTextView1);
        name.setText("Cat");
        // The test waits on one suggestion and then asserts a second, so both must arrive in the
        // same adapter. The assertion message prints the whole list, so a failure shows what was
        // offered.
        waitFor(() -> items(name.getAdapter()).contains("Caterpillar"));
        assertTrue(items(name.getAdapter()).toString(), items(name.getAdapter()).contains("Caterpillar 320D Excavator"));
        AutoCompleteTextView place = search.findViewById(R.id.autoCompleteTextView2);
        place.setText("Tamil");
        waitFor(() -> items(place.getAdapter()).contains("Tamil Nadu"));
    }

    /** J11 opened with a carried-in name: the screen starts and suggests for it. */
    @Test
    public void carriedInNameIsSuggested() {
        // Nothing is typed here, so any suggestion must come from the carried-in "Name" extra
        // ("Cat") and the "Posts" ad type.
        SearchActivity search = start(SearchActivity.class,
                new Intent(context, SearchActivity.class).putExtra("AdType", "Posts").putExtra("Name", "Cat"));
        AutoCompleteTextView name = search.findViewById(R.id.autoCompleteTextView1);
        waitFor(() -> items(name.getAdapter()).contains("Caterpillar"));
    }

    /** The place picker before any place is cached: typing lists nothing. */
    @Test
    public void placePickerWithNoCachedPlaces() {
        SearchDialogActivity picker = start(SearchDialogActivity.class,
                new Intent(context, SearchDialogActivity.class).putExtra("SEARCH_TYPE", "SEARCH_TYPE_LOCATIONS"));
        type(picker.getWindow().getDecorView(), R.id.searchET, "Pu");
        // Zero rows in searchRV is the expected result when no place is cached, even after two
        // characters are typed.
        assertEquals(0, count(picker.findViewById(R.id.searchRV)));
    }

    /** J11 from a category's list: the place suggestions come from that category's ads (Posts). */
    @Test
    public void categorySearchSuggestsPlaces() {
        HomeActivity home = start(HomeActivity.class, null);
        RecyclerView categories = home.findViewById(R.id.categoryRV);
        waitFor(() -> count(categories) > 0);
        clickItem(categories, "Excavator");
        ProductListActivity list = next(home, ProductListActivity.class);
        // The Excavator category lists 3 ads, and the search opened from that list starts with the
        // same 3.
        waitFor(() -> count(list.findViewById(R.id.productRV)) == 3);
        list.findViewById(R.id.searchBTN).performClick();
        SearchActivity search = next(list, SearchActivity.class);
        waitFor(() -> count(search.findViewById(R.id.productRV)) == 3);
        AutoCompleteTextView place = search.findViewById(R.id.autoCompleteTextView2);
        place.setText("Karn");
        waitFor(() -> items(place.getAdapter()).contains("Karnataka"));
    }

    /** J11: the matching active ads, paged, with Sell/Rent/Scrap, "All India" and no match. */
    @Test
    public void searchListsMatchingAdsPaged() {
        SearchActivity search = searchFromHome();
        RecyclerView grid = search.findViewById(R.id.productRV);
        // Scrolling to the end asks for the next page: the 10 ads that searchFromHome waits for
        // become 11.
        scrollToEnd(grid);
        waitFor(() -> count(grid) == 11);

        ((CheckBox) search.findViewById(R.id.checkbox_sale)).setChecked(false);
        ((CheckBox) search.findViewById(R.id.checkbox_rent)).setChecked(false);
        // With Sale and Rent unchecked, only Scrap is left. An ad marked Rent/Scrap still counts,
        // so the 2 results are it and a plain Scrap ad.
        search(search, 2);
        List<String> shown = texts(grid);
        assertTrue(shown.toString(), shown.contains("Rent/Scrap") && shown.contains("Scrap"));

        ((CheckBox) search.findViewById(R.id.checkbox_sale)).setChecked(true);
        ((CheckBox) search.findViewById(R.id.checkbox_rent)).setChecked(true);
        ((AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView1)).setText("Komatsu");
        ((AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView2)).setText("All India");
        // The active dozers 303 and 317; the sold one (inactive) is left out.
        search(search, 2);

        ((AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView2)).setText("Coimbatore");
        // Coimbatore narrows the Komatsu results to one ad, the Bulldozer, whose details screen
        // must show its title.
        search(search, 1);
        clickItem(grid, "Bulldozer");
        ProductDetailsPreviewActivity details = next(search, ProductDetailsPreviewActivity.class);
        assertEquals("Komatsu D65 for hire", text(details, R.id.titleTV));

        ((AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView1)).setText("Liebherr");
        // Search is tapped directly rather than through search(), because that helper waits for a
        // list of a given size and here none is expected.
        search.findViewById(R.id.searchBTN).performClick();
        waitFor(() -> search.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);
        // With no match, the grid is hidden while noDataTV is shown.
        assertEquals(View.GONE, grid.getVisibility());
    }

    /** J11: a name with '&' (a brand such as L&T) is searched whole, not cut at the '&'. */
    @Test
    public void searchNameWithAmpersand() {
        SearchActivity search = searchFromHome();
        ((AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView1)).setText("L&T");
        // This is tapped directly for the same reason: with no ad named "L&T", the whole name is
        // expected to end in the no-data view.
        search.findViewById(R.id.searchBTN).performClick();
        waitFor(() -> search.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);
    }

    /** J12a: the search's filter panel cascades category, type, brand and model; Apply reruns it. */
    @Test
    public void filterInSearchCascadesAndReruns() {
        SearchActivity search = searchFromHome();
        search.findViewById(R.id.filterTV).performClick();
        // The main looper is idled so that the click's posted work has run before the panel's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = search.findViewById(R.id.container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        Spinner category = panel.findViewById(R.id.categorySpinner);
        Spinner type = panel.findViewById(R.id.typeSpinner);
        Spinner brand = panel.findViewById(R.id.brandSpinner);
        Spinner model = panel.findViewById(R.id.modelSpinner);
        // settle is used rather than waitFor because the spinners report their selection on a
        // layout pass, and the panel's listeners come later. Six categories mark the lists as
        // loaded.
        settle(() -> category.getAdapter() != null && category.getAdapter().getCount() == 6);
        select(category, "Backhoe Loader");
        // Picking Backhoe Loader must cut the model list down to that category's 3DX and 4DX.
        settle(() -> items(model.getAdapter()).equals(list("3DX", "4DX")));
        select(category, "Excavator");
        settle(() -> items(type.getAdapter()).equals(list("Crawler Excavator", "Mini Excavator")));
        select(type, "Mini Excavator");
        settle(() -> items(brand.getAdapter()).equals(list("Tata Hitachi")));
        // No further wait is needed here: the settle before it idles an extra second, and the
        // model list follows the brand in that time.
        assertEquals(list("ZAXIS 30U"), items(model.getAdapter()));

        // Apply must close the panel and rerun the search with the chosen Excavator, Mini
        // Excavator and Tata Hitachi, which leaves one ad.
        panel.findViewById(R.id.applyTV).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        RecyclerView grid = search.findViewById(R.id.productRV);
        waitFor(() -> count(grid) == 1);
        assertTrue(texts(grid).contains("ZAXIS 30U"));
    }

    /** J12a: Reset puts the panel back as it opened: every list whole, no choice kept. */
    @Test
    public void filterResetClearsChoices() {
        SearchActivity search = searchFromHome();
        search.findViewById(R.id.filterTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = search.findViewById(R.id.container);
        Spinner category = panel.findViewById(R.id.categorySpinner);
        Spinner model = panel.findViewById(R.id.modelSpinner);
        settle(() -> category.getAdapter() != null && category.getAdapter().getCount() == 6);
        // The full model list is captured before any choice, so that Reset can be compared against
        // the state the panel opened in.
        List<String> models = items(model.getAdapter());
        select(category, "Backhoe Loader");
        settle(() -> items(model.getAdapter()).equals(list("3DX", "4DX")));
        panel.findViewById(R.id.resetTV).performClick();
        settle(() -> items(model.getAdapter()).equals(models));
        // After Reset, the category is back on Excavator, the entry selected when the panel
        // opened.
        assertEquals("Excavator", category.getSelectedItem());
        assertEquals(models, items(model.getAdapter()));
    }

    /** J12b: the filter of a drawer list (Sell) brings its choice back and opens the search with it. */
    @Test
    public void drawerFilterOpensSearchWithItsChoice() throws Exception {
        HomeActivity home = home();
        tapDrawer(home, "Sell");
        home.findViewById(R.id.filterTV).performClick();
        // On home, the filter opens FilterActivity instead of an in-page panel. The request is
        // captured and started by hand so that its result can be fed back later.
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), request.getComponent().getClassName());
        FilterActivity filter = start(FilterActivity.class, request);
        Spinner category = filter.findViewById(R.id.categorySpinner);
        Spinner brand = filter.findViewById(R.id.brandSpinner);
        Spinner model = filter.findViewById(R.id.modelSpinner);
        Spinner type = filter.findViewById(R.id.typeSpinner);
        settle(() -> category.getAdapter() != null && type.getAdapter() != null);

        // The type adapter is kept so the wait can tell when a category change has replaced it.
        Adapter types = type.getAdapter();
        select(category, "Wheel Loader");
        // Picking Wheel Loader narrows brand and model to one entry each, and the type list must
        // be a new adapter, not the old one.
        settle(() -> items(brand.getAdapter()).equals(list("Volvo")) && items(model.getAdapter()).equals(list("L60H"))
                && type.getAdapter() != types);
        select(type, "Compact Wheel Loader");
        filter.findViewById(R.id.applyTV).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        // Apply returns the choice as a JSON string under OnGoConstants.paramObj, with keys
        // Category and Type.
        JSONObject choice = new JSONObject(result.getStringExtra(OnGoConstants.paramObj));
        assertEquals("Wheel Loader", choice.getString("Category"));
        assertEquals("Compact Wheel Loader", choice.getString("Type"));

        // Passing the filter's result back to home must lead home to open SearchActivity with that
        // choice.
        shadowOf(home).receiveResult(request, shadowOf(filter).getResultCode(), result);
        SearchActivity search = next(home, SearchActivity.class);
        RecyclerView grid = search.findViewById(R.id.productRV);
        // Only one ad matches Wheel Loader with Compact Wheel Loader, the Volvo L60H.
        waitFor(() -> count(grid) == 1);
        assertTrue(texts(grid).toString(), texts(grid).contains("Volvo L60H Wheel Loader"));
    }

    /** Taps Search and waits for the new result list of that size. */
    private void search(SearchActivity search, int size) {
        RecyclerView grid = search.findViewById(R.id.productRV);
        // The old adapter is kept so the wait needs a new one. Without it, Komatsu's 2 results
        // would pass at once on the Scrap search's earlier 2.
        RecyclerView.Adapter before = grid.getAdapter();
        search.findViewById(R.id.searchBTN).performClick();
        waitFor(() -> grid.getAdapter() != before && count(grid) == size);
    }

    /**
     * The test waits for recent ads on home before tapping Search, then for the search's first 10
     * results, so the returned screen has data loaded.
     */
    private SearchActivity searchFromHome() {
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> count(home.findViewById(R.id.recentAdsRV)) > 0);
        home.findViewById(R.id.searchBTN).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        waitFor(() -> count(search.findViewById(R.id.productRV)) == 10);
        return search;
    }

    /**
     * Like waitFor, but lets the looper's clock run too: spinners report a selection on their next
     * layout pass, and the filter panel sets its listeners 500 ms after its lists arrive.
     */
    private void settle(Callable<Boolean> condition) {
        waitFor(() -> {
            // Each poll first advances the main looper 100 ms, so that delayed work, such as the
            // panel's listeners set 500 ms after its lists arrive, gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
        // A further second is run after the condition holds, so later cascades, such as the model
        // list following a brand, finish before the caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks the entry with that text, as the user's tap in the spinner's list does. */
    private static void select(Spinner spinner, String text) {
        int position = items(spinner.getAdapter()).indexOf(text);
        // indexOf gives -1 for a missing entry. The assertion then fails with the entries the
        // spinner offers.
        assertTrue(text + " not in " + items(spinner.getAdapter()), position >= 0);
        spinner.setSelection(position);
    }

    private static List<String> items(Adapter adapter) {
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list rather than failing. Each item is turned into text
        // with String.valueOf, so a null entry reads "null".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getItem(i)));
        return out;
    }

    private static List<String> list(String... values) {
        // Arrays.asList makes a fixed-size list; equals against the ArrayList from items compares
        // element by element, in order.
        return Arrays.asList(values);
    }
}
