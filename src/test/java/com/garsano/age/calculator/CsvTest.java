/*
 * Round-trips a CSV file through CsvWriter and CsvReader in a temporary folder. The writer wraps
 * each non-null field in quotes, doubles inner quotes and ends each row with a newline. The reader
 * skips the header and returns each remaining row as a string array.
 */
package com.garsano.age.calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test // CSV rule: quotes are doubled and a null field is left empty; the reader skips the header
    public void writeThenRead() throws Exception {
        File file = folder.newFile("events.csv");
        CsvWriter writer = new CsvWriter(new FileWriter(file));
        writer.writeLine(new String[] {"Id", "Note", "LAT"});
        writer.writeLine(new String[] {"7", "say \"hi\"", null});
        writer.close();
        assertEquals("\"Id\",\"Note\",\"LAT\"\n\"7\",\"say \"\"hi\"\"\",\n", Files.readString(file.toPath()));

        List rows = new CsvReader(file.getPath()).readRows();
        assertEquals(1, rows.size());
        // Fields come back still quoted and escaped, and the null field comes back as an empty
        // string.
        assertArrayEquals(new String[] {"\"7\"", "\"say \"\"hi\"\"\"", ""}, (String[]) rows.get(0));
    }
}
