/*
 * Lists saved videos newest first and opens the tapped one in a player activity. loadGallery runs
 * scanFiles on an io thread; scanFiles stores the paths in scannedPaths and emits their count, and
 * the main-thread observer copies them into filePaths and picks a layout. When native ads are
 * loaded, insertAds builds items with an ad after every six videos and a grid adapter shows it;
 * otherwise a list adapter shows filePaths directly. openVideo maps a tapped position back to a
 * filePaths index, and the player's OK result can reload the list or finish the activity.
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
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.VideoPlayActivity2;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;
import best.live_wallpapers.name_on_birthday_cake.video.activity.VideoPlayActivity;

import androidx.activity.result.contract.ActivityResultContracts;

import app.adapters.ThemeImageAdapter;
import app.frames.GalleryAdapter;
import app.frames.RecyclerClickListener;
import app.video.AppUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class GalleryFragment extends Fragment {
    /**
     * Paths currently shown, newest first. They are replaced wholesale on each load and indexed by
     * openVideo.
     */
    private ArrayList<String> filePaths = new ArrayList<>();
    ThemeImageAdapter videoAdapter;
    private GalleryAdapter gridAdapter;
    private ProgressBar progressBar;
    private TextView loadingText;
    private RecyclerView recyclerView;
    File creationsDir;
    private ImageView noImages;
    private Context context;
    /**
     * Static flag read when a player returns OK. If it is set, the gallery is reloaded and the
     * flag cleared.
     */
    public static boolean needsReload;
    private int selectedIndex;
    /**
     * True once showGridLayout has run. openVideo and the result callback then treat the grid
     * adapter as current.
     */
    private boolean gridMode;
    /**
     * Handle to the running scan, kept so onDestroyView can stop it.
     */
    private Disposable loadDisposable;
    /**
     * Filled on the io thread by scanFiles and copied into filePaths on the main thread in onNext.
     */
    private List<String> scannedPaths = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle2);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // openVideo uses this only as a string to compare tapped paths against; the scan itself
        // reads AppUtils.creationsDir.
        creationsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/NameOnBirthdayCake/creations/");
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        noImages = (ImageView) view.findViewById(R.id.no_images);
        context = getContext();
        loadGallery();
        // Taps go to openVideo with the adapter position, which counts ad rows in grid mode.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(context, (itemView, position) -> {
            openVideo(itemView, position);
        }));
    }

    @Override
    public void onDestroyView() {
        // Disposing keeps a pending scan from delivering onNext to views that no longer exist.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Registered as a field initializer, so the launcher exists before the fragment is created, as
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> playLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                @SuppressLint("NotifyDataSetChanged")
                public void onActivityResult(ActivityResult result) {
                    if (result != null) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // When the app is locked, the lock is released and the whole host
                            // activity closes instead of refreshing.
                            if(MyApplication.isLocked){
                                MyApplication.isLocked = false;
                                requireActivity().finish();
                            }
                            else if (needsReload) {
                                // This only starts the scan; the new paths arrive later through
                                // onNext, which sets up a fresh adapter.
                                loadGallery();
                                needsReload = false;
                                if (gridMode) {
                                    gridAdapter.notifyDataSetChanged();
                                } else {
                                    videoAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });

    private void openVideo(View view, int position) {
        Intent intent;
        if (gridMode) {
            if (position == 6) {
                return;
            }
            int targetPos = position + 1; // taking index + 1 because an ad comes after every 6 videos
            if ((targetPos % 7) == 0) { // skip the positions that hold an ad
                return;
            }
            // Subtract the ads that come before this position, one per seven rows. Position 8
            // gives targetPos 9 and 9 / 7 = 1, so index 7. Position 14 gives 15 / 7 = 2, so index
            // 12. Positions 6 and 13 are ads and have already returned.
            selectedIndex = position - targetPos / 7;
            // This is plain string order. A path that sorts after the directory's path, such as
            // one that starts with it and goes on, opens VideoPlayActivity; any other path opens
            // VideoPlayActivity2.
            if (filePaths.get(selectedIndex).compareTo(creationsDir.getAbsolutePath()) > 0) {
                intent = new Intent(context, VideoPlayActivity.class);
            } else {
                intent = new Intent(context, VideoPlayActivity2.class);
            }
        } else {
            // Without ads, adapter positions and filePaths indexes match one to one.
            selectedIndex = position;
            if (filePaths.get(selectedIndex).compareTo(creationsDir.getAbsolutePath()) > 0) {
                intent = new Intent(context, VideoPlayActivity.class);
            } else {
                intent = new Intent(context, VideoPlayActivity2.class);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, filePaths.get(selectedIndex));
        playLauncher.launch(intent);
    }

    private void showListLayout() {
        // Used when no native ads are loaded: two columns of videos with no ad rows.
        videoAdapter = new ThemeImageAdapter(context, filePaths, true, true);
        int numberOfColumns = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(context, numberOfColumns);
        recyclerView.setLayoutManager(layoutManager); // set LayoutManager to RecyclerView
        recyclerView.setAdapter(videoAdapter);
    }
    /**
     * Number of native ads available at the last load. It bounds the random ad pick in insertAds
     * and is above zero whenever insertAds runs.
     */
    int adCount = 0;
    private void showGridLayout() {
        gridMode = true;
        // Shows items, the mixed list of paths and ads, rather than filePaths.
        gridAdapter = new GalleryAdapter(context, items, 1, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // a video takes one column, an ad the whole row
                switch (gridAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager); // set LayoutManager to RecyclerView
        recyclerView.setAdapter(gridAdapter);
    }

    public void loadGallery() {
        Observable<Integer> observableFilesLoad = Observable.create(emitter -> {
            refreshFiles(emitter);
        });
        // The scan runs on the io scheduler and every callback below runs on the main thread, so
        // views are only touched there.
        observableFilesLoad.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onComplete() {
                progressBar.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Saved before any emission so onDestroyView can cancel this load.
                loadDisposable = disposable;
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(Integer size) {
                System.out.println("size vvv  "+ size);
                // filePaths and items are rebuilt from scratch, so old entries and ads do not pile
                // up across reloads.
                filePaths.clear();
                filePaths.addAll(scannedPaths);
                items.clear();
                // An empty folder notifies the old adapter so it shows no rows, then shows the
                // empty-state image.
                if ((int) size == 0) {
                    if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
                    noImages.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                } else {
                    noImages.setVisibility(View.INVISIBLE);
                    adCount = GalaxyAdsUtils.nativeAds.size();
                    // With at least one native ad the grid with ad rows is used; with none, the
                    // plain list.
                    if (adCount > 0) {
                        insertAds();
                        showGridLayout();
                    } else {
                        showListLayout();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // An exception thrown by the scan ends here. The spinner is hidden because
                // onComplete will not follow.
                Toast.makeText(getActivity(), "Video Loading Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void refreshFiles(ObservableEmitter<Integer> emitter) {
        scanFiles(emitter);
    }

    public void scanFiles(ObservableEmitter<Integer> emitter) {
        ArrayList<String> paths = new ArrayList<String>();
        // listFiles returns null when the folder is missing or unreadable. The scan then emits 0
        // and the empty state shows.
        File[] files = AppUtils.creationsDir.listFiles();
        if (files != null) {
            // Newest first: o2 is compared before o1, so a later lastModified sorts earlier.
            Arrays.sort(files, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return Long.compare(((File) o2).lastModified(), ((File) o1).lastModified());
                }
            });
            for (File file : files) {
                if (file.exists()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        // Assigned before emitting, so onNext, which reads it on the main thread, sees this scan's
        // list.
        scannedPaths = paths;
        // One count is emitted per scan, then completion, so onNext runs once and onComplete hides
        // the spinner.
        emitter.onNext(paths.size());
        emitter.onComplete();
    }

    /**
     * Grid contents: every path in filePaths order, with native ad objects inserted; rebuilt by
     * insertAds on each load.
     */
    private final List<Object> items = new ArrayList<>();

    private void insertAds() {
        // items was cleared in onNext, so it starts as a copy of filePaths in order.
        items.addAll(filePaths);
        // Caps where ads may go. With 14 videos offset is 0: ads go in at 6 (size 15) and at 13
        // (size 16), then 20 is past the end, giving six videos, an ad, six videos, an ad, two
        // videos. With 6 videos offset is -1 and no ad is added; with 3 the loop never starts.
        int offset = (filePaths.size() / 6) - 2;
        Random random = new Random();
        // The bound is read again on each pass, so each insertion makes room for the next step of
        // 7.
        for (int i = 6; i <= items.size(); i += adInterval) {
            if (i <= filePaths.size() + offset) {
                if(filePaths.size()!=6) {
                    // Ads are drawn at random from the loaded set, so the same ad can fill more
                    // than one slot.
                    items.add(i, GalaxyAdsUtils.nativeAds.get(random.nextInt(adCount)));
                }
            }
        }
    }
    /**
     * Six videos plus one ad per block. The arithmetic with 7 in openVideo must stay in step with
     * this.
     */
    int adInterval = 7;
}
