/*
 * Serializes Java values into JSON text by hand, with toJson as the single dispatcher. Strings,
 * booleans and numbers are written directly. Maps, collections, object arrays and plain objects
 * are walked recursively, and each element or field value goes back through toJson. Plain objects
 * are read by reflection over the fields of their class and every superclass, and useAnnotation
 * decides which of those fields become keys.
 */
package com.huawei.game.replay.common.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public final class JsonEncodeUtils {
    public static final int BIT_FOUR = 4;

    /**
     * Read by getKey on every call, so changing it affects all later serializations of plain
     * objects.
     */
    public static boolean useAnnotation = true;// 是否使用注解标记字段(默认注解)

    /**
     * 序列化对象
     *
     * @param src 原对象
     * @return 序列化字符串
     */
    public static String toJson(Object src) {
        // Nested values re-enter here, so a null at any depth becomes the JSON literal null.
        if (src == null) {
            return "null";
        }
        String ret;
        if (src instanceof String) {
            ret = string2Json((String) src);
        } else if (src instanceof Boolean) {
            ret = boolean2Json((Boolean) src);
        } else if (src instanceof Number) {
            ret = number2Json((Number) src);
        } else {
            // Check order matters: Map is tested before Collection, and Object[] before the
            // primitive arrays. Anything left unmatched falls through to reflection.
            try {
                if (src instanceof Map) {
                    ret = map2Json((Map) src);
                } else if (src instanceof Collection) {
                    ret = collection2Json((Collection) src);
                } else if (src instanceof Object[]) {
                    ret = array2Json((Object[]) src);
                } else {
                    // A null result means src is not a primitive array, which is the signal to
                    // serialize it as a plain object.
                    ret = baseTypeArray2Json(src);
                    if (ret == null) {
                        ret = obj2Json(src);
                    }
                }
            } catch (JSONException e) {
                // A JSONException from any nested step discards the partial text.
                ret = "{}";
            }
        }
        return ret;
    }

    /**
     * The eight characters below and the other control characters are escaped; every other char
     * is copied unchanged. src must not be null.
     */
    public static String string2Json(final String src) {
        // The extra 20 chars leave room for the quotes and some escapes; for example a/b is
        // written as "a\/b", six characters with the quotes.
        StringBuilder sb = new StringBuilder(src.length() + 20);
        sb.append('\"');
        for (int i = 0; i < src.length(); ++i) {
            char ch = src.charAt(i);
            switch (ch) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\"':
                    sb.append("\\\"");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (ch < ' ') {
                        sb.append(String.format(Locale.ROOT, "\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        sb.append('\"');
        return sb.toString();
    }

    public static String boolean2Json(final Boolean src) {
        return src.toString();
    }

    public static String number2Json(final Number src) {
        return src.toString();
    }

    public static String obj2Json(final Object src) throws JSONException {
        String ret;
        if (src == null) {
            ret = "{}";
        } else {
            // Subclass fields come before superclass fields. A field redeclared in a subclass is
            // visited twice.
            Field[] allField = getAllFieldsList(src.getClass());
            StringBuilder sb = new StringBuilder(allField.length << 4);
            sb.append('{');
            for (Field field : allField) {
                // Skipping a field whose declared type is exactly the object's class keeps a
                // reference of the object's own type from being followed here. Fields of subtypes
                // or other types are still serialized.
                if (field.getType() == src.getClass()) {
                    continue;
                }

                // An empty key means getKey did not select this field.
                String key = getKey(field);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                // Private fields must be made accessible before field.get can read them; the
                // change is made inside doPrivileged.
                if (!field.isAccessible()) {
                    AccessController.doPrivileged((PrivilegedAction<Object>) () -> {
                        field.setAccessible(true);
                        return null;
                    });
                }

                sb.append(toJson(key)).append(':');
                try {
                    // Going through toJson lets nested objects, arrays and null follow the same
                    // rules; if the read fails, the literal null is written instead.
                    sb.append(toJson(field.get(src)));
                } catch (IllegalAccessException e) {
                    sb.append("null");
                }
                sb.append(',');
            }
            // Length 1 means only the opening brace was written and no field produced a key. The
            // result is then src.toString(), unquoted; this happens, for example, with no
            // annotated fields when useAnnotation is true.
            if (sb.length() == 1) {
                ret = src.toString();
            } else {
                sb.setCharAt(sb.length() - 1, '}');
                ret = sb.toString();
            }
        }

        return ret;
    }

    /**
     * When useAnnotation is true, only fields with the project's Field annotation get a key, taken
     * from its value or from the field name if that value is empty. Any other field gets an empty
     * key. When it is false, every field uses its Java name.
     */
    public static String getKey(Field field) {
        String key;
        if (useAnnotation) {
            if (field.isAnnotationPresent(com.huawei.game.replay.common.annotation.Field.class)) {
                com.huawei.game.replay.common.annotation.Field fieldAnno =
                        field.getAnnotation(com.huawei.game.replay.common.annotation.Field.class);
                key = fieldAnno.value();
                if (TextUtils.isEmpty(key)) {
                    key = field.getName();
                }
            } else {
                key = "";
            }
        } else {
            key = field.getName();
        }
        return key;
    }

    /**
     * Returns null rather than text when src is none of the seven primitive array types.
     */
    public static String baseTypeArray2Json(final Object src) {
        String ret = null;
        if (src instanceof int[]) {
            ret = intArray2Json((int[]) src);
        } else if (src instanceof boolean[]) {
            ret = booleanArray2Json((boolean[]) src);
        } else if (src instanceof long[]) {
            ret = longArray2Json((long[]) src);
        } else if (src instanceof float[]) {
            ret = floatArray2Json((float[]) src);
        } else if (src instanceof double[]) {
            ret = doubleArray2Json((double[]) src);
        } else if (src instanceof short[]) {
            ret = shortArray2Json((short[]) src);
        } else if (src instanceof byte[]) {
            ret = byteArray2Json((byte[]) src);
        }
        return ret;
    }

    public static String intArray2Json(final int[] src) {
        StringBuilder sb = new StringBuilder(src.length << 4);
        sb.append('[');
        // Every primitive writer appends each value followed by a comma and then closes the array,
        // so int[]{1,2} becomes [1,2, and then [1,2].
        for (int num : src) {
            sb.append(num).append(',');
        }
        return addJsonArrayEnding(sb);
    }

    public static String longArray2Json(final long[] src) {
        StringBuilder sb = new StringBuilder(src.length << 4);
        sb.append('[');
        for (long num : src) {
            sb.append(num).append(',');
        }
        return addJsonArrayEnding(sb);
    }

    public static String booleanArray2Json(final boolean[] src) {
        StringBuilder sb = new StringBuilder(src.length << 4);
        sb.append('[');
        for (boolean num : src) {
            sb.append(num).append(',');
        }
        return addJsonArrayEnding(sb);
    }

    public static String floatArray2Json(final float[] src) {
        StringBuilder sb = new StringBuilder(src.length << 4);
        sb.append('[');
        for (float num : src) {
            sb.append(num).append(',');
        }
        return addJsonArrayEnding(sb);
    }

    public static String doubleArray2Json(final double[] src) {
        StringBuilder sb = new StringBuilder(src.length << 4);
        sb.append('[');
        for (double num : src) {
            sb.append(num).append(',');
        }
        return addJsonArrayEnding(sb);
    }

    public static String shortArray2Json(final short[] src) {
        StringBuilder sb = new StringBuilder(src.length << 4);
        sb.append('[');
        for (short num : src) {
            sb.append(num).append(',');
        }
        return addJsonArrayEnding(sb);
    }

    public static String byteArray2Json(final byte[] src) {
        StringBuilder sb = new StringBuilder(src.length << 4);
        sb.append('[');
        for (byte num : src) {
            sb.append(num).append(',');
        }
        return addJsonArrayEnding(sb);
    }

    public static String array2Json(final Object[] src) throws JSONException {
        StringBuilder sb = new StringBuilder(src.length << 4);
        sb.append('[');
        // Elements go back through toJson, so nulls, strings and containers inside are encoded
        // recursively.
        for (Object arg : src) {
            sb.append(toJson(arg)).append(',');
        }
        return addJsonArrayEnding(sb);
    }

    public static String collection2Json(final Collection<Object> src) throws JSONException {
        // The collection is copied into an array in iteration order, and toJson then routes that
        // array to array2Json.
        return toJson(src.toArray(new Object[0]));
    }

    public static String map2Json(final Map<String, Object> src) throws JSONException {
        String ret;
        // Returning early on an empty map guarantees that the brace overwrite below always
        // replaces a trailing comma.
        if (src.isEmpty()) {
            ret = "{}";
        } else {
            StringBuilder sb = new StringBuilder(src.size() << 4);
            sb.append('{');
            for (Map.Entry<String, Object> entry : src.entrySet()) {
                Object vObj = entry.getValue();
                // Keys are escaped by string2Json. Non-String keys are written with toString(), and
                // a null key appears as "null".
                sb.append(string2Json(String.valueOf((Object) entry.getKey()))).append(':').append(toJson(vObj)).append(',');
            }
            sb.setCharAt(sb.length() - 1, '}');
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * Expects '[' followed by elements that each end in a comma. A length of 1 means there were no
     * elements, giving []; otherwise the last comma becomes ], so [3,4, turns into [3,4].
     */
    public static String addJsonArrayEnding(final StringBuilder sb) {
        if (sb.length() == 1) {
            sb.append(']');
        } else {
            sb.setCharAt(sb.length() - 1, ']');
        }
        return sb.toString();
    }

    /**
     * Climbs through getSuperclass until null, collecting each class's declared fields, private
     * and static ones included; a null clazz yields an empty array.
     */
    public static Field[] getAllFieldsList(Class<?> clazz) {
        List<Field> allFields = new ArrayList<>();
        while (clazz != null) {
            allFields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }
        return allFields.toArray(new Field[allFields.size()]);
    }
}
