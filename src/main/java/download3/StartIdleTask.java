/*
 * Runnable queued on the main looper for a background task in state 0; it attaches
 * IdleTaskCallback so that finishing removes the task from the manager's maps, then starts it.
 */
package download3;

class StartIdleTask implements Runnable
{
    final SerializedEpubTask task;
    final ReadOrderManager manager;

    StartIdleTask(final ReadOrderManager manager, final SerializedEpubTask task)
    {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run()
    {
        task.setInnerCallback(new IdleTaskCallback(this));
        task.start();
    }
}
