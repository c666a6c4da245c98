/*
 * Binds GifItem cards to grid rows that show a Glide thumbnail and a view count stored in the
 * Firebase Realtime Database under name_on_birthday_cake/<name>/views. Binding hides the count,
 * tags the row with the card name and starts a one-time read. That read shows the count only if
 * the tag still matches. Tapping a thumbnail increments the counter on the server and re-reads it
 * through LikesCountListener once the write succeeds. It also reports the adapter position to the
 * OnCardClickListener, which must be set before any tap.
 */
package best.live_wallpapers.name_on_birthday_cake.namecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.GifItem;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class NameCardAdapter extends RecyclerView.Adapter<NameCardAdapter.CardHolder> {
    Context context;


    public interface OnCardClickListener {
        void onCardClick(int position);
    }

    ArrayList<GifItem> cards = new ArrayList<>();
    OnCardClickListener listener;

    public class CardHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        TextView likesView;


        public CardHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.circleImage);
            likesView = view.findViewById(R.id.likes);
        }
    }

    public NameCardAdapter(ArrayList<GifItem> cards, Context context) {
        this.cards = cards;

        this.context = context;
        // This root reference is shared by the bind-time read and the tap-time increment.
        likesRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("name_on_birthday_cake");


    }

    DatabaseReference likesRef;

    @Override
    public CardHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.name_card_view, viewGroup, false);
        return new CardHolder(view);
    }

    /**
     * The unused parameter is the Void result of the increment's success listener. Passing this
     * adapter lets LikesCountListener reuse formatCount.
     */
    private void attachViewsListener(String cardName, CardHolder cardHolder, Void unused) {
        likesRef.child(cardName).child("views").addListenerForSingleValueEvent(new LikesCountListener(this, cardHolder, cardName));
    }

    private void onItemClicked(String cardName, CardHolder cardHolder, View view) {
        likesRef
                .child(cardName)
                .child("views")
                .setValue(ServerValue.increment(1L))
                .addOnSuccessListener(unused -> attachViewsListener(cardName, cardHolder, unused));
        // The position is read at tap time rather than captured at bind time, so it follows later
        // inserts or removals.
        listener.onCardClick(cardHolder.getAdapterPosition());

    }

    @Override
    public void onBindViewHolder(CardHolder cardHolder, int i) {
        GifItem bm = cards.get(cardHolder.getBindingAdapterPosition());
        String cardName = bm.getName();
        Glide.with(cardHolder.itemView.getContext()).load(bm.getUrl()).thumbnail(0.5f).placeholder(R.drawable.sq_load).into(cardHolder.thumbView);
        // INVISIBLE rather than GONE keeps the row's layout size while the count loads; the count
        // shows once it is read.
        if (cardHolder.likesView.getVisibility() == View.VISIBLE) {
            cardHolder.likesView.setVisibility(View.INVISIBLE);
        }

        // The tag is the key both read callbacks compare against before touching this row.
        cardHolder.likesView.setTag(cardName);
        likesRef.child(cardName).child("views").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (!cardName.equals(cardHolder.likesView.getTag())) {
                    return;
                }
                // The count becomes visible even when no value is stored; in that case it reads
                // "0".
                cardHolder.likesView.setVisibility(View.VISIBLE);
                if (snapshot.exists()) {
                    Long views = snapshot.getValue(Long.class);
                    if (views != null) {
                        String formattedLikes = formatCount(views);
                        cardHolder.likesView.setText(formattedLikes);
                        return;
                    }
                }
                cardHolder.likesView.setText("0");
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


        cardHolder.thumbView.setOnClickListener(view -> onItemClicked(cardName, cardHolder, view));

    }

    /**
     * Values below 1000, including 0 and negatives (the log is -infinity or NaN), fall through to
     * grouped whole numbers, e.g. 999 gives "999". Larger values pick a power of 1000 from the
     * digit count: 1500 has m=3, i=1, so it gives 1.5 plus "k". If rounding to one decimal reaches
     * 1000 the next suffix is used. For 999950, m=5, i=1 and scaled 999.95 rounds to 1000.0, so
     * i=2 and the result is "1.0M".
     */
    public String formatCount(Number count) {
        // Index i selects the suffix; m >= 3 makes i at least 1, so the leading space is never
        // appended. The largest long (m=18) gives i=6.
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};

        long value = count.longValue();
        double n = value;
        int m = (int) Math.floor(Math.log10(n));
        int i = m / 3;
        if (m >= 3 && i < 7) {
            double scaled = n / Math.pow(10, i * 3);
            if (new BigDecimal(scaled).setScale(1, RoundingMode.HALF_EVEN).compareTo(BigDecimal.valueOf(1000)) >= 0 && i + 1 < c.length) {
                i++;
                scaled = n / Math.pow(10, i * 3);
            }
            return new DecimalFormat("#0.0")
                    .format(scaled) + c[i];
        }
        return new DecimalFormat("#,##0").format(value);
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

}
