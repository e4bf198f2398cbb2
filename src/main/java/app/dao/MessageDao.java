package app.dao;

import com.allatix.scanner.data.Message;

import i.w.n_2;

/**
 * Reads and writes the items table: inserts, full-row updates by id, and a statement that sets
 * read on every row.
 */
public final class MessageDao extends MessageDaoBase {

	public final i.w.h_2 database;

	public final i.w.c<Message> insertionAdapter;

	public final i.w.b<Message> updateAdapter;

	public final n_2 markReadStatement;

	public final DateConverter dateConverter = new DateConverter();

	public MessageDao(i.w.h_2 database) {
		this.database = database;
		this.insertionAdapter = new i.w.c<Message>(database) {
			@Override
			public String b() {
				// OR IGNORE skips a message whose id is already stored and leaves the existing row
				// unchanged.
				return "INSERT OR IGNORE INTO `items` (`id`,`title`,`body`,`imageUrl`,`button`,`link`,`read`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)";
			}

			@Override
			public void d(i.y.a.f.f statement, Message value) {
				statement.e.bindLong(1, value.getId());
				if (value.getTitle() == null) {
					statement.e.bindNull(2);
				} else {
					statement.e.bindString(2, value.getTitle());
				}
				if (value.getBody() == null) {
					statement.e.bindNull(3);
				} else {
					statement.e.bindString(3, value.getBody());
				}
				if (value.getImageUrl() == null) {
					statement.e.bindNull(4);
				} else {
					statement.e.bindString(4, value.getImageUrl());
				}
				if (value.getButton() == null) {
					statement.e.bindNull(5);
				} else {
					statement.e.bindString(5, value.getButton());
				}
				if (value.getLink() == null) {
					statement.e.bindNull(6);
				} else {
					statement.e.bindString(6, value.getLink());
				}
				// read is stored as INTEGER 1 for true and 0 for false.
				long _tmp = (long) (value.getRead() ? 1 : 0);
				statement.e.bindLong(7, _tmp);
				String _tmp_1 = dateConverter.dateToString(value.getTimestamp());
				statement.e.bindString(8, _tmp_1);
			}
		};
		this.updateAdapter = new i.w.b<Message>(database) {
			@Override
			public String b() {
				// The id is bound twice, to parameter 1 for the SET and to parameter 9 for the
				// WHERE. A message whose id is not stored updates nothing.
				return "UPDATE OR ABORT `items` SET `id` = ?,`title` = ?,`body` = ?,`imageUrl` = ?,`button` = ?,`link` = ?,`read` = ?,`timestamp` = ? WHERE `id` = ?";
			}

			@Override
			public void d(i.y.a.f.f statement, Message value) {
				statement.e.bindLong(1, value.getId());
				if (value.getTitle() == null) {
					statement.e.bindNull(2);
				} else {
					statement.e.bindString(2, value.getTitle());
				}
				if (value.getBody() == null) {
					statement.e.bindNull(3);
				} else {
					statement.e.bindString(3, value.getBody());
				}
				if (value.getImageUrl() == null) {
					statement.e.bindNull(4);
				} else {
					statement.e.bindString(4, value.getImageUrl());
				}
				if (value.getButton() == null) {
					statement.e.bindNull(5);
				} else {
					statement.e.bindString(5, value.getButton());
				}
				if (value.getLink() == null) {
					statement.e.bindNull(6);
				} else {
					statement.e.bindString(6, value.getLink());
				}
				long _tmp = (long) (value.getRead() ? 1 : 0);
				statement.e.bindLong(7, _tmp);
				String _tmp_1 = dateConverter.dateToString(value.getTimestamp());
				statement.e.bindString(8, _tmp_1);
				statement.e.bindLong(9, value.getId());
			}
		};
		this.markReadStatement = new n_2(database) {
			@Override
			public String b() {
				// This statement has no WHERE clause, so it changes every row in items.
				return "UPDATE items SET read = ?";
			}
		};
	}

	@Override
	public long insert(final Message message) {
		// e() is in finally, so it runs even when the insert throws. i() is reached only after the
		// insert returns normally.
		database.b();
		database.c();
		long object;
		try {
			object = insertionAdapter.e(message);
			database.i();
		} finally {
			database.e();
		}
		return object;
	}
}
