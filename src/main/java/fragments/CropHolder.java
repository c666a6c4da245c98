/*
 * Lists the image files in an asset folder chosen by the page's title argument and shows them in a
 * four-column grid of square tiles. newInstance stores the title, and onCreateView reads it back
 * to build the folder path and the adapter. Each bind decodes its tile's file through open. A tap
 * decodes that file again in pick, stores it in crop.CropHolder.croppedBitmap and finishes the
 * host activity.
 */
package fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of the sticker picker: the stickers of one category, read from assets/stickers/TITLE.
 * A tap puts the sticker into the picker's result holder, crop.CropHolder, and closes the picker
 * with RESULT_OK.
 */
public class CropHolder extends Fragment {
    /**
     * The title is appended to this prefix, so a title of "cake" reads from "stickers/cake".
     */
    private static final String FOLDER = "stickers/";

    /**
     * Only the title goes into the arguments bundle, which onCreateView reads back.
     */
    public static CropHolder newInstance(int position, String title, String neon) {
        CropHolder fragment = new CropHolder();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws when the fragment has no arguments, so pages must be made
        // through newInstance.
        String folder = FOLDER + requireArguments().getString("title");
        String[] names;
        try {
            names = requireContext().getAssets().list(folder);
        } catch (IOException e) {
            // A missing or unreadable folder gives an empty grid instead of a crash.
            names = new String[0];
        }
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        // AssetManager.list can also return null, which is turned into an empty list here.
        grid.setAdapter(new StickerGridAdapter(folder, names == null ? new String[0] : names));
        return grid;
    }

    /**
     * Returns null when the file cannot be read or BitmapFactory cannot decode it; a bind then
     * shows an empty tile and a tap is ignored.
     */
    private Bitmap open(String path) {
        try (InputStream in = requireContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void pick(String path) {
        Bitmap sticker = open(path);
        // An undecodable sticker leaves the picker open with no result set.
        if (sticker == null) return;
        // The holder is filled before finish so the opening screen finds the sticker when it
        // handles RESULT_OK.
        crop.CropHolder.croppedBitmap = sticker;
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }

    private class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.Holder> {
        final String folder;
        final String[] names;

        StickerGridAdapter(String folder, String[] names) {
            this.folder = folder;
            this.names = names;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One quarter of the screen width, so four tiles fill a row; on a 1080 px screen each
            // tile is 270 px with 33 px padding.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            int pad = size / 8;
            image.setPadding(pad, pad, pad, pad);
            return new Holder(image);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // For example "stickers/cake/01.png".
            String path = folder + "/" + names[position];
            ((ImageView) holder.itemView).setImageBitmap(open(path));
            // The lambda captures this binding's path, and rebinding a recycled holder replaces
            // it, so a tap always picks the file shown.
            holder.itemView.setOnClickListener(v -> pick(path));
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        class Holder extends RecyclerView.ViewHolder {
            Holder(View itemView) {
                super(itemView);
            }
        }
    }
}
