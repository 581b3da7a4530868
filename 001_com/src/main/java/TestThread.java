/*
 * Experiments with a scheduled thread pool: main queues eleven tasks that each print and then
 * sleep five seconds, printing the pool's active count and queue size after each submit and again
 * after waits of 8 and a further 16 seconds.
 */
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TestThread {

	public static ScheduledThreadPoolExecutor executor = null;
	
	static {
		// A ScheduledThreadPoolExecutor queues work on an unbounded delay queue, so it runs only
		// its core threads, here one. The eleven tasks therefore run one after another, and the
		// non-daemon worker keeps the JVM alive after main returns.
		executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);
		executor.setMaximumPoolSize(10);
		executor.setKeepAliveTime(5, TimeUnit.MILLISECONDS);
	}
	
	public static void main(String[] args) {
		new TestThread();
		for (int i = 0; i < 11; i++) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					System.out.println("qweqewq");
					try {
						TimeUnit.SECONDS.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			System.out.println("sssssss " + i + "  :" + executor.getActiveCount() + ":" + executor.getQueue().size());
		}
		System.out.println("sssssssasad1: " + executor.getActiveCount() + ":" + executor.getActiveCount());
		
		try {
			TimeUnit.SECONDS.sleep(8);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		System.out.println("sssssssasad2: " + executor.getActiveCount() + ":" + executor.getActiveCount());
		try {
			TimeUnit.SECONDS.sleep(16);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("sssssssasad3: " + executor.getActiveCount() + ":" + executor.getActiveCount());
		
		System.out.println("sssssss111111   :" + executor.getActiveCount() + ":" + executor.getQueue().size());
		
	}
	
}
