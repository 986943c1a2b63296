/*
 * Posted runnable carrying one key to startBackgroundTaskInternal, which decides when it runs
 * whether that background task may start.
 */
package download3;

class StartBackgroundTask implements Runnable
{
    final ReadOrderManager manager;
    final String key;

    StartBackgroundTask(final ReadOrderManager manager, final String key)
    {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run()
    {
        manager.startBackgroundTaskInternal(key);
    }
}
