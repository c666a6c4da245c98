package best.live_wallpapers.name_on_birthday_cake.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: it shows every row of its adapter side by side in one scrolling strip and
 * rebuilds them when the adapter's data changes.
 */
public class HListView extends HorizontalScrollView {

    private final LinearLayout strip;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    /**
     * The strip has no header rows, so there is no divider to show.
     */
    public void setHeaderDividersEnabled(boolean enabled) {
    }

    /**
     * The strip has no footer rows, so there is no divider to show.
     */
    public void setFooterDividersEnabled(boolean enabled) {
    }

    /**
     * Scrolls so that the row at position, or the last row when it is past the end, is in view.
     */
    public void smoothScrollToPosition(int position) {
        post(() -> {
            int count = strip.getChildCount();
            if (count == 0) {
                return;
            }
            View child = strip.getChildAt(Math.min(position, count - 1));
            smoothScrollTo(child.getRight() - getWidth(), 0);
        });
    }

    private void fill() {
        strip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            strip.addView(adapter.getView(i, null, strip));
        }
    }
}
