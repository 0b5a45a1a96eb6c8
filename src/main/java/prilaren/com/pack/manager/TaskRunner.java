package prilaren.com.pack.manager;

import prilaren.com.pack.utils.ThreadUtil;

/**
 * Runs long tasks on a background thread.
 */
public class TaskRunner {

    /**
     * A task; run() is called on a background thread.
     */
    public abstract static class Task implements Runnable {
    }

    public static void execute(Task task) {
        ThreadUtil.runBackground(task);
    }
}
