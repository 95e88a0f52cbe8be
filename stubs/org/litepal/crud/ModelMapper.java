// Stand-in for LitePal's table mapping: one table per model class, one column per simple field.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The table is named after the model's simple class name. Fields of the model and its
 * superclasses (up to LitePalSupport) that are neither static nor transient and hold a String,
 * number or boolean become columns. A numeric field named "id" is not a column: it mirrors the
 * row id, which is the "id" primary key.
 */
public final class ModelMapper {

    private ModelMapper() {
    }

    public static String quotedTable(Class<?> modelClass) {
        return quote(modelClass.getSimpleName());
    }

    public static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists ")
                .append(quotedTable(modelClass))
                .append(" (id integer primary key autoincrement");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(")").toString());
    }

    public static void addMissingColumns(SQLiteDatabase db, Class<?> modelClass) {
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("pragma table_info(" + quotedTable(modelClass) + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (Field field : columns(modelClass)) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("alter table " + quotedTable(modelClass) + " add column "
                        + quote(field.getName()) + ' ' + sqlType(field.getType()));
            }
        }
    }

    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Annotations are not read here, unlike LitePal, which honours @Column. A field
                // marked ignore still becomes a column, and unique, nullable and defaultValue
                // settings are not applied.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null || "id".equalsIgnoreCase(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * With skipDefaults, fields holding null, 0 or false are left out unless named in forced.
     */
    static ContentValues toValues(Object model, boolean skipDefaults, Set<String> forced) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String key = quote(field.getName());
                if (skipDefaults && isDefault(value) && !forced.contains(field.getName().toLowerCase())) {
                    continue;
                }
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof Boolean) {
                    values.put(key, (Boolean) value ? 1 : 0);
                } else if (value instanceof Character) {
                    values.put(key, value.toString());
                } else if (value instanceof String) {
                    values.put(key, (String) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(key, ((Number) value).doubleValue());
                } else {
                    values.put(key, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                field.set(model, read(cursor, index, field.getType()));
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            if (model instanceof LitePalSupport) {
                ((LitePalSupport) model).assignId(id);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
    }

    /** Copies the row id into the model's own numeric "id" field, when it has one. */
    static void setIdField(Object model, long id) {
        for (Class<?> c = model.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!"id".equalsIgnoreCase(field.getName()) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(model, (int) id);
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, id);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }

    static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static boolean isDefault(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Boolean) {
            return !(Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0;
        }
        if (value instanceof Character) {
            return (Character) value == 0;
        }
        return false;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        // Fields of other types, such as java.util.Date, byte[] or references to other models, get
        // no column and are never saved or loaded. LitePal itself stores Date and byte[] fields
        // and maps associations between models.
        return null;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? (char) 0 : s.charAt(0);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }
}
