/*
 * Shows one quote per row from three lists that run in parallel by position: texts, ids and
 * favourite marks. Binding sets a row's text and checkbox and wires the copy, share and favourite
 * actions. Toggling the checkbox writes favval for that row's id through MessageDatabaseHelper,
 * then updates the favourites list so later binds show the new state. The row count comes from
 * texts, so ids and favourites need at least as many entries.
 */
package messages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.attrs.NetworkUtils;

import best.live_wallpapers.name_on_birthday_cake.R;

import java.util.ArrayList;

/**
 * The quotes of one category. Each row can be copied, shared, or marked as a favourite, which
 * writes messages.favval of that row in the category's database.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.QuoteHolder> {
    private final Context context;
    private final ArrayList<String> texts;
    private final ArrayList<Integer> ids;
    private final ArrayList<Integer> favourites;
    private final String databaseName;

    public MessageAdapter(Context context, ArrayList<String> texts, ArrayList<Integer> ids, ArrayList<Integer> favourites) {
        this.context = context;
        this.texts = texts;
        this.ids = ids;
        this.favourites = favourites;
        // The static name is read once here, so a later change to NetworkUtils.databaseName does
        // not move this adapter to another database.
        this.databaseName = NetworkUtils.databaseName;
    }

    @Override
    public QuoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuoteHolder(LayoutInflater.from(context).inflate(R.layout.message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QuoteHolder holder, int position) {
        String text = texts.get(position);
        holder.text.setText(text);
        // Removing the old listener first stops setChecked on a recycled holder from writing the
        // previous row's favourite to the database.
        holder.favourite.setOnCheckedChangeListener(null);
        holder.favourite.setChecked(favourites.get(position) == 1);
        // The position is read when the box is tapped rather than captured at bind time, so it
        // matches the row shown then.
        holder.favourite.setOnCheckedChangeListener((box, checked) -> setFavourite(holder.getLayoutPosition(), checked));
        holder.copy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("quote", text));
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        });
        holder.share.setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's context is not an
            // activity.
            context.startActivity(Intent.createChooser(send, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    private void setFavourite(int position, boolean favourite) {
        ContentValues cv = new ContentValues();
        cv.put("favval", favourite ? 1 : 0);
        // Each toggle opens the database, copying it from assets on first use, and the finally
        // block closes it even if the update throws.
        SQLiteDatabase database = new MessageDatabaseHelper(context, databaseName).openDatabase();
        try {
            // Only the row whose id matches is changed; with no match, nothing in the database
            // changes.
            database.update("messages", cv, "id=?", new String[]{String.valueOf(ids.get(position))});
        } finally {
            database.close();
        }
        // This runs only after the update returns, so a write that throws leaves the in-memory
        // mark as it was.
        favourites.set(position, favourite ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    static class QuoteHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final CheckBox favourite;
        final View copy;
        final View share;

        /**
         * The four views are looked up once per holder and reused on every bind.
         */
        QuoteHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.message_text);
            favourite = itemView.findViewById(R.id.message_favourite);
            copy = itemView.findViewById(R.id.message_copy);
            share = itemView.findViewById(R.id.message_share);
        }
    }
}
