package cz.solrero.export.generalExport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Obecna trida pro generovani zasilek podle zadaneho formatu.
 */
public abstract class GeneralExporter implements Exporting
{
	/** Writer, do ktereho ukladam data pro vyexportovani*/
	private ExportWriter writer;
	
	/** Seznam filtru, ktere chci aplikovat na jednotlive zasilky.*/
	private List<ZasilkyFilter> filters;
	
	/** Seznam listener, ktere informuji o prubehu exportu*/
	private List<ExportListener> listeners = new ArrayList<ExportListener>();
	
	/** Seznam doplnkovych sluzeb, ktere chci exportovat a ktere ne. */
	private Map<String, Boolean> doplnkovaSluzbaFilter;
	
	/** Pokud je true, tak export skoncil*/
	volatile boolean finished = false;
	
	/** Nazev exportu zasilek, ktery zobrazuji uzivateli */
	private String exportName;
	
	/**
	 * Reset by each doExport and set on the worker thread: true once an item is exported, false
	 * again if the export ends with an error. doExport returns it after that thread has ended.
	 */
	boolean uspesnyExport = false;
	
	/*******************************ABSTRATKTNI********************************/
	/** 
	 * Metoda pomoci ktere inicializuji zdroj dat pro vygenerovani dat. 
	 * @return Pokud metoda vrati null, pak je vse v poradku. V opacnem pripade doslo k chybe, 
	 * 					ktera je ulozena v retezci ktery metoda vraci.
	 */
	protected abstract String initialize();
	
	/** 
	 * Metoda ktera se spusti po uspesnem vygenerovani celeho vystupniho souboru.
	 * @param zasilkyCount Pocet zasilek, ktere jsem vygeneroval.
	 * @return Pokud nedoslo k chybe, tak jsem vratil null, jinak navratovou hodnotou je chyba, ktera nastala.
	 */
	protected abstract String successful(int zasilkyCount) throws Exception;
	
	/**
	 * Metoda ktera zahaji export, coz je pouze umozneni pripojit hlavicku dokumentu, pokud je zapotrebi. 
	 * @param zasilky Zasilky, ktere chci exportovat.
	 * @return Seznam zprav, ktere se zobrazi uzivateli, nebo null, pokud zadne nejsou.
	 * @throws Exception
	 */
	protected abstract List<String> initializeExport(KonvertorZasilek zasilky) throws Exception;

	/**
	 * Metoda ktera umozni zformatovat zasilku do pozadovaneho stringu k ulozeni.
	 * @param zasilka - zasilka z databaze
	 * @param poradoveCislo V jakem poradi zasilku vygeneruje.
	 * @return Metoda vraci seznam varovani, ktera byla vygenerovana pri exportu zasilky.
	 */
	protected abstract List<String> exportZasilky(Zasilka zasilka, int poradoveCislo) throws Exception;
	
	/**
	 * Metoda ktera vytvori a inicializuje writer.
	 * @return Vytvoreny writer.
	 */
	protected abstract ExportWriter createWriterToExport() throws Exception;
	
	/*****************************NEABSTRAKTNI*******************************/
	/**
	 * Metoda ktera slouzi k uvolneni mozne logiky z metody exportZasilek. Tato metoda rozhodne, 
	 * zda se bude zasilka zpracovavat nebo ne.
	 * @param zasilka - zasilka z databaze.
	 * @return Pokud vrati true, pak se zasilka exportuje, pokud false, pak se zasilka preskoci.
	 */
	protected boolean zasilkaIsFiltered(Zasilka zasilka)
	{
		// With no filters added, every item is exported.
		if(filters == null)
		{
			return true;
		}
		for (ZasilkyFilter filter : filters)
		{
			// All filters must accept the item, and checking stops at the first one that rejects
			// it.
			if(!filter.accept(zasilka))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Metoda pouze slouzici k vracene jmena a ID zasilky (napriklad v pripade, ze je potreba vypsat chybovou hlasku).
	 * @param zasilka Pro zasilku kterou chci zobrazit ID.
	 */
	public String getZasilkaIdent(Zasilka zasilka)
	{
		return zasilka.getNazev() + ", " + zasilka.getPodaciCislo();
	}
	
	/**
	 * Metoda pro exportovani zasilek do pozadovanehoo formatu.
	 * @param zasilky - Kolekce zasilek pro export. 
	 * @return True, pokud export probehl uspesne, false, pokud ne.
	 */
	public boolean doExport(final KonvertorZasilek zasilky) throws Exception
	{
		setFinished(false);
		uspesnyExport = false;
		
		final String exportNameTemp = exportName == null ? "Export do datoveho souboru" : exportName;

		// spocitaji pocet vsech zasilek ktere se maji exportovat
		int count = 0;
		// init is called before each pass, because the converter is iterated up to four times:
		// counting here, then by initializeExport, then by the export loop.
		zasilky.init();
		for (Zasilka zasilka : zasilky)
		{
			if(zasilkaIsFiltered(zasilka))
			{
				count++;
			}
		}
		// Listeners are initialised here and again below with the same count. The first call also
		// covers the early return when nothing is exported.
		initListeners(count);
		
		// pokud je pocet celkovych zasilek k exportovani 0, tak nic nenastavuji
		if (count < 1)
		{
			// With zero items, no writer is created and no thread is started.
			setFinished(true);
			List<String> message = new ArrayList<String>();
			message.add(exportNameTemp + " neobsahuje zadne zasilky. Vysledny soubor nebude vygenerovan.");
			fireExportMessages(message);
			return uspesnyExport;
		}
	
		final int countOfAll = count;
				
		zasilky.init();
	
		// The writer is created on the calling thread, so a failure here is thrown from doExport
		// itself.
		final ExportWriter writer = createWriterToExport();
		
		this.writer = writer;

		// inicializuji jednotlive listeners (napriklad prohrici progressBar do konkretni hodnoty)
		initListeners(countOfAll);
		
		// vytvoreni threadu, pomoci ktereho export provadim
		Thread thr = new Thread()
		{
			@Override
			public void run()
			{
				// Errors from initialize return before the try block, so the writer is never
				// opened or closed; the export is finished there, with nothing exported.
				super.run();
								
				// inicializace zdroje dat
				final String error = initialize();
				
				// pri chybe upozornim surfacera ze doslo k chybe a nadale to nezpracovavam
				if(error != null)
				{
					GeneralExporter.this.setFinished(true);
					SwingUtilities.invokeLater(new Thread()
					{
						public void run()
						{
							fireExportError(error);						
							fireExportFinished(countOfAll, 0, 0);
						}
					});
					return;
				}
				
				int countOfSuccessful = 0;
				int countOfSuccessfulWithWarning = 0;
				
				// pokud je export teoreticky mozny (v databazi nejsou chyby, existuje soubor atd.)
				SwingUtilities.invokeLater(new Thread()
				{
					public void run()
					{
						GeneralExporter.this.fireExportStarted(exportNameTemp + " zahajen.\nPočet zásilek je " + countOfAll);
					}
				});
				
				try
				{						
					writer.open();
									
					// initializeExport receives a freshly reset converter and may iterate it
					// itself. The loop below resets it again.
					zasilky.init();
						
					final List<String> messages = initializeExport(zasilky);
					if(messages != null && !messages.isEmpty())
					{
						SwingUtilities.invokeLater(new Thread()
						{
							public void run()
							{
								fireExportMessages(messages);
							}
						});
					}
	
					int poradoveCislo = 0;	
	
					zasilky.init();
					// pro kazdou zasilku ze seznamu pustim generator
					for (final Zasilka zasilka: zasilky)
					{
						if(!zasilkaIsFiltered(zasilka))
						{
							continue;
						}
						try
						{
							// Numbering counts only the items that pass the filters and starts at
							// 1. It is increased before export, so a failed item still uses up its
							// number.
							poradoveCislo++;
							
							final List<String> warningMessage = exportZasilky(zasilka, poradoveCislo);
							
							// The line ends only after a successful export. A failed item writes
							// no line ending, though anything exportZasilky wrote before throwing
							// stays in the writer.
							writer.newLine();
							
							if(warningMessage != null && !warningMessage.isEmpty())
							{
								countOfSuccessfulWithWarning++;
								uspesnyExport = true;
								System.out.println("Zasilka: " + getZasilkaIdent(zasilka) + " byla vyexportovana s" +
										" varovanim: " + warningMessage);
				
								SwingUtilities.invokeLater(new Thread()
								{
									public void run()
									{
										fireExported(zasilka, warningMessage);									
									}
								});
							}
							else
							{
								countOfSuccessful++;
								uspesnyExport = true;
								System.out.println("Zasilka: " + getZasilkaIdent(zasilka) + " byla uspesne " +
										"vyexportovana.");
				
								SwingUtilities.invokeLater(new Thread()
								{
									public void run()
									{
										fireExported(zasilka);									
									}
								});
							}
						}
						catch(final ExportBadFormatException e)
						{
							System.out.println("Zasilka: " + getZasilkaIdent(zasilka) + " nebyla vyexportovana.\n" + e.getMessage());
							SwingUtilities.invokeLater(new Thread()
							{
								public void run()
								{
									List<String> errorMessage = new ArrayList<String>();						
									errorMessage.add(e.getLocalizedMessage());
									fireNotExported(zasilka, errorMessage);
								}
							});
						}
					}
									
					// Items that failed with ExportBadFormatException are not included in the
					// count passed to successful.
					int zasilkyCount = countOfSuccessful + countOfSuccessfulWithWarning; 
					final String errorEnd = successful(zasilkyCount);
	
					// pri chybe upozornim surfacera ze doslo k chybe a nadale to nezpracovavam
					if(errorEnd != null)
					{
						SwingUtilities.invokeLater(new Thread()
						{
							public void run()
							{
								fireExportError(errorEnd);
							}
						});
						uspesnyExport = false;
						// Returning here still runs the finally block, so the writer is closed and
						// exportFinished is fired.
						return;
					}
				}
				catch(final Exception e)
				{
					System.out.println("Pri exportu doslo k chybe: " + e.getLocalizedMessage());
					e.printStackTrace();
					uspesnyExport = false;
					
					SwingUtilities.invokeLater(new Thread()
					{
						public void run()
						{
							fireExportError(e.getLocalizedMessage());
						}
					});
					// Any other exception stops the whole export. The finally block still closes
					// the writer and reports the counts reached so far.
					return;
				}				
				finally
				{
					try 
					{
						writer.close();
					} 
					catch (final Exception e) 
					{
						System.out.println("Doslo k chybe pri ukladani souboru: " + e.getLocalizedMessage());
						e.printStackTrace();
						uspesnyExport = false;
						SwingUtilities.invokeLater(new Thread()
						{
							public void run()
							{
								fireExportError(e.getLocalizedMessage());
							}
						});
					} 

					System.out.println("Export do datoveho souboru ukoncen.\n" +
							"pocet vsech zasilek: " + countOfAll + 
							"\npocet uspesne exportovanych: " + countOfSuccessful +
							"\npocet exportovanych s varovanim: " + countOfSuccessfulWithWarning);
					
					// The counters are copied into final variables so the anonymous Runnable can
					// capture them.
					final int countOfSuccessfulExported = countOfSuccessful;
					final int countOfSuccessfulExportedWithWarning = countOfSuccessfulWithWarning;
					SwingUtilities.invokeLater(new Thread()
					{
						public void run()
						{
							fireExportFinished(countOfAll, countOfSuccessfulExported, countOfSuccessfulExportedWithWarning);
						}
					});
					
					// This is set on the worker thread as soon as the Swing notifications are
					// queued, possibly before they have run.
					GeneralExporter.this.setFinished(true);
				}
			}
		};
		
		thr.start();
		
		// show is called right after the thread starts, while the export runs in parallel; the
		// result is returned once the thread has ended.
		showListeners();
		thr.join();
		return uspesnyExport;
	}
	
	/**
	 * Metoda pro pridani filtru ktereho chci do exportu zaradit.
	 * @param filter ZasilkyFilter kterym chci filtr naplnit.
	 */
	public void addFilter(ZasilkyFilter filter)
	{
		if(filters == null)
		{
			filters = new ArrayList<ZasilkyFilter>();
		}
		filters.add(filter);
	}
	
	/**
	 * Metoda pro naplneni promenne finished.
	 * @param finished Velicina ktere chci naplnit.
	 */
	public void setFinished(boolean finished)
	{
		this.finished = finished;
	}
	
	/**
	 * Metoda ktera vrati podle promenne finished, zda export skoncil ci nikoliv.
	 * @return True, pokud export skoncil, jinak false.
	 */
	public boolean isFinished()
	{
		return finished;
	}

	public ExportWriter getWriter()
	{
		return writer;
	}
	
	public void addListener(ExportListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeListener(ExportListener listener)
	{
		listeners.remove(listener);
	}
	
	public void clearListeners()
	{
		listeners.clear();
	}
	
	public void initListeners(int countOfAll)
	{
		for(ExportListener listener : listeners)
		{
			listener.init(countOfAll);
		}
	}
	
	public void showListeners()
	{
		for(ExportListener listener : listeners)
		{
			listener.show();
		}
	}
	
	public void fireExportStarted(String message)
	{
		for(ExportListener listener : listeners)
		{
			listener.exportStarted(message);
		}
	}
	
	public void fireExportFinished(int countOfAll, int countOfSuccessful, int countOfSuccessfulWithWarning)
	{
		for(ExportListener listener : listeners)
		{
			listener.exportFinished(countOfAll, countOfSuccessful, countOfSuccessfulWithWarning);
		}
	}

	public void fireExported(Zasilka zasilka)
	{
		for(ExportListener listener : listeners)
		{
			listener.exported(zasilka);
		}
	}
	
	public void fireExported(Zasilka zasilka, List<String> warningMessage)
	{
		for(ExportListener listener : listeners)
		{
			listener.exported(zasilka, warningMessage);
		}
	}
	
	public void fireNotExported(Zasilka zasilka)
	{
		for(ExportListener listener : listeners)
		{
			listener.notExported(zasilka);
		}
	}
	
	public void fireNotExported(Zasilka zasilka, List<String> warningMessage)
	{
		for(ExportListener listener : listeners)
		{
			listener.notExported(zasilka, warningMessage);
		}
	}

	public void fireExportError(String errorMessage)
	{
		for(ExportListener listener : listeners)
		{
			listener.exportError(errorMessage);
		}
	}
	
	public void fireExportMessages(List<String> message)
	{
		for(ExportListener listener : listeners)
		{
			listener.exportMessages(message);
		}
	}

	public void setExportName(String exportName)
	{
		this.exportName = exportName;
	}

}
