/*
 * Encodes a list of bitmaps into a GIF under the public Pictures directory on an io thread, and
 * reports progress and the result on the Android main thread. startSaving, or save, wraps
 * encodeGif in an Observable. encodeGif emits each frame index before it encodes that frame.
 * onNext turns the index into a percentage in the editor's text view, and onComplete passes the
 * finished file to the listener. The file field is written on the io thread and read later in
 * onComplete.
 */
package app.gif;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import best.live_wallpapers.name_on_birthday_cake.gif_maker.GifEdit;

import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class GifSaver {
    /**
     * Supplies the broadcast context, the progress text view and the loading dialog used by the
     * callbacks.
     */
    public GifEdit editor;
    public OnSaveListener listener;
    public ArrayList<Bitmap> bitmaps;
    int size;
    File file;

    public GifSaver(GifEdit editor, ArrayList<Bitmap> bitmaps, int size, OnSaveListener listener) {
        this.editor = editor;
        this.listener = listener;
        this.bitmaps = bitmaps;
        this.size = size;
    }

    private void encodeGif(ObservableEmitter<Integer> emitter) {
        File dir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/NameOnBirthdayCake/gif/");

        if (!dir.exists()) {
            boolean isMkDir = dir.mkdirs();
            System.out.println("isMkDir  "+isMkDir);
        }
        // The name is the current epoch milliseconds followed by a fixed suffix, such as
        // "<millis>VMG.gif".
        String fileName = Calendar.getInstance().getTimeInMillis() + "VMG.gif";
        file = new File(dir, fileName);
        GifEncoder mode = new GifEncoder();
        try {
            // Width and height are both size, because size * 1f cast back to int is size, so the
            // GIF is square.
            mode.init(size, (int) (size * 1f), file.getAbsolutePath(), GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);

            for (int x = 0; x < bitmaps.size(); x++) {
                Bitmap b = bitmaps.get(x);
                // The index is sent before its frame is encoded, so the values run from 0 to
                // bitmaps.size() - 1.
                emitter.onNext(x);
                mode.setDither(true);
                // Every frame gets the same delay argument of 200.
                mode.encodeFrame(b, 200);
            }

            mode.close();
            // The media scanner intent makes the new file visible to apps that read the media
            // store.
            editor.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException mode1) {
            mode1.printStackTrace();
            emitter.onError(mode1);
            return;
        }
        // This is reached only after a full encode.
        emitter.onComplete();

    }

    public void startSaving() {
        Observable.create(this::encodeGif)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(Integer integer) {
                        try {
                            // Integer division rounds down: frame 3 of 8 gives 300 / 8 = 37%. The
                            // last frame of 4 shows 75%, so this text never reaches 100%.
                            editor.percentageText.setText(integer * 100 / bitmaps.size() + "%");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed encode closes the saving dialog, which cannot be cancelled.
                        e.printStackTrace();
                        // Dismissal is the only UI reaction to a failure, and the listener is not
                        // called.
                        editor.loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        // This runs on the main thread and hands over the file that encodeGif
                        // stored on the io thread.
                        listener.onFileSaved(file);
                    }
                });
    }

    public void save() {
        startSaving();
    }
}
