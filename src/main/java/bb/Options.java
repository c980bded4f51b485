package bb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * stores and read options from storage
 */
public class Options
{

	public int sensitivity = 5;
	
	/**
	 * Loads the stored sensitivity, or saves the default of 5 on first run so record 1 exists for
	 * later updates.
	 */
	public Options() {
		RecordStore options = null;
		
		try {
			// open a record store 
			options = RecordStore.openRecordStore("options", true);
			
			// Record 1 holds the sensitivity as one big-endian int written by DataOutputStream, so
			// reads must use readInt to match.
			if (options.getNumRecords() > 0){
				final byte[] record = options.getRecord(1);
				final DataInputStream input = new DataInputStream(new ByteArrayInputStream(record, 0, record.length));
	
				sensitivity	= input.readInt();
			} else {
				// Store the default options.
				final ByteArrayOutputStream baos = new ByteArrayOutputStream(1);
				final DataOutputStream output = new DataOutputStream(baos);
				
				output.writeInt(sensitivity);
				output.flush();
				output.close();
				
				final byte[] record = baos.toByteArray();
				options.addRecord(record, 0, record.length);
				
			}
		} catch (final Exception e) {
			// ignore storage errors
		} finally {
			// close record store
			try {
				// The store is opened before any record access, so it may be null here only if
				// opening itself failed.
				if (options != null)
					options.closeRecordStore();
			} catch (Exception ex) {}
		}
		
	}
	
	// returns the sensitivity option
	public int readOptions() {
		return sensitivity;
	}
	
	/**
	 * Writes only when the value changes; the field is never updated here, so readOptions still
	 * returns the old value afterwards.
	 */
	public void setSensitivityOption(int sensi) {
		if (sensi != sensitivity) {
			RecordStore options = null;
			
			try {
				// open a record store 
				options = RecordStore.openRecordStore("options", true);
				
				// Write the new sensitivity to the record store.
				final ByteArrayOutputStream baos = new ByteArrayOutputStream(1);
				final DataOutputStream output = new DataOutputStream(baos);
				
				output.writeInt(sensi);
				output.flush();
				output.close();
				
				final byte[] record = baos.toByteArray();
				// setRecord assumes record 1 already exists; if the constructor failed to add it,
				// this throws and the change is silently dropped.
				options.setRecord(1, record, 0, record.length);

			} catch (final Exception e) {
				// ignore storage errors
			} finally {
				// close record store
				try {
					if (options != null)
						options.closeRecordStore();
				} catch (Exception ex) {}
			}

		}
		
	}
}
