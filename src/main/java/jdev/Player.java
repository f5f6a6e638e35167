package jdev;

import java.util.Vector;

/** The player: position, level and experience, money, vitality and items. */
final class Player {

    // [0] x, [1] y, [5] level, [6] experience
    final int[] stats = new int[7];
    // [0] the experience at which this level began, [1] the one at which the next begins
    final int[] limits = new int[2];
    int money;
    int vitality;
    // short[5] records {id, x, y, 6, 10}
    final Vector items = new Vector();

    // Adds experience; each time it reaches limits[1] the level rises, never past 99.
    void addValue( int exp, boolean flag ) {
        this.stats[6] += exp;
        while ( this.stats[6] >= this.limits[1] && this.stats[5] < 99 ) {
            this.stats[5]++;
            this.limits[0] = this.limits[1];
            this.limits[1] += 100 * this.stats[5];
        }
    }

    boolean hasItem( int id, int a, int b, boolean flag ) {
        for ( int i = 0; i < this.items.size(); i++ ) {
            short[] item = (short[]) this.items.elementAt( i );
            if ( item[0] == id && item[3] == a && item[4] == b ) return true;
        }
        return false;
    }
}
