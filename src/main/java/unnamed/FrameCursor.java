/*
 * Steps through the frames of one animation in an AdFile by accumulated time: advance adds elapsed
 * milliseconds to cnt and, once cnt exceeds the current frame's duration, moves one frame forward
 * or backward. At the end of a non-looping animation it holds the end frame and clears play, while
 * a looping one wraps around. The constructor leaves animIndex at -1 with play false, so
 * setAnimation is what picks an animation and starts playback.
 */
package unnamed;

/**
 * FrameCursor 管理帧动画
 * 负责动画的播放、暂停、循环等控制
 */
public final class FrameCursor
{
	// 动画索引
	public int animIndex  = 0;
	// 帧索引
	public int frameIndex = 0;
	// 动画文件
	private AdFile sheet = null;
	
	// 累积动画
	private int cnt = 0;
	// 是否播放动画
	public boolean play = false;
	// 是否循环动画
	private boolean loop    = false;
	private boolean reverse = false;
	
	/**
	 * 构造函数
	 * @param adf 动画文件
	 */
	public FrameCursor(AdFile adf)
	{
		this.sheet  = adf;
		
		this.animIndex  = -1;
		this.frameIndex = 0;
		this.cnt       = 0;
		this.play       = false;
		this.loop       = false;
		this.reverse    = false;
	}
	
	/**
	 * 按经过的时间推进帧
	 * @param _time 经过的时间
	 */
	public final void advance(int _time)
	{	
		// A paused cursor leaves cnt unchanged, so time spent paused does not count toward the
		// next frame.
		if ((this.play == false) && (this.sheet != null))
		{
			return;
		}
		
		this.cnt += _time;
		// At most one frame is stepped per call and the surplus stays in cnt; example: duration
		// 100 and cnt 250 step once, leaving 150.
		if (this.cnt > this.sheet.getFrameDuration(this.animIndex, this.frameIndex))
		{
			if (this.reverse)
			{
				this.stepBackward();	
			}
			else
			{
				this.stepForward();
			}
		}
	}
	
	/**
	 * 把游标画到一个canvas上面
	 */
	public final void draw(GraphicsHelper g, int x, int y, boolean flipx, boolean flipy)
	{
		try 
		{
			this.sheet.drawFrame(g, this.animIndex, this.frameIndex, x, y, flipx, flipy);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 下一帧
	 */
	private void stepForward()
	{
		this.cnt -= this.sheet.getFrameDuration(this.animIndex, this.frameIndex);
		
		if (this.cnt < 0)
		{
			this.cnt = 0;
		}
		this.frameIndex++;
		
		// 动画结束 此动画播放完成
		if (this.frameIndex >= this.sheet.getFrameCount(this.animIndex))
		{
			// 需要循环
			if (this.loop)
			{
				this.frameIndex = 0;
			}
			// 不需要循环
			else
			{
				this.frameIndex = this.sheet.getFrameCount(this.animIndex) - 1;
				
				// 暂停动画
				this.play = false;
			}
		}
	}
	
	
	/**
	 * 上一帧
	 */
	private void stepBackward()
	{
		this.cnt -= this.sheet.getFrameDuration(this.animIndex, this.frameIndex);
		
		if (this.cnt < 0)
		{
			this.cnt = 0;
		}
		this.frameIndex--;		
		if (this.frameIndex < 0)
		{
			if (this.loop)
			{
				this.frameIndex = this.sheet.getFrameCount(this.animIndex) - 1;
			}
			// 不需要循环
			else
			{
				this.frameIndex = 0;
				this.play = false;
			}
		}
	}
	/**
	 * 设置动画文件中需要播放的一个动画
	 * restart 0 - 不改变继续这次循环的动画
	 * restart 1 - 改变 从动画的第一帧进行播放
	 * loop 0 - 播放第一次后停下
	 * loop 1 - 循环播放
	 * reverse 1 - 倒序播放
	 */
	public final void setAnimation(int _animIndex, boolean restart, boolean loop, boolean reverse)
	{
		this.reverse = reverse;
		
		// The same animation without restart keeps its frame and cnt, only pulling frameIndex back
		// into range; in both branches play becomes true and loop is replaced.
		if ((!restart) && (this.animIndex == _animIndex))
		{
			if (this.frameIndex >= this.sheet.getFrameCount(this.animIndex))
			{
				this.frameIndex = 0;
			}
			else if(this.frameIndex < 0)
			{
				this.frameIndex = this.sheet.getFrameCount(this.animIndex) - 1;
			}
		}
		else
		{
			this.animIndex  = _animIndex;
			
			if (this.reverse)
			{
				this.frameIndex = this.sheet.getFrameCount(this.animIndex) - 1;
			}
			else
			{
				this.frameIndex = 0;
			}
			
			this.cnt       = 0;
		}
		
		this.play = true;
		this.loop = loop;
	}
}
