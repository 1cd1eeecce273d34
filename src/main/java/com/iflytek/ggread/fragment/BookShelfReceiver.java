package com.iflytek.ggread.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The shelf fragment's receiver: a book added or downloaded reloads the shelf, and the main
 * screen's delete bar deletes the selected books. It listens before the view exists.
 */
class BookShelfReceiver extends BroadcastReceiver {

	final GuGuBookShelfFragment fragment;

	BookShelfReceiver(GuGuBookShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver is registered before the view exists, so a broadcast that comes first is
		// dropped.
		if (fragment.bookShelfView == null) {
			return;
		}
		String action = intent.getAction();
		if ("com.iflytek.ggread.ACTION_DELETE_BOOK".equals(action)) {
			fragment.bookShelfView.deleteSelectedBooks();
		} else {
			fragment.bookShelfView.updateListView(true);
		}
	}
}
