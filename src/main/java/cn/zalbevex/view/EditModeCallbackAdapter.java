/*
 * Passes each PageLoader setHasMore flag on to ManageMentLoadFragment.access$3200 together with
 * the fragment.
 */
package cn.zalbevex.view;

import cn.zalbevex.activity.PageLoader;

final class EditModeCallbackAdapter implements PageLoader {
	final ManageMentLoadFragment fragment;

	private EditModeCallbackAdapter(ManageMentLoadFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The byte argument is unused; it only selects this constructor.
	 */
	EditModeCallbackAdapter(ManageMentLoadFragment fragment, byte ignored) {
		this(fragment);
	}

	public final void setHasMore(boolean hasMore) {
		ManageMentLoadFragment.access$3200(this.fragment,
				hasMore);
	}
}
