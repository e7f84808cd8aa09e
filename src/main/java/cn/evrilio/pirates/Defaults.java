package cn.evrilio.pirates;

import unnamed.Screen;

public interface Defaults {
	public static final int DEFAULT_ALIGN = Screen.ALIGN;
	public static final int DEFAULT_ANCHOR = Screen.ANCHOR;
}
