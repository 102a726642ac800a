/*
 * Acts as the MIDlet entry point: the constructor publishes the instance through the static app
 * field, and the first startApp call builds the Game canvas, runs its init and start, and only
 * then makes it the current Display. Later startApp calls, such as resumes after a pause, do
 * nothing because of the firstStart flag. getAppInfo fills the static name, version and locale
 * fields from the application properties and the system locale, and WebRequest hands a link to the
 * platform before ending the game.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.SmsSendScreen;

/**
 * TYApp 是 J2ME 应用程序的主类
 * 继承自 MIDlet，负责程序的生命周期管理
 */
public class TYApp extends MIDlet {
   
	public String url = "wap.mobilegames.example";
    
	public static TYApp app = null;
    //===================================
    public SmsSendScreen main = new SmsSendScreen(this);
	public Game m_canvas = null;
    private Display display = null;
    private boolean firstStart = true;
    
    public static String Version = null;   	
	public static String GameName = null;   	
	public static String Url = null;

    //==============
	// WebRequest Link
    public static final String LINK_PARAM = "WebLink";
   
    public static boolean WebRequest = false;
	public static boolean MultiLanguage = false;

	public static String Locale;
    
	//===================================
   
    public TYApp() {
		app = this;
	}
    
    /**
     * 程序启动时调用
     * 第一次启动时初始化游戏画布
     */
    public void startApp() {
    	if (firstStart) {
			try {
			m_canvas = new Game(this);			//创建游戏画布
			m_canvas.init();
			m_canvas.start();
			initDisplay();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when setup threw, so a failed start is not retried on a later resume.
			firstStart = false;
		}
    }

    /**
     * 程序暂停时调用
     */
    public void pauseApp() {
    }

    /**
     * 程序销毁时调用
     * @param unconditional 是否无条件销毁
     */
    public void destroyApp(boolean unconditional) {
		notifyDestroyed();
    }
	 
    /**
     * 初始化显示
     * 设置当前显示为游戏画布
     */
    public void initDisplay() {
		display = Display.getDisplay(this);
		display.setCurrent(m_canvas);
    }
    
    /**
     * 获取显示对象
     * @return Display对象
     */
    public Display getDisplay() {
        return display;
    }

    /**
     * 获取游戏画布
     * @return Game画布对象
     */
    public Game getCanvas()
    {
        return m_canvas;
    }
    
    /**
     * 从应用程序属性获取应用信息
     * 包括游戏名称、版本、区域设置
     */
	public void getAppInfo()
	{
	    try
	    {
	        GameName = getAppProperty("MIDlet-Name");
	        Version = getAppProperty("MIDlet-Version");
			Locale  = System.getProperty("microedition.locale"); 

			MultiLanguage = false;	//中英文(多语言支持)
	    } 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	}

	/**
     * Web请求处理
     * @param link Web链接
     */
	public void WebRequest(String link)
	{
		try
		{
			platformRequest(link);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs after the try block even when platformRequest threw an Exception, so the game exits
		// after any link request.
		m_canvas.exitGame();
	}
    
}
