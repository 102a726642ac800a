package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * DialogBox 显示对话框
 * 实现打字机效果和滑入效果
 */
public final class DialogBox {
	
	// 动画时间
	private int tick = 0;
	
	// 滑入速度
	private int slideSpeed = 0;
	// 对话框水平位置（滑入时为负）
	private int boxX = 0;
	public int boxY = 0;
	private int x = 0;
	private int y = 0;
	private int boxWidth = 0;
	private int boxHeight = 0;
	private int charIndex = 0;
	private int charWraped = 0;
	
	private Game g = null;
	private String[] text = null;
	private int textcharlen = 0;
	private boolean waiting = false;
	public boolean closed = false;

	/**
	 * 构造函数，初始化对话框参数
	 * @param _g 游戏引用
	 */
	public DialogBox(Game _g) 
	{
		this.g = _g;
		
		slideSpeed = 44;
		
		// Two text rows, a 5 px border on each side (10) and 8 px inner padding.
		boxHeight = (2 * this.g.textRenderer.getLineHeight()) + 10 + 8;
		x = 9;
		// Text starts 9 px below the box top (5 px border + 4 px padding). The box sits on the
		// bottom edge of a 220 px high screen.
		y = (220 - this.boxHeight) + 5 + 4;
		boxWidth = 158;
		// Starts one full box width (176 px) off the left edge.
		boxX = -176;
		boxY = 220 - boxHeight;
		// Characters per row come from the width of one CJK glyph. Rows are split by character
		// count, not by measured width.
		charWraped = boxWidth / this.g.textRenderer.charWidth('字');
	}

	/**
	 * 设置对话框显示的文本
	 * @param _text 文本内容
	 * @param _x 是否重置滑入位置
	 */
	public final void setText(String _text, boolean _x)
	{
		waiting = false;

		if (_x) 
        {
			   boxX = -176;
		}
		
		tick = 0;
		this.textcharlen = _text.length();

		int _rowcount = 0;

	    // Row count rounds up. 25 characters at 12 per row give 3 rows of 12, 12 and 1. Text must
	    // be non-empty: zero rows would make the last-row index -1.
	    if (this.textcharlen % this.charWraped == 0) 
        {
		    _rowcount = this.textcharlen / this.charWraped;
		} 
        else 
        {
			_rowcount = (this.textcharlen / this.charWraped) + 1;
		}

		charIndex = 0;
		
		text = new String[_rowcount];
		for (int i = 0; i < _rowcount - 1; i++) 
        {
			text[i] = _text.substring(i * charWraped, (i + 1) * charWraped);
		}
		text[_rowcount - 1] = _text.substring((_rowcount - 1) * charWraped, _text.length());

		closed = false;
	}

	/**
	 * 更新对话框状态
	 * @param present 经过的时间
	 */
	public final void update(int present) 
	{
		// Update the box sliding
		if (boxX < 0) 
        {
			// Moves 44 px per update, so sliding in from -176 takes 4 updates. Typing, input and
			// the cursor animation wait until the box is in place.
			boxX += slideSpeed;
			if (boxX >= 0) 
            {
				boxX = 0;
			}
			return;
		}
		
		// Update the frame cursor
		g.frameCursor.advance(present);
		// Box was fully slided in ?
		if (boxX != 0) 
        {
			return;
		}
		
		// User want to advance ?
		this.advance();
		// Naturally add a character
		if (!waiting) 
        {
			// Increment tick counter
			tick += present;
			// Add a character to the string
			if (tick >= 100) 
            {
				// One character is revealed per 100 ms accumulated. Resetting tick drops any
				// leftover time.
				if (charIndex < this.textcharlen) 
                {
					charIndex++;
				}
				
				// All characters displayed ?
				if (charIndex >= this.textcharlen) 
                {
					waiting = true;
				} 
                else if (charIndex > charWraped) 
                {
					// Past the first row, typing pauses each time a row fills. With 12 per row it
					// stops at charIndex 23, 35, and so on.
					if ((charIndex % charWraped) == (charWraped - 1)) 
                    {
						waiting = true;
					}
			    }

				// Reset ticks counter
				tick = 0;
			}
		}
	}

	/**
	 * 绘制对话框
	 * @param g2d 图形上下文
	 */
	public final void draw(GraphicsHelper g2d) 
	{
		// Nothing displayed ?
		if (closed) 
        {
			return;
		}
		
		// Draw the box
		g2d.fillRectColor(0x99FF, boxX, boxY, 176, boxHeight);		// 框框边框
		// The frame is drawn while sliding too. Text appears only once boxX is 0.
		g2d.fillRectColor(0xD9F1FF, boxX + 5, boxY + 5, 166, boxHeight - 10);		// 框框内部

		// Draw the text
		if (boxX == 0) 
        {
			if (charIndex > charWraped) 
            {
				// The previous row is shown in full and the current row partially. For charIndex
				// 15 and 12 per row: row 0 in full, then 4 characters of row 1.
				int _line = charIndex / charWraped;
				int _moduleline = charIndex % charWraped;
				
				// 1st line
				g.textRenderer.drawOutlined(g2d, text[_line - 1], x, y, Graphics.LEFT
						| Graphics.TOP, 0x000000, -1);
				// 2nd line
				if (_moduleline >= text[_line].length()) 
                {
					g.textRenderer.drawOutlined(g2d, text[_line].substring(0,
							(text[_line]).length()), x, (y + this.g.textRenderer
							.getLineHeight()), Graphics.LEFT | Graphics.TOP, 0x000000,
							-1);
				} 
                else 
                {
					g.textRenderer.drawOutlined(g2d, text[_line].substring(0,
							_moduleline + 1), x, (y + this.g.textRenderer.getLineHeight()),
							Graphics.LEFT | Graphics.TOP, 0x000000, -1);
				}
			} 
            else if (charIndex > text[0].length()) 
            {
				// First line read
				g.textRenderer.drawOutlined(g2d, text[0].substring(0, (text[0])
						.length()), x, y, Graphics.LEFT | Graphics.TOP, 0x000000, -1);
			} 
            else 
            {
				// First line still reading
				g.textRenderer.drawOutlined(g2d, text[0].substring(0, charIndex), x, y,
						Graphics.LEFT | Graphics.TOP, 0x000000, -1);
			}
			g.frameCursor.draw(g2d, 165, 205, false, false);
		}
	}

	/**
	 * 前进对话框状态
	 */
	private void advance() 
	{
		// Interdiction d'agir
		if (closed) 
        {
			return;
		}
		
		// Advancement
		if (waiting) 
        {
			// User wants to force the box dispparition ?
			if (g.firePressed) 
            {
				// The press resumes typing unless the text has reached its end, in which case the
				// box closes.
				if (charIndex < textcharlen - 1) 
                {
					waiting = false;
				} 
                else 
                {
					closed = true;
				}
				
				g.confirm();
			}
		} 
        else 
        {
			// User wants to sprint showing the text at the max
			if (g.firePressed) 
            {
				// Fire jumps to the last character of the current row. With 12 per row, index 5
				// becomes 11.
				charIndex = charWraped * ((charIndex / charWraped) + 1) - 1;
                if (charIndex > charWraped) 
                {
					waiting = true;
				}
				g.confirm();
			}
		}
	}
}
