// Stand-in for xUtils 2's DbUtils (no registry serves xUtils), written from this app's callers.
// An SQLite database from android.database.sqlite; a table is made from an entity class on first use:
// table name = class name with '.' replaced by '_'; columns = the non-static, non-transient fields
// (not @Transient) of the class and its superclasses whose type is String, int, long, short, float,
// double, boolean (or their wrappers) or java.util.Date (stored as milliseconds); other fields are
// skipped. Column name = @Column(column) or the field name. The id is the @Id field, else a field
// named id or _id; an int/long id without @NoAutoIncrement is INTEGER PRIMARY KEY AUTOINCREMENT and
// is set on the object after an insert. Every value is bound as an argument.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

	private final SQLiteDatabase database;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** Opens (or creates) the database dbName in the context's database folder. */
	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	/** Inserts the entity; fails on an id already stored. */
	public synchronized void save(Object entity) throws DbException {
		insert(entity, "INSERT");
	}

	/** Inserts the entity, or replaces the row with the same id. */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		insert(entity, "INSERT OR REPLACE");
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		Table table = table(entityType);
		String where = whereBuilder == null ? "" : whereBuilder.toString();
		try {
			database.execSQL("DELETE FROM \"" + table.name + "\"" + (where.length() == 0 ? "" : " WHERE " + where),
					whereBuilder == null ? new Object[0] : whereBuilder.getBindArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** The row whose id equals id, or null. */
	public synchronized <T> T findById(Class<T> entityType, Object id) throws DbException {
		Table table = table(entityType);
		if (id == null) {
			return null;
		}
		List<T> list = query(entityType, "SELECT * FROM \"" + table.name + "\" WHERE \"" + table.id.name
				+ "\" = ? LIMIT 1", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		table(selector.getEntityType());
		return (List<T>) query(selector.getEntityType(), selector.toString(), selector.getBindArgs());
	}

	/** The first row that the selector finds, or null. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		table(selector.getEntityType());
		List<?> list = query(selector.getEntityType(), selector.toString() + " LIMIT 1", selector.getBindArgs());
		return list.isEmpty() ? null : (T) list.get(0);
	}

	public synchronized <T> T findFirst(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
		return findFirst(Selector.from(entityType).where(whereBuilder));
	}

	private void insert(Object entity, String verb) throws DbException {
		Table table = table(entity.getClass());
		try {
			Object idValue = table.id.field.get(entity);
			boolean newId = table.autoIncrement && (idValue == null || ((Number) idValue).longValue() == 0);
			StringBuilder columns = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			List<Object> args = new ArrayList<Object>();
			for (Col col : table.columns) {
				if (newId && col == table.id) {
					continue;
				}
				columns.append(columns.length() == 0 ? "\"" : ", \"").append(col.name).append('"');
				marks.append(marks.length() == 0 ? "?" : ", ?");
				Object value = col.field.get(entity);
				args.add(value instanceof Date ? (Object) ((Date) value).getTime() : value);
			}
			SQLiteStatement statement = database.compileStatement(verb + " INTO \"" + table.name + "\" ("
					+ columns + ") VALUES (" + marks + ")");
			try {
				for (int i = 0; i < args.size(); i++) {
					DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
				}
				long rowId = statement.executeInsert();
				if (newId) {
					Class<?> type = table.id.field.getType();
					table.id.field.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
				}
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, String sql, String[] args) throws DbException {
		Table table = table(entityType);
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, args);
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Col col : table.columns) {
					int index = cursor.getColumnIndex(col.name);
					if (index >= 0 && !cursor.isNull(index)) {
						col.field.set(entity, read(cursor, index, col.field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		return new Date(cursor.getLong(index));
	}

	/** The SQLite type of a stored field type, or null for a field that is not stored. */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
				|| type == Date.class) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	/** The table of entityType, created in the database on first use. */
	private Table table(Class<?> entityType) throws DbException {
		Table table = tables.get(entityType);
		if (table != null) {
			return table;
		}
		table = new Table(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
		for (Col col : table.columns) {
			sql.append(col == table.columns.get(0) ? "\"" : ", \"").append(col.name).append("\" ")
					.append(sqlType(col.field.getType()));
			if (col == table.id) {
				sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		try {
			database.execSQL(sql.append(')').toString());
		} catch (SQLException e) {
			throw new DbException(e);
		}
		tables.put(entityType, table);
		return table;
	}

	private static class Col {
		final Field field;
		final String name;

		Col(Field field, String name) {
			this.field = field;
			this.name = name;
		}
	}

	private static class Table {
		final String name;
		final List<Col> columns = new ArrayList<Col>();
		Col id;
		boolean autoIncrement;

		Table(Class<?> entityType) throws DbException {
			name = entityType.getName().replace('.', '_');
			Col namedId = null;
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
							|| field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null) {
						continue;
					}
					Column column = field.getAnnotation(Column.class);
					String columnName = column != null ? column.column() : field.getName();
					if (has(columnName)) {
						continue;
					}
					field.setAccessible(true);
					Col col = new Col(field, columnName);
					columns.add(col);
					if (id == null && field.isAnnotationPresent(Id.class)) {
						id = col;
					} else if (namedId == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
						namedId = col;
					}
				}
			}
			if (id == null) {
				id = namedId;
			}
			if (id == null) {
				throw new DbException("no @Id field and no field named id or _id in " + entityType.getName());
			}
			Class<?> type = id.field.getType();
			autoIncrement = !id.field.isAnnotationPresent(NoAutoIncrement.class) && (type == int.class
					|| type == Integer.class || type == long.class || type == Long.class);
		}

		private boolean has(String columnName) {
			for (Col col : columns) {
				if (col.name.equalsIgnoreCase(columnName)) {
					return true;
				}
			}
			return false;
		}
	}
}
