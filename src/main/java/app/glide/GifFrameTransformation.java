package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

import l4.j_2;

import p3.l_2;

import r3.v_2;

import s3.d_2;

import y3.f_2;

/**
 * Runs a bitmap transformation on a GIF's first frame and stores both the transformation and its
 * result in the drawable.
 */
public class GifFrameTransformation implements l_2<GifDrawable> {

    private final l_2<Bitmap> delegate;

    public GifFrameTransformation(l_2<Bitmap> transformation) {
        this.delegate = j_2.d(transformation);
    }

    @Override
    public v_2<GifDrawable> a(Context context, v_2<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = resource.get();
        d_2 bitmapPool = Glide.d(context).g();
        Bitmap firstFrameBitmap = gifDrawable.getFirstFrame();
        v_2<Bitmap> bitmapResource = new f_2(firstFrameBitmap, bitmapPool);
        v_2<Bitmap> transformed = delegate.a(context, bitmapResource, outWidth, outHeight);
        // When the delegate returns the same resource, b() is not called on it, because its bitmap
        // is still used as transformedFrame.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.b();
        }
        Bitmap transformedFrame = transformed.get();
        gifDrawable.setFrameTransformation(delegate, transformedFrame);
        // The incoming resource is returned unchanged. Only the drawable's stored frame
        // transformation changes.
        return resource;
    }


    @Override
    public void b(MessageDigest messageDigest) {
        delegate.b(messageDigest);
    }

    /**
     * equals and hashCode both depend only on delegate, so wrappers around equal delegates are
     * interchangeable.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GifFrameTransformation) {
            GifFrameTransformation other = (GifFrameTransformation) o;
            return delegate.equals(other.delegate);

        }
        return false;
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
