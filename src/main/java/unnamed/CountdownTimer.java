/*
 * Tracks elapsed milliseconds in count, moving it up or down as tick(ms) is called and stopping at
 * a limit of start seconds. The timer begins paused, so start() must be called before tick has any
 * effect; stop() pauses again, and once finished is set tick ignores further calls. min and sec
 * are rederived from count on every running tick, and getRemainingSeconds reports seconds left in
 * either direction.
 */
package unnamed;

/**
 * CountdownTimer 是一个简单的计时器类
 * 支持倒计时和正计时两种模式
 */
public final class CountdownTimer
{
	// 累加时间(一般以毫秒为单位)
	private int count = 0;

	// 由累计秒数换算出的时数(min)和分数(sec)
	public int min = 0;
	public int sec = 0;

	// 计时方向（true为累积）和停止状态
	private boolean dir = true;
	private boolean pause = false;

	// 计时结束标志
	public boolean finished = false;

	private int tick =0;

	public CountdownTimer(int start,boolean countUp,boolean i,boolean breakIt)
	{
		dir = countUp;
		tick = start;

		if(dir == true)
		{
			this.count = 0;
		}
		else
		{
			this.count = 1000 * start;

			// Example: start = 3725 gives count 3725000, hsec 3725, min 1 and sec 2, since 3725 %
			// 3600 = 125 and 125 / 60 = 2.
			int hsec = (this.count/1000);
			this.min = (hsec/3600);
			this.sec = ((hsec % 3600)/60);
		}

		this.pause = true;
		this.finished = false;
	}

	/**
	 * 开始（继续）计时
	 */
	public final void start()
	{
		this.pause = false;
	}

	/**
	 * 停止计时
	 */
	public final void stop()
	{
		this.pause = true;
	}

	/**
	 * 计时器运行
	 * @param ms 时间的累积，单位：毫秒
	 */
	public final void tick(int ms)
	{
		if(this.pause || this.finished)
		{
			return;
		}

		/************************************************************
		 ************************************************************
		 * 			累积时间
		 ************************************************************/
		if(dir == true)
		{
			count += ms;
		}
		else
		{
			count -= ms;
		}

		/************************************************************
		 ***********************************************************
		 * 			[分离时、分]
		 ************************************************************/
		int hsec = (this.count/1000);
		this.min = (hsec/3600);
		this.sec = ((hsec % 3600)/60);


		/************************************************************
		 ************************************************************
		 * 			计时器状态
		 ************************************************************/
		if(dir == true)
		{
			// Counting up, finishing clamps count to exactly tick seconds, so getRemainingSeconds
			// then returns 0 rather than a negative value.
			if(hsec >= this.tick)
			{
				this.finished = true;
				this.count = 1000 * this.tick;
			}
		}
		else
		{
			if(hsec <= 0)
			{
				this.finished = true;
				this.count = 0;
			}
		}
	}

	/**
	 * @return int 剩余秒数
	 */
	public final int getRemainingSeconds()
	{
		return this.dir ? (this.tick - (this.count / 1000)) : (this.count / 1000);
	}
}
