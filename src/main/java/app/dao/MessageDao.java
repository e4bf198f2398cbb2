/*
 * Writes Message rows into `items` in three ways: an insert that skips ids already present, a
 * full-row update keyed by id, and one shared statement that sets `read` on every row. Each write
 * runs in its own transaction on the shared RoomDatabase and first asserts that no suspending
 * transaction is active. Booleans are stored as 0/1 and timestamps as strings through
 * DateConverter. MessageLoader reads them back through this same converter.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allatix.scanner.data.Message;

public final class MessageDao extends MessageDaoBase {

	public final RoomDatabase database;

	public final EntityInsertionAdapter<Message> insertionAdapter;

	public final EntityDeletionOrUpdateAdapter<Message> updateAdapter;

	public final SharedSQLiteStatement markReadStatement;

	/**
	 * Public so that MessageLoader parses timestamps with the same converter that wrote them.
	 */
	public final DateConverter dateConverter = new DateConverter();

	public MessageDao(RoomDatabase database) {
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter<Message>(database) {
			@Override
			public String createQuery() {
				// OR IGNORE skips a row whose id already exists, or that breaks NOT NULL, for
				// example a null title. insertAndReturnId then returns -1 instead of throwing.
				return "INSERT OR IGNORE INTO `items` (`id`,`title`,`body`,`imageUrl`,`button`,`link`,`read`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Message value) {
				// Placeholders are numbered from 1 in the column order of the query, so the
				// binding order must follow that list.
				statement.bindLong(1, value.getId());
				if (value.getTitle() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.getTitle());
				}
				if (value.getBody() == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.getBody());
				}
				if (value.getImageUrl() == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.getImageUrl());
				}
				if (value.getButton() == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, value.getButton());
				}
				if (value.getLink() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, value.getLink());
				}
				// true is stored as 1 and false as 0; MessageLoader treats any nonzero value as
				// read.
				long _tmp = (long) (value.getRead() ? 1 : 0);
				statement.bindLong(7, _tmp);
				String _tmp_1 = dateConverter.dateToString(value.getTimestamp());
				statement.bindString(8, _tmp_1);
			}
		};
		this.updateAdapter = new EntityDeletionOrUpdateAdapter<Message>(database) {
			@Override
			public String createQuery() {
				// OR ABORT makes a constraint failure throw and undo this statement, unlike the
				// ignoring insert.
				return "UPDATE OR ABORT `items` SET `id` = ?,`title` = ?,`body` = ?,`imageUrl` = ?,`button` = ?,`link` = ?,`read` = ?,`timestamp` = ? WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Message value) {
				statement.bindLong(1, value.getId());
				if (value.getTitle() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.getTitle());
				}
				if (value.getBody() == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.getBody());
				}
				if (value.getImageUrl() == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.getImageUrl());
				}
				if (value.getButton() == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, value.getButton());
				}
				if (value.getLink() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, value.getLink());
				}
				long _tmp = (long) (value.getRead() ? 1 : 0);
				statement.bindLong(7, _tmp);
				String _tmp_1 = dateConverter.dateToString(value.getTimestamp());
				statement.bindString(8, _tmp_1);
				// Parameter 9 is the WHERE id and repeats parameter 1, so the row keeps its id
				// while every other column is overwritten.
				statement.bindLong(9, value.getId());
			}
		};
		this.markReadStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				// With no WHERE clause the single parameter applies to every row in `items`.
				return "UPDATE items SET read = ?";
			}
		};
	}

	@Override
	public long insert(final Message message) {
		// endTransaction() is in finally, so it runs even when the insert throws.
		// setTransactionSuccessful() is reached only after the insert returns normally.
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		long rowId;
		try {
			// Yields -1 when OR IGNORE skipped the row, for example on a duplicate id.
			rowId = insertionAdapter.insertAndReturnId(message);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return rowId;
	}

	@Override
	public int markRead(final Message message) {
		// Writes the whole row by its id and returns the number of rows changed.
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		int changed;
		try {
			// handle returns 0 when no row has the message's id, so callers can tell a missing
			// message from an update.
			changed = updateAdapter.handle(message);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return changed;
	}

	@Override
	public void clearNotifications() {
		// Binds read = true to the statement, marking every stored message read.
		database.assertNotSuspendingTransaction();
		// The statement is shared across calls, so it is acquired here and released in finally
		// even if the update throws.
		final SupportSQLiteStatement statement = markReadStatement.acquire();
		statement.bindLong(1, 1);
		database.beginTransaction();
		try {
			statement.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			markReadStatement.release(statement);
		}
	}
}
