// Stand-in for the Tencent AGSDK's timer task base (SDK class missing from the tree): TaskManager counts its ticks and runs it every getMyInterval() ticks.
package com.tencent.agsdk.libware.task;

public abstract class BaseTask {

	private final String mTaskName;
	private int mNotifiedTimes = 0;

	public BaseTask(String taskName) {
		mTaskName = taskName;
	}

	public abstract void run();

	/** Number of TaskManager ticks (one a minute) between two runs. */
	public abstract int getMyInterval();

	public String getmTaskName() {
		return mTaskName;
	}

	public void increaseNotifiedTimes() {
		mNotifiedTimes++;
	}

	public int getNotifiedTimes() {
		return mNotifiedTimes;
	}

	public void resetNotifiedTimes() {
		mNotifiedTimes = 0;
	}

	// Tasks are the same when their names are, so TaskManager registers each name once.
	@Override
	public boolean equals(Object o) {
		return o instanceof BaseTask && mTaskName.equals(((BaseTask) o).mTaskName);
	}

	@Override
	public int hashCode() {
		return mTaskName.hashCode();
	}
}
