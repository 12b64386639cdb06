/*
 * Cross-fades between views kept per state and tracks which state is shown. switchTo posts the
 * state's ordinal to a main-looper handler, so switches run in order on the UI thread. The handler
 * starts a fade through switchState and crossFade. When the fade of the view being hidden ends,
 * the listener posts ANIMATION_COMPLETE_KEY, which clears the animator, leaves only the current
 * state's view visible and runs the finish callback.
 */
package com.elbelix.bestsuperemoji3d.ui.view.viewswitcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.HashMap;
import java.util.Map;

public class ViewSwitcher {

	private static final int ANIMATION_DURATION = 250;
	/**
	 * Kept apart from the state ordinals (0 to 4), which share the same message codes.
	 */
	public static final int ANIMATION_COMPLETE_KEY = 100;

	private final HashMap<ViewSwitcherState, View> mViewMap;
	private ViewSwitcherState mCurrentState;

	private ViewPropertyAnimator mViewPropertyAnimator;

	private final Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			ViewSwitcherState prevState = mCurrentState;

			if (msg.what == ANIMATION_COMPLETE_KEY) {
				mViewPropertyAnimator = null;
				updateVisibility(mCurrentState);

				if (mFinishAnimationListener != null) {
					mFinishAnimationListener.run();
				}
			} else {
				// Any code other than the completion key is a state ordinal, so it maps straight
				// back to the enum.
				ViewSwitcherState newState = ViewSwitcherState.values()[msg.what];
				// A request for the state already current is dropped, so the running fade is not
				// restarted.
				if (mCurrentState != newState) {
					mViewPropertyAnimator = switchState(mViewMap.get(mCurrentState), mViewMap.get(newState), prevState);
					mCurrentState = newState;
				}
			}
			return true;
		}
	});

	private Runnable mFinishAnimationListener;

	public ViewSwitcher(HashMap<ViewSwitcherState, View> views, ViewSwitcherState initialState) {
		// The initial state must have a non-null view, since it is the only view left visible.
		if (views == null || views.size() == 0 || initialState == null || views.get(initialState) == null) {
			throw new RuntimeException("ViewSwitcher wrong constructor params");
		}
		mViewMap = views;
		updateVisibility(initialState);
		mCurrentState = initialState;
	}

	public void switchTo(ViewSwitcherState nextState) {
		if (nextState != null) {
			uiHandler.sendEmptyMessage(nextState.ordinal());
		}
	}

	public ViewSwitcherState getCurrentState() {
		return mCurrentState;
	}

	private ViewPropertyAnimator crossFade(View hideView, View displayView, long duration) {
		if (displayView != null) {
			// Alpha is set to zero before the view is shown, so it does not flash at full opacity.
			displayView.setAlpha(0);
			displayView.setVisibility(View.VISIBLE);
			displayView.animate().alpha(1).setDuration(duration);
		}

		if (hideView == null) {
			return null;
		}

		// Only the hiding fade gets the listener; with no view to hide, no completion message is
		// posted.
		return hideView.animate().alpha(0).setDuration(duration)
			.setListener(animatorListener);
	}

	private ViewPropertyAnimator switchState(View toHide, View toDisplay, ViewSwitcherState prevState) {
		if (mViewPropertyAnimator != null) {
			mViewPropertyAnimator.cancel();
		}

		return crossFade(toHide, toDisplay, ANIMATION_DURATION);
	}

	private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			uiHandler.sendEmptyMessage(ANIMATION_COMPLETE_KEY);
		}
	};

	/**
	 * Покажет только View соответствующую singleVisibleState
	 *
	 * @param singleVisibleState состояние, для которого надо показать View.
	 */
	private void updateVisibility(ViewSwitcherState singleVisibleState) {
		for (Map.Entry<ViewSwitcherState, View> pair : mViewMap
			.entrySet()) {
			if (pair.getValue() != null) {
				// INVISIBLE keeps each view's layout space, so switching does not reflow the
				// parent.
				int visibility = View.INVISIBLE;
				if (pair.getKey() == singleVisibleState) {
					visibility = View.VISIBLE;
				}
				pair.getValue().setVisibility(visibility);
			}
		}
	}

	public void setFinishAnimationListener(Runnable finishAnimationListener) {
		this.mFinishAnimationListener = finishAnimationListener;
	}
}
