/*
 * Builds a bottom-anchored menu on one reusable Dialog. show inflates a fresh layout, adds a
 * full-width row for each BottomMenuItem with one-pixel dividers between rows, and wires the
 * cancel view; it then stretches the window to the screen width and shows it. A row click goes
 * through BottomMenuItemClickListener to the caller's OnMenuItemSelectedListener. The cancel view
 * dismisses the menu through DialogCancelClickListener, which reads the package-visible dialog
 * field. The same Dialog instance serves every show call, so each call replaces the previous
 * content and dismiss listener.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.utils.DensityUtils;

import java.util.List;

public class BottomMenuDialog {

	private Context context;
	/**
	 * Package-visible so DialogCancelClickListener can dismiss it; created once in the constructor
	 * and reused by every show call.
	 */
	Dialog dialog;

	public BottomMenuDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.DialogStyle);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public Dialog show(Context context, List<BottomMenuItem> items, OnMenuItemSelectedListener listener,
			OnDismissListener dismissListener) {

		// Any menu that is currently showing is closed before its content is rebuilt; cancelable
		// stays off until the rows and window are configured.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.setCancelable(false);

		View deleteOpenBoxView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_menu,
				null);
		dialog.setContentView(deleteOpenBoxView);

		// 动态添加每个条目，可扩展
		LinearLayout dialogView = (LinearLayout) deleteOpenBoxView.findViewById(R.id.dialogLayout);
		// Rows are added in list order; an empty list leaves only the cancel view in the layout.
		dialogView.removeAllViews();
		int size = items.size();
		int index = 0;
		for (BottomMenuItem item : items) {
			// Each row is 50 dp tall, converted to pixels for the density of the context passed to
			// show.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtils.dpToPx(context, 50f));
			TextView dlgItem = new TextView(context);
			dlgItem.setLayoutParams(layoutParams);
			dlgItem.setTextSize(18);
			dlgItem.setText(item.getText());
			dlgItem.setSingleLine(true);
			dlgItem.setGravity(Gravity.CENTER);
			dlgItem.setOnClickListener(new BottomMenuItemClickListener(this, listener, item));
			// setOnClickListener makes a view clickable, so clickability is set after it; in the
			// reverse order every row, enabled or not, would react to clicks. The text colour is
			// then chosen from the resulting clickable state.
			dlgItem.setClickable(item.isEnabled());
			if (dlgItem.isClickable()) {
				dlgItem.setTextColor(context.getResources().getColor(R.color.text_color_default_blue));
			} else {
				dlgItem.setTextColor(context.getResources().getColor(R.color.default_item_unclickable));
			}

			dialogView.addView(dlgItem);
			// Dividers go only between rows: with three items, indexes 0 and 1 get a divider after
			// them and index 2 (size - 1) does not, giving two dividers.
			if (index != size - 1) {
				TextView divider = new TextView(context);
				LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						1);
				divider.setLayoutParams(dividerParams);
				divider.setBackgroundResource(android.R.color.darker_gray);
				dialogView.addView(divider);
			}
			index++;
		}

		// 取消按钮
		deleteOpenBoxView.findViewById(R.id.cancel)
		.setOnClickListener(new DialogCancelClickListener(this));
		// 设置窗口宽度和位置
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is the full display width in pixels from getScreenWidth, and BOTTOM gravity
		// pins the window to the lower edge of the screen.
		lp.width = getScreenWidth(context);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogAnim); // 添加动画
		dialogWindow.setAttributes(lp);

		dialog.setCancelable(true);
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
		return dialog;
	}


	/**
	 * Casts the context to Activity, so a non-Activity context throws ClassCastException; show
	 * passes its own context argument here, not the one given to the constructor.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

}
