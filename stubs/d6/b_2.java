// Stand-in for opencsv's CSVWriter (R8 name d6.b_2): a CSVWriter whose protected writeNext is public as a().
package d6;

import java.io.IOException;
import java.io.Writer;

import com.opencsv.CSVWriter;

public class b_2 extends CSVWriter {
    public b_2(Writer writer) {
        super(writer);
    }

    public void a(String[] line, boolean applyQuotesToAll, StringBuilder sb) throws IOException {
        writeNext(line, applyQuotesToAll, sb);
    }
}
