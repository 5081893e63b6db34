package com.pingan.common.imagecache;

import com.pingan.common.tools.LogsPrinter;

import java.util.LinkedList;

/**
 * 在一个后台线程中按顺序执行 {@link ImageTask}; 可暂停、恢复、终止
 */
public class ImageTaskExecutor {

	private final LinkedList<ImageTask> mTasks = new LinkedList<ImageTask>();
	private boolean mPaused = false;
	private boolean mTerminated = false;

	public ImageTaskExecutor() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				runTasks();
			}
		}, "ImageTaskExecutor");
		worker.setDaemon(true);
		worker.start();
	}

	private void runTasks() {
		while (true) {
			ImageTask task;
			synchronized (mTasks) {
				while (!mTerminated && (mPaused || mTasks.isEmpty())) {
					try {
						mTasks.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (mTerminated) {
					return;
				}
				task = mTasks.removeFirst();
			}
			try {
				task.execute();
			} catch (Exception e) {
				LogsPrinter.debugError("ImageTaskExecutor: " + e.toString());
			}
		}
	}

	/**
	 * 加入新任务; 相同taskId的任务已在队列中时不重复加入
	 */
	public void addNewTask(ImageTask task) {
		synchronized (mTasks) {
			if (!mTerminated && !mTasks.contains(task)) {
				mTasks.add(task);
				mTasks.notifyAll();
			}
		}
	}

	/** 暂停执行队列中的任务 */
	public void pauseTaskThread() {
		synchronized (mTasks) {
			mPaused = true;
		}
	}

	/** 恢复执行 */
	public void resumeTaskThread() {
		synchronized (mTasks) {
			mPaused = false;
			mTasks.notifyAll();
		}
	}

	/** 终止线程并丢弃队列 */
	public void terminateTaskThread() {
		synchronized (mTasks) {
			mTerminated = true;
			mTasks.clear();
			mTasks.notifyAll();
		}
	}
}
