/*
 * Reads a comma-separated file line by line, drops the first line as a header and returns each
 * remaining line split into a String array of fields. Rows build up in a list held by the
 * instance, so a second readRows call on the same reader returns the file's rows twice.
 */
package com.garsano.age.calculator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class CsvReader {

    private final  List rows = new ArrayList<>();
    private final String filePath;

    public CsvReader(String filePath){
        this.filePath = filePath;
    }

    public List readRows() throws IOException{
        FileInputStream fileInputStream = new FileInputStream(new File(this.filePath));
        // Bytes are decoded with the platform default charset.
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        // skip the header line
        bufferedReader.readLine();
        String csvLine;
        while ((csvLine = bufferedReader.readLine()) != null) {
            // The -1 limit keeps trailing empty fields, so "a,b,," gives four elements.
            String[] row = csvLine.split(",", -1);
            this.rows.add(row);
        }
        bufferedReader.close();
        return rows;
    }
}
