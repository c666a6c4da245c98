/*
 * Lists saved GIF files from a folder under the public Pictures directory in a two-column grid,
 * with native ads mixed in when any are loaded, and opens a tapped GIF in GalleryShare2.
 * loadImages scans on an IO thread and passes the paths to the main thread through scannedPaths.
 * Its onNext copies them into filePaths, builds items with ads via insertAds, and installs the
 * matching grid. Taps reach shareImage, which passes the file's absolute path rather than a
 * content URI. A deletion reported by the share screen triggers a fresh scan.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ThemeImageAdapter;
import app.frames.GalleryAdapter;
import app.frames.RecyclerClickListener;

import io.reactivex.rxjava3.disposables.Disposable;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class GifGalleryFragment extends Fragment {
    private final ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Paths with ad objects inserted at positions 6, 13, 20 and so on; this is the backing list
     * for GalleryAdapter and is rebuilt on each load.
     */
    private final List<Object> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView loadingText;
    private ImageView noImagesView;
    private ThemeImageAdapter plainAdapter;
    private int adCount = 0;
    private GalleryAdapter adsAdapter;
    private Context context;
    private int selectedPosition;
    /**
     * Set true by showAdsGrid; it tells shareImage to skip ad cells and subtract them from the
     * position.
     */
    private boolean adsEnabled;
    /**
     * Set by the IO-thread scan and read by onNext on the main thread; volatile makes the new
     * reference visible across the two threads.
     */
    private volatile ArrayList<String> scannedPaths = new ArrayList<>();
    private Disposable loadDisposable;
    /**
     * A RESULT_OK carrying the "deleted" extra set to true starts a rescan.
     */
    ActivityResultLauncher<Intent> shareLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null && data.getBooleanExtra("deleted", false)) {
                    // The scan is asynchronous, so this notify sees the old lists; the refreshed
                    // paths arrive later in onNext.
                    loadImages();
                    if (adsEnabled) {
                        adsAdapter.notifyDataSetChanged();
                    } else {
                        plainAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }


    /**
     * Runs on an IO thread and creates no folder, so a missing folder simply yields 0. Only names
     * ending in ".gif" directly in the folder are collected, with case-sensitive matching.
     */
    private void loadGifFiles(@NonNull ObservableEmitter<Integer> source) {
        ArrayList<String> found = new ArrayList<>();
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/NameOnBirthdayCake/gif/");
        if (directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            // A null from listFiles, meaning the folder could not be read, leaves the list empty.
            if (listFiles != null) {
                for (File file : listFiles) {
                    if (file.getAbsolutePath().endsWith(".gif")) {
                        found.add(file.getAbsolutePath());
                    }
                }
            }
        }
        scannedPaths = found;
        // The count is emitted only after scannedPaths is assigned, so onNext reads the matching
        // list.
        source.onNext(found.size());
        source.onComplete();
    }

    // Places a random native ad after every six images.
    private void insertAds() {
        // Trace with 20 paths: plus is 1, so the limit is 21; ads go in at 6, 13 and 20 (list
        // grows to 23), and i = 27 ends the loop. Exactly 6 paths get no ad.
        items.addAll(this.filePaths);
        int plus = (this.filePaths.size() / 6) - 2;
        Random random = new Random();
        for (int i = 6; i <= items.size(); i += 7) {
            if (i <= plus + this.filePaths.size() && this.filePaths.size() != 6) {
                // adCount is positive here because onNext checks it before calling; the ad is
                // chosen at random.
                items.add(i, GalaxyAdsUtils.nativeAds.get(random.nextInt(adCount)));
            }
        }

    }

    private void reloadGifFiles(@NonNull ObservableEmitter<Integer> emitter) {
        loadGifFiles(emitter);
    }


    /**
     * Called by RecyclerClickListener with the tapped adapter position; it opens GalleryShare2 for
     * the matching file through shareLauncher, so a deletion comes back through its result.
     */
    private void shareImage(View view, int position) {
        Intent intent;
        File shareFile;
        if (adsEnabled) {
            // Ad cells sit at 6, 13, 20 and so on, so taps there do nothing.
            if (position == 6) {
                return;
            }
            if ((position + 1) % 7 == 0) {
                return;
            }
            // Every seventh cell holds an ad, so map the grid position back to a file index.
            selectedPosition = position - ((position + 1) / 7);
            intent = new Intent(getContext(), GalleryShare2.class);
            shareFile = new File(filePaths.get(selectedPosition));
        } else {
            selectedPosition = position;
            intent = new Intent(getContext(), GalleryShare2.class);
            shareFile = new File(filePaths.get(selectedPosition));
        }
        // Here uriPath holds a filesystem path, not a URI string; the gif extra is set true, and
        // no FileProvider URI or permission grant is made.
        intent.putExtra("gif", true);
        intent.putExtra("uriPath", shareFile.getAbsolutePath());
        intent.putExtra("delete", true);
        intent.putExtra("filepath", filePaths.get(selectedPosition));
        shareLauncher.launch(intent);
    }


    private void showPlainGrid() {

        // The plain grid shows filePaths directly, two columns, no ads.
        plainAdapter = new ThemeImageAdapter(this.context, filePaths, false, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(plainAdapter);
    }

    private void showAdsGrid() {
        adsEnabled = true;
        // GalleryAdapter reads items, which insertAds filled just before.
        adsAdapter = new GalleryAdapter(getActivity(), items, 2, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Type 0 occupies one column and type 1 the full two-column row; any other type
                // returns -1.
                int type = adsAdapter.getItemViewType(i);
                if (type == 0) return 1;
                else if (type == 1) return 2;
                return -1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adsAdapter);
    }


    /**
     * Each call cancels the previous load in onSubscribe; the scan runs on Schedulers.io and
     * callbacks on the main thread.
     */
    public void loadImages() {
        Observable.create(this::reloadGifFiles).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onComplete() {
                progressBar.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onNext(@NonNull Integer i) {
                // Both lists are reset on every delivery, so insertAds starts from empty items.
                filePaths.clear();
                filePaths.addAll(scannedPaths);
                items.clear();
                if (i <= 0) {
                    // The old adapter is notified only in the empty case; with images a new
                    // adapter replaces it.
                    if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    noImagesView.setVisibility(View.VISIBLE);
                } else {
                    // Ads are used only if GalaxyAdsUtils holds native ads when the scan
                    // completes.
                    adCount = GalaxyAdsUtils.nativeAds.size();
                    if (adCount > 0) {
                        insertAds();
                        showAdsGrid();
                    } else {
                        showPlainGrid();
                    }
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                // Disposing the previous load stops a stale scan from delivering after a newer
                // one.
                if (loadDisposable != null) loadDisposable.dispose();
                loadDisposable = disposable;
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Views and context are bound before loadImages, whose callbacks and showPlainGrid use them;
     * taps are then routed to shareImage.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycle2);
        progressBar = view.findViewById(R.id.progress);
        loadingText = view.findViewById(R.id.loading_text);
        noImagesView = view.findViewById(R.id.no_images);
        context = getContext();
        loadImages();
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getContext(), this::shareImage));
    }

    @Override
    public void onDestroyView() {
        // Disposing here keeps pending callbacks from touching the views after they are destroyed.
        if (loadDisposable != null) loadDisposable.dispose();
        super.onDestroyView();
    }
}
