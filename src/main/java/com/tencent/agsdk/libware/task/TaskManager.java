/*
 * Keeps one shared list of BaseTask objects and drives them from one java.util.Timer. The timer is
 * created only inside getInstance, so callers use the singleton before calling startTimer.
 * startTimer schedules a TaskDispatcher once; on each one-minute tick it raises every task's
 * counter and runs the tasks whose counter has reached their interval. Tasks join through addTask,
 * and resetNotifiedTimesByTaskName restarts one task's count by name.
 */
package com.tencent.agsdk.libware.task;

import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.module.notice.NoticeTask;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 统一管理定时任务。
 * <p>
 * 调用<code>startTimer()</code>后定时器启动。
 * <p>
 * （创建一个BaseTask子类，添加到TaskManager类的taskList中）
 */
public class TaskManager {
    // 定时器对象
    private Timer timer = null;

    // 定时器间隔time setting
    private final int PERIOD = 1000 * 60;

    // 是否启动定时器标志
    private boolean started = false;

    private static volatile TaskManager instance = null;

    private ArrayList<BaseTask> taskList = null;

    private TaskManager() {
        taskList = new ArrayList<BaseTask>();
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                    // Creating the timer here, under the class lock, gives the single instance
                    // exactly one timer.
                    instance.timer = new Timer();
                }
            }
        }
        return instance;
    }

    /**
     * 启动定时器
     */
    public void startTimer() {
        // 如果定时器没有被启动过，则启动定时器
        if (!started) {
            timer.schedule(new TaskDispatcher(), 0, PERIOD);// 不延时，每隔PERIOD毫秒执行一次TaskDispatcher
            // The flag makes later calls do nothing, so repeated calls never schedule a second
            // dispatcher.
            started = true;
        }
    }

    /**
     * Returns 0 when the task is added and -1 when the list already contains an equal task. It
     * locks the same list the dispatcher holds while iterating.
     */
    public int addTask(BaseTask task) {
        synchronized (taskList) {
            int rspCode = -1;
            if (taskList.contains(task)) {
                return rspCode;
            } else {
                taskList.add(task);
                rspCode = 0;
            }
            return rspCode;
        }
    }

    public void resetNotifiedTimesByTaskName(String taskName) {
        BaseTask tempTask = getTaskByName(taskName);
        if (tempTask != null) {
            tempTask.resetNotifiedTimes();
        }
    }

    /**
     * Returns the first task whose name matches, or null. taskName must not be null because equals
     * is called on it.
     */
    private BaseTask getTaskByName(String taskName) {
        BaseTask temp = null;
        for (BaseTask myTask : taskList) {
            if (taskName.equals(myTask.getmTaskName())) {
                return myTask;
            }
        }
        return temp;
    }

    private class TaskDispatcher extends TimerTask {
        @Override
        public void run() {
            Logger.d("TaskDispatcher run");

            synchronized (taskList) {
                for (BaseTask myTask : taskList) {
                    myTask.increaseNotifiedTimes();
                    // With an interval of 3, a task runs on the third tick, about every three
                    // minutes, and its count then starts again.
                    if (myTask.getNotifiedTimes() == myTask.getMyInterval()) {
                        myTask.run();
                        myTask.resetNotifiedTimes();
                    }
                }
            }

        }
    }

    /**
     * 初始化模块
     */
    public void init() {
        Logger.d("init");
        // 注册所有定时任务
        getInstance().addTask(new NoticeTask("noticeTask"));
    }
}
