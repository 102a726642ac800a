package unnamed;

/**
 * HudBar 绘制HUD进度条
 * 由边框和填充条组成
 */
public final class HudBar 
{
	/**
	 * 绘制HUD进度条
	 * @param g 图形上下文
	 * @param _quantity 数值
	 */
	public final void draw(GraphicsHelper g, int _quantity) 
	{
		try 
		{
			// Quantity is halved and capped at 100 before it is scaled.
			int count = (_quantity / 2);
			if (count > 100) 
			{
				count = 100;
			}
			
			HudBar.drawGauge(g, count);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * 绘制进度条
	 * @param g 图形上下文
	 * @param count 进度值（最大100）
	 */
	private static void drawGauge(GraphicsHelper g, int count) 
	{
		// Multiplies by 4100/4096, roughly 1 px per unit. 100 gives 100 px, which fits inside the
		// 103 px frame.
		int number = (count * 100 * 41) >> 12;
		
		// 框框
		g.drawRectStyled(0xFFFFFF, -1, 36, 104, 103, 6);
		
		// 条条
		g.fillRectColor(0xFFFFFF, 38, 106, number, 3);
	}

	public HudBar(Game g) 
	{
	}

}
