package jdev;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/** Shows a text over the game for some seconds, then the game again. */
final class DialogUtil {

    private final GameContext ctx;

    private DialogUtil( GameContext ctx ) {
        this.ctx = ctx;
    }

    static DialogUtil dialogFor( GameContext ctx ) {
        return new DialogUtil( ctx );
    }

    void show( String text, Image image, int seconds ) {
        Alert alert = new Alert( null, text, image, null );
        alert.setTimeout( seconds * 1000 );
        Display.getDisplay( this.ctx.midlet ).setCurrent( alert, this.ctx );
    }
}
