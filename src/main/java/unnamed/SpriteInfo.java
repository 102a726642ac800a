/*
 * Holds one sprite entry read from a binary stream as three big-endian shorts (id, origin x,
 * origin y) followed by two flag bytes, and maps the two flip flags to an integer mode.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * SpriteInfo 存储精灵信息
 * 包括图片ID、原点坐标、翻转标志等
 */
public final class SpriteInfo 
{
	public short 	id = -1;
	public short 	originX = 0;
	public short 	originY = 0;
	public boolean 	flipH = false;
	public boolean 	flipV = false;

	/**
	 * 从数据流读取精灵信息
	 * @param _dis 数据输入流
	 * @return 精灵信息对象，读取失败返回null
	 */
	public static SpriteInfo read(DataInputStream _dis) 
	{
		try 
		{
			SpriteInfo _info = new SpriteInfo();
			_info.id 	= _dis.readShort();
			_info.originX = _dis.readShort();
			_info.originY = _dis.readShort();
			_info.flipH = (_dis.readByte() == 1);
			_info.flipV = (_dis.readByte() == 1);

			return _info;
		} 
		catch(Exception e) 
		{
			SysUtil.log("read sprite data error");
		}

		// Reached only when reading threw, so callers get null on a short or broken stream.
		return null;
	}
	
	/**
	 * 获取翻转模式
	 * @return 翻转模式值 (0: 不翻转, 2: 仅水平翻转, 1: 仅垂直翻转, 3: 水平和垂直翻转)
	 */
	public final int getFlipMode()
	{
		if (!flipH && !flipV) {
			return 0;
		} else if (flipH && !flipV) {
			return 2;
		} else if (!flipH && flipV) {
			return 1;
		} else {
			return 3;
		}
	}
}
