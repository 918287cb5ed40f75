package net.synero.jhpda.video.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A spinner over the player. postLoadState may be called from any thread: the state is kept at
 * once and the view is shown (LOADING) or hidden (GONE) on the UI thread.
 */
public class UniversalLoadingView extends ProgressBar {

	public enum State {
		LOADING, GONE
	}

	private volatile State mLoadState = State.GONE;

	public UniversalLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void postLoadState(final State state) {
		mLoadState = state;
		post(new Runnable() {
			@Override
			public void run() {
				setVisibility(state == State.LOADING ? View.VISIBLE : View.GONE);
			}
		});
	}

	public State getLoadState() {
		return mLoadState;
	}
}
