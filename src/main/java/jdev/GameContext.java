package jdev;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/** The game's canvas: holds the game, runs the open menu and hands it the screen and the keys. */
final class GameContext extends Canvas implements Runnable {

    final MIDlet midlet;
    final Player player = new Player();
    final GameMap map = new GameMap();
    final GameState state;
    // The open menu screens, the current one last
    final Vector menuItems = new Vector();
    // [0] counts frames
    final int[] ticks = new int[1];
    int flags;
    boolean needsRepaint;

    GameContext( MIDlet midlet ) {
        this.midlet = midlet;
        setFullScreenMode( true );
        state = new GameState( this );
        setMenu( 7, 0, true );
        new Thread( this ).start();
    }

    // Opens menu 7, the training menu; menu 0, the main menu, lies outside this program, so
    // leaving for it ends the MIDlet.
    void setMenu( int menu, int arg, boolean flag ) {
        MenuScreen.currentMenu = menu;
        if ( menu == 7 ) this.menuItems.addElement( new TrainingMenu( this ) );
        else this.midlet.notifyDestroyed();
    }

    public void run() {
        while ( !this.menuItems.isEmpty() ) {
            this.ticks[0]++;
            repaint();
            try {
                Thread.sleep( 100 );
            }
            catch ( InterruptedException e ) {
                return;
            }
        }
    }

    protected void paint( Graphics g ) {
        if ( this.menuItems.isEmpty() ) {
            g.setColor( 0 );
            g.fillRect( 0, 0, getWidth(), getHeight() );
        }
        else ( (MenuScreen) this.menuItems.lastElement() ).paintMenu( g );
    }

    protected void keyPressed( int key ) {
        if ( !this.menuItems.isEmpty() ) ( (MenuScreen) this.menuItems.lastElement() ).handleCommand( key );
        // The menu thread stops with the menu, so a closed menu asks for its last repaint here.
        if ( this.needsRepaint ) repaint();
    }

    // Takes up to count of item `item` out of the player's items.
    void deductItem( int item, int count ) {
        for ( int i = this.player.items.size() - 1; i >= 0 && count > 0; i-- ) {
            if ( ( (short[]) this.player.items.elementAt( i ) )[0] == item ) {
                this.player.items.removeElementAt( i );
                count--;
            }
        }
    }

    // Writes into out[0], out[1] the map cell nearest (x, y) that holds no pending item.
    void findSpot( int x, int y, short[] out ) {
        int best = Integer.MAX_VALUE;
        for ( int cx = 0; cx < GameMap.WIDTH; cx++ ) {
            cells:
            for ( int cy = 0; cy < GameMap.HEIGHT; cy++ ) {
                int d = ( cx - x ) * ( cx - x ) + ( cy - y ) * ( cy - y );
                if ( d >= best ) continue;
                for ( int i = 0; i < this.map.pendingItems.size(); i++ ) {
                    short[] item = (short[]) this.map.pendingItems.elementAt( i );
                    if ( item[1] == cx && item[2] == cy ) continue cells;
                }
                best = d;
                out[0] = (short) cx;
                out[1] = (short) cy;
            }
        }
    }

    // Redraws status box `part` (3 is the money box).
    void refresh( int part, boolean now ) {
        repaint();
    }
}
