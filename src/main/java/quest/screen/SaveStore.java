/*
 * Keeps string records in one RMS record store through a lazily created single instance. Creating
 * it opens the store, creating the store if it is absent. If the store holds no records, it is
 * deleted and recreated with one empty record, so record 1 exists before readRecord or writeRecord
 * is used. Strings are converted with the platform's default encoding in both directions, and
 * empty strings become zero-length records.
 */
package quest.screen;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class SaveStore {

	private static final byte[] emptyRecord = new byte[8];
	private static final String storeName = "anry01";
	private static RecordStore store = null;
	private static SaveStore instance = null;

	public static SaveStore getInstance() throws RecordStoreException {
			if (instance == null)
				instance = new SaveStore();
			return instance;
	}

	private SaveStore() throws RecordStoreException {
			openStore();
			int recordCount = store.getNumRecords();
			if (recordCount == 0)
				initStore();
	}

	public static void openStore() throws RecordStoreException {
			if (store == null) {
				store = RecordStore.openRecordStore(storeName, true);
			}
	}

	public static void closeStore() throws RecordStoreException {
			if (store != null) {
				store.closeRecordStore();
				store = null;
			}
	}


	/**
	 * A missing store is not an error here; the delete only makes the reopened store start empty.
	 */
	private void recreateStore() throws RecordStoreException {
			closeStore();
			try {
				RecordStore.deleteRecordStore(storeName);
			} catch (RecordStoreNotFoundException e) { }
			openStore();
	}

	private void initStore() throws RecordStoreException {
			recreateStore();
			appendRecord("");
	}

	public String readRecord(int index) throws RecordStoreException {
			byte[] bytes = store.getRecord(index);
			// Null or zero-length record data both read back as an empty string.
			return (bytes != null && bytes.length != 0) ? new String(bytes) : "";
	}

	public void writeRecord(int index, String value) throws RecordStoreException {
			replaceRecord(index, value);
	}

	private void appendRecord(String value) throws RecordStoreException {
			if (value == null || value.length() == 0) {
				store.addRecord(null, 0, 0);
			} else {
				byte[] bytes = value.getBytes();
				store.addRecord(bytes, 0, bytes.length);
			}
	}

	private void replaceRecord(int index, String value) throws RecordStoreException {
			if (value == null || value.length() == 0) {
				store.setRecord(index, emptyRecord, 0, 0);
			} else {
				byte[] bytes = value.getBytes();
				store.setRecord(index, bytes, 0, bytes.length);
			}
	}
}
