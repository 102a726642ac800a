package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * TextRenderer 负责文本渲染
 * 支持文本换行、对齐和描边效果
 */
public final class TextRenderer {
	private int padding;
	private int lineHeight;

	// 字体
	public Font font = null;

	/**
	 * 构造函数
	 * @param _font 字体对象，为null时使用默认字体
	 */
	public TextRenderer(Font _font) {
		if (null == _font) {
			font = Font.getDefaultFont();
		} else {
			font = _font;
		}
		padding    = 2;
		// Raw font height. getLineHeight() adds the 2 px padding, but centring in drawOutlined
		// uses this raw value.
		lineHeight = font.getHeight();
	}

	/**
	 * 获取字符宽度
	 * @param c 字符
	 * @return 字符宽度
	 */
	public final int charWidth(char c) {
		return font.charWidth(c);
	}
	
	/**
	 * 获取行高（包含内边距）
	 * @return 行高
	 */
	public final int getLineHeight() {
		return padding + lineHeight;
	}
	
	/**
	 * 获取字符串宽度
	 * @param str 字符串
	 * @return 字符串宽度
	 */
	private int stringWidth(String str) {
		return (null != font) ? font.stringWidth(str) : 0;
	}
	
	/**
	 * 绘制带描边的文字
	 * @param g 图形上下文
	 * @param str 绘制字符串
	 * @param x 绘制区域x坐标
	 * @param y 绘制区域y坐标
	 * @param anchor 锚点
	 * @param colorIn 字符填充色
	 * @param colorOut 字符描边色（-1表示无描边）
	 */
	public final void drawOutlined(GraphicsHelper g, String str, int x, int y, int anchor,
			int colorIn, int colorOut) {
		int _x = x;
		int _y = y;
		
		int _anchorH = Graphics.LEFT;
		int _anchorV = Graphics.TOP;
		if ((anchor & Graphics.HCENTER) != 0x0) {
			_anchorH = Graphics.HCENTER;
		} else if ((anchor & Graphics.RIGHT) != 0x0) {
			_anchorH = Graphics.RIGHT;
		}
		// MIDP drawString does not accept VCENTER for text. It is drawn as TOP, shifted up half a
		// line, so a 16 px font moves up 8.
		if ((anchor & Graphics.VCENTER) != 0x0) {
			_anchorV = Graphics.TOP;
			_y -= (lineHeight >> 1);
		} else if ((anchor & Graphics.BOTTOM) != 0x0) {
			_anchorV = Graphics.BOTTOM;
		}
		int _anchor = _anchorH | _anchorV;
		
		// 设置字体
		g.setFont(this);
		
		// 描边
		if (colorOut != -1) {
			// Four 1 px offset copies are drawn first, so the fill drawn last sits on top. -1
			// skips the outline.
			g.setColor(colorOut);
			g.drawString(str, (_x - 1), _y, _anchor);
			g.drawString(str, (_x + 1), _y, _anchor);
			g.drawString(str, _x, (_y - 1), _anchor);
			g.drawString(str, _x, (_y + 1), _anchor);
		}
		
		// 字符
		g.setColor(colorIn);
		g.drawString(str, (_x), _y, _anchor);
	} 
	
	/**
	 * 绘制自动换行文字
	 * @param g 图形上下文
	 * @param str 绘制字符串
	 * @param x 绘制区域x坐标
	 * @param y 绘制区域y坐标
	 * @param width 换行宽度
	 * @param anchor 锚点方式
	 * @param colorIn 字符填充色
	 * @param colorOut 字符描边色（-1表示无描边）
	 * @return 占用高度
	 */
	public final int drawWrapped(GraphicsHelper g, String str, int x, int y,
			int width, int anchor, int colorIn, int colorOut) {

        int _x = x;
        int _y = y;
        int _w = width;

    	int _numberLine = 0;
    	int _anchor = Graphics.TOP | Graphics.LEFT;
    	int _width = stringWidth(str);
    	int[][] _lines = null;

    	/************************************************************
    	 ************************************************************
    	 *	自动换行
    	 ************************************************************/
		// 换行
		if (_width > _w) {
			_lines = splitLines(str, _w);
			_numberLine = _lines.length;
			// From here _width holds the block height, not the text width.
			_width = _numberLine * getLineHeight();

			// X
			if ((anchor & Graphics.RIGHT) != 0x0) {
				_anchor = Graphics.TOP | Graphics.RIGHT;
				_x += _w;
			} else if ((anchor & Graphics.HCENTER) != 0x0) {
				_anchor = Graphics.TOP | Graphics.HCENTER;
				_x += (_w >> 1);
			}

			// Y
			if ((anchor & Graphics.BOTTOM) != 0x0) {
				_y -= _width;
			} else if ((anchor & Graphics.VCENTER) != 0x0) {
				_y -= (_width >> 1);
			}

			// dot-and-draw
			for (int _i = 0; _i < _numberLine; _i++) {
				drawOutlined(g, str.substring(_lines[_i][0], _lines[_i][1]),
						_x, (_y + (_i * getLineHeight())), _anchor | Graphics.TOP,
						colorIn, colorOut);
			}
		}
		// 不换行
		else {

			// X
			if ((anchor & Graphics.RIGHT) != 0x0) {
				_anchor = Graphics.TOP | Graphics.RIGHT;
				_x += _w;
			} else if ((anchor & Graphics.HCENTER) != 0x0) {
				_anchor = Graphics.TOP | Graphics.HCENTER;
				_x += (_w >> 1);
			}

			// Y
			if ((anchor & Graphics.BOTTOM) != 0x0) {
				_y -= getLineHeight();
			} else if ((anchor & Graphics.VCENTER) != 0x0) {
				_y -= (getLineHeight() >> 1);
			}

			// dot
			drawOutlined(g, str, _x, _y, _anchor | Graphics.TOP,
                         colorIn, colorOut);
			_numberLine = 1;
		}
		
		return (_numberLine * getLineHeight());
	}

	/**
	 * 绘制指定区域内文字，超出区域宽度时自动换行
	 * 
	 * @param g 图形上下文
	 * @param str 绘制字符串
	 * @param x 绘制区域x坐标
	 * @param y 绘制区域y坐标
	 * @param w 绘制区域宽度（同时为换行宽度）
	 * @param h 绘制区域高度
	 * @param anchor 锚点
	 * @param colorIn 字符填充色
	 * @param colorOut 字符描边色（-1表示无描边）
	 */
	public final void drawAligned(GraphicsHelper g, String str, int x, int y, int w, int h,
			int anchor, int colorIn, int colorOut) {
		int _x = x;
		int _y = y;
		
		int _numberLine = 0;
		int _anchor = Graphics.TOP | Graphics.LEFT;
		int _width = stringWidth(str);
		int[][] _lines = null;
		
		// The caller's clip is saved and restored at the end, so clipping to the region does not
		// leak out.
		int _clipX = g.getClipX();
		int _clipY = g.getClipY();
		int _clipW = g.getClipWidth();
		int _clipH = g.getClipHeight();

    	/************************************************************
    	 ************************************************************
    	 *	自动换行
    	 ************************************************************/
		// 换行
		if (_width > w) {
			_lines = splitLines(str, w);
			_numberLine = _lines.length;
			_width = _numberLine * getLineHeight();
			
			// X
			if ((anchor & Graphics.RIGHT) != 0x0) {
				_anchor = Graphics.TOP | Graphics.RIGHT;
				_x += w;
			} else if ((anchor & Graphics.HCENTER) != 0x0) {
				_anchor = Graphics.TOP | Graphics.HCENTER;
				_x += (w >> 1);
			}
			
			// Y
			if ((anchor & Graphics.BOTTOM) != 0x0) {
				// Aligns the bottom of the whole wrapped block with the bottom of the region.
				_y = _y + h - _width;
			} else if ((anchor & Graphics.VCENTER) != 0x0) {
				_y = _y + (h >> 1) - (_width >> 1);
			}
			
			// 设置裁剪区域
			g.setClip(x, y, w, h);
			
			// dot-and-draw
			for (int _i = 0; _i < _numberLine; _i++) {
				drawOutlined(g, str.substring(_lines[_i][0], _lines[_i][1]),
				_x, (_y + (_i * getLineHeight())), _anchor | Graphics.TOP,
				colorIn, colorOut);
			}
		}
		// 不换行
		else {
			
			// 设置裁剪区域
			g.setClip(x, y, w, h);
			
			// X
			if ((anchor & Graphics.RIGHT) != 0x0) {
				_x += w;
			} else if ((anchor & Graphics.HCENTER) != 0x0) {
				_x += (w >> 1);
			}
			
			// Y
			if ((anchor & Graphics.BOTTOM) != 0x0) {
				// Unlike the wrapped branch, the single line keeps the caller's anchor. Vertical
				// centring comes from drawOutlined's half-line shift.
				_y += h;
			} else if ((anchor & Graphics.VCENTER) != 0x0) {
				_y += (h >> 1);
			}
			
			// dot
			drawOutlined(g, str, _x, _y, anchor, colorIn, colorOut);
		}
		
		// 恢复裁剪区域
		g.setClip(_clipX, _clipY, _clipW, _clipH);
	}

    /**
     * 分割文本行
     * @param str 字符串
     * @param width 换行宽度
     * @return 分割后的行数组，每行为{起始下标, 结束下标, 长度}
     */
    private int[][] splitLines(String str, int width) {
    	
    	int[][] _lines = null;

    	/************************************************************
    	 ************************************************************
    	 *	[找] 换行截断点和行数
    	 ************************************************************/
    	Vector _vectorLine = new Vector();
    	// 下一行的起点和当前行的宽度
    	int _nextLine  = 0;
    	int _lineWidth = 0;

    	int _length = str.length();
    	int _ix = 0;
    	int _index = 0;
    	// Runs one step past the end, treating the end as a virtual '\n' so the last line is
    	// always emitted. A trailing '\n' in str adds an empty final line.
    	while (_index <= _length) {
    		char _c = (_index < _length) ? str.charAt(_index) : '\n';
    		// 查找换行的点
    		boolean _dot = false;
    		// 强制换行
    		if (_c == '\n') {
    			// A newline is never counted into the width.
    			_dot = true;
    		}
    		// 换行
    		else if (_index > _nextLine && (_lineWidth + charWidth(_c)) >= width) {
    			// _index > _nextLine puts at least one character on every line, so an over-wide
    			// glyph cannot loop forever. Because of >=, line width stays below width. At width
    			// 30 with 10 px glyphs, "abcd" splits into "ab" and "cd".
    			_dot = true;
    		}
    		// 更新行的宽度
    		else {
    			_lineWidth += charWidth(_c);
    		}

    		// 换行（因宽度换行时，当前字符留到下一行重新处理）
    		if (_dot) {
    	    	// Lines are half-open ranges [start, end) for substring.
    	    	_ix = _index;
    			//	强制换行
    			if (_c == '\n') {
    				// A forced break skips the '\n', so it belongs to neither line. A width break
    				// leaves _index in place, so that character starts the next line.
    				_index++;
    			}

    			int[] _line = {_nextLine, _ix, (_ix - _nextLine)};
    			_vectorLine.addElement(_line);

    			// 从下一个换行点开始
    			_nextLine  = _index;
    			_lineWidth = 0;
    			continue;
    		}
    		_index++;
    	}

    	// 行数组
    	_lines = new int[_vectorLine.size()][3];
    	for (int _i = 0, _size = _vectorLine.size(); _i < _size; _i++) {
    		_lines[_i] = (int[]) _vectorLine.elementAt(_i);
    	}
    	_vectorLine = null;

    	return _lines;
    }
}
