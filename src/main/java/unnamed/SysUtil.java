package unnamed;

/**
 * SysUtil 提供系统相关的工具方法
 * 包括垃圾回收、休眠、时间获取等
 */
public final class SysUtil 
{	
	/**
	 * 执行垃圾回收并让出线程
	 */
	public static final void idle() 
	{
		// Each call blocks for at least 10 ms after the collection and yield.
		System.gc();
		Thread.yield();
		sleep(10);
	}
	
	/**
	 * 线程休眠
	 * @param iDelay 休眠时间（毫秒）
	 */
	public static final void sleep(long iDelay)
	{
		 try 
		{
			 Thread.sleep(iDelay);
		} 
		catch (InterruptedException e) 
		{
			// An interrupt is printed and swallowed, so the sleep may return early without notice.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取当前系统时间（毫秒）
	 * @return 当前时间戳
	 */
	public static final long now()
	{
		return System.currentTimeMillis();
	}
	
	/**
	 * 输出日志信息（使用System.out）
	 * @param _sDetail 要输出的信息
	 */
	public static final void log(String _sDetail)
	{
		System.out.println(_sDetail);
	}
}
