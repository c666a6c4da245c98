package callbacks;

/**
 * Called once an interstitial ad is closed, or skipped, to go on with what the user asked for.
 */
public interface AdCallback {

    void onComplete();
}
