// Stand-in for the mustang framework: a thread pool on java.util.concurrent.
package mustang.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolExecutor
{
	ExecutorService pool;

	public void init()
	{
		pool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
	}

	public void execute(Runnable r)
	{
		pool.execute(r);
	}
}
