/*
 * Applies the colour picked in ShadowFragment's dialog. OK stores it as that fragment's shadow
 * colour and redraws the shadow on Text_Activity.mainText with the fragment's current radius and
 * offsets; cancel leaves everything as it was.
 */
package app.fragment;

import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        // The replaced colour becomes previousColor, which is the next dialog's starting colour.
        shadowFragment.previousColor = shadowFragment.shadowColor;
        shadowFragment.shadowColor = color;
        Text_Activity.mainText.setShadowLayer(shadowFragment.shadowRadius, shadowFragment.shadowDx, shadowFragment.shadowDy, shadowFragment.shadowColor);
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {

    }

    private final ShadowFragment shadowFragment;

    ColorListener(ShadowFragment shadowFragment) {
        this.shadowFragment = shadowFragment;
    }
}
