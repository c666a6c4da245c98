/*
 * Fills a RecyclerView with text rows, each painted with a two-color vertical gradient made from
 * the entries at the same index of two hard-coded hex color lists. onBindViewHolder puts the
 * gradient shader on the row's text paint and highlights the one row whose index equals
 * selectedIndex. A tap goes through onColorClick, which passes the position and both whole lists
 * to the ColorSelectListener, records the new selection and rebinds every row so the old highlight
 * goes away. setListener must be called before the first tap because onColorClick calls the
 * listener directly.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import java.util.ArrayList;

public class GradientColorAdapter extends RecyclerView.Adapter<GradientColorAdapter.GradientViewHolder> {
    Context context;
    ColorSelectListener listener;
    /**
     * Parallel lists: index i gives the top and bottom color of row i. The constructor fills each
     * with 53 entries, and getItemCount reads secondaryColors, so the two must stay the same
     * length or get(position) throws for a row past the shorter list.
     */
    ArrayList<String> primaryColors, secondaryColors;
    /**
     * -1 means no row is highlighted; only a tap changes it, so no row is highlighted at first.
     */
    int selectedIndex = -1;

    public GradientColorAdapter(Context context) {
        this.context = context;
        primaryColors = new ArrayList<>();
        secondaryColors= new ArrayList<>();
        // Each entry is parsed by Color.parseColor at bind time, so it must be a string that
        // method accepts, such as #RRGGBB; a repeated value is harmless because rows are matched
        // by index.
        primaryColors.add("#D7A456");
primaryColors.add("#e65245");
primaryColors.add("#b29f94");
primaryColors.add("#3A4750");
primaryColors.add("#113A5D");
primaryColors.add("#A0FE65");
primaryColors.add("#52ACFF");
primaryColors.add("#6284FF");
primaryColors.add("#fc2f00");
primaryColors.add("#ff499e");
primaryColors.add("#133c55");
primaryColors.add("#25ced1");
primaryColors.add("#247ba0");
primaryColors.add("#03071e");
primaryColors.add("#7400b8");
primaryColors.add("#00416A");
primaryColors.add("#833ab4");
primaryColors.add("#40E0D0");
primaryColors.add("#FC354C");
primaryColors.add("#FF4E50");
primaryColors.add("#000000");
primaryColors.add("#FFA69E");
primaryColors.add("#5F0A87");
primaryColors.add("#20BF55");
primaryColors.add("#74F2CE");
primaryColors.add("#A40606");
primaryColors.add("#380036");
primaryColors.add("#E58C8A");
primaryColors.add("#80FF72");
primaryColors.add("#7EE8FA");
primaryColors.add("#EC9F05");
primaryColors.add("#9FA4C4");
primaryColors.add("#9E768F");
primaryColors.add("#8693AB");
primaryColors.add("#B279A7");
primaryColors.add("#D387AB");
primaryColors.add("#0D324D");
primaryColors.add("#B91372");
primaryColors.add("#F2A65A");
primaryColors.add("#A7ACD9");
primaryColors.add("#E7A977");
primaryColors.add("#FF928B");
primaryColors.add("#233329");
primaryColors.add("#29524A");
primaryColors.add("#FC575E");
primaryColors.add("#F1A7F1");
primaryColors.add("#FF8489");
primaryColors.add("#F9D976");
primaryColors.add("#00FFFF");
primaryColors.add("#F53844");
primaryColors.add("#19A186");
primaryColors.add("#55D284");
primaryColors.add("#1E9AFE");
// Kept in step with primaryColors: for example, row 0 fades from #D7A456 to #F0BE72 and row 1 from
// #e65245 to #e43a15.
secondaryColors.add("#F0BE72");
secondaryColors.add("#e43a15");
secondaryColors.add("#603813");
secondaryColors.add("#F6C90E");
secondaryColors.add("#FF7A8A");
secondaryColors.add("#FA016D");
secondaryColors.add("#FFE32C");
secondaryColors.add("#FF0000");
secondaryColors.add("#054a29");
secondaryColors.add("#49b6ff");
secondaryColors.add("#91e5f6");
secondaryColors.add("#ea526f");
secondaryColors.add("#b2dbbf");
secondaryColors.add("#ffba08");
secondaryColors.add("#80ffdb");
secondaryColors.add("#FFE000");
secondaryColors.add("#fcb045");
secondaryColors.add("#FF0080");
secondaryColors.add("#0ABFBC");
secondaryColors.add("#F9D423");
secondaryColors.add("#e74c3c");
secondaryColors.add("#861657");
secondaryColors.add("#A4508B");
secondaryColors.add("#01BAEF");
secondaryColors.add("#7CFFCB");
secondaryColors.add("#D98324");
secondaryColors.add("#0CBABA");
secondaryColors.add("#EEC0C6");
secondaryColors.add("#7EE8FA");
secondaryColors.add("#EEC0C6");
secondaryColors.add("#FF4E00");
secondaryColors.add("#B3CDD1");
secondaryColors.add("#9FA4C4");
secondaryColors.add("#BDD4E7");
secondaryColors.add("#D387AB");
secondaryColors.add("#E899DC");
secondaryColors.add("#7F5A83");
secondaryColors.add("#6B0F1A");
secondaryColors.add("#772F1A");
secondaryColors.add("#9E8FB2");
secondaryColors.add("#EBBE9B");
secondaryColors.add("#FFAC81");
secondaryColors.add("#63D471");
secondaryColors.add("#E9BCB7");
secondaryColors.add("#90D5EC");
secondaryColors.add("#FAD0C4");
secondaryColors.add("#D5ADC8");
secondaryColors.add("#F39F86");
        secondaryColors.add("#008000");
        secondaryColors.add("#42378F");
        secondaryColors.add("#F2CF43");
        secondaryColors.add("#F2CF07");
        secondaryColors.add("#60DFCD");

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(GradientViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The gradient runs from y=0 down to y=textSize, so a 48 px text size gives one full
        // primary-to-secondary sweep over 48 px; MIRROR reflects it beyond that height instead of
        // holding the last color.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, holder.text.getTextSize(),Color.parseColor(primaryColors.get(position)), Color.parseColor(secondaryColors.get(position)), Shader.TileMode.MIRROR);
        // With the shader on the paint, the glyphs themselves draw in the gradient; each bind
        // replaces the shader of a reused holder.
        holder.text.getPaint().setShader(linearGradient);
       // Both branches are needed because holders are recycled: without the else, a reused row
       // would keep the selected background.
       if(selectedIndex == position){
           holder.text.setBackgroundResource(R.drawable.bg_selected);
       }else{
           holder.text.setBackgroundColor(Color.TRANSPARENT);
       }
        // The lambda captures the bind-time position, which stays correct because this adapter
        // adds, removes or moves no rows after construction.
        holder.itemView.setOnClickListener(view ->{
            onColorClick(position,view);
        });
    }

    /**
     * The listener sees the tapped position first, then notifyDataSetChanged rebinds all rows so
     * the old and the new highlight both update.
     */
    private void onColorClick(int position,View view){
        listener.onColorSelected(position,primaryColors,secondaryColors);
        selectedIndex = position;
        notifyDataSetChanged();
    }
    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GradientViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.solid_color_items, parent, false));
    }

    @Override
    public int getItemCount() {
        return secondaryColors.size();
    }


    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the index with both lists; the receiver looks up primary.get(position) and
     * secondary.get(position) itself.
     */
    public interface ColorSelectListener {
        void onColorSelected(int position, ArrayList<String> primary, ArrayList<String> secondary);
    }

    public class GradientViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public GradientViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.gradient_row_txt);

        }
    }
}
