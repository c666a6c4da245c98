/*
 * Walks a single path through four screens: the categories, the mother's wishes list, the
 * favourites list and the favourite swipe pager. Each screen is built by hand from the intent its
 * predecessor recorded. The wish text read from row 1 is the value followed throughout. It must be
 * the only favourite, and it must be the page that the pager shows first.
 */
package best.live_wallpapers.name_on_birthday_cake.quotes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.quotes.favorites.FavoriteQuotesActivity;
import best.live_wallpapers.name_on_birthday_cake.quotes.favorites.FavoriteSwipe;

/**
 * Quotes: a category lists its wishes, and a wish marked as favourite shows in the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    @Test
    public void categoryListsItsQuotesAndAFavouriteShowsInFavourites() {
        MessageActivity categories = Robolectric.buildActivity(MessageActivity.class).setup().get();
        categories.findViewById(R.id.motherwishes).performClick();
        shadowOf(getMainLooper()).idle();
        Intent open = shadowOf(categories).getNextStartedActivity();
        // The motherwishes button opens the list with "motherWishes" as its type extra.
        assertEquals("motherWishes", open.getStringExtra("type"));

        Birthday_Quotes quotes = Robolectric.buildActivity(Birthday_Quotes.class, open).setup().get();
        RecyclerView list = quotes.findViewById(R.id.list);
        // That category holds three wishes.
        assertEquals(3, list.getAdapter().getItemCount());
        // Measuring and laying out the list creates the view holder for row 1 that is read next.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        String wish = ((TextView) row.findViewById(R.id.message_text)).getText().toString();
        assertTrue(!wish.isEmpty());
        ((CheckBox) row.findViewById(R.id.message_favourite)).performClick();

        quotes.findViewById(R.id.favourite).performClick();
        Intent favourites = shadowOf(quotes).getNextStartedActivity();
        FavoriteQuotesActivity screen = Robolectric.buildActivity(FavoriteQuotesActivity.class, favourites).setup().get();
        ListView favList = screen.findViewById(R.id.listquot);
        // Exactly one favourite must exist, and it must be the text read from row 1.
        assertEquals(1, favList.getAdapter().getCount());
        assertEquals(wish, favList.getAdapter().getItem(0));

        // Tapping the favourite's text opens it to swipe through; the manifest must declare that screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // getView is called directly for row 0 of the adapter; clicking quotelist in it starts the
        // swipe screen.
        favList.getAdapter().getView(0, null, favList).findViewById(R.id.quotelist).performClick();
        Intent swipe = shadowOf(screen).getNextStartedActivity();
        FavoriteSwipe page = Robolectric.buildActivity(FavoriteSwipe.class, swipe).setup().get();
        ViewPager2 pager = page.findViewById(R.id.favorite_pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 2000);
        // ViewPager2 keeps its pages in a RecyclerView at child 0; after the layout above, page 0
        // must show the same wish.
        View shown = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(wish, ((TextView) shown).getText().toString());
    }
}
