package org.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for xUtils 3 (not served by a registry): stores classes marked @Table in Android's
 * SQLite, one column per @Column field (String as TEXT; int, long and boolean as INTEGER), the
 * isId column as primary key. Tables are created on first use.
 */
public class DbManager {

    public static class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public String getDbName() {
            return dbName;
        }
    }

    /** A query on one table: where(...).findFirst(). */
    public class Selector<T> {
        private final Class<T> type;
        private String where;
        private String[] args;

        Selector(Class<T> type) {
            this.type = type;
        }

        /**
         * Any op becomes "column op ?" with one bound value; xUtils also spreads a collection over
         * in and between, which here is bound as a single string.
         */
        public Selector<T> where(String column, String op, Object value) {
            where = column + " " + op + " ?";
            args = new String[]{String.valueOf(toSql(value))};
            return this;
        }

        public T findFirst() throws DbException {
            List<T> list = query(type, where, args, "1");
            return list.isEmpty() ? null : list.get(0);
        }
    }

    private final SQLiteOpenHelper helper;
    private final Set<String> created = new HashSet<>();

    DbManager(Context context, DaoConfig config) {
        helper = new SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // A version change keeps every table and row in this stub; xUtils drops all tables
            // when no upgrade listener is set.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public <T> Selector<T> selector(Class<T> type) {
        return new Selector<>(type);
    }

    /**
     * Tables are made on first use, so a missing table gives an empty list in this stub, while
     * xUtils returns null for it.
     */
    public <T> List<T> findAll(Class<T> type) throws DbException {
        return query(type, null, null, null);
    }

    public void save(Object entity) throws DbException {
        try {
            db(entity.getClass()).insertOrThrow(tableOf(entity.getClass()), null, values(entity, null));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            db(entity.getClass()).insertWithOnConflict(tableOf(entity.getClass()), null, values(entity, null),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Writes only the named columns of the row with the entity's id. */
    public void update(Object entity, String... columns) throws DbException {
        // No column names writes nothing in this stub, whereas xUtils then updates every column.
        if (columns == null || columns.length == 0) {
            return;
        }
        try {
            Set<String> names = new HashSet<>();
            java.util.Collections.addAll(names, columns);
            Field id = idField(entity.getClass());
            db(entity.getClass()).update(tableOf(entity.getClass()), values(entity, names),
                    id.getAnnotation(Column.class).name() + " = ?", new String[]{String.valueOf(toSql(id.get(entity)))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            Field id = idField(entity.getClass());
            db(entity.getClass()).delete(tableOf(entity.getClass()), id.getAnnotation(Column.class).name() + " = ?",
                    new String[]{String.valueOf(toSql(id.get(entity)))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> type, String where, String[] args, String limit) throws DbException {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db(type).query(tableOf(type), null, where, args, null, null, null, limit)) {
            while (cursor.moveToNext()) {
                T entity = type.newInstance();
                for (Field field : columnFields(type)) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    // Only String, long, int and boolean fields are read back, and any other type
                    // keeps its default, unlike xUtils, which converts more types; values writes
                    // any other number through longValue, which cuts off fractions.
                    Class<?> t = field.getType();
                    if (t == String.class) {
                        field.set(entity, cursor.getString(index));
                    } else if (t == long.class || t == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else if (t == int.class || t == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (t == boolean.class || t == Boolean.class) {
                        field.set(entity, cursor.getInt(index) != 0);
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    private synchronized SQLiteDatabase db(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableOf(type);
        if (created.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            String separator = "";
            for (Field field : columnFields(type)) {
                Column column = field.getAnnotation(Column.class);
                Class<?> t = field.getType();
                sql.append(separator).append('"').append(column.name()).append("\" ")
                        .append(t == String.class ? "TEXT" : "INTEGER").append(column.isId() ? " PRIMARY KEY" : "");
                separator = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static Object toSql(Object value) {
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
    }

    private static ContentValues values(Object entity, Set<String> only) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columnFields(entity.getClass())) {
            String name = field.getAnnotation(Column.class).name();
            if (only != null && !only.contains(name)) {
                continue;
            }
            Object value = toSql(field.get(entity));
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else {
                values.put(name, ((Number) value).longValue());
            }
        }
        return values;
    }

    private static Class<?> tableClass(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Table.class)) {
                return c;
            }
        }
        throw new IllegalArgumentException(type + " has no @Table");
    }

    private static String tableOf(Class<?> type) {
        return tableClass(type).getAnnotation(Table.class).name();
    }

    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = tableClass(type); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : columnFields(type)) {
            if (field.getAnnotation(Column.class).isId()) {
                return field;
            }
        }
        throw new IllegalArgumentException(type + " has no id column");
    }
}
