package com.meltazo.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the phone's ActivityManager: it reports the app's own task with its top activity
 * (the newest one that is not yet resumed, else the resumed one), where Robolectric's reports no task, and the app's
 * process as in the foreground while one of its screens is resumed (else cached, as after Home).
 */
@Implements(ActivityManager.class)
public class ShadowTaskActivityManager extends ShadowActivityManager {

	private static final Stage[] NEWEST_FIRST = {Stage.PRE_ON_CREATE, Stage.CREATED, Stage.STARTED, Stage.RESUMED};

	@Implementation
	protected List<RunningTaskInfo> getRunningTasks(int maxNum) {
		List<RunningTaskInfo> tasks = new ArrayList<RunningTaskInfo>();
		for (Stage stage : NEWEST_FIRST) {
			for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
				RunningTaskInfo task = new RunningTaskInfo();
				task.topActivity = new ComponentName(activity, activity.getClass());
				tasks.add(task);
				return tasks;
			}
		}
		return tasks;
	}

	@Implementation
	protected List<RunningAppProcessInfo> getRunningAppProcesses() {
		RunningAppProcessInfo process = new RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(),
				android.os.Process.myPid(), null);
		process.importance = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).isEmpty()
				? RunningAppProcessInfo.IMPORTANCE_CACHED : RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		processes.add(process);
		return processes;
	}
}
