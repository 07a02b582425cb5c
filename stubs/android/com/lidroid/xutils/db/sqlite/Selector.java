// Stand-in for xUtils 2's Selector (no registry serves xUtils), written from this app's callers:
// from(entity class).where(WhereBuilder).orderBy(column[, desc]), read by DbUtils.findAll/findFirst.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private final StringBuilder orderBy = new StringBuilder();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Selector orderBy(String columnName) {
		return orderBy(columnName, false);
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ").append(columnName).append(desc ? " DESC" : "");
		return this;
	}

	/** Used by DbUtils. */
	public Class<?> getEntityType() {
		return entityType;
	}

	/** The SELECT statement with ? for each bind argument; the table is named as DbUtils names it. */
	@Override
	public String toString() {
		String where = whereBuilder == null ? "" : whereBuilder.toString();
		return "SELECT * FROM \"" + entityType.getName().replace('.', '_') + "\""
				+ (where.length() == 0 ? "" : " WHERE " + where) + orderBy;
	}

	/** Used by DbUtils. */
	public String[] getBindArgs() {
		return whereBuilder == null ? new String[0] : whereBuilder.getBindArgs();
	}
}
