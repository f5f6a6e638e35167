package jdev;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The texts, images and layout of the menus, and the drawing of sprites and panels. */
final class UiDraw {

    // Every image is a strip of ten equal cells.
    private static final int CELLS = 10;

    // Menu 7's points around the screen centre: part 1 the money box (its x is taken from the
    // right edge), part 2 the top and part 3 the bottom of the list.
    private static final short[][] LAYOUT = { { 70, 76 }, { -80, -80 }, { -80, 68 } };

    static final String[] textTable = new String[36];
    static final Font font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    static Image dotImage;
    static Image selectorImage;
    static Image arrowImage;

    // text.txt holds one entry a line, as index=text, with '|' where the entry breaks its line.
    static {
        try {
            InputStream in = UiDraw.class.getResourceAsStream( "/text.txt" );
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for ( int b; ( b = in.read() ) != -1; ) bytes.write( b );
            String[] lines = TextUtil.split( new String( bytes.toByteArray(), "UTF-8" ), '\n' );
            for ( int i = 0; i < lines.length; i++ ) {
                int eq = lines[i].indexOf( '=' );
                if ( eq > 0 ) textTable[Integer.parseInt( lines[i].substring( 0, eq ) )] = lines[i].substring( eq + 1 ).replace( '|', '\n' );
            }
            dotImage = Image.createImage( "/dot.png" );
            selectorImage = Image.createImage( "/selector.png" );
            arrowImage = Image.createImage( "/arrow.png" );
        }
        catch ( IOException e ) {
            throw new RuntimeException( e.toString() );
        }
    }

    // With g null, the screen point {x, y} of `part` of the menu's layout around (x, y).
    static short[] measureSprite( Graphics g, Image image, int x, int y, int menu, int part ) {
        return new short[] { (short) ( x + LAYOUT[part - 1][0] ), (short) ( y + LAYOUT[part - 1][1] ) };
    }

    // Draws cell `frame` of the image, its top centre at x, y; transform -1 is none.
    static void drawSprite( Graphics g, Image image, int x, int y, int frame, int transform, Object extra ) {
        int w = image.getWidth() / CELLS;
        g.drawRegion( image, frame * w, 0, w, image.getHeight(), Math.max( transform, 0 ), x, y, Graphics.TOP | Graphics.HCENTER );
    }

    static void drawPanel( Graphics g, int x, int y, int w, int h, int fill, int arcW, int arcH, int line, int a, int b ) {
        g.setColor( fill );
        g.fillRoundRect( x, y, w, h, arcW, arcH );
        g.setColor( line );
        g.drawRoundRect( x, y, w, h, arcW, arcH );
    }
}
