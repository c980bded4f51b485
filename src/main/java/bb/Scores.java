package bb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The high-score table: ten rows, highest score first, kept in record 1 of the "scores" store.
 * An empty row holds score 0.
 */
public class Scores
{

	public String[] names = new String[10];
	private int[] levels = new int[10];
	private int[] scores = new int[10];
	
	/**
	 * Loads the stored table, or starts with empty rows.
	 */
	public Scores() {
		for (int i = 0; i < names.length; i++) {
			names[i] = "---";
		}
		
		RecordStore store = null;
		
		try {
			store = RecordStore.openRecordStore("scores", true);
			
			// Record IDs start at 1, so the record that save() adds to an empty store is record 1.
			if (store.getNumRecords() > 0) {
				final byte[] record = store.getRecord(1);
				final DataInputStream input = new DataInputStream(new ByteArrayInputStream(record, 0, record.length));
				
				// A failed read keeps what was read before it and the defaults after it.
				for (int i = 0; i < names.length; i++) {
					names[i] = input.readUTF();
					levels[i] = input.readInt();
					scores[i] = input.readInt();
				}
			}
		} catch (final Exception e) {
			// ignore storage errors
		} finally {
			try {
				if (store != null)
					store.closeRecordStore();
			} catch (Exception ex) {}
		}
	}
	
	// true when the score beats the lowest row
	public boolean isHighScore(int score) {
		// A tie with the last row is not enough; on an empty table score 0 is not a high score.
		return score > scores[scores.length - 1];
	}
	
	/**
	 * Puts the entry above the first row it beats, moves the lower rows down, drops the last row
	 * and saves the table.
	 */
	public void addHighScore(int score, String name, int level) {
		int row = 0;
		// Equal scores stay above the new entry: adding 500 to 900, 500, 300 puts it in row 2.
		while (row < scores.length && score <= scores[row]) {
			row++;
		}
		// Beats no row: the table is neither changed nor saved.
		if (row == scores.length)
			return;
		
		// Copy from the bottom up so no row is overwritten before it moves; the old last row is
		// lost.
		for (int i = scores.length - 1; i > row; i--) {
			names[i] = names[i - 1];
			levels[i] = levels[i - 1];
			scores[i] = scores[i - 1];
		}
		names[row] = name;
		levels[row] = level;
		scores[row] = score;
		
		save();
	}
	
	public String readScoreNames(int i) {
		return names[i];
	}
	
	public String readScoreLevels(int i) {
		return String.valueOf(levels[i]);
	}
	
	public String readScoreValues(int i) {
		return String.valueOf(scores[i]);
	}
	
	private void save() {
		RecordStore store = null;
		
		try {
			store = RecordStore.openRecordStore("scores", true);
			
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final DataOutputStream output = new DataOutputStream(baos);
			
			for (int i = 0; i < names.length; i++) {
				output.writeUTF(names[i]);
				output.writeInt(levels[i]);
				output.writeInt(scores[i]);
			}
			output.flush();
			output.close();
			
			final byte[] record = baos.toByteArray();
			// The first save adds the record; later ones overwrite it.
			if (store.getNumRecords() > 0)
				store.setRecord(1, record, 0, record.length);
			else
				store.addRecord(record, 0, record.length);
		} catch (final Exception e) {
			// ignore storage errors
		} finally {
			try {
				if (store != null)
					store.closeRecordStore();
			} catch (Exception ex) {}
		}
	}
}
