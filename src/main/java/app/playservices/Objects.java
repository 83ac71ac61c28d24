/*
 * Null-safe equality, array-based hashing, and a small builder for strings of the form
 * ClassName{field=value, ...}.
 */
package app.playservices;

import app.playservices.g_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Objects {

    public static boolean equal(Object a, Object b) {
        // Identity is checked first, so two nulls are equal; otherwise a must be non-null, and its
        // equals decides.
        return a == b || (a != null && a.equals(b));
    }


    public static int hash(Object... objects) {
        // Arrays.hashCode runs over the varargs array, so hash("a") is 31 + "a".hashCode(), not
        // "a".hashCode(); a null argument counts as 0.
        return Arrays.hashCode(objects);
    }

    public static ToStringHelper toStringHelper(Object instance) {
        return new ToStringHelper(instance);
    }

    public static final class ToStringHelper {
        private final List<String> fieldValues;
        private final Object object;

        private ToStringHelper(Object instance) {
            g_2.i(instance);
            this.object = instance;
            this.fieldValues = new ArrayList<>();
        }

        @Override
        public String toString() {
            // Values are joined with ", " in the order added; for example, add("a", 1).add("b",
            // null) on a Foo gives "Foo{a=1, b=null}".
            StringBuilder builder = new StringBuilder(100)
                    .append(this.object.getClass()
                            .getSimpleName())
                    .append('{');

            int size = this.fieldValues.size();
            for (int i = 0; i < size; ++i) {
                builder.append(this.fieldValues.get(i));
                if (i < size - 1) {
                    builder.append(", ");
                }
            }
            return builder.append('}')
                    .toString();
        }


        public ToStringHelper add(String field, Object value) {
            g_2.i(field);
            // String.valueOf turns a null value into "null", and the builder is sized exactly for
            // the field, "=" and the value.
            String valueOf = String.valueOf(value);
            this.fieldValues.add(new StringBuilder(field.length() + 1 + valueOf.length())
                    .append(field)
                    .append("=")
                    .append(valueOf)
                    .toString());
            return this;
        }
    }
}
