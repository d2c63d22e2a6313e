package com.dralaren.document;

public class VuDroidLibraryLoader
{
    private static boolean alreadyLoaded = false;

    public static void load()
    {
        try
        {
            // A failed load is reported and leaves alreadyLoaded false, so the next call tries
            // again.
            if (!alreadyLoaded)
            {
                System.loadLibrary("vudroid");
                alreadyLoaded = true;
            }
        }
        catch (Throwable th)
        {
            th.printStackTrace();
        }
    }
}
