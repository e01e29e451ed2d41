package com.talrevan.engagement.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * File cache management class
 * Uses the url hash value as file name
 * Stores in internal memory cache dir
 * 
 */
public class InfraFileCache
{
   private static final String LOG_TAG = InfraFileCache.class.getSimpleName();
   /**
    * cache folder in internal storage
    */
   private File cacheDir;
   
   /**
    * c'tor
    * @param context
    */
   public InfraFileCache(final Context context)
   {
      // Exceptions are swallowed. With a null context, cacheDir stays null, so getFile returns
      // null and clear does nothing.
      try
      {
         if (context != null)
         {
            this.cacheDir = context.getCacheDir();

            if (this.cacheDir != null)
            {
               if (!this.cacheDir.exists())
               {
                  this.cacheDir.mkdirs();
               }
            }
         }
      }
      catch (final Exception exception)
      {
         
      }
   }
   
   /**
    * @param url key of the file to retrieve
    * @return the cache file for the given url, or null
    */
   public File getFile(final String url)
   {
      File file = null;
      
      try
      {
         if (!TextUtils.isEmpty(url))
         {
            // The file name is the decimal String.hashCode of the url. For example, "a" maps to
            // "97", and negative hashes keep their leading minus sign. Different urls with equal
            // hashes map to the same file.
            String urlName = String.valueOf(url.hashCode());
            
            if (!TextUtils.isEmpty(urlName) && this.cacheDir != null)
            {
               file = new File(this.cacheDir, urlName);
            }
         }
      }
      catch (final Exception exception)
      {
         
      }
      
      return file;
   }
   
   /**
    * Clear all files from cache
    */
   public void clear()
   {
      try
      {
         if (this.cacheDir != null)
         {
            // cacheDir is the application's cache directory itself, so this deletes every
            // top-level file in it, including files this class did not create. A delete that fails
            // is ignored.
            File[] files = this.cacheDir.listFiles();
            
            if (files != null)
            {
               for (File file : files)
               {
                  if (file != null)
                  {
                     file.delete();
                  }
               }
            }
         }
      }
      catch (final Exception exception)
      {
         
      }
   }
}
