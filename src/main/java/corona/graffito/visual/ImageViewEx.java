/*
 * An ImageView that keeps an ImageViewPlane as its drawable and sends the image, scale type and
 * matrix setters and getters to that plane. init moves the inflated scale type and matrix into
 * plane styles, pins the real view to FIT_XY and hands the inflated drawable to the plane.
 * setImageObject and setImageURI load through a Loader. That Loader is scoped to the weakly held
 * fragment when one is set and still alive, and otherwise to the view's context.
 */
package corona.graffito.visual;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import corona.graffito.Graffito;
import corona.graffito.image.SingleBitmapDrawable;
import corona.graffito.load.LoadOptions;
import corona.graffito.load.Loader;
import corona.graffito.load.Priority;
import corona.graffito.util.Preconditions;

import java.lang.ref.WeakReference;

public class ImageViewEx extends ImageView {
    public ImageViewEx(Context context) {
        super(context);
        // init runs after super, so any override called from the ImageView constructor sees a null
        // plane and falls through to the framework.
        init();
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public ImageViewPlane getPlane() {
        return plane;
    }

    public LoadOptions getOptions() {
        return options;
    }

    /**
     * Main thread only. The support fragment takes precedence over the platform one, and a
     * fragment that has been collected falls back to the view's context.
     */
    public void setImageObject(Object it) {
        Preconditions.checkMainThread();

        Loader loader;
        android.support.v4.app.Fragment supportFragment;
        if (supportFm != null && (supportFragment = supportFm.get()) != null) {
            loader = Graffito.with(supportFragment);
        } else if (appFm != null) {
            Fragment fragment = appFm.get();
            if (fragment != null) {
                loader = Graffito.with(fragment);
            } else {
                loader = Graffito.with(getContext());
            }
        } else {
            loader = Graffito.with(getContext());
        }

        loader.from(it).apply(options).into(this);
    }

    public void setFragment(Fragment fragment) {
        Preconditions.checkMainThread();

        // Only one fragment kind is held at a time: setting one clears the other, and passing null
        // clears both.
        appFm = fragment == null ? null : new WeakReference<Fragment>(fragment);
        supportFm = null;
    }

    public void setFragment(android.support.v4.app.Fragment fragment) {
        Preconditions.checkMainThread();

        appFm = null;
        supportFm = fragment != null ? new WeakReference<android.support.v4.app.Fragment>(fragment) : null;
    }

    /**
     * Does nothing when no target has been bound to this view yet.
     */
    public void cancelLoading() {
        ViewTarget<Object, ImageView> target = ImageViewTarget.get(this);
        if (target != null)
            target.cancelLoading();
    }

    @Override
    public void setImageResource(int resId) {
        // plane is null only while the superclass constructor is running.
        if (plane == null) {
            super.setImageResource(resId);
        } else {
            // The resource is resolved into a drawable and shown through the plane, not set on the
            // view.
            plane.show(Drawables.fromRes(getContext(), resId));
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        if (plane == null) {
            super.setImageURI(uri);
        } else {
            // With a plane in place, a URI goes through the loader like any other source.
            setImageObject(uri);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (plane == null) {
            super.setImageDrawable(drawable);
        } else {
            // The pending load is cancelled first so it cannot replace the drawable set here.
            ImageViewTarget.of(this).cancelLoading();
            plane.show(drawable);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (plane == null) {
            super.setImageBitmap(bm);
        } else {
            ImageViewTarget.of(this).cancelLoading();
            // A null bitmap clears the plane; otherwise the bitmap is wrapped in a
            // SingleBitmapDrawable.
            plane.show(bm == null ? null : new SingleBitmapDrawable(bm));
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (plane == null) {
            super.setScaleType(scaleType);
        } else {
            // The view itself stays FIT_XY; the requested type only becomes the plane's SCALE
            // style.
            plane.setStyle(ImageStyle.SCALE, Scale.from(scaleType));
        }
    }

    @Override
    public ScaleType getScaleType() {
        if (plane == null) {
            return super.getScaleType();
        } else {
            Scale scale = plane.getStyle(ImageStyle.SCALE);
            return scale == null ? null : scale.scaleType;
        }
    }

    @Override
    public Drawable getDrawable() {
        return plane == null ? super.getDrawable() : plane.getDrawable();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        if (plane == null) {
            super.setImageMatrix(matrix);
        } else {
            plane.setStyle(ImageStyle.MATRIX, matrix);
        }
    }

    @Override
    public Matrix getImageMatrix() {
        // With a plane, this returns the MATRIX style, which is null unless a matrix has been
        // stored.
        return plane == null ? super.getImageMatrix() : plane.getStyle(ImageStyle.MATRIX);
    }

    private void init() {
        plane = new ImageViewPlane();
        options = new LoadOptions().priority(Priority.DISPLAY);
        supportFm = null;
        appFm = null;

        // The scale type and matrix must be read before the superclass is pinned to FIT_XY, or
        // they would be lost.
        Scale mode = Scale.from(super.getScaleType());
        if (mode == Scale.MATRIX) {
            plane.setStyle(ImageStyle.MATRIX, super.getImageMatrix());
            // The matrix now lives in the plane, so the view's own matrix is reset.
            super.setImageMatrix(null);
        }

        plane.setStyle(ImageStyle.SCALE, mode);
        // FIT_XY lets the plane fill the view's bounds and do its own scaling.
        super.setScaleType(ScaleType.FIT_XY);
        // The inflated drawable is taken before the plane replaces it, then shown inside the
        // plane.
        Drawable drawable = super.getDrawable();
        super.setImageDrawable(plane);
        plane.show(drawable);
    }

    private ImageViewPlane plane;
    private LoadOptions options;
    private WeakReference<android.support.v4.app.Fragment> supportFm;
    private WeakReference<Fragment> appFm;
}
