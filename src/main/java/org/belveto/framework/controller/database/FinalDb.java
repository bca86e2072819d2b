/*
 * Maps annotated entity classes to SQLite tables and runs inserts, updates, deletes and queries on
 * them. create keeps one open instance per absolute database path in a static map. Each entity
 * operation first gets the class's cached TableInfo, then calls checkTableExist, which creates the
 * table once per connection. It then builds SQL with quoted identifiers and binds entity values as
 * parameters. The public methods that touch the connection are synchronized on the instance, and
 * findAll goes through the synchronized findAllByWhere. The reflection metadata in TABLES is
 * shared by every instance.
 */
package org.belveto.framework.controller.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.belveto.framework.controller.database.sqlite.DbModel;
import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 数据库操作：把带 @Table / @Id 的实体映射到 SQLite 表，表不存在时按实体类创建。
 * <p/>
 * 表名取 @Table(name)，没有注解时取类名；主键取 @Id 字段，没有时取名为 id 或 _id 的字段，
 * 数值主键为自增主键，保存时不写入。其余字符串、数值、布尔和日期字段各对应一列，列名即字段名。
 * 调用者传入的条件和SQL原样执行：条件拼接在 " WHERE " 之后，空条件表示没有条件。
 */
public class FinalDb {

    private static final String TAG = "FinalDb";

    /**
     * Keyed by the absolute file path rather than the name passed in, so two calls naming the same
     * file share one instance; access is guarded by synchronizing on the map itself.
     */
    private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();

    /**
     * Reflection result per entity class, built lazily by getTableInfo and shared by all
     * databases, since it depends only on the class.
     */
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase db;
    private final boolean isDebug;
    /**
     * Table names already confirmed on this connection, so sqlite_master is queried at most once
     * per table per instance.
     */
    private final Set<String> checkedTables = new HashSet<String>();

    private FinalDb(Context ctx, String dbName, boolean isDebug) {
        // Opens or creates the file in private mode through the application context when there is
        // one, otherwise through ctx; the context itself is not stored.
        this.db = ctx.getApplicationContext() != null
                ? ctx.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)
                : ctx.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        this.isDebug = isDebug;
    }

    /**
     * 每个数据库文件只创建一个实例
     *
     * @param ctx     上下文
     * @param dbName  数据库文件名
     * @param isDebug 是否打印SQL
     */
    public static FinalDb create(Context ctx, String dbName, boolean isDebug) {
        // For example dbName "app.db" becomes the app's databases directory path plus "/app.db",
        // which is the cache key.
        String path = ctx.getDatabasePath(dbName).getAbsolutePath();
        synchronized (DBS) {
            FinalDb finalDb = DBS.get(path);
            // A cached instance whose connection was closed is replaced; otherwise the existing
            // one is returned and this call's isDebug is ignored.
            if (finalDb == null || !finalDb.db.isOpen()) {
                finalDb = new FinalDb(ctx, dbName, isDebug);
                DBS.put(path, finalDb);
            }
            return finalDb;
        }
    }

    /**
     * 检查实体对应的表，不存在时创建
     */
    public synchronized void checkTableExist(Class<?> clazz) {
        TableInfo info = getTableInfo(clazz);
        // Only existence is checked: once a table exists, its columns are never compared with the
        // class's fields.
        if (checkedTables.contains(info.table)) {
            return;
        }
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{info.table});
        boolean exist;
        try {
            // An empty cursor counts as "table missing".
            exist = cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
        if (!exist) {
            // For a class User with @Id long id and String name this builds CREATE TABLE IF NOT
            // EXISTS "User" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT).
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.table).append("\" (");
            boolean first = true;
            if (info.idField != null) {
                sql.append('"').append(info.idColumn).append("\" ");
                // Only an int or long id becomes AUTOINCREMENT; a String id, for example, becomes
                // "TEXT PRIMARY KEY".
                sql.append(isAutoId(info.idField) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(info.idField.getType()) + " PRIMARY KEY");
                first = false;
            }
            for (Field field : info.columns) {
                if (!first) {
                    sql.append(", ");
                }
                sql.append('"').append(field.getName()).append("\" ").append(columnType(field.getType()));
                first = false;
            }
            sql.append(')');
            debugSql(sql.toString());
            db.execSQL(sql.toString());
        }
        // Recorded only after creation succeeds, so if execSQL throws, the next call checks again.
        checkedTables.add(info.table);
    }

    /**
     * 执行SQL（如 alter table、delete）
     */
    public synchronized void execSQL(String sql) {
        debugSql(sql);
        db.execSQL(sql);
    }

    /**
     * 保存实体，值为null的字段和自增主键不写入
     */
    public synchronized void save(Object entity) {
        TableInfo info = getTableInfo(entity.getClass());
        checkTableExist(entity.getClass());
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        // Auto-increment ids are left out so SQLite assigns them, and the generated key is not
        // written back to the entity; other ids are written only when not null.
        if (info.idField != null && !isAutoId(info.idField)) {
            Object id = readField(info.idField, entity);
            if (id != null) {
                names.add(info.idColumn);
                values.add(id);
            }
        }
        for (Field field : info.columns) {
            Object value = readField(field, entity);
            // Null wrapper fields are omitted and the column stays NULL; primitive fields are
            // never null, so 0 or false is always written.
            if (value != null) {
                names.add(field.getName());
                values.add(value);
            }
        }
        StringBuilder sql = new StringBuilder("INSERT INTO \"").append(info.table).append("\" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sql.append(',');
                marks.append(',');
            }
            sql.append('"').append(names.get(i)).append('"');
            marks.append('?');
        }
        // With no values at all, an empty column list would not be valid SQL, so DEFAULT VALUES
        // inserts a row of defaults instead.
        if (names.isEmpty()) {
            sql = new StringBuilder("INSERT INTO \"").append(info.table).append("\" DEFAULT VALUES");
        } else {
            sql.append(") VALUES (").append(marks).append(')');
        }
        debugSql(sql.toString());
        // values lines up with names one to one; readField has already turned Date into
        // milliseconds and char into a one-character String.
        db.execSQL(sql.toString(), values.toArray());
    }

    /**
     * 按主键更新实体
     */
    public synchronized void update(Object entity) {
        // If the entity's id field is null, the private update receives a null idValue and a null
        // strWhere, so no WHERE is added and every row is updated.
        TableInfo info = requireId(entity.getClass());
        update(entity, null, readField(info.idField, entity));
    }

    /**
     * 按条件更新实体（不更新主键）
     *
     * @param strWhere 条件，为空时更新全部行
     */
    public synchronized void update(Object entity, String strWhere) {
        update(entity, strWhere, null);
    }

    /**
     * The SET list comes from columns only, which never holds the id field, so the key itself is
     * never changed.
     */
    private void update(Object entity, String strWhere, Object idValue) {
        TableInfo info = getTableInfo(entity.getClass());
        checkTableExist(entity.getClass());
        List<Object> values = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("UPDATE \"").append(info.table).append("\" SET ");
        for (Field field : info.columns) {
            Object value = readField(field, entity);
            if (value != null) {
                if (!values.isEmpty()) {
                    sql.append(',');
                }
                sql.append('"').append(field.getName()).append("\"=?");
                values.add(value);
            }
        }
        // All tracked fields null: nothing is executed, because "UPDATE t SET" alone would be
        // invalid.
        if (values.isEmpty()) {
            return;
        }
        // The id is added after the SET values so its placeholder, the last one in the statement,
        // binds the last value.
        if (idValue != null) {
            sql.append(" WHERE \"").append(info.idColumn).append("\"=?");
            values.add(idValue);
        } else {
            sql.append(where(strWhere));
        }
        debugSql(sql.toString());
        db.execSQL(sql.toString(), values.toArray());
    }

    /**
     * 按主键删除实体
     */
    public synchronized void delete(Object entity) {
        TableInfo info = requireId(entity.getClass());
        // A null id is bound as NULL, and "id"=NULL matches no row in SQL, so nothing is deleted.
        deleteById(entity.getClass(), readField(info.idField, entity));
    }

    /**
     * 按主键删除
     */
    public synchronized void deleteById(Class<?> clazz, Object id) {
        TableInfo info = requireId(clazz);
        checkTableExist(clazz);
        String sql = "DELETE FROM \"" + info.table + "\" WHERE \"" + info.idColumn + "\"=?";
        debugSql(sql);
        db.execSQL(sql, new Object[]{id});
    }

    /**
     * 按条件删除，条件为空时删除全部行
     */
    public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
        TableInfo info = getTableInfo(clazz);
        checkTableExist(clazz);
        // strWhere is appended as written, with no bound parameters.
        String sql = "DELETE FROM \"" + info.table + "\"" + where(strWhere);
        debugSql(sql);
        db.execSQL(sql);
    }

    /**
     * 查询全部实体
     */
    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /**
     * 按条件查询实体，条件可带 group by / order by
     *
     * @return 实体列表，查询出错时返回null
     */
    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        TableInfo info = getTableInfo(clazz);
        checkTableExist(clazz);
        // For strWhere "age>3 ORDER BY name" this gives SELECT * FROM "User" WHERE age>3 ORDER BY
        // name.
        String sql = "SELECT * FROM \"" + info.table + "\"" + where(strWhere);
        debugSql(sql);
        Cursor cursor = null;
        try {
            // SQL errors, including SQLiteException, are logged and turned into a null result; a
            // missing no-arg constructor in toEntity still throws IllegalStateException.
            cursor = db.rawQuery(sql, null);
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(toEntity(cursor, clazz, info));
            }
            return list;
        } catch (SQLException e) {
            Log.e(TAG, sql, e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 执行查询SQL，返回第一行；没有结果时返回null
     */
    public synchronized DbModel findDbModelBySQL(String sql) {
        // firstOnly stops reading after one row, so only that row is converted.
        List<DbModel> list = query(sql, true);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 执行查询SQL，返回全部行（没有结果时为空列表）
     */
    public synchronized List<DbModel> findDbModelListBySQL(String sql) {
        return query(sql, false);
    }

    /**
     * Every column is read with getString, so numbers come back as text and SQL NULL is stored as
     * null. Unlike findAllByWhere, SQL errors are not caught here and reach the caller.
     */
    private List<DbModel> query(String sql, boolean firstOnly) {
        debugSql(sql);
        List<DbModel> list = new ArrayList<DbModel>();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.set(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(model);
                if (firstOnly) {
                    break;
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private String where(String strWhere) {
        // A condition of only whitespace counts as no condition, so the statement covers the whole
        // table.
        if (strWhere == null || strWhere.trim().length() == 0) {
            return "";
        }
        return " WHERE " + strWhere;
    }

    private void debugSql(String sql) {
        if (isDebug) {
            Log.d(TAG, sql);
        }
    }

    /**
     * Needs a no-argument constructor of any visibility. The id column is filled first, then every
     * other column by its field name.
     */
    private <T> T toEntity(Cursor cursor, Class<T> clazz, TableInfo info) {
        T entity;
        try {
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no default constructor: " + clazz.getName(), e);
        }
        if (info.idField != null) {
            readColumn(cursor, info.idColumn, info.idField, entity);
        }
        for (Field field : info.columns) {
            readColumn(cursor, field.getName(), field, entity);
        }
        return entity;
    }

    private void readColumn(Cursor cursor, String column, Field field, Object entity) {
        int index = cursor.getColumnIndex(column);
        // A column missing from the result or holding NULL leaves the field at its constructor
        // value.
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            // Read as int and narrowed, so a stored 300 becomes 44.
            value = (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            // Any non-zero integer reads back as true.
            value = cursor.getInt(index) != 0;
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            // An empty string leaves the char field unchanged instead of failing on charAt(0).
            if (s.length() == 0) {
                return;
            }
            value = s.charAt(0);
        } else {
            // isColumnType admits no other type here, so this branch is always a Date field,
            // rebuilt from the milliseconds readField stored.
            value = new Date(cursor.getLong(index));
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Converts values to types SQLite can bind: Date becomes its epoch milliseconds (an INTEGER
     * column), and Character becomes a String (a TEXT column).
     */
    private static Object readField(Field field, Object entity) {
        Object value;
        try {
            value = field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    /**
     * short and byte ids are not auto-increment: they get a plain INTEGER PRIMARY KEY and are
     * written explicitly on save.
     */
    private static boolean isAutoId(Field idField) {
        Class<?> type = idField.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    /**
     * Fields of any other type are skipped entirely and get no column.
     */
    private static boolean isColumnType(Class<?> type) {
        return type == String.class || type.isPrimitive() || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Float.class || type == Double.class
                || type == Boolean.class || type == Character.class || type == Date.class;
    }

    /**
     * Everything not floating point or text, including boolean, byte, short and Date, is stored as
     * INTEGER.
     */
    private static String columnType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return "INTEGER";
    }

    private static TableInfo requireId(Class<?> clazz) {
        TableInfo info = getTableInfo(clazz);
        if (info.idField == null) {
            throw new IllegalStateException("no id field in " + clazz.getName());
        }
        return info;
    }

    /**
     * Synchronized on TABLES so concurrent first uses of a class build a single TableInfo.
     */
    private static TableInfo getTableInfo(Class<?> clazz) {
        synchronized (TABLES) {
            TableInfo info = TABLES.get(clazz);
            if (info == null) {
                info = new TableInfo(clazz);
                TABLES.put(clazz, info);
            }
            return info;
        }
    }

    /**
     * 实体类对应的表：表名、主键字段和其余列
     */
    private static class TableInfo {
        final String table;
        Field idField;
        String idColumn;
        /**
         * Every mapped field except the id, in getDeclaredFields order, which is also the column
         * order in CREATE TABLE.
         */
        final List<Field> columns = new ArrayList<Field>();

        /**
         * Only fields declared on the class itself are examined, so inherited fields get no
         * column.
         */
        TableInfo(Class<?> clazz) {
            Table table = clazz.getAnnotation(Table.class);
            this.table = table != null ? table.name() : clazz.getSimpleName();
            Field byName = null;
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || !isColumnType(field.getType())) {
                    continue;
                }
                // Lets private fields be read and written by readField and readColumn.
                field.setAccessible(true);
                Id id = field.getAnnotation(Id.class);
                // The first @Id field wins; any later @Id field is treated as an ordinary column.
                if (id != null && idField == null) {
                    idField = field;
                    // An empty column() falls back to the field name, e.g. @Id long key maps to
                    // column "key".
                    idColumn = id.column().length() > 0 ? id.column() : field.getName();
                } else {
                    if (byName == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        byName = field;
                    }
                    columns.add(field);
                }
            }
            // The id/_id fallback applies only when no @Id was found, and it takes that field back
            // out of the ordinary columns.
            if (idField == null && byName != null) {
                idField = byName;
                idColumn = byName.getName();
                columns.remove(byName);
            }
        }
    }
}
