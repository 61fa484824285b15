// Small replacement for the NotchFit library (not served here), written from MainActivity's calls:
// lets a FULL_SCREEN window lay out into the display cutout and reports the cutout that the
// window's insets carry.
package com.wcl.notchfit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {
	public static void fit(Activity activity, NotchScreenType screenType, final OnNotchCallBack callBack) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			callBack.onNotchReady(new NotchProperty(false, 0, 0));
			return;
		}
		if (screenType == NotchScreenType.FULL_SCREEN) {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			activity.getWindow().setAttributes(params);
		}
		activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
				DisplayCutout cutout = insets.getDisplayCutout();
				if (cutout == null || cutout.getBoundingRects().isEmpty()) {
					callBack.onNotchReady(new NotchProperty(false, 0, 0));
				} else {
					Rect rect = cutout.getBoundingRects().get(0);
					callBack.onNotchReady(new NotchProperty(true, rect.width(), rect.height()));
				}
				return view.onApplyWindowInsets(insets);
			}
		});
	}
}
