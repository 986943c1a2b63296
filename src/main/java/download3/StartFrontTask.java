/*
 * Posted runnable that starts or resumes the current front task through startFrontTaskInternal,
 * adding the given callback, which may be null.
 */
package download3;

import task.TaskCallback;

class StartFrontTask implements Runnable
{
    final ReadOrderManager manager;
    final TaskCallback callback;

    StartFrontTask(final ReadOrderManager manager, final TaskCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        manager.startFrontTaskInternal(callback);
    }
}
