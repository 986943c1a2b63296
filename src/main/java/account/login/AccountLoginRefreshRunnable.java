/*
 * Reloads account info on the presenter reached through the posting AccountLoginCallback, run
 * after a successful auth result.
 */
package account.login;

class AccountLoginRefreshRunnable implements Runnable {
    final AccountLoginCallback parent;
    AccountLoginRefreshRunnable(AccountLoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.presenter.loadAccountInfo();
    }
}
