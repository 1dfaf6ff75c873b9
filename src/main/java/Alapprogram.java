/*
 * Sets up the MIDlet. The constructor stores the instance and display in statics, applies an
 * optional service address and creates one shared WordCanvas. startApp shows the canvas, repaints
 * it synchronously, then calls initLayout.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Alapprogram extends MIDlet {
	public static WordCanvas canvas = null;
	
	public static Alapprogram app;
	public static Display display;
	
	public Alapprogram() {
		app = this;
		display = Display.getDisplay(this);
		
		// The JAD attribute API-URL, when set, points the client at another service address.
		String apiUrl = getAppProperty("API-URL");
		if (apiUrl != null)
			WebApiClient.baseUrl = apiUrl;
		
		if (canvas == null)
			canvas = new WordCanvas();
	}
	
	public void startApp() {
		display.setCurrent(canvas);
		refreshCanvas();
		
		canvas.initLayout();
	}
	
	public void pauseApp() {}
	public void destroyApp(boolean unconditional) {}
	
	public static void exit() {
		RepaintThread.stopped = true;
		app.destroyApp(true);
		app.notifyDestroyed();
		app = null;
	}
	
	/**
	 * serviceRepaints blocks until the queued paint finishes, so the canvas is drawn when this
	 * returns.
	 */
	public static void refreshCanvas() {
		if (canvas != null) {
			canvas.repaint();
			canvas.serviceRepaints();
		}
	}

}
