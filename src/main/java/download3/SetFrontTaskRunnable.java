/*
 * Posted runnable that applies one task as the front task through setFrontTaskInner, which checks
 * again for duplicates when it runs.
 */
package download3;

class SetFrontTaskRunnable implements Runnable
{
    final ReadOrderManager manager;
    final SerializedEpubTask task;

    SetFrontTaskRunnable(final ReadOrderManager manager, final SerializedEpubTask readOrderTask)
    {
        this.manager = manager;
        this.task = readOrderTask;
    }

    @Override
    public void run()
    {
        manager.setFrontTaskInner(task);
    }
}
