/*
 * Formats String arrays as CSV lines on a wrapped Writer. Each non-null field is put in double
 * quotes, with any double quote inside it doubled. Fields are joined by commas and each line ends
 * with a newline.
 */
package com.garsano.age.calculator;

import java.io.PrintWriter;
import java.io.Writer;

class CsvWriter {
    private final PrintWriter writer;

    private final char separator;
    private final char quoteChar;
    private final char escapeChar;
    private final String lineEnd;

    public CsvWriter(Writer writer) {
        this(writer, ',');
    }

    private CsvWriter(Writer writer, char separator) {
        this.writer = new PrintWriter(writer);

        this.separator = separator;
        this.quoteChar = '"';
        this.escapeChar = '"';
        this.lineEnd = "\n";
    }

    /**
     * Flushes what the PrintWriter holds, then closes it along with the Writer it wraps.
     */
    public void close() {
        writer.flush();
        writer.close();
    }

    public void writeLine (String[] line)  {
        if (line == null) return;

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < line.length; i++) {

            if (i != 0)  sb.append(separator);

            String nextElement = line[i];
            // A null element becomes an empty, unquoted field but still gets its separator. So
            // {"a", "b\"c", null} is written as "a","b""c", followed by a newline.
            if (nextElement == null)  continue;
            if (quoteChar != '\0')  sb.append(quoteChar);

            for (int j = 0; j < nextElement.length(); j++) {
                char nextChar = nextElement.charAt(j);
                if ((escapeChar != '\0' && nextChar == quoteChar) || (escapeChar != '\0' && nextChar == escapeChar))
                    sb.append(escapeChar);
                sb.append(nextChar);
            }

            if (quoteChar != '\0') sb.append(quoteChar);
        }

        sb.append(lineEnd);

        writer.write(sb.toString());
    }
}
