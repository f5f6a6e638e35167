/*
 * Shows a six-item training menu as a scrolling list and runs the matching purchase when an item
 * is chosen. The constructor works out row height and visible row count from the current menu's
 * layout, paintMenu draws the list with an optional two-row sub-menu on top, and handleCommand
 * changes the selection, opens or closes sub-menus, or applies a purchase. selectedIndex, subMenu
 * and subSelected are shared by paint and input: subMenu 0 means the top list has focus, and 1 to
 * 3 picks a sub-menu. Every handled command saves the game state, and each command sets bit 0 of
 * ctx.flags, which the next paint clears.
 */
package jdev;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TrainingMenu extends MenuScreen {

	private static int m4Time = 0;

    public TrainingMenu( GameContext context ) {
        super( context );

        game = context.state;

        // Work out how many of the 6 options fit on screen
        int available = super.computeSpacing( MenuScreen.currentMenu, 2, MenuScreen.currentMenu, 3, true ) - 8;
        this.itemCount = 6;

        // Row height, never below 26
        this.layout[2] = (byte) ( available / this.itemCount );
        if ( this.layout[2] < 26 ) {
            this.layout[2] = 26;
        }

        // Set visible row count
        this.layout[1] = (byte) ( available / this.layout[2] );
        // A tall screen could fit more rows than there are items, so the count is capped at
        // itemCount.
        if ( this.layout[1] > this.itemCount ) {
            this.layout[1] = (byte) this.itemCount;
        } // Never more rows than menu items
    }

    final void paintMenu( Graphics g ) {

        // Background
        drawBackground( g, MenuScreen.currentMenu, 0 );

        // Bounds of the list area
        short[] topBounds = UiDraw.measureSprite( null, UiDraw.dotImage, TextUtil.SCREENWIDTH/2, TextUtil.SCREENHEIGHT/2, MenuScreen.currentMenu, 2 );
        short sX = topBounds[0], sY = topBounds[1];
        short[] bottomBounds = UiDraw.measureSprite( null, UiDraw.dotImage, TextUtil.SCREENWIDTH/2, TextUtil.SCREENHEIGHT/2, MenuScreen.currentMenu, 3 );
        short sY2 = bottomBounds[1];

            // The panel is centred horizontally by leaving the same sX margin on both sides.
            UiDraw.drawPanel( g, sX, sY, TextUtil.SCREENWIDTH - (sX<<1), sY2 - sY, 0xFFE9BD, 16, 16, 0, 5, 3 );

        // Selector position, -1 while nothing is highlighted
        int hX = -1, hY = -1;
        int y = 0;

        short onScreenRows = this.layout[1];

            // First visible row, scrolled so the selection stays on screen
            int pth = this.selectedIndex - onScreenRows + 1;
            if ( pth < 0 ) pth = 0;


        y = sY + 8;

        int rowHeight = this.layout[2];

        for ( int row = 0; row < onScreenRows; row++ ) {
            // With selectedIndex between 0 and itemCount - 1, row + pth stays below itemCount, so
            // the modulo never wraps in practice.
            int index = ( row + pth ) % this.itemCount;

            UiDraw.drawSprite( g, UiDraw.dotImage, TextUtil.SCREENWIDTH/2, y, 9, -1, null );
            // Item labels come from one newline-separated string in textTable[2], indexed by the
            // item number.
            final String t = TextUtil.split( UiDraw.textTable[2], '\n' )[index];

            // Centres the label by moving it left by half its measured width.
            final int d_x = TextUtil.SCREENWIDTH/2 - UiDraw.font.stringWidth( t ) / 2;
            TextUtil.drawText( t, d_x, y + 3, g, 0x5A362C, 0xD09568, 20 );

            // Item highlight
            if ( index == this.selectedIndex ) {
                // Set highlight destination
                hX = TextUtil.SCREENWIDTH/2 + 30 + 10;
                hY = y + 10 + 2;
            }

            y += rowHeight;
        }

        // hX and hY stay -1 when no visible row matches the selection, and then the selector is
        // skipped.
        if ( hX != -1 && hY != -1 ) {
            // Selector bobs with the frame counter, but stays still while a sub-menu is open
            int h = this.ctx.ticks[0] / 2 % 3 + 1;
            if ( this.subMenu != 0 ) h = 0;
            UiDraw.drawSprite( g, UiDraw.selectorImage, hX + h, hY + h, 5, 2, null );
        }

        // subMenu
        if ( this.subMenu > 0 ) {

            // Fixed 150 by 96 box centred on the screen, drawn after the list so that it covers
            // it.
            UiDraw.drawPanel( g, TextUtil.SCREENWIDTH/2 - 70 - 5, TextUtil.SCREENHEIGHT/2 - 48, 150, 96, 0xFFE9BD,
                16, 16, 0, 5, 3 );

            int rows = 2;

            for ( int i = 0; i < rows; i++ ) {

                UiDraw.drawSprite( g, UiDraw.dotImage, TextUtil.SCREENWIDTH/2, (TextUtil.SCREENHEIGHT /2 - 48) + (i * 30) + 15,
                    9, -1, null );

                // subMenu 1 to 3 picks textTable[33] to [35], and each string holds two labels
                // split on newlines.
                final String t = TextUtil.split( UiDraw.textTable[33 + this.subMenu -1], '\n' )[i];
                final int d_x = TextUtil.SCREENWIDTH/2 - UiDraw.font.stringWidth( t ) / 2;

                TextUtil.drawText( t, d_x, (TextUtil.SCREENHEIGHT / 2 - 48) + (i * 30) + 15 + 3, g, 0x5A362C, 0xD09568, 20 );

                // Item highlight
                if ( i == this.subSelected ) {
                    // Set highlight destination
                    hX = TextUtil.SCREENWIDTH/2 + 30 + 10;
                    // Uses the same row formula as the label above, plus 12, so the selector lines
                    // up with the chosen sub-row.
                    hY = (TextUtil.SCREENHEIGHT / 2 - 48) + (i * 30) + 15 + 10 + 2;
                }

            }

            // Draw sub-menu selector
            if ( hX != -1 && hY != -1 ) {
                // Unlike the main selector, this one keeps bobbing, because it only draws while a
                // sub-menu is open.
                int h = this.ctx.ticks[0] / 2 % 3 + 1;
                UiDraw.drawSprite( g, UiDraw.selectorImage, hX + h, hY + h, 5, 2, null );
            }

            drawHeader( g, TextUtil.SCREENWIDTH/2 - 70, TextUtil.SCREENHEIGHT / 2 + 48, 3 );
        }

        // Scroll arrows when rows are hidden above or below
        if ( pth > 0 ) UiDraw.drawSprite( g, UiDraw.arrowImage, TextUtil.SCREENWIDTH/2 - 4, sY, 1, 6, null );
        // Example: first shown row 0 with 5 visible rows gives 5 < 6, so the down arrow shows.
        if ( pth + onScreenRows < this.itemCount ) UiDraw.drawSprite( g, UiDraw.arrowImage, TextUtil.SCREENWIDTH/2 - 4, sY2,
                                                                             1, 5, null );

        final short[] headerBounds = UiDraw.measureSprite( null, UiDraw.dotImage, TextUtil.SCREENWIDTH/2, TextUtil.SCREENHEIGHT/2, MenuScreen.currentMenu, 1 );
        // The header is placed in from the right edge by the x value of layout entry 1.
        final int headerX = TextUtil.SCREENWIDTH - headerBounds[0];
        final int headerY = headerBounds[1];
        drawHeader( g, headerX, headerY, 3 );
        // Clears the flags that handleCommand sets at its end, so bit 0 stays set only until the
        // next paint.
        this.ctx.flags = 0;


    }

    final void handleCommand( int c ) {

        switch ( c ) {

            case -1:
            case -2:
            case -3:
            case -4:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM8:
                // TextUtil.wrap gets the key code and moves the index within the item count: 6 in
                // the top list, or 2 in a sub-menu.
                if ( this.subMenu == 0 ) this.selectedIndex = (byte) TextUtil.wrap( this.selectedIndex, this.itemCount, c, 6 );
                else this.subSelected = (byte) TextUtil.wrap( this.subSelected, 2, c, 6 );
                this.game.save();
                break;

            // Return to main menu
            case -7:
                // At the top level, back switches to menu 0 and empties the shared menuItems list;
                // inside a sub-menu it only closes the sub-menu and resets its cursor.
                if ( this.subMenu == 0 ) {
                    this.ctx.setMenu( 0, 14, true );
                    this.ctx.menuItems.removeAllElements();
                    this.ctx.menuItems.trimToSize();
                    this.ctx.needsRepaint = true;
                }
                else {
                    this.subSelected = 0;
                    this.subMenu = 0;
                }
                this.game.save();
                break;

            case Canvas.KEY_NUM5:
            case -5:
            case -6:

                // Check if inside sub-menu
                if ( this.subMenu == 0 ) {
                    // Items 0 to 2 open sub-menus 1 to 3 (index + 1), which matches the textTable
                    // offsets used in paintMenu.
                    switch ( this.selectedIndex ) {

                        // Energy
                        case 0: {
                            this.subMenu = 1;
                            break;
                        }

                        // Experience multiplier
                        case 1: {
                            this.subMenu = 2;
                            break;
                        }

                        // Money
                        case 2: {
                            this.subMenu = 3;
                            break;
                        }

                        // Levelup
                        case 3: {
                            // Runs only below stat value 99 and with trainingCounts[7] under 2. If
                            // the check fails for the count, nothing is shown, because the dialog
                            // below is only for the 99 case.
                            if ( this.ctx.player.stats[5] < 99 && this.game.trainingCounts[7] < 2 ) {

                                this.ctx.deductItem( 7, 2 );
                                this.game.trainingCounts[7] = 0;

                                // Loops 2 * (trainingLevels[2] + 1) times, so each purchase adds
                                // more than the last: 2 additions the first time, then 4, then 6.
                                for ( int i = 0; i < 2 * (this.game.trainingLevels[2] + 1); ++i ) {
                                    this.ctx.player.addValue( this.ctx.player.limits[1] - this.ctx.player.limits[0], true );
                                }

                                this.game.trainingLevels[2]++;
                                new UpgradePanel( this.ctx ).show();
                                // Leaves the inner switch, so the dialog check below is skipped
                                // after a successful purchase.
                                break;
                            }
                            if ( this.ctx.player.stats[5] == 99 ) DialogUtil.dialogFor( this.ctx ).show( "\u7b49\u7ea7\u5df2\u7ecf\u6700\u9ad8", null, 2 );
                            break;
                        }

                        // One-time purchase
                        case 4: {
                            // trainingLevels[3] works as a one-time flag: it goes from 0 to 1
                            // once, and after that only the dialog shows.
                            if ( this.game.trainingLevels[3] == 0 && this.game.trainingCounts[10] < 2 ) {
                                this.ctx.deductItem( 15, 2 );
                                this.game.trainingLevels[3] = 1;
                                new UpgradePanel( this.ctx ).show();
                                break;
                            }
                            if ( this.game.trainingLevels[3] == 1 ) DialogUtil.dialogFor( this.ctx ).show( "\u5df2\u7ecf\u8d2d\u4e70", null, 2 );
                            break;
                        }

                        // Gain vitality
                        case 5: {
                            // No condition here, so every press deducts again and adds 14
                            // vitality.
                            this.ctx.deductItem( 4, 1 );
                            this.ctx.player.vitality += 14;
                            break;
                        }

                        default: break;
                    }
                }

                // Second level cases (sub-menu)
                else {
                    switch ( this.subMenu ) {

                        // Energy
                        case 1: {

                            if ( this.subSelected == 0 ) {
                                // Option 0 sets level 2 directly from any other level, so it also
                                // upgrades a player who is already at level 1.
                                if ( this.game.trainingLevels[0] != 2 &&
                                        this.game.trainingCounts[2] < 2 ) {
                                    this.ctx.deductItem( 0, 2 );
                                    this.game.trainingLevels[0] = 2;
                                    new UpgradePanel( this.ctx ).show();
                                }
                                else if ( this.game.trainingLevels[0] == 2 ) DialogUtil.dialogFor( this.ctx ).show( "\u5df2\u7ecf\u8d2d\u4e70\u8d85\u7ea7\u80fd\u91cf", null, 2 );
                            }

                            else {
                                // Option 1 applies only from level 0 or below; at level 1 or 2 it
                                // shows a dialog for the current level instead.
                                if ( this.game.trainingLevels[0] <= 0 ) {

                                    this.ctx.deductItem( 1, 1 );
                                    this.game.trainingLevels[0] = 1;
                                    new UpgradePanel( this.ctx ).show();

                                    // Adds the item record only if the player does not already
                                    // hold it, so repeat purchases cannot make duplicates.
                                    if ( !this.ctx.player.hasItem( 99, 6, 10, true ) ) {

                                        // The record is laid out as [id, x, y, 6, 10]; x and y are
                                        // filled in by findSpot from the player position offset by
                                        // the first map spawn offset.
                                        short[] spot = new short[5];
                                        final short[] array = new short[2];
                                        final int n2 = (short)this.ctx.player.stats[0] + this.ctx.map.spawnOffsets[0][0];
                                        final int n3 = (short)this.ctx.player.stats[1] + this.ctx.map.spawnOffsets[0][1];
                                        spot[0] = 99;
                                        spot[3] = 6;
                                        spot[4] = 10;
                                        this.ctx.findSpot( n2, n3, array );
                                        spot[1] = array[0];
                                        spot[2] = array[1];
                                        // The record is queued on the map's pendingItems rather
                                        // than placed at once.
                                        this.ctx.map.pendingItems.addElement( spot );
                                    }

                                }
                                else if ( this.game.trainingLevels[0] == 1 ) DialogUtil.dialogFor( this.ctx ).show( "\u5df2\u7ecf\u8d2d\u4e702\u500d\u80fd\u91cf\u69fd", null, 2 );
                                else if ( this.game.trainingLevels[0] == 2 ) DialogUtil.dialogFor( this.ctx ).show( "\u5df2\u7ecf\u8d2d\u4e70\u8d85\u7ea7\u80fd\u91cf", null, 2 );
                            }
                            break;
                        }

                        // Experience multiplier
                        case 2: {
                            if ( this.subSelected == 0 ) {
                                // Jumps straight to level 4, and that level blocks option 1,
                                // because option 1 needs a level of 0 or below.
                                if ( this.game.trainingLevels[1] != 4 &&
                                        this.game.trainingCounts[0] < 2 ) {
                                    this.ctx.deductItem( 2, 2 );
                                    this.game.trainingLevels[1] = 4;
                                    new UpgradePanel( this.ctx ).show();
                                }
                                else if ( this.game.trainingLevels[1] == 4 ) DialogUtil.dialogFor( this.ctx ).show( "\u76ee\u524d\u7ecf\u9a8c\u500d\u6570\u5df2\u4e3a5\u500d", null, 2 );
                            }

                            else {
                                if ( this.game.trainingLevels[1] <= 0 ) {

                                    this.ctx.deductItem( 3, 1 );
                                    this.game.trainingLevels[1] = 1;
                                    new UpgradePanel( this.ctx ).show();

                                }
                                else if ( this.game.trainingLevels[1] == 1 ) DialogUtil.dialogFor( this.ctx ).show( "\u4e3a\u60a8\u6240\u60f3\uff015\u500d\u7ecf\u9a8c\u5c31\u5728\u697c\u4e0a\uff01\u6253\u602a\u7ec3\u7ea7\u7684\u4e0d\u4e8c\u9009\u62e9\uff01", null, 2 );
                                else if ( this.game.trainingLevels[1] == 4 ) DialogUtil.dialogFor( this.ctx ).show( "\u76ee\u524d\u7ecf\u9a8c\u500d\u6570\u5df2\u4e3a5\u500d", null, 2 );
                            }
                            break;
                        }

                        // Money
                        case 3: {

                            if ( this.subSelected == 0 ) {

                                if ( this.game.trainingCounts[1] < 2 ) {

                                    this.ctx.deductItem( 8, 2 );
                                    this.game.trainingCounts[1] = 0;

                                    new UpgradePanel( this.ctx ).show();

                                    this.ctx.player.money += 30000;

                                    // refresh runs before the clamp, with the unclamped total.
                                    // Example: 980000 + 30000 = 1010000 is clamped to 999999 only
                                    // after the refresh.
                                    this.ctx.refresh( 3, true );
                                    if ( this.ctx.player.money > 999999 ) this.ctx.player.money = 999999;

                                }

                            }
                            else {

                                // Option 1 has no condition and adds 10000 on every press, with
                                // the same cap of 999999.
                                this.ctx.deductItem( 9, 1 );
                                this.ctx.player.money += 10000;

                                this.ctx.refresh( 3, true );
                                if ( this.ctx.player.money > 999999 ) this.ctx.player.money = 999999;
                            }
                            break;
                        }

                        default: break;
                    }
                }
                // Saves after every select, including a press that only opened a sub-menu or
                // showed a dialog.
                this.game.save();
                break;

            default: break;
        }

        // Runs for every command code, including unhandled keys and the back key that moved to
        // menu 0.
        MenuScreen.currentMenu = 7;
        this.ctx.flags |= 1;
    }
}
