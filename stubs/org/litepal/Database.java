/*
 * Replacement of LitePal's storage (not served here): one SQLite database named in
 * assets/litepal.xml, a table per listed model, a column per field, and "id" as the row id.
 */
package org.litepal;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class Database {
    private static SQLiteDatabase db;
    private static Context openedFor;

    private Database() {}

    static synchronized SQLiteDatabase get() {
        Context context = application();
        if (db == null || openedFor != context) {
            String name = "litepal";
            int version = 1;
            List<String> models = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    if ("dbname".equals(parser.getName())) name = parser.getAttributeValue(null, "value");
                    if ("version".equals(parser.getName())) version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    if ("mapping".equals(parser.getName())) models.add(parser.getAttributeValue(null, "class"));
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml", e);
            }
            db = new SQLiteOpenHelper(context, name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String model : models) {
                        try {
                            Class<?> type = Class.forName(model);
                            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
                            for (Field field : fields(type)) sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
                            db.execSQL(sql.append(')').toString());
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // On a version change this stub only runs onCreate, whose CREATE TABLE IF NOT
                    // EXISTS adds tables for newly listed models but leaves existing tables as
                    // they are, so new fields get no column; LitePal itself also alters existing
                    // tables to match changed models on upgrade.
                    onCreate(db);
                }
            }.getWritableDatabase();
            openedFor = context;
        }
        return db;
    }

    private static Context application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase();
    }

    /** The stored fields: the model's own and its parents' below LitePalSupport, without "id". */
    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic() || field.getName().equals("id")) continue;
                // Fields of any other type, such as java.util.Date or byte arrays, are silently
                // left out of the table and of reads and writes in this stub, whereas LitePal also
                // stores Date and byte array fields.
                if (sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == long.class || type == short.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Boolean.class) return "INTEGER";
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return "REAL";
        return null;
    }

    public static long insert(Object model) {
        return get().insert(table(model.getClass()), null, values(model));
    }

    public static int update(Object model, long id) {
        return get().update(table(model.getClass()), values(model), "id = ?", new String[] {String.valueOf(id)});
    }

    static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                if (value == null) values.putNull(field.getName());
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else if (value instanceof Number && (value instanceof Float || value instanceof Double)) values.put(field.getName(), ((Number) value).doubleValue());
                else if (value instanceof Number) values.put(field.getName(), ((Number) value).longValue());
                else values.put(field.getName(), value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static <T> T read(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            for (Field field : fields(type)) {
                int column = cursor.getColumnIndex(field.getName());
                if (column < 0 || cursor.isNull(column)) continue;
                Class<?> t = field.getType();
                if (t == String.class) field.set(model, cursor.getString(column));
                else if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(column));
                else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(column));
                else if (t == short.class || t == Short.class) field.set(model, cursor.getShort(column));
                else if (t == boolean.class || t == Boolean.class) field.set(model, cursor.getInt(column) != 0);
                else if (t == float.class || t == Float.class) field.set(model, cursor.getFloat(column));
                else field.set(model, cursor.getDouble(column));
            }
            ((LitePalSupport) model).assignId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
