/*
 * Lets the user swipe through the favourite quotes one full-screen page at a time, opening on the
 * page named by the "POSITION_KEY" extra. The ViewPager2 gets an inline adapter that builds each
 * page as a centred TextView and fills it from FavoriteQuotesActivity.quoteTexts, a static list
 * read on every bind and count, so that list has to be filled before this activity opens.
 */
package best.live_wallpapers.name_on_birthday_cake.quotes.favorites;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import best.live_wallpapers.name_on_birthday_cake.R;

/**
 * Shows the favourite quotes one a page, to swipe through, starting at the tapped one
 * ("POSITION_KEY").
 */
public class FavoriteSwipe extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_swipe);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ViewPager2 pager = findViewById(R.id.favorite_pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView page = new TextView(parent.getContext());
                page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                page.setGravity(Gravity.CENTER);
                // Padding is in pixels, while setTextSize below takes sp.
                page.setPadding(48, 48, 48, 48);
                page.setTextSize(20);
                page.setTextColor(0xFF000000);
                // ViewHolder is abstract, so an empty anonymous subclass wraps the page.
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(FavoriteQuotesActivity.quoteTexts.get(position));
            }

            @Override
            public int getItemCount() {
                return FavoriteQuotesActivity.quoteTexts.size();
            }
        });
        // Jumps straight to the page, with no animation, after the adapter is set; a missing extra
        // opens the first quote.
        pager.setCurrentItem(getIntent().getIntExtra("POSITION_KEY", 0), false);
    }
}
