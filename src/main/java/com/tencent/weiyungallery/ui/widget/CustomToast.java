/*
 * Builds and shows an Android Toast whose view is either a caller-supplied view or an inflated
 * layout with text and an optional icon. The setters only store state in fields and return this
 * for chaining. That state is read when showInternal runs, so every setter must be called before
 * show, showFor or showAt. showInternal creates the Toast if a constructor did not, then sets the
 * duration and gravity, fills the view and shows it. The static showToast helpers run that whole
 * sequence in one call.
 */
package com.tencent.weiyungallery.ui.widget;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.utils.DensityUtils;

public class CustomToast {
    private Context context;
    private Toast toast;
    private String text = "";
    /**
     * Read only when no customView is set; the text is then parsed with Html.fromHtml instead of
     * being shown verbatim.
     */
    private boolean useHtml = false; // if true, the text will be treated as
                                     // html text
    private int iconRes = 0; // can be zero
    /**
     * The value -2 is a sentinel that fillIcon turns into WRAP_CONTENT; any other value is treated
     * as dp.
     */
    private float iconSize = -2; // wrap_content
    private View customView = null; // if not null, the icon, text and
                                    // useHtml will be ignored
    private boolean atTop = false; // if atTop is true, it will ignore position
                                   // of "showAt(...)"

    public static void showToast(Context context, CharSequence text, int duration, boolean atTop) {
        CustomToast toast = new CustomToast(context);
        // text is converted with toString, so a null text throws here rather than showing an empty
        // toast.
        toast.setText(text.toString());
        toast.setAtTop(atTop);
        toast.showFor(duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        CustomToast.showToast(context, text, duration, false);
    }

    public static void showToast(Context context, CharSequence text) {
        CustomToast.showToast(context, text, Toast.LENGTH_SHORT, false);
    }

    public CustomToast() {
        // Uses the application instance as the context, so this toast is not tied to any activity.
        this.context = WeiyunGalleryApplication.getInstance();
        toast = new Toast(this.context);
    }

    public CustomToast(Context context) {
        // A null context falls back to the application instance instead of failing in the Toast
        // constructor.
        if (context == null) {
            context = WeiyunGalleryApplication.getInstance();
        }
        this.context = context;
        toast = new Toast(this.context);
    }

    /**
     * Unlike the other constructors, this one creates no Toast; showInternal creates it lazily on
     * the first show.
     */
    public CustomToast(ToastBuilder builder) {
        this.context = WeiyunGalleryApplication.getInstance();
        this.setIconRes(builder.iconRes);
        this.setText(builder.text);
        this.setCustomView(builder.customView);
        this.setAtTop(builder.atTop);
    }

    public CustomToast setAtTop(boolean atTop) {
        this.atTop = atTop;
        return this;
    }

    public CustomToast setText(String text) {
        this.text = text;
        return this;
    }

    public CustomToast setTextRes(int resId) {
        this.text = (String) context.getText(resId);
        return this;
    }

    public CustomToast setIconRes(int iconRes) {
        this.iconRes = iconRes;
        // Resets the size so an icon set here always wraps its content, whatever size was set
        // before.
        this.iconSize = -2; // make the default icon size to be wrap_content
        return this;
    }

    public CustomToast setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public CustomToast setUseHtml(boolean use) {
        this.useHtml = use;
        return this;
    }

    /**
     * Returns the default display's width in pixels; fillText uses it to cap the text width.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Applies all stored settings to the Toast in a fixed order (duration, gravity, view) and then
     * shows it, so each call picks up the current field values.
     */
    private void showInternal(int duration, int xOffset, int yOffset) {
        if (toast == null) {
            toast = new Toast(context);
        }

        toast.setDuration(duration);

        if (atTop) {
            // In top mode the toast sits 60dp below the top, converted to pixels, and the caller's
            // offsets are discarded.
            toast.setGravity(Gravity.TOP, 0, DensityUtils.dpToPx(context, 60f));
        } else {
            toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        }

        // A custom view is used as is, so fillText and fillIcon never touch it.
        if (this.customView != null) {
            toast.setView(customView);
        } else {
            // A fresh layout is inflated for each show, so text and icon changes made between
            // shows take effect.
            View view = LayoutInflater.from(context).inflate(R.layout.widget_simple_toast, null);
            fillText(view);
            fillIcon(view);
            toast.setView(view);
        }

        toast.show();
    }

    private void fillText(View view) {
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        if (textView != null) {
            if (this.useHtml) {
                textView.setText(Html.fromHtml(text));
            } else {
                textView.setText(text);
            }
            // Caps the text width at the screen width minus 30dp. If 30dp converts to 90px on a
            // 1080px-wide screen, the maximum width is 990px.
            textView.setMaxWidth(getScreenWidth(context) - DensityUtils.dpToPx(context, 30f));
        }
    }

    private void fillIcon(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.toast_imageView);
        // An iconRes of 0 means no icon, and the image view is removed from the layout with GONE.
        if (iconRes == 0) {
            // hide icon
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iconRes);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // The -2 sentinel maps to WRAP_CONTENT. Any other size is converted from dp to pixels.
            if (this.iconSize == -2) {
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT; // wrap content
            } else {
                layoutParams.height = DensityUtils.dpToPx(context, iconSize);
            }
            // Width copies height so the icon stays square; with WRAP_CONTENT both dimensions
            // wrap.
            layoutParams.width = layoutParams.height; // icon should be square
        }

    }

    public void showAt(int duration, int xOffset, int yOffset) {
        showInternal(duration, xOffset, yOffset);
    }

    /**
     * Shows briefly at the centre with no offset, unless atTop moves it to the top.
     */
    public void show() {
        showInternal(Toast.LENGTH_SHORT, 0, 0);
    }

    public void showFor(int duration) {
        showAt(duration, 0, 0);
    }

}
