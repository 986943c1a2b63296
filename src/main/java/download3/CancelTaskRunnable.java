/*
 * Posted runnable that carries one key to ReadOrderManager.cancelTaskInternal, which resolves it
 * against the front and background tasks when the runnable runs.
 */
package download3;

class CancelTaskRunnable implements Runnable
{
    final ReadOrderManager manager;
    final String key;

    CancelTaskRunnable(final ReadOrderManager manager, final String key)
    {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run()
    {
        manager.cancelTaskInternal(key);
    }
}
