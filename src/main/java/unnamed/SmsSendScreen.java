/*
 * Shows a paged text prompt asking the user to send messages until Progress.sent reaches the
 * record's serviceType, then shows the price text instead. draw and onKey both dispatch on the
 * state byte: 1 is the prompt, 0 is sending, 27 the help page, 29 the cancelled page and 30 the
 * price page. A soft-key press starts a thread that runs doSend, which waits for the sender's
 * check result and sets the next state from it. Each draw of a text page rebuilds lines and
 * lineCount through splitLines, and the scroll keys read them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import main.TYApp;

public final class SmsSendScreen {
    
    /**
     * Loaded from record 1 in the constructor; supplies the service name, required count, contact,
     * price and help texts, and the send result.
     */
    private ProductInfo sender = new ProductInfo();
    
    public Progress stats = new Progress();
    
    /**
     * Starts at 1, so the first draw shows the prompt, or the price page if enough messages were
     * already sent.
     */
    public byte state = 1;
    /**
     * Index of the first line shown; only keys -1 and -2 in state 1 move it, and doSend resets it
     * to 0.
     */
    private byte scrollOffset = 0;
    private byte linesPerPage = 9;
    private String[] lines;
    private int lineCount;
    public Font font = Font.getFont(0, 0, 8);
    public boolean dismissed = false;
    public TextRenderer textPaint = new TextRenderer(font);

    public SmsSendScreen(TYApp app) {
        this.sender.readRecord(1);
    }
    
    public final void draw(GraphicsHelper g) {
        g.setFont(this.textPaint);
        switch(this.state) {
            case 0:
                drawSending(g);
                return;
            case 1:
                // once every required message is sent, switch to state 30 and draw its page
                if(Progress.sent >= this.sender.serviceType) {
                    // No break follows, so control falls into case 30 and draws the price page in
                    // this same call.
                    this.state = 30;
                } else {
                    drawMain(g);
                    return;
                }

            case 30:
                drawList(g);
                return;
            case 27:
                drawFailed(g);
                return;
            case 29:
                drawCancelled(g);
                return;                
        }
    }

    /**
     * State 0 has no case, so keys are ignored while a send runs. In state 29, key -7 returns to
     * the prompt. In state 30, -7 clears dismissed. In state 27, -6 retries and -7 returns to the
     * prompt.
     */
    public final void onKey(int key) {
        switch(this.state) {
            case 1:
                onKeyMain(key);
                break;
            case 29:
                onKeySending(key);
                break;
            case 30:
                onKeyCancelled(key);
                break;            
            case 27:
                onKeyList(key);
                break;
        }        
        TYApp.app.m_canvas.repaint();        
    }

    /**
     * Result -1 or 2 leads to the help page 27, and 2 also loads errorReasons into lines. Result 0
     * counts one message, stores the count under "payRecode" and returns to 1. Result 1 shows page
     * 29. Any other value leaves state 0.
     */
    private void doSend() {
        this.scrollOffset = 0;
        this.state = 0;
        byte resp = this.sender.getCheckResult();
        switch(resp) {
            case -1:
                this.state = 27;
                break;
            case 0:
                // Progress.sent is static, so the count is not tied to this screen instance.
                Progress.sent++;
                Progress.record(Progress.sent, "payRecode");
                this.state = 1;
                TYApp.app.m_canvas.repaint();
                return;
            case 1:
                this.state = 29;
                return;
            case 2:
                this.state = 27;
                this.lines = ProductInfo.errorReasons;
                return;
        }
    }
    
    private void drawMain(GraphicsHelper g) {
        g.fillRectColor(0, 0, 0, 176, 220);
        g.setColor(0xFFFFFF);
        // Rebuilt each frame so the counts follow Progress.sent; with serviceType 3 and sent 1 it
        // reports 1 sent and 2 still needed.
        this.lines = splitLines(this.sender.serviceName 
            + "您已发送" + Progress.sent 
            + "条，还需发送" + (sender.serviceType - Progress.sent) + "条。" 
            + this.sender.contactInfo);
        for(int i=0; i < this.linesPerPage; i++) {
            if(i < this.lineCount) {
                // onKeyMain keeps scrollOffset + linesPerPage within lines.length, so this index
                // stays in range.
                g.drawString(this.lines[i + this.scrollOffset], 10, i*20, 0);
            }
        }
        g.drawString("发送", 2, 218, 36);
        g.drawString("退出", 174, 218, 40);
        g.drawString("上/下", 68, 218, 36);
    }

    private static void drawSending(GraphicsHelper g) {
        g.fillRectColor(0, 0, 0, 176, 220);
        g.setColor(0xFFFFFF);
        g.drawString("发送中,请稍后...", 88, 102, 17);
    }

    private static void drawCancelled(GraphicsHelper g) {
        g.fillRectColor(0, 0, 0, 176, 220);
        g.setColor(0xFFFFFF);
        g.drawString("已取消发送", 88, 110, 17);
        g.drawString("返回", 174, 218, 40);
    }

    private void drawList(GraphicsHelper g) {
        g.fillRectColor(0, 0, 0, 176, 220);
        g.setColor(0xFFFFFF);
        this.lines = splitLines(this.sender.priceText);
        for(int i=0; i < this.linesPerPage; i++) {
            if(i < this.lineCount) {
                g.drawString(this.lines[i + this.scrollOffset], 10, i*26, 0);
            }
        }
        g.drawString("返回", 174, 218, 40);
    }

    private void drawFailed(GraphicsHelper g) {
        g.fillRectColor(0, 0, 0, 176, 220);
        g.setColor(0xFFFFFF);
        this.lines = splitLines(this.sender.helpText);
        for(int i=0; i < this.linesPerPage; i++) {
            if(i < this.lineCount) {
                g.drawString(this.lines[i + this.scrollOffset], 10, i*26, 0);
            }
        }
        g.drawString("重试", 2, 218, 36);
        g.drawString("返回", 174, 218, 40);
    }

    private void onKeyMain(int key) {
        if(key == -6) {
            // Set before the thread starts, so the next repaint shows the sending message while
            // doSend waits.
            this.state = 0;
            new Thread()
            {
                private final SmsSendScreen screen;
                
                {
                    
                    this.screen = SmsSendScreen.this;
                }
                
                public final void run() {
                    doSendAsync(this.screen);
                    TYApp.app.m_canvas.repaint();            
                }
            }.start();
            return;
        }
        if(key == -7) {            
            // No return follows, so the scroll checks below still run for this key.
            TYApp.app.destroyApp(true);
        }
        if((key == -1) && (this.scrollOffset > 0)) {
            this.scrollOffset--;
        }
        if(key == -2) {
            // Scrolls only while another line lies past the page; with 12 lines and 9 per page the
            // offset stops at 3.
            if(this.scrollOffset + this.linesPerPage < this.lines.length) {
                this.scrollOffset++;
            }
        }
    }

    private void onKeySending(int key) {
        if(key == -7) {
            this.state = 1;
        }
    }

    private void onKeyCancelled(int key) {
        if(key == -7) {
            this.dismissed = false;
        }
    }

    private void onKeyList(int key) {
        if(key == -6) {
            this.state = 0;
            new Thread()
            {
                private final SmsSendScreen screen;

                {
                    
                    this.screen = SmsSendScreen.this;
                }

                public final void run() {
                    // This thread does not repaint afterwards; doSend repaints by itself only on
                    // result 0.
                    SmsSendScreen.doSendAsync(screen);
                }
            }.start();
            return;
        }
        if(key == -7) {
            this.state = 1;
        }
    }

    /**
     * Cuts text into 10-character pieces, the last possibly shorter: 23 characters give pieces of
     * 10, 10 and 3. It also sets lineCount, so empty text gives no lines and lineCount 0.
     */
    private String[] splitLines(String text) {
        Vector v = new Vector();
        int start;
        int len = text.length();
        for(start = 0; start < len; start += 10) {
            int end = start + 10;
            if(end > len) {
                end = len;
            }
            v.addElement(text.substring(start, end));
        }
        String[] result = new String[v.size()];
        this.lineCount = v.size();
        for(int i=0; i < this.lineCount; i++) {
            result[i] = (String)v.elementAt(i);
        }
        return result;
    }

    /**
     * Static entry used by both worker threads to run the private doSend on the given screen.
     */
    public static void doSendAsync(SmsSendScreen screen) {
        screen.doSend();
    }  
}
