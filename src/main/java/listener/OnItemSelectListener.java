package listener;

/**
 * Told which item of a list was picked.
 */
public interface OnItemSelectListener {

    void onItemSelected(int position);
}
