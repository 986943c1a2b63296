/*
 * Posted runnable that runs the manager's front-task cancel step when it is executed.
 */
package download3;

class CancelFrontTask implements Runnable
{
    final ReadOrderManager manager;

    CancelFrontTask(final ReadOrderManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        manager.cancelFrontTaskInternal();
    }
}
