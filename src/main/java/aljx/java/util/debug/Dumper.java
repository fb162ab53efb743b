package aljx.java.util.debug;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Dumper - readable text for any value: arrays, collections and maps element by element, a
 * Throwable as its whole stack trace with causes, anything else by toString.
 */
public class Dumper {

    public static String dump(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Throwable) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ((Throwable) o).printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
        StringBuilder sb = new StringBuilder();
        if (o.getClass().isArray()) {
            sb.append('[');
            int length = Array.getLength(o);
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(dump(Array.get(o, i)));
            }
            return sb.append(']').toString();
        }
        if (o instanceof Collection) {
            sb.append('[');
            for (Iterator<?> it = ((Collection<?>) o).iterator(); it.hasNext(); ) {
                sb.append(dump(it.next()));
                if (it.hasNext()) {
                    sb.append(", ");
                }
            }
            return sb.append(']').toString();
        }
        if (o instanceof Map) {
            sb.append('{');
            for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) o).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<?, ?> entry = it.next();
                sb.append(dump(entry.getKey())).append('=').append(dump(entry.getValue()));
                if (it.hasNext()) {
                    sb.append(", ");
                }
            }
            return sb.append('}').toString();
        }
        return o.toString();
    }
}
