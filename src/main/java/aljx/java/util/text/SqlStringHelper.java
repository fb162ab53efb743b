package aljx.java.util.text;

public class SqlStringHelper {

    /**
     * @return "column IN (?,?,...)" with count placeholders, for values bound as arguments
     */
    public static String createInStatement(String column, int count) {
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.append(')').toString();
    }
}
