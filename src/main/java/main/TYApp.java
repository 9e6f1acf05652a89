/*
 * Entry point of the MIDlet: on its first start it copies application properties and the device
 * locale into static fields, builds a MainCanvas, starts its thread and shows it. The static
 * fields are shared with the rest of the program. WebRequest hands a link to the platform and then
 * shuts the canvas down.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TYApp extends MIDlet {

    private MainCanvas canvas = null;
    private Display display = null;
    /**
     * Makes startApp run its setup only once, so a resume after pauseApp keeps the existing
     * canvas.
     */
    private boolean firstRun = true;

    public static String Version = null;
    public static String GameName = null;
    //WebLink
    public static String Url = null;
    public static final String LINK_PARAM = "WebLink";
    public static boolean WebRequest = false;
    //Language
    public static boolean MultiLanguage = false;
    public static String Locale = null;
    
    public String url = "http://games.example/gamecms/go/jpgd"; //gamecms请求路由，一般不需要修改

    @Override
    public void startApp() {
        if (firstRun) {
            try {
                getAppInfo();
                canvas = new MainCanvas(this);
                canvas.createPainter();
                canvas.startThread();
                // Runs after the canvas is built, because it makes that canvas the current screen.
                initDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared outside the try, so a failed setup is not retried on a later start.
            firstRun = false;
        }
    }

    @Override
    public void pauseApp() {
    }

    @Override
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void initDisplay() {
        display = Display.getDisplay(this);
        display.setCurrent(canvas);
    }

    public Display getDisplay() {
        return display;
    }

    public MainCanvas getCanvas() {
        return this.canvas;
    }
    
    public void getAppInfo() {
        try {
            GameName = getAppProperty("MIDlet-Name");
            Version = getAppProperty("MIDlet-Version");
            //语言
            Locale = System.getProperty("microedition.locale");
            MultiLanguage = false;
            //根据是否有web链接，设置WebRequest
            Url = getAppProperty(LINK_PARAM);
            // A link shorter than six characters, such as "abc", is treated as absent.
            if (Url != null && Url.length() >= 6) {
                WebRequest = true;
            } else {
                WebRequest = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void WebRequest(String link) {
        try {
            platformRequest(link);
            // The canvas is shut down whether or not platformRequest succeeds.
            canvas.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
            canvas.shutdown();
        }
    }


}
