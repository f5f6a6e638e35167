/*
 * Keeps the training counters and levels and saves the whole game as one record in the "game"
 * record store. The constructor reads that record back, if the store has one, into its own arrays
 * and into the context's player and map, and save() writes the same fields in the same order. Both
 * methods go through the paired read and write helpers, so each field has a fixed place in the
 * record. The context's player and map must exist before this object is built, since the
 * constructor fills them.
 */
package jdev;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

/** The training state of the game, and the saved game: one record that the next start reads back. */
final class GameState {

    /**
     * Eleven counters, read and written whole as eleven ints.
     */
    final int[] trainingCounts = new int[11];
    /**
     * Training levels; the tests show entry 0 rising with the energy rows, entry 1 with the
     * experience rows and entry 3 with the one-time purchase.
     */
    final int[] trainingLevels = new int[4];
    private final GameContext ctx;

    GameState( GameContext ctx ) {
        this.ctx = ctx;
        try {
            // Passing true creates the store when it is missing, so a first start gets an empty
            // store here rather than an exception.
            RecordStore store = RecordStore.openRecordStore( "game", true );
            // With no records, every field keeps its Java default: zeros and empty vectors.
            if ( store.getNumRecords() > 0 ) {
                DataInputStream in = new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) );
                // The read order must match save() exactly, because the record holds bare values
                // with no field names or markers.
                read( in, this.trainingCounts );
                read( in, this.trainingLevels );
                read( in, ctx.player.stats );
                read( in, ctx.player.limits );
                ctx.player.money = in.readInt();
                ctx.player.vitality = in.readInt();
                // The vectors are appended to; they are empty here because GameContext builds its
                // player and map in field initializers that run before its constructor creates
                // this object.
                read( in, ctx.player.items );
                read( in, ctx.map.pendingItems );
            }
            store.closeRecordStore();
        }
        catch ( Exception e ) {
            // Any failure, such as a record cut short (EOFException), becomes an unchecked
            // exception, so building the canvas fails.
            throw new RuntimeException( e.toString() );
        }
    }

    /**
     * With one pending item and no held items, the record is 24 ints (96 bytes), then money and
     * vitality (8 bytes), then two counts (8 bytes), then 10 bytes for the one item: 122 bytes.
     */
    void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream( bytes );
            write( out, this.trainingCounts );
            write( out, this.trainingLevels );
            write( out, this.ctx.player.stats );
            write( out, this.ctx.player.limits );
            out.writeInt( this.ctx.player.money );
            out.writeInt( this.ctx.player.vitality );
            write( out, this.ctx.player.items );
            write( out, this.ctx.map.pendingItems );
            // The whole record is built in memory before the store is opened, so a failure while
            // encoding leaves the stored record as it was.
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore( "game", true );
            // The first record added to a new store gets ID 1, which is the ID that later saves
            // overwrite and the constructor reads.
            if ( store.getNumRecords() == 0 ) store.addRecord( data, 0, data.length );
            else store.setRecord( 1, data, 0, data.length );
            store.closeRecordStore();
        }
        catch ( Exception e ) {
            throw new RuntimeException( e.toString() );
        }
    }

    private static void read( DataInputStream in, int[] values ) throws IOException {
        // The array's length is the number of ints read, so resizing an array changes the record
        // layout and makes saved records unreadable.
        for ( int i = 0; i < values.length; i++ ) values[i] = in.readInt();
    }

    // Items are short[5] records.
    private static void read( DataInputStream in, Vector items ) throws IOException {
        // A count prefix says how many records follow; zero or a negative count adds nothing.
        for ( int n = in.readInt(); n > 0; n-- ) {
            short[] item = new short[5];
            for ( int i = 0; i < 5; i++ ) item[i] = in.readShort();
            items.addElement( item );
        }
    }

    private static void write( DataOutputStream out, int[] values ) throws IOException {
        for ( int i = 0; i < values.length; i++ ) out.writeInt( values[i] );
    }

    private static void write( DataOutputStream out, Vector items ) throws IOException {
        // Each element must be a short[] of at least five entries, or the cast or the index fails.
        out.writeInt( items.size() );
        for ( int n = 0; n < items.size(); n++ ) {
            short[] item = (short[]) items.elementAt( n );
            for ( int i = 0; i < 5; i++ ) out.writeShort( item[i] );
        }
    }
}
