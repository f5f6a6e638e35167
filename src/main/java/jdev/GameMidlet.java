package jdev;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The start of the program: shows the game canvas, which opens the training menu. */
public class GameMidlet extends MIDlet {

    protected void startApp() {
        Display.getDisplay( this ).setCurrent( new GameContext( this ) );
    }

    protected void pauseApp() {
    }

    protected void destroyApp( boolean unconditional ) {
    }
}
