/*
 * Applies a Glide bitmap transformation to animated GIFs. It runs the delegate on the GIF's first
 * frame, then installs the delegate and the transformed first frame on the GifDrawable itself. The
 * same resource is returned, with the drawable changed in place. Equality, hash code and the disk
 * cache key all come from the delegate, so wrappers of equal delegates are treated as the same
 * transformation for caching.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public class GifFrameTransformation implements Transformation<GifDrawable> {

    private final Transformation<Bitmap> delegate;

    public GifFrameTransformation(Transformation<Bitmap> transformation) {
        // A null delegate is rejected when the object is constructed, not later during transform.
        this.delegate = Preconditions.checkNotNull(transformation);
    }

    @Override
    public Resource<GifDrawable> transform(Context context, Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = resource.get();
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap firstFrameBitmap = gifDrawable.getFirstFrame();
        // Wrapping the frame with the pool lets recycle() return the bitmap to Glide's pool.
        Resource<Bitmap> bitmapResource = new BitmapResource(firstFrameBitmap, bitmapPool);
        Resource<Bitmap> transformed = delegate.transform(context, bitmapResource, outWidth, outHeight);
        // When the delegate returns the same resource, recycle() is not called on it, because its bitmap
        // is still used as transformedFrame.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.recycle();
        }
        Bitmap transformedFrame = transformed.get();
        gifDrawable.setFrameTransformation(delegate, transformedFrame);
        // The incoming resource is returned unchanged as an object, because the drawable was
        // changed in place.
        return resource;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only the delegate contributes to the cache key, so two instances wrapping equal
        // delegates share cache entries.
        delegate.updateDiskCacheKey(messageDigest);
    }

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
