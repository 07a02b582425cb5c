// Stand-in for xUtils 2's WhereBuilder (no registry serves xUtils), written from this app's callers:
// b(column, op, value).and(column, op, value)... builds "column op ? AND ...", the values kept as
// bind arguments (a null value with "=" becomes "column IS NULL").
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().append("", columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append(" AND ", columnName, op, value);
	}

	private WhereBuilder append(String joint, String columnName, String op, Object value) {
		sql.append(joint).append(columnName);
		if (value == null && "=".equals(op)) {
			sql.append(" IS NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(toArg(value));
		}
		return this;
	}

	/** A value as SQLite compares it with the stored column (booleans 1/0, dates as milliseconds). */
	static String toArg(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? "1" : "0";
		}
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		return String.valueOf(value);
	}

	/** The condition, with a ? for each bind argument (used by DbUtils). */
	@Override
	public String toString() {
		return sql.toString();
	}

	/** The bind arguments, in order (used by DbUtils). */
	public String[] getBindArgs() {
		return args.toArray(new String[args.size()]);
	}
}
