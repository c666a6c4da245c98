/*
 * Lets the user build a greeting card: a background card image, text and picture stickers laid
 * over it, and styling for the selected text sticker through font, solid colour, gradient and
 * shadow editors. Card images are kept in the app's files directory under NameCard as N.jpg plus
 * thumbN.jpg. A card counts as stored only when both files exist; otherwise downloadCard fetches
 * both on a worker thread and then shows the image. The bottom controls are panels switched purely
 * by visibility, and back presses, frame taps and sticker clicks read those visibility
 * combinations to decide what to close. Saving renders the card layout to a JPEG in Pictures,
 * shows an interstitial, then opens a share screen.
 */
package best.live_wallpapers.name_on_birthday_cake.namecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.AdManager;
import app.video.AppUtils;
import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.ColorSeekBar;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.GradientColorAdapter;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sticker.DrawableSticker;
import sticker.Sticker;
import sticker.TextSticker;
import model.GifItem;
import crop.CropHolder;

/**
 * Editor activity whose UI mode is encoded only in view visibilities: mainBottomLayout visible
 * means idle, while bottomLayout plus applyButton plus one of the four editors (font, colour,
 * gradient, shadow) means a styling panel is open. Shadow values live in fields shared by several
 * listeners.
 */
public class NameOnCard extends AppCompatActivity {

    /**
     * Shows the card background; set from a decoded file at startup, on a card pick whose files
     * are already stored, and after a successful download.
     */
    ImageView cardFrameView;

    /**
     * Unwinds one UI level per press, in a fixed order: the card picker first, then the first open
     * editor found (colour, font, shadow, gradient), then a hidden main bar. Only when the UI is
     * already idle does it leave, through an exit dialog while nothing has been saved, or through
     * the default back handling after a save.
     */
    @Override
    public void onBackPressed() {
        if (cardRecycler.getVisibility() == View.VISIBLE) {
            cardRecycler.setVisibility(View.INVISIBLE);
            mainBottomLayout.setVisibility(View.VISIBLE);
        } else {
            // Each editor branch requires the editor, applyButton and bottomLayout visible and the
            // main bar hidden; closing also clears the sticker selection so its handles disappear.
            if (colorSeekBar.getVisibility() == View.VISIBLE &&
                    applyButton.getVisibility() == View.VISIBLE &&
                    bottomLayout.getVisibility() == View.VISIBLE &&
                    mainBottomLayout.getVisibility() == View.INVISIBLE) {
                colorSeekBar.setVisibility(View.GONE);
                applyButton.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                clearSticker();
            } else if (fontRecycler.getVisibility() == View.VISIBLE &&
                    applyButton.getVisibility() == View.VISIBLE &&
                    bottomLayout.getVisibility() == View.VISIBLE &&
                    mainBottomLayout.getVisibility() == View.INVISIBLE) {
                fontRecycler.setVisibility(View.GONE);
                applyButton.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                clearSticker();
            } else if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE &&
                    applyButton.getVisibility() == View.VISIBLE &&
                    bottomLayout.getVisibility() == View.VISIBLE &&
                    mainBottomLayout.getVisibility() == View.INVISIBLE) {
                findViewById(R.id.shadow_layout).setVisibility(View.GONE);
                applyButton.setVisibility(View.INVISIBLE);

                bottomLayout.setVisibility(View.INVISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                clearSticker();
            } else if (gradientRecycler.getVisibility() == View.VISIBLE &&
                    applyButton.getVisibility() == View.VISIBLE &&
                    bottomLayout.getVisibility() == View.VISIBLE &&
                    mainBottomLayout.getVisibility() == View.INVISIBLE) {
                gradientRecycler.setVisibility(View.GONE);
                applyButton.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                clearSticker();
            } else if (mainBottomLayout.getVisibility() == View.INVISIBLE) {
                mainBottomLayout.setVisibility(View.VISIBLE);
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.INVISIBLE);
                }

            } else if (!savedToGallery) {
                Dialog dialog = new Dialog(NameOnCard.this, R.style.FullDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (dialog.getWindow()!=null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.setContentView(R.layout.dialog_exit_ad);
                dialog.show();

                TextView btn_yes = dialog.findViewById(R.id.btn_yes);
                TextView btn_no = dialog.findViewById(R.id.btn_no);

                CardView half_ad = dialog.findViewById(R.id.half_ad);

                // The native ad is requested only when a network is available and the ads helper
                // allows ads; otherwise the ad card is removed so the dialog shows just the two
                // buttons.
                if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {

                    AdManager adManager = AdManager.getInstance();

                    FrameLayout frameLayout = dialog.findViewById(R.id.frameLayout);
                    TextView adload = dialog.findViewById(R.id.adload);
                    adManager.loadNativeAd(getApplicationContext(), frameLayout, adload);

                } else {
                    half_ad.setVisibility(View.GONE);
                }

                // "No" only closes the dialog and leaves the editor open.
                btn_no.setOnClickListener(view -> dialog.dismiss());
                // "Yes" calls finish directly rather than the default back handling.
                btn_yes.setOnClickListener(view -> finish());
            } else {
                // After a save, back no longer asks for confirmation.
                super.onBackPressed();
            }
        }
    }

    /**
     * Rebuilt from the asset folder fonts on every text-button tap; FontAdapter keeps a reference
     * to the list passed to it and indexes it by adapter position.
     */
    List<String> fontNames;
    RecyclerView gradientRecycler;
    RecyclerView fontRecycler;
    TextView textButton;
    TextView frameButton;
    LinearLayout bottomLayout;
    FrameLayout cardFrameLayout;
    ImageView applyButton;
    /**
     * Index of the highlighted entry in FontAdapter.
     */
    int selectedFontIndex = 0;
    TextView saveButton;
    /**
     * Holds the most recently created text sticker. Styling listeners act on
     * stickerView.getCurrentSticker instead, so they affect whichever text sticker is selected.
     */
    TextSticker currentTextSticker;
    StickerView stickerView;
    RecyclerView cardRecycler;
    LinearLayout shadowLayout;
    /**
     * These shadow values are shared by the radius, x, y and shadow-colour listeners, and each
     * listener passes all four to setShadowLayer. They start at 0, so the shadow has no blur and
     * no offset until a bar or colour is changed.
     */
    int shadowDy;
    int shadowDx;
    int shadowRadius;
    /**
     * Edit field of the most recently opened add-text dialog; null until the first dialog is
     * shown, which is why the shadow listeners check it before use.
     */
    EditText textInput;
    LinearLayout mainBottomLayout;
    TextView stickersButton;
    /**
     * Default shadow colour until the shadow colour bar reports a pick.
     */
    int shadowColor = Color.BLACK;

    /**
     * Finds the views, builds the 20 card entries, loads the card chosen on the previous screen if
     * it is stored, and wires every button, seek bar and sticker listener. Nothing is downloaded
     * here.
     */
    @Override
    @SuppressLint("MissingInflatedId")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_on_card);
        cardFrameView = findViewById(R.id.nameCardFrame);

        textButton = findViewById(R.id.text);
        frameButton = findViewById(R.id.nameFrames);
        shadowLayout = findViewById(R.id.shadowLinear);

        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        saveButton = findViewById(R.id.save);
        applyButton = findViewById(R.id.apply);
        colorSeekBar = findViewById(R.id.color_sc);

        gradientRecycler = findViewById(R.id.gradient_recycler);
        fontRecycler = findViewById(R.id.fontRecycler);
        bottomLayout = findViewById(R.id.bottom_layout);
        mainBottomLayout = findViewById(R.id.bottomLayout);
        cardFrameLayout = findViewById(R.id.frame);
        stickerView = findViewById(R.id.stickerView);

        cardRecycler = findViewById(R.id.nameCardRecycler);
        stickersButton = findViewById(R.id.stickers);

        findViewById(R.id.back).setOnClickListener(this::onBackButtonClicked);

        // Entry i has name namecard+i, a remote thumbnail address numbered i, and the number i
        // itself, so entries are 1-based while adapter positions are 0-based.
        for (int i = 1; i <= 20; i++) {
            GifItem nameCard = new GifItem("namecard"+i, "https://storage.googleapis.com/galaxy-launcher-ads.appspot.com/name_on_birthday_cake/namecards/thumb"+i+".jpg", i);
            nameCards.add(nameCard);
        }

        // The incoming position is 0-based and files are numbered from 1: position 0 loads 1.jpg,
        // position 4 loads 5.jpg. If the extra is absent, 0 is used and card 1 is tried.
        int pos = getIntent().getIntExtra("position", 0);
        pos = pos+1;

        File imageFile = new File(getFilesDir() + "/NameCard/"+pos+".jpg");
        File thumbFile = new File(getFilesDir() + "/NameCard/thumb"+pos+".jpg");

        // Both files must exist even though only the full image is decoded, matching the rule that
        // a card counts as stored only when both copies are present.
        if (thumbFile.exists() && imageFile.exists()) {
            Bitmap imageBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            cardFrameView.setImageBitmap(imageBitmap);
        }

        // Hides the card picker, opens the add-text dialog, then rebuilds the font list and a new
        // FontAdapter on every tap. The font panel itself is made visible only when the dialog's
        // OK succeeds.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cardRecycler.getVisibility() == View.VISIBLE) {
                    cardRecycler.setVisibility(View.INVISIBLE);
                }

                showAddTextDialog();
                fontRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                fontRecycler.setHasFixedSize(true);

                // fontNames is replaced before the asset listing, so if listing throws, the
                // adapter receives an empty list and shows no fonts.
                try {
                    fontNames = new ArrayList<>();
                    fontNames.addAll(Arrays.asList(getAssets().list("fonts")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FontAdapter fontAdapter = new FontAdapter(getApplicationContext(), fontNames);

                fontRecycler.setAdapter(fontAdapter);
            }
        });

        // Styling is applied live by the listeners, so apply commits nothing; it hides handles
        // and, when any editor is open, closes all four editors and returns to the main bar.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.setHandlesVisible(false);
                if (fontRecycler.getVisibility() == View.VISIBLE || colorSeekBar.getVisibility() == View.VISIBLE
                        || gradientRecycler.getVisibility() == View.VISIBLE || findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.INVISIBLE);
                    fontRecycler.setVisibility(View.GONE);
                    applyButton.setVisibility(View.INVISIBLE);
                    colorSeekBar.setVisibility(View.GONE);
                    gradientRecycler.setVisibility(View.GONE);
                    findViewById(R.id.shadow_layout).setVisibility(View.GONE);
                    mainBottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each of these buttons opens one editor and hides the other three; none of them changes
        // bottomLayout or the main bar.
        findViewById(R.id.font).setOnClickListener(NameOnCard.this::showFontPanel);
        findViewById(R.id.color).setOnClickListener(NameOnCard.this::showColorPanel);
        findViewById(R.id.gradient).setOnClickListener(NameOnCard.this::showGradientPanel);
        findViewById(R.id.shadow).setOnClickListener(NameOnCard.this::showShadowPanel);

        // Only onStickerClicked does work; the remaining callbacks are empty.
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // A text-sticker click opens the font panel when the UI is idle or when the card
                // picker is open, and hides the picker. In any other state it leaves the open
                // editor as it is.
                if (sticker instanceof TextSticker) {
                    if ((bottomLayout.getVisibility() == View.INVISIBLE && fontRecycler.getVisibility() == View.GONE && applyButton.getVisibility() == View.INVISIBLE && mainBottomLayout.getVisibility() == View.VISIBLE) || cardRecycler.getVisibility() == View.VISIBLE) {
                        mainBottomLayout.setVisibility(View.INVISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        fontRecycler.setVisibility(View.VISIBLE);
                        cardRecycler.setVisibility(View.INVISIBLE);
                        applyButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Clicking a non-text sticker closes whichever editor is open, since every
                    // editor acts only on text stickers; only the first matching editor is closed.
                    if (bottomLayout.getVisibility() == View.VISIBLE && fontRecycler.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainBottomLayout.getVisibility() == View.INVISIBLE) {
                        mainBottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        fontRecycler.setVisibility(View.GONE);
                    } else if (bottomLayout.getVisibility() == View.VISIBLE && colorSeekBar.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainBottomLayout.getVisibility() == View.INVISIBLE) {
                        mainBottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        colorSeekBar.setVisibility(View.GONE);
                    } else if (bottomLayout.getVisibility() == View.VISIBLE && gradientRecycler.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainBottomLayout.getVisibility() == View.INVISIBLE) {
                        mainBottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        gradientRecycler.setVisibility(View.GONE);
                    } else if (bottomLayout.getVisibility() == View.VISIBLE && findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainBottomLayout.getVisibility() == View.INVISIBLE) {
                        mainBottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        findViewById(R.id.shadow_layout).setVisibility(View.GONE);
                    } else {
                        // Nothing was open, so applyButton is left untouched.
                        return;
                    }
                    applyButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }
        });

        // Solid text colour from the colour bar; only a selected text sticker is changed.
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onStateChanged(boolean isTracking) {
            }

            @Override
            public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
                    // Removes any gradient set by the gradient panel before the solid colour is
                    // set.
                    textSticker.setShader(null);
                    textSticker.setTextColor(color);
                    stickerView.invalidate();
                }

            }
        });
        // Looks up the same view id as earlier, so the field refers to the same recycler.
        gradientRecycler = findViewById(R.id.gradient_recycler);

        gradientRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gradientRecycler.setHasFixedSize(true);

        // Created once here, unlike the font and card adapters, which are rebuilt on each button
        // tap.
        GradientColorAdapter gradientColorAdapter = new GradientColorAdapter(this);

        gradientRecycler.setAdapter(gradientColorAdapter);
        gradientColorAdapter.setListener(new GradientColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int index, ArrayList<String> start, ArrayList<String> end) {
                // Gradient picks are ignored when no sticker is selected or the selected one is a
                // picture sticker.
                if (!(stickerView.getCurrentSticker() instanceof TextSticker)) {
                    return;
                }
                TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
                // This is a vertical gradient from y=0 to the sticker height. The start and end
                // lists are indexed in parallel by index. For a height of 120, the start colour sits
                // at y=0 and the end colour at y=120, and MIRROR reflects the gradient past those
                // points.
                textSticker.setShader(new LinearGradient(
                        0f, 0f, 0f, textSticker.getHeight(), Color.parseColor(start.get(index)), Color.parseColor(end.get(index)), Shader.TileMode.MIRROR));
                stickerView.invalidate();
            }
        });

        // Shadow editor controls. The radius bar value is used as is, while the x and y bars are
        // mapped to signed offsets below.
        ColorSeekBar shadowColorSeekBar = findViewById(R.id.sc);
        SeekBar radius = findViewById(R.id.radius);
        SeekBar dx = findViewById(R.id.x);
        SeekBar dy = findViewById(R.id.y);

        // Progress is used directly as the blur radius. It is applied to the selected sticker when
        // that is a text sticker. Nothing is stored otherwise.
        radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    // The radius is stored only when a text sticker is selected, unlike dx and dy,
                    // which are stored on every change.
                    shadowRadius = progress;
                    ((TextSticker) stickerView.getCurrentSticker()).setShadowLayer(progress, shadowDx, shadowDy, shadowColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Shadow colour bar; ignored unless a text sticker is selected.
        shadowColorSeekBar.setOnColorChangeListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onStateChanged(boolean isTracking) {
            }

            @Override
            public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    try {
                        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
                        // While dx, dy and radius are all still zero, this pick also applies the
                        // defaults radius 1 and offset 2,2. The picked colour, color, always becomes
                        // the shadow colour.
                        if (shadowDx == 0 &&
                                shadowDy == 0 && shadowRadius == 0) {
                            shadowRadius = 1;
                            shadowColor = color;
                            shadowDx = 2;
                            shadowDy = 2;
                        } else {
                            // Clears any shader on the paint of the last dialog's edit field, when
                            // a dialog has been opened.
                            if (textInput != null) {
                                textInput.getPaint().setShader(null);
                            }
                            shadowColor = color;
                        }
                        // Picking a shadow colour also removes any gradient set by the gradient
                        // panel.
                        textSticker.setShader(null);
                        textSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                        stickerView.invalidate();

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log("Sticker Error " + e.getMessage());
                    }
                }
            }
        });
        // Progress 0..20 maps to an offset of -10..10. Progress 5 gives -5 and progress 10 gives 0.
        // Any progress outside 0..20 keeps the raw value assigned just above.
        dx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textInput != null) {
                    textInput.getPaint().setShader(null);
                }
                // The offset is stored even when no text sticker is selected, so it is applied to
                // whatever text sticker is selected the next time any shadow control changes.
                shadowDx = progress;
                // Map the seek bar position to a horizontal shadow offset
                switch (progress) {
                    case 0:
                        shadowDx = -10;
                        break;
                    case 1:
                        shadowDx = -9;
                        break;
                    case 2:
                        shadowDx = -8;
                        break;
                    case 3:
                        shadowDx = -7;
                        break;
                    case 4:
                        shadowDx = -6;
                        break;
                    case 5:
                        shadowDx = -5;
                        break;
                    case 6:
                        shadowDx = -4;
                        break;
                    case 7:
                        shadowDx = -3;
                        break;
                    case 8:
                        shadowDx = -2;
                        break;
                    case 9:
                        shadowDx = -1;
                        break;
                    case 10:
                        shadowDx = 0;
                        break;
                    case 11:
                        shadowDx = 1;
                        break;
                    case 12:
                        shadowDx = 2;
                        break;
                    case 13:
                        shadowDx = 3;
                        break;
                    case 14:
                        shadowDx = 4;
                        break;
                    case 15:
                        shadowDx = 5;
                        break;
                    case 16:
                        shadowDx = 6;
                        break;
                    case 17:
                        shadowDx = 7;
                        break;
                    case 18:
                        shadowDx = 8;
                        break;
                    case 19:
                        shadowDx = 9;
                        break;
                    case 20:
                        shadowDx = 10;
                        break;
                }
                // Reapplies the full shadow with the current radius, dy and colour, so moving the
                // x bar keeps the other three values.
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) stickerView.getCurrentSticker()).setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same mapping as the dx bar: progress 0..20 becomes an offset of -10..10, with progress 10
        // giving 0. A value outside the cases keeps the raw progress.
        dy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (textInput != null) {
                    textInput.getPaint().setShader(null);
                }

                // Stored even without a selected text sticker, the same as shadowDx.
                shadowDy = progress;
                // Map the seek bar position to a vertical shadow offset
                switch (progress) {
                    case 0:
                        shadowDy = -10;
                        break;
                    case 1:
                        shadowDy = -9;
                        break;
                    case 2:
                        shadowDy = -8;
                        break;
                    case 3:
                        shadowDy = -7;
                        break;
                    case 4:
                        shadowDy = -6;
                        break;
                    case 5:
                        shadowDy = -5;
                        break;
                    case 6:
                        shadowDy = -4;
                        break;
                    case 7:
                        shadowDy = -3;
                        break;
                    case 8:
                        shadowDy = -2;
                        break;
                    case 9:
                        shadowDy = -1;
                        break;
                    case 10:
                        shadowDy = 0;
                        break;
                    case 11:
                        shadowDy = 1;
                        break;
                    case 12:
                        shadowDy = 2;
                        break;
                    case 13:
                        shadowDy = 3;
                        break;
                    case 14:
                        shadowDy = 4;
                        break;
                    case 15:
                        shadowDy = 5;
                        break;
                    case 16:
                        shadowDy = 6;
                        break;
                    case 17:
                        shadowDy = 7;
                        break;
                    case 18:
                        shadowDy = 8;
                        break;
                    case 19:
                        shadowDy = 9;
                        break;
                    case 20:
                        shadowDy = 10;
                        break;
                }
                // Reapplies the full shadow with the current radius, dx and colour.
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) stickerView.getCurrentSticker()).setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Shows the card picker and attaches a freshly built adapter over nameCards on every tap.
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardRecycler.getVisibility() == View.INVISIBLE) {
                    cardRecycler.setVisibility(View.VISIBLE);
                }
                cardRecycler.setHasFixedSize(true);
                cardRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

                // Card taps report a 0-based position; tapping the third card, position 2, looks
                // for 3.jpg and thumb3.jpg in the NameCard folder.
                NameCardAdapter nameCardAdapter = new NameCardAdapter(nameCards, getApplicationContext());
                cardRecycler.setAdapter(nameCardAdapter);
                nameCardAdapter.setOnCardClickListener(new NameCardAdapter.OnCardClickListener() {
                    @Override
                    public void onCardClick(int position) {

                        // Same 0-to-1 shift as the position extra handled at startup.
                        int pos = position + 1;

                        File imageFile = new File(getFilesDir() + "/NameCard/"+pos+".jpg");
                        File thumbFile = new File(getFilesDir() + "/NameCard/thumb"+pos+".jpg");

                        if (thumbFile.exists() && imageFile.exists()) {
                            Bitmap imageBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                            cardFrameView.setImageBitmap(imageBitmap);
                        } else {
                            // Not stored: both remote files are built from the same number and
                            // downloaded together; without a connection only a toast is shown and
                            // the card is unchanged.
                            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                                String thumb_file = "https://storage.googleapis.com/galaxy-launcher-ads.appspot.com/name_on_birthday_cake/namecards/thumb" + pos + ".jpg";
                                String image_file = "https://storage.googleapis.com/galaxy-launcher-ads.appspot.com/name_on_birthday_cake/namecards/" + pos + ".jpg";
                                downloadCard(thumb_file, image_file);
                            } else {
                                Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
            }
        });

        // Hides the picker and the sticker handles before rendering so neither ends up in the
        // saved image.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardRecycler.getVisibility() == View.VISIBLE) {
                    cardRecycler.setVisibility(View.INVISIBLE);
                }
                // Hiding handles here and clearing the selection in saveCard together keep the
                // editing chrome out of the bitmap.
                stickerView.setHandlesVisible(false);
                saveCard();


            }
        });

        stickersButton.setOnClickListener(this::openStickers);
        // Tapping the card area hides handles and closes the picker or the first open editor.
        // Unlike back, it does not clear the selection, and when nothing is open it does nothing.
        cardFrameLayout.setOnClickListener(view -> {
            stickerView.setHandlesVisible(false);

            if (cardRecycler.getVisibility() == View.VISIBLE) {
                cardRecycler.setVisibility(View.INVISIBLE);
            } else if (fontRecycler.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE && mainBottomLayout.getVisibility() == View.INVISIBLE) {
                fontRecycler.setVisibility(View.GONE);
                applyButton.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
            } else if (colorSeekBar.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE
                    && bottomLayout.getVisibility() == View.VISIBLE && mainBottomLayout.getVisibility() == View.INVISIBLE) {
                colorSeekBar.setVisibility(View.GONE);
                applyButton.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
            } else if (gradientRecycler.getVisibility() == View.VISIBLE
                    && applyButton.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE && mainBottomLayout.getVisibility() == View.INVISIBLE) {
                gradientRecycler.setVisibility(View.GONE);
                applyButton.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
            } else if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE &&
                    bottomLayout.getVisibility() == View.VISIBLE && mainBottomLayout.getVisibility() == View.INVISIBLE) {
                findViewById(R.id.shadow_layout).setVisibility(View.GONE);
                applyButton.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
            } else {
                return;
            }
        });
    }

    /**
     * Hides the colour, gradient and font editors, then shows the shadow editor and applyButton.
     */
    private void showShadowPanel(View view) {
        if (colorSeekBar.getVisibility() == View.VISIBLE) {
            colorSeekBar.setVisibility(View.GONE);
        }
        if (gradientRecycler.getVisibility() == View.VISIBLE) {
            gradientRecycler.setVisibility(View.GONE);
        }
        if (fontRecycler.getVisibility() == View.VISIBLE) {
            fontRecycler.setVisibility(View.GONE);
        }
        // The check uses OR, so either part being hidden brings both back.
        if (findViewById(R.id.shadow_layout).getVisibility() == View.GONE || applyButton.getVisibility() == View.INVISIBLE) {
            findViewById(R.id.shadow_layout).setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the selection and closes every editor at once, then either restores the main bar or,
     * when the UI was already idle, finishes without the exit dialog that the system back shows.
     */
    private void onBackButtonClicked(View view) {
        clearSticker();
        if (applyButton.getVisibility() == View.VISIBLE) {
            applyButton.setVisibility(View.INVISIBLE);
        }
        if (colorSeekBar.getVisibility() == View.VISIBLE) {
            colorSeekBar.setVisibility(View.GONE);
        }
        if (fontRecycler.getVisibility() == View.VISIBLE) {
            fontRecycler.setVisibility(View.GONE);
        }
        if (gradientRecycler.getVisibility() == View.VISIBLE) {
            gradientRecycler.setVisibility(View.GONE);
        }
        if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }
        // A hidden main bar means a panel was open, so this press only returns to idle.
        if (mainBottomLayout.getVisibility() == View.INVISIBLE) {
            mainBottomLayout.setVisibility(View.VISIBLE);
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            finish();
        }
    }

    /**
     * Initialised during construction, before onCreate, so MyApplication must already hold its
     * instance.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Hides the font, colour and shadow editors, then shows the gradient list and applyButton.
     */
    private void showGradientPanel(View view) {
        if (fontRecycler.getVisibility() == View.VISIBLE) {
            fontRecycler.setVisibility(View.GONE);
        }
        if (colorSeekBar.getVisibility() == View.VISIBLE) {
            colorSeekBar.setVisibility(View.GONE);
        }
        if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }
        if (gradientRecycler.getVisibility() == View.GONE || applyButton.getVisibility() == View.INVISIBLE) {
            applyButton.setVisibility(View.VISIBLE);
            gradientRecycler.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Registered in a field initialiser because androidx requires result launchers to be
     * registered before the activity starts; results go to onImagePicked.
     */
    ActivityResultLauncher<Intent> myActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),this::onImagePicked);
    /**
     * The cropped bitmap arrives through the static CropHolder.croppedBitmap, not through the
     * result intent. It is cleared after use so a later result cannot add it a second time.
     */
    private void onImagePicked(ActivityResult result) {
        // A cancelled or failed result, or one without a cropped bitmap, adds nothing.
        if (result.getResultCode() == RESULT_OK && CropHolder.croppedBitmap != null) {
            stickerView.setHandlesVisible(false);

            DrawableSticker drawableSticker = new DrawableSticker(CropHolder.croppedBitmap);
            stickerView.addSticker(drawableSticker);
            stickerView.setHandlesVisible(false);

            CropHolder.croppedBitmap = null;

        }
    }

    /**
     * Shows the font list and applyButton first, then hides the other three editors.
     */
    private void showFontPanel(View view) {
        if (fontRecycler.getVisibility() == View.GONE || applyButton.getVisibility() == View.INVISIBLE) {
            applyButton.setVisibility(View.VISIBLE);
            fontRecycler.setVisibility(View.VISIBLE);
        }
        if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }
        if (colorSeekBar.getVisibility() == View.VISIBLE) {
            colorSeekBar.setVisibility(View.GONE);
        }
        if (gradientRecycler.getVisibility() == View.VISIBLE) {
            gradientRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the colour bar and applyButton, then hides the gradient, font and shadow editors.
     */
    private void showColorPanel(View view) {
        if (colorSeekBar.getVisibility() == View.GONE || applyButton.getVisibility() == View.INVISIBLE) {
            applyButton.setVisibility(View.VISIBLE);
            colorSeekBar.setVisibility(View.VISIBLE);
        }
        if (gradientRecycler.getVisibility() == View.VISIBLE) {
            gradientRecycler.setVisibility(View.GONE);
        }
        if (fontRecycler.getVisibility() == View.VISIBLE) {
            fontRecycler.setVisibility(View.GONE);
        }
        if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Hides the picker and handles, shows an interstitial, and starts StickerActivity from the ad
     * callback; the chosen image comes back through onImagePicked.
     */
    private void openStickers(View view) {

        if (cardRecycler.getVisibility() == View.VISIBLE) {
            cardRecycler.setVisibility(View.INVISIBLE);
        }

        stickerView.setHandlesVisible(false);
        // The activity is opened from the interstitial callback, so the ads helper decides when
        // the sticker screen appears.
        adsUtils.showInterstitialAd(this::openStickerActivity);

    }

    /**
     * Launched through myActivityLauncher, not startActivity, so the result reaches onImagePicked;
     * the extra neon is set to no.
     */
    private void openStickerActivity() {
        Intent intent = new Intent(getApplication(), StickerActivity.class);
        intent.putExtra("neon", "no");
        myActivityLauncher.launch(intent);
    }

    /**
     * The 20 card entries built in onCreate; each card-picker tap gives this same list to a new
     * adapter.
     */
    ArrayList<GifItem> nameCards = new ArrayList<>();
    /**
     * Builds a full-screen text-entry dialog on the activity taken from activityRef. OK with
     * non-empty text adds a red text sticker using fonts/action.ttf and, when the UI is idle,
     * opens the font panel for it.
     */
    public void showAddTextDialog() {
            Dialog dialog = new Dialog(activityRef.get(), R.style.FullDialogTheme);
            // requestFeature must come before setContentView, because a window rejects feature
            // requests once content has been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(R.layout.add_text1);
            dialog.setOnDismissListener(dialogInterface -> {
            });

            textInput = dialog.findViewById(R.id.edit);
            textInput.requestFocus();

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dialog.dismiss());//dismiss if button cancel is clicked
            dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
                // Empty text shows a toast and leaves the dialog open.
                if (textInput.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Text..", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //Hide keyboard here
                    imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

                    // A new sticker on each OK; earlier text stickers stay on the card, and
                    // currentTextSticker now points at this one.
                    currentTextSticker = new TextSticker(getApplicationContext());
                    currentTextSticker.setText(textInput.getText());
                    Typeface impact = Typeface.createFromAsset(getAssets(), "fonts/action.ttf");
                    currentTextSticker.setTypeface(impact);
                    currentTextSticker.setTextColor(Color.RED);
                    // Sets the alpha of the whole sticker view, not of this sticker alone.
                    stickerView.setAlpha(textInput.getAlpha());
                    currentTextSticker.resizeText();
                    stickerView.setLocked(false);
                    stickerView.addSticker(currentTextSticker);
                    stickerView.setHandlesVisible(false);
                    dialog.dismiss();//dismiss the dialog
                    // The font panel opens only from the idle state; if an editor was already
                    // open, the UI stays as it is.
                    if (fontRecycler.getVisibility() == View.GONE && bottomLayout.getVisibility() == View.INVISIBLE && applyButton.getVisibility() == View.INVISIBLE && mainBottomLayout.getVisibility() == View.VISIBLE) {
                        fontRecycler.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        applyButton.setVisibility(View.VISIBLE);
                        mainBottomLayout.setVisibility(View.INVISIBLE);
                    }
                }

            });
            dialog.show();//show the dialog

    }

    /**
     * False for each new activity instance; set true on the main thread once a file has been
     * written, after which back leaves without the exit dialog.
     */
    boolean savedToGallery;

    /**
     * Writes the bitmap on a new single-thread executor, then returns to the main thread for the
     * interstitial and share step. shutdown only stops new tasks; the submitted save still runs to
     * the end.
     */
    private void saveInBackground(Bitmap bitmap) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            // Target is Pictures/NameOnBirthdayCake/Cakes in public external storage.
            File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NameOnBirthdayCake/Cakes/");

            // mkdirs returns false when the folder already exists, so the result is only printed
            // and does not stop the save.
            boolean success = saveDir.mkdirs();
            System.out.println(success);

            Random random = new Random();
            // The file name uses a random number from 0 to 9999, for example "Happy
            // Birthday-4821.jpg". If that name is already taken, another number is drawn.
            String random_number = random.nextInt(10000) + "";
            String fileName = "Happy Birthday-" + random_number + ".jpg";
            while (new File(saveDir, fileName).exists()) {
                random_number = random.nextInt(10000) + "";
                fileName = "Happy Birthday-" + random_number + ".jpg";
            }
            File card = new File(saveDir, fileName);

            // JPEG quality is 90. On any error a toast is posted to the main thread and the task
            // returns before the media scan and sharing.
            try {
                FileOutputStream out = new FileOutputStream(card);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> Toast.makeText(getApplicationContext(), "Unable to save card", Toast.LENGTH_SHORT).show());
                return;
            }

            // Asks the media scanner to index the new file so gallery apps can see it; the
            // callback only logs the path and URI.
            MediaScannerConnection.scanFile(this, new String[]{card.toString()}, null,
                    (path, uri) -> logScanResult(path, uri));

            // Posted to the main thread because shareAfterSave sets savedToGallery and shows an
            // ad.
            handler.post(() -> shareAfterSave(card));
        });
        // Each save creates its own executor, so two quick saves can run at the same time.
        executor.shutdown();
    }

    /**
     * Runs on the main thread after a successful write; marks the card saved, then opens the share
     * screen from the interstitial callback.
     */
    private void shareAfterSave(File card) {
        savedToGallery = true;
        adsUtils.showInterstitialAd(() -> shareCreation(card));
    }

    /**
     * Logs the scanned path and the content URI the scanner returned.
     */
    private static void logScanResult(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    /**
     * Hands GalleryShare2 the saved file as a FileProvider content URI string in the extra
     * uriPath.
     */
    private void shareCreation(File card) {
        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
        // The authority is the package name plus .fileprovider; getUriForFile throws
        // IllegalArgumentException if the provider is not set up to cover the Pictures folder.
        intent.putExtra("uriPath", FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", card).toString());
        startActivity(intent);
    }

    /**
     * Renders cardFrameLayout at its current on-screen size into an ARGB_8888 bitmap and saves it
     * in the background.
     */
    public void saveCard() {
        // Clears the selection so the selection frame is not drawn into the bitmap.
        stickerView.clearSelection();
        // Uses the layout's laid-out size; createBitmap throws IllegalArgumentException if either
        // size is zero, as before the first layout pass.
        Bitmap bitmap = Bitmap.createBitmap(cardFrameLayout.getWidth(), cardFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Draw the background, or white if there is none
        Drawable background = cardFrameLayout.getBackground();
        // The white fill shows only where the layout paints nothing, because draw paints the
        // layout's own background again along with its children.
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        // Draw card frame layout
        cardFrameLayout.draw(canvas);

        // Save the bitmap in the background
        saveInBackground(bitmap);
    }

    /**
     * Hides handles and clears the selection; does nothing when stickerView is null.
     */
    public void clearSticker() {
        if (stickerView != null) {
            stickerView.setHandlesVisible(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Solid-colour bar for text stickers, shown by the colour button.
     */
    ColorSeekBar colorSeekBar;

    /**
     * These four fields are set by the download worker and read again in the main-thread callback,
     * which is why they are fields rather than locals.
     */
    private File imageFile;
    private File thumbFile;
    HttpURLConnection imageConnection;
    HttpURLConnection thumbConnection;
    /**
     * True only after the thumbnail copy succeeds and stays true only if the image copy does not
     * fail; read by the main-thread callback to choose between showing the card and a toast.
     */
    boolean downloadOk;
    /**
     * Rotation loaded in onCreate and run on the loading icon while a card downloads.
     */
    Animation rotateAnimation;

    /**
     * Used as the context for the add-text and loading dialogs.
     */
    WeakReference<NameOnCard> activityRef = new WeakReference<>(NameOnCard.this);
    /**
     * Opens both connections, then copies the thumbnail and the full image into the NameCard
     * folder while a non-cancellable dialog shows a percentage. Any failure removes both files so
     * the card is not treated as stored. A success decodes the image into cardFrameView.
     */
    public void downloadCard(String thumbUrl, String imageUrl) {
        File saveFolder = new File(getFilesDir() + "/NameCard");
        // Created when missing; the return value is ignored because an existing folder also
        // returns false.
        saveFolder.mkdirs();

        // Reset for each download because the progress percentage is computed from this running
        // total.
        bytesDownloaded = 0;

        final Dialog loadingDialog = new Dialog(activityRef.get());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setContentView(R.layout.save_loading);
        TextView progressText = loadingDialog.findViewById(R.id.applyingEffect2);
        progressText.setVisibility(View.VISIBLE);

        TextView loadingText = loadingDialog.findViewById(R.id.applyingEffect);

        ImageView imageLoad = loadingDialog.findViewById(R.id.imageLoad);
        // Not cancellable, so the dialog stays until the worker's final callback dismisses it.
        loadingDialog.setCancelable(false);

        // A fresh executor per download; shutdown below still lets the submitted task run to
        // completion.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        imageLoad.startAnimation(rotateAnimation);
        loadingText.setText(getString(R.string.downloading));
        loadingDialog.show();

        executor.execute(() -> {
            try {
                // Both connections are opened before any body is read, so an unreachable host for
                // either file stops the download before any file is created.
                thumbConnection = (HttpURLConnection) new URL(thumbUrl).openConnection();
                thumbConnection.connect();
                // File names are the last path segment, thumb3.jpg and 3.jpg for card 3, the same
                // names checked at startup and on card taps.
                thumbFile = new File(saveFolder, thumbUrl.substring(thumbUrl.lastIndexOf("/") + 1));

                imageConnection = ((HttpURLConnection) new URL(imageUrl).openConnection());
                imageConnection.connect();
                imageFile = new File(saveFolder, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
            } catch (Exception e) {
                e.printStackTrace();

                downloadOk = false;
                if (thumbConnection != null) {
                    thumbConnection.disconnect();
                }
                if (imageConnection != null) {
                    imageConnection.disconnect();
                }
                handler.post(() -> {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show();
                });
                return;
            }

            // Copies the thumbnail in 1024-byte chunks; try-with-resources closes the file and
            // stream on success and on failure.
            try (FileOutputStream fileOutputStream = new FileOutputStream(thumbFile);
                 InputStream inputStream = thumbConnection.getInputStream()) {
                byte[] data = new byte[1024];
                int count;

                while ((count = inputStream.read(data, 0, 1024)) != -1) {
                    fileOutputStream.write(data, 0, count);
                }
                downloadOk = true;
            } catch (IOException e) {
                e.printStackTrace();
                downloadOk = false;
            }

            // Copies the full image; an IOException here sets downloadOk to false even when the
            // thumbnail succeeded.
            try (FileOutputStream fos = new FileOutputStream(imageFile);
                 InputStream inputStream = imageConnection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int count;

                // getContentLength returns -1 when the server sends no length, and then no
                // percentage updates are posted.
                int lengthOfFile = imageConnection.getContentLength();

                while ((count = inputStream.read(buffer, 0, 1024)) != -1) {
                    // bytesDownloaded is a long, so bytesDownloaded * 100 is computed in long and
                    // does not overflow for large files: 51,200 of 204,800 bytes gives 25%.
                    bytesDownloaded += count;
                    if (lengthOfFile > 0) {
                        // One UI update is posted per chunk; the lambda reads bytesDownloaded when
                        // it runs, so it may show a later total than this chunk.
                        runOnUiThread(() -> {
                            try {
                                progressText.setText(String.valueOf((int) (bytesDownloaded * 100 / lengthOfFile)).concat("%"));
                            } catch (Exception e) {
                                System.out.println("Error");
                            }
                        });
                    }
                    fos.write(buffer, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();

                downloadOk = false;
            }

            // Both connections are closed before the results are checked and before the
            // main-thread callback is posted.
            thumbConnection.disconnect();
            imageConnection.disconnect();

            // By this point downloadOk is true only when both copies succeeded. When it is false,
            // both files are removed, so the both-files check in onCreate and in the
            // card click does not treat this card as stored.
            if (!downloadOk && thumbFile.exists()) {
                boolean deleted = thumbFile.delete();
                System.out.println(deleted);
            }

            if (!downloadOk && imageFile.exists()) {
                boolean deleted = imageFile.delete();
                System.out.println(deleted);
            }

            // Back on the main thread: the label is reset and the dialog dismissed before the card
            // image or the error toast appears.
            handler.post(() -> {
                if (loadingDialog.isShowing()) {
                    progressText.setText("0%");
                    loadingDialog.dismiss();
                }

                // The card is shown only when both copies succeeded.
                if (downloadOk) {
                    Bitmap imageBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    cardFrameView.setImageBitmap(imageBitmap);

                } else {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show());
                }
            });
        });
        executor.shutdown();

    }

    /**
     * Running byte count for the current image download, read by the posted progress updates.
     */
    long bytesDownloaded;


    /**
     * Inner, non-static adapter listing the asset fonts, each rendered in its own typeface. It
     * reads and writes the activity's selectedFontIndex and applies a tapped font to the selected
     * text sticker.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        Context context;
        List<String> fontNames;

        public FontAdapter(Context context, List<String> fontNames) {
            this.context = context;
            this.fontNames = fontNames;
        }

        /**
         * Loads the typeface from assets on every bind and highlights the row at
         * selectedFontIndex. The click handler captures this bind's position and rebinds all rows,
         * so the highlight moves to the tapped font.
         */
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull FontViewHolder holder, @SuppressLint("RecyclerView") int position) {
            AssetManager assetManager = context.getAssets();
            String fontPath = "fonts/" + fontNames.get(position);
            Typeface typeface = Typeface.createFromAsset(assetManager, fontPath);
            holder.fontText.setTypeface(typeface);
            // Every bind sets the background either way, so recycled rows do not keep an earlier
            // highlight.
            if (selectedFontIndex == position) {
                holder.fontText.setBackgroundResource(R.drawable.bg_selected);
            } else {
                holder.fontText.setBackgroundColor(Color.TRANSPARENT);

            }
            // The font index is recorded even when no text sticker is selected, so the highlight
            // can move without changing any sticker.
            holder.fontText.setOnClickListener(view -> {
                AssetManager clickAssetManager = context.getAssets();
                String clickFontPath = "fonts/" + fontNames.get(position);
                selectedFontIndex = position;

                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    try {
                        ((TextSticker) stickerView.getCurrentSticker()).setTypeface(Typeface.createFromAsset(clickAssetManager, clickFontPath));
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    }
                }
                // A full rebind is needed because the old highlighted row and the new one both
                // change.
                notifyDataSetChanged();
            });
        }

        /**
         * Inflates font_list_layout for each row.
         */
        @NonNull
        @Override
        public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FontViewHolder holder;
            holder = new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.font_list_layout, parent, false));
            return holder;
        }

        /**
         * One row per name in the list given to the constructor.
         */
        @Override
        public int getItemCount() {
            return fontNames.size();
        }

        /**
         * Holds the row's text_font view, which shows the font sample and carries the highlight.
         */
        public class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontText;

            public FontViewHolder(@NonNull View itemView) {
                super(itemView);
                fontText = itemView.findViewById(R.id.text_font);
            }
        }
    }
}
