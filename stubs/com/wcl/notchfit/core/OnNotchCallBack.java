// Small replacement for the NotchFit library (not served here): told what the cutout is.
package com.wcl.notchfit.core;

import com.wcl.notchfit.args.NotchProperty;

public interface OnNotchCallBack {
	void onNotchReady(NotchProperty notchProperty);
}
