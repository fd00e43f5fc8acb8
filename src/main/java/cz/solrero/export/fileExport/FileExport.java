/*
 * Runs a file export in two passes over a KonvertorZasilek: the calling thread counts the
 * shipments that zasilkaIsFiltered accepts and obtains the writer, then a worker thread opens the
 * writer, lets the subclass prepare, writes each accepted shipment followed by a new line, and
 * closes the writer. Subclasses supply the hooks. Listener calls from the worker are queued with
 * SwingUtilities.invokeLater, so they run on the Swing event thread in the order queued, while the
 * finished flag tells pollers when a run has ended.
 */
package cz.solrero.export.fileExport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import cz.solrero.export.generalExport.Zasilka;

/** Tato abstraktni trida obsahuje spolecny prubeh exportu zasilek z
 * {@link KonvertorZasilek} do datoveho souboru. Potomci dodavaji
 * {@link FileExportWriter} a vlastni zapis jednotlivych zasilek. Export bezi v
 * samostatnem vlakne a o svem prubehu informuje {@link FileExportListener}.
 */
public abstract class FileExport {
	private File outputFile;

	private FileExportWriter writer;

	private List<FileExportListener> listeners = new ArrayList<FileExportListener>();

	/**
	 * Handed unchanged to zasilkaIsFiltered on both passes; stays null until
	 * setDoplnkovaSluzbaFilter is called.
	 */
	private Map<String, Boolean> doplnkovaSluzbaFilter;

	/**
	 * Volatile so a thread polling isFinished sees the worker's last write; it is set true on the
	 * empty, initialize-error and writer-loop paths, but stays false if getWriterToExport throws
	 * out of doExport.
	 */
	volatile boolean finished = false;

	private String exportName;

	/**
	 * Runs first on the worker thread; a non-null return is taken as error text and stops the run
	 * before the writer is opened.
	 */
	protected abstract String initialize();

	/** Pripravi export pred zapisem zasilek.
	 * 
	 * @return {@link List} se zpravami pro uzivatele nebo null */
	protected abstract List<String> initializeExport(KonvertorZasilek konvertorZasilek) throws Exception;

	/**
	 * Called on the caller's thread before the worker starts, so an exception here propagates out
	 * of doExport and no listener hears of a finish.
	 */
	protected abstract FileExportWriter getWriterToExport() throws Exception;

	/**
	 * poradoveCislo counts accepted shipments from 1. A non-empty returned list counts the
	 * shipment as exported with warning; FileExportBadFormatException marks only that shipment as
	 * not exported, while any other exception ends the whole loop.
	 */
	protected abstract List<String> exportZasilky(Zasilka zasilka, int poradoveCislo) throws Exception;

	/**
	 * True means the shipment is included; it must answer the same on both passes, or countOfAll
	 * will not match the shipments written.
	 */
	protected abstract boolean zasilkaIsFiltered(Zasilka zasilka, Map<String, Boolean> doplnkovaSluzbaFilter);

	public abstract String getFileName();

	/**
	 * Receives the number written, plain plus with warning; a non-null return is reported as an
	 * export error.
	 */
	protected abstract String successful(int countSuccessful) throws Exception;

	/**
	 * vraci popisovaci retezec zasilky (nazev a podaci cislo)
	 * 
	 * @return {@link String} retezec identifikujici zasilku
	 */
	public String getZasilkaIdent(Zasilka zasilka) {
		// A null name or number shows as the text null.
		return zasilka.getNazev() + ", " + zasilka.getPodaciCislo();
	}

	/** vlastni export do souboru, zasilky se zapisuji v samostatnem vlakne
	 * 
	 * @param zasilky
	 *            - instance {@link KonvertorZasilek}
	 * @throws Exception
	 *             - pri chybe vytvoreni zapisovace
	 */
	public void doExport(final KonvertorZasilek zasilky) throws Exception {
		setFinished(false);
		String exportNameTemp = exportName;
		if (exportNameTemp == null) {
			exportNameTemp = "Export do datoveho souboru";
		}
		final String exportName = exportNameTemp;
		int count = 0;
		// init is called before every pass over the shipments so each loop starts again from the
		// first one.
		zasilky.init();
		for (Zasilka zasilka : zasilky) {
			if (zasilkaIsFiltered(zasilka, doplnkovaSluzbaFilter)) {
				count++;
			}
		}
		// Initialised here so the empty-export message below reaches prepared listeners; after the
		// writer is obtained they are initialised again with the same count.
		initListeners(count);
		if (count < 1) {
			setFinished(true);
			List<String> message = new ArrayList<String>();
			// In the empty case the message is sent directly on the caller's thread, not through
			// invokeLater, and no exportFinished follows.
			message.add(exportName + " neobsahuje zadne zasilky. Vysledny soubor nebude vygenerovan.");
			fireExportMessages(message);
			return;
		}
		final int countOfAll = count;
		zasilky.init();
		final FileExportWriter writer = getWriterToExport();
		this.writer = writer;
		initListeners(countOfAll);

		final Thread thr = new Thread() {
			public void run() {
				super.run();
				// An initialize error ends the thread before open, so the finally block does not
				// run; the export is finished here, with nothing exported.
				String error = initialize();
				if (error != null) {
					setFinished(true);
					SwingUtilities.invokeLater(new Thread() {
						public void run() {
							fireExportError(error);
							fireExportFinished(countOfAll, 0, 0);
						}
					});
					return;
				}

				int countOfSuccessful, countOfSuccessfulWithWarning;
				countOfSuccessful = countOfSuccessfulWithWarning = 0;
				SwingUtilities.invokeLater(new Thread() {
					public void run() {
						fireExportStarted(exportName + " zahajen.\nPočet zásilek je " + countOfAll);
					}
				});
				try {
					writer.open();

					zasilky.init();
					List<String> messages = initializeExport(zasilky);

					if (messages != null && !messages.isEmpty()) {
						SwingUtilities.invokeLater(new Thread() {
							public void run() {
								fireExportMessages(messages);
							}
						});

					}
					int poradoveCislo = 0;
					zasilky.init();
					for (Zasilka zasilka : zasilky) {
						try {
							if (!zasilkaIsFiltered(zasilka, doplnkovaSluzbaFilter)) {
								continue;
							}
							poradoveCislo++;
							final List<String> warningMessage = exportZasilky(zasilka, poradoveCislo);
							writer.newLine();
							if (warningMessage != null && !warningMessage.isEmpty()) {
								countOfSuccessfulWithWarning++;
								System.out.println("Zasilka: " + getZasilkaIdent(zasilka) + " byla vyexportovana s"
										+ " varovanim: " + warningMessage);
								SwingUtilities.invokeLater(new Thread() {
									public void run() {
										fireExported(zasilka, warningMessage);
									}
								});
							} else {
								countOfSuccessful++;
								System.out.println("Zasilka: " + getZasilkaIdent(zasilka) + " byla uspesne "
										+ "vyexportovana.");
								SwingUtilities.invokeLater(new Thread() {
									public void run() {
										fireExported(zasilka);
									}
								});
							}
						} catch (final FileExportBadFormatException e) {
							System.out.println("Zasilka: " + getZasilkaIdent(zasilka) + " nebyla vyexportovana.\n"
									+ e.getMessage());
							SwingUtilities.invokeLater(new Thread() {
								public void run() {
									List<String> errorMessage = new ArrayList<String>();
									errorMessage.add(e.getLocalizedMessage());
									fireNotExported(zasilka, errorMessage);
								}
							});
						}
					}
					// Example: of five shipments three are accepted; one throws
					// FileExportBadFormatException, one returns warnings, one returns none, so
					// zasilkyCount is 2 and exportFinished later gets 3, 1, 1.
					int zasilkyCount = countOfSuccessful + countOfSuccessfulWithWarning;
					final String errorEnd = successful(zasilkyCount);
					// Null means success; this return still passes through the finally block,
					// which closes the writer and reports the finish.
					if (errorEnd == null) {
						return;
					}
					SwingUtilities.invokeLater(new Thread() {
						public void run() {
							fireExportError(errorEnd);
						}
					});

				} catch (Exception e) {
					System.out.println("Pri exportu doslo k chybe: " + e.getLocalizedMessage());
					e.printStackTrace();
					SwingUtilities.invokeLater(new Thread() {
						public void run() {
							fireExportError(e.getLocalizedMessage());
						}
					});
					// This return also runs the finally block, so exportFinished carries the
					// counts reached before the failure.
					return;
				} finally {
					try {
						writer.close();
					} catch (Exception e) {
						System.out.println("Doslo k chybe pri ukladani souboru: " + e.getLocalizedMessage());
						e.printStackTrace();
						SwingUtilities.invokeLater(new Thread() {
							public void run() {
								fireExportError(e.getLocalizedMessage());
							}
						});
					}

					System.out.println("Export do datoveho souboru ukoncen.\n" + "pocet vsech zasilek: " + countOfAll
							+ "\npocet uspesne exportovanych: " + countOfSuccessful + "\npocet exportovanych s varovanim: "
							+ countOfSuccessfulWithWarning);
					// Copied into final locals because the anonymous class below can capture only
					// final or effectively final variables, and these two change in the loop.
					final int countOfSuccessfulExported = countOfSuccessful;
					final int countOfSuccessfulExportedWithWarning = countOfSuccessfulWithWarning;

					SwingUtilities.invokeLater(new Thread() {
						public void run() {
							fireExportFinished(countOfAll, countOfSuccessfulExported,
									countOfSuccessfulExportedWithWarning);
						}
					});

					setFinished(true);
				}
			}
		};
		thr.start();
		// Called directly on the caller's thread and does not wait for the worker.
		showListeners();

	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public FileExportWriter getWriter() {
		return writer;
	}

	public void addListener(FileExportListener listener) {
		listeners.add(listener);
	}

	public void removeListener(FileExportListener listener) {
		listeners.remove(listener);
	}

	public void clearListeners() {
		listeners.clear();
	}

	public void initListeners(int countOfAll) {
		for (FileExportListener listener : listeners) {
			listener.init(countOfAll);
		}
	}

	public void showListeners() {
		for (FileExportListener listener : listeners) {
			listener.show();
		}
	}

	public void fireExportStarted(String message) {
		for (FileExportListener listener : listeners) {
			listener.exportStarted(message);
		}
	}

	public void fireExportFinished(int countOfAll, int countOfSuccessful, int countOfSuccessfulWithWarning) {
		for (FileExportListener listener : listeners) {
			listener.exportFinished(countOfAll, countOfSuccessful, countOfSuccessfulWithWarning);
		}
	}

	public void fireExported(Zasilka zasilka) {
		for (FileExportListener listener : listeners) {
			listener.exported(zasilka);
		}
	}

	public void fireExported(Zasilka zasilka, List<String> warningMessage) {
		for (FileExportListener listener : listeners) {
			listener.exported(zasilka, warningMessage);
		}
	}

	public void fireNotExported(Zasilka zasilka) {
		for (FileExportListener listener : listeners) {
			listener.notExported(zasilka);
		}
	}

	public void fireNotExported(Zasilka zasilka, List<String> warningMessage) {
		for (FileExportListener listener : listeners) {
			listener.notExported(zasilka, warningMessage);
		}
	}

	public void fireExportError(String errorMessage) {
		for (FileExportListener listener : listeners) {
			listener.exportError(errorMessage);
		}
	}

	public void fireExportMessages(List<String> message) {
		for (FileExportListener listener : listeners) {
			listener.exportMessages(message);
		}
	}

	public Map<String, Boolean> getDoplnkovaSluzbaFilter() {
		return doplnkovaSluzbaFilter;
	}

	public void setDoplnkovaSluzbaFilter(Map<String, Boolean> doplnkovaSluzbaFilter) {
		this.doplnkovaSluzbaFilter = doplnkovaSluzbaFilter;
	}

	public String getExportName() {
		return exportName;
	}

	public void setExportName(String exportName) {
		this.exportName = exportName;
	}
}
