/*
 * A ViewModel that owns a BaseRepository and disposes its subscriptions when the ViewModel is
 * cleared.
 */
package com.syvara.core.app.net.base.model;

import androidx.lifecycle.ViewModel;

import com.syvara.core.app.net.base.BaseRepository;

public class BaseViewModel<M extends BaseRepository> extends ViewModel {
    private M repository;

    public BaseViewModel(M model) {
        repository = model;
    }

    public BaseViewModel() {
        repository = null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The no-argument constructor leaves the repository null, so this check avoids a crash on
        // clear.
        if (this.repository != null)
            this.repository.unSubscribe();
    }
}
