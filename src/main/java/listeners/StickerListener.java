package listeners;

import models.CakeItem;

/**
 * Told about taps in the cake strip of the name-on-cake editor.
 */
public interface StickerListener {

    /** A cake of the strip was picked. */
    void onCakeSelected(CakeItem cakeItem, int position);

    /** The strip's list changed. */
    void onListEvent();
}
