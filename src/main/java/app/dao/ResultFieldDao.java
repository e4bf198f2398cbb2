package app.dao;

import com.allatix.scanner.data.ResultField;

public final class ResultFieldDao extends ResultDao {

	public final i.w.h_2 database;

	public final i.w.c<ResultField> insertionAdapter;

	public final ResultTypeConverter typeConverter = new ResultTypeConverter();

	public final DateConverter dateConverter = new DateConverter();

	public ResultFieldDao(i.w.h_2 database) {
		this.database = database;
		this.insertionAdapter = new i.w.c<ResultField>(database) {
			@Override
			public String b() {
				// nullif turns an id of 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT id.
				// OR REPLACE then swaps out any row with the same value and type.
				return "INSERT OR REPLACE INTO `result_fields` (`id`,`type`,`value`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
			}

			@Override
			public void d(i.y.a.f.f statement, ResultField value) {
				statement.e.bindLong(1, value.getId());
				if (typeConverter == null) {
					throw null;
				}
				if (value.getType() == null) {
					m.k.c.g_2.e("value");
					throw null;
				}
				// The type is stored by enum constant name and read back with valueOf. Renaming a
				// constant makes rows stored earlier unreadable.
				String _tmp = value.getType().name();
				if (_tmp == null) {
					statement.e.bindNull(2);
				} else {
					statement.e.bindString(2, _tmp);
				}
				if (value.getValue() == null) {
					statement.e.bindNull(3);
				} else {
					statement.e.bindString(3, value.getValue());
				}
				String _tmp_1 = dateConverter.dateToString(value.getTimestamp());
				statement.e.bindString(4, _tmp_1);
			}
		};
	}
}
