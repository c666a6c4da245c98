/*
 * Shows saved cake images from a fixed folder under the public Pictures directory in a two-column
 * grid, with native ads mixed in when any are loaded, and opens a tapped image in GalleryShare2.
 * loadCakes scans the folder on an IO thread and hands the found paths to the main thread through
 * pendingPaths. Its onNext copies them into filePaths, builds items with ads via insertAds, and
 * installs either the ad grid or the plain grid. Taps go through shareCake, which maps grid
 * positions back to filePaths indices when ads are shown. A deletion reported by the share screen
 * starts a fresh scan.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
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
import androidx.core.content.FileProvider;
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

public class CakeGalleryFragment extends Fragment {
    /**
     * Image paths in the order listFiles returned them; both adapters and shareCake read this
     * list, and it is only changed on the main thread in onNext.
     */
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
     * Set true by showAdsGrid; it decides whether shareCake skips ad cells and subtracts them from
     * the tapped position.
     */
    private boolean adsEnabled;
    /**
     * Written by the IO-thread scan and read in onNext on the main thread; volatile so the main
     * thread sees the newly assigned list.
     */
    private volatile ArrayList<String> pendingPaths = new ArrayList<>();
    /**
     * The current load's subscription, kept so that a newer load or onDestroyView can cancel it.
     */
    private Disposable loadDisposable;
    /**
     * Receives GalleryShare2's result; only RESULT_OK with the "deleted" extra set to true
     * triggers a rescan.
     */
    ActivityResultLauncher<Intent> shareLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null && data.getBooleanExtra("deleted", false)) {
                    // loadCakes only starts an asynchronous scan, so the notify below runs on the
                    // current lists; the updated list reaches the adapters later through onNext.
                    loadCakes();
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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    /**
     * Runs on an IO thread. It collects absolute paths ending in ".png" or ".jpg" from the folder
     * itself, without recursion and with case-sensitive matching. The list is published through
     * pendingPaths before the count is emitted, so onNext can read it.
     */
    private void loadCakeFiles(@NonNull ObservableEmitter<Integer> source) {
        ArrayList<String> found = new ArrayList<>();
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NameOnBirthdayCake/Cakes/");
        // mkdirs returns false both when the folder already exists and when creation fails; the
        // result is only printed, and the isDirectory check decides whether to scan.
        boolean t = f.mkdirs();
        System.out.println(t);
        if (f.isDirectory()) {
            File[] listFiles = f.listFiles();
            // listFiles returns null when the folder cannot be read, which leaves the list empty
            // so that 0 is emitted.
            if (listFiles != null) {
                for (File file : listFiles) {
                    if (file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".jpg")) {
                        found.add(file.getAbsolutePath());
                    }
                }
            }
        }
        pendingPaths = found;
        source.onNext(found.size());
        source.onComplete();
    }


    // Places a random native ad after every six images.
    private void insertAds() {
        // Trace with 14 paths: plus is 0, so the limit is 14; ads go in at 6 (list grows to 15)
        // and at 13 (grows to 16), and i = 20 ends the loop. With 7 paths the limit is 6, so one
        // ad lands at 6 ahead of the seventh image. Exactly 6 paths get no ad.
        items.addAll(this.filePaths);
        // For n paths this bounds the last insertion index at n + n/6 - 2.
        int plus = (this.filePaths.size() / 6) - 2;
        Random random = new Random();
        // The step of 7 accounts for each inserted ad shifting later images by one, which keeps
        // ads at 6, 13, 20; the bound reads the growing list size.
        for (int i = 6; i <= items.size(); i += 7) {
            if (i <= plus + this.filePaths.size() && this.filePaths.size() != 6) {
                // adCount is positive here because onNext calls insertAds only when nativeAds is
                // non-empty; each ad is picked at random.
                items.add(i, GalaxyAdsUtils.nativeAds.get(random.nextInt(adCount)));
            }
        }

    }


    private void reloadCakeFiles(@NonNull ObservableEmitter<Integer> source) {
        loadCakeFiles(source);
    }


    /**
     * Called by RecyclerClickListener with the tapped adapter position. It builds a URI for the
     * file, grants URI access to each activity the intent resolves to, and launches GalleryShare2
     * through shareLauncher with the URI, a delete flag and the raw path.
     */
    private void shareCake(View view, int position) {
        Intent intent;
        Uri uri;
        if (adsEnabled) {
            // Positions 6, 13, 20 and so on hold ads in items, so a tap on one of them opens
            // nothing.
            if (position == 6) {
                return;
            }
            if ((position + 1) % 7 == 0) {
                return;
            }
            // Every seventh cell holds an ad, so map the grid position back to a file index.
            selectedPosition = position - ((position + 1) / 7);
            intent = new Intent(getContext(), GalleryShare2.class);
            File shareFile = new File(filePaths.get(selectedPosition));
            // From API 23 on, a content URI from the app's FileProvider is used, with the package
            // name plus ".fileprovider" as authority; older releases get a plain file URI.
            if (Build.VERSION.SDK_INT > 22) {
                uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", shareFile);
            } else {
                uri = Uri.fromFile(shareFile);
            }
            // Each activity matching this explicit GalleryShare2 intent gets both read and write
            // access to the URI.
            List<ResolveInfo> resInfoList = requireContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                requireContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            // Without ads the grid position is the file index directly.
            selectedPosition = position;
            intent = new Intent(getContext(), GalleryShare2.class);
            File shareFile = new File(filePaths.get(selectedPosition));
            if (Build.VERSION.SDK_INT > 22) {
                uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", shareFile);
            } else {
                uri = Uri.fromFile(shareFile);
            }
            List<ResolveInfo> resInfoList = requireContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                requireContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        intent.putExtra("uriPath", uri.toString());
        intent.putExtra("delete", true);
        // filepath carries the raw filesystem path next to the URI string in uriPath.
        intent.putExtra("filepath", filePaths.get(selectedPosition));
        shareLauncher.launch(intent);
    }


    private void showPlainGrid() {
        // The plain grid shows filePaths directly in two columns, with no ad cells.
        plainAdapter = new ThemeImageAdapter(context, filePaths, false, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(plainAdapter);
    }

    private void showAdsGrid() {
        adsEnabled = true;
        // GalleryAdapter reads items, so insertAds must already have filled it before this runs.
        adsAdapter = new GalleryAdapter(getActivity(), items, 2, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // View type 0 takes one of the two columns and type 1 spans the whole row; any
                // other type returns -1.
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
     * Public so it can be called again for a rescan; each call cancels any earlier load in
     * onSubscribe. The scan runs on Schedulers.io, and all callbacks run on the main thread, where
     * the views and lists are touched.
     */
    public void loadCakes() {
        Observable.create(this::reloadCakeFiles).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onComplete() {
                // Hides the loading indicators once the single onNext has been handled.
                progressBar.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Throwable th) {

            }


            @Override
            public void onNext(@NonNull Integer i) {
                // The lists are refilled here on the main thread, where the adapters read them.
                // items must be emptied as well, or insertAds would append the paths again after
                // the previous paths and ads.
                filePaths.clear();
                items.clear();
                filePaths.addAll(pendingPaths);
                // Tells the adapter from an earlier load that its data was cleared, before a new
                // adapter may replace it below.
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                // An empty folder leaves both lists empty and shows the no-images view instead of
                // a grid.
                if (i <= 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    noImagesView.setVisibility(View.VISIBLE);
                } else {
                    // Ads are mixed in only when GalaxyAdsUtils already holds native ads at the
                    // moment the scan finishes.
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
                // Disposing the previous subscription stops an older, slower scan from delivering
                // after a newer one.
                if (loadDisposable != null) loadDisposable.dispose();
                loadDisposable = disposable;
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Views are bound and context is stored before loadCakes, because the observer's callbacks and
     * showPlainGrid use them; the touch listener then forwards taps to shareCake.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycle2);
        progressBar = view.findViewById(R.id.progress);
        loadingText = view.findViewById(R.id.loading_text);
        noImagesView = view.findViewById(R.id.no_images);
        context = getContext();
        loadCakes();
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getContext(), this::shareCake));
    }

    @Override
    public void onDestroyView() {
        // Cancelling the load stops main-thread callbacks from touching the views after they are
        // destroyed.
        if (loadDisposable != null) loadDisposable.dispose();
        super.onDestroyView();
    }
}
