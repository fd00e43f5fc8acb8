package cz.solrero.db;

import cz.solrero.application.DefaultApp;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.ProgressMonitor;

/**
 * Collects SQL commands and runs them as one JDBC batch, skipping failed commands and going on
 * with the rest.
 */
public class BatchExecutor {

    ArrayList cmds = new ArrayList();
    private java.sql.Connection conn;
    private Statement statement;
    private ProgressMonitor progressMonitor;

    /**
     * Closes the statement it had and creates one on the connection. If no statement can be
     * created, both connection and statement are reset to null and later execution fails.
     */
    public void setConn(java.sql.Connection conn) {
        try {
            close();
            this.conn = conn;
            setStatement(conn.createStatement());
        } catch (SQLException ex) {
            //TODO logovat
            this.conn = null;
            this.statement = null;
        }
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    public void setProgressMonitor(ProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    public java.sql.Connection getConn() {
        return conn;
    }

    public Statement getStatement() {
        return statement;
    }

    public ProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }

    public void clearBatch() {
        cmds.clear();
    }

    /**
     * Closes the statement that the batches run on.
     */
    public void close() throws SQLException {
        if (statement != null) {
            statement.close();
        }
    }

    public BatchExecutor() {

        setConn(DefaultApp.getConn().getLowConnection());

    }

    public BatchExecutor(java.sql.Connection conn) {
        setConn(conn);

    }

    public BatchExecutor(ProgressMonitor progressMonitor) {
        this();
        setProgressMonitor(progressMonitor);
    }

    public BatchExecutor(java.sql.Connection conn, ProgressMonitor progressMonitor) {
        this(conn);
        setProgressMonitor(progressMonitor);
    }

    /**
     * Returns the count of queued commands, which equals the new command's index plus one.
     */
    public int addBatch(String string) {
        cmds.add(string);

        return cmds.size();
    }

    /**
     * The returned number comes from the batch update counts; returnBad is replaced by the rows
     * marked bad, holding Integer command indexes. A null returnBad means the caller gets nothing
     * back. Any exception gives 0.
     */
    public int executeBatch(ArrayList returnBad) {
        try {
            if (returnBad == null) {
                returnBad = new ArrayList();
            }
            ArrayList rows = new ArrayList();
            //cmds ma tolik zaznamu jdo jeden je jedno jeslti spravny ci ne
            System.out.println("BatchExecutor.executeBatch(returnBad) - cmds.size(): "+cmds.size());
            // Rows are command indexes, so retries on subsets still point back into cmds.
            for (int i = 0; i < cmds.size(); i++) {
                rows.add(new Integer(i));
            }
            ArrayList bad = new ArrayList();
            int rowsOk;

            if (getProgressMonitor() != null) {
                getProgressMonitor().setMinimum(0);
                getProgressMonitor().setMaximum(rows.size());
                getProgressMonitor().setProgress(0);
                getProgressMonitor().setMillisToDecideToPopup(100);
                getProgressMonitor().setMillisToPopup(100);
            }
            // Database type 1 takes the Firebird path, which reads per-command update counts after
            // a failure.
            boolean useFirebird = (DefaultApp.getConn().getDbType() == 1);
            rowsOk = useFirebird ? executeBatchFirebird(bad, rows) : executeBatch(bad, rows);
            returnBad.clear();
            returnBad.addAll(bad);
            return rowsOk;

        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

    }

    private int executeBatchFirebird(ArrayList bad, ArrayList rows) {
        try {
            getStatement().clearBatch();
        } catch (SQLException ex1) {
            ex1.printStackTrace();
            bad.addAll(rows);
            return 0;
        }

        String query = null;
        for (int i = 0; i < rows.size(); i++) {
            try {
                query = (String) cmds.get(((Integer) (rows.get(i))));
                getStatement().addBatch(query);
            } catch (Exception ex) {
            }

        }
        try {
            int[] ok = getStatement().executeBatch();
            if (getProgressMonitor() != null) {
                getProgressMonitor().setProgress(rows.size());
            }
            return ok.length;
        } catch (BatchUpdateException ex) {

            ArrayList goodOnes = new ArrayList();
            System.err.println("Exception:" + ex.getMessage());
            // A command with an update count went through, also one that changed no rows.
            for (int i = 0; i < ex.getUpdateCounts().length; i++) {
                // pocet (i nulovy) = prikaz prosel
                if (ex.getUpdateCounts()[i] != Statement.EXECUTE_FAILED) {
                    goodOnes.add(rows.get(i));
                } else {
                    bad.add(rows.get(i));
                }
            }
            System.out.println("Executing good ones, count = " + goodOnes.size());
            // Succeeded commands are run again on their own, so a success is counted only after a
            // clean run.
            int toReturn = executeBatchFirebird(bad, goodOnes);

            if (getProgressMonitor() != null) {
                getProgressMonitor().setProgress(goodOnes.size());
            }

            //zkus zbytek
            ArrayList tryThese = new ArrayList();
            // The failed command sits at the counts-array length; it goes to bad and the rest is
            // run again.
            if (ex.getUpdateCounts().length < rows.size()) {
                bad.add(rows.get(ex.getUpdateCounts().length));
            }
            for (int i = ex.getUpdateCounts().length + 1; i < rows.size(); i++) {
                tryThese.add(rows.get(i));
            }

            toReturn += executeBatchFirebird(bad, tryThese);

            return toReturn;
        } catch (Exception ex) {
            // the batch failed as a whole (a lost connection): all its commands are bad
            ex.printStackTrace();
            bad.addAll(rows);
        }
        return 0;

    }

    private int executeBatch(ArrayList bad, ArrayList rows) {

        try {
            getStatement().clearBatch();
        } catch (SQLException ex1) {
            ex1.printStackTrace();
            bad.addAll(rows);
            return 0;
        }

        String query = null;
        for (int i = 0; i < rows.size(); i++) {
            try {
                query = (String) cmds.get(((Integer) (rows.get(i))));
                getStatement().addBatch(query);
            } catch (Exception ex) {
            }

        }
        try {
            int[] ok = getStatement().executeBatch();
            if (getProgressMonitor() != null) {
                getProgressMonitor().setProgress(rows.size());
            }
            return ok.length;
        } catch (BatchUpdateException ex) {
            //preskoc chybny prikaz a zkus zbytek
            // A command with an update count went through; the others (failed, not reached, or
            // undone with the whole batch as PostgreSQL does) run again one by one, and those that
            // fail again go to bad.
            int toReturn = 0;
            for (int i = 0; i < rows.size(); i++) {
                if (i < ex.getUpdateCounts().length && ex.getUpdateCounts()[i] != Statement.EXECUTE_FAILED) {
                    toReturn++;
                    continue;
                }
                try {
                    getStatement().execute((String) cmds.get(((Integer) (rows.get(i)))));
                    toReturn++;
                } catch (SQLException ex2) {
                    bad.add(rows.get(i));
                }
            }
            return toReturn;
        } catch (Exception ex) {
            // the batch failed as a whole (a lost connection): all its commands are bad
            ex.printStackTrace();
            bad.addAll(rows);
        }
        return 0;
    }
}
