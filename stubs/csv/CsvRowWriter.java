// Stand-in for opencsv's CSVWriter as the exports call it: its protected writeNext with a buffer is public here.
package csv;

import java.io.IOException;
import java.io.Writer;

import com.opencsv.CSVWriter;

public class CsvRowWriter extends CSVWriter {
    public CsvRowWriter(Writer writer) {
        super(writer);
    }

    @Override
    public void writeNext(String[] line, boolean applyQuotesToAll, Appendable appendable) throws IOException {
        super.writeNext(line, applyQuotesToAll, appendable);
    }
}
