package jdev;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Screen size and text helpers. */
final class TextUtil {

    static final int SCREENWIDTH = 176;
    static final int SCREENHEIGHT = 220;

    static String[] split( String s, char c ) {
        Vector parts = new Vector();
        int start = 0;
        for ( int end; ( end = s.indexOf( c, start ) ) != -1; start = end + 1 ) {
            parts.addElement( s.substring( start, end ) );
        }
        parts.addElement( s.substring( start ) );
        String[] out = new String[parts.size()];
        parts.copyInto( out );
        return out;
    }

    // Draws s in colour with a one-pixel outline.
    static void drawText( String s, int x, int y, Graphics g, int colour, int outline, int anchor ) {
        g.setFont( UiDraw.font );
        g.setColor( outline );
        for ( int dx = -1; dx <= 1; dx++ ) {
            for ( int dy = -1; dy <= 1; dy++ ) g.drawString( s, x + dx, y + dy, anchor );
        }
        g.setColor( colour );
        g.drawString( s, x, y, anchor );
    }

    // Moves value by the key: up one back, down one on, left and right step back or on,
    // wrapping within 0 .. count - 1.
    static int wrap( int value, int count, int key, int step ) {
        switch ( key ) {
            case -1:
            case Canvas.KEY_NUM2: value--; break;
            case -2:
            case Canvas.KEY_NUM8: value++; break;
            case -3:
            case Canvas.KEY_NUM4: value -= step; break;
            case -4:
            case Canvas.KEY_NUM6: value += step; break;
            default: break;
        }
        return ( value % count + count ) % count;
    }
}
