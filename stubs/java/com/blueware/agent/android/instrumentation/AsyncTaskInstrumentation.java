// 代替 OneAPM 探针 (com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation)：直接执行任务
package com.blueware.agent.android.instrumentation;

import android.os.AsyncTask;

public class AsyncTaskInstrumentation {

	@SafeVarargs
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(AsyncTask<Params, Progress, Result> task, Params... params) {
		// Only runs the task; the agent's own version also traces it.
		return task.execute(params);
	}
}
