import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The saved records: per section the puzzles finished, the points, the best puzzle and the seconds
// taken, the sections unlocked in the level list and the goodies unlocked, kept in one record.
public final class Records {
    public static final String STORE = "wordsearch";
    public int[] counts = new int[5];
    public int[] totals = new int[5];
    public int[] maxes = new int[5];
    public int[] sums = new int[5];
    private final MainMidlet midlet;

    public Records(MainMidlet midlet) {
        this.midlet = midlet;
        try {
            load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateTotal();
    }

    private void load() throws RecordStoreException, IOException {
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try {
            if (store.getNumRecords() == 0) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            for (int i = 0; i < 5; i++) {
                counts[i] = in.readInt();
                totals[i] = in.readInt();
                maxes[i] = in.readInt();
                sums[i] = in.readInt();
            }
            midlet.menu.maxIndices[2] = in.readInt();
            for (int i = 0; i < midlet.menu.goodieUnlocked.length; i++) {
                midlet.menu.goodieUnlocked[i] = in.readBoolean();
            }
        } finally {
            store.closeRecordStore();
        }
    }

    // writes the figures and what is unlocked to the record store
    public final void commit() throws RecordStoreException, IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < 5; i++) {
            out.writeInt(counts[i]);
            out.writeInt(totals[i]);
            out.writeInt(maxes[i]);
            out.writeInt(sums[i]);
        }
        out.writeInt(midlet.menu.maxIndices[2]);
        for (int i = 0; i < midlet.menu.goodieUnlocked.length; i++) {
            out.writeBoolean(midlet.menu.goodieUnlocked[i]);
        }
        byte[] data = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    // the figures of the run so far are kept too, then written
    public final void save() throws RecordStoreException, IOException {
        updateTotal();
        commit();
    }

    // a puzzle of the section finished with these points after these seconds
    public final void addPuzzle(int section, int points, int seconds) {
        counts[section]++;
        totals[section] += points;
        sums[section] += seconds;
        if (points > maxes[section]) {
            maxes[section] = points;
        }
        updateTotal();
    }

    private void updateTotal() {
        midlet.menu.totalScore = 0;
        for (int i = 0; i < 5; i++) {
            midlet.menu.totalScore += totals[i];
        }
    }
}
