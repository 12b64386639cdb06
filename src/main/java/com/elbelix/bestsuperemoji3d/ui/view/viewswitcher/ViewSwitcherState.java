package com.elbelix.bestsuperemoji3d.ui.view.viewswitcher;

/**
 * States a ViewSwitcher can switch between.
 */
public enum ViewSwitcherState {
	/**
	 * Order matters: ordinals travel as message codes and must stay below 100.
	 */
	DATA1, NEED_BUY, EMPTY, LOADING, ERROR,
}
