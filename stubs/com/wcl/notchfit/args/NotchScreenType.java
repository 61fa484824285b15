// Small replacement for the NotchFit library (not served here): how the window treats the cutout.
package com.wcl.notchfit.args;

public enum NotchScreenType {
	FULL_SCREEN
}
