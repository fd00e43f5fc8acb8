/*
 * Runs one data transformation described by a settings object. The settings supply the source, the
 * target and the column-pairing transformers, which transform chains into a single row transformer
 * on a reused table transformer. Callers set the settings, optionally add listeners, then call
 * start or startSync, which run only after prepare succeeds. Errors during the transformation
 * itself are shown through Dlg.exception rather than thrown.
 */
package cz.solrero.dts;

import cz.solrero.dts.rowtransformer.LinkedRowTransformer;
import cz.solrero.dts.rowtransformer.PairingColumnSetTransformer;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.tabletransformer.DefaultTableTransformer;
import cz.solrero.dts.tabletransformer.IDTSTableTransformerListener;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.i18n.SpostI18nMessage;
import cz.solrero.ui.Dlg;

import java.awt.Component;

/**
 * Nejvyšší objekt-řeč na Data Transformation System
 */
public class DTS implements Runnable
{
    private DTSSettings dtsSettings;
    /**
     * Reused by every run, so added listeners stay attached across transformations, and each run
     * overwrites its source, row transformer and target.
     */
    DefaultTableTransformer defaultTableTransformer = new DefaultTableTransformer();

    /**
     * Provede transformaci source na target
     * @param source IDTSSource
     * @param target IDTSTarget
     */
    private void transform(IDTSSource source, IDTSTarget target, DTSSettings settings) throws Exception
    {
        // Transformers are chosen for the target's model and chained in array order; an empty
        // array gives an empty chain.
        PairingColumnSetTransformer[] transformers = settings.getTransformers(target.getTargetModel());        
        defaultTableTransformer.setSource(source);

        LinkedRowTransformer lrt = new LinkedRowTransformer();
        for (int i = 0; i < transformers.length; i++)
        {
            lrt.addRowTransformer(transformers[i]);
        }

        defaultTableTransformer.setRowTransformer(lrt);
        defaultTableTransformer.setTarget(target);
        defaultTableTransformer.transform();
    }

    public void addTableTransformerListener(IDTSTableTransformerListener listener)
    {
        defaultTableTransformer.addTableTransformerListener(listener);
    }

    public void removeTableTransformerListener(IDTSTableTransformerListener listener)
    {
        defaultTableTransformer.removeTableTransformerListener(listener);
    }

    public void run()
    {
        try
        {
            // Any failure here, including null settings when run is called directly, ends in
            // Dlg.exception, so neither the calling thread nor the background thread receives it.
            transform(getDtsSettings().getSource(), getDtsSettings().getTarget(), getDtsSettings());
        } catch (Exception e)
        {
            Dlg.exception(e);
        }
    }
    
    public boolean start() throws Exception 
    {
        // Defaults to a background thread with no parent component.
        return this.start(true);
    }    
    
    public boolean start(boolean useParallelProcess) throws Exception 
    {
        return this.start(null, useParallelProcess);
    }
    
    /**
     * Runs on the calling thread. Settings that are missing, not viable or fail preparation throw
     * an exception and nothing runs.
     */
    public void startSync() throws Exception
    {
       if (!prepare(getDtsSettings(),null))
       {
          throw new Exception(SpostI18nMessage.getInstance().getMessage("DTS.error.nepripraveno"));
       }
       run();
    }


    public boolean start(Component parentComponent) throws Exception 
    {
        return this.start(parentComponent, true);
    }    
    
    public boolean start(Component parentComponent, boolean useParallelProcess) throws Exception 
    {
        boolean prepared = prepare(getDtsSettings(), parentComponent);
        if(prepared)
        {
          // In parallel mode the return value reports only preparation; the transformation may
          // still be running, or may fail later.
          if(useParallelProcess == true)
          {
            new Thread(this).start();
          }
          else
          {
             run();
          }
        }
        return prepared;
    }

    public static boolean prepare(DTSSettings dtsSettings, Component parentComponent) throws Exception
    {
        // Null or non-viable settings return false without calling the settings' own prepare.
        if (dtsSettings != null && dtsSettings.isViable())
        {
            boolean prepared = true;
            prepared &= dtsSettings.prepare(parentComponent);
            return prepared;
        }
        else
        {
           return false;
        }
    }

    public void setDtsSettings(DTSSettings dtsSettings)
    {
        this.dtsSettings = dtsSettings;
        // Passes the origin to the source only when the settings, source and origin are all
        // present; otherwise the source is left unchanged.
        if(dtsSettings != null && dtsSettings.getSource() != null && dtsSettings.getOrigin() != null) 
        {
           dtsSettings.getSource().setDtsSettingsOrigin(dtsSettings.getOrigin());
        }
    }

    public DTSSettings getDtsSettings()
    {
        return dtsSettings;
    }
}
