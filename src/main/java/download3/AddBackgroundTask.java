/*
 * Posted runnable that hands one task to ReadOrderManager.addBackgroundTaskInternal, so the map
 * update waits until the runnable runs.
 */
package download3;

class AddBackgroundTask implements Runnable
{
    final ReadOrderManager manager;
    final SerializedEpubTask task;

    AddBackgroundTask(final ReadOrderManager manager, final SerializedEpubTask task)
    {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run()
    {
        manager.addBackgroundTaskInternal(task);
    }

}
