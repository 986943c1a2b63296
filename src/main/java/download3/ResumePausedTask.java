/*
 * Runnable queued on the main looper for a background task in state 2; it attaches
 * PausedTaskCallback so that finishing removes the task from the manager's maps, then resumes it.
 */
package download3;

class ResumePausedTask implements Runnable
{
    final ReadOrderManager manager;
    final SerializedEpubTask task;

    ResumePausedTask(final ReadOrderManager manager, final SerializedEpubTask task)
    {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run()
    {
        task.setInnerCallback(new PausedTaskCallback(this));
        task.resume();
    }
}
