/*
 * Forwards host-list loading to the presenter's hostView: progress on start, hidden on completion,
 * and the list to showHosts on success. A failure is not shown.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.bean.Host;
import com.iflytek.ggread.mvp.model.HostModel.OnLoadHostListener;

import java.util.List;

class HostPresenterListener implements OnLoadHostListener {

	final HostPresenter presenter;

	HostPresenterListener(HostPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onComplete() {
		presenter.hostView.hideProgress();
	}

	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onStart() {
		presenter.hostView.showProgress();
	}

	@Override
	public void onSuccess(List<Host> Hosts) {
		presenter.hostView.showHosts(Hosts);
	}
}
