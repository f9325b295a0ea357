/**
 * Stand-in for the xUtils DbUtils: stores objects in SQLite, one table per class. The columns are the
 * class's non-static, non-transient fields of simple types (String, numbers, boolean); the @Id field is
 * the primary key. Other fields (lists, beans) are not stored.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbUtils {

	/** One open database per file, shared by every caller on every thread. */
	private static final HashMap<String, DbUtils> instances = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;
	private final HashMap<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		DbUtils dbUtils = instances.get(path);
		if (dbUtils == null || !dbUtils.database.isOpen()) {
			dbUtils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			instances.put(path, dbUtils);
		}
		return dbUtils;
	}

	/** Inserts the object, or replaces the row that has the same id. */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			Table table = table(entity.getClass());
			// An int or long id is written as the object holds it, so an id left at 0 is stored as
			// 0. xUtils instead leaves such an id for SQLite to assign and sets it back on the
			// object.
			database.insertWithOnConflict(table.name, null, table.values(entity, null), SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Inserts every object in one transaction; an id already stored fails the whole call. */
	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			database.beginTransaction();
			try {
				for (Object entity : entities) {
					Table table = table(entity.getClass());
					database.insertOrThrow(table.name, null, table.values(entity, null));
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null, null);
	}

	/** The first stored object, or null when the table is empty. */
	public <T> T findFirst(Class<T> entityType) throws DbException {
		List<T> list = query(entityType, null, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** The object with that id, or null. */
	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		List<T> list;
		try {
			Table table = table(entityType);
			list = query(entityType, "\"" + table.id.getName() + "\" = ?", new String[] { String.valueOf(idValue) }, "1");
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		String where = selector.getWhereClause();
		return query((Class<T>) selector.getEntityType(), where.length() == 0 ? null : where, selector.getWhereArgs(), null);
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			database.delete(table(entityType).name, null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns (all of them when none is named) to the row with the object's id. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		try {
			Table table = table(entity.getClass());
			ContentValues values = table.values(entity, updateColumnNames);
			values.remove(table.id.getName());
			database.update(table.name, values, "\"" + table.id.getName() + "\" = ?",
					new String[] { String.valueOf(table.id.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, String selection, String[] args, String limit) throws DbException {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			Table table = table(entityType);
			cursor = database.query(table.name, null, selection, args, null, null, null, limit);
			while (cursor.moveToNext()) {
				T entity = entityType.getDeclaredConstructor().newInstance();
				for (Field field : table.columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, read(cursor, index, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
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
		} else if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else {
			return cursor.getInt(index) != 0;
		}
	}

	/** The SQL type of a field, or null when the field is not stored. */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	/** The table of a class, created on first use. */
	private synchronized Table table(Class<?> entityType) throws DbException {
		Table table = tables.get(entityType);
		if (table == null) {
			table = new Table(entityType);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
			for (int i = 0; i < table.columns.size(); i++) {
				Field field = table.columns.get(i);
				sql.append(i == 0 ? "" : ", ").append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
				if (field == table.id) {
					sql.append(" PRIMARY KEY");
				}
			}
			database.execSQL(sql.append(')').toString());
			tables.put(entityType, table);
		}
		return table;
	}

	private static class Table {
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		Field id;

		Table(Class<?> entityType) throws DbException {
			name = entityType.getName().replace('.', '_').replace('$', '_');
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || sqlType(field.getType()) == null) {
						continue;
					}
					field.setAccessible(true);
					columns.add(field);
					if (field.getAnnotation(Id.class) != null) {
						id = field;
					}
				}
			}
			if (id == null) {
				throw new DbException(entityType.getName() + " has no @Id field");
			}
		}

		/** The named columns of the object (all when names is null or empty). */
		ContentValues values(Object entity, String[] names) throws IllegalAccessException {
			ContentValues values = new ContentValues();
			for (Field field : columns) {
				if (names != null && names.length > 0 && !contains(names, field.getName())) {
					continue;
				}
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					values.put(field.getName(), ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Double || value instanceof Float) {
					values.put(field.getName(), ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					values.put(field.getName(), ((Number) value).longValue());
				} else {
					values.put(field.getName(), value.toString());
				}
			}
			return values;
		}

		private static boolean contains(String[] names, String name) {
			for (String n : names) {
				if (name.equals(n)) {
					return true;
				}
			}
			return false;
		}
	}
}
