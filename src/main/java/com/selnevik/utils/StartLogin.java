package com.selnevik.utils;

import android.os.SystemClock;

import com.selnevik.NativeAgent;
import com.selnevik.database.Account;
import com.selnevik.event.LoginMessage;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Queues accounts and posts their login events one at a time from a single background thread.
 */
public class StartLogin {
	private final static Log LOG = Log.getLog();
	/**
	 * Holds at most 50 accounts; put blocks while the queue is full.
	 */
	private BlockingQueue<Account> jidQueue = new ArrayBlockingQueue<Account>(50);
	private LoginThread loginThread = new LoginThread();
	private boolean isRun = true;
	private static StartLogin startLogin;
	public static StartLogin getInstance() {
		if (startLogin == null) {
			startLogin = new StartLogin();
		}
		return startLogin;
	}
	public void onStartLogin(Account account) {
		StartLoginThread(account);
	}
	private void StartLoginThread(Account account) {
		putJidToQueue(account);
		// Shares the lock with the thread's poll, so a thread that found the queue empty is
		// replaced and restarted here.
		synchronized (this) {
			isRun = true;
			Thread.State state = loginThread.getState();
			if (state == Thread.State.NEW) {
				loginThread.start();
			} else if (state == Thread.State.TERMINATED) {
				loginThread = new LoginThread();
				loginThread.start();
			}
		}
	}
	/**
	 * 将设备id加入到队列中
	 * 
	 */
	private void putJidToQueue(Account account) {
		// An account already queued, as judged by equals, is not added twice.
		if (!jidQueue.contains(account)) {
			try {
				jidQueue.put(account);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 登陆线程
	 * 
	 */
	public class LoginThread extends Thread {
		private Account account;
		public void shutDown() {
			isRun = false;
		}
		@Override
		public void run() {
			super.run();
			while (isRun) {
				synchronized (StartLogin.this) {
					account = jidQueue.poll();
					if (account == null) {
						shutDown();
						// Leaves a new, unstarted thread for the next call to start.
						loginThread = new LoginThread();
					}
				}
				if (account != null) {
					SystemClock.sleep(200);
					try {
						String gid = account.getGid();
						String mode = account.getModel();
						String host = account.getCmdIP();
						account.setArmRecord("");
						
						// A host shorter than 4 characters marks the account offline instead of
						// posting a login. A null host throws and is caught below.
						if (host.length() < 4) {
							account.setOnline(0);
							NativeAgent.AccountManager.updateAccount(gid, account);
							continue;
						}
						EventBusFactory.postEvent(new LoginMessage(gid, mode, host));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
		}
	}
}
