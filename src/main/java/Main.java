/*
 * MIDlet entry point. startApp sets up AppState, builds the splash canvas, reads name and snd from
 * bundled files, loads the skin and then shows the splash. destroyApp releases AppState.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet{
	public static Main midlet;
	public Display dsp;
	public SplashCanvas cnv;
	public static String name;
	public static String snd;
	
	public Main(){
		midlet = this; 
	}
	
	public void startApp() {
		AppState.init();
		
		cnv = new SplashCanvas();
		cnv.setFullScreenMode(true);
		
		// A missing file makes readText return an empty string, so the default applies.
		if ((name = IniReader.readText(getClass().getResourceAsStream("/xml/name.ini"))).length() == 0) name="Default";
		if ((snd = IniReader.readText(getClass().getResourceAsStream("/xml/sound.ini"))).length() == 0) snd="false";
		
		IniReader.loadSkin("/xml/skin.ini");
		
		dsp = Display.getDisplay(this);
		dsp.setCurrent(cnv);
	}
	public void pauseApp() {}
	public void destroyApp(boolean unconditional) {
		AppState.release();
		notifyDestroyed();
	}
}
