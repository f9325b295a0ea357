/** Stand-in for the xUtils Selector: a query on one class's table with where/and conditions whose values are bound as SQL parameters. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

	private final Class<?> entityType;
	private final StringBuilder whereClause = new StringBuilder();
	private final List<String> whereArgs = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		whereClause.setLength(0);
		whereArgs.clear();
		append(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		if (whereClause.length() > 0) {
			whereClause.append(" AND ");
		}
		append(columnName, op, value);
		return this;
	}

	private void append(String columnName, String op, Object value) {
		// Backquotes: SQLite would take an unknown "name" for a string, `name` fails as it should.
		whereClause.append('`').append(columnName).append("` ");
		if (value == null) {
			// SQL compares with NULL only through IS / IS NOT.
			whereClause.append("!=".equals(op) || "<>".equals(op) ? "IS NOT NULL" : "IS NULL");
			return;
		}
		whereClause.append(op).append(" ?");
		if (value instanceof Boolean) {
			value = ((Boolean) value) ? 1 : 0;
		}
		whereArgs.add(String.valueOf(value));
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The conditions with ? placeholders, or "" when there are none. */
	public String getWhereClause() {
		return whereClause.toString();
	}

	public String[] getWhereArgs() {
		return whereArgs.toArray(new String[whereArgs.size()]);
	}
}
