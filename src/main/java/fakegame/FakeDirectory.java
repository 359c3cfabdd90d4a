package fakegame;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Encapsulates the logic to decide on which directory to base the returned file names.
 */
public class FakeDirectory {
    
    private File dataFile;
    private File reportDirectory;
    private File baseDirectory;
    private String dataFileNameShort;

    
    public FakeDirectory (File dataFile) {
        this(dataFile, true);
    }
    
    /**
     * Rejects an existing directory, and a missing file whose parent is absent or not a directory.
     * The report file itself need not exist yet; a bare name lies in the working directory.
     */
    public FakeDirectory(File reportFile, boolean createReportDirectory) {
        reportFile = reportFile.getAbsoluteFile();

        if (!reportFile.isFile() && reportFile.exists()) {
            throw new IllegalArgumentException("given data file is a directory!");

        }
        if (!reportFile.exists() && (!reportFile.getParentFile().exists() || !reportFile.getParentFile().isDirectory())) {
            throw new IllegalArgumentException("report file directory \"" + reportFile.getParent()
                    + "\" does not exist or is not a directory!");
        }

        dataFile = reportFile;
        baseDirectory = dataFile.getParentFile();
        dataFileNameShort = dataFile.getName();


        // When false, report files go straight into the data file's own directory.
        if (createReportDirectory)
            this.reportDirectory = createReportDirectory();
        else
            this.reportDirectory = baseDirectory;
    }

    public File getDataFile() { return dataFile; }

    public File getReportDirectory() { return reportDirectory; }

    /**
     * This is a prefix, not a finished file: the data file's name placed inside the report
     * directory.
     */
    public File getReportFilePrefix() { return new File(reportDirectory, dataFileNameShort ); }

    private File createReportDirectory () {

        if (reportDirectory == null) {

            Date time = Calendar.getInstance().getTime();
            String suffix = new SimpleDateFormat("yyMMddHHmmss").format(time);

            // try to create the new directory for the current game. note: this should be unique!
            int cnt = 1;
            // Names look like <name>_<12-digit timestamp>_<n>. The counter rises until no file or
            // directory of that name exists, so two runs in the same second still get distinct
            // names.
            do {
                reportDirectory = new File(baseDirectory, (dataFileNameShort + "_" + suffix + "_" + cnt++));
            } while (reportDirectory.isDirectory() || reportDirectory.isFile());

            // Failure (for example, no write permission) aborts construction of the object.
            if (!reportDirectory.mkdir())
                throw new IllegalStateException("can not create report directory!");

        }
        return reportDirectory;
    }
}
