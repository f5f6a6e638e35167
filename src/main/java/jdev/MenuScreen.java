package jdev;

import javax.microedition.lcdui.Graphics;

/** A menu screen of the game: its state, and what the menus draw alike. */
abstract class MenuScreen {

    static int currentMenu;

    final GameContext ctx;
    GameState game;
    // [1] visible rows, [2] row height
    final byte[] layout = new byte[3];
    int itemCount;
    byte selectedIndex;
    byte subMenu;
    byte subSelected;

    MenuScreen( GameContext ctx ) {
        this.ctx = ctx;
    }

    abstract void paintMenu( Graphics g );

    abstract void handleCommand( int c );

    // The vertical distance from point partA of menuA's layout to point partB of menuB's.
    final int computeSpacing( int menuA, int partA, int menuB, int partB, boolean flag ) {
        return UiDraw.measureSprite( null, UiDraw.dotImage, TextUtil.SCREENWIDTH/2, TextUtil.SCREENHEIGHT/2, menuB, partB )[1]
            - UiDraw.measureSprite( null, UiDraw.dotImage, TextUtil.SCREENWIDTH/2, TextUtil.SCREENHEIGHT/2, menuA, partA )[1];
    }

    final void drawBackground( Graphics g, int menu, int part ) {
        g.setColor( 0x3A2418 );
        g.fillRect( 0, 0, TextUtil.SCREENWIDTH, TextUtil.SCREENHEIGHT );
    }

    // The money box, left and top at x, y: text entry `text` and the player's money.
    final void drawHeader( Graphics g, int x, int y, int text ) {
        UiDraw.drawPanel( g, x, y, 140, 22, 0xFFE9BD, 8, 8, 0, 5, 3 );
        TextUtil.drawText( UiDraw.textTable[text] + this.ctx.player.money, x + 6, y + 4, g, 0x5A362C, 0xD09568, 20 );
    }
}
