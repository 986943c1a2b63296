package app.batch.selection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After a login ("action_login") the owned chapters belong to another account, so they are
 * queried again.
 */
class BackClickListener extends BroadcastReceiver {
    final SelectionsPresenter presenter;

    BackClickListener(SelectionsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (presenter.isViewAttached()) {
            presenter.queryAssets();
        }
    }
}
