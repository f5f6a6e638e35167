/*
 * Runs the game inside a headless MicroEmulator with an in-memory record store, then drives the
 * training menu by calling keyPressed directly. Each test builds a fresh GameContext after
 * deleting the saved game and checks the menu's selection fields, the game state, the text of the
 * Alert that DialogUtil puts on the display, and pixels painted into an off-screen image. The last
 * test ends the MIDlet and starts the program again, so that the tests after it still have a
 * running MIDlet and display.
 */
package jdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class TrainingMenuTest {

    /**
     * Negative game-key codes; UP and DOWN are the -1 and -2 cases that TextUtil.wrap steps by.
     */
    static final int BACK = -7, SELECT = -5, UP = -1, DOWN = -2;
    /**
     * BAR is the outline colour and PANEL is the fill colour that drawHeader uses.
     */
    static final int BAR = 0xD09568, PANEL = 0xFFE9BD, POINTER = 0xC83020, ARROW = 0x2050C8;
    static MIDlet midlet;
    static GameContext started;

    @BeforeClass
    public static void startProgram() throws Exception {
        System.setProperty( "java.awt.headless", "true" );
        // The MIDlet is loaded by the system class loader, so the test sees the same static
        // fields, such as MenuScreen.currentMenu.
        Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "jdev.GameMidlet" } );
        midlet = MIDletBridge.getCurrentMIDlet();
        while ( ( started = (GameContext) Display.getDisplay( midlet ).getCurrent() ) == null ) Thread.sleep( 50 );
    }

    // A new game, made as GameMidlet makes it, with no saved game behind it.
    static GameContext newGame() throws Exception {
        // listRecordStores returns null when no store exists; otherwise the store is deleted, so
        // GameState starts from defaults.
        if ( RecordStore.listRecordStores() != null ) RecordStore.deleteRecordStore( "game" );
        // The new canvas opens menu 7 and starts its own frame thread, but it is never made the
        // current display.
        return new GameContext( midlet );
    }

    static GameContext press( GameContext ctx, int... keys ) {
        // Keys are handled on the test thread, one after another, so state can be checked as soon
        // as this returns.
        for ( int key : keys ) ctx.keyPressed( key );
        return ctx;
    }

    static TrainingMenu menu( GameContext ctx ) {
        return (TrainingMenu) ctx.menuItems.lastElement();
    }

    static String dialog() {
        // Throws ClassCastException when the current display is not an Alert, for example when no
        // dialog has been shown.
        return ( (Alert) Display.getDisplay( midlet ).getCurrent() ).getString();
    }

    static Image paint( GameContext ctx ) {
        // Resets the frame counter that the menu thread advances, so whatever is drawn from it
        // looks the same on every call.
        ctx.ticks[0] = 0;
        Image image = Image.createImage( TextUtil.SCREENWIDTH, TextUtil.SCREENHEIGHT );
        ctx.paint( image.getGraphics() );
        return image;
    }

    static int pixel( Image image, int x, int y ) {
        int[] rgb = new int[1];
        image.getRGB( rgb, 0, 1, x, y, 1, 1 );
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void startOpensTheMenuWithBarsPointerMoneyBoxAndArrow() {
        Image screen = paint( started );
        for ( int row = 0; row < 5; row++ ) assertEquals( BAR, pixel( screen, 32, 48 + 26 * row ) );
        assertEquals( PANEL, pixel( screen, 32, 170 ) );
        assertEquals( POINTER, pixel( screen, 132, 57 ) );
        assertEquals( PANEL, pixel( screen, 150, 190 ) );
        // The bottom of the list is LAYOUT part 3, the screen centre 110 plus 68, which is 178, so
        // the arrow sits just below it.
        assertEquals( ARROW, pixel( screen, 84, 179 ) );
        assertTrue( ARROW != pixel( screen, 84, 36 ) );
    }

    @Test
    public void downArrowShowsWhileLastRowIsHiddenAndUpArrowWhileFirstIs() throws Exception {
        GameContext ctx = press( newGame(), DOWN );
        assertEquals( ARROW, pixel( paint( ctx ), 84, 179 ) );
        press( ctx, UP, UP );
        Image screen = paint( ctx );
        // Starting from row 0: DOWN goes to 1, UP to 0, and UP again wraps to the last row, 5,
        // where no rows are hidden below.
        assertTrue( ARROW != pixel( screen, 84, 179 ) );
        assertEquals( ARROW, pixel( screen, 84, 36 ) );
    }

    @Test
    public void keysMoveAndWrapInTheListAndTheSubMenu() throws Exception {
        GameContext ctx = press( newGame(), DOWN, Canvas.KEY_NUM8 );
        assertEquals( 2, menu( ctx ).selectedIndex );
        press( ctx, Canvas.KEY_NUM2, UP, UP );
        // 2 minus three steps is -1, which wraps to 5, so the list has six rows.
        assertEquals( 5, menu( ctx ).selectedIndex );
        // DOWN wraps 5 back to 0 and SELECT opens a sub-menu, so the following keys move
        // subSelected (0, 1, 2, then 1) and leave selectedIndex at 0.
        press( ctx, DOWN, SELECT, DOWN, DOWN, Canvas.KEY_NUM2 );
        assertEquals( 1, menu( ctx ).subSelected );
        assertEquals( 0, menu( ctx ).selectedIndex );
        // The right key adds the step: 1 + 2 = 3. Left gives 0 - 2 = -2, and (-2 % 6 + 6) % 6 = 4.
        assertEquals( 3, TextUtil.wrap( 1, 6, -4, 2 ) );
        assertEquals( 4, TextUtil.wrap( 0, 6, Canvas.KEY_NUM4, 2 ) );
    }

    @Test
    public void selectOpensSubMenusOneToThreeDrawnOverTheList() throws Exception {
        // KEY_NUM5 and key -6 open a sub-menu just as SELECT does; each sub-menu number is its row
        // plus one.
        GameContext ctx = press( newGame(), Canvas.KEY_NUM5 );
        assertEquals( 1, menu( ctx ).subMenu );
        assertEquals( 0, pixel( paint( ctx ), 13, 110 ) );
        press( ctx, BACK, DOWN, SELECT );
        assertEquals( 2, menu( ctx ).subMenu );
        press( ctx, BACK, DOWN, -6 );
        assertEquals( 3, menu( ctx ).subMenu );
    }

    @Test
    public void energyRowsBuyTheirLevelAndPlaceItem99BesideThePlayer() throws Exception {
        GameContext ctx = press( newGame(), SELECT, SELECT );
        assertEquals( 2, ctx.state.trainingLevels[0] );
        assertEquals( "\u5347\u7ea7\u6210\u529f", dialog() );
        press( ctx, DOWN, SELECT );
        assertEquals( "\u5df2\u7ecf\u8d2d\u4e70\u8d85\u7ea7\u80fd\u91cf", dialog() );

        ctx = press( newGame(), SELECT, DOWN, SELECT );
        assertEquals( 1, ctx.state.trainingLevels[0] );
        // The player starts at (0, 0) and the only spawn offset is {1, 0}, so the item lands on
        // cell (1, 0).
        short[] spot = (short[]) ctx.map.pendingItems.elementAt( 0 );
        assertEquals( "99 1 0 6 10", spot[0] + " " + spot[1] + " " + spot[2] + " " + spot[3] + " " + spot[4] );
        press( ctx, SELECT );
        assertEquals( "\u5df2\u7ecf\u8d2d\u4e702\u500d\u80fd\u91cf\u69fd", dialog() );
        assertEquals( 1, ctx.map.pendingItems.size() );
    }

    @Test
    public void item99IsNotPlacedWhenThePlayerHoldsOne() throws Exception {
        GameContext ctx = newGame();
        // Its id and its fields 3 and 4 match the values that hasItem compares.
        ctx.player.items.addElement( new short[] { 99, 0, 0, 6, 10 } );
        press( ctx, SELECT, DOWN, SELECT );
        assertEquals( 0, ctx.map.pendingItems.size() );
    }

    @Test
    public void experienceRowsBuyFiveAndTwoTimes() throws Exception {
        GameContext ctx = press( newGame(), DOWN, SELECT, SELECT );
        assertEquals( 4, ctx.state.trainingLevels[1] );
        press( ctx, SELECT );
        assertEquals( "\u76ee\u524d\u7ecf\u9a8c\u500d\u6570\u5df2\u4e3a5\u500d", dialog() );

        ctx = press( newGame(), DOWN, SELECT, DOWN, SELECT );
        assertEquals( 1, ctx.state.trainingLevels[1] );
        press( ctx, SELECT );
        assertTrue( dialog().startsWith( "\u4e3a\u60a8\u6240\u60f3" ) );
    }

    @Test
    public void moneyRowsAddThirtyAndTenThousandUpTo999999() throws Exception {
        GameContext ctx = press( newGame(), DOWN, DOWN, SELECT, SELECT );
        assertEquals( 30000, ctx.player.money );
        assertEquals( "\u5347\u7ea7\u6210\u529f", dialog() );
        press( ctx, DOWN, SELECT );
        assertEquals( 40000, ctx.player.money );
        ctx.player.money = 980000;
        press( ctx, UP, SELECT );
        // 980000 + 30000 would be 1010000, so the money is capped at 999999.
        assertEquals( 999999, ctx.player.money );
        press( ctx, DOWN, SELECT );
        assertEquals( 999999, ctx.player.money );
    }

    @Test
    public void levelUpGivesTwoThenFourLevelsAndStopsAt99() throws Exception {
        // UP three times from row 0 wraps to 5, then goes to 4, then to 3, the level-up row, which
        // acts at once with no sub-menu.
        GameContext ctx = press( newGame(), UP, UP, UP, SELECT );
        assertEquals( 2, ctx.player.stats[5] );
        press( ctx, SELECT );
        assertEquals( 6, ctx.player.stats[5] );
        ctx.player.stats[5] = 99;
        press( ctx, SELECT );
        assertEquals( 99, ctx.player.stats[5] );
        assertEquals( "\u7b49\u7ea7\u5df2\u7ecf\u6700\u9ad8", dialog() );

        Player player = new Player();
        // limits[1] grows by 100 times each new level, reaching 50 × 99 × 100 = 495000 at level
        // 99, below 1000000, so only the cap of 99 ends the loop.
        player.addValue( 1000000, true );
        assertEquals( 99, player.stats[5] );
    }

    @Test
    public void oneTimePurchaseIsBoughtOnce() throws Exception {
        GameContext ctx = press( newGame(), UP, UP, SELECT );
        assertEquals( 1, ctx.state.trainingLevels[3] );
        assertEquals( "\u5347\u7ea7\u6210\u529f", dialog() );
        press( ctx, SELECT );
        assertEquals( "\u5df2\u7ecf\u8d2d\u4e70", dialog() );
    }

    @Test
    public void purchasesTakeTheirItemAndSurviveARestart() throws Exception {
        GameContext ctx = newGame();
        ctx.player.items.addElement( new short[] { 4, 0, 0, 0, 0 } );
        ctx.player.items.addElement( new short[] { 4, 0, 0, 0, 0 } );
        // Three presses on row 5 raise vitality and use up both records of item 4.
        press( ctx, UP, SELECT, SELECT, SELECT );
        assertEquals( 42, ctx.player.vitality );
        assertEquals( 0, ctx.player.items.size() );
        ctx.player.items.addElement( new short[] { 1, 0, 0, 6, 10 } );
        press( ctx, DOWN, SELECT, DOWN, SELECT );

        // Built without deleting the store, so GameState reads back the record the purchases
        // saved.
        GameContext restarted = new GameContext( midlet );
        assertEquals( 42, restarted.player.vitality );
        assertEquals( 1, restarted.state.trainingLevels[0] );
        assertEquals( 0, restarted.player.items.size() );
        assertEquals( 1, restarted.map.pendingItems.size() );
    }

    @Test
    public void findSpotTakesTheNearestFreeCellInsideTheMap() throws Exception {
        GameContext ctx = newGame();
        short[] out = new short[2];
        ctx.map.pendingItems.addElement( new short[] { 99, 3, 2, 6, 10 } );
        ctx.findSpot( 3, 2, out );
        // The cell at (3, 2) is taken, so the nearest free cell is one step away.
        assertEquals( 1, Math.abs( out[0] - 3 ) + Math.abs( out[1] - 2 ) );
        // Outside the map, the corner (0, 15) is nearest: 3² + 5² = 34. Since only a strictly
        // smaller distance replaces the best so far, the first cell found at that distance stays.
        ctx.findSpot( -3, 20, out );
        assertEquals( "0 15", out[0] + " " + out[1] );
    }

    @Test
    public void backClosesTheSubMenuThenLeavesTheMenuAndEndsTheMidlet() throws Exception {
        GameContext ctx = press( newGame(), SELECT, BACK );
        assertEquals( 0, menu( ctx ).subMenu );
        press( ctx, BACK );
        assertEquals( 0, ctx.menuItems.size() );
        // Leaving menu 7 calls notifyDestroyed, so the emulator no longer runs this MIDlet.
        assertNotSame( midlet, MIDletBridge.getCurrentMIDlet() );
        // Starts the program again, so tests that run after this one still have a running MIDlet
        // and a `started` canvas.
        startProgram();
    }
}
