package cn.evrilio.pirates;

import unnamed.Screen;

public interface Defaults {
	public static final int LEFT_SOFT_KEY = Screen.LEFT_SOFT_KEY;
	public static final int RIGHT_SOFT_KEY = Screen.RIGHT_SOFT_KEY;
}
