/*
 * Posted runnable for the manager's resume step, which restarts paused or idle background tasks
 * and drops cancelled ones.
 */
package download3;

class ResumeAllBackgroundTasks implements Runnable
{
    final ReadOrderManager manager;

    ResumeAllBackgroundTasks(final ReadOrderManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        manager.resumeAllBackgroundTaskInternal();
    }
}
