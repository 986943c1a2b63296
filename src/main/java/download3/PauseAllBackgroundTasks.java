/*
 * Posted runnable that runs the manager's step for pausing background tasks when it is executed.
 */
package download3;

class PauseAllBackgroundTasks implements Runnable
{
    final ReadOrderManager manager;

    PauseAllBackgroundTasks(final ReadOrderManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        manager.pauseAllBackgroundTaskInternal();
    }
}
