// Stand-in for the Tencent AGSDK's notice timer task (SDK class missing from the tree): fetches the notices again every few minutes.
package com.tencent.agsdk.module.notice;

import com.tencent.agsdk.libware.task.BaseTask;

public class NoticeTask extends BaseTask {

	private static final int INTERVAL_MINUTES = 10;

	public NoticeTask(String taskName) {
		super(taskName);
	}

	@Override
	public void run() {
		if (!NoticeManager.getInstance().isPaused()) {
			NoticeManager.getInstance().requestNotice();
		}
	}

	@Override
	public int getMyInterval() {
		return INTERVAL_MINUTES;
	}
}
